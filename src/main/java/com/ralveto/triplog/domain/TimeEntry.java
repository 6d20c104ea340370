/*
 * Stores clock-in and clock-out records as database rows and feeds them to the schedule view, to
 * sync and to reports. An entry whose seconds is 0 is the running one; getRunning finds the newest
 * such row, and a stopped entry keeps its duration in seconds. The static helpers build SQL where
 * clauses over startTime as epoch milliseconds to fetch, delete, copy or create entries for a day,
 * month, interval, trip or task. The reminder methods share one preference string of the form
 * "pushId,entryId": postRunningNotify stores it through setTimeRunningNotifyId,
 * deleteRunningNotify clears it through clearTimeRunningNotifyId, and editRunningNotify reuses its
 * push id. The method string and the cached trackingMethods list are kept in step by setMethod and
 * addTrackingMethod.
 */
package com.ralveto.triplog.domain;

import android.app.Activity;
import android.content.Context;
import android.renderscript.Long2;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.ralveto.Constants;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.ActiveRecordUtils;
import com.ralveto.appshared.activeandroid.annotation.Column;
import com.ralveto.appshared.activeandroid.annotation.Table;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.domain.TimeTrackingMethod;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.module.location.LocationService;
import com.ralveto.triplog.util.DateUtils;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.HttpUtils;
import com.ralveto.triplog.util.LocationUtilsAndroid;
import com.ralveto.triplog.views.scheduleView.ScheduleAdapter;
import com.ralveto.type.Point;
import com.ralveto.type.ReportLine;
import com.ralveto.type.Reportable;
import com.ralveto.util.CountMap;
import com.ralveto.util.StringUtils;

import java.util.Objects;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.FastDateFormat;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.json.JSONException;
import org.json.JSONObject;

/** Represents the clock in/ clock out times. */
@Table(name = "TimeEntry")
public class TimeEntry extends ActiveRecordBase<TimeEntry> implements Reportable, ScheduleAdapter.IScheduleData {
	@Column(name = "startTime")
	public Date startTime;

	/** Used as a duration when not running.  Set to 0 when it's running again. */
	@Column(name = "seconds")
	public int seconds;

	@Column(name = "timeCategory")
	@JsonIgnore
	public TimeCategory timeCategory;

	@Column(name = "location")
	@JsonIgnore
	public Location location;

	@Column(name = "endLocation")
	@JsonIgnore
	public Location endLocation;

	@Column(name = "tags")
	public String tags;

	@Column(name = "notes")
	public String notes;

	@Column(name = "status")
	public Status status;

	@Column(name = "method")
	public String method;
	/**
	 * Parsed form of method, built lazily by getTrackingMethods; it is reset to null whenever
	 * method is replaced through setMethod, so the next read parses again.
	 */
	List<TimeTrackingMethod> trackingMethods = null;

	public boolean notifyAdmin;
	
	/**
	 * Per-entry 12-hour pattern used by formatTime when the 24-hour setting is off; it is kept out
	 * of JSON.
	 */
	@JsonIgnore
	private final FastDateFormat timeFormat12h = FastDateFormat.getInstance("h:mma");
	
	/**
	 * Related rows are written to JSON as their server ids under the plain field names, and the
	 * matching setters look up the local record for a given server id.
	 */
	@JsonProperty("timeCategory")
	public Long getTimeCategoryServerId() { return getServerId(timeCategory); }
	public void setTimeCategoryServerId(Long serverId) { timeCategory = findByServerId(TimeCategory.class, serverId); }

	@JsonProperty("location")
	public Long getLocationServerId() { return getServerId(location); }
	public void setLocationServerId(Long serverId) { location = findByServerId(Location.class, serverId); }

	@JsonProperty("endLocation")
	public Long getEndLocationServerId() { return getServerId(endLocation); }
	public void setEndLocationServerId(Long serverId) { endLocation = findByServerId(Location.class, serverId); }
	
	/**
	 * Receipts linked to this entry through their timeEntry column; findDuplicate uses a non-empty
	 * result to keep this entry.
	 */
	@JsonIgnore
	public List<ExpenseReceipt> getReceipts() {
		return getMany(ExpenseReceipt.class, "timeEntry");
	}
	
	public TimeEntry(Context context) { super(context); }
	public TimeEntry() { }

