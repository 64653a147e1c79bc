package com.garrelio.exchange.ws;

import com.garrelio.exchange.item.ExchangeItemField;
import com.garrelio.exchange.item.ExtendedPropertyInfo;
import com.garrelio.exchange.item.ExtendedPropertyType;
import com.garrelio.exchange.search.Restriction;
import com.garrelio.xml.IXMLElement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *	Builds the restrictions behind {@link com.garrelio.exchange.search.If} and writes them as EWS
 *	search expressions (t:IsEqualTo, t:Contains, t:Exists, t:Not, t:And, t:Or and the others).
 *	<p>
 *	A field made by one of the factories compares one item property. Each comparison returns a
 *	restricted value whose and()/or() give the same field again, so that the next comparison on it
 *	is joined to the previous one with t:And or t:Or.
 *	</p>
 */
public final class ImplRestriction
{

	private ImplRestriction()
	{
	}
	
	/**
	 *	Returns a string field for the item field.
	 */
	public static Restriction.StringField stringField(ExchangeItemField field)
	{
		// True makes is(String) a case-insensitive t:Contains on the full string; the other kinds
		// pass false and get t:IsEqualTo.
		return new FieldImpl(path(field), null, null, true);
	}
	
	/**
	 *	Returns a date field for the item field.
	 */
	public static Restriction.DateField dateField(ExchangeItemField field)
	{
		return new FieldImpl(path(field), null, null, false);
	}
	
	/**
	 *	Returns an integer field for the item field.
	 */
	public static Restriction.IntegerField integerField(ExchangeItemField field)
	{
		return new FieldImpl(path(field), null, null, false);
	}
	
	/**
	 *	Returns a boolean field for the item field; used as a restriction itself, it means "is true".
	 */
	public static Restriction.BooleanField booleanField(ExchangeItemField field)
	{
		// Written as a restriction on its own, the field means IsEqualTo "true".
		return new Bool(new FieldImpl(path(field), null, null, false));
	}
	
	/**
	 *	Returns an enumeration field for the item field; values are compared by their toString() text.
	 */
	public static Restriction.EnumField enumField(ExchangeItemField field)
	{
		return new FieldImpl(path(field), null, null, false);
	}
	
	/**
	 *	Returns an id field for the item field.
	 */
	public static Restriction.IdField idField(ExchangeItemField field)
	{
		return new FieldImpl(path(field), null, null, false);
	}
	
	/**
	 *	Returns an id field for the extended MAPI property of type Binary with the tag, such as "0x0FFF".
	 */
	public static Restriction.IdField binaryField(String propertyTag)
	{
		return extendedIdProperty(new ExtendedPropertyInfo(ExtendedPropertyType.Binary, propertyTag));
	}
	
	/**
	 *	Returns a string field for the extended property.
	 */
	public static Restriction.StringField extendedStringProperty(ExtendedPropertyInfo info)
	{
		return new FieldImpl(path(info), null, null, true);
	}
	
	/**
	 *	Returns a date field for the extended property.
	 */
	public static Restriction.DateField extendedDateProperty(ExtendedPropertyInfo info)
	{
		return new FieldImpl(path(info), null, null, false);
	}
	
	/**
	 *	Returns an integer field for the extended property.
	 */
	public static Restriction.IntegerField extendedIntegerProperty(ExtendedPropertyInfo info)
	{
		return new FieldImpl(path(info), null, null, false);
	}
	
	/**
	 *	Returns a boolean field for the extended property; used as a restriction itself, it means "is true".
	 */
	public static Restriction.BooleanField extendedBooleanProperty(ExtendedPropertyInfo info)
	{
		return new Bool(new FieldImpl(path(info), null, null, false));
	}
	
	/**
	 *	Returns an id field for the extended property.
	 */
	public static Restriction.IdField extendedIdProperty(ExtendedPropertyInfo info)
	{
		return new FieldImpl(path(info), null, null, false);
	}
	
	/**
	 *	Negates a whole restriction with t:Not.
	 */
	public static Restriction isNot(Restriction restriction)
	{
		// expr rejects a restriction not built here, and null, with IllegalArgumentException.
		return new Node("Not").add(expr(restriction));
	}
	
	/**
	 *	Appends the search expression of the restriction to the t:Restriction (or m:Restriction) element.
	 */
	static void write(Restriction restriction, IXMLElement restrictionElement)
	{
		expr(restriction).write(restrictionElement);
	}
	
