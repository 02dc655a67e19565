package com.quararex.in.svpa.util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XPath look-ups in a parsed XML document.
 */
public class XMLUtil {

	public static NodeList getNodes(Node node, String xpath) throws XPathExpressionException {
		return (NodeList) newXPath().evaluate(xpath, node, XPathConstants.NODESET);
	}

	/**
	 * The text of the first node that xpath selects, e.g. "@id" or "description/text()"; "" when
	 * there is none.
	 */
	public static String getNodeValue(Node node, String xpath) throws XPathExpressionException {
		return newXPath().evaluate(xpath, node);
	}

	public static List<String> getNodeValues(Node node, String xpath) throws XPathExpressionException {
		List<String> values = new ArrayList<String>();
		NodeList nodes = getNodes(node, xpath);
		for (int i = 0; i < nodes.getLength(); i++) {
			values.add(nodes.item(i).getNodeValue());
		}
		return values;
	}

	/**
	 * The text of the child element of that name, CDATA sections included.
	 */
	public static String getCDATANodeValue(Node node, String name) throws XPathExpressionException {
		return getNodeValue(node, name);
	}

	private static XPath newXPath() {
		return XPathFactory.newInstance().newXPath();
	}
}
