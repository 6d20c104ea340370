/*
 * Stores one trip's value for one custom field definition. In JSON the two links appear as server
 * ids: the getters read the ids of the linked records, and the setters turn ids back into local
 * records. saveWithoutSync writes only when both the trip and the definition have server ids,
 * while saveNotSync sets the context and writes with no such check.
 */
package com.ralveto.triplog.domain;

import android.content.Context;

import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.annotation.Column;
import com.ralveto.appshared.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

@Table(name = "TripCustomField")
public class TripCustomField extends ActiveRecordBase<TripCustomField> {
	@Column(name = "trip")
	@JsonIgnore
	public Trip trip;
	
	@Column(name = "fieldDef")
	@JsonIgnore
	public CustomFieldDef fieldDef;
	
	@Column(name = "value")
	public String value;
	
	public TripCustomField() {
	}
	
	public TripCustomField(Context ctx) {
		super(ctx);
	}

	@JsonProperty(value = "fieldDef")
	public Long getCustomFieldDefServerId() {
		return getServerId(fieldDef);
	}

	public void setCustomFieldDefServerId(Long fieldDefServerId) {
		this.fieldDef = findByServerId(CustomFieldDef.class, fieldDefServerId);
	}

	@JsonProperty(value = "trip")
	public Long getTripServerId() {
		return getServerId(trip);
	}

	public void setTripServerId(Long tripServerId) {
		this.trip = findByServerId(Trip.class, tripServerId);
	}
	
	@Override
	public boolean isGoodToSync() {
		// False when either link is missing or has no server id yet, and then saveWithoutSync
		// skips the write without any signal.
		return trip != null && trip.serverId != null && fieldDef != null && fieldDef.serverId != null;
	}

	public static List<TripCustomField> getCustomFields(Context context,
			long tripId) {
		return query(context, TripCustomField.class, null,
				" trip = " + tripId);
	}

	public static List<TripCustomField> getCustomShowFields(Context context,
			long tripId) {
		List<TripCustomField> list = getCustomFields(context, tripId);
		List<TripCustomField> customFields = new ArrayList<TripCustomField>();
		for (TripCustomField field : list) {
			// Drops fields whose definition is hidden in mileage views or fails checkDept; each
			// field's fieldDef must be non-null here.
			if (field.fieldDef.hideInMileage||!field.fieldDef.checkDept(context)) {
				continue;
			}
			customFields.add(field);
		}
		return customFields;
	}
	public void saveWithoutSync() {
		if (isGoodToSync()) {
			super.saveWithoutSync();
		}
	}

	/**
	 * Used where a row must be written before its links have server ids, which the overridden
	 * saveWithoutSync would refuse.
	 */
	public void saveNotSync(Context ctx) {
		setContext(ctx);
		super.saveWithoutSync();
	}
}
