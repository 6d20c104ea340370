/*
 * Holds a fixed table of dated rates per country and purpose, and answers two questions from it:
 * which rate applies on a given day, and what span each rate covers. The static block fills the
 * shared map once at class load. getRate walks one purpose's newest-first list until it finds an
 * entry starting on or before the day. convertToTaxRate turns the same lists into new entries that
 * carry end dates and sorts them newest first. Both reach the table through getPurposeRates, which
 * maps a locale to a country.
 */
package com.ralveto.util;

import com.ralveto.Country;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.builder.CompareToBuilder;

public class OfficialTaxRate {
	/**
	 * Country to purpose to rate list; filled once by the static block below and only read by this
	 * class afterwards.
	 */
	private static final Map<Country, Map<String, List<OfficialTaxRate>>> OFFICIAL_TAX_RATES = new EnumMap<>(Country.class);
	// Rates per purpose are listed newest first
	static {
		{
			// Insertion order is kept here, but convertToTaxRate's final sort orders by date and
			// purpose regardless.
			Map<String, List<OfficialTaxRate>> purposeRates = new LinkedHashMap<>();
			{
				// Order matters because getRate returns the first entry that has started; an old
				// entry placed first, such as the 2011 one, would match every date from 2011 on.
				List<OfficialTaxRate> rates = new ArrayList<>();
				rates.add(new OfficialTaxRate(2025, 1, 1, 0.7));
				rates.add(new OfficialTaxRate(2024, 1, 1, 0.67));
				rates.add(new OfficialTaxRate(2023, 1, 1, 0.655));
				rates.add(new OfficialTaxRate(2022, 7, 1, 0.625));
				rates.add(new OfficialTaxRate(2022, 1, 1, 0.585));
				rates.add(new OfficialTaxRate(2021, 1, 1, 0.56));
				rates.add(new OfficialTaxRate(2020, 1, 1, 0.575));
				rates.add(new OfficialTaxRate(2019, 1, 1, 0.58));
				rates.add(new OfficialTaxRate(2018, 1, 1, 0.545));
				rates.add(new OfficialTaxRate(2017, 1, 1, 0.535));
				rates.add(new OfficialTaxRate(2016, 1, 1, 0.540));
				rates.add(new OfficialTaxRate(2015, 1, 1, 0.575));
				rates.add(new OfficialTaxRate(2014, 1, 1, 0.560));
				rates.add(new OfficialTaxRate(2013, 1, 1, 0.565));
				rates.add(new OfficialTaxRate(2012, 1, 1, 0.555));
				rates.add(new OfficialTaxRate(2011, 7, 1, 0.555));
				rates.add(new OfficialTaxRate(2011, 1, 1, 0.510));
				purposeRates.put("Business", rates);
			}
			{
				List<OfficialTaxRate> rates = new ArrayList<>();
				rates.add(new OfficialTaxRate(2025, 1, 1, 0.21));
				rates.add(new OfficialTaxRate(2024, 1, 1, 0.21));
				rates.add(new OfficialTaxRate(2023, 1, 1, 0.22));
				rates.add(new OfficialTaxRate(2022, 7, 1, 0.22));
				rates.add(new OfficialTaxRate(2022, 1, 1, 0.18));
				rates.add(new OfficialTaxRate(2021, 1, 1, 0.16));
				rates.add(new OfficialTaxRate(2020, 1, 1, 0.17));
				rates.add(new OfficialTaxRate(2019, 1, 1, 0.20));
				rates.add(new OfficialTaxRate(2018, 1, 1, 0.18));
				rates.add(new OfficialTaxRate(2017, 1, 1, 0.17));
				rates.add(new OfficialTaxRate(2016, 1, 1, 0.19));
				rates.add(new OfficialTaxRate(2015, 1, 1, 0.23));
				rates.add(new OfficialTaxRate(2014, 1, 1, 0.235));
				rates.add(new OfficialTaxRate(2013, 1, 1, 0.240));
				rates.add(new OfficialTaxRate(2012, 1, 1, 0.230));
				rates.add(new OfficialTaxRate(2011, 7, 1, 0.235));
				rates.add(new OfficialTaxRate(2011, 1, 1, 0.190));
				purposeRates.put("Medical", rates);
				// Medical and Moving share one list instance, so an edit to it changes both
				// purposes.
				purposeRates.put("Moving", rates);
			}
			{
				List<OfficialTaxRate> rates = new ArrayList<>();
				// A single entry, so any date from 2011-01-01 on gets 0.14 and earlier dates get
				// 0.
				rates.add(new OfficialTaxRate(2011, 1, 1, 0.14));
				purposeRates.put("Charity", rates);
			}
			OFFICIAL_TAX_RATES.put(Country.USA, purposeRates);
		}

		{
			Map<String, List<OfficialTaxRate>> purposeRates = new HashMap<>();
			{
				List<OfficialTaxRate> rates = new ArrayList<>();
				// Start days need not be the first of a month; earlierThan compares the day too,
				// so 2012-04-05 gets 0 and 2012-04-06 gets 0.45.
				rates.add(new OfficialTaxRate(2012, 4, 6, 0.45));
				purposeRates.put("Business", rates);
			}
			OFFICIAL_TAX_RATES.put(Country.UK, purposeRates);
		}
		{
			Map<String, List<OfficialTaxRate>> purposeRates = new HashMap<>();
			{
				List<OfficialTaxRate> rates = new ArrayList<>();
				rates.add(new OfficialTaxRate(2025, 1, 1, 0.720));
				rates.add(new OfficialTaxRate(2024, 1, 1, 0.700));
				rates.add(new OfficialTaxRate(2023, 1, 1, 0.680));
				rates.add(new OfficialTaxRate(2022, 1, 1, 0.610));
				rates.add(new OfficialTaxRate(2021, 1, 1, 0.590));
				rates.add(new OfficialTaxRate(2020, 1, 1, 0.590));
				rates.add(new OfficialTaxRate(2019, 1, 1, 0.580));
				rates.add(new OfficialTaxRate(2018, 1, 1, 0.55));
				// With no 2017 entry, a 2017 date falls through to the 2016 entry.
				rates.add(new OfficialTaxRate(2016, 1, 1, 0.54));
				rates.add(new OfficialTaxRate(2015, 1, 1, 0.55));
				rates.add(new OfficialTaxRate(2013, 1, 1, 0.54));
				purposeRates.put("Business", rates);
			}
			OFFICIAL_TAX_RATES.put(Country.Canada, purposeRates);
		}
		{
			Map<String, List<OfficialTaxRate>> purposeRates = new HashMap<>();
			{
				List<OfficialTaxRate> rates = new ArrayList<>();
				rates.add(new OfficialTaxRate(2024, 7, 1, 0.88));
				rates.add(new OfficialTaxRate(2023, 7, 1, 0.85));
				rates.add(new OfficialTaxRate(2022, 7, 1, 0.78));
				rates.add(new OfficialTaxRate(2020, 7, 1, 0.72));
				rates.add(new OfficialTaxRate(2018, 7, 1, 0.68));
				rates.add(new OfficialTaxRate(2015, 7, 1, 0.66));
				purposeRates.put("Business", rates);
			}
			OFFICIAL_TAX_RATES.put(Country.Australia, purposeRates);
		}
		{
			Map<String, List<OfficialTaxRate>> purposeRates = new HashMap<>();
			{
				List<OfficialTaxRate> rates = new ArrayList<>();
				rates.add(new OfficialTaxRate(2023, 4, 1, 1.04));
				rates.add(new OfficialTaxRate(2022, 4, 1, 0.95));
				rates.add(new OfficialTaxRate(2021, 4, 1, 0.83));
				rates.add(new OfficialTaxRate(2020, 4, 1, 0.79));
				rates.add(new OfficialTaxRate(2019, 4, 1, 0.82));
				rates.add(new OfficialTaxRate(2018, 4, 1, 0.79));
				rates.add(new OfficialTaxRate(2017, 4, 1, 0.76));
				purposeRates.put("Business", rates);
			}
			OFFICIAL_TAX_RATES.put(Country.Zealand, purposeRates);
		}
		{
			Map<String, List<OfficialTaxRate>> purposeRates = new HashMap<>();
			{
				List<OfficialTaxRate> rates = new ArrayList<>();
				rates.add(new OfficialTaxRate(2020, 3, 1, 3.98));
				rates.add(new OfficialTaxRate(2018, 3, 1, 3.61));
				purposeRates.put("Business", rates);
			}
			OFFICIAL_TAX_RATES.put(Country.Africa, purposeRates);
		}
		{
			Map<String, List<OfficialTaxRate>> purposeRates = new HashMap<>();
			{
				List<OfficialTaxRate> rates = new ArrayList<>();
				rates.add(new OfficialTaxRate(2024, 1, 1, 3.79));
				rates.add(new OfficialTaxRate(2023, 1, 1, 3.73));
				rates.add(new OfficialTaxRate(2022, 5, 1, 3.7));
				rates.add(new OfficialTaxRate(2022, 1, 1, 3.51));
				rates.add(new OfficialTaxRate(2021, 1, 1, 3.44));
				rates.add(new OfficialTaxRate(2020, 1, 1, 3.52));
				rates.add(new OfficialTaxRate(2019, 1, 1, 3.56));
				rates.add(new OfficialTaxRate(2018, 1, 1, 3.53));
				rates.add(new OfficialTaxRate(2017, 1, 1, 3.67));
				rates.add(new OfficialTaxRate(2016, 1, 1, 3.67));
				rates.add(new OfficialTaxRate(2015, 1, 1, 3.7));
				rates.add(new OfficialTaxRate(2014, 1, 1, 3.73));
				purposeRates.put("Business", rates);
			}
			OFFICIAL_TAX_RATES.put(Country.Denmark, purposeRates);
		}
		{
			Map<String, List<OfficialTaxRate>> purposeRates = new HashMap<>();
			{
				List<OfficialTaxRate> rates = new ArrayList<>();
				rates.add(new OfficialTaxRate(2017, 7, 1, 0.346));
				purposeRates.put("Business", rates);
			}
			OFFICIAL_TAX_RATES.put(Country.Belgium, purposeRates);
		}
		{
			Map<String, List<OfficialTaxRate>> purposeRates = new HashMap<>();
			{
				List<OfficialTaxRate> rates = new ArrayList<>();
				rates.add(new OfficialTaxRate(2014, 1, 1, 1.85));
				purposeRates.put("Business", rates);
			}
			OFFICIAL_TAX_RATES.put(Country.Sweden, purposeRates);
		}
		{
			Map<String, List<OfficialTaxRate>> purposeRates = new HashMap<>();
			{
				List<OfficialTaxRate> rates = new ArrayList<>();
				rates.add(new OfficialTaxRate(2024, 1, 1, 0.22));
				rates.add(new OfficialTaxRate(2023, 1, 1, 0.21));
				rates.add(new OfficialTaxRate(2015, 1, 1, 0.19));
				purposeRates.put("Business", rates);
			}
			OFFICIAL_TAX_RATES.put(Country.Netherlands, purposeRates);
		}
		{
			Map<String, List<OfficialTaxRate>> purposeRates = new HashMap<>();
			{
				List<OfficialTaxRate> rates = new ArrayList<>();
				rates.add(new OfficialTaxRate(2024, 1, 1, 0.27));
				rates.add(new OfficialTaxRate(2019, 1, 1, 0.43));
				purposeRates.put("Business", rates);
			}
			OFFICIAL_TAX_RATES.put(Country.Finland, purposeRates);
		}
	}

