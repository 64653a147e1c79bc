/*
 * Holds one XML element in memory: the name as written, an optional namespace URI, text content,
 * ordered attributes and child elements. The name keeps its prefix and getName and getPrefix split
 * it at the first colon. addChild links a child back to this element, and toString and
 * convertContentToString hand the writing to XMLWriter.
 */
package com.garrelio.xml;

import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The {@link IXMLElement} implementation used by the library.
 */
public class XMLElement implements IXMLElement {

	private String fullName;
	private String namespace;
	private String content;
	private IXMLElement parent;
	/**
	 * A LinkedHashMap keeps the attributes in the order they were first set.
	 */
	private Map<String, String> attributes = new LinkedHashMap<String, String>();
	private Vector<IXMLElement> children = new Vector<IXMLElement>();

	/**
	 * Creates an element; fullName may carry a prefix, namespace may be null.
	 */
	public XMLElement(String fullName, String namespace) {
		this.fullName = fullName;
		this.namespace = namespace;
	}

	public String getName() {
		// "t:Task" gives "Task"; a name without a colon is returned whole.
		int colon = fullName.indexOf(':');
		return colon < 0 ? fullName : fullName.substring(colon + 1);
	}

	public String getFullName() {
		return fullName;
	}

	public String getNamespace() {
		return namespace;
	}

	/**
	 * Returns the prefix of the name, or null.
	 */
	public String getPrefix() {
		int colon = fullName.indexOf(':');
		return colon < 0 ? null : fullName.substring(0, colon);
	}

	public String getAttribute(String name, String defaultValue) {
		String value = attributes.get(name);
		return value == null ? defaultValue : value;
	}

	public void setAttribute(String name, String value) {
		// Passing null removes the attribute, so a writer can set optional attributes without
		// checking them.
		if(value == null)
			attributes.remove(name);
		else
			attributes.put(name, value);
	}

	/**
	 * Returns the attributes, in the order they were set.
	 */
	public Map<String, String> getAttributes() {
		return attributes;
	}

	public Vector<IXMLElement> getChildren() {
		return children;
	}

	public Enumeration<IXMLElement> enumerateChildren() {
		return children.elements();
	}

	public IXMLElement getFirstChildNamedWithoutNamespace(String name) {
		for(IXMLElement child : children) {
			// Compares local names, so "t:Mailbox" and "m:Mailbox" both match "Mailbox".
			if(child.getName().equals(name))
				return child;
		}
		return null;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String convertContentToString() {
		// Text content takes priority over children; with neither, the result is null.
		if(content != null || children.isEmpty())
			return content;
		StringBuilder sb = new StringBuilder();
		for(IXMLElement child : children)
			sb.append(XMLWriter.toString(child));
		return sb.toString();
	}

	public IXMLElement createElement(String name, String namespace) {
		return new XMLElement(name, namespace);
	}

	public void addChild(IXMLElement child) {
		children.add(child);
		// The parent link is set only for XMLElement children, since IXMLElement has no setter for
		// it.
		if(child instanceof XMLElement)
			((XMLElement) child).parent = this;
	}

	public void removeChild(IXMLElement child) {
		children.remove(child);
	}

	public IXMLElement getParent() {
		return parent;
	}

	@Override
	public String toString() {
		return XMLWriter.toString(this);
	}
}
