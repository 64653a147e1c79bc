/*
 * Stand-in for an Exchange server, used by the tests; it is not the real thing.
 * This file: DOM helpers (parse, write, find children by namespace and local name, ordered insert).
 */
package com.garrelio.exchange.stub;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/** DOM helpers; names are written "t:Name", "m:Name" or "s:Name", the prefix selecting the namespace. */
final class Dom
{

	static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String M = "http://schemas.microsoft.com/exchange/services/2006/messages";
	static final String T = "http://schemas.microsoft.com/exchange/services/2006/types";
	static final String ERRORS = "http://schemas.microsoft.com/exchange/services/2006/errors";
	static final String XMLNS = "http://www.w3.org/2000/xmlns/";

	private Dom()
	{
	}

	static String ns(String qname)
	{
		if(qname.startsWith("t:"))
			return T;
		if(qname.startsWith("m:"))
			return M;
		if(qname.startsWith("s:"))
			return SOAP;
		return null;
	}

	static String local(String qname)
	{
		return qname.substring(qname.indexOf(':') + 1);
	}

	static Document newDocument()
	{
		try
		{
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			return f.newDocumentBuilder().newDocument();
		}
		catch(Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	static Document parse(InputStream in) throws Exception
	{
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setExpandEntityReferences(false);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder b = f.newDocumentBuilder();
		b.setErrorHandler(null);
		return b.parse(in);
	}

	static byte[] write(Document doc)
	{
		try
		{
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			t.transform(new DOMSource(doc), new StreamResult(out));
			return out.toByteArray();
		}
		catch(Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	static boolean is(Node node, String qname)
	{
		return node instanceof Element && qname.substring(qname.indexOf(':') + 1).equals(node.getLocalName())
			&& eq(ns(qname), node.getNamespaceURI());
	}

	private static boolean eq(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	static List<Element> children(Element el)
	{
		List<Element> list = new ArrayList<>();
		if(el != null)
			for(Node n = el.getFirstChild(); n != null; n = n.getNextSibling())
				if(n instanceof Element)
					list.add((Element) n);
		return list;
	}

	static List<Element> children(Element el, String qname)
	{
		List<Element> list = new ArrayList<>();
		for(Element c : children(el))
			if(is(c, qname))
				list.add(c);
		return list;
	}

	static Element child(Element el, String qname)
	{
		for(Element c : children(el))
			if(is(c, qname))
				return c;
		return null;
	}

	static Element firstChild(Element el)
	{
		List<Element> list = children(el);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Text of the element, null for a missing element. */
	static String text(Element el)
	{
		return el == null ? null : el.getTextContent();
	}

	static String childText(Element el, String qname)
	{
		return text(child(el, qname));
	}

	/** An attribute, or null when absent or empty. */
	static String attr(Element el, String name)
	{
		String v = el == null ? "" : el.getAttribute(name);
		return v.isEmpty() ? null : v;
	}

	static Element create(Document doc, String qname)
	{
		return doc.createElementNS(ns(qname), qname);
	}

	static Element add(Element parent, String qname)
	{
		Element el = create(parent.getOwnerDocument(), qname);
		parent.appendChild(el);
		return el;
	}

	static Element add(Element parent, String qname, String text)
	{
		Element el = add(parent, qname);
		el.setTextContent(text);
		return el;
	}

	static void remove(Node node)
	{
		if(node != null && node.getParentNode() != null)
			node.getParentNode().removeChild(node);
	}

	/** Deep copy of an element into a document, with the prefixes t, m and s, without whitespace between elements. */
	static Element copy(Document doc, Element source)
	{
		String ns = source.getNamespaceURI();
		String prefix = T.equals(ns) ? "t" : M.equals(ns) ? "m" : SOAP.equals(ns) ? "s" : source.getPrefix();
		Element el = doc.createElementNS(ns, prefix == null ? source.getLocalName() : prefix + ":" + source.getLocalName());
		NamedNodeMap attrs = source.getAttributes();
		for(int i = 0; i < attrs.getLength(); i++)
		{
			Attr a = (Attr) attrs.item(i);
			if(XMLNS.equals(a.getNamespaceURI()))
				continue;
			if(a.getNamespaceURI() == null)
				el.setAttribute(a.getLocalName() == null ? a.getName() : a.getLocalName(), a.getValue());
			else
				el.setAttributeNS(a.getNamespaceURI(), a.getName(), a.getValue());
		}
		boolean hasElements = !children(source).isEmpty();
		for(Node n = source.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if(n instanceof Element)
				el.appendChild(copy(doc, (Element) n));
			else if((n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
				&& !(hasElements && n.getNodeValue().trim().isEmpty()))
				el.appendChild(doc.createTextNode(n.getNodeValue()));
		}
		return el;
	}

	/** Inserts a child in the order of the list of local names; names not in it go at the end. */
	static void insertOrdered(Element parent, Element child, List<String> order)
	{
		int rank = rank(order, child.getLocalName());
		for(Element c : children(parent))
			if(rank(order, c.getLocalName()) > rank)
			{
				parent.insertBefore(child, c);
				return;
			}
		parent.appendChild(child);
	}

	private static int rank(List<String> order, String name)
	{
		int i = order.indexOf(name);
		return i < 0 ? Integer.MAX_VALUE : i;
	}

}