	/**
	 * Start of validity; months are 1-based, matching the table literals.
	 */
	public final int fromYear;
	public final int fromMonth;
	public final int fromDate;
	/**
	 * End of validity, 0/0/0 in table entries and in the newest converted entry of each purpose.
	 */
	public final int toYear;
	public final int toMonth;
	public final int toDate;
	/**
	 * Null in table entries; set only on the copies made by convertToTaxRate.
	 */
	public final String purpose;
	/**
	 * Stored as a float cast from the double argument, so a value such as 0.655 is held as its
	 * nearest float.
	 */
	public final float rate;

	private OfficialTaxRate(int fromYear, int fromMonth, int fromDate, double rate) {
		// Table entries carry only a start and a rate; the end and the purpose are left zero and
		// null.
		this(fromYear, fromMonth, fromDate, 0, 0, 0, null, rate);
	}

	private OfficialTaxRate(int fromYear, int fromMonth, int fromDate, int toYear, int toMonth, int toDate, String purpose, double rate) {
		this.fromYear = fromYear;
		this.fromMonth = fromMonth;
		this.fromDate = fromDate;
		this.toYear = toYear;
		this.toMonth = toMonth;
		this.toDate = toDate;
		this.purpose = purpose;
		this.rate = (float)rate;
	}

