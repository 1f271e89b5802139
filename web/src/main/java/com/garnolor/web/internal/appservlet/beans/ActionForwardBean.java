/*
 * Holds one named forward read from the configuration, filled through its setters, and turns its
 * path and redirect flag into an ActionForward; the name is kept only for lookup.
 */
package com.garnolor.web.internal.appservlet.beans;

import com.garnolor.web.appservlet.api.ActionForward;

/**
 * A named forward as read from the configuration.
 */
public class ActionForwardBean {
	private String name;
	private String path;
	private boolean redirect;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public boolean isRedirect() {
		return redirect;
	}
	public void setRedirect(boolean redirect) {
		this.redirect = redirect;
	}

	/**
	 * Each call builds a new ActionForward from the current path and flag, so later setter calls
	 * leave forwards already made unchanged.
	 */
	public ActionForward createActionForward() {
		return new ActionForward(path, redirect);
	}
}
