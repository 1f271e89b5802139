/*
 * Base for the HTML form tags. It holds the attributes every tag may emit, writes them through
 * appendCommonAttributes and sends finished markup to the page through writeOut. Each subclass
 * supplies its ARIA defaults in configureWaiDefaults. That hook runs from the constructor and
 * again on every release, so a reused tag instance starts with its defaults, not with the previous
 * use's attributes.
 */
package com.garnolor.web.common.taglib.html;

import com.garnolor.dqc.commons.util.xml.XmlWriter;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public abstract class HtmlTagBase extends TagSupport {

  private static final long serialVersionUID = 8450187269900138629L;
  
  protected String cssClass;
  protected String style;
  protected String title;

  // WAI-ARIA attributes
  protected String waiRole;
  protected String waiLabelledBy;


  protected HtmlTagBase() {
    configureWaiDefaults();
  }

  /**
   * Output a string to the page
   */
  protected void writeOut(String s) throws JspException {
    try {
      pageContext.getOut().write(s);
    } catch (IOException ioe) {
      throw new JspException(ioe);
    }
  }

  /**
   * Append common HTML attribute to specified tag buffer
   */
  protected void appendCommonAttributes(StringBuilder sb) {
    // Each attribute is written only when non-null, in the order id, class, style, title, role,
    // aria-labelledBy. Each value passes through XmlWriter.normalize first.
    if (id != null) sb.append(" id=\"").append(XmlWriter.normalize(id)).append('"');
    if (cssClass != null) sb.append(" class=\"").append(XmlWriter.normalize(cssClass)).append('"');
    if (style != null) sb.append(" style=\"").append(XmlWriter.normalize(style)).append('"');
    if (title != null) sb.append(" title=\"").append(XmlWriter.normalize(title)).append('"');
    if (waiRole != null) sb.append(" role=\""+XmlWriter.normalize(waiRole)+"\"");
    if (waiLabelledBy != null) sb.append(" aria-labelledBy=\""+XmlWriter.normalize(waiLabelledBy)+"\"");
  }

  public void release() {
    title = null;
    id = null;
    cssClass = null;
    style = null;
    waiLabelledBy = null;
    waiRole = null;

    // Must follow the clearing above, because it restores the subclass's default role after
    // waiRole was nulled; in the other order the role would end up empty.
    configureWaiDefaults();

    super.release();
  }

  public String getCssClass() {
    return cssClass;
  }

  public void setCssClass(String cssClass) {
    this.cssClass = cssClass;
  }

  public String getStyle() {
    return style;
  }

  public void setStyle(String style) {
    this.style = style;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getWaiRole() {
    return waiRole;
  }

  public void setWaiRole(String waiRole) {
    this.waiRole = waiRole;
  }

  public String getWaiLabelledBy() {
    return waiLabelledBy;
  }

  public void setWaiLabelledBy(String waiLabelledBy) {
    this.waiLabelledBy = waiLabelledBy;
  }

  protected abstract void configureWaiDefaults();

}