	/**
	 * Missing start or end times print as empty strings, while tags and notes are appended as they
	 * are, so a null value prints as "null".
	 */
	@Override public String toString() {
		return
				(startTime == null ? "" : DateFormat.format(Constants.SHORT_DATE_FORMAT, startTime)) + " " +
				(startTime == null ? "" : Constants.SHORT_TIME_FORMAT.format(startTime)) + " - " +
				(getEndTime() == null ? "" : Constants.SHORT_TIME_FORMAT.format(getEndTime())) + " (" +
				getTitle() + ") " +
				(timeCategory == null ? "" : timeCategory) + " [" +
				(location == null ? "" : location.toString()) + "] " +
				tags + ' ' + notes;
	}
	
	/**
	 * Entries without a start time are held back from sync.
	 */
	@Override public boolean isGoodToSync() { return startTime != null; }

	/**
	 * Start time truncated to whole minutes, for example 125,000 ms gives key 2, so entries
	 * starting within the same minute share a key.
	 */
	@Override public Object matchingKey() { return startTime != null? startTime.getTime() / (1000 * 60): null; }

	@Override public boolean matchClientEntity(TimeEntry obj) {
		// Start times count as equal when both are null or they differ by under 2000 ms, for
		// example 10:00:00.500 and 10:00:02.000; the category is compared by reference, and tags
		// and notes compare after trimming, with blank treated like null.
		return (startTime == obj.startTime || (startTime != null && obj.startTime != null && Math.abs(startTime.getTime() - obj.startTime.getTime()) < 2000))
				&& status == obj.status
				&& seconds == obj.seconds
				&& timeCategory == obj.timeCategory
				&& Objects.equals(StringUtils.trimToNull(tags), StringUtils.trimToNull(obj.tags))
				&& Objects.equals(StringUtils.trimToNull(notes), StringUtils.trimToNull(obj.notes));
	}

	/**
	 * Returns null when the two entries do not match; otherwise it picks which of the pair is
	 * returned.
	 */
	@Override public TimeEntry findDuplicate(TimeEntry obj) {
		if (! matchClientEntity(obj))
			return null;
		
		List<ExpenseReceipt> receipts = getReceipts();
		if (! receipts.isEmpty())
			return obj;  //We want to keep the local one since it has the linked receipt.
		
		return theLessImportant(obj);
	}

	/**
	 * Returns one entry whose start or end location is the given location, or null when the
	 * location is null or nothing matches; both ids in the clause come from the same
	 * location.getId().
	 */
	public static TimeEntry findTimeEntryByLocation(Context context ,Location location) {
	    TimeEntry timeEntry = null;
		if (location != null) {
		    String locationId = String.valueOf(location.getId());
		    String endLocationId = String.valueOf(location.getId());
		    String whereClause = "location = " + locationId + " OR " + "endLocation = " + endLocationId;

		    timeEntry = querySingle(context, TimeEntry.class, null, whereClause);
		}
		return timeEntry;
	}
	
	@JsonIgnore @Override public ReportLine getReportHeader() {
		return new ReportLine().append("Time Entry"); //TODO: Finish attributes
	}

	@Override public ReportLine toReportLine(Object target) {
		return new ReportLine().append("Time Entry"); //TODO: Finish
	}

	/**
	 * Splits tags on commas and trims each part, so "a, ,b " gives [a, b]; a null split result
	 * gives an empty list.
	 */
	@JsonIgnore public List<String> getTagList() {
		List<String> rl = new ArrayList<String>();
		String ar[]=StringUtils.split(tags,',');
		if(ar!=null)for(String s:ar) {
			s=s.trim();
			if(s.length()!=0)
				rl.add(s);
		}
		return rl;
	}
	
	/** Find the most frequently used tags across all Time Entries. */
	public static List<String> listTags(Context ctx, Location location) {
		// Maps each lowercase tag to the last spelling read, so "Foo" then "foo" count as one tag
		// with two uses shown as "foo".
		final Map<String, String> lowerMap = new HashMap<>();
		CountMap<String> cntMap = new CountMap<>();
		for(TimeEntry e: query(ctx, TimeEntry.class, new String[]{"tags"}, "tags <> ''"))
			for(String tag: e.getTagList()) {
				final String lc = tag.toLowerCase();
				lowerMap.put(lc, tag);
				cntMap.add(lc, 1);
			}
		
		// Tags come out most used first, each in its stored spelling.
		final List<Map.Entry<String, Integer>> list = cntMap.sortByCount();
		final List<String> rl = new ArrayList<>(list.size());
		for(Map.Entry<String, Integer> me:list)
			rl.add(lowerMap.get(me.getKey()));

		//move locations tags upfront
		if(location!=null){
			// Tags used at the given location are read again here and moved to the front, ahead of
			// the overall frequency order.
			for(TimeEntry e: query(ctx, TimeEntry.class,
					new String[]{"tags"}, "tags <> '' AND location = " + location.getId())){
				for(String tag: e.getTagList()) {
					// The spelling shown for the tag is moved. Each tag is reinserted at index 0,
					// so tags read later end up first.
					String shown = lowerMap.get(tag.toLowerCase());
					rl.remove(shown);
					rl.add(0,shown);
				}
			}
		}

		
		return rl;
	}