	private static Node expr(Restriction restriction)
	{
		// Only nodes built in this class can be written; anything else, and null, throws
		// IllegalArgumentException.
		if(restriction instanceof Node)
			return (Node) restriction;
		throw new IllegalArgumentException(restriction == null ? "The restriction is null"
				: "Not a restriction built by If: " + restriction.getClass().getName());
	}
	
	private static Node pathOf(Object field)
	{
		// A boolean field is unwrapped to its FieldImpl, so it can be compared by path like the
		// others.
		Object f = field instanceof Bool ? ((Bool) field).field : field;
		if(f instanceof FieldImpl)
			return ((FieldImpl) f).path;
		throw new IllegalArgumentException(field == null ? "The field is null"
				: "Not a field built by If: " + field.getClass().getName());
	}
	
	private static Node constant(Object value)
	{
		if(value == null)
			throw new IllegalArgumentException("A restriction value cannot be null");
		// Dates go through XmlUtil.formatDate; anything else by toString(), so an int gives its
		// decimal digits and a boolean "true" or "false".
		return new Node("Constant").set("Value", value instanceof Date ? XmlUtil.formatDate((Date) value, null) : value.toString());
	}
	
	/**
	 *	t:And or t:Or of the operands; an operand that is itself the same t:And or t:Or is flattened into it.
	 */
	private static Node logic(String name, Node... operands)
	{
		// Flattening keeps chains flat: a.and(b).and(c) gives one t:And with three children, not
		// nested t:And. An operand of the other kind stays nested, which keeps its grouping.
		Node logic = new Node(name);
		for(Node operand : operands)
			if(operand.name.equals(name))
				logic.children.addAll(operand.children);
			else
				logic.children.add(operand);
		return logic;
	}
	
	/**
	 *	t:FieldURI or t:IndexedFieldURI.
	 */
	private static Node path(ExchangeItemField field)
	{
		// No dictionary index gives t:FieldURI; an index gives t:IndexedFieldURI with that index
		// as FieldIndex.
		String index = field.getDictionaryIndex();
		Node path = new Node(index == null ? "FieldURI" : "IndexedFieldURI").set("FieldURI", field.toString());
		return index == null ? path : path.set("FieldIndex", index);
	}
	
	/**
	 *	t:ExtendedFieldURI, with the attributes the property has when the path is made.
	 */
	private static Node path(ExtendedPropertyInfo info)
	{
		// The type is checked first because PropertyType is always written last.
		if(info.getPropertyType() == null)
			throw new IllegalArgumentException("The extended property has no type");
		Node path = new Node("ExtendedFieldURI");
		String set = info.getPropertySet();
		String name = info.getPropertyName();
		// A tag wins over a property set. A set in GUID form, 8-4-4-4-12 hex digits, goes as
		// PropertySetId, any other as DistinguishedPropertySetId; a name wins over the numeric id.
		if(info.getPropertyTag() != null)
			path.set("PropertyTag", info.getPropertyTag());
		else if(set != null)
			path.set(set.matches("[0-9A-Fa-f]{8}(-[0-9A-Fa-f]{4}){3}-[0-9A-Fa-f]{12}") ? "PropertySetId" : "DistinguishedPropertySetId", set)
					.set(name != null ? "PropertyName" : "PropertyId", name != null ? name : Integer.toString(info.getPropertyId()));
		else
			throw new IllegalArgumentException("The extended property has neither a tag nor a property set");
		return path.set("PropertyType", info.getPropertyType().toString());
	}
	
	/**
	 *	An element of a search expression with its attributes and children; the ones handed out
	 *	are restrictions.
	 */
	private static class Node implements Restriction
	{
		final String name;
		final List<String> attributes;
		final List<Node> children;
		
		Node(String name)
		{
			// Attributes are kept as a flat list of name and value, in the order set() added them.
			this(name, new ArrayList<String>(), new ArrayList<Node>());
		}
		
		Node(String name, List<String> attributes, List<Node> children)
		{
			this.name = name;
			this.attributes = attributes;
			this.children = children;
		}
		
		Node set(String attribute, String value)
		{
			attributes.add(attribute);
			attributes.add(value);
			return this;
		}
		
		Node add(Node child)
		{
			children.add(child);
			return this;
		}
		
