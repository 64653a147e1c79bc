package com.garrelio.exchange.search;

import java.util.Date;

/**
 * A Restriction interface. This interface is in place to create a fluent
 * interface upon restrictions.
 * <p>
 * See the inheriting interfaces for details on how to use this interface.
 * </p>
 */
public interface Restriction {
  /**
   * Creates a new restriction where this and the specified restriction must
   * apply.
   *
   * @param restriction The restriction for and.
   * @return A new restriction.
   */
  Restriction and(final Restriction restriction);

  /**
   * Creates a new restriction where this or the specified restriction must
   * apply.
   *
   * @param restriction The restriction for Or.
   * @return A new restriction.
   */
  Restriction or(final Restriction restriction);

  /**
   * Tag for restricted fields.
   */
  interface Field {
  }

  /**
   * Fluent interface to allow restrictions to be combined using
   * {@link #and(Restriction)} or {@link #or(Restriction)}.
   */
  interface RestrictedValue extends Restriction {
  }

  /**
   * Fluent interface to allow restriced fields to be combined using
   * {@link #and()} or {@link #or()}.
   */
  interface RestrictedString extends RestrictedValue {
    /**
     * Combines this restriction with another restriction using the AND boolean
     * comparison.
     *
     * @return A restricted field to make the second restriction against.
     */
    StringField and();

    /**
     * Combines this restriction with another restriction using the OR boolean
     * comparison.
     *
     * @return A restricted field to make the second restriction against.
     */
    StringField or();
  }

  /**
   * Defines methods for restricting fields to match date values.
   */
  interface DateField extends Field {
    /**
     * Creates a restriction that returns all objects where the DateField exists
     *
     * @return A restricted value.
     */
    RestrictedDate exists();

    /**
     * Creates a restriction that returns all objects where the DateField matches
     * the value of the specified DateField.
     *
     * @param field
     * @return A restricted value.
     */
    RestrictedDate isSameAs(final DateField field);

    /**
     * Creates a restriction that returns all objects where the DateField does
     * not match the value of the specified DateField.
     *
     * @param field
     * @return A restricted value.
     */
    RestrictedDate isNotSameAs(final DateField field);

    /**
     * Creates a restriction that returns all objects where the DateField is the
     * same as the specified value.
     *
     * @param value The date to compare against.
     * @return A restricted value.
     */
    RestrictedDate is(final Date value);

    /**
     * Creates a restriction that returns all objects where the DateField is not
     * the same as the specified value.
     *
     * @param value The date to compare against.
     * @return A restricted value.
     */
    RestrictedDate isNot(final Date value);

    /**
     * Creates a restriction that returns all objects where the DateField is
     * after the specified value.
     *
     * @param value The date to compare against.
     * @return A restricted value.
     */
    RestrictedDate isAfter(final Date value);

    /**
     * Creates a restriction that returns all objects where the DateField is
     * after, or equal to, the specified value.
     *
     * @param value The date to compare against.
     * @return A restricted value.
     */
    RestrictedDate isAfterOrEqualTo(final Date value);

    /**
     * Creates a restriction that returns all objects where the DateField is
     * before the specified value.
     *
     * @param value The date to compare against.
     * @return A restricted value.
     */
    RestrictedDate isBefore(final Date value);

    /**
     * Creates a restriction that returns all objects where the DateField is
     * before, or equal to, the specified value.
     *
     * @param value The date to compare against.
     * @return A restricted value.
     */
    RestrictedDate isBeforeOrEqualTo(final Date value);
  }

  /**
   * Fluent interface to allow restricted fields to be combined using
   * {@link #and()} or {@link #or()}.
   */
  interface RestrictedDate extends RestrictedValue {
    /**
     * Combines this restriction with another restriction using the AND boolean
     * comparison.
     *
     * @return A restricted field to make the second restriction against.
     */
    DateField and();

    /**
     * Combines this restriction with another restriction using the OR boolean
     * comparison.
     *
     * @return A restricted field to make the second restriction against.
     */
    DateField or();
  }

  /**
   * Defines methods for restricting fields to match string values.
   */
  interface StringField extends Field {
    /**
     * Creates a restriction that returns all objects where the StringField
     * exists
     *
     * @return A restricted value.
     */
    RestrictedString exists();

    /**
     * Creates a restriction that returns all objects where the StringField
     * matches the value of the specified StringField.
     *
     * @param field
     * @return A restricted value.
     */
    RestrictedString isSameAs(final StringField field);

    /**
     * Creates a restriction that returns all objects where the StringField does
     * not match the value of the specified StringField.
     *
     * @param field
     * @return A restricted value.
     */
    RestrictedString isNotSameAs(final StringField field);

    /**
     * Creates a restriction that returns all objects where the StringField
     * matches a value of the specified stringValue.
     *
     * @param stringValue The string to compare against.
     * @return A restricted value.
     */
    RestrictedString is(final String stringValue);