	/**
	 * Same comma split and trim as getTagList, applied to notes.
	 */
	@JsonIgnore public List<String> getNoteList() {
		List<String> rl = new ArrayList<String>();
		String ar[]=StringUtils.split(notes,',');
		if(ar!=null)for(String s:ar) {
			s=s.trim();
			if(s.length()!=0)
				rl.add(s);
		}
		return rl;
	}
	
	/** Find the most recently used/popular notes:
	 * step 1: Find the most frequently used notes from recent 20 records.
	 * step 2: Move notes with the selected location to the beginning of the list.
	 */
	public static List<String> listNotes(Context ctx, Location location) {
		final Map<String, String> lowerMap = new HashMap<>();
		CountMap<String> cntMap = new CountMap<>();
		// Only the 20 newest rows by Id with non-empty notes are counted here.
		for(TimeEntry e: query(ctx, TimeEntry.class, new String[]{"notes"}, "notes <> ''", "Id DESC", "20"))
			for(String note: e.getNoteList()) {
				final String lc = note.toLowerCase();
				lowerMap.put(lc, note);
				cntMap.add(lc, 1);
			}
		
		final List<Map.Entry<String, Integer>> list = cntMap.sortByCount();
		final List<String> rl = new ArrayList<>(list.size());
		for(Map.Entry<String, Integer> me:list)
			rl.add(lowerMap.get(me.getKey()));

		//move locations notes upfront
		if(location!=null){
			// This query has no 20-row limit; each note is moved as written, so a note missing
			// from rl is inserted at the front, and notes read later end up first.
			for(TimeEntry e: query(ctx, TimeEntry.class,
					new String[]{"notes"}, "notes <> '' AND location = " + location.getId())){
				for(String tag: e.getNoteList()) {
					rl.remove(tag);
					rl.add(0,tag);
				}
			}
		}

		return rl;
	}
    @JsonIgnore
    public static List<TimeEntry> getMonthData(Context context, Date monthDate) {
        DateUtils.getTimeOfMonthEnd();
        // Range runs from the first day of the month at 00:00:00.000 to the last millisecond of
        // that month; for any date in March it covers March 1 00:00 to March 31 23:59:59.999.
        Calendar monthC = Calendar.getInstance();
        monthC.setTime(monthDate);
        monthC.set(Calendar.DATE, 1);
        monthC.set(Calendar.HOUR_OF_DAY, 0);
        monthC.set(Calendar.MINUTE, 0);
        monthC.set(Calendar.SECOND, 0);
        monthC.set(Calendar.MILLISECOND, 0);
        final long startTime = monthC.getTime().getTime();

        // Adding a month and then subtracting 1 ms lands on the last millisecond of the month,
        // whatever the month's length.
        monthC.add(Calendar.MONTH,1);
        monthC.add(Calendar.MILLISECOND,-1);
        final long endTime = monthC.getTime().getTime();
        String whereStr = " startTime <= " + endTime +
                " AND  startTime >= " + startTime;
        // Newest entries come first.
        return query(context, TimeEntry.class, null, whereStr, "startTime DESC");
    }