	// True if this rate starts on or before the given date
	private boolean earlierThan(int year, int month, int date) {
		// Compares year, then month, then day in order, so a rate starting on the given day
		// counts; for a 2022-07-01 rate and the day 2022-03-15 the years tie, 7 is not below 3,
		// and the result is false.
		return (fromYear < year) ||
				(fromYear == year && ((fromMonth < month) || (fromMonth == month && fromDate <= date)));
	}

	public static Map<String, List<OfficialTaxRate>> getPurposeRates(Locale locale) {
		// Returns the stored map itself, or null when the locale's country has no entry.
		return OFFICIAL_TAX_RATES.get(Country.fromLocale(locale));
	}

	public static float getRate(Locale locale, String purpose, Calendar calendar) {
		// Missing input yields 0 rather than an exception.
		if (locale == null || purpose == null || calendar == null) return 0;
		Map<String, List<OfficialTaxRate>> purposeRates = getPurposeRates(locale);
		// A country with no entry falls back to the USA table, unlike convertToTaxRate, which
		// returns an empty list in that case.
		List<OfficialTaxRate> rates = (purposeRates == null ? OFFICIAL_TAX_RATES.get(Country.USA) : purposeRates).get(purpose);
		if (rates == null) return 0;
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, while the table months are 1-based.
		int month = calendar.get(Calendar.MONTH) + 1;
		int date = calendar.get(Calendar.DATE);
		// For USA Business on 2022-03-15, the 2025, 2024, 2023 and 2022-07-01 entries have not
		// started, and the 2022-01-01 entry returns 0.585f.
		for (OfficialTaxRate rate : rates) {
			if (rate.earlierThan(year, month, date)) {
				return rate.rate;
			}
		}
		// Reached when the day is before the purpose's oldest entry.
		return 0;
	}

