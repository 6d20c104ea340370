/*
 * Defines custom fields and returns them filtered for the current user's departments. Each public
 * query loads rows from the table and then passes the list through checkCustomFieldDept. That
 * method removes, in place, every definition whose checkDept returns false, so callers only
 * receive fields visible to the user's department setting.
 */
package com.ralveto.triplog.domain;

import android.content.Context;
import android.text.TextUtils;

import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.annotation.Column;
import com.ralveto.appshared.activeandroid.annotation.Table;
import com.ralveto.triplog.Preferences;
import com.ralveto.util.StringUtils;

import java.util.Objects;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@Table(name="CustomFieldDef")
public class CustomFieldDef extends ActiveRecordBase<CustomFieldDef> {
	@Column(name="name")
	public String name;
	
	@Column(name="descr")
	public String descr;
	
	@Column(name="required")
	public boolean required;
	
	@Column(name="onlyAllowOptions")
	public boolean onlyAllowOptions;
	
	@Column(name="seq")
	public int seq;
	
	@Column(name="disabled")
	public boolean disabled;

	@Column(name="hideInMileage")
	public boolean hideInMileage;
	@Column(name="hideInExpense")
	public boolean hideInExpense;
	
	@Column(name="dept")
	public String dept;
	
	public CustomFieldDef() { super(); }	
	/**
	 * Get all Custom Field
	 */
	public static List<CustomFieldDef> getAll(Context context){
		// No where clause and no order, so disabled definitions are included and seq is not
		// applied.
		return checkCustomFieldDept(context, query(context, CustomFieldDef.class));
	}
	/**
	 * Get all Enabled Custom Field in Mileage
	 */
	public static List<CustomFieldDef> getAllEnabledInMileage(Context context) {
		return checkCustomFieldDept(context, query(context, CustomFieldDef.class, null, "disabled = 0 AND hideInMileage = 0", "seq"));
	}
	/**
	 * Get all Enabled Custom Field in Expense
	 */
	public static List<CustomFieldDef> getAllEnabledInExpense(Context context) {
		return checkCustomFieldDept(context, query(context, CustomFieldDef.class, null, "disabled = 0 AND hideInExpense = 0", "seq"));
	}
	
	/**
	 * Get all Enabled Custom Field
	 */
	public static List<CustomFieldDef> getAllEnabled(Context context) {
		return checkCustomFieldDept(context, query(context, CustomFieldDef.class, null, "disabled = 0", "seq"));
	}
	/**
	 * Get all Required Custom Field
	 */
	public static List<CustomFieldDef> getAllRequired(Context context) {
		// Filters on required alone, so required definitions that are disabled are still returned.
		return checkCustomFieldDept(context, query(context, CustomFieldDef.class, null, "required = 1", "seq"));
	}
	private static List<CustomFieldDef> checkCustomFieldDept(Context context, List<CustomFieldDef> customFieldDefList) {
		Iterator<CustomFieldDef> iterator = customFieldDefList.iterator();
		while(iterator.hasNext()) {
			// Removing through the iterator changes the list that query returned, and that same
			// instance is returned.
			if(!iterator.next().checkDept(context)) iterator.remove();
		}
		return customFieldDefList;
	}
	
	public CustomFieldDef(Context context) { super(context); }
	
	@Override
	public boolean isGoodToSync() { return true; }
	
	@Override
	public boolean matchClientEntity(CustomFieldDef customFieldDef) {
		// Definitions are matched by trimmed name only; the other columns are ignored.
		return Objects.equals(StringUtils.trimToNull(name), StringUtils.trimToNull(customFieldDef.name));
	}
	
	public boolean checkDept(Context context) {
		// A definition with no dept is visible to everyone, and a user with no dept sees every
		// definition.
		if(TextUtils.isEmpty(dept)) return true;
		String userDept = Preferences.getDept(context);
		if(TextUtils.isEmpty(userDept)) return true;
		// Both sides are split on commas without trimming. User "Sales,Ops" and field "Ops"
		// overlap, so the field is visible. "Sales, Ops" would hold " Ops", which does not equal
		// "Ops".
		Set<String> userDeptSet = new HashSet<>(Arrays.asList(userDept.split(",")));
		Set<String> cfdDeptSet = new HashSet<>(Arrays.asList(dept.split(",")));
		return !Collections.disjoint(userDeptSet, cfdDeptSet);
	}
	
}
