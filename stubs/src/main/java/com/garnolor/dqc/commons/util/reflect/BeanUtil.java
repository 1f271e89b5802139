/* Stand-in for the maker's commons library, which no registry serves: only the members this project calls. */
package com.garnolor.dqc.commons.util.reflect;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.lang.reflect.Array;
import java.util.List;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.w3c.dom.Element;

/**
 * Binds an XML element onto a bean. Each attribute but "class" sets the same-named property; each
 * child element sets the property its tag names: an array gets one item per child element of it, a
 * String, primitive or wrapper gets the element's text, and any other type gets a bean of the
 * class named by the element's "class" attribute (default: the declared type), set up the same way.
 */
public class BeanUtil {
	public static void setUpBean(Object bean, Element element) throws ReflectionException {
		for (String[] attribute : XmlDomUtil.getAttributes(element)) {
			if (!"class".equals(attribute[0])) {
				setProperty(bean, attribute[0], attribute[1], null);
			}
		}
		for (Element child : XmlDomUtil.getChildElements(element)) {
			setProperty(bean, child.getLocalName() != null ? child.getLocalName() : child.getTagName(), null, child);
		}
	}

	/** Sets the property from text, or from the element when text is null. */
	private static void setProperty(Object bean, String name, String text, Element element) throws ReflectionException {
		try {
			Class<?> type = PropertyUtils.getPropertyType(bean, name);
			if (type == null) {
				throw new ReflectionException("No property '" + name + "' in " + bean.getClass().getName(), null);
			}
			Object value = text != null ? ConvertUtils.convert(text, type) : valueOf(type, element);
			PropertyUtils.setProperty(bean, name, value);
		} catch (ReflectionException e) {
			throw e;
		} catch (Exception e) {
			throw new ReflectionException("Cannot set property '" + name + "' in " + bean.getClass().getName(), e);
		}
	}

	private static Object valueOf(Class<?> type, Element element) throws Exception {
		if (type.isArray()) {
			List<Element> items = XmlDomUtil.getChildElements(element);
			Object array = Array.newInstance(type.getComponentType(), items.size());
			for (int i = 0; i < items.size(); i++) {
				Array.set(array, i, valueOf(type.getComponentType(), items.get(i)));
			}
			return array;
		}
		if (type.isPrimitive() || type == String.class || type == Boolean.class || type == Character.class
				|| Number.class.isAssignableFrom(type)) {
			return ConvertUtils.convert(element.getTextContent().trim(), type);
		}
		String className = element.getAttribute("class");
		Object bean = (className.length() > 0 ? Class.forName(className, true, Thread.currentThread().getContextClassLoader()) : type)
				.newInstance();
		setUpBean(bean, element);
		return bean;
	}
}