    //need update week start day with preference setting
    @JsonIgnore
    public static List<TimeEntry> getMonthAndWeekData(Context context, Date monthDate) {
        DateUtils.getTimeOfMonthEnd();
        Calendar monthC = Calendar.getInstance();
        // Widens the month to whole Monday-to-Sunday weeks: the start moves back to the Monday on
        // or before the 1st, and the end moves on to the Sunday on or after the last day.
        monthC.setFirstDayOfWeek(Calendar.MONDAY);
        monthC.setTime(monthDate);
        monthC.set(Calendar.HOUR_OF_DAY, 0);
        monthC.set(Calendar.MINUTE, 0);
        monthC.set(Calendar.SECOND, 0);
        monthC.set(Calendar.MILLISECOND, 0);
        monthC.set(Calendar.DATE, 1);
        // The day of week of the 1st is kept so the Calendar can be returned to the 1st after it
        // has moved to Monday.
        int firstDay = monthC.get(Calendar.DAY_OF_WEEK);
        // set(DAY_OF_WEEK) stays within the Calendar's current week, and that week starts on
        // Monday. The start becomes the Monday of that week.
        monthC.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // The start of the range is the Monday found above at midnight.
        final long startTime = monthC.getTime().getTime();
        // Back on the 1st of the month; adding a month and subtracting 1 ms gives the last
        // millisecond of the month.
        monthC.set(Calendar.DAY_OF_WEEK, firstDay);
        monthC.add(Calendar.MONTH,1);
        monthC.add(Calendar.MILLISECOND,-1);
        // Moves to the Monday of the week holding the last day, and six days more gives its
        // Sunday, still at 23:59:59.999; if the last day is itself a Sunday, the end stays on it.
        monthC.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        monthC.add(Calendar.DATE,6); //find next Sunday
        final long endTime = monthC.getTime().getTime();
        String whereStr = " startTime <= " + endTime +
                " AND  startTime >= " + startTime;
        return query(context, TimeEntry.class, null, whereStr, "startTime DESC");
    }
    
    /**
     * Both bounds are inclusive and compared against startTime only, so an entry that begins
     * before startDate is left out even if it runs into the interval.
     */
    public static List<TimeEntry> getDataByInterval(Context context, Date startDate, Date endDate) {
        final long endTime = endDate.getTime();
        final long startTime = startDate.getTime();
        String whereStr = " startTime <= " + endTime +
                " AND  startTime >= " + startTime;
        return query(context, TimeEntry.class, null, whereStr, "startTime DESC");
    }

    /**
     * Sums the stored seconds of entries starting in the interval; a running entry holds 0 and
     * adds nothing, and the long total avoids int overflow.
     */
    public static long getTotalTimeByInterval(Context context, Date startDate, Date endDate) {
        long durationSeconds = 0;
        List<TimeEntry> timeEntryList = getDataByInterval(context, startDate, endDate);
        for (TimeEntry timeEntry : timeEntryList) {
            durationSeconds += timeEntry.seconds;
        }
        return durationSeconds;
    }
    
    @JsonIgnore
    public static TimeEntry getRunning(Context context) {
        // The running entry is a row with seconds 0; if several exist, the latest start, then the
        // highest Id, wins.
        return querySingle(context, TimeEntry.class, null, "seconds = 0", "startTime DESC, Id DESC");
    }

	public static boolean isNeedControlAutoStartCategory(Context context) {
		// True only when time is shown, hours are used and auto start after clock-in is switched
		// on.
		return  Preferences.showTime(context) && Preferences.isUseHours(context) && Preferences.isActivateAutoStartAfterClockedIn(context);
	}

	/**
	 * Returns the entry starting last within the day holding today, using Long2.x and Long2.y as
	 * that day's start and end in milliseconds; ties go to the higher Id.
	 */
	public static TimeEntry getTodayLastData(Context context, Date today) {
        final Long2 timeRange = DateUtils.getDayStartEnd(today);
        final long endTime = timeRange.y;
        final long startTime = timeRange.x;
        String whereStr = " startTime <= " + endTime +
                " AND  startTime >= " + startTime;
        return querySingle(context, TimeEntry.class, null, whereStr, "startTime DESC, Id DESC");
    }
	
	public static void deleteOneDay(Date currDate, Context context) {
		// Bounds run from midnight to the day's last millisecond, and each matching entry is
		// deleted on its own through delete().
		Calendar currC = Calendar.getInstance();
		currC.setTime(currDate);

		
		currC.set(Calendar.HOUR_OF_DAY, 0);
		currC.set(Calendar.MINUTE, 0);
		currC.set(Calendar.SECOND, 0);
		currC.set(Calendar.MILLISECOND, 0);
		long from = currC.getTime().getTime();
		
		currC.add(Calendar.DAY_OF_YEAR, 1);
		currC.add(Calendar.MILLISECOND, -1);
		long to = currC.getTime().getTime();
		 
		List<TimeEntry> allEntries = query(context, TimeEntry.class, null, " startTime >= " + from + " AND startTime <= " + to);
		for(int i=0; i<allEntries.size(); i++) {
			allEntries.get(i).delete();
		}
				
	}
	
