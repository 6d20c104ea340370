/*
 * Names client platforms and guesses one from a User-Agent string.
 */
package com.ralveto.web;

import java.util.regex.Pattern;

public enum OS {
	AND, AN2, IOS, MOB, WEB;

	private static Pattern PATTERN_ANDROID = Pattern.compile("(httpclient|android)", Pattern.CASE_INSENSITIVE);
	private static Pattern PATTERN_IOS = Pattern.compile("(iphone|ipad|ipod)", Pattern.CASE_INSENSITIVE);

	static OS guessFromUserAgent(String userAgent) {
		// Android is tested first, so an agent matching both patterns gives AND; no match gives
		// null.
		if (PATTERN_ANDROID.matcher(userAgent).find()) return AND;
		if (PATTERN_IOS.matcher(userAgent).find()) return IOS;
		return null;
	}
}
