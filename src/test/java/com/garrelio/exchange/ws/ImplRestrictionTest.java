/*
 * Builds restrictions with If expressions, writes each into a t:Restriction element through
 * ImplRestriction.write and compares the XML of the single child with the expected EWS search
 * expression. The cases cover Not, And and Or nesting, prefix and exact Contains, equality and
 * comparison operators, indexed and extended field paths, and an And chain on one field.
 */
package com.garrelio.exchange.ws;

import static org.junit.Assert.assertEquals;

import com.garrelio.exchange.item.ImportanceChoices;
import com.garrelio.exchange.search.If;
import com.garrelio.exchange.search.Restriction;
import com.garrelio.xml.IXMLElement;
import com.garrelio.xml.XMLElement;
import com.garrelio.xml.XMLWriter;

import java.util.Date;

import org.junit.Test;

/**
 *	Checks the EWS search expressions written for restrictions built with If.
 */
public class ImplRestrictionTest
{

	/**
	 * The namespace declaration XMLWriter puts on the root; xml() strips it together with the root
	 * tags.
	 */
	private static final String TYPES = " xmlns:t=\"" + XmlUtil.TYPES_NAMESPACE + "\"";

	/**
	 *	Writes the restriction into a t:Restriction element and returns the XML of its child.
	 */
	private static String xml(Restriction restriction)
	{
		IXMLElement root = new XMLElement("t:Restriction", XmlUtil.TYPES_NAMESPACE);
		ImplRestriction.write(restriction, root);
		// Each restriction must produce exactly one top-level expression.
		assertEquals(1, root.getChildren().size());
		return XMLWriter.toString(root).replace("<t:Restriction" + TYPES + ">", "").replace("</t:Restriction>", "");
	}

	@Test
	public void writesNestedExpression()
	{
		Date sent = new Date(1577934245000L); // 2020-01-02T03:04:05Z
		// isNot wraps the prefix match in t:Not, and the Importance or DateTimeSent branch becomes
		// a t:Or beside it under t:And; startsWith gives Prefixed with IgnoreCase, and isAfter
		// gives IsGreaterThan with the date written in UTC.
		Restriction r = If.isNot(If.Item.Subject.startsWith("Fwd"))
				.and(If.Item.Importance.is(ImportanceChoices.High).or(If.Item.DateTimeSent.isAfter(sent)));
		assertEquals("<t:And>"
				+ "<t:Not><t:Contains ContainmentMode=\"Prefixed\" ContainmentComparison=\"IgnoreCase\">"
				+ "<t:FieldURI FieldURI=\"item:Subject\"/><t:Constant Value=\"Fwd\"/></t:Contains></t:Not>"
				+ "<t:Or>"
				+ "<t:IsEqualTo><t:FieldURI FieldURI=\"item:Importance\"/>"
				+ "<t:FieldURIOrConstant><t:Constant Value=\"High\"/></t:FieldURIOrConstant></t:IsEqualTo>"
				+ "<t:IsGreaterThan><t:FieldURI FieldURI=\"item:DateTimeSent\"/>"
				+ "<t:FieldURIOrConstant><t:Constant Value=\"2020-01-02T03:04:05Z\"/></t:FieldURIOrConstant></t:IsGreaterThan>"
				+ "</t:Or></t:And>", xml(r));
	}

	@Test
	public void writesIndexedAndExtendedPathsAndFieldChains()
	{
		// isExactly gives FullString with Exact comparison, and the business phone is written as
		// an IndexedFieldURI whose FieldIndex is BusinessPhone.
		assertEquals("<t:Contains ContainmentMode=\"FullString\" ContainmentComparison=\"Exact\">"
				+ "<t:IndexedFieldURI FieldURI=\"contacts:PhoneNumber\" FieldIndex=\"BusinessPhone\"/>"
				+ "<t:Constant Value=\"555\"/></t:Contains>",
				xml(If.Contact.PhoneNumberBusinessPhone.isExactly("555")));
		// EntryId is written as an ExtendedFieldURI with a property tag and type Binary, and the
		// value is written as given.
		assertEquals("<t:IsEqualTo><t:ExtendedFieldURI PropertyTag=\"0x0FFF\" PropertyType=\"Binary\"/>"
				+ "<t:FieldURIOrConstant><t:Constant Value=\"AAEC\"/></t:FieldURIOrConstant></t:IsEqualTo>",
				xml(If.Item.EntryId.is("AAEC")));
		// and() on a restricted value continues on the same field; a chain of And is flattened.
		assertEquals("<t:And>"
				+ "<t:IsGreaterThanOrEqualTo><t:FieldURI FieldURI=\"item:Size\"/>"
				+ "<t:FieldURIOrConstant><t:Constant Value=\"1\"/></t:FieldURIOrConstant></t:IsGreaterThanOrEqualTo>"
				+ "<t:IsLessThanOrEqualTo><t:FieldURI FieldURI=\"item:Size\"/>"
				+ "<t:FieldURIOrConstant><t:Constant Value=\"9\"/></t:FieldURIOrConstant></t:IsLessThanOrEqualTo>"
				+ "<t:IsNotEqualTo><t:FieldURI FieldURI=\"item:Size\"/>"
				+ "<t:FieldURIOrConstant><t:Constant Value=\"5\"/></t:FieldURIOrConstant></t:IsNotEqualTo>"
				+ "</t:And>", xml(If.Item.Size.isInRange(1, 9).and().isNot(5)));
	}
}
