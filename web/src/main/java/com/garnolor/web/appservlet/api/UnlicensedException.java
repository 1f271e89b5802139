package com.garnolor.web.appservlet.api;

/**
 * Vyjimka vyhazovana v pripade, ze pozadovana funkcionalita neni licencovana.
 */
public class UnlicensedException extends Exception {
	private static final long serialVersionUID = -8768925811832272002L;

	/**
	 * AppServlet answers this with HTTP 402 and stores the message in request attribute
	 * errorMessage.
	 */
	public UnlicensedException(String message) {
		super(message);
	}
}
