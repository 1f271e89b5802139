package com.garnolor.web.common.taglib;

import com.garnolor.dqc.commons.util.AssertUtil;

import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Tag that represents one item in a list. It must always be in a context of a
 * ListDefinitionTag, since it adds the data in its body to the currently open
 * list.
 * 
 */
public class ListItemTag extends BodyTagSupport {
  private static final long serialVersionUID = -3427504802422513994L;

  public int doStartTag() throws JspException {
    return EVAL_BODY_BUFFERED;
  }

  @Override
  @SuppressWarnings("unchecked")
  public int doEndTag() throws JspException {
    // Reads the name registered by the nearest enclosing ListDefinitionTag.
    String listName = (String) pageContext.getAttribute(ListDefinitionTag.CUR_LIST_NAME);
    AssertUtil.assertNotNull(listName, "ListItem used outside of ListDefinition tag");
    List<String> values = (List<String>) pageContext.getAttribute(listName);
    AssertUtil.assertNotNull(values, "internal error: list not found on the request");
    // The raw, untrimmed body is appended in document order and is not written to the page; an
    // empty body, for which the container sets no body content, adds "".
    values.add(getBodyContent() == null ? "" : getBodyContent().getString());
    return EVAL_PAGE;
  }
}
