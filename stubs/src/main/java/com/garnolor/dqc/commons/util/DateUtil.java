/* Stand-in for the maker's commons library, which no registry serves: only the members this project calls. */
package com.garnolor.dqc.commons.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	/** For example 12/17/2026. */
	public static String formatUsDay(Date date) {
		return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(date);
	}

	/** For example 12/17/2026 10:05 PM. */
	public static String formatUsDate(Date date) {
		return new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US).format(date);
	}
}
