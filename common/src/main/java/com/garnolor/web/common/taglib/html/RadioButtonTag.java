/*
 * Renders one radio button whose value is the required selectionValue. It is checked when the
 * bound value's string form equals selectionValue's string form exactly.
 */
package com.garnolor.web.common.taglib.html;

import com.garnolor.dqc.commons.util.xml.XmlWriter;

import javax.servlet.jsp.JspException;

public class RadioButtonTag extends FormElementTagBase {

  private static final long serialVersionUID = 119199410049228314L;

  private Object selectionValue;

  public int doStartTag() throws JspException {
    String sSelected = (value != null) ? value.toString() : null;
    // This check happens before anything is built or written, so a missing selection value
    // produces no output.
    if (selectionValue == null) throw new IllegalStateException("radio button has no defined value");
    String sCurrent = selectionValue.toString();

    StringBuilder sb = new StringBuilder();
    sb.append("<input type=\"radio\"");
    appendCommonAttributes(sb);
    sb.append(" value=\"").append(XmlWriter.normalize(selectionValue.toString())).append('"');
    // The comparison is by string form: a bound Integer 2 matches a selection value of "2". A null
    // bound value never checks the button.
    if (sSelected != null && sSelected.equals(sCurrent)) sb.append(" checked=\"checked\"");
    writeOut(sb.append(" />").toString());
    return SKIP_BODY;
  }

  public void release() {
    super.release();
    this.selectionValue = null;
  }

  public Object getSelectionValue() {
    return selectionValue;
  }

  public void setSelectionValue(Object selected) {
    this.selectionValue = selected;
  }

  protected void configureWaiDefaults() {
    setWaiRole("radio");
  }

}
