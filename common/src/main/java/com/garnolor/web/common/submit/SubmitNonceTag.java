package com.garnolor.web.common.submit;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag that writes out the code with hidden parameter that carries the submit
 * nonce to the server for verification. This mechanism should prevent the
 * multiple form-submits (double click) and similar problems.
 * <p>
 * The nonce is generated using {@link SubmitNonceRegistry#newNonce()}.
 * <p>
 * The tag is supposed to be put in each form directly after the opening form
 * tag, to add capability to verify the submit calls.
 * 
 */
public class SubmitNonceTag extends TagSupport {
  /** Version id for serializable. */
  private static final long serialVersionUID = 1008302545438688996L;

  /* (non-Javadoc)
   * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
   */
  @Override
  public int doStartTag() throws JspException {
    // When disabled, no hidden input is written. The registry accepts every submit anyway.
    if (SubmitNonceRegistry.isDisabled()) {
      // don't write the nonce.
      return SKIP_BODY;
    }
    SubmitNonceRegistry reg = SubmitNonceRegistry.lookup(pageContext.getSession());
    
    // The nonce contains only hex digits, so it can go into the single-quoted attribute without
    // escaping.
    String tagString = "<input type='hidden' class='submitNonceHolder' name='" + SubmitNonceRegistry.PARAMETER_NAME
        + "' value='" + reg.newNonce() + "' />";
    try {
      pageContext.getOut().write(tagString);
    } catch (IOException e) {
      throw new JspException(e);
    }
    // The tag has no body to evaluate.
    return SKIP_BODY;
  }
  
  /* (non-Javadoc)
   * @see javax.servlet.jsp.tagext.TagSupport#release()
   */
  @Override
  public void release() {
  }

}
