package com.garnolor.web.common.util;

import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PropertiesCustomizer {
	
	private static final String PREFIX_JNDI = "jndi://";
	public static final String PROPERTY_FILE_LOCATION = "setup.properties";
	
	/**
	 * Group 1 is everything between "${" and the next "}", trimmed before lookup, e.g. "${ db.url
	 * }" looks up "db.url".
	 */
	private final static Pattern PROP_PTN = Pattern.compile("\\$\\{([^\\}]+)\\}");
			
	/**
	 * Written only inside the synchronized maybeInitialize. After that it is read without locking.
	 */
	private static final Map<String, String> properties = new HashMap<String, String>();
	
	private static boolean initialized = false;
	
	private static synchronized void maybeInitialize() {
		maybeInitialize(null);
	}
	
	/**
	 * Custom entries override file entries with the same key. Entries in customProps whose key or
	 * value is not a String are skipped.
	 */
	private static synchronized void maybeInitialize(Properties customProps) {
		if (initialized) {
			return;
		}
		Properties props = new Properties();
		InputStream is = PropertiesCustomizer.class.getClassLoader().getResourceAsStream(PROPERTY_FILE_LOCATION);
		if (is != null) {
			try {
				props.load(is);
			} catch(IOException e) {
				throw new WrappingRuntimeException("Failed to read property file " + PROPERTY_FILE_LOCATION + ": " + e.getMessage(), e);
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		if (customProps != null) {
			for (Map.Entry<Object, Object> entry : customProps.entrySet()) {
				if (entry.getKey() instanceof String && entry.getValue() instanceof String) {
					props.setProperty((String)entry.getKey(), (String)entry.getValue());
				}
			}
		}
		// All entries are stored as written before any is expanded, so a value that refers to another
		// file entry gets that entry's value as written, whatever Properties' order. If expanding
		// throws, initialized stays false.
		for (Map.Entry<Object, Object> ent : props.entrySet()) {
			properties.put((String) ent.getKey(), (String) ent.getValue());
		}
		Map<String, String> expanded = new HashMap<String, String>();
		for (Map.Entry<Object, Object> ent : props.entrySet()) {
			String name = (String) ent.getKey();
			String value = (String) ent.getValue();
			// replace expands one level. A value "${b}" gets b's raw value, so a placeholder
			// inside b's own value stays unexpanded.
			expanded.put(name, replace(value));
		}
		// Raw values are swapped for expanded ones only after all are computed, so no expansion
		// sees a partly expanded map.
		properties.putAll(expanded);
		initialized  = true;
	}
	
	/**
	 * Null input gives null. A placeholder with no value anywhere throws IllegalArgumentException.
	 */
	public static String applyProperties(String input) {
		maybeInitialize();
		if (input == null) {
			return null;
		} else {
			return replace(input);
		}
	}
	
	/**
	 * Loads new instance of the root element and goes through its attributes and child elements and calls 'replace' method.
	 * Uses JNDI for values prefixed with 'jndi://', otherwise the loaded properties. If value is not found tries system properties.
	 */
	public static Element applyProperties(Element inputElement) {
		return applyProperties(inputElement, null);
	}
	
	/**
	 * The version with custom properties, padded with 'customProps'.
	 */
	public static Element applyProperties(Element inputElement, Properties customProps) {
		maybeInitialize(customProps);
		Element outputElement = cloneElement(inputElement);
		processElement(outputElement);
		return outputElement;
	}
	
	/**
	 * Substitutes in every attribute value and every direct text child, then recurses into child
	 * elements to cover the whole subtree. CDATA sections and comments are not TEXT_NODE, so they
	 * keep their placeholders.
	 */
	private static void processElement(Element element) {
		String[][] attributes = XmlDomUtil.getAttributes(element);
		for (int i = 0; i < attributes.length; i++) {
			String value = attributes[i][1];
			String newValue = replace(value);
			XmlDomUtil.setAttribute(element, attributes[i][0], newValue);
		}

		NodeList nl = element.getChildNodes();
		int length = nl.getLength();
		for (int i = 0; i < length; i++) {
			Node node = nl.item(i);
			if (node.getNodeType() == Node.TEXT_NODE) {
				String s = node.getTextContent();
				String newValue = replace(s);
				node.setTextContent(newValue);
			}
		}
		
		for (Element el : XmlDomUtil.getChildElements(element)) {
			processElement(el);
		}
	}
	
	/**
	 * The deep clone is imported into a fresh namespace-aware document, so the result has its own
	 * document and edits never reach the input's.
	 */
	private static Element cloneElement(Element element) {
		try {
			Element rootElement = (Element) element.cloneNode(true);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			DocumentBuilder db = dbf.newDocumentBuilder();

			Document newDoc = db.newDocument();
			Node importedRoot = newDoc.importNode(rootElement, true);
			newDoc.appendChild(importedRoot);

			return newDoc.getDocumentElement();
		} catch (ParserConfigurationException e) {
			throw new WrappingRuntimeException("Unable to create element", e);
		}
	}
	
	/**
	 * All matches are collected first and then applied last to first, because each is inserted at
	 * index 0. Earlier offsets stay valid while later text changes length. Example: in
	 * "x${a}y${b}" with a="1" and b="22", span 6..10 is replaced first, then 1..5, giving "x1y22".
	 */
	private static String replace(String input) {
		StringBuilder sb = new StringBuilder(input);
		Matcher m = PROP_PTN.matcher(input);
		
		List<Replacement> rs = new ArrayList<Replacement>();
		while (m.find()) {
			String propKey = StringUtil.trimToNull(m.group(1));
			String value = readPropertyValue(propKey);
			if (value == null) {
				throw new IllegalArgumentException("Property '" + propKey + "' not found", null);
			}
			// Inserting at the front reverses the list, so the loop below applies the match
			// nearest the end first.
			rs.add(0, new Replacement(m.start(), m.end(), value));
		}
		
		for (Replacement r : rs) {
			sb.replace(r.start, r.end, r.replacement);
		}
		return sb.toString();
	}
	
	private static String readPropertyValue(String propKey) {
		
		// Try JNDI first
		if (propKey.startsWith(PREFIX_JNDI)) {
			String name = propKey.substring(PREFIX_JNDI.length());
			
			InitialContext ic = null;
			try {
				ic = new InitialContext();
				Object val = ic.lookup(name);
				if (val == null) {
					// A null lookup result is turned into a NamingException so it takes the same
					// error path as a failed lookup.
					throw new NamingException("Got null for JNDI name: '" + name + "'");
				}
				return val.toString();
			} catch (NamingException e) {
				throw new IllegalStateException("Unable to read value of " + propKey + ": " + ExceptionUtil.getExceptionMessage(e));
			} finally {
				if (ic != null) {
					try {
						ic.close();
					} catch (NamingException e) {
					}
				}
			}
		} else if (properties.containsKey(propKey)) {
			return properties.get(propKey);
		} else {
			return System.getProperty(propKey);
		}
	}
	
	/**
	 * One pending substitution: the match from start (inclusive) to end (exclusive) is replaced by
	 * the value.
	 */
	private static class Replacement {
		private int start, end;
		private String replacement;
		private Replacement(int start, int end, String replacement) {
			super();
			this.start = start;
			this.end = end;
			this.replacement = replacement;
		}
	}
	
}
