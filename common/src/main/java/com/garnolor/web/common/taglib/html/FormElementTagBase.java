package com.garnolor.web.common.taglib.html;

import com.garnolor.dqc.commons.util.xml.XmlWriter;

/**
 * Base of the form field tags: the field's name and the value bound to it.
 */
public abstract class FormElementTagBase extends HtmlTagBase {

  private static final long serialVersionUID = -2417012496372960417L;

  /** The field's name, written before the common attributes. */
  protected String name;

  /** The bound value: the field's current value, or the selected value or values. */
  protected Object value;

  protected void appendCommonAttributes(StringBuilder sb) {
    if (name != null) sb.append(" name=\"").append(XmlWriter.normalize(name)).append('"');
    super.appendCommonAttributes(sb);
  }

  public void release() {
    name = null;
    value = null;
    super.release();
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }
}
