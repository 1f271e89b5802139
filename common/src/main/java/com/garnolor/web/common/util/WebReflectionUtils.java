/*
 * Bridges request parameter maps to MapReflectionUtils, always passing "^~_" as the third argument
 * for bean setup.
 */
package com.garnolor.web.common.util;

import com.garnolor.dqc.commons.beanwriter.MapReflectionUtils;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;

import java.util.Map;

public class WebReflectionUtils {
	
	public static void setupBean(Map<String, String[]> parameterMap, Object bean) throws ReflectionException {
		MapReflectionUtils.setupBean(parameterMap, bean, "^~_");
	}
	
	public static String[] convertToStringArray(Object value) {
		return MapReflectionUtils.convertToStringArray(value);
	}
	
}
