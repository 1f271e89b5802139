package com.garnolor.web.common.util;

import com.garnolor.dqc.commons.util.xml.XmlWriter;

/**
 * Writes HTML markup with escaped text and attribute values.
 */
public class HtmlUtil {

	/**
	 * attributes holds name/value pairs, e.g. ("a", {"href", "/x"}) gives &lt;a href="/x"&gt;.
	 */
	public static String renderStartTag(String tag, String[] attributes) {
		StringBuilder sb = new StringBuilder("<").append(tag);
		for (int i = 0; i + 1 < attributes.length; i += 2) {
			sb.append(' ').append(attributes[i]).append("=\"").append(normalize(attributes[i + 1])).append('"');
		}
		return sb.append('>').toString();
	}

	public static String renderEndTag(String tag) {
		return "</" + tag + ">";
	}

	/** Escapes text for HTML. */
	public static String normalize(String text) {
		return XmlWriter.normalize(text);
	}
}