	/**
	 * monthDate gives the source day and currDate the target day; each entry starting on the
	 * source day is cloned and saved with the same time of day on the target date.
	 */
	public static void copyOneDay(Date monthDate, Date currDate, Context context) {
		
		Calendar currC = Calendar.getInstance();
		currC.setTime(monthDate);
		
		currC.set(Calendar.HOUR_OF_DAY, 0);
		currC.set(Calendar.MINUTE, 0);
		currC.set(Calendar.SECOND, 0);
		currC.set(Calendar.MILLISECOND, 0);
		long from = currC.getTime().getTime();
		
		currC.add(Calendar.DAY_OF_YEAR, 1);
		currC.add(Calendar.MILLISECOND, -1);
		long to = currC.getTime().getTime();
		
		List<TimeEntry> allEntries = query(context, TimeEntry.class, null, " startTime >= " + from + " AND startTime <= " + to);
		for(int i=0; i<allEntries.size(); i++) {
			TimeEntry oldEntry = allEntries.get(i);
			TimeEntry newEntry = ActiveRecordUtils.clone(oldEntry);
			// currC is reused only after from and to have been taken from it, so reusing it here
			// does not change the query range.
			currC.setTime(oldEntry.startTime);
			Calendar newC = Calendar.getInstance();
			newC.setTime(currDate);
			newC.set(Calendar.HOUR_OF_DAY, currC.get(Calendar.HOUR_OF_DAY));
			newC.set(Calendar.MINUTE, currC.get(Calendar.MINUTE));
			newC.set(Calendar.SECOND, currC.get(Calendar.SECOND));
			newC.set(Calendar.MILLISECOND, currC.get(Calendar.MILLISECOND));
			newEntry.startTime = newC.getTime();
			// The copy gets no status, and its method list is reset and then holds only MA.
			newEntry.status = null;
            // setMethod also clears the cached list, so addTrackingMethod starts from the parse of
            // a null method and not from the source entry's methods.
            newEntry.setMethod(null); //Set MA tracking method for "MAN"
			newEntry.addTrackingMethod(TimeTrackingMethod.MA);
			newEntry.save();
		}
	}
	
	/** Save a TimeEntry that represents this Trip */
	public static TimeEntry createTimeByTrip(Context context, Trip tt) {
		// Duration in whole seconds from the trip times; a trip from 9:00 to 9:45 gives 2700.
		int durSec = (int) ((tt.endTime.getTime() - tt.startTime.getTime()) / 1000);
		long startTime = tt.startTime.getTime();
		String locationId = String.valueOf(tt.toLocation.getId());

		String whereClause = " startTime = " + startTime +
						" AND seconds = " + durSec +
						" AND location = " + locationId;

		// A row with the same start millisecond, duration and end location counts as already
		// created, and null is returned so no second entry is saved.
		TimeEntry duplicate = querySingle(context, TimeEntry.class, null, whereClause);

		if(duplicate != null) {
			return null;
		} else {
			final TimeEntry time = new TimeEntry(context);
			time.startTime = tt.startTime;
			time.seconds = durSec;
			time.location = tt.toLocation;
			time.tags = tt.tags;
			time.notes = tt.notes;
			// The category is looked up by the trip category's name, with an empty name when the
			// trip has none.
			time.timeCategory = TimeCategory.findByName(context, tt.category == null ? "" : tt.category.name);
			time.save();
			return time;
		}
	}

