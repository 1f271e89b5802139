package com.garnolor.web.appservlet.api;

/**
 * Vyjimka vyhazovana v pripade, ze pozadovana stranka nebyla nalezena.
 */
public class NotFoundException extends Exception {
	private static final long serialVersionUID = -8768925811832272002L;

	/**
	 * AppServlet answers this with HTTP 404 and stores the message in request attribute
	 * errorMessage.
	 */
	public NotFoundException(String message) {
		super(message);
	}
}