    /**
     * Do the same thing as is(), but do not ignore case.
     *
     * @param stringValue value to match exactly
     * @return restriction on the string
     */
    RestrictedString isExactly(String stringValue);

    /**
     * Creates a restriction that returns all objects where the StringField
     * contains the specified stringValue.
     *
     * @param stringValue The string to compare against.
     * @return A restricted value.
     */
    RestrictedString contains(final String stringValue);

    /**
     * Do the same thing as contains(), but do not ignore case.
     *
     * @param stringValue value to match exactly
     * @return restriction on the string
     */
    RestrictedString containsExactly(String stringValue);

    /**
     * Creates a restriction that returns all objects where the StringField
     * starts, but does not necessarily end with the specified stringValue.
     *
     * @param stringValue The string to compare against.
     * @return A restricted value.
     */
    RestrictedString startsWith(final String stringValue);

    /**
     * Do the same thing as startsWith(), but do not ignore case.
     *
     * @param stringValue value to match exactly
     * @return restriction on the string
     */
    RestrictedString startsWithExactly(String stringValue);

    /**
     * Creates a restriction that returns all objects where the StringField
     * contains a word starting with the specified stringValue.
     *
     * @param stringValue The string to compare against.
     * @return A restricted value.
     */
    RestrictedString containsWordPrefixedWith(final String stringValue);

    /**
     * Do the same thing as containsWordPrefixedWith(), but do not ignore case.
     *
     * @param stringValue value to match exactly
     * @return restriction on the string
     */
    RestrictedString containsWordPrefixedWithExactly(String stringValue);
  }

  /**
   * Fluent interface to allow restricted boolean fields to be combined using
   * {@link #and()} or {@link #or()}.
   */
  interface RestrictedBoolean extends RestrictedValue {
    /**
     * Combines this restriction with another restriction using the AND boolean
     * comparison.
     *
     * @return A restricted field to make the second restriction against.
     */
    BooleanField and();

    /**
     * Combines this restriction with another restriction using the OR boolean
     * comparison.
     *
     * @return A restricted field to make the second restriction against.
     */
    BooleanField or();
  }

  /**
   * Defines methods for restricting fields to match integer values.
   */
  interface IntegerField extends Field {
    /**
     * Creates a restriction that returns all objects where the IntegerField
     * returns a value.
     *
     * @return A restricted value.
     */
    RestrictedInteger exists();

    /**
     * Creates a restriction that returns all objects where the IntegerField
     * matches the value of the specified one.
     *
     * @param one The second IntegerField to use for comparison.
     * @return A restricted value.
     */
    RestrictedInteger isSameAs(final IntegerField one);

    /**
     * Creates a restriction that returns all objects where the IntegerField does
     * not match the value of the specified one.
     *
     * @param one The second IntegerField to use for comparison.
     * @return A restricted value.
     */
    RestrictedInteger isNotSameAs(final IntegerField one);

    /**
     * Creates a restriction that returns all objects where the IntegerField is
     * the same as the specified value.
     *
     * @param value The value to use for comparison.
     * @return A restricted value.
     */
    RestrictedInteger is(final int value);

    /**
     * Creates a restriction that returns all objects where the IntegerField is
     * not the value of the specified one.
     *
     * @param value The value to use for comparison.
     * @return A restricted value.
     */
    RestrictedInteger isNot(final int value);

    /**
     * Creates a restriction that returns all objects where the IntegerField is
     * greater than the specified value.
     *
     * @param value The value to use for comparison.
     * @return A restricted value.
     */
    RestrictedInteger isGreaterThan(final int value);

    /**
     * Creates a restriction that returns all objects where the IntegerField is
     * greater than or equal to the specified value.
     *
     * @param value The value to use for comparison.
     * @return A restricted value.
     */
    RestrictedInteger isGreaterThanOrEqualTo(final int value);

    /**
     * Creates a restriction that returns all objects where the IntegerField is
     * less than the specified value.
     *
     * @param value The value to use for comparison.
     * @return A restricted value.
     */
    RestrictedInteger isLessThan(final int value);

    /**
     * Creates a restriction that returns all objects where the IntegerField is
     * less then or equal to the specified value.
     *
     * @param value The value to use for comparison.
     * @return A restricted value.
     */
    RestrictedInteger isLessThanOrEqualTo(final int value);

    /**
     * Creates a restriction that returns all objects where the IntegerField is in
     * the specified range.
     *
     * @param minValue Minimum value for the range.
     * @param maxValue Maximum value for the range.
     * @return A restricted value.
     */
    RestrictedInteger isInRange(final int minValue, final int maxValue);
  }

  /**
   * Fluent interface to allow restricted integer fields to be combined using
   * {@link #and()} or {@link #or()}.
   */
  interface RestrictedInteger extends RestrictedValue {
    /**
     * Combines this restriction with another restriction using the AND boolean
     * comparison.
     *
     * @return A restricted field to make the second restriction against.
     */
    IntegerField and();

