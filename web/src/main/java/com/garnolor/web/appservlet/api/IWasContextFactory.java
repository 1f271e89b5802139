/*
 * Supplies a fresh context for each request, which AppServlet creates per request and disposes.
 */
package com.garnolor.web.appservlet.api;

import javax.servlet.ServletContext;

public interface IWasContextFactory<C extends IWasContext> {
	public C createContext(ServletContext servletContext) throws Exception;
	public void init(ServletContext ctx) throws Exception;
	void dispose() throws Exception;
}