	/** Save a TimeEntry that represents this Task */
	public static TimeEntry createTimeByTask(Activity activity, final Task task) {
		// The location is resolved in order: an exact name match, then the nearest saved location
		// within 100 of the geocoded address, then a new location built from the coordinates, and
		// last a new location holding only name and address.
		final Location foundLocation[] = new Location[1];
		if(task.siteName != null) {
			// escape quotes for the SQL literal
			final String name = task.siteName.replace("'", "''");
			foundLocation[0] = Location.querySingle(activity, Location.class, null, "name = '" + name + "'");
		}
		if(foundLocation[0] == null && !TextUtils.isEmpty(task.siteAddress)) try {
			final Point coord = LocationUtilsAndroid.findCoordinates(activity, task.siteAddress);
			// A coordinate of 0 on either axis counts as no result, so nothing is built from
			// coordinates.
			if(coord != null && coord.x != 0 && coord.y != 0) {
				foundLocation[0] = LocationService.findClosestLocation(Location.query(activity, Location.class), coord.x, coord.y, 100);
				if(foundLocation[0] == null) {
					foundLocation[0] = new Location();
					foundLocation[0].name = task.siteName;
					foundLocation[0].address = task.siteAddress;
					foundLocation[0].latitude = coord.x;
					foundLocation[0].longitude = coord.y;
				}
			}
		} catch (IOException e) {}
		
		if(foundLocation[0] == null && !TextUtils.isEmpty(task.siteName)) {
			foundLocation[0] = new Location();
			foundLocation[0].name = task.siteName;
			foundLocation[0].address = task.siteAddress;
		}
		
		// The location is saved whether it was found or just built, so it has an id for the
		// duplicate check and the new entry.
		if(foundLocation[0] != null) {
			foundLocation[0].setContext(activity);
			foundLocation[0].save();
		}
		
		// When no location was resolved the location condition is left out, so any entry with the
		// same start and duration counts as a duplicate.
		StringBuilder whereClause = new StringBuilder(" startTime = ").append(task.startTime.getTime())
		.append(" AND seconds = ").append(task.seconds)
		.append(foundLocation[0] == null ? "" : " AND location = " + foundLocation[0].getId());
		TimeEntry duplicate = querySingle(activity, TimeEntry.class, null, whereClause.toString());

		if(duplicate != null) {
			return null;
		} else {
			final TimeEntry time = new TimeEntry(activity);
			time.startTime = task.startTime;
			time.seconds = task.seconds;
			time.location = foundLocation[0];
			time.tags = task.tags;
			time.notes = task.notes;
			time.timeCategory = task.timeCategory;
			time.save();
			return time;
		}
	}

	/** date is sometimes getStartTime() and sometimes getEndTime() */
	public String formatTime(Date date) {
		if(getContext() == null)
			return "";
		final FastDateFormat fmt = Constants.isUse24Hour()? Constants.SHORT_TIME_FORMAT: timeFormat12h;
		return fmt.format(date).toLowerCase();
	}

	public static final String SEND_RUNNING_NOTIFY_ID = "SEND_RUNNING_NOTIFY_ID";

	private static final String URL_SEND_RUNNING_NOTIFY = "/api/pushNotif";

	/**
	 * Schedules a server push reminding to clock out, only when hours are used, this entry is
	 * running and its category has a reminder offset of 0 or more.
	 */
	public void postRunningNotify(final Context context) {
		if(!Preferences.isUseHours(context))
			return;
		
		if(isRunning() && timeCategory != null && timeCategory.remindInSeconds >= 0) {
			// A reminder already recorded in preferences is deleted before a new one is requested.
			if( !TextUtils.isEmpty(Preferences.getTimeRunningNotifyId(context)) ) {
				deleteRunningNotify(context);
			}
			
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("scheduledSendTime", getNotifySendTimeStr());
			map.put("message", "Time flies. Please don't forget to clock out.");
			map.put("payload", "{\"openView\":\"time_edit\",\"alertTitle\":\"Please don't forget to clock out.\"}");
			
			
			HttpUtils.postJsonData(context, 0, URL_SEND_RUNNING_NOTIFY, map, new HttpUtils.ResponseCallback() {
				@Override public void success(String response) {
					LogUtils.log(context, "postRunningNotify response: " + response);
					
					try {
						JSONObject json = new JSONObject(response);
						// Only a response with message "OK" records the new push id, paired with
						// the running entry's id.
						if("OK".equals(json.optString("message"))) {
							String id = json.optString("id");
							setTimeRunningNotifyId(context, id);
						} else {
							LogUtils.log(context, "Failed to postRunningNotify. errorMessage: " + json.optString("errorMessage"));
						}
					} catch (JSONException e) {
						LogUtils.log(context, "Failed to postRunningNotify. exception: " + e);
					}
				}
				
				@Override public void error(String errMsg) {
					LogUtils.log(context, "Failed to postRunningNotify. errMsg: " + errMsg);
				}
			});
		}
	}
	
	/**
	 * Asks the server to drop the stored push, using the part of the preference before the comma;
	 * the preference is cleared only when the server answers "OK".
	 */
	public void deleteRunningNotify(final Context context) {
		if(!Preferences.isUseHours(context))
			return;
		
		String pushIdss = Preferences.getTimeRunningNotifyId(context);
		if( TextUtils.isEmpty(pushIdss) )
			return;
		
		String pushId = pushIdss.split(",")[0];
		
		HttpUtils.deleteData(context, URL_SEND_RUNNING_NOTIFY + "?id=" + pushId, "", new HttpUtils.ResponseCallback() {

			@Override public void success(String response) {
				LogUtils.log(context, "deleteRunningNotify response: " + response);
				
				try {
					JSONObject json = new JSONObject(response);
					if("OK".equals(json.optString("message"))) {
						clearTimeRunningNotifyId(context);
					} else {
						LogUtils.log(context, "Failed to deleteRunningNotify. errorMessage: " + json.optString("errorMessage"));
					}
				} catch (JSONException e) {
					LogUtils.log(context, "Failed to deleteRunningNotify. exception: " + e);
				}
				
			}

			@Override public void error(String errMsg) {
				LogUtils.log(context, "Failed to deleteRunningNotify. errMsg: " + errMsg);
			}
		});
	}
	
