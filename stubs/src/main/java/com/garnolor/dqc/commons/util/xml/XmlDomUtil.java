/* Stand-in for the maker's commons library, which no registry serves: only the members this project calls. */
package com.garnolor.dqc.commons.util.xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlDomUtil {
	public static Element createRootElementFromStream(InputStream is) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		return dbf.newDocumentBuilder().parse(is).getDocumentElement();
	}

	/** The element's attributes as {name, value} pairs. */
	public static String[][] getAttributes(Element element) {
		NamedNodeMap map = element.getAttributes();
		String[][] ret = new String[map.getLength()][];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = new String[] { map.item(i).getNodeName(), map.item(i).getNodeValue() };
		}
		return ret;
	}

	public static void setAttribute(Element element, String name, String value) {
		element.setAttribute(name, value);
	}

	/** The direct child elements, in document order. */
	public static List<Element> getChildElements(Element element) {
		List<Element> ret = new ArrayList<Element>();
		NodeList nl = element.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
				ret.add((Element) nl.item(i));
			}
		}
		return ret;
	}
}
