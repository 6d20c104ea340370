/*
 * Stores one set of business hours as a local database record: a start and end time counted in
 * minutes from midnight, and a bitmask of the weekdays they apply to. Saving stamps a creation
 * date, which also marks the record as ready to sync, and refreshes a summary string kept in
 * Preferences that getAllBusinessStr builds from every stored record. The deduplication pass first
 * swaps any reversed start and end times, then deletes repeats that share a server id or have
 * identical hours.
 */
package com.ralveto.triplog.domain;

import android.content.Context;
import android.text.TextUtils;

import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.annotation.Column;
import com.ralveto.appshared.activeandroid.annotation.Table;
import com.ralveto.triplog.Preferences;

import java.util.Objects;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

@Table(name = "BusinessWeekHours")
public class BusinessWeekHours extends ActiveRecordBase<BusinessWeekHours> {
	
	@Column(name = "startTime")
    public double startTime = 360.0;
	
	@Column(name = "endTime")
	public double endTime = 1080.0;
	
	@Column(name = "weekDay")
	public int weekDay = 0b11_1110;

	/** Set in {@link #save(Context)}. */
	@Column(name = "createDate")
	public Date createDate;

	public BusinessWeekHours() {
		
	}
	
	public BusinessWeekHours(Context context) {
		super(context);	
	}
	
	public BusinessWeekHours(Context context, double startTime, double endTime) {
		super(context);	
		this.startTime = startTime;
		this.endTime = endTime;
	}
	
	public void setStartTime(double startTime) {
		this.startTime = startTime; 
	}
	
	public void setEndTime(double endTime) {
		this.endTime = endTime; 
	}

	/** @param weekDay 1(Sun) ~ 7(Sat) */
	public void addWeekDay(int... weekDay) {
		for (int day : weekDay) {
			addWeekDay(day);
		}
	}

	/** @param dayOfWeek 1(Sun) ~ 7(Sat) */
	public void addWeekDay(int dayOfWeek) {
		// For example, adding 7 (Saturday) sets bit 6, turning the default 0b11_1110 into
		// 0b111_1110; adding a day twice changes nothing.
		this.weekDay |= (1 << (dayOfWeek - 1));
	}

	/** @param dayOfWeek 1(Sun) ~ 7(Sat) */
	public void delWeekDay(int dayOfWeek) {
		this.weekDay &= ~(1 << (dayOfWeek - 1));
	}

	/** @param dayOfWeek 1(Sun) ~ 7(Sat) */
	public boolean checkWeekDay(int dayOfWeek) {
		return (this.weekDay & (1 << (dayOfWeek - 1))) != 0;
	}

	public static String getAllBusinessStr(Context context) {
		List<BusinessWeekHours> list = BusinessWeekHours.query(context, BusinessWeekHours.class); 
		StringBuilder sb = new StringBuilder();
		for (BusinessWeekHours bwh : list) {
			// Each entry is prefixed with ", " and the first two characters are cut afterwards. An
			// empty table returns an empty string.
			sb.append(", ").append(bwh.getBusinessStr());
		}
		if (sb.length() > 2) {
			return sb.substring(2);
		}
		return sb.toString();
	}
	
	private String getBusinessStr() {
		String weekDayStr = "";
		if (checkWeekDay(1)) weekDayStr += " Sun";
		if (checkWeekDay(2)) weekDayStr += " Mon";
		if (checkWeekDay(3)) weekDayStr += " Tue";
		if (checkWeekDay(4)) weekDayStr += " Wed";
		if (checkWeekDay(5)) weekDayStr += " Thu";
		if (checkWeekDay(6)) weekDayStr += " Fri";
		if (checkWeekDay(7)) weekDayStr += " Sat";
		
		if (!TextUtils.isEmpty(weekDayStr)) {
			// Strips the leading space, so the defaults render as "Mon Tue Wed Thu Fri
			// 6:00-18:00".
			weekDayStr = weekDayStr.substring(1);
		}
		
		// Fractional minutes are dropped by the int casts before formatting.
		return weekDayStr + " " + toTimeFormat((int) startTime) + "-" + toTimeFormat((int) endTime);
	}
	
