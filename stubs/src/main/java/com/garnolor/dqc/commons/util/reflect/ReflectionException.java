/* Stand-in for the maker's commons library, which no registry serves: only the members this project calls. */
package com.garnolor.dqc.commons.util.reflect;

/** A bean property could not be found, read or set. */
public class ReflectionException extends Exception {
	private static final long serialVersionUID = 1L;

	public ReflectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
