/*
 * Renders a single-choice select list and shares its current value with the option tags inside it.
 * doStartTag converts the value to a string array and stores it in request scope under
 * VALUE_MAP_KEY. doEndTag closes the list and puts back what was stored before. Start and end must
 * pair up, since one field holds the saved value.
 */
package com.garnolor.web.common.taglib.html;

import com.garnolor.web.common.util.WebReflectionUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;

public class SelectTag extends FormElementTagBase implements BodyTag {

  private static final long serialVersionUID = -1961761372101168556L;

  public static final String VALUE_MAP_KEY = "_VALUE_MAP_KEY_";
  
  /**
   * Holds the attribute found before this tag stored its own, so an outer select's array survives
   * an inner one.
   */
  private Object oldValue;
  
  
  protected void setupArrayValueToContext() throws JspException {
    oldValue = pageContext.getAttribute(VALUE_MAP_KEY, PageContext.REQUEST_SCOPE);
    pageContext.setAttribute(VALUE_MAP_KEY, WebReflectionUtils.convertToStringArray(this.value), PageContext.REQUEST_SCOPE);
  }

  protected void removeArrayValueFromContext() throws JspException {
    // When there was no earlier value the key is removed instead, so option tags after the list
    // see no array.
    if (oldValue != null) pageContext.setAttribute(VALUE_MAP_KEY, oldValue, PageContext.REQUEST_SCOPE);
    else 
      pageContext.removeAttribute(VALUE_MAP_KEY, PageContext.REQUEST_SCOPE);
    
    oldValue = null;
  }
  
  public void release() {
    oldValue = null;
    super.release();
  }

  public int doStartTag() throws JspException {
    setupArrayValueToContext();
    
    StringBuilder sb = new StringBuilder();
    sb.append("<select");
    appendCommonAttributes(sb);
    writeOut(sb.append(">").toString());
    return EVAL_BODY_INCLUDE;
  }

  public int doEndTag() throws JspException {
    writeOut("</select>");
    removeArrayValueFromContext();
    return EVAL_PAGE;
  }

  /**
   * Left empty: doStartTag returns EVAL_BODY_INCLUDE, under which the container writes the body
   * straight to the page without body content.
   */
  public void doInitBody() throws JspException {
  }

  public void setBodyContent(BodyContent bodycontent) {
  }

  protected void configureWaiDefaults() {
    setWaiRole("combobox");
  }

}
