/*
 * Stores trip categories through the active-record base and provides static queries that skip
 * disabled rows and sort by purpose, then name. Trip and Expense rows point to a category through
 * their category column. Merging moves those references to another category before this one is
 * removed, and deleteWithoutSync keeps any category that is still referenced. Two helpers turn the
 * stored web default-activity preference strings into category lists, where a null entry stands
 * for a special option matched by its localized label.
 */
package com.ralveto.triplog.domain;

import android.app.Activity;
import android.content.Context;

import com.brinedex.triplog.R;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.Trash;
import com.ralveto.appshared.activeandroid.annotation.Column;
import com.ralveto.appshared.activeandroid.annotation.Table;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.util.ObjectUtils;
import com.ralveto.util.StringUtils;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * A Trip Category.
 */
@Table(name="Category")
public class Category extends ActiveRecordBase<Category> implements Comparable<Category> {

	@Column(name="name")
	public String name;
	
	@Column(name="purpose")
	public Purpose purpose = Purpose.Business;
	
	@Column(name="disabled")
	public boolean disabled;
	
	public Category() {	super();}
	public Category(Context context) { super(context); }

	@Override
	public String toString() {
		// Falls back to the purpose's enum name when name is null or empty, so an unnamed Business
		// category prints "Business".
		return StringUtils.isEmpty(name) ? purpose.name() : name;
	}

	/**
	 * Get by Purpose, Disabled then Name
	 */
	@Override
	public int compareTo(Category c2) {
		// The comparison chain stops at the first non-zero result: purpose decides first, then the
		// disabled flag, and name only breaks ties.
		int res = ObjectUtils.compareTo(purpose, c2.purpose);
		if(res == 0) res = ObjectUtils.compareTo(disabled, c2.disabled);
		if(res == 0) res = ObjectUtils.compareTo(name, c2.name);
		return res;
	}
	
	@Override
	public boolean isGoodToSync() { return name != null && purpose != null; }

	@JsonIgnore
	public static List<Category> getAllActiveWithOrder(Context context) {
		// The "disabled is null" branch counts rows whose disabled column was never written as
		// active, along with rows holding 0.
		return query(context, Category.class, null, "disabled is null or disabled = 0", "purpose, name");
	}
	@JsonIgnore
	public static List<Category> getAllWithOrder(Context context) {
		return query(context, Category.class, null, null, "purpose, name");
	}
	@JsonIgnore
	public static Category getFirstCategory(Context context) {
		// Uses the same filter and ordering as getAllActiveWithOrder, but asks querySingle for one
		// row.
		return querySingle(context, Category.class, null, "disabled is null or disabled = 0", "purpose, name");
	}
	
	public static Category findByName(Context context, String name) {
		// An empty name returns null without querying. Otherwise the name is passed through
		// escapeSql before it goes inside the quotes, and only enabled categories can match.
		return StringUtils.isEmpty(name) ? null : querySingle(context, Category.class, null, 
				"name = '" + StringUtils.escapeSql(name) + "' and (disabled is null or disabled = 0)");
	}
	public static boolean isNameExist(Context context, String name, long id) {
		// Checks every category, disabled ones included, except the row with the given id. When
		// renaming, pass the category's own id so it does not clash with itself.
		return StringUtils.isEmpty(name) ? false : querySingle(context, Category.class, null, 
				"name = '" + StringUtils.escapeSql(name) + "' and id <> " + id) != null;
	}
	
	/**
	 * Merge the current Category into the given one and delete the current Category
	 * remotely and locally.
	 */
	public void mergeAndDelete(final Activity activity, Category category, final Runnable onFinishAction) {
		// The merge runs inside the task handed to showProgressDialog. Afterwards onFinishAction
		// is posted with runOnUiThread, whatever the merge returned.
		TripLogViewUtils.showProgressDialog(activity, FlavorUtils.getString(activity, R.string.Merge_and_Delete), FlavorUtils.getString(activity, R.string.Please_wait___), () -> {
			mergeAndDelete(category, true);
			activity.runOnUiThread(onFinishAction);
		});
	}
	
