/*
 * Decides whether a moment counts as business hours or after hours and picks the trip category to
 * use for each. isBusinessHours defers to a running time entry when that control mode is on,
 * otherwise it rules out holidays and then checks the stored weekly business-hour rows. The two
 * category getters resolve a stored name through fallbacks and write the result back to
 * preferences. getCurrentCategory ties the two halves together.
 */
package com.ralveto.triplog.module.autostart;

import android.content.Context;
import android.text.format.DateFormat;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.BusinessWeekHours;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Holiday;
import com.ralveto.triplog.domain.Purpose;
import com.ralveto.triplog.domain.TimeEntry;

import java.util.Calendar;
import java.util.List;

public class AutoStartSettings
{
	public static boolean isBusinessHours(Context context, long timestamp)
	{
		// In this mode the business/after-hours choice follows whether a time entry is running
		// now, and the clock, holidays and week rows are ignored.
		if (TimeEntry.isNeedControlAutoStartCategory(context))
			return TimeEntry.getRunning(context) != null;

		Calendar currentTime = Calendar.getInstance();
		// A timestamp of zero or less means "now"; only a positive value moves the calendar.
		if (timestamp > 0)
			currentTime.setTimeInMillis(timestamp);
		if (isInHolidays(context, currentTime))
			return false;
		return isInTimeframeStatus(context, currentTime);
	}

	public static boolean isInHolidays(Context context, Calendar currentTime)
	{
		// Holidays only count as after hours when this preference is on; otherwise a holiday is
		// treated like any other day.
		if (Preferences.isHolidayAsAfterHours(context))
		{
			return Holiday.checkHoliday(context, currentTime.getTime());
		}

		return false;
	}

	public static boolean isInTimeframeStatus(Context context, Calendar currentTime)
	{
		int ret = inTimeframeStatus(context, currentTime);
		return ret == 0 || ret == 1;
	}

	/**
	 * Returns -1 when no row matches, 0 at a row's exact start minute, 2 at its exact end minute
	 * and 1 strictly inside. For example, 09:30 is minute 570; a row from 540 to 1020 on today's
	 * weekday gives 1, while at minute 1020 it gives 2, which isInTimeframeStatus counts as
	 * outside.
	 */
	public static int inTimeframeStatus(Context context, Calendar currentTime)
	{
		int res = -1;
		int hoursCount = currentTime.get(Calendar.HOUR_OF_DAY);
		int minutesCount = currentTime.get(Calendar.MINUTE);
		int minuteOfTheDay = hoursCount * 60 + minutesCount;
		int currentDOW = currentTime.get(Calendar.DAY_OF_WEEK);
		// The query only narrows rows by minute of day; the weekday still has to be checked row by
		// row in the loop.
		String condition = "startTime <= " + minuteOfTheDay + " AND " + "endTime >= " + minuteOfTheDay;
		List<BusinessWeekHours> weekHoures = BusinessWeekHours.query(context, BusinessWeekHours.class, null, condition);
		for (BusinessWeekHours weekHours : weekHoures)
		{
			if (weekHours.checkWeekDay(currentDOW))
			{
				// A start-minute match wins at once; an end-minute match sticks, so a later row
				// that merely contains the minute cannot lower 2 back to 1.
				if (weekHours.startTime == minuteOfTheDay)
					return 0;
				else if (weekHours.endTime == minuteOfTheDay)
					res = 2;
				else if (res != 2)
					res = 1;
			}
		}
		return res;
	}

	/**
	 * Compares zero-padded "HH:mm"-style strings, so lexical order matches time order.
	 */
	private static boolean isTimeEnabled(Context context, Calendar currentTime)
	{
		String timeStart = Preferences.getAutoStartStartTime(context);
		String timeEnd = Preferences.getAutoStartEndTime(context);
		String curTime = DateFormat.format("kk:mm", currentTime).toString();

		// Equal start and end mean the whole day is enabled.
		if (timeStart.compareTo(timeEnd) == 0)
			return true;

		// Same-day window: enabled from start inclusive up to end exclusive.
		if (timeStart.compareTo(timeEnd) < 0)
		{
			return !(curTime.compareTo(timeStart) < 0 || curTime.compareTo(timeEnd) >= 0);
		}
		else
		{
			// Window crossing midnight, e.g. 22:00 to 06:00: 23:00 and 05:00 are enabled, while
			// 12:00 is before start and at or after end, so it is not.
			return !(curTime.compareTo(timeStart) < 0 && curTime.compareTo(timeEnd) >= 0);
		}
	}

	/**
	 * The range is inclusive and defaults to days 1 through 31.
	 */
	public static boolean isDayOfMonthEnabled(Context context, Calendar currentTime)
	{
		int dayOfMonthStart = Preferences.getInt(context, R.string.auto_start_start_day, 1);
		int dayOfMonthEnd = Preferences.getInt(context, R.string.auto_start_end_day, 31);
		int curDayOfMonth = currentTime.get(Calendar.DAY_OF_MONTH);
		// When start is greater than end the range wraps past month end; with 25 to 5, day 28 and
		// day 3 pass and day 10 fails.
		if (dayOfMonthStart <= dayOfMonthEnd)
			return !(dayOfMonthStart > curDayOfMonth || curDayOfMonth > dayOfMonthEnd);
		else
			return !(dayOfMonthStart > curDayOfMonth && curDayOfMonth > dayOfMonthEnd);
	}

	public static Category getBusinessHoursCategory(Context context)
	{
		String categoryName = Preferences.getCurrentBusinessHoursCategory(context);
		// This stored sentinel means "keep the last trip's activity", shown to callers as a null
		// category.
		if (context.getString(R.string.auto_start_settings_last_trip_activity).equals(categoryName))
			return null;
		Category category = Category.findByName(context, categoryName);
		if (category == null)
		{
			// Falls back to the first enabled Business-purpose category when the stored name no
			// longer matches one.
			String where = "purpose = '" + Purpose.Business.name() + "' and (disabled is null or disabled = 0)";
			category = Category.querySingle(context, Category.class, null, where);
		}
		if (category == null)
			category = Category.getFirstCategory(context);
		// Saves the resolved name, or an empty string if nothing was found, so the next lookup by
		// name hits directly.
		Preferences.setAppSettingBusinessHoursCategory(context, category == null ? "" : category.name);
		return category;
	}

	public static Category getAfterHoursCategory(Context context)
	{
		String categoryName = Preferences.getCurrentAfterHoursCategory(context);
		// This sentinel means after-hours trips are not recorded, so null is returned.
		if (context.getString(R.string.auto_start_settings_do_not_record).equals(categoryName))
			return null;
		Category category = Category.findByName(context, categoryName);
		if (category == null)
		{
			String where = "purpose = '" + Purpose.Personal.name() + "' and (disabled is null or disabled = 0)";
			category = Category.querySingle(context, Category.class, null, where);
		}
		if (category == null)
			category = Category.getFirstCategory(context);
		Preferences.setAppSettingAfterHoursCategory(context, category == null ? "" : category.name);
		return category;
	}

	public static Category getCurrentCategory(Context context, long timestamp)
	{
		return isBusinessHours(context, timestamp) ? getBusinessHoursCategory(context) : getAfterHoursCategory(context);
	}

}
