/*
 * Renders a single checkbox input whose value attribute is selectionValue. It is checked when the
 * string form of selectionValue is among the strings converted from the bound value. The tag has
 * no body and writes its whole markup in doStartTag.
 */
package com.garnolor.web.common.taglib.html;

import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.web.common.util.WebReflectionUtils;

import javax.servlet.jsp.JspException;

public class CheckBoxTag extends FormElementTagBase {
  
  private static final String DEFAULT_VALUE = "true";
  private static final long serialVersionUID = -3537073054839937994L;

  /**
   * Starts as "true" and release sets it back, so a box given no selection value uses true.
   */
  private Object selectionValue = DEFAULT_VALUE;

  public int doStartTag() throws JspException {
    String [] selValues = WebReflectionUtils.convertToStringArray(value);
    // If there is no array to read then use empty array
    if (selValues == null) {
      selValues = new String[0];
    }
    // The comparison is by string form. Example: a bound value converting to {"a","b"} with
    // selectionValue "b" is found at index 1, so the box is checked; with the default "true" it
    // would not be.
    final String currValue = selectionValue.toString();
    // checked when this box's value is among the selected values
    boolean checked = ArrayUtil.indexOf(currValue, selValues) >= 0;

    StringBuilder sb = new StringBuilder();
    sb.append("<input type=\"checkbox\"");
    appendCommonAttributes(sb);
    sb.append(" value=\"").append(XmlWriter.normalize(selectionValue.toString())).append('"');
    if (checked) sb.append(" checked=\"checked\"");
    writeOut(sb.append(" />").toString());
    return SKIP_BODY;
  }

  public void release() {
    super.release();
    selectionValue = DEFAULT_VALUE;
  }


  public Object getSelectionValue() {
    return selectionValue;
  }

  public void setSelectionValue(Object selected) {
    this.selectionValue = selected;
  }

  protected void configureWaiDefaults() {
    setWaiRole("checkbox");
  }
}
