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
	 *
	 *	@param	field	the item field to compare.
	 *	@return	a field to build a restriction on.
	 */
	public static Restriction.StringField stringField(ExchangeItemField field)
	{
		return new StringFieldImpl(new Path(field), null, null);
	}
	
	/**
	 *	Returns a date field for the item field.
	 *
	 *	@param	field	the item field to compare.
	 *	@return	a field to build a restriction on.
	 */
	public static Restriction.DateField dateField(ExchangeItemField field)
	{
		return new DateFieldImpl(new Path(field), null, null);
	}
	
	/**
	 *	Returns an integer field for the item field.
	 *
	 *	@param	field	the item field to compare.
	 *	@return	a field to build a restriction on.
	 */
	public static Restriction.IntegerField integerField(ExchangeItemField field)
	{
		return new IntegerFieldImpl(new Path(field), null, null);
	}
	
	/**
	 *	Returns a boolean field for the item field; used as a restriction itself, it means "is true".
	 *
	 *	@param	field	the item field to compare.
	 *	@return	a field to build a restriction on.
	 */
	public static Restriction.BooleanField booleanField(ExchangeItemField field)
	{
		return new BooleanFieldImpl(new FieldBase(new Path(field), null, null));
	}
	
	/**
	 *	Returns an enumeration field for the item field; values are compared by their toString() text.
	 *
	 *	@param	field	the item field to compare.
	 *	@return	a field to build a restriction on.
	 */
	public static Restriction.EnumField enumField(ExchangeItemField field)
	{
		return new EnumFieldImpl(new Path(field), null, null);
	}
	
	/**
	 *	Returns an id field for the item field.
	 *
	 *	@param	field	the item field to compare.
	 *	@return	a field to build a restriction on.
	 */
	public static Restriction.IdField idField(ExchangeItemField field)
	{
		return new IdFieldImpl(new Path(field), null, null);
	}
	
	/**
	 *	Returns an id field for the extended MAPI property of type Binary with the tag.
	 *
	 *	@param	propertyTag	the property tag, such as "0x0FFF".
	 *	@return	a field to build a restriction on.
	 */
	public static Restriction.IdField binaryField(String propertyTag)
	{
		return new IdFieldImpl(new Path(new ExtendedPropertyInfo(ExtendedPropertyType.Binary, propertyTag)), null, null);
	}
	
	/**
	 *	Returns a string field for the extended property.
	 *
	 *	@param	info	names the extended property.
	 *	@return	a field to build a restriction on.
	 */
	public static Restriction.StringField extendedStringProperty(ExtendedPropertyInfo info)
	{
		return new StringFieldImpl(new Path(info), null, null);
	}
	
	/**
	 *	Returns a date field for the extended property.
	 *
	 *	@param	info	names the extended property.
	 *	@return	a field to build a restriction on.
	 */
	public static Restriction.DateField extendedDateProperty(ExtendedPropertyInfo info)
	{
		return new DateFieldImpl(new Path(info), null, null);
	}
	
	/**
	 *	Returns an integer field for the extended property.
	 *
	 *	@param	info	names the extended property.
	 *	@return	a field to build a restriction on.
	 */
	public static Restriction.IntegerField extendedIntegerProperty(ExtendedPropertyInfo info)
	{
		return new IntegerFieldImpl(new Path(info), null, null);
	}
	
	/**
	 *	Returns a boolean field for the extended property; used as a restriction itself, it means "is true".
	 *
	 *	@param	info	names the extended property.
	 *	@return	a field to build a restriction on.
	 */
	public static Restriction.BooleanField extendedBooleanProperty(ExtendedPropertyInfo info)
	{
		return new BooleanFieldImpl(new FieldBase(new Path(info), null, null));
	}
	
	/**
	 *	Returns an id field for the extended property.
	 *
	 *	@param	info	names the extended property.
	 *	@return	a field to build a restriction on.
	 */
	public static Restriction.IdField extendedIdProperty(ExtendedPropertyInfo info)
	{
		return new IdFieldImpl(new Path(info), null, null);
	}
	
	/**
	 *	Negates a whole restriction.
	 *
	 *	@param	restriction	the restriction to negate.
	 *	@return	the t:Not restriction.
	 */
	public static Restriction isNot(Restriction restriction)
	{
		return new Logic("Not", expr(restriction));
	}
	
	/**
	 *	Appends the search expression of the restriction as the child of the t:Restriction (or
	 *	m:Restriction) element.
	 */
	static void write(Restriction restriction, IXMLElement restrictionElement)
	{
		expr(restriction).write(restrictionElement);
	}
	
	private static Expr expr(Restriction restriction)
	{
		if(restriction instanceof Expr)
			return (Expr) restriction;
		throw new IllegalArgumentException(restriction == null ? "The restriction is null"
				: "Not a restriction built by If: " + restriction.getClass().getName());
	}
	
	private static Path pathOf(Object field)
	{
		if(field instanceof FieldBase)
			return ((FieldBase) field).path;
		if(field instanceof BooleanFieldImpl)
			return ((BooleanFieldImpl) field).field.path;
		throw new IllegalArgumentException(field == null ? "The field is null"
				: "Not a field built by If: " + field.getClass().getName());
	}
	
	private static String value(Object value)
	{
		if(value == null)
			throw new IllegalArgumentException("A restriction value cannot be null");
		return value instanceof Date ? XmlUtil.formatDate((Date) value, null) : value.toString();
	}
	
	/**
	 *	The path of a property: t:FieldURI, t:IndexedFieldURI or t:ExtendedFieldURI with its
	 *	attributes, taken when the path is made.
	 */
	private static final class Path
	{
		private final String elementName;
		private final List<String> attributes = new ArrayList<String>();
		
		Path(ExchangeItemField field)
		{
			attributes.add("FieldURI");
			attributes.add(field.toString());
			if(field.getDictionaryIndex() == null)
				elementName = "FieldURI";
			else
			{
				elementName = "IndexedFieldURI";
				attributes.add("FieldIndex");
				attributes.add(field.getDictionaryIndex());
			}
		}
		
		Path(ExtendedPropertyInfo info)
		{
			elementName = "ExtendedFieldURI";
			if(info.getPropertyType() == null)
				throw new IllegalArgumentException("The extended property has no type");
			if(info.getPropertyTag() != null)
			{
				attributes.add("PropertyTag");
				attributes.add(info.getPropertyTag());
			}
			else if(info.getPropertySet() != null)
			{
				String set = info.getPropertySet();
				attributes.add(set.matches("[0-9A-Fa-f]{8}(-[0-9A-Fa-f]{4}){3}-[0-9A-Fa-f]{12}")
						? "PropertySetId" : "DistinguishedPropertySetId");
				attributes.add(set);
				attributes.add(info.getPropertyName() != null ? "PropertyName" : "PropertyId");
				attributes.add(info.getPropertyName() != null ? info.getPropertyName() : Integer.toString(info.getPropertyId()));
			}
			else
				throw new IllegalArgumentException("The extended property has neither a tag nor a property set");
			attributes.add("PropertyType");
			attributes.add(info.getPropertyType().toString());
		}
		
		void write(IXMLElement parent)
		{
			IXMLElement element = XmlUtil.addChild(parent, elementName);
			for(int i = 0; i < attributes.size(); i += 2)
				element.setAttribute(attributes.get(i), attributes.get(i + 1));
		}
	}
	
	/**
	 *	A search expression.
	 */
	private abstract static class Expr implements Restriction
	{
		/**
		 *	Appends the expression as a child of the parent.
		 */
		abstract void write(IXMLElement parent);
		
		/**
		 *	Returns the expression that is written, looking through wrappers.
		 */
		Expr unwrap()
		{
			return this;
		}
		
		public Restriction and(Restriction restriction)
		{
			return new Logic("And", this, expr(restriction));
		}
		
		public Restriction or(Restriction restriction)
		{
			return new Logic("Or", this, expr(restriction));
		}
	}
	
	/**
	 *	t:Not, t:And or t:Or; an operand that is itself the same t:And or t:Or is flattened into it.
	 */
	private static final class Logic extends Expr
	{
		private final String name;
		private final List<Expr> operands = new ArrayList<Expr>();
		
		Logic(String name, Expr... exprs)
		{
			this.name = name;
			for(Expr e : exprs)
			{
				Expr inner = e.unwrap();
				if(!name.equals("Not") && inner instanceof Logic && ((Logic) inner).name.equals(name))
					operands.addAll(((Logic) inner).operands);
				else
					operands.add(e);
			}
		}
		
		void write(IXMLElement parent)
		{
			IXMLElement element = XmlUtil.addChild(parent, name);
			for(Expr e : operands)
				e.write(element);
		}
	}
	
	/**
	 *	t:Exists.
	 */
	private static final class Exists extends Expr
	{
		private final Path path;
		
		Exists(Path path)
		{
			this.path = path;
		}
		
		void write(IXMLElement parent)
		{
			path.write(XmlUtil.addChild(parent, "Exists"));
		}
	}
	
	/**
	 *	A two-operand comparison (t:IsEqualTo ...) of a path with a constant or with another path.
	 */
	private static final class Compare extends Expr
	{
		private final String name;
		private final Path path;
		private final String constant;
		private final Path other;
		
		Compare(String name, Path path, String constant, Path other)
		{
			this.name = name;
			this.path = path;
			this.constant = constant;
			this.other = other;
		}
		
		void write(IXMLElement parent)
		{
			IXMLElement element = XmlUtil.addChild(parent, name);
			path.write(element);
			IXMLElement operand = XmlUtil.addChild(element, "FieldURIOrConstant");
			if(other != null)
				other.write(operand);
			else
				XmlUtil.addChild(operand, "Constant").setAttribute("Value", constant);
		}
	}
	
	/**
	 *	t:Contains with its containment mode and comparison.
	 */
	private static final class Contains extends Expr
	{
		private final Path path;
		private final String mode;
		private final String comparison;
		private final String constant;
		
		Contains(Path path, String mode, boolean exact, String constant)
		{
			this.path = path;
			this.mode = mode;
			this.comparison = exact ? "Exact" : "IgnoreCase";
			this.constant = value(constant);
		}
		
		void write(IXMLElement parent)
		{
			IXMLElement element = XmlUtil.addChild(parent, "Contains");
			element.setAttribute("ContainmentMode", mode);
			element.setAttribute("ContainmentComparison", comparison);
			path.write(element);
			XmlUtil.addChild(element, "Constant").setAttribute("Value", constant);
		}
	}
	
	/**
	 *	A field, possibly carrying the restriction built before it and the t:And or t:Or that joins
	 *	its next comparison to that restriction.
	 */
	private static class FieldBase
	{
		final Path path;
		private final Expr left;
		private final String logic;
		
		FieldBase(Path path, Expr left, String logic)
		{
			this.path = path;
			this.left = left;
			this.logic = logic;
		}
		
		/**
		 *	Joins the comparison to the restriction built before this field, if any.
		 */
		Expr join(Expr comparison)
		{
			return left == null ? comparison : new Logic(logic, left, comparison);
		}
		
		Expr existence()
		{
			return join(new Exists(path));
		}
		
		Expr compare(String name, Object constant)
		{
			return join(new Compare(name, path, value(constant), null));
		}
		
		Expr compareWith(String name, Object field)
		{
			return join(new Compare(name, path, null, pathOf(field)));
		}
		
		Expr containment(String mode, boolean exact, String constant)
		{
			return join(new Contains(path, mode, exact, constant));
		}
	}
	
	/**
	 *	A restricted value: the expression built so far on a field.
	 */
	private abstract static class Result extends Expr
	{
		final Path path;
		private final Expr expr;
		
		Result(Path path, Expr expr)
		{
			this.path = path;
			this.expr = expr;
		}
		
		void write(IXMLElement parent)
		{
			expr.write(parent);
		}
		
		Expr unwrap()
		{
			return expr.unwrap();
		}
	}
	
	private static final class StringFieldImpl extends FieldBase implements Restriction.StringField
	{
		StringFieldImpl(Path path, Expr left, String logic)
		{
			super(path, left, logic);
		}
		
		private Restriction.RestrictedString result(Expr expr)
		{
			return new RestrictedStringImpl(path, expr);
		}
		
		public Restriction.RestrictedString exists()
		{
			return result(existence());
		}
		
		public Restriction.RestrictedString isSameAs(Restriction.StringField field)
		{
			return result(compareWith("IsEqualTo", field));
		}
		
		public Restriction.RestrictedString isNotSameAs(Restriction.StringField field)
		{
			return result(compareWith("IsNotEqualTo", field));
		}
		
		public Restriction.RestrictedString is(String stringValue)
		{
			return result(containment("FullString", false, stringValue));
		}
		
		public Restriction.RestrictedString isExactly(String stringValue)
		{
			return result(containment("FullString", true, stringValue));
		}
		
		public Restriction.RestrictedString contains(String stringValue)
		{
			return result(containment("Substring", false, stringValue));
		}
		
		public Restriction.RestrictedString containsExactly(String stringValue)
		{
			return result(containment("Substring", true, stringValue));
		}
		
		public Restriction.RestrictedString startsWith(String stringValue)
		{
			return result(containment("Prefixed", false, stringValue));
		}
		
		public Restriction.RestrictedString startsWithExactly(String stringValue)
		{
			return result(containment("Prefixed", true, stringValue));
		}
		
		public Restriction.RestrictedString containsWordPrefixedWith(String stringValue)
		{
			return result(containment("PrefixOnWords", false, stringValue));
		}
		
		public Restriction.RestrictedString containsWordPrefixedWithExactly(String stringValue)
		{
			return result(containment("PrefixOnWords", true, stringValue));
		}
	}
	
	private static final class RestrictedStringImpl extends Result implements Restriction.RestrictedString
	{
		RestrictedStringImpl(Path path, Expr expr)
		{
			super(path, expr);
		}
		
		public Restriction.StringField and()
		{
			return new StringFieldImpl(path, this, "And");
		}
		
		public Restriction.StringField or()
		{
			return new StringFieldImpl(path, this, "Or");
		}
	}
	
	private static final class DateFieldImpl extends FieldBase implements Restriction.DateField
	{
		DateFieldImpl(Path path, Expr left, String logic)
		{
			super(path, left, logic);
		}
		
		private Restriction.RestrictedDate result(Expr expr)
		{
			return new RestrictedDateImpl(path, expr);
		}
		
		public Restriction.RestrictedDate exists()
		{
			return result(existence());
		}
		
		public Restriction.RestrictedDate isSameAs(Restriction.DateField field)
		{
			return result(compareWith("IsEqualTo", field));
		}
		
		public Restriction.RestrictedDate isNotSameAs(Restriction.DateField field)
		{
			return result(compareWith("IsNotEqualTo", field));
		}
		
		public Restriction.RestrictedDate is(Date value)
		{
			return result(compare("IsEqualTo", value));
		}
		
		public Restriction.RestrictedDate isNot(Date value)
		{
			return result(compare("IsNotEqualTo", value));
		}
		
		public Restriction.RestrictedDate isAfter(Date value)
		{
			return result(compare("IsGreaterThan", value));
		}
		
		public Restriction.RestrictedDate isAfterOrEqualTo(Date value)
		{
			return result(compare("IsGreaterThanOrEqualTo", value));
		}
		
		public Restriction.RestrictedDate isBefore(Date value)
		{
			return result(compare("IsLessThan", value));
		}
		
		public Restriction.RestrictedDate isBeforeOrEqualTo(Date value)
		{
			return result(compare("IsLessThanOrEqualTo", value));
		}
	}
	
	private static final class RestrictedDateImpl extends Result implements Restriction.RestrictedDate
	{
		RestrictedDateImpl(Path path, Expr expr)
		{
			super(path, expr);
		}
		
		public Restriction.DateField and()
		{
			return new DateFieldImpl(path, this, "And");
		}
		
		public Restriction.DateField or()
		{
			return new DateFieldImpl(path, this, "Or");
		}
	}
	
	private static final class IntegerFieldImpl extends FieldBase implements Restriction.IntegerField
	{
		IntegerFieldImpl(Path path, Expr left, String logic)
		{
			super(path, left, logic);
		}
		
		private Restriction.RestrictedInteger result(Expr expr)
		{
			return new RestrictedIntegerImpl(path, expr);
		}
		
		public Restriction.RestrictedInteger exists()
		{
			return result(existence());
		}
		
		public Restriction.RestrictedInteger isSameAs(Restriction.IntegerField one)
		{
			return result(compareWith("IsEqualTo", one));
		}
		
		public Restriction.RestrictedInteger isNotSameAs(Restriction.IntegerField one)
		{
			return result(compareWith("IsNotEqualTo", one));
		}
		
		public Restriction.RestrictedInteger is(int value)
		{
			return result(compare("IsEqualTo", value));
		}
		
		public Restriction.RestrictedInteger isNot(int value)
		{
			return result(compare("IsNotEqualTo", value));
		}
		
		public Restriction.RestrictedInteger isGreaterThan(int value)
		{
			return result(compare("IsGreaterThan", value));
		}
		
		public Restriction.RestrictedInteger isGreaterThanOrEqualTo(int value)
		{
			return result(compare("IsGreaterThanOrEqualTo", value));
		}
		
		public Restriction.RestrictedInteger isLessThan(int value)
		{
			return result(compare("IsLessThan", value));
		}
		
		public Restriction.RestrictedInteger isLessThanOrEqualTo(int value)
		{
			return result(compare("IsLessThanOrEqualTo", value));
		}
		
		public Restriction.RestrictedInteger isInRange(int minValue, int maxValue)
		{
			// The pending join applies to the whole range, not to its lower bound alone.
			Expr range = new Logic("And", new Compare("IsGreaterThanOrEqualTo", path, value(minValue), null),
					new Compare("IsLessThanOrEqualTo", path, value(maxValue), null));
			return result(join(range));
		}
	}
	
	private static final class RestrictedIntegerImpl extends Result implements Restriction.RestrictedInteger
	{
		RestrictedIntegerImpl(Path path, Expr expr)
		{
			super(path, expr);
		}
		
		public Restriction.IntegerField and()
		{
			return new IntegerFieldImpl(path, this, "And");
		}
		
		public Restriction.IntegerField or()
		{
			return new IntegerFieldImpl(path, this, "Or");
		}
	}
	
	/**
	 *	A boolean field; written as a restriction it means "is true" (joined to the restriction
	 *	before it, if any).
	 */
	private static final class BooleanFieldImpl extends Expr implements Restriction.BooleanField
	{
		final FieldBase field;
		private final Expr self;
		
		BooleanFieldImpl(FieldBase field)
		{
			this.field = field;
			this.self = field.compare("IsEqualTo", "true");
		}
		
		private Restriction.RestrictedBoolean result(Expr expr)
		{
			return new RestrictedBooleanImpl(field.path, expr);
		}
		
		void write(IXMLElement parent)
		{
			self.write(parent);
		}
		
		Expr unwrap()
		{
			return self.unwrap();
		}
		
		public Restriction.BooleanField and()
		{
			return new BooleanFieldImpl(new FieldBase(field.path, this, "And"));
		}
		
		public Restriction.BooleanField or()
		{
			return new BooleanFieldImpl(new FieldBase(field.path, this, "Or"));
		}
		
		public Restriction.RestrictedBoolean exists()
		{
			return result(field.existence());
		}
		
		public Restriction.RestrictedBoolean isSameAs(Restriction.BooleanField one)
		{
			return result(field.compareWith("IsEqualTo", one));
		}
		
		public Restriction.RestrictedBoolean isNotSameAs(Restriction.BooleanField one)
		{
			return result(field.compareWith("IsNotEqualTo", one));
		}
		
		public Restriction.RestrictedBoolean is(boolean value)
		{
			return result(field.compare("IsEqualTo", value));
		}
		
		public Restriction.RestrictedBoolean isNot(boolean value)
		{
			return result(field.compare("IsNotEqualTo", value));
		}
		
		public Restriction.RestrictedBoolean isTrue()
		{
			return is(true);
		}
		
		public Restriction.RestrictedBoolean isFalse()
		{
			return is(false);
		}
	}
	
	private static final class RestrictedBooleanImpl extends Result implements Restriction.RestrictedBoolean
	{
		RestrictedBooleanImpl(Path path, Expr expr)
		{
			super(path, expr);
		}
		
		public Restriction.BooleanField and()
		{
			return new BooleanFieldImpl(new FieldBase(path, this, "And"));
		}
		
		public Restriction.BooleanField or()
		{
			return new BooleanFieldImpl(new FieldBase(path, this, "Or"));
		}
	}
	
	private static final class IdFieldImpl extends FieldBase implements Restriction.IdField
	{
		IdFieldImpl(Path path, Expr left, String logic)
		{
			super(path, left, logic);
		}
		
		private Restriction.RestrictedId result(Expr expr)
		{
			return new RestrictedIdImpl(path, expr);
		}
		
		public Restriction.RestrictedId exists()
		{
			return result(existence());
		}
		
		public Restriction.RestrictedId isSameAs(Restriction.StringField field)
		{
			return result(compareWith("IsEqualTo", field));
		}
		
		public Restriction.RestrictedId isNotSameAs(Restriction.StringField field)
		{
			return result(compareWith("IsNotEqualTo", field));
		}
		
		public Restriction.RestrictedId is(String value)
		{
			return result(compare("IsEqualTo", value));
		}
	}
	
	private static final class RestrictedIdImpl extends Result implements Restriction.RestrictedId
	{
		RestrictedIdImpl(Path path, Expr expr)
		{
			super(path, expr);
		}
		
		public Restriction.IdField and()
		{
			return new IdFieldImpl(path, this, "And");
		}
		
		public Restriction.IdField or()
		{
			return new IdFieldImpl(path, this, "Or");
		}
	}
	
	private static final class EnumFieldImpl extends FieldBase implements Restriction.EnumField
	{
		EnumFieldImpl(Path path, Expr left, String logic)
		{
			super(path, left, logic);
		}
		
		private Restriction.RestrictedEnum result(Expr expr)
		{
			return new RestrictedEnumImpl(path, expr);
		}
		
		public Restriction.RestrictedEnum exists()
		{
			return result(existence());
		}
		
		public Restriction.RestrictedEnum isSameAs(Restriction.StringField field)
		{
			return result(compareWith("IsEqualTo", field));
		}
		
		public Restriction.RestrictedEnum isNotSameAs(Restriction.StringField field)
		{
			return result(compareWith("IsNotEqualTo", field));
		}
		
		public Restriction.RestrictedEnum is(Enum<?> value)
		{
			return result(compare("IsEqualTo", value));
		}
		
		public Restriction.RestrictedEnum is(String value)
		{
			return result(compare("IsEqualTo", value));
		}
	}
	
	private static final class RestrictedEnumImpl extends Result implements Restriction.RestrictedEnum
	{
		RestrictedEnumImpl(Path path, Expr expr)
		{
			super(path, expr);
		}
		
		public Restriction.EnumField and()
		{
			return new EnumFieldImpl(path, this, "And");
		}
		
		public Restriction.EnumField or()
		{
			return new EnumFieldImpl(path, this, "Or");
		}
	}

}