	public static List<OfficialTaxRate> convertToTaxRate(Locale locale) {
		List<OfficialTaxRate> r = new ArrayList<>();

		Map<String, List<OfficialTaxRate>> purposeRates = getPurposeRates(locale);
		// An unknown country gives an empty list, with no USA fallback.
		if (purposeRates == null) return r;
		for (Map.Entry<String, List<OfficialTaxRate>> entry : purposeRates.entrySet()) {
			String purpose = entry.getKey();

			// Each rate ends the day before the next newer rate starts
			Calendar lastCal = null;
			// The first, newest entry has no successor and keeps the open end 0/0/0; each later
			// entry ends one day before the start held in lastCal.
			for (OfficialTaxRate taxRate : entry.getValue()) {
				int toYear = 0, toMonth = 0, toDate = 0;
				if (lastCal != null) {
					// Moving lastCal back a day changes it in place, which is harmless because it
					// is replaced just below before the next entry.
					lastCal.add(Calendar.DATE, -1);
					toYear = lastCal.get(Calendar.YEAR);
					toMonth = lastCal.get(Calendar.MONTH) + 1;
					toDate = lastCal.get(Calendar.DATE);
				}
				r.add(new OfficialTaxRate(taxRate.fromYear, taxRate.fromMonth, taxRate.fromDate, toYear, toMonth, toDate, purpose, taxRate.rate));
				// The current entry's start becomes the reference for the next, older entry's end.
				lastCal = DateUtils.getCalendar(DateUtils.getDate(taxRate.fromYear, taxRate.fromMonth, taxRate.fromDate));
			}
		}
		Collections.sort(r, new Comparator<OfficialTaxRate>() {
			@Override
			public int compare(OfficialTaxRate o1, OfficialTaxRate o2) {
				// Sorts by start date descending, then by purpose ascending, so Medical comes
				// before Moving when both start on the same day.
				return new CompareToBuilder()
				.append(o2.fromYear, o1.fromYear)
				.append(o2.fromMonth, o1.fromMonth)
				.append(o2.fromDate, o1.fromDate)
				.append(o1.purpose, o2.purpose)
				.toComparison();
			}
		});
		return r;
	}

}