	/**
	 * Stores "pushId,entryId", for example "77,12", using -1 when no entry is running.
	 */
	public static void setTimeRunningNotifyId(Context context, String id) {
		//save the running entry's id
		TimeEntry notRunningTime = TimeEntry.getRunning(context);
		Preferences.setTimeRunningNotifyId(context, id + "," + (notRunningTime == null? "-1": notRunningTime.getId() + ""));
	}
	
	/** 
	 *@return if running time and times of pushId is the same
	 */
	public static boolean clearTimeRunningNotifyId(Context context) {
		String pushId = Preferences.getTimeRunningNotifyId(context);
		if( TextUtils.isEmpty(pushId) )
			return false;
		
		String[] datas = pushId.split(",");
		TimeEntry runningTime = TimeEntry.getRunning(context);
		Preferences.setTimeRunningNotifyId(context, null);
		if(runningTime == null)
			return false;
		else
			return datas[1].equals( runningTime.getId() + "" );
	}
	
	/**
	 * Updates the pending push with a send time worked out from the current startTime and
	 * category; the stored preference is left as it is.
	 */
	public void editRunningNotify(final Context context) {
		if(!Preferences.isUseHours(context))
			return;
		
		String pushIdss = Preferences.getTimeRunningNotifyId(context);
		if( TextUtils.isEmpty(pushIdss) )
			return;
		
		String pushId = pushIdss.split(",")[0];
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("scheduledSendTime", getNotifySendTimeStr());
		map.put("message", "Need Stop Time Entry");
		map.put("payload", "bizweb://triplog/data?page=TimeEdit&msg=Stop");
		
		HttpUtils.putData(context, URL_SEND_RUNNING_NOTIFY + "?id=" + pushId, map, new HttpUtils.ResponseCallback() {
			
			@Override public void success(String response) {
				LogUtils.log(context, "editRunningNotify success. response: " + response);
			}

			@Override public void error(String errMsg) {
				LogUtils.log(context, "editRunningNotify error. errMsg: " + errMsg);
			}
		});
	}
	
	/**
	 * Send time is startTime plus the category's reminder offset, formatted with a zone offset; a
	 * 09:00 start with 28800 seconds gives 17:00 that day.
	 */
	@JsonIgnore private String getNotifySendTimeStr() {
		FastDateFormat toServerFmt = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ssZ");
		Date date = new Date(startTime.getTime() + timeCategory.remindInSeconds*1000);
		return toServerFmt.format(date);
	}
	
	/**
	 * One object per entry, returned by getTagRectData each time it is called.
	 */
	@JsonIgnore private final ScheduleAdapter.TagRectData tagRectData = new ScheduleAdapter.TagRectData();

