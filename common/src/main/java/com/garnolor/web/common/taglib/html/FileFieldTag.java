/*
 * Renders a file upload input with the common attributes and an optional size, and writes no body.
 */
package com.garnolor.web.common.taglib.html;

import javax.servlet.jsp.JspException;

public class FileFieldTag extends FormElementTagBase {

  private static final long serialVersionUID = 3801151013512473159L;
  
  /**
   * Zero or less leaves the size attribute out; release sets it back to 0.
   */
  private int size = 0;

  public int doStartTag() throws JspException {
    StringBuilder sb = new StringBuilder("<input type=\"file\"");
    appendCommonAttributes(sb);
    if (size > 0) sb.append(" size=\""+size+"\"");
    writeOut(sb.append(" />").toString());
    return SKIP_BODY;
  }
  
  public void release() {
    super.release();
    this.size = 0;
  }

  public int getSize() {
    return size;
  }

  public void setSize(int size) {
    this.size = size;
  }

  protected void configureWaiDefaults() {
    // do nothing
  }
}