	private String toTimeFormat(int minutes) {
		StringBuilder sb = new StringBuilder();
		sb.append(minutes / 60);
		sb.append(':');
		
		int mm = minutes % 60;
		// Only minutes are zero-padded, so 545 becomes "9:05" while hours stay unpadded.
		if (mm < 10) sb.append('0');
		sb.append(mm);
		
		return sb.toString();
	}
	
	@Override
	public String toString() {
		return getBusinessStr();
	}

	@Override
	public void save(Context context) {
		if (createDate == null) {
			createDate = new Date();
		}
		setContext(context);
		super.save();
		// The saved record is then part of the refreshed summary string in Preferences.
		Preferences.setAllBusinessStr(context);
	}

	/** Deletes records sharing a server ID, and locally (without sync) records with identical hours. */
	public static void deleteDuplicatesBusinessWorkHours(Context context) {
		List<BusinessWeekHours> list = BusinessWeekHours.query(context, BusinessWeekHours.class);

		fixBusinessWorkHours(context, list);
		if (list.size() < 2) return;

		// Identity sets are needed because equals compares hours, so a hash set would merge
		// distinct records that share the same hours.
		Set<BusinessWeekHours> forDeletion = Collections.newSetFromMap(new IdentityHashMap<BusinessWeekHours, Boolean>());
		Set<BusinessWeekHours> forDeletionWithoutSync = Collections.newSetFromMap(new IdentityHashMap<BusinessWeekHours, Boolean>());

		for (int i = 0; i < list.size(); i++) {
			BusinessWeekHours first = list.get(i);
			for (int j = list.size() - 1; j > i; j--) {
				BusinessWeekHours second = list.get(j);
				// Records are compared with every later record in the list, so the earliest copy
				// in query order is kept. A shared server id leads to a normal delete, while
				// matching hours alone lead to a local-only delete.
				if (first.serverId != null && second.serverId != null && first.serverId.longValue() == second.serverId.longValue()) {
					forDeletion.add(second);
				}
				else if ((first.endTime == second.endTime && first.startTime == second.startTime && first.weekDay == second.weekDay)) {
					forDeletionWithoutSync.add(second);
				}
			}
		}

		for (BusinessWeekHours toBeDeleted : forDeletion) {
			toBeDeleted.delete();
		}
		for (BusinessWeekHours toBeDeleted : forDeletionWithoutSync) {
			toBeDeleted.deleteWithoutSync();
		}
	}

	public static void fixBusinessWorkHours(Context context, List<BusinessWeekHours> list) {
		for (BusinessWeekHours bwh : list) {
			double start = bwh.startTime;
			double end = bwh.endTime;
			if (start > end) {
				bwh.startTime = end;
				bwh.endTime = start;
				bwh.setContext(context);
				// Uses the inherited no-argument save rather than save(Context), so createDate and
				// the Preferences summary are not updated here.
				bwh.save();
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		BusinessWeekHours that = (BusinessWeekHours) o;
		return Double.compare(that.startTime, startTime) == 0 &&
				Double.compare(that.endTime, endTime) == 0 &&
				weekDay == that.weekDay;
	}

	@Override
	public int hashCode() {
		return Objects.hash(startTime, endTime, weekDay);
	}

	@Override
	public boolean isGoodToSync() {
		// Records without a creation date, which save(Context) sets, are held back from sync.
		return createDate != null;
	}

	/** Matches a local record by business content. */
	@Override
	public boolean matchClientEntity(BusinessWeekHours clientEntity) {
		return startTime == clientEntity.startTime
				&& endTime == clientEntity.endTime
				&& weekDay == clientEntity.weekDay;
	}
}