	@Override public Date getStartTime() { return startTime; }
	@Override @JsonIgnore public Date getEndTime() { return ScheduleAdapter.initEndTime(startTime, getDurationSecond()); }
	@Override @JsonIgnore public int getDurationSecond() { return ScheduleAdapter.initDurationSecond(startTime, seconds); }
	/**
	 * Category hourly rate times hours worked, for example a rate of 30 and 5400 seconds gives 45;
	 * no category gives 0.
	 */
	@JsonIgnore public float getAmount() { return timeCategory == null ? 0 : timeCategory.hourlyRate * seconds / 3600f; }
	/**
	 * A running entry shows "Clocked in"; a stopped one shows its stored duration.
	 */
	@Override @JsonIgnore public CharSequence getTitle() {
		if(isRunning())
			return "Clocked in";
		return DateUtils.getDurationString(seconds);
	}
	/**
	 * Lists the location's address or coordinates, tags and notes, leaving out each that is
	 * missing or empty.
	 */
	@Override @JsonIgnore public List<CharSequence> getMessage() {
        List<CharSequence> list = new ArrayList<>();
        if (location != null) {
            list.add(location.getAddressOrCoordinates());
        }
        if (!TextUtils.isEmpty(tags)) {
            list.add(tags);
        }
        if (!TextUtils.isEmpty(notes)) {
            list.add(notes);
        }
        return list;
    }
	/**
	 * Stopped entries show " | start - end", with the end worked out as startTime plus seconds,
	 * when hours are used; otherwise the subtitle is empty.
	 */
	@Override @JsonIgnore public CharSequence getSubtitle() {
		if(isRunning())
			return " - " + DateUtils.getRunningTimeString(getDurationSecond());
		else if(Preferences.isUseHours(getContext())) {
			return " | " + formatTime(startTime) + " - " +
			formatTime(new Date(startTime.getTime() + seconds * 1000));
		} else
			return "";
	}
	@Override @JsonIgnore public boolean isRunning() { return ScheduleAdapter.initIsRunning(seconds); }
	@Override @JsonIgnore public boolean isTextStrikeThrough() { return false; }
	@Override @JsonIgnore public CharSequence getRightText() { return timeCategory == null ? "" : timeCategory.name; }
	@Override @JsonIgnore public Integer getTextColor(Context context) {
		return FlavorUtils.getColor(context, 103);
	}
	@Override @JsonIgnore public Integer getBgColor(Context context) {
		// A running entry uses the default running color, and any other entry takes its category's
		// color.
		return isRunning() ? TimeCategory.getDefaultRunningCategoryColor(context) : TimeCategory.getAndroidColor(context, timeCategory);
	}
	@Override @JsonIgnore public Integer getStrokeColor(Context context) { return null; }
	@Override @JsonIgnore public ScheduleAdapter.TagRectData getTagRectData() { return tagRectData; }
	
	@Override @JsonIgnore public boolean isShadow() { return false; }

    /**
     * After the row is saved, a total of five or more entries, the new one included, sets the
     * real-customer flag once.
     */
    @Override
    public void saveWithoutSync() {
        super.saveWithoutSync();
		final Context ctx = getContext();
		if(!Preferences.isRealCustomer(ctx) && queryTotalCount(ctx, TimeEntry.class) >= 5)
			Preferences.setRealCustomer(ctx, true);
    }

	/**
	 * Returns the labels of required fields left blank, joined by commas, for example
	 * "Tags,Notes"; substring(1) drops the leading comma, and null means every required field is
	 * filled.
	 */
	public String checkRequiredField(Context context) {
		StringBuilder sb = new StringBuilder();
		
		if( !checkTag(context)) {
			sb.append(",");
			sb.append(Preferences.getTagsLabel(context));
		}
		
		if( !checkNotes(context) ) {
			sb.append(",");
			sb.append(Preferences.getNotesLabel(context));
		}
		
		return sb.toString().isEmpty() ? null : sb.substring(1);
	}

	/**
	 * Fails only when tags are required and blank.
	 */
	private boolean checkTag(Context context) {
		if( !Preferences.isTagsRequired(context) )
			return true;
		return StringUtils.isNotBlank(tags);
	}

	/**
	 * Fails only when notes are required and blank.
	 */
	private boolean checkNotes(Context context) {
		if( !Preferences.isNotesRequired(context) )
			return true;
		return StringUtils.isNotBlank(notes);
	}

	@JsonIgnore public boolean isAppLockedStatus() { return Status.isAppLockedStatus(status); }
	/**
	 * Deletion is locked by an app-locked status, or when the user is locked and deletion has not
	 * been unlocked.
	 */
	@JsonIgnore public boolean isLockedDelete() {
		if(isAppLockedStatus())
			return true;
        return !(!Preferences.isUserLocked() || Preferences.isUnlockDelete());
    }

	/* Multi Tracking Method */
	public List<TimeTrackingMethod> getTrackingMethods() {
		// The list is parsed from method once and reused until setMethod clears it.
		if (trackingMethods == null) {
			trackingMethods = TimeTrackingMethod.fromString(method);
		}

		return trackingMethods;
	}

	public void setMethod(String method) {
		this.method = method;
		trackingMethods = null;
	}

	/**
	 * A method already present is not added twice; a new one is appended to the cached list and
	 * method is rebuilt from that list so the two stay in step.
	 */
	public void addTrackingMethod(TimeTrackingMethod trackingMethod) {
		if (getTrackingMethods().contains(trackingMethod))
			return;

		getTrackingMethods().add(trackingMethod);
		this.method = (TimeTrackingMethod.toString(getTrackingMethods()));
	}
}
