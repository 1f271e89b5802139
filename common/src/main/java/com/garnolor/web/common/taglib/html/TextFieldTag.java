/*
 * Renders a single-line input, typed as text or, when password is set, as password. It carries the
 * bound value and an optional size, maxlength, placeholder and readonly flag. The whole element is
 * written in doStartTag and the body is skipped.
 */
package com.garnolor.web.common.taglib.html;

import com.garnolor.dqc.commons.util.xml.XmlWriter;

import javax.servlet.jsp.JspException;

public class TextFieldTag extends FormElementTagBase {

  private static final long serialVersionUID = 9013753824725256127L;

  /**
   * For size and maxlength, 0 or less leaves the attribute out, and release sets both back to 0.
   */
  private int size = 0;
  private int maxlength = 0;
  private String placeholder;
  private boolean readonly = false;
  
  private boolean password = false;

  public int doStartTag() throws JspException {
    // A null bound value becomes "", so in that case the value attribute is written empty rather
    // than left out.
    String sValue = (value == null) ? "" : value.toString();

    StringBuilder sb = new StringBuilder("<input ");
    
    // Only the type attribute depends on this flag; every other attribute is built the same way in
    // both modes.
    if (password) {
      sb.append(" type=\"password\"");
    } else {
      sb.append(" type=\"text\"");
    }
    
    appendCommonAttributes(sb);
    if (size > 0) sb.append(" size=\""+size+"\"");
    if (maxlength > 0) sb.append(" maxlength=\""+maxlength+"\"");
    // The placeholder is escaped like the other attribute values and left out when null.
    if (placeholder != null) sb.append(" placeholder=\""+XmlWriter.normalize(placeholder)+"\"");
    if (sValue != null) sb.append(" value=\""+XmlWriter.normalize(sValue)+"\"");
    if (readonly) sb.append(" readonly=\"readonly\"");
    writeOut(sb.append(" />").toString());
    return SKIP_BODY;
  }
  
  public void release() {
    super.release();
    this.readonly = false;
    this.maxlength = 0;
    this.size = 0;
  }
  
  public String getPlaceholder() {
    return placeholder;
  }

  public void setPlaceholder(String placeholder) {
    this.placeholder = placeholder;
  }

  public int getSize() {
    return size;
  }

  public void setSize(int size) {
    this.size = size;
  }

  public int getMaxlength() {
    return maxlength;
  }

  public void setMaxlength(int maxlength) {
    this.maxlength = maxlength;
  }
  
  public boolean isReadonly() {
    return readonly;
  }
  
  public void setReadonly(boolean readonly) {
    this.readonly = readonly;
  }

  protected void configureWaiDefaults() {
    setWaiRole("textbox");
  }

  public boolean isPassword() {
    return password;
  }

  public void setPassword(boolean password) {
    this.password = password;
  }
  
}
