/*
 * Turns XML from a stream or a string into an XMLElement tree. The JDK DOM parser builds a
 * document, then convert copies its root element recursively. Both public methods go through one
 * private parse, so parser settings and error wrapping live in one place. Any exception on the way
 * reaches callers as a ParseException, with the original as its cause.
 */
package com.garrelio.xml;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.InputStream;
import java.io.StringReader;
import java.text.ParseException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses XML into {@link IXMLElement} trees with the JDK's DOM parser.
 */
public final class XMLParser {

	private XMLParser() {
	}

	/**
	 * Parses a document from a stream; the stream's own declaration gives its encoding (UTF-8 by default).
	 */
	public static IXMLElement parse(InputStream in) throws ParseException {
		return parse(new InputSource(in));
	}

	/**
	 * Parses a document from a string.
	 */
	public static IXMLElement parse(String xml) throws ParseException {
		return parse(new InputSource(new StringReader(xml)));
	}

	private static IXMLElement parse(InputSource source) throws ParseException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// A document with any DOCTYPE declaration fails here and is reported as a
			// ParseException, like other bad input.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(source);
			return convert(doc.getDocumentElement());
		}
		catch(Exception e) {
			// The offset is always 0; the message and the cause carry the detail.
			ParseException pe = new ParseException("Invalid XML: " + e.getMessage(), 0);
			pe.initCause(e);
			throw pe;
		}
	}

	private static XMLElement convert(Element e) {
		XMLElement element = new XMLElement(e.getTagName(), e.getNamespaceURI());
		NamedNodeMap attributes = e.getAttributes();
		for(int i = 0; i < attributes.getLength(); i++) {
			Attr a = (Attr) attributes.item(i);
			// Namespace declarations are dropped because the element's namespace URI already
			// carries them, and XMLWriter declares them again on output. Any other attribute whose
			// name merely starts with "xmlns" is dropped as well.
			if(!a.getName().startsWith("xmlns"))
				element.setAttribute(a.getName(), a.getValue());
		}
		StringBuilder text = null;
		NodeList nodes = e.getChildNodes();
		for(int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if(node.getNodeType() == Node.ELEMENT_NODE) {
				element.addChild(convert((Element) node));
			}
			else if(node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
				// Text and CDATA pieces are joined in document order; comments and processing
				// instructions are skipped.
				if(text == null) text = new StringBuilder();
				text.append(node.getNodeValue());
			}
		}
		// Blank text between child elements is dropped, but a leaf keeps it. For example, <a> <b/>
		// </a> gets no content, <a> </a> keeps " ", and <a/> leaves content null.
		if(text != null && (element.getChildren().isEmpty() || text.toString().trim().length() > 0))
			element.setContent(text.toString());
		return element;
	}
}
