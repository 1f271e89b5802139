package com.garnolor.web.common.taglib;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Tag, which writes its body directly into the response, but only if the
 * content is not empty. The body is trimmed (to avoid empty whitespace) using
 * {@link StringUtil#trimToNull(String)}.
 * <p>
 * If the content is empty, an HTML non-breaking space (&amp;nbsp;) is written.
 * 
 * 
 */
public class NonEmptyTag extends BodyTagSupport {
  private static final long serialVersionUID = 3226688129762673896L;
  
  /** The buffered body content. */
  private String text;

  @Override
  public int doStartTag() throws JspException {
    return EVAL_BODY_BUFFERED;
  }
  
  @Override
  public int doAfterBody() throws JspException {
    // Reset on each pass so stale text is never reused.
    text = null;
    // An empty tag body leaves bodyContent null, so the non-breaking space is written.
    if (bodyContent != null) {
      text = bodyContent.getString();
    }

    return super.doAfterBody();
  }
  
  @Override
  public int doEndTag() throws JspException {
    try {
      text = StringUtil.trimToNull(text);
      if (text != null) {
        pageContext.getOut().write(text);
      } else {
        // A whitespace-only body counts as empty too.
        pageContext.getOut().write("&nbsp;");
      }
    } catch (IOException e) {
      throw new WrappingRuntimeException(e);
    }
    // Cleared because the container may reuse this handler instance for a later tag.
    text = null;
    return super.doEndTag();
  }
}
