/* Stand-in for the maker's commons library, which no registry serves: only the members this project calls. */
package com.garnolor.dqc.commons.util;

public class AssertUtil {
	public static void assertNotNull(Object value, String message) {
		if (value == null) {
			throw new IllegalStateException(message);
		}
	}

	public static void assertEquals(Object expected, Object actual, String message) {
		if (expected == null ? actual != null : !expected.equals(actual)) {
			throw new IllegalStateException(message);
		}
	}
}
