/* Stand-in for the maker's commons library, which no registry serves: only the members this project calls. */
package com.garnolor.dqc.commons.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {
	/** The trimmed text, or null when nothing is left. */
	public static String trimToNull(String s) {
		if (s == null) {
			return null;
		}
		s = s.trim();
		return s.length() == 0 ? null : s;
	}

	public static String nvl(String value, String replacement) {
		return value != null ? value : replacement;
	}

	public static String replicate(String s, int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(s);
		}
		return sb.toString();
	}

	/** Splits at each separator, keeping empty parts: "/a/b/" gives "", "a", "b", "". */
	public static String[] split(String s, char separator) {
		List<String> parts = new ArrayList<String>();
		int start = 0;
		for (int pos = s.indexOf(separator); pos >= 0; pos = s.indexOf(separator, start)) {
			parts.add(s.substring(start, pos));
			start = pos + 1;
		}
		parts.add(s.substring(start));
		return parts.toArray(new String[parts.size()]);
	}
}
