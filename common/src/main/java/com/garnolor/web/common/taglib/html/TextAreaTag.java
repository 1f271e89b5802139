/*
 * Renders a complete textarea in doStartTag, with the bound value as its content, so the tag body
 * is skipped. Besides the common attributes it always writes aria-multiline, and it writes cols,
 * rows and readonly only when they are set.
 */
package com.garnolor.web.common.taglib.html;

import com.garnolor.dqc.commons.util.xml.XmlWriter;

import javax.servlet.jsp.JspException;

public class TextAreaTag extends FormElementTagBase {

  private static final long serialVersionUID = 2445964459249847748L;
  
  /**
   * Zero leaves the attribute out; release sets both back to 0.
   */
  private int rows, cols;
  private boolean readOnly;
  
  private boolean waiMultiline = true;

  public int doStartTag() throws JspException {
    StringBuilder sb = new StringBuilder("<textarea");
    appendCommonAttributes(sb);
    
    sb.append(" aria-multiline=\""+waiMultiline+"\"");
    
    if (cols > 0) sb.append(" cols=\"").append(cols).append("\"");
    if (rows > 0) sb.append(" rows=\"").append(rows).append("\"");
    if (readOnly) sb.append(" readonly=\"readonly\"");

    writeOut(sb.append(">").toString());
    
    if (value != null) {
      // The value is escaped through XmlWriter.normalize and written as element text; a null value
      // gives an empty textarea.
      writeOut( XmlWriter.normalize(value.toString()) );
    }
    
    writeOut("</textarea>");
    
    return SKIP_BODY;
  }
  
  public void release() {
    super.release();
    this.readOnly = false;
    this.rows = 0;
    this.cols = 0;
  }

  public int getRows() {
    return rows;
  }

  public void setRows(int rows) {
    this.rows = rows;
  }

  public int getCols() {
    return cols;
  }

  public void setCols(int cols) {
    this.cols = cols;
  }

  public boolean getReadOnly() {
    return readOnly;
  }

  public void setReadOnly(boolean readonly) {
    this.readOnly = readonly;
  }

  protected void configureWaiDefaults() {
    // Also resets the multiline flag. Because the base class calls this hook on every release, the
    // flag goes back to true between uses.
    setWaiRole("textbox");
    setWaiMultiline(true);
  }

  public boolean isWaiMultiline() {
    return waiMultiline;
  }

  public void setWaiMultiline(boolean waiMultiline) {
    this.waiMultiline = waiMultiline;
  }
}
