/*
 * Stores a rule that assigns a category to trips between two locations. The location and category
 * links are columns, but JSON carries them as server IDs through the getter/setter pairs.
 * getCategory picks the newest enabled rule with a category that matches the trip's direction, or
 * the reversed direction if the rule is not one-way. isGoodToSync requires a name and all three
 * server IDs, and matchClientEntity compares name, category and both locations.
 */
package com.ralveto.triplog.domain;

import android.content.Context;
import android.text.TextUtils;

import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.annotation.Column;
import com.ralveto.appshared.activeandroid.annotation.Table;

import java.util.Objects;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

@Table(name = "TripRule")
public class TripRule extends ActiveRecordBase<TripRule> {

    @Column(name = "name")
    public String     name;
    /**
     * The two locations and the category are kept out of JSON; the ServerId getter/setter pairs
     * below carry them instead.
     */
    @Column(name = "fromLocation")
    @JsonIgnore
    public Location fromLocation;
    @Column(name = "toLocation")
    @JsonIgnore
    public Location toLocation;
    @Column(name = "category")
    @JsonIgnore
    public Category category;
    /**
     * When false, getCategory also applies the rule to trips that go from toLocation to
     * fromLocation.
     */
    @Column(name = "oneWayOnly")
    public boolean      oneWayOnly;
	@Column(name = "disabled")
	public boolean  disabled;

	@SuppressWarnings("unused")
    public TripRule() {
    }

    public TripRule(Context context) {
        super(context);
    }

    @JsonProperty("fromLocation")
    public Long getFromLocationServerId() {
        return getServerId(fromLocation);
    }

    /**
     * Resolves the server ID from incoming JSON to the local Location record through
     * findByServerId.
     */
    public void setFromLocationServerId(Long serverId) {
        fromLocation = findByServerId(Location.class, serverId);
    }

    @JsonProperty("toLocation")
    public Long getToLocationServerId() {
        return getServerId(toLocation);
    }

    public void setToLocationServerId(Long serverId) {
        toLocation = findByServerId(Location.class, serverId);
    }

    @JsonProperty("category")
    public Long getCategoryServerId() {
        return getServerId(category);
    }

    public void setCategoryServerId(Long serverId) {
        category = findByServerId(Category.class, serverId);
    }

    @Override
    public String toString() {
        return "name = " + this.name +
           ", fromLocation = " + this.fromLocation +
           ", toLocation = " + this.toLocation +
           ", category = " + this.category +
           ", oneWayOnly = " + this.oneWayOnly +
           ", disabled=" + this.disabled;
    }

    @Override
    public boolean isGoodToSync() {
        // A rule is ready to sync only when it has a non-empty name and each of its three links
        // yields a non-null server ID.
        return !TextUtils.isEmpty(this.name) &&
            getFromLocationServerId() != null &&
            getToLocationServerId() != null &&
            getCategoryServerId() != null;
    }

    @Override
    public boolean matchClientEntity(TripRule obj) {
        // oneWayOnly and disabled are not compared, so two rules that differ only in those flags
        // count as the same client entity.
        return
            Objects.equals(this.name, obj.name) &&
            Objects.equals(this.category, obj.category) &&
            Objects.equals(this.fromLocation, obj.fromLocation) &&
            Objects.equals(this.toLocation, obj.toLocation);
    }

    /**
     * Selects the category of the last matching rule, or null if no rule matches.
     * @param trip Trip to select the category for
     * @param context TripLog application context
     * @return Selected category or null
     */
    public static Category getCategory(Context context, Trip trip) {
        // Without both trip endpoints no rule can match, so null is returned.
        if (trip != null && trip.fromLocation != null && trip.toLocation != null) {
			Long fromLocationId = trip.fromLocation.getId();
			Long toLocationId   = trip.toLocation.getId();
			// SQL AND binds tighter than OR, so the parentheses hold two alternatives. For a trip
			// from location 3 to 7, a rule from 3 to 7 matches, and so does a rule from 7 to 3
			// with oneWayOnly = 0. "Id DESC" puts the highest Id first.
			TripRule activeRule = querySingle(context, TripRule.class, null,
                "disabled = 0 AND category is not null AND "
                    + "(fromLocation = " + String.valueOf(fromLocationId) + " AND toLocation = "
                    + String.valueOf(toLocationId) + " OR oneWayOnly = 0 AND fromLocation = "
                    + String.valueOf(toLocationId) + " AND toLocation = " + String.valueOf(fromLocationId) + ") ",
                    "Id DESC");
			if (activeRule != null)
				return activeRule.category;
        }
        return null;
    }

	/**
	 * Finds a TripRule record by {@link Location} ID.
	 * @return {@link TripRule} instance
	 */
	public static TripRule findTripRuleByLocation(Context context, Location location) {
		TripRule tripRule = null;
		if (location != null) {
			Long   locationId = location.getId();
			// This matches a rule that has the location at either end, and no order is given for
			// when several rules qualify.
			tripRule = ActiveRecordBase.querySingle(context, TripRule.class, null,
				"fromLocation = " + String.valueOf(locationId) + " OR toLocation = " + String.valueOf(locationId));
		}
		return tripRule;
	}

}
