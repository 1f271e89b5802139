/* Stand-in for the maker's commons library, which no registry serves: only the members this project calls. */
package com.garnolor.dqc.commons.util.reflect;

/** Carries a checked exception through code that may only throw unchecked ones. */
public class WrappingRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WrappingRuntimeException(Throwable cause) {
		super(cause);
	}

	public WrappingRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
