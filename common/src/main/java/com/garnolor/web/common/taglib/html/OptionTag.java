/*
 * Renders one option of an enclosing select. It marks the option selected by looking up the string
 * array that SelectTag stores in request scope under VALUE_MAP_KEY. The opening tag is written in
 * doStartTag, the body is included as the option text, and doEndTag writes the closing tag.
 */
package com.garnolor.web.common.taglib.html;

import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.xml.XmlWriter;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class OptionTag extends FormElementTagBase {

  private static final long serialVersionUID = -5750570376038860280L;
  
  public int doStartTag() throws JspException {
    super.doStartTag();
    StringBuilder sb = new StringBuilder();

    // Null when no select has stored an array, or when the select's value converted to null.
    String[] selectedValue = readArrayValueFromContext();
    boolean isSelected = false;

    sb.append("<option");
    if (value != null) sb.append(" value=\"").append(XmlWriter.normalize(value.toString())).append('"');
    
    boolean nullValue = (value == null || value.toString().length() == 0);
    
    // if the option value is empty then select it when the underlying array is missing or contains null or empty values,
    // otherwise check the value string instead
    if (nullValue) {
      // Example: with the array {"", "x"} an empty-valued option is selected; with {"x"} it is
      // not; with no array at all it is.
      isSelected = (selectedValue == null || 
          (ArrayUtil.indexOf((String)null, selectedValue) >= 0) ||
          (ArrayUtil.indexOf("", selectedValue) >= 0));
    } else
      isSelected = (selectedValue != null && ArrayUtil.indexOf(value.toString(), selectedValue) >= 0);
  
    if (isSelected) sb.append(" selected=\"selected\"");
    try {
      pageContext.getOut().write(sb.append(">").toString());
    } catch (IOException e) {
      throw new JspException(e);
    }
    return EVAL_BODY_INCLUDE;
  }

  private String[] readArrayValueFromContext() throws JspException {
    Object val = this.pageContext.getAttribute(SelectTag.VALUE_MAP_KEY, PageContext.REQUEST_SCOPE);
    // A missing attribute just returns null. Only an attribute of another type is rejected, and
    // with an unchecked exception rather than JspException.
    if (val != null && !(val instanceof String[])) {
      throw new IllegalStateException("option tag used outside of select tag");
    }
    return (String[])val;
  }

  public int doEndTag() throws JspException {
    try {
      pageContext.getOut().write("</option>");
    } catch (Exception ex) {
      throw new JspException(ex);
    }
    return EVAL_PAGE;
  }
  protected void configureWaiDefaults() {
    setWaiRole("option");
  }
}
