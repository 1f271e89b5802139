/*
 * Renders a hidden input whose value attribute is the string form of the bound value, with a null
 * value written as an empty attribute.
 */
package com.garnolor.web.common.taglib.html;

import com.garnolor.dqc.commons.util.xml.XmlWriter;

import javax.servlet.jsp.JspException;

public class HiddenFieldTag extends FormElementTagBase {

  private static final long serialVersionUID = 9013753824725256127L;

  public int doStartTag() throws JspException {
    String sValue = (value == null) ? "" : value.toString();

    StringBuilder sb = new StringBuilder("<input type=\"hidden\"");
    appendCommonAttributes(sb);
    if (sValue != null) sb.append(" value=\""+XmlWriter.normalize(sValue)+"\"");
    writeOut(sb.append(" />").toString());
    return SKIP_BODY;
  }
  
  protected void configureWaiDefaults() {
    // do nothing
  }
}
