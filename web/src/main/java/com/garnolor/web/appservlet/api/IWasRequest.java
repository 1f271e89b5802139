package com.garnolor.web.appservlet.api;

import com.garnolor.dqc.commons.security.IIdentity;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Obalka request objektu
 */
public interface IWasRequest<C extends IWasContext> {
	/**
	 * Vrati prubezny request
	 */
	public HttpServletRequest getRequest();
	
	/**
	 * Vrati prubezny response
	 */
	public HttpServletResponse getResponse();
	
	/**
	 * Vrati servlet context webu
	 */
	public ServletContext getServletContext();
	
	/**
	 * Aktualni kontext web aplikace. 
	 */
	public C getContext();
	
	/**
	 * Najde forward podle jmena.
	 * @param name
	 */
	public ActionForward findForward(String name);
	
	/**
	 * Retrieve info about resource path currently processed 
	 */
	public IWasResourcePathStack getPathStack();
	
	/**
	 * Aktualni identita vlastnika requestu.
	 */
	public IIdentity getIdentity();
}
