/* Stand-in for the maker's commons library, which no registry serves: only the members this project calls. */
package com.garnolor.dqc.commons.util;

import java.lang.reflect.Array;

public class ArrayUtil {
	/** Index of the first item equal to value (null matches null), or -1. */
	public static int indexOf(Object value, Object[] array) {
		for (int i = 0; i < array.length; i++) {
			if (value == null ? array[i] == null : value.equals(array[i])) {
				return i;
			}
		}
		return -1;
	}

	/** length items from start, in an array of the same component type. */
	public static Object subArray(Object[] array, int start, int length) {
		Object ret = Array.newInstance(array.getClass().getComponentType(), length);
		System.arraycopy(array, start, ret, 0, length);
		return ret;
	}
}