    /**
     * Combines this restriction with another restriction using the OR boolean
     * comparison.
     *
     * @return A restricted field to make the second restriction against.
     */
    IntegerField or();
  }

  /**
   * Defines methods for restricting fields to match boolean values.
   */
  interface BooleanField extends Field, RestrictedBoolean {
    /**
     * Creates a restriction that returns all objects where the booleanField
     * returns a value
     *
     * @return A restricted value.
     */
    RestrictedBoolean exists();

    /**
     * Creates a restriction that returns all objects where the booleanField
     * matches the value of the specified one.
     *
     * @param one the second boolean to use for comparison.
     * @return A restricted value.
     */
    RestrictedBoolean isSameAs(final BooleanField one);

    /**
     * Creats a restriction that returns all objects where the booleanField does
     * not match the value of the specified one.
     *
     * @param one the second boolean to use for comparison.
     * @return A restricted value.
     */
    RestrictedBoolean isNotSameAs(final BooleanField one);

    /**
     * Creats a restriction that returns all objects where the booleanField is the
     * same as the specified value.
     *
     * @param value The value to use for comparison.
     * @return A restricted value.
     */
    RestrictedBoolean is(final boolean value);

    /**
     * Creates a restriction that returns all objects where the booleanField is
     * not the same as the specified value.
     *
     * @param value The value to use for comparison.
     * @return A restricted value.
     */
    RestrictedBoolean isNot(final boolean value);

    /**
     * Creates a restriction that returns all objects where the booleanField is
     * true.
     *
     * @return A restricted value.
     */
    RestrictedBoolean isTrue();

    /**
     * Creates a restriction that returns all objects where the booleanField is
     * false.
     *
     * @return A restricted value.
     */
    RestrictedBoolean isFalse();
  }

  /**
   * Fluent interface to allow restricted fields to be combined using
   * {@link #and()} or {@link #or()}.
   */
  interface RestrictedId extends RestrictedValue {
    /**
     * Combines this restriction with another restriction using the AND boolean
     * comparison.
     *
     * @return A restricted field to make the second restriction against.
     */
    IdField and();

    /**
     * Combines this restriction with another restriction using the OR boolean
     * comparison.
     *
     * @return A restricted field to make the second restriction against.
     */
    IdField or();
  }

  /**
   * Defines methods for restricting fields to match id field values
   */
  interface IdField extends Field {

    /**
     * Creates a restriction that returns all objects where the IdField exists
     *
     * @return A restricted value.
     */
    RestrictedId exists();

    /**
     * Creates a restriction that returns all objects where the IdField matches
     * the value of the specified StringField.
     *
     * @param field
     * @return A restricted value.
     */
    RestrictedId isSameAs(final StringField field);

    /**
     * Creates a restriction that returns all objects where the IdField does not
     * match the value of the specified StringField.
     *
     * @param field
     * @return A restricted value.
     */
    RestrictedId isNotSameAs(final StringField field);

    /**
     * Creates a restriction that returns all objects where the IdField matches a
     * value of the specified stringValue.
     *
     * @param value The string to compare against.
     * @return A restricted value.
     */
    RestrictedId is(final String value);
  }

  /**
   * Fluent interface to allow restricted fields to be combined using
   * {@link #and()} or {@link #or()}.
   */
  interface RestrictedEnum extends RestrictedValue {
    /**
     * Combines this restriction with another restriction using the AND boolean
     * comparison.
     *
     * @return A restricted field to make the second restriction against.
     */
    EnumField and();

    /**
     * combines this restriction with another restriction using the OR boolean
     * comparison.
     *
     * @return A restricted field to make the second restriction against.
     */
    EnumField or();
  }

  /**
   * Defines methods for restricting fields to match enum values
   */
  interface EnumField extends Field {
    /**
     * Creates a restriction that returns all objects where the EnumField exists
     *
     * @return A restricted value.
     */
    RestrictedEnum exists();

    /**
     * Creates a restriction that returns all objects where the EnumField matches
     * the value of the specified StringField.
     *
     * @param field
     * @return A restricted value.
     */
    RestrictedEnum isSameAs(final StringField field);

    /**
     * Creates a restriction that returns all objects where the EnumField does
     * not match the value of the specified StringField.
     *
     * @param field
     * @return A restricted value.
     */
    RestrictedEnum isNotSameAs(final StringField field);

    /**
     * Creates a restriction that compares this enum to the value of a specified
     * enum.
     *
     * @param value
     * @return A restricted value.
     */
    RestrictedEnum is(final Enum<?> value);

    /**
     * Creates a restriction that compares this enum to the value of a specified
     * enum.
     *
     * @param value
     * @return A restricted value.
     */
    RestrictedEnum is(final String value);
  }
}
