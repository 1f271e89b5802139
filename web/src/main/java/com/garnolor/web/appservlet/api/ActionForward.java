package com.garnolor.web.appservlet.api;

/**
 * Where AppServlet sends the request after a resource performed: a forward to a context-relative
 * path, or a redirect.
 */
public class ActionForward {
	private final String path;
	private final boolean redirect;

	public ActionForward(String path, boolean redirect) {
		this.path = path;
		this.redirect = redirect;
	}

	public String getPath() {
		return path;
	}

	public boolean isRedirect() {
		return redirect;
	}
}
