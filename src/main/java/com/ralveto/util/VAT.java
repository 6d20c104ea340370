/*
 * Gives a VAT rate as a fraction for a locale or country code and a date, and reports whether VAT
 * is collected, which is true only for a locale whose country is GB.
 */
package com.ralveto.util;

import java.util.Date;
import java.util.Locale;

public class VAT {

	private static final Date JAN_4_2011 = DateUtils.getUKDate(2011, 1, 4);

	public static boolean collectVAT(Locale locale) {
		return locale != null && "GB".equals(locale.getCountry());
	}

	public static float getRate(Locale locale, Date now) {
		return locale == null ? 0f : getRate(locale.getCountry(), now);
	}

	public static float getRate(String countryCode, Date now) {
		if ("GB".equals(countryCode) || "United Kingdom".equals(countryCode)) {
			// 17.5% up to January 4, 2011; 20% after that (and when no date is given).
			return (now != null && !now.after(JAN_4_2011)) ? .175f : .2f;
		}
		if ("IE".equals(countryCode)) {
			return .23f;
		}
		// Any other code, including null, falls through to a zero rate.
		return 0;
	}
}