		void write(IXMLElement parent)
		{
			IXMLElement element = XmlUtil.addChild(parent, name);
			// Steps by two over the name and value pairs.
			for(int i = 0; i < attributes.size(); i += 2)
				element.setAttribute(attributes.get(i), attributes.get(i + 1));
			for(Node child : children)
				child.write(element);
		}
		
		/**
		 * The argument goes through expr, so it must be a restriction built here.
		 */
		public Restriction and(Restriction restriction)
		{
			return logic("And", this, expr(restriction));
		}
		
		public Restriction or(Restriction restriction)
		{
			return logic("Or", this, expr(restriction));
		}
	}
	
	/**
	 *	A field, possibly carrying the restriction built before it and the t:And or t:Or that joins
	 *	its next comparison to that restriction. It serves every kind but boolean; only is(String)
	 *	differs: a string field tests t:Contains, an id or enumeration field t:IsEqualTo.
	 */
	private static final class FieldImpl implements Restriction.StringField, Restriction.DateField,
			Restriction.IntegerField, Restriction.IdField, Restriction.EnumField
	{
		final Node path;
		private final Node left;
		private final String logic;
		private final boolean stringField;
		
		FieldImpl(Node path, Node left, String logic, boolean stringField)
		{
			this.path = path;
			this.left = left;
			this.logic = logic;
			this.stringField = stringField;
		}
		
		Node join(Node comparison)
		{
			return left == null ? comparison : logic(logic, left, comparison);
		}
		
		Node test(String name, Node operand)
		{
			// The comparison holds the path, then FieldURIOrConstant with the operand, in that
			// order.
			return new Node(name).add(path).add(new Node("FieldURIOrConstant").add(operand));
		}
		
		private Value result(Node comparison)
		{
			return new Value(this, join(comparison));
		}
		
		private Value compare(String name, Object value)
		{
			return result(test(name, constant(value)));
		}
		
		private Value contain(String mode, boolean exact, String value)
		{
			// t:Contains takes its constant directly, not inside FieldURIOrConstant.
			return result(new Node("Contains").set("ContainmentMode", mode)
					.set("ContainmentComparison", exact ? "Exact" : "IgnoreCase").add(path).add(constant(value)));
		}
		
		public Value exists()
		{
			return result(new Node("Exists").add(path));
		}
		
		public Value isSameAs(Restriction.StringField field)
		{
			// Compares two properties of the same item: the other field's path stands where a
			// constant would.
			return result(test("IsEqualTo", pathOf(field)));
		}
		
		public Value isNotSameAs(Restriction.StringField field)
		{
			return result(test("IsNotEqualTo", pathOf(field)));
		}
		
		public Value isSameAs(Restriction.DateField field)
		{
			return result(test("IsEqualTo", pathOf(field)));
		}
		
		public Value isNotSameAs(Restriction.DateField field)
		{
			return result(test("IsNotEqualTo", pathOf(field)));
		}
		
		public Value isSameAs(Restriction.IntegerField field)
		{
			return result(test("IsEqualTo", pathOf(field)));
		}
		
		public Value isNotSameAs(Restriction.IntegerField field)
		{
			return result(test("IsNotEqualTo", pathOf(field)));
		}
		
		public Value is(String value)
		{
			// A string field matches the whole string ignoring case; an id or enumeration field
			// must be equal.
			return stringField ? contain("FullString", false, value) : compare("IsEqualTo", value);
		}
		
		public Value isExactly(String value)
		{
			return contain("FullString", true, value);
		}
		
		public Value contains(String value)
		{
			return contain("Substring", false, value);
		}
		
		public Value containsExactly(String value)
		{
			return contain("Substring", true, value);
		}
		
		public Value startsWith(String value)
		{
			return contain("Prefixed", false, value);
		}
		
		public Value startsWithExactly(String value)
		{
			return contain("Prefixed", true, value);
		}
		
		public Value containsWordPrefixedWith(String value)
		{
			return contain("PrefixOnWords", false, value);
		}
		
		public Value containsWordPrefixedWithExactly(String value)
		{
			return contain("PrefixOnWords", true, value);
		}
		
		public Value is(Enum<?> value)
		{
			return compare("IsEqualTo", value);
		}
		
		public Value is(Date value)
		{
			return compare("IsEqualTo", value);
		}
		
		public Value isNot(Date value)
		{
			return compare("IsNotEqualTo", value);
		}
		
		public Value isAfter(Date value)
		{
			return compare("IsGreaterThan", value);
		}
		
		public Value isAfterOrEqualTo(Date value)
		{
			return compare("IsGreaterThanOrEqualTo", value);
		}
		
		public Value isBefore(Date value)
		{
			return compare("IsLessThan", value);
		}
		
		public Value isBeforeOrEqualTo(Date value)
		{
			return compare("IsLessThanOrEqualTo", value);
		}
		
		public Value is(int value)
		{
			return compare("IsEqualTo", value);
		}
		
		public Value isNot(int value)
		{
			return compare("IsNotEqualTo", value);
		}
		
		public Value isGreaterThan(int value)
		{
			return compare("IsGreaterThan", value);
		}
		
		public Value isGreaterThanOrEqualTo(int value)
		{
			return compare("IsGreaterThanOrEqualTo", value);
		}
		
		public Value isLessThan(int value)
		{
			return compare("IsLessThan", value);
		}
		
		public Value isLessThanOrEqualTo(int value)
		{
			return compare("IsLessThanOrEqualTo", value);
		}
		
		/**
		 * For example, after a pending and(), isInRange(1, 5) flattens to one t:And of the earlier
		 * restriction, >= 1 and <= 5; after a pending or() it gives t:Or of the earlier
		 * restriction and the range's own t:And.
		 */
		public Value isInRange(int minValue, int maxValue)
		{
			// The pending join applies to the whole range, not to its lower bound alone.
			return result(logic("And", test("IsGreaterThanOrEqualTo", constant(minValue)),
					test("IsLessThanOrEqualTo", constant(maxValue))));
		}
	}
	
