package com.ralveto.appshared.activeandroid;

import java.util.Collection;
import java.util.Iterator;

final class StringUtils {
	/**
	 * Replaces instances of {n} embedded in template with the toString() of args[n].
	 */
	public static String format(String template, Object[] args) {
		// Runs from the highest index down. Text inserted for a higher index is scanned again by
		// later passes, so an argument containing "{0}" is replaced too. Null arguments print as
		// "null".
		for (int i = args.length - 1; i >= 0; i--) {
			String placeholder = "{" + i + "}";
			Object o = args[i];
			String s = (o != null ? o.toString() : "null");
			template = template.replace(placeholder, s);
		}
		return template;
	}
	
	/**
	 * Gets a string that is all the given parts, separated by the delimeter.
	 */
	public static String join(Collection<String> strings, String delimiter) {
		// A null or empty collection yields "".
		if (strings == null || strings.isEmpty()) return "";
		
		Iterator<String> iter = strings.iterator();
		// The first element seeds the builder, so the delimiter goes only between items.
		StringBuilder builder = new StringBuilder(iter.next());
		while (iter.hasNext()) {
			builder.append(delimiter).append(iter.next());
		}
		return builder.toString();
	}
	
	/**
	 * Gets a string that is all the given parts, separated by the delimeter.
	 */
	public static String join(String[] strings, String delimiter) {
		// A null array counts as empty and yields "", matching the collection overload.
		int size = strings == null ? 0 : strings.length;
		String joined = "";
		if (strings != null && size >= 1) {
			joined = strings[0];
			if (size > 1) {
				for (int i = 1; i < size; i++) {
					joined += delimiter + strings[i];
				}
			}
		}
		return joined;
	}
	
}
