/*
 * Stand-in for an Exchange server, used by the tests; it is not the real thing.
 * This file: evaluating t:Restriction expressions and t:SortOrder on stored elements.
 */
package com.garrelio.exchange.stub;

import java.text.Normalizer;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.w3c.dom.Element;

/**
 *	Restrictions and sorting. Values are compared by what they look like: xs:dateTime texts as
 *	instants (no zone = UTC), numbers numerically, true/false as booleans, other texts as strings
 *	(IsEqualTo exactly, orderings ignoring case). A field with several values (categories,
 *	recipients) matches when one of them does; a missing field matches no comparison.
 */
final class Restrictions
{

	private static final Pattern DATE = Pattern.compile(
		"\\d{4}-\\d{2}-\\d{2}(T\\d{2}:\\d{2}:\\d{2}(\\.\\d+)?)?(Z|[+-]\\d{2}:\\d{2})?");
	private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?");
	private static final DatatypeFactory TYPES;

	static
	{
		try
		{
			TYPES = DatatypeFactory.newInstance();
		}
		catch(DatatypeConfigurationException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	private Restrictions()
	{
	}

	/** Evaluates one restriction expression (the child of m:Restriction) on a full element. */
	static boolean matches(Element expr, Element item)
	{
		String op = expr.getLocalName();
		switch(op)
		{
		case "And":
			for(Element c : Dom.children(expr))
				if(!matches(c, item))
					return false;
			return true;
		case "Or":
			for(Element c : Dom.children(expr))
				if(matches(c, item))
					return true;
			return false;
		case "Not":
			return !matches(Dom.firstChild(expr), item);
		case "Exists":
			return Fields.find(item, requiredPath(expr)) != null;
		case "Contains":
			return contains(expr, item);
		case "Excludes":
			return excludes(expr, item);
		case "IsEqualTo":
		case "IsNotEqualTo":
		case "IsGreaterThan":
		case "IsGreaterThanOrEqualTo":
		case "IsLessThan":
		case "IsLessThanOrEqualTo":
			return compare(op, expr, item);
		default:
			throw Call.invalid("Unknown restriction " + op + ".");
		}
	}

	private static Element requiredPath(Element expr)
	{
		Element path = Fields.path(expr);
		if(path == null)
			throw Call.invalid("The restriction " + expr.getLocalName() + " has no field path.");
		return path;
	}

	private static boolean compare(String op, Element expr, Element item)
	{
		List<String> left = Fields.values(item, requiredPath(expr));
		Element other = Dom.child(expr, "t:FieldURIOrConstant");
		Element constant = Dom.child(other, "t:Constant");
		List<String> right = constant != null ? Collections.singletonList(constant.getAttribute("Value"))
			: Fields.values(item, requiredPath(other));
		for(String a : left)
			for(String b : right)
			{
				boolean ok;
				switch(op)
				{
				case "IsEqualTo":
					ok = same(a, b);
					break;
				case "IsNotEqualTo":
					ok = !same(a, b);
					break;
				case "IsGreaterThan":
					ok = compare(a, b) > 0;
					break;
				case "IsGreaterThanOrEqualTo":
					ok = compare(a, b) >= 0;
					break;
				case "IsLessThan":
					ok = compare(a, b) < 0;
					break;
				default:
					ok = compare(a, b) <= 0;
				}
				if(ok)
					return true;
			}
		return false;
	}

	private static boolean contains(Element expr, Element item)
	{
		String mode = expr.getAttribute("ContainmentMode");
		String comparison = expr.getAttribute("ContainmentComparison");
		Element constant = Dom.child(expr, "t:Constant");
		if(constant == null)
			throw Call.invalid("Contains has no Constant.");
		String c = fold(constant.getAttribute("Value"), comparison);
		for(String v : Fields.values(item, requiredPath(expr)))
		{
			v = fold(v, comparison);
			boolean ok;
			switch(mode)
			{
			case "FullString":
				ok = v.equals(c);
				break;
			case "Prefixed":
				ok = v.startsWith(c);
				break;
			case "PrefixOnWords":
				ok = Pattern.compile("(^|\\W)" + Pattern.quote(c)).matcher(v).find();
				break;
			case "ExactPhrase":
				ok = Pattern.compile("(^|\\W)" + Pattern.quote(c) + "(\\W|$)").matcher(v).find();
				break;
			default:
				ok = v.contains(c);
			}
			if(ok)
				return true;
		}
		return false;
	}

	/** Applies a ContainmentComparison: IgnoreCase, IgnoreNonSpacingCharacters, Loose (both). */
	private static String fold(String s, String comparison)
	{
		if(comparison.contains("IgnoreNonSpacing") || comparison.contains("Loose"))
			s = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		if(comparison.contains("IgnoreCase") || comparison.contains("Loose"))
			s = s.toLowerCase(Locale.ROOT);
		return s;
	}

	private static boolean excludes(Element expr, Element item)
	{
		Element mask = Dom.child(expr, "t:Bitmask");
		if(mask == null)
			throw Call.invalid("Excludes has no Bitmask.");
		long m = parseLong(mask.getAttribute("Value"));
		for(String v : Fields.values(item, requiredPath(expr)))
			if((parseLong(v) & m) != 0)
				return false;
		return true;
	}

	private static long parseLong(String s)
	{
		s = s.trim().toLowerCase();
		return s.startsWith("0x") ? Long.parseLong(s.substring(2), 16) : Long.parseLong(s);
	}

	/** The instant of an xs:date or xs:dateTime text, or null. */
	static Long instant(String s)
	{
		if(s == null || !DATE.matcher(s.trim()).matches())
			return null;
		try
		{
			XMLGregorianCalendar c = TYPES.newXMLGregorianCalendar(s.trim());
			if(c.getTimezone() == DatatypeConstants.FIELD_UNDEFINED)
				c.setTimezone(0);
			return c.toGregorianCalendar().getTimeInMillis();
		}
		catch(IllegalArgumentException e)
		{
			return null;
		}
	}

	private static boolean isBoolean(String s)
	{
		return s.equals("true") || s.equals("false");
	}

	/** Typed equality; strings exactly. */
	static boolean same(String a, String b)
	{
		Long da = instant(a);
		Long db = instant(b);
		if(da != null && db != null)
			return da.equals(db);
		if(NUMBER.matcher(a.trim()).matches() && NUMBER.matcher(b.trim()).matches())
			return Double.parseDouble(a) == Double.parseDouble(b);
		return a.equals(b);
	}

	/** Typed ordering; strings ignoring case. */
	static int compare(String a, String b)
	{
		Long da = instant(a);
		Long db = instant(b);
		if(da != null && db != null)
			return Long.compare(da, db);
		if(NUMBER.matcher(a.trim()).matches() && NUMBER.matcher(b.trim()).matches())
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		if(isBoolean(a) && isBoolean(b))
			return Boolean.compare(Boolean.parseBoolean(a), Boolean.parseBoolean(b));
		int c = a.compareToIgnoreCase(b);
		return c != 0 ? c : a.compareTo(b);
	}

	/** The order of an m:SortOrder (t:FieldOrder Order="Ascending|Descending"); missing values first. */
	static Comparator<Element> sorter(Element sortOrder)
	{
		List<Element> orders = Dom.children(sortOrder, "t:FieldOrder");
		return (x, y) ->
		{
			for(Element fo : orders)
			{
				Element path = requiredPath(fo);
				List<String> a = Fields.values(x, path);
				List<String> b = Fields.values(y, path);
				int c = a.isEmpty() ? (b.isEmpty() ? 0 : -1) : b.isEmpty() ? 1 : compare(a.get(0), b.get(0));
				if("Descending".equals(fo.getAttribute("Order")))
					c = -c;
				if(c != 0)
					return c;
			}
			return 0;
		};
	}

}