	/**
	 *	A restricted value: the expression built so far on a field of any kind but boolean, whose
	 *	element it takes over.
	 */
	private static final class Value extends Node implements Restriction.RestrictedString, Restriction.RestrictedDate,
			Restriction.RestrictedInteger, Restriction.RestrictedId, Restriction.RestrictedEnum
	{
		private final FieldImpl field;
		
		Value(FieldImpl field, Node expr)
		{
			// The value shares the expression's attribute and child lists, so it writes as that
			// expression itself.
			super(expr.name, expr.attributes, expr.children);
			this.field = field;
		}
		
		public FieldImpl and()
		{
			// The new field keeps this value as its left side; its next comparison gives t:And of
			// this value and that comparison.
			return new FieldImpl(field.path, this, "And", field.stringField);
		}
		
		public FieldImpl or()
		{
			return new FieldImpl(field.path, this, "Or", field.stringField);
		}
	}
	
	/**
	 *	A boolean field, which written as a restriction means "is true" (joined to the restriction
	 *	before it, if any), or a restricted value built on one.
	 */
	private static final class Bool extends Node implements Restriction.BooleanField
	{
		final FieldImpl field;
		
		Bool(FieldImpl field)
		{
			// The implicit "is true" test is joined to the pending left restriction, so a bare
			// b1.and(b2) means both are true.
			this(field, field.join(field.test("IsEqualTo", constant("true"))));
		}
		
		private Bool(FieldImpl field, Node expr)
		{
			super(expr.name, expr.attributes, expr.children);
			this.field = field;
		}
		
		private Bool result(Node comparison)
		{
			return new Bool(field, field.join(comparison));
		}
		
		public Bool and()
		{
			// The new Bool writes as this restriction and "is true" until a comparison is made on
			// it; result() joins that comparison to this restriction, not to the implicit test, so
			// the test is dropped.
			return new Bool(new FieldImpl(field.path, this, "And", false));
		}
		
		public Bool or()
		{
			return new Bool(new FieldImpl(field.path, this, "Or", false));
		}
		
		public Bool exists()
		{
			return result(new Node("Exists").add(field.path));
		}
		
		public Bool isSameAs(Restriction.BooleanField one)
		{
			return result(field.test("IsEqualTo", pathOf(one)));
		}
		
		public Bool isNotSameAs(Restriction.BooleanField one)
		{
			return result(field.test("IsNotEqualTo", pathOf(one)));
		}
		
		public Bool is(boolean value)
		{
			return result(field.test("IsEqualTo", constant(value)));
		}
		
		public Bool isNot(boolean value)
		{
			return result(field.test("IsNotEqualTo", constant(value)));
		}
		
		public Bool isTrue()
		{
			return is(true);
		}
		
		public Bool isFalse()
		{
			return is(false);
		}
	}

}
