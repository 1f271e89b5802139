/*
 * Renders a multiple-choice list that reuses SelectTag's request-scoped selection array, so the
 * option tags inside it mark every matching entry. It closes through SelectTag's end handling and
 * can then append a hidden field tied to the list's name.
 */
package com.garnolor.web.common.taglib.html;

import com.garnolor.dqc.commons.util.xml.XmlWriter;

import javax.servlet.jsp.JspException;

public class MultiSelectTag extends SelectTag {

  private static final int DEFAULT_SIZE = 5;

  private static final long serialVersionUID = -8788628565322800697L;
  
  /**
   * Shows 5 rows by default and release restores that; 0 or less leaves the size attribute out.
   */
  private int size = DEFAULT_SIZE;
  
  private boolean emptySelect = false;

  public int doStartTag() throws JspException {
    setupArrayValueToContext();
    
    StringBuilder sb = new StringBuilder();
    sb.append("<select multiple=\"true\"");
    appendCommonAttributes(sb);
    if (size > 0) sb.append(" size=\""+size+"\"");
    writeOut(sb.append(">").toString());
    return EVAL_BODY_INCLUDE;
  }

  public int doEndTag() throws JspException {
    // Writes the closing select and restores the earlier selection array before the optional extra
    // field is written.
    super.doEndTag();
    
    if (isEmptySelect()) {
      // hidden marker field so that an empty selection is still submitted
      StringBuilder sb = new StringBuilder();
      sb.append("<input type=\"hidden\"");
      // The name is the list's normalized name behind the fixed prefix ^~_, and the field has no
      // value attribute.
      sb.append(" name=\"").append("^~_").append(XmlWriter.normalize(getName())).append("\"");
      sb.append(" />");
      writeOut(sb.toString());
    }
    
    return EVAL_PAGE;
  }

  public void release() {
    super.release();
    this.size = DEFAULT_SIZE;
    this.emptySelect = false;
  }

  public int getSize() {
    return size;
  }

  public void setSize(int size) {
    this.size = size;
  }

  protected void configureWaiDefaults() {
    setWaiRole("listbox");
  }

  public boolean isEmptySelect() {
    return emptySelect;
  }

  public void setEmptySelect(boolean emptySelect) {
    this.emptySelect = emptySelect;
  }
}
