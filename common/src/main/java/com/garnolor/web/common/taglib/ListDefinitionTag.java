package com.garnolor.web.common.taglib;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * The tag that collects item tags together into a list. The items are labeled
 * and/or given some ordering. The list is then stored into the page context,
 * which may be used in the rest of the page (and can modify the list if
 * needed).
 * <p>
 * The ListDefinition should (usually) be used in combination with
 * {@link ListItemTag}, which stores individual items into list under the name
 * previously defined in this tag.
 * 
 */
public class ListDefinitionTag extends BodyTagSupport {
  private static final long serialVersionUID = -6389214354950440817L;

  /**
   * The key under which the name of the current list is stored (if a list is
   * opened in the current scope).
   */
  public static final String CUR_LIST_NAME = "_LIST_NAME_";

  /** The name of the list. */
  private String name;
  
  /** Old name of the list. We need to remember it to support "nested lists". */
  private Object oldListName = null;
  
  /**
   * Saving the enclosing list's name lets a nested definition restore it in doEndTag.
   */
  public int doStartTag() throws JspException {
    // read from the same (page) scope in which the name is stored below
    oldListName = pageContext.getAttribute(CUR_LIST_NAME);
    // register empty list
    List<String> list = new ArrayList<String>();
    // The new list replaces any page attribute of the same name. It stays in page scope after the
    // tag ends, for the rest of the page.
    pageContext.setAttribute(name, list);
    // register the name-variable
    pageContext.setAttribute(CUR_LIST_NAME, name);
    
    // The buffered body is never written out. Only content added by ListItemTag survives.
    return EVAL_BODY_BUFFERED;
  }

  @Override
  public int doEndTag() throws JspException {
    // With no enclosing list this is null, and setting a null value removes the attribute.
    pageContext.setAttribute(CUR_LIST_NAME, oldListName);
    // continue on the page.
    return EVAL_PAGE;
  }

  /* Getters and setters */

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
