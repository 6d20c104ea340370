/*
 * Persists categories for time entries, each with a name, a color stored as a 24-bit RGB int, an
 * hourly rate, a reminder in seconds and a disabled flag. Static helpers find categories by name
 * or server id and pick a default, preferring one named "Business". mergeAndDelete moves every
 * TimeEntry of this category to another one before deleting it or putting it in Trash.
 * deleteWithoutSync refuses while any TimeEntry still points here.
 */
package com.ralveto.triplog.domain;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.Trash;
import com.ralveto.appshared.activeandroid.annotation.Column;
import com.ralveto.appshared.activeandroid.annotation.Table;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.util.StringUtils;

import java.util.Objects;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;

@Table(name = "TimeCategory")
public class TimeCategory extends ActiveRecordBase<TimeCategory> implements Serializable {
	@Column(name = "name")
	public String name;

	@Column(name = "color")
	public int color;

	@Column(name = "hourlyRate")
	public float hourlyRate;

	@Column(name = "remindInSeconds")
	public int remindInSeconds;

	@Column(name = "disabled")
	public boolean disabled;

	@JsonIgnore
	public static final int[] DEFAULT_CATEGORY_COLORS =
		{0xC5A858, 0x987D34, 0x31C68B, 0x229668,
		0x0097A7, 0x027A87, 0x3D83F6, 0x3264B6,
		0x8E24AA, 0x740742, 0x9F9F9F, 0x616161, 0x2B2B2D};

	public TimeCategory() {
	}

	public TimeCategory(Context context) {
		super(context);
	}

	public TimeCategory(Context context, String name, int color) {
		super(context);
		this.name = name;
		this.color = color;
	}

	@Override
	public String toString() {
		return name;
	}

	@JsonIgnore
	public int getAndroidColor(Context context) {
		// A color of 0 counts as unset here; otherwise 0x00FF00 formats as "#00FF00", which
		// parseColor reads as opaque.
		return color != 0 ? Color.parseColor(getColorString())
			: getDefaultCategoryColor(context);
	}

	@JsonIgnore
	public static int getAndroidColor(Context context, TimeCategory timeCategory) {
		// Unlike the instance method, only a null category gets the default; a stored 0 parses as
		// "#000000".
		return timeCategory == null ? getDefaultCategoryColor(context)
			: Color.parseColor(String.format("#%06X", timeCategory.color));
	}

	@JsonIgnore
	String getColorString() {
		return String.format("#%06X", color);
	}

	@JsonIgnore
	public static TimeCategory getDefaultTimeCategory(Context context) {
		TimeCategory ret = findByName(context, "Business");
		// Falls back to the first row when no category has that name.
		return ret != null ? ret : first(context, TimeCategory.class);
	}

	@JsonIgnore
	private static int getDefaultCategoryColor(Context context) {
		return FlavorUtils.getColor(context, 44);
	}

	@JsonIgnore
	public static int getDefaultRunningCategoryColor(Context context) {
		return FlavorUtils.getColor(context, 27);
	}

	public static TimeCategory findByName(Context context, String name) {
		// A null or empty name returns null without querying; the name is escaped before it goes
		// inside the quoted SQL literal.
		return StringUtils.isEmpty(name) ? null : querySingle(context, TimeCategory.class, null, "name = '"
			+ StringUtils.escapeSql(name) + "'");
	}

	public static TimeCategory findByServerId(Context context, int serverId) {
		return querySingle(context, TimeCategory.class, null, "serverId = " + serverId);
	}

	@Override
	public boolean isGoodToSync() {
		return !TextUtils.isEmpty(name);
	}

	@Override
	public boolean mergeAndDelete(TimeCategory merged, boolean hardDelete) {
		// Merging a category into itself does nothing and reports false.
		if (equals(merged))
			return false;
		Context context = getContext();
		// The moved entries are stamped with the current time in syncTime as they are reassigned.
		update(context, TimeEntry.class,
			"timeCategory = " + merged.getId()
				+ ", syncTime = " + System.currentTimeMillis(),
			"timeCategory = " + getId());
		if (hardDelete) {
			try {
				// A partial sync runs before the hard delete; any exception returns false, but the
				// entries stay moved to the merged category.
				Sync.partialSync(getContext());
				delete();
			} catch (Exception e) {
				return false;
			}
		} else {
			Trash.add(this);
		}
		return true;
	}

	@Override
	public boolean matchClientEntity(TimeCategory clientEntity) {
		// Names are trimmed and blank becomes null, so " Work " matches "Work" and two blank names
		// match each other.
		return Objects.equals(StringUtils.trimToNull(name), StringUtils.trimToNull(clientEntity.name));
	}

	@Override
	public void deleteWithoutSync() {
		Context context = getContext();
		// Returns silently while any TimeEntry still refers to this category, so the row stays.
		if (hasDependency(context, TimeEntry.class,
				"timeCategory = " + getId()))
			return;
		super.deleteWithoutSync();
	}
}
