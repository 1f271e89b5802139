package com.garnolor.web.common.util;

import javax.servlet.http.HttpServletResponse;

public class HttpUtil {

	/** Sets the headers that keep HTTP 1.0 and 1.1 clients and proxies from caching the response. */
	public static void disableCache(HttpServletResponse response) {
		response.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
	}
}
