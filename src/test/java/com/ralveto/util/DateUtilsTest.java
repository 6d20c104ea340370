package com.ralveto.util;

import com.ralveto.Constants;
import com.ralveto.type.DateRange;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang3.time.FastDateFormat;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * The date arithmetic that trip days, report periods and date ranges rest on.
 */
public class DateUtilsTest {
	private TimeZone defaultTimeZone;

	@Before
	public void setUp() {
		defaultTimeZone = TimeZone.getDefault();
		// A zone with daylight saving: 10 March 2024 has 23 hours there.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(defaultTimeZone);
	}

	@Test
	public void testDaysAcrossDaylightSaving() {
		Date before = DateUtils.getDate(2024, 3, 10);
		Date after = DateUtils.add(before, Calendar.DATE, 1);
		// The months are 1-based, and adding a day keeps midnight on a 23-hour day.
		Assert.assertEquals(DateUtils.getDate(2024, 3, 11), after);
		Assert.assertEquals(23 * 3600000L, after.getTime() - before.getTime());
		// Later day first gives a positive count; the time of day doesn't count.
		Assert.assertEquals(1, DateUtils.daysDiff(after, before));
		Assert.assertEquals(-1, DateUtils.daysDiff(before, new Date(after.getTime() + 23 * 3600000L - 1)));
		Assert.assertTrue(DateUtils.isSameDay(after, new Date(after.getTime() + 23 * 3600000L)));
		Assert.assertFalse(DateUtils.isSameDay(after, null));
	}

	@Test
	public void testTruncateAndMerge() {
		Date time = DateUtils.getDate(2024, 7, 15, 13, 45, 30, TimeZone.getDefault(), null);
		Assert.assertEquals(DateUtils.getDate(2024, 7, 1), DateUtils.truncate(time, Calendar.MONTH));
		Assert.assertEquals(DateUtils.getDate(2024, 7, 15), DateUtils.truncate(time, Calendar.DATE));
		// A trip's day with its start time of day.
		Date merged = DateUtils.merge(DateUtils.getDate(2024, 12, 31), time);
		Assert.assertEquals(DateUtils.getDate(2024, 12, 31, 13, 45, 30, TimeZone.getDefault(), null), merged);
		Assert.assertNull(DateUtils.merge(time, null));
		Assert.assertEquals(2024, DateUtils.getYear(merged));
		Assert.assertEquals(12, DateUtils.getMonth(merged));
	}

	@Test
	public void testDateRange() {
		DateRange march = new DateRange(DateUtils.getDate(2024, 3, 1), DateUtils.getDate(2024, 4, 1));
		Assert.assertTrue(march.includes(DateUtils.getDate(2024, 3, 31, 23, 59, 59, TimeZone.getDefault(), null)));
		// The end is exclusive, and the inclusive end is the day before.
		Assert.assertFalse(march.includes(DateUtils.getDate(2024, 4, 1)));
		Assert.assertEquals(DateUtils.getDate(2024, 3, 31), march.getEndInclusive());
		Assert.assertTrue(DateUtils.isWithin(DateUtils.getDate(2024, 3, 5), march));
		Assert.assertFalse(DateUtils.isWithin(DateUtils.getDate(2024, 3, 5), null));
		// Extending to a later time reaches the end of that day.
		DateRange extended = march.extend(DateUtils.getDate(2024, 4, 2, 8, 0, 0, TimeZone.getDefault(), null));
		Assert.assertEquals(DateUtils.getDate(2024, 4, 3), extended.getEndExclusive());
		Assert.assertEquals(march.getStartInclusive(), extended.getStartInclusive());
	}

	@Test
	public void testParsingAndLabels() {
		FastDateFormat format = FastDateFormat.getInstance("yyyy-MM-dd");
		Assert.assertEquals(DateUtils.getDate(2024, 2, 29), DateUtils.getDate(format, " 2024-02-29 "));
		// Text that doesn't parse gives null, which the date forms replace with today.
		Assert.assertNull(DateUtils.getDate(format, "soon"));
		Assert.assertNull(DateUtils.getCalendar(format, ""));

		Assert.assertEquals(new Date(1700000000000L), DateUtils.parseJSON("1700000000000"));
		Assert.assertEquals(new Date(1700000000000L), DateUtils.parseJSON("2023-11-14T22:13:20.000Z"));
		Assert.assertEquals(new Date(1700000000000L), DateUtils.parseJSON("2023-11-14T17:13:20-05:00"));

		// The day label drops the year with its separators.
		String shortDateFormat = Constants.SHORT_DATE_FORMAT;
		Constants.setDateFormat("dd.MM.yy.");
		Assert.assertEquals("dd.MM", Constants.DATE_LABEL_FORMAT);
		Constants.setDateFormat("yy-MM-dd");
		Assert.assertEquals("MM-dd", Constants.DATE_LABEL_FORMAT);
		Constants.setDateFormat("M/d/yy");
		Assert.assertEquals("M/d", Constants.DATE_LABEL_FORMAT);
		Constants.setDateFormat(shortDateFormat);
	}

	@Test
	public void testDurations() {
		Assert.assertEquals("1:35", DateUtils.toString(95));
		Assert.assertEquals("0:05", DateUtils.toString(5));
		Assert.assertEquals("1:35", DateUtils.toSecondString(95));
		Assert.assertEquals("1:02:05", DateUtils.toSecondString(3725));
	}
}
