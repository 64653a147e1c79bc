package com.garrelio.xml;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An element of an XML tree: a name with an optional namespace prefix, attributes, child
 * elements and text content.
 */
public interface IXMLElement {

	/**
	 * Returns the local name, without a namespace prefix.
	 */
	public String getName();

	/**
	 * Returns the name as written, with its namespace prefix if it has one.
	 */
	public String getFullName();

	/**
	 * Returns the namespace URI of this element, or null.
	 */
	public String getNamespace();

	/**
	 * Returns the value of an attribute, or the default value when it is absent.
	 */
	public String getAttribute(String name, String defaultValue);

	/**
	 * Sets an attribute; a null value removes it.
	 */
	public void setAttribute(String name, String value);

	/**
	 * Returns the child elements, in document order.
	 */
	public Vector<IXMLElement> getChildren();

	/**
	 * Enumerates the child elements, in document order.
	 */
	public Enumeration<IXMLElement> enumerateChildren();

	/**
	 * Returns the first child whose local name is the given name, whatever its namespace, or null.
	 */
	public IXMLElement getFirstChildNamedWithoutNamespace(String name);

	/**
	 * Returns the text content of this element, or null when it has none.
	 */
	public String getContent();

	/**
	 * Sets the text content of this element.
	 */
	public void setContent(String content);

	/**
	 * Returns the text content of this element, or its children written as XML when it has no text.
	 */
	public String convertContentToString();

	/**
	 * Creates a detached element; name may carry a prefix ("t:Item").
	 */
	public IXMLElement createElement(String name, String namespace);

	/**
	 * Appends a child element.
	 */
	public void addChild(IXMLElement child);

	/**
	 * Removes a child element.
	 */
	public void removeChild(IXMLElement child);

	/**
	 * Returns the parent element, or null.
	 */
	public IXMLElement getParent();
}
