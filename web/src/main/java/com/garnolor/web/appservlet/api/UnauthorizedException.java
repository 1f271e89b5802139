package com.garnolor.web.appservlet.api;

/**
 * Vyjimka vyhazovana v pripade, ze uzivateli nebylo umozneno prohlizet stranku.
 */
public class UnauthorizedException extends Exception {
	
	private static final long serialVersionUID = 3861966788607035417L;

	/**
	 * AppServlet answers this with HTTP 403 and stores the message in request attribute
	 * errorMessage.
	 */
	public UnauthorizedException(String message) {
		super(message);
	}
}
