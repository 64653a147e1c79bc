/*
 * Stand-in for an Exchange server, used by the tests; it is not the real thing.
 * This file: evaluating t:Restriction expressions and t:SortOrder on stored elements.
 */
package com.garrelio.exchange.stub;

import java.util.Arrays;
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

/** Restrictions and sorting: dates, numbers and texts compared by type; one matching value of a multi-valued field is enough. */
final class Restrictions
{

	private static final Pattern DATE = Pattern.compile(
		"\\d{4}-\\d{2}-\\d{2}(T\\d{2}:\\d{2}:\\d{2}(\\.\\d+)?)?(Z|[+-]\\d{2}:\\d{2})?");
	private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?");
	private static final DatatypeFactory TYPES;
	/** The stored ranks of Importance (Low < Normal < High) and Sensitivity (Normal < Personal < Private < Confidential). */
	private static final List<String> RANKS = Arrays.asList("Low", "Normal", "High", "Personal", "Private", "Confidential");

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
		case "Or":
			for(Element c : Dom.children(expr))
				if(matches(c, item) == op.equals("Or"))
					return op.equals("Or");
			return op.equals("And");
		case "Not":
			return !matches(Dom.firstChild(expr), item);
		case "Exists":
			return Fields.find(item, requiredPath(expr)) != null;
		case "Contains":
			return contains(expr, item);
		default:
			return compare(op, expr, item);
		}
	}

	private static Element requiredPath(Element expr)
	{
		Element path = Fields.path(expr);
		if(path == null)
			throw Call.invalid("The restriction " + expr.getLocalName() + " has no field path.");
		return path;
	}

	/** IsEqualTo, IsNotEqualTo, IsGreaterThan[OrEqualTo], IsLessThan[OrEqualTo]. */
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
				int c = compare(a, b);
				if(op.endsWith("EqualTo") && !op.equals("IsNotEqualTo") && c == 0 || op.equals("IsNotEqualTo") && c != 0
					|| op.startsWith("IsGreater") && c > 0 || op.startsWith("IsLess") && c < 0)
					return true;
			}
		return false;
	}

	private static boolean contains(Element expr, Element item)
	{
		String mode = expr.getAttribute("ContainmentMode");
		String comparison = expr.getAttribute("ContainmentComparison");
		String c = fold(Dom.child(expr, "t:Constant").getAttribute("Value"), comparison);
		for(String v : Fields.values(item, requiredPath(expr)))
		{
			v = fold(v, comparison);
			if(mode.equals("FullString") ? v.equals(c) : mode.equals("Prefixed") ? v.startsWith(c)
				: mode.equals("PrefixOnWords") ? Pattern.compile("(^|\\W)" + Pattern.quote(c)).matcher(v).find() : v.contains(c))
				return true;
		}
		return false;
	}

	/** Applies a ContainmentComparison (Exact or IgnoreCase). */
	private static String fold(String s, String comparison)
	{
		// Only IgnoreCase folds case here, so IgnoreCaseAndNonSpacingCharacters and the Loose
		// modes that ignore case are compared exactly, though Exchange matches them without regard
		// to case.
		return comparison.equals("IgnoreCase") ? s.toLowerCase(Locale.ROOT) : s;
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

	/** Typed ordering; strings ignoring case, then exactly (0 only for equal values). */
	static int compare(String a, String b)
	{
		Long da = instant(a);
		Long db = instant(b);
		if(da != null && db != null)
			return Long.compare(da, db);
		if(NUMBER.matcher(a.trim()).matches() && NUMBER.matcher(b.trim()).matches())
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		int c = a.compareToIgnoreCase(b);
		return c != 0 ? c : a.compareTo(b);
	}

	/** The order of an m:SortOrder (t:FieldOrder Order="Ascending|Descending"); missing values first, ranks by rank. */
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
				boolean ranked = path.getAttribute("FieldURI").matches("item:(Importance|Sensitivity)");
				int c = a.isEmpty() ? (b.isEmpty() ? 0 : -1) : b.isEmpty() ? 1 : ranked
					? RANKS.indexOf(a.get(0)) - RANKS.indexOf(b.get(0)) : compare(a.get(0), b.get(0));
				if("Descending".equals(fo.getAttribute("Order")))
					c = -c;
				if(c != 0)
					return c;
			}
			return 0;
		};
	}

}
