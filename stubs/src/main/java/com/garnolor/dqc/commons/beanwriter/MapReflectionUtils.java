/* Stand-in for the maker's commons library, which no registry serves: only the members this project calls. */
package com.garnolor.dqc.commons.beanwriter;

import com.garnolor.dqc.commons.util.reflect.ReflectionException;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.beanutils.ConvertUtilsBean;
import org.apache.commons.beanutils.PropertyUtils;

/** Fills beans from request parameter maps. */
public class MapReflectionUtils {
	/** Converters that throw on a value they cannot convert, instead of using a default. */
	private static final ConvertUtilsBean CONVERTER = new ConvertUtilsBean();

	static {
		CONVERTER.register(true, false, 0);
	}

	/**
	 * Each parameter sets the same-named writable property: a String gets the first value, an
	 * array all of them, converted to its type. Names with no property are skipped. A parameter
	 * named emptyMarkerPrefix + X sets X to empty when X itself was not sent.
	 */
	public static void setupBean(Map<String, String[]> parameterMap, Object bean, String emptyMarkerPrefix) throws ReflectionException {
		for (Map.Entry<String, String[]> entry : parameterMap.entrySet()) {
			String name = entry.getKey();
			String[] values = entry.getValue();
			if (name.startsWith(emptyMarkerPrefix)) {
				name = name.substring(emptyMarkerPrefix.length());
				if (parameterMap.containsKey(name)) {
					continue;
				}
				values = new String[0];
			}
			try {
				if (!PropertyUtils.isWriteable(bean, name)) {
					continue;
				}
				Class<?> type = PropertyUtils.getPropertyType(bean, name);
				Object value = type.isArray() ? CONVERTER.convert(values, type) : CONVERTER.convert(values.length > 0 ? values[0] : "", type);
				PropertyUtils.setProperty(bean, name, value);
			} catch (Exception e) {
				throw new ReflectionException("Cannot set property '" + name + "' from the request", e);
			}
		}
	}

	/** Null gives null; arrays and collections give their items as strings; any other value one item. */
	public static String[] convertToStringArray(Object value) {
		if (value == null) {
			return null;
		}
		Object[] items;
		if (value instanceof Collection) {
			items = ((Collection<?>) value).toArray();
		} else if (value.getClass().isArray()) {
			items = new Object[Array.getLength(value)];
			for (int i = 0; i < items.length; i++) {
				items[i] = Array.get(value, i);
			}
		} else {
			items = new Object[] { value };
		}
		String[] ret = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			ret[i] = items[i] == null ? null : items[i].toString();
		}
		return ret;
	}
}
