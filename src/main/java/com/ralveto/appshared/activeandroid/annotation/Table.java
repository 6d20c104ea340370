/*
 * Runtime-retained annotation giving a table name, as Trash uses with "Trash".
 */
package com.ralveto.appshared.activeandroid.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Table
{
	public String name();
}
