/*
 * Writes an IXMLElement tree as XML text, either as a UTF-8 document onto a stream or as a string
 * with no declaration. Both entry points call one recursive write. That write passes down a map
 * from each prefix to the namespace URI its ancestors declared. It adds an xmlns attribute only
 * where an element's namespace differs from what its prefix already maps to.
 */
package com.garrelio.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes {@link IXMLElement} trees as XML text, declaring each namespace prefix where it is first used.
 */
public final class XMLWriter {

	private XMLWriter() {
	}

	/**
	 * Writes the element as a document in UTF-8.
	 */
	public static void write(IXMLElement element, OutputStream out) throws IOException {
		Writer w = new OutputStreamWriter(out, "UTF-8");
		w.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		write(element, w, new HashMap<String, String>());
		// The flush pushes the encoder's buffered output into the stream, but the stream is left
		// open for the caller.
		w.flush();
	}

	/**
	 * Returns the element written as XML, without a declaration.
	 */
	public static String toString(IXMLElement element) {
		StringWriter w = new StringWriter();
		try {
			write(element, w, new HashMap<String, String>());
		}
		catch(IOException e) {
			// StringWriter does not throw IOException, so this only satisfies the signature.
			throw new IllegalStateException(e);
		}
		return w.toString();
	}

	private static void write(IXMLElement element, Writer w, Map<String, String> scope) throws IOException {
		String name = element.getFullName();
		int colon = name.indexOf(':');
		String prefix = colon < 0 ? "" : name.substring(0, colon);
		w.write('<');
		w.write(name);
		Map<String, String> inner = scope;
		String ns = element.getNamespace();
		// For example, a root "a" in urn:x writes xmlns="urn:x". A child "b" in urn:x finds ""
		// already mapped to urn:x and declares nothing. A child "p:c" in urn:y writes xmlns:p. The
		// map is copied before the put, so a child's declaration never leaks to its siblings.
		if(ns != null && !ns.equals(scope.get(prefix))) {
			inner = new HashMap<String, String>(scope);
			inner.put(prefix, ns);
			w.write(prefix.length() == 0 ? " xmlns=\"" : " xmlns:" + prefix + "=\"");
			escape(w, ns, true);
			w.write('"');
		}
		// Attributes are written only for XMLElement instances; other IXMLElement kinds get just
		// the name and namespace.
		if(element instanceof XMLElement) {
			for(Map.Entry<String, String> a : ((XMLElement) element).getAttributes().entrySet()) {
				w.write(' ');
				w.write(a.getKey());
				w.write("=\"");
				escape(w, a.getValue(), true);
				w.write('"');
			}
		}
		String content = element.getContent();
		// Only an element with no children and null content is self-closed; empty-string content
		// still gives <a></a>.
		if(element.getChildren().isEmpty() && content == null) {
			w.write("/>");
			return;
		}
		w.write('>');
		if(content != null)
			escape(w, content, false);
		for(IXMLElement child : element.getChildren())
			write(child, w, inner);
		w.write("</");
		w.write(name);
		w.write('>');
	}

	private static void escape(Writer w, String s, boolean attribute) throws IOException {
		for(int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch(c) {
				case '<': w.write("&lt;"); break;
				case '>': w.write("&gt;"); break;
				case '&': w.write("&amp;"); break;
				// Inside attributes, quotes and raw newlines and tabs become character references.
				// Otherwise a parser would end the value at the quote and turn whitespace into
				// spaces. A carriage return is always escaped so that line-end normalisation
				// cannot drop it.
				case '"': w.write(attribute ? "&quot;" : "\""); break;
				case '\r': w.write("&#13;"); break;
				case '\n': w.write(attribute ? "&#10;" : "\n"); break;
				case '\t': w.write(attribute ? "&#9;" : "\t"); break;
				default: w.write(c);
			}
		}
	}
}
