package com.ralveto.appshared.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field to be stored in the table column with the given name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column
{
	/**
	 * Column name for the field. It has no default and must always be given.
	 */
	public String name();

	public int length() default -1;
}
