/*
 * Exercises StringUtils with JUnit 4. It covers CSV quoting and splitting, a null-last
 * case-insensitive comparator, integer scanning, line joining and URL query editing. The currency
 * and date tests assert nothing and only print each country locale's patterns.
 */
package com.ralveto.util;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Assert;
import org.junit.Test;

/**
 * StringUtils Tester.
 */
@SuppressWarnings({"HardCodedStringLiteral"})
public class StringUtilsTest {
	@Test
	public void testToCsv() {
		// A quote inside a field is doubled and the field is wrapped in quotes.
		Assert.assertEquals("\"a\"\"b\"", StringUtils.toCsv("a\"b"));
	}

	@Test
	public void testFromCsv() {
		Assert.assertNull(StringUtils.fromCsvLine(null));

		testFromCsv("", ArrayUtils.EMPTY_STRING_ARRAY);
		testFromCsv("a", "a");
		testFromCsv("\"a\"", "a");
		testFromCsv("\"a\"\"b\"", "a\"b");
		testFromCsv("a,b", "a", "b");
		testFromCsv("\"a,b\"", "a,b");
		testFromCsv("\"a,b\",\"c\"\"d\"", "a,b", "c\"d");
		// An unclosed quote still yields its text up to the end of the line.
		testFromCsv("\"a,b", "a,b");
	}

	private void testFromCsv(String s, String... expectedParts) {
		// The empty array only fixes the element type for toArray.
		Assert.assertArrayEquals(expectedParts, StringUtils.fromCsvLine(s).toArray(ArrayUtils.EMPTY_STRING_ARRAY));
	}

	@Test
	public void testCompareIgnoreCaseNullAtTheEnd() {
		// Null sorts after any string, and case is ignored.
		Assert.assertEquals(0, StringUtils.compareIgnoreCaseEmptyAtTheEnd(null, null));

		Assert.assertEquals(-1, StringUtils.compareIgnoreCaseEmptyAtTheEnd("ab", null));
		Assert.assertEquals(+1, StringUtils.compareIgnoreCaseEmptyAtTheEnd(null, "ab"));

		Assert.assertEquals(0, StringUtils.compareIgnoreCaseEmptyAtTheEnd("AB", "ab"));
	}

	@Test
	public void testNextInteger() {
		// Gives null when no digits follow the offset, and also for a negative offset.
		Assert.assertNull(StringUtils.nextInteger("abc", 1));
		Assert.assertNull(StringUtils.nextInteger("abc", -1));

		Assert.assertEquals(12, StringUtils.nextInteger("abc 12", 1).intValue());

		// Offset 6 is the space before "-34". The minus sign is kept and scanning stops at the
		// period.
		Assert.assertEquals(-34, StringUtils.nextInteger("abc 12 -34.00", 6).intValue());
	}

	// ************** Locales

	@Test
	public void testCurrencyFormat() {
		Locale[] locales = NumberFormat.getAvailableLocales();
		System.out.println("\nCURRENCY\n");

		for (int j = 0; j < locales.length; j++) {
			if (locales[j].getCountry().length() == 0) {
				continue; // Skip language-only locales
			}

			System.out.print(locales[j].getDisplayName());

			// Only DecimalFormat exposes toPattern. The negative amount shows each locale's
			// negative form.
			NumberFormat nf = NumberFormat.getCurrencyInstance(locales[j]);
			if (nf instanceof DecimalFormat) {
				System.out.print(": " + ((DecimalFormat) nf).toPattern());
			}
			System.out.println(" -> " + nf.format(-1234.00));
		}
	}

	@Test
	public void testDateFormat() {
		Locale[] locales = DateFormat.getAvailableLocales();
		Date now = new Date();
		System.out.println("\nDATE\n");

		for (Locale locale : locales) {
			if (locale.getCountry().length() == 0) {
				continue; // Skip language-only locales
			}

			SimpleDateFormat df;

			// The cast assumes a SimpleDateFormat for every locale.
			df = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, locale);
			System.out.println(locale.getDisplayName() + ": " + df.toPattern() + " -> " + df.format(now));
			df = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
			System.out.println(locale.getDisplayName() + ": " + df.toPattern() + " -> " + df.format(now));
			df = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);
			System.out.println(locale.getDisplayName() + ": " + df.toPattern() + " -> " + df.format(now));
		}
	}

	@Test
	public void testJoinLines() {
		// Null or blank parts are dropped, and the rest are joined with a newline.
		Assert.assertNull(StringUtils.joinLines(null));
		Assert.assertEquals("", StringUtils.joinLines(""));
		Assert.assertEquals("abc", StringUtils.joinLines(null, "abc"));
		Assert.assertEquals("abc", StringUtils.joinLines("  ", "abc"));
		Assert.assertEquals("abc", StringUtils.joinLines("abc", null));
		Assert.assertEquals("abc", StringUtils.joinLines("abc", "  "));
		Assert.assertEquals("abc\ndef", StringUtils.joinLines("abc", "def"));
	}

	@Test
	public void testPutParameter() {
		// A new name is appended with &, and an existing name has its value replaced in place.
		Assert.assertEquals("path?n1=v1&n2=v2&n3=v3", StringUtils.putParameter("path?n1=v1&n2=v2", "n3", "v3"));

		Assert.assertEquals("path?n1=v1&n2=v3", StringUtils.putParameter("path?n1=v1&n2=v2", "n2", "v3"));

		Assert.assertEquals("/path?n1=v1", StringUtils.putParameter("/path", "n1", "v1"));

		// The scheme, host and port are removed, and only the path is kept.
		Assert.assertEquals("/dir/path?n1=v1", StringUtils.putParameter("http://host:8080/dir/path", "n1", "v1"));
	}
}