	/**
	 *  Merge the Category into the given one and delete the current Category
	 *  @param remotely true to delete remotely as well
	 *  @return true if mergeAndDelete successfully
	 */
	@Override
	public boolean mergeAndDelete(Category toCategory, boolean remotely) {
		// Merging into itself is refused, because the updates would keep pointing at this category
		// and the delete would then remove it.
		if(this.equals(toCategory)) return false;
		else {
			Context context = getContext();
			// Moved rows also get a fresh syncTime. For example, merging category 7 into 3 sets
			// "category = 3, syncTime = now" on every Trip and Expense where category = 7.
			String updates = "category = " + toCategory.getId() + ", syncTime = " + System.currentTimeMillis();
			String wherePart = "category = " + getId();
			update(context, Trip.class, updates, wherePart);
			update(context, Expense.class, updates, wherePart);
			if(remotely) {
				try {
					// The partial sync runs before delete so the reassigned rows go out first. If
					// either step throws, the method returns false, but the local updates above
					// have already been applied.
					Sync.partialSync(getContext());
					delete();
				} catch (Exception e) {
					return false;
				}
			} else {
				// When remotely is false, nothing is deleted here; the category is handed to
				// Trash.add instead.
				Trash.add(this);
			}
			return true;
		}
	}

	@Override
	public boolean matchClientEntity(Category category) {
		// Names are trimmed and blanks treated as null before comparing, so " Work " matches
		// "Work" and "" matches null. Purpose and disabled must also be equal.
		if(!Objects.equals(StringUtils.trimToNull(name), StringUtils.trimToNull(category.name))) return false;
		else if(purpose != category.purpose) return false;
		else if(disabled != category.disabled) return false;
		else return true;
	}
	
	@Override
	public void deleteWithoutSync() {
		String where = "category = " + getId();
		// Returns silently without deleting while any Trip or Expense still references this id.
		// Callers must reassign those rows first, as mergeAndDelete does.
		if(hasDependency(getContext(), Trip.class, where)) return;
		if(hasDependency(getContext(), Expense.class, where)) return;
		super.deleteWithoutSync();
	}
	/**
	 * @return the single representing char in UP case
	 */
	@JsonIgnore
	public String getSingleChar() {
		 // Upper-cases the first character of the name, or of the purpose name when the name is
		 // empty. For example, "meals" gives "M".
		 return (StringUtils.isEmpty(name) ? purpose.name() : name).substring(0, 1).toUpperCase();
	}
	
	public static List<Category> getWebBusinessHoursDefaultActivity(Context context) {
		// Each preference string is either a category name or the localized "last trip activity"
		// label. That label becomes a null entry, names that are not found or are disabled are
		// dropped, and the preference order is kept.
		String[] strs = Preferences.getWebBusinessHoursDefaultActivityStr(context);
		List<Category> categoryList = new ArrayList<Category>();
		if (strs.length < 1) return categoryList;
		for (String str:strs) {
			if (FlavorUtils.getString(context, R.string.auto_start_settings_last_trip_activity).equals(str)) {
				categoryList.add(null);
				continue;
			}
			Category category = Category.findByName(context, str);
			if (null == category || category.disabled) continue;
			categoryList.add(category);
		}
		return categoryList;
	}
	public static List<Category> getWebAfterHoursDefaultActivity(Context context) {
		String[] strs = Preferences.getWebAfterHoursDefaultActivityStr(context);
		List<Category> categoryList = new ArrayList<>();
		if (strs.length < 1) return categoryList;
		for (String str:strs) {
			// Works like the business-hours variant, but here the null marker is the "do not
			// record" label, read with context.getString instead of FlavorUtils.
			if (context.getString(R.string.auto_start_settings_do_not_record).equals(str)) {
				categoryList.add(null);
				continue;
			}
			Category category = Category.findByName(context, str);
			if (null == category || category.disabled) continue;
			categoryList.add(category);
		}
		return categoryList;
	}
}
