/*
 * Location is a persisted place record, with a name, an address, coordinates and an accuracy
 * radius, plus an optional toll, category name and phone number. It works out display strings and
 * report rows, and sorts and matches places. It fills in an address from coordinates and
 * coordinates from an address through geocoding helpers. It also moves trip, expense, time-entry
 * and trip-rule references onto another place when merging. Static queries list places by recency,
 * trip count or name, and find places that nothing refers to so they can be deleted or trashed.
 * save() normalises coordinates and the address layout before every write, and the display methods
 * turn stored line breaks back into ", ".
 */
package com.ralveto.triplog.domain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.ralveto.Country;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.DatabaseUtils;
import com.ralveto.appshared.activeandroid.Trash;
import com.ralveto.appshared.activeandroid.annotation.Column;
import com.ralveto.appshared.activeandroid.annotation.Table;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.GPSLocation;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.module.location.LocationService;
import com.ralveto.triplog.module.setting.SortLocationBy;
import com.ralveto.triplog.util.LocationUtilsAndroid;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.type.MutableInt;
import com.ralveto.type.NameAndAddress;
import com.ralveto.type.Point;
import com.ralveto.type.ReportLine;
import com.ralveto.type.Reportable;
import com.ralveto.type.Tuple2;
import com.ralveto.util.AddressComponent;
import com.ralveto.util.CountMap;
import com.ralveto.util.DateUtils;
import com.ralveto.util.LocationUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.ObjectUtils;
import com.ralveto.util.StringUtils;

import java.util.Objects;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonIgnore;

@SuppressWarnings("unused")
@Table(name = "Location")
public class Location extends ActiveRecordBase<Location> implements Reportable, Comparable<Location>, Cloneable {
    /**
     * Countries whose addresses compareTo will order by parsed street components when the sort
     * mode is StreetName; for any other guessed country it compares the raw address text.
     */
    @JsonIgnore
    public static final List<Country> ENGLISH_COUNTRIES = Arrays.asList(Country.USA, Country.Canada, Country.UK, Country.Africa,
            Country.Australia, Country.Zealand, Country.Singapore);

	@Column(name = "name")
	public String name;
	@Column(name = "address")
	public String address;
	@Column(name = "latitude")
	public double latitude;
	@Column(name = "longitude")
	public double longitude;
	@Column(name = "accuracy")
	public float accuracy;
	/**
	 * Nullable; null and zero both mean no toll, and the tollbooth query, the toString suffix and
	 * the report column all need a positive or non-zero value.
	 */
	@Column(name = "toll")
	public Float toll;
    @Column(name = "categoryName")
	public String categoryName;
    @Column(name = "phone")
    public String phone;

    public Location() {
	}

    public Location(Context context) {
        super(context);
    }

    /**
     * Label preference is name, then the first segment of the address before a comma or carriage
     * return, then the coordinate pair. For example, no name and address "1 Main St\nSpringfield"
     * gives "1 Main St". A positive toll adds a "(Tolls …)" suffix.
     */
    @Override
	public String toString() {
		String l = StringUtils.isNotEmpty(address) ? address.replace("\n",", ") : null;
        String r = StringUtils.isNotEmpty(name) ? name :
                StringUtils.isNotEmpty(l) ? StringUtils.substringBefore(StringUtils.substringBefore(l, ","), "\r") : getCoordinates();
        if (NumberUtils.isPositive(toll)) {
            r += " (Tolls " + CommonPreferences.currencyString(toll) + ")";
        }
        return r;
	}

    /**
     * The key is the address with every space, comma and line break stripped out, so "1 Main
     * St,\nTown" and "1 Main St, Town" collide; when that yields null, the name is the key.
     */
    @Override
    public Object matchingKey() {
        String addr = StringUtils.removeAny(address, " ,\n\r");
        return addr == null ? name : addr;
    }

    @JsonIgnore
	public boolean hasCoordinates() {
		return LocationUtils.isValid(latitude, longitude);
	}

    /**
     * Returns "" rather than null when the coordinates are invalid, and several callers test for
     * emptiness to mean "no coordinates".
     */
    @JsonIgnore
	public String getCoordinates() {
		return hasCoordinates() ? LocationUtils.format(latitude) + "," + LocationUtils.format(longitude) : "";
	}

    /**
     * Returns a meaningful value to display under the name in a button.
     */
    @JsonIgnore
    public String getSubtitle() {
        // Three cases: with no address, show coordinates only if a name exists to sit above them;
        // with an address but no name, show everything after the first comma, since the name line
        // would already show the first part; with both, show the full address. Example: no name,
        // "1 Main St\nSpringfield, IL" gives "Springfield, IL".
        final String addr = StringUtils.isNotEmpty(address) ? address.replace("\n",", ") : null;
        String s = null;
        if (StringUtils.isEmpty(addr)) {
            if (!StringUtils.isEmpty(name)) {
                s = getCoordinates();
            }
        } else if (StringUtils.isEmpty(name)) {
            s = StringUtils.trimToNull(StringUtils.substringAfter(addr,","));
        } else {
            s = addr;
        }
        return s;
    }

    /**
     * Line breaks in a stored address become ", " so the result fits on one line; an empty result
     * means no name, no address and invalid coordinates.
     */
    @JsonIgnore
    public String getNameOrAddressOrCoordinates() {
        String s;
        if (StringUtils.isNotEmpty(name)) {
            s = name;
        } else if (StringUtils.isNotEmpty(address)) {
            s = address.replace("\n",", ");
        } else {
            s = getCoordinates();
        }
        return s;
    }

    @JsonIgnore
    public String getAddressOrCoordinates() {
        return StringUtils.isNotEmpty(address) ? address.replace("\n",", ") : getCoordinates();
    }

    /**
     * Lazily parsed from address on the first getAddressComponent() call and reused afterwards;
     * not persisted and not serialised.
     */
    private AddressComponent addressComponent;

    @JsonIgnore
    public AddressComponent getAddressComponent() {
        if (addressComponent == null) {
            addressComponent = AddressComponent.parse(address);
        }
        return addressComponent;
    }

	/**
	 * Ordering keys are name (case-insensitive, empties last), then the address, then latitude and
	 * longitude with zero values last. A null other sorts before this one.
	 */
	@Override
	public int compareTo(Location other) {
        Context ctx = getContext();
        if (other == null) {
			return 1;
		}
        final int byName = StringUtils.compareIgnoreCaseEmptyAtTheEnd(this.name, other.name);
        if (byName != 0) {
            return byName;
        }
        int r = 0;
        // Street-name ordering needs both the StreetName preference and a guessed country in
        // ENGLISH_COUNTRIES; otherwise addresses compare as case-insensitive text.
        if (Preferences.getLocationSortMode(getContext()) == SortLocationBy.StreetName && ENGLISH_COUNTRIES.contains(Preferences.guessCountry(ctx))) {
            r = ObjectUtils.compareTo(getAddressComponent(), other.getAddressComponent());
        } else {
            r = StringUtils.compareIgnoreCaseEmptyAtTheEnd(this.address, other.address);
        }
        if (r != 0) {
            return r;
        }
        r = NumberUtils.compareZeroAtTheEnd(this.latitude, other.latitude);
        return r != 0 ? r : NumberUtils.compareZeroAtTheEnd(this.longitude, other.longitude);
	}

	@Override
	@JsonIgnore
	public ReportLine getReportHeader() {
        return new ReportLine()
                .append("Name", 150)
				.append("Address", 300)
				.append("Latitude", "Longitude", "Range(" + CommonPreferences.getUnitSystem().feetOrMetres() + ")", "Default Activity",
                        "Stay Time", "Tollbooth");
    }

	/**
	 * The context must be a CountMap of stay time in milliseconds per place, or null. Columns
	 * follow getReportHeader: name, address, latitude, longitude, range, default activity
	 * (categoryName), stay time, toll.
	 */
	@Override
	public ReportLine toReportLine(Object context) {
		CountMap<Location> counts = (CountMap<Location>)context;
		Number timeMillis = counts == null ? null : counts.get(this);
		// Stay time is rounded to whole minutes before formatting, for example 5,430,000 ms /
		// 60000 = 90.5, which rounds to 91. A null or zero toll leaves the last cell null.
		return new ReportLine().append(toString())
				.append(address == null ? "" : address.replace("\n",", "))
				.append(LocationUtils.format(latitude))
				.append(LocationUtils.format(longitude))
				.append(CommonPreferences.getUnitSystem().displayFeetOrMetres(accuracy), null, false).append(categoryName)
				.append(timeMillis == null ? null : DateUtils.toString(Math.round(timeMillis.doubleValue() / 60000.0)))
                .append(toll != null && toll != 0 ? toll : null, 2);
	}

	/**
	 * Copies the eight data columns only; the record id and other base-class state stay as they
	 * are, and a null source is ignored.
	 */
	public void copyFrom(Location loc) {
		if (loc != null) {
			name = loc.name;
			address = loc.address;
			latitude = loc.latitude;
			longitude = loc.longitude;
			accuracy = loc.accuracy;
            toll = loc.toll;
            categoryName = loc.categoryName;
            phone = loc.phone;
		}
	}

	/**
	 * Geocodes the address and saves only on success. Point.x becomes latitude and Point.y becomes
	 * longitude. An empty address or no match leaves the record untouched, and an IOException from
	 * the lookup reaches the caller.
	 */
	public void addressToCoordinates() throws IOException {
		if (StringUtils.isEmpty(address)) {
			return;
		}
		final Point coordinates = LocationUtilsAndroid.findCoordinates(getContext(), address);
		if (coordinates != null) {
			this.latitude = coordinates.x;
			this.longitude = coordinates.y;
			save();
		}
	}

	/**
	 * Convenience form that saves when the background address lookup succeeds.
	 */
	public void fromGPSLocation(GPSLocation location, final LocationService.BetterLocationListener listener) {
		fromGPSLocation(location, listener, true);
	}

	public void fromGPSLocation(GPSLocation location, final LocationService.BetterLocationListener listener, boolean save) {
	    // The distance must be measured from the old coordinates before they are overwritten
	    // below.
	    final float distanceMoved = LocationUtils.getSimpleDistance(latitude, longitude, location.getLatitude(), location.getLongitude());
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		accuracy = location.getAccuracy();
		// If the fix moved less than 30 distance units and an address already exists, the reverse
		// lookup is skipped and the listener is told at once, on the caller's thread.
		if (distanceMoved < 30 && StringUtils.isNotEmpty(address)) {
			if (listener != null) {
				listener.onBetterLocationFound(Location.this);
			}
			return;
		}
		final Context ctx = getContext();
        // Online, the reverse lookup runs in the background and the listener is notified on the
        // main thread afterwards, whether the lookup succeeded or not. Offline, the listener is
        // called right away with only the new coordinates. The name is filled only when it was
        // empty.
        if (AndroidUtils.isInternetOn(ctx)) {
            ViewUtils.runBackground(ctx, () -> {
				try {
					final NameAndAddress nameAddr = LocationUtilsAndroid.findAddress(ctx, latitude, longitude);
					if (nameAddr != null && StringUtils.isNotEmpty(nameAddr.getAddress())) {
						address = nameAddr.getAddress();
						if (StringUtils.isNotEmpty(nameAddr.getName()) && StringUtils.isEmpty(name)) {
							name = nameAddr.getName();
						}
                        if (save) {
                            save();
                        }
						LogUtils.log(ctx, "found address=" + address);
					}
				} catch (Exception e) {
					LogUtils.log(ctx, "failed to find address. " + ObjectUtils.getStackTrace(e));
				}
                // The new coordinates stay in memory only; the record is saved here only when an
                // address was found and save is true.
                if (listener == null) {
                    return;
                }
                ViewUtils.runOnMainThread(ctx, new Runnable() {
                    @Override
                    public void run() {
                        listener.onBetterLocationFound(Location.this);
                    }
                });
            });
        } else if (listener != null) {
            listener.onBetterLocationFound(Location.this);
        }
	}

    /**
     * Loads every stored place and reuses whatever LocationService.findClosestLocation picks.
     * Otherwise it creates one from the fix and saves it immediately, and a background address
     * lookup may save it a second time later.
     */
    public static Location findOrCreateFrom(Context ctx, GPSLocation location) {
        if (location == null) {
            return null;
        }
        List<Location> locations = query(ctx, Location.class);
        Location closest = LocationService.findClosestLocation(locations, location);
        if (closest == null) {
            closest = new Location(ctx);
            closest.fromGPSLocation(location, null);
            closest.save();
        }
        return closest;
    }

    public float distanceTo(GPSLocation loc) {
        return LocationUtils.getSimpleDistance(latitude, longitude, loc.getLatitude(), loc.getLongitude());
    }

    /**
     * Widens the gap by both accuracy radii, for example points 2000 apart with accuracies 300 and
     * 400 give 1300, which can be negative when the circles overlap.
     */
    private float distanceFrom(Location loc) {
        return (float)LocationUtils.getSimpleDistance(latitude, longitude, loc.latitude, loc.longitude)
                - accuracy - loc.accuracy;
    }

    /**
     * The copy is a new record sharing this context; because copyFrom skips the id, saving it
     * inserts a new row.
     */
    @Override
    public Object clone() {
        Location c = new Location(this.getContext());
        c.copyFrom(this);
        return c;
    }

    @JsonIgnore
    public static List<Location> getTollbooths(Context ctx) {
        return query(ctx, Location.class, null, "toll IS NOT NULL AND toll > 0");
    }

    @JsonIgnore
    public static List<Location> getNamedLocations(Context ctx) {
        // In SQL, NULL <> '' is not true, so rows with a null name are excluded as well as those
        // with an empty one.
        return query(ctx, Location.class, null, "name <> ''");
    }

    /**
     * Usage count is trips starting here plus trips ending here. Every stored place starts at
     * zero, so unused places still appear at the end.
     */
    @JsonIgnore
    public static List<Location> getLocationsOrderByCount(Context ctx) {
        // populate by trips
        final HashMap<Location, MutableInt> counts = new HashMap<Location, MutableInt>();
        for (Location loc : query(ctx, Location.class)) {
            counts.put(loc, new MutableInt());
        }
        // COUNT(*) is aliased onto the numeric startOdometer column so that grouped rows map onto
        // Trip objects and carry their count there.
        final List<Trip> from = query(ctx, Trip.class, new String[] { "fromLocation", "COUNT(*) AS startOdometer" }, null, "fromLocation", null, null,
                null);
        final List<Trip> to = query(ctx, Trip.class, new String[] { "toLocation", "COUNT(*) AS startOdometer" }, null, "toLocation", null, null,
                null);
        for (Trip trip : from) {
            if (trip.fromLocation != null) {
                MutableInt mi = counts.get(trip.fromLocation);
                if (mi == null) {
                    mi = new MutableInt();
                    counts.put(trip.fromLocation, mi);
                }
                mi.add(trip.startOdometer);
            }
        }
        for (Trip trip : to) {
            if (trip.toLocation != null) {
                MutableInt mi = counts.get(trip.toLocation);
                if (mi == null) {
                    mi = new MutableInt();
                    counts.put(trip.toLocation, mi);
                }
                mi.add(trip.startOdometer);
            }
        }
        // After sorting by LocationCount, most-used places come first; ties keep no defined order,
        // because HashMap iteration has none.
        final List<LocationCount> locCounts = new ArrayList<LocationCount>();
        for (Map.Entry<Location, MutableInt> entry : counts.entrySet()) {
            locCounts.add(new LocationCount(entry.getKey(), entry.getValue()));
        }
        Collections.sort(locCounts);
        // convert
        final List<Location> result = new ArrayList<Location>(locCounts.size());
        for (LocationCount locCount : locCounts) {
            result.add(locCount.getItem1());
        }
        return result;
    }

    /**
     * Pairs a place with its usage count and orders descending by subtraction, for example counts
     * 3 and 7 put 7 first.
     */
    private static class LocationCount extends Tuple2<Location,Number> implements Comparable<LocationCount> {
        public LocationCount(Location item1, Number item2) {
            super(item1, item2);
        }

        @Override
        public int compareTo(LocationCount o) {
            // DESC
            return o.getItem2().intValue() - getItem2().intValue();
        }
    };

    /**
     * True when the first trip returned by Trip.getFirstTrip falls on today. Otherwise it is true
     * only when the number of trips ending here is a positive multiple of 5, for example 10 is
     * true, while 7 or 0 is false.
     */
    public boolean isNeedSuggested(Context context) {
        final Trip trip = Trip.getFirstTrip(context);
        if (trip == null || trip.date == null) {
            return false;
        } else if (DateUtils.isSameDay(trip.date, new Date())) {
            return true;
        }
        final String id = String.valueOf(getId());
        final long numTrips = queryCount(context, Trip.class, "trip.toLocation = " + id);
        return numTrips > 0 && numTrips % 5 == 0;
    }

    /**
     * Walks trips newest first; the LinkedHashSet keeps only each place's first, most recent
     * appearance, taking a trip's destination before its origin.
     */
    @JsonIgnore
	public static List<Location> getLocationsOrderByRecent(Context ctx) {
		Set<Location> locs = new LinkedHashSet<Location>();
		List<Trip> trips = Trip.query(ctx, Trip.class, null, null, "date desc");
		for (Trip trip : trips) {
			if (trip.toLocation != null) {
				locs.add(trip.toLocation);
			}
			if (trip.fromLocation != null) {
				locs.add(trip.fromLocation);
			}
		}
		return new ArrayList<Location>(locs);
	}

    @JsonIgnore
    public static List<Location> getLocationsOrderByRecent(Context ctx, String search) {
        Set<Location> locs = new LinkedHashSet<Location>();
        String where = null;
        // 60 days × 86,400,000 ms per day = 5,184,000,000 ms, compared against syncTime; without
        // the preference, every trip is scanned.
        if (Preferences.showRecentLocations(ctx)) {
            // last 60 days
            where = "syncTime > " + (System.currentTimeMillis() - 5184000000L);
        }
        List<Trip> trips = Trip.query(ctx, Trip.class, null, where, "date desc");
        for (Trip trip : trips) {
            if (isSearchLoc(trip.toLocation, search)) {
                locs.add(trip.toLocation);
            }
            if (isSearchLoc(trip.fromLocation, search)) {
                locs.add(trip.fromLocation);
            }
        }
        return new ArrayList<Location>(locs);
    }

    /**
     * Case-insensitive substring match on name or address. A null place never matches; an empty or
     * null search matches any non-null place.
     */
    private static boolean isSearchLoc(Location location, String search) {
        if (location == null) {
            return false;
        }
        if (StringUtils.isEmpty(search)) {
            return true;
        }
        search = search.toLowerCase();
        String name = location.name;
        if (name != null && name.toLowerCase().contains(search)) {
            return true;
        }
        String address = location.address;
        if (address != null && address.toLowerCase().contains(search)) {
            return true;
        }
        return false;
    }

    /**
     * In Recent sort mode this returns recency order with no search filter instead; otherwise it
     * returns all places sorted by compareTo.
     */
    @JsonIgnore
	public static List<Location> getLocationsOrderByAlphabet(Context ctx) {
		List<Location> locs;
        if (Preferences.getLocationSortMode(ctx) == SortLocationBy.Recent) {
            locs = getLocationsOrderByRecent(ctx, "");
        } else {
            locs = query(ctx, Location.class);
            Collections.sort(locs);
        }
		return locs;
	}

	/**
	 * Opens the system insert-contact screen prefilled with name and postal address, adding the
	 * phone only when one is set; nothing is saved by this call.
	 */
	public void exportToContacts(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI)
				.putExtra(ContactsContract.Intents.Insert.NAME, name)
				.putExtra(ContactsContract.Intents.Insert.POSTAL, address);
		if (!TextUtils.isEmpty(phone)) {
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
		}
		activity.startActivity(intent);
	}

	/**
	 * Updates name in memory only and returns a map from postal type label to formatted address.
	 * It returns null when the picked contact has no row or no id.
	 */
	public Map<String, String> importFromContacts(Activity activity, Intent data) {
		// managedQuery ties this cursor to the activity's lifecycle, which is why it is not closed
		// here, unlike the two cursors below.
		Cursor cur = activity.managedQuery(data.getData(), null, null, null, null);
        if (!cur.moveToFirst()) {
            return null;
        }
        final String name = AndroidUtils.getString(cur, ContactsContract.Contacts.DISPLAY_NAME);
        if (StringUtils.isNotEmpty(name)) {
            this.name = name;
        }
        String id = AndroidUtils.getString(cur, ContactsContract.Contacts._ID);
        if (StringUtils.isEmpty(id)) {
            return null;
        }
        // The company name, when present, replaces the display name read just above.
        Cursor com = activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "='"
                        + ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "'", new String[] { id }, null);
        if (com.moveToFirst()) {
            final String org = AndroidUtils.getString(com, ContactsContract.CommonDataKinds.Organization.COMPANY);
            if (StringUtils.isNotEmpty(org)) {
                this.name = org;
            }
        }
        com.close();

        Map<String, String> addrs = new HashMap<String, String>();
        Cursor postal = activity.getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?", new String[] { id }, null);
        // Two addresses with the same type label keep only the later one, since the map key is the
        // label.
        for (boolean more = postal.moveToFirst(); more; more = postal.moveToNext()) {
            final String textType = ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabel(activity.getResources(),
                    AndroidUtils.getInt(postal, ContactsContract.CommonDataKinds.StructuredPostal.TYPE), null).toString();
            final String address = AndroidUtils.getString(postal, ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS);
            if (StringUtils.isNotEmpty(address)) {
                addrs.put(textType, address);
            }
        }
        postal.close();
        return addrs;
	}

    /**
     * Runs the synced merge under a progress dialog, then posts onFinish to the UI thread whatever
     * the result.
     */
    public void mergeAndDelete(final Activity activity, final Location selected, final Runnable onFinish) {
        ViewUtils.showProgressDialog(activity, "Merge and Delete", "Please wait...", new Runnable() {
            @Override
            public void run() {
                mergeAndDelete(selected, true);
                activity.runOnUiThread(onFinish);
            }
        });
    }

	/**
	 * Repoints every reference held in Trip, Expense, TimeEntry and TripRule rows from this place
	 * to the target, and stamps syncTime so those rows are sent on the next sync. Merging into an
	 * equal place does nothing and returns false.
	 */
	@Override
	public boolean mergeAndDelete(Location to, boolean sync) {
	    if (this.equals(to)) {
	        return false;
        }
		final Context context = getContext();
		final long now = System.currentTimeMillis();
		update(context, Trip.class, "fromLocation = " + to.getId() + ", syncTime = " + now, "fromLocation = " + getId());
		update(context, Trip.class, "toLocation = " + to.getId() + ", syncTime = " + now, "toLocation = " + getId());
		update(context, Expense.class, "location = " + to.getId() + ", syncTime = " + now, "location = " + getId());
		update(context, TimeEntry.class, "location = " + to.getId() + ", syncTime = " + now, "location = " + getId());
		update(context, TimeEntry.class, "endLocation = " + to.getId() + ", syncTime = " + now, "endLocation = " + getId());
		update(context, TripRule.class, "fromLocation = " + to.getId() + ", syncTime = " + now, "fromLocation = " + getId());
		update(context, TripRule.class, "toLocation = " + to.getId() + ", syncTime = " + now, "toLocation = " + getId());
        // With sync, the local row is deleted only after a partial sync succeeds; if that throws,
        // the method returns false while the reference updates already made stay in place. Without
        // sync, the place goes to Trash.
        if (sync) {
            try {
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

    /**
     * Names must be equal after trimming, where null and blank count as equal. Coordinates must
     * lie within 0.0001 degrees, or the radius-adjusted gap must be under 1500. Accuracies must
     * differ by less than 100, and tolls must be equal, with null only matching null.
     */
    @Override
    public boolean matchClientEntity(Location other) {
        if (other == null) {
            return false;
        }
        return Objects.equals(StringUtils.trimToNull(name), StringUtils.trimToNull(other.name))
                && ((Math.abs(latitude - other.latitude) < 0.0001 && Math.abs(longitude - other.longitude) < 0.0001)
                        || distanceFrom(other) < 1500)
                && Math.abs(accuracy - other.accuracy) < 100
                && Objects.equals(toll, other.toll);
    }

    /**
     * Deletes this location from the local database, unless trips or expenses still refer to it.
     */
    @Override
    public void deleteWithoutSync() {
        final Context ctx = getContext();
        final String id = String.valueOf(getId());
        if (hasDependency(ctx, Trip.class, "fromLocation = " + id + " OR toLocation = " + id)
                || hasDependency(getContext(), Expense.class, "location = " + id)) {
            return;
        }
        super.deleteWithoutSync();
    }

    /**
     * Exact comparison of name, address, coordinates, accuracy and toll; categoryName and phone
     * are not compared.
     */
    public boolean allFieldsEquals(Location other) {
        return other != null
            && ObjectUtils.equals(name, other.name)
            && ObjectUtils.equals(address, other.address)
            && latitude == other.latitude
            && longitude == other.longitude
            && accuracy == other.accuracy
            && ObjectUtils.equals(toll, other.toll);
    }

    /**
     * Prefers the coordinate pair and falls back to the URL-encoded address; null only for a null
     * place.
     */
    @JsonIgnore
    public static String getGoogleMapAddress(final Location loc) {
        if (loc == null) {
            return null;
        }
        final String coord = loc.getCoordinates();
        return StringUtils.isNotEmpty(coord) ? coord : LocationUtils.encodeAddressURL(loc.address);
    }

    /**
     * Builds a geo: URI from the coordinates and/or the address.
     */
    @JsonIgnore
    public String getGeoUri() {
        final String coord = getCoordinates();
        final String addr = LocationUtils.encodeAddressURL(address);
        if (StringUtils.isEmpty(coord) && StringUtils.isEmpty(addr)) {
            return null;
        }
        // With coordinates the query is the pair plus the address in parentheses when present, for
        // example geo:lat,lng?q=lat,lng(addr). With only an address it is geo:0,0?q=addr.
        final StringBuilder geo = new StringBuilder("geo:").append(!StringUtils.isEmpty(coord) ? coord : "0,0").append("?q=");
        if (StringUtils.isEmpty(coord)) {
            geo.append(addr);
        } else {
            geo.append(coord);
            if (!StringUtils.isEmpty(addr)) {
                geo.append("(").append(addr).append(")");
            }
        }
        return geo.toString();
    }

    /**
     * Returns true once the map request is handed off, and false when building or launching the
     * URI throws, or when there is nothing to show (after an alert).
     */
    public boolean showOnMaps(Activity activity) {
        final String geo = getGeoUri();
        if (geo != null) {
            try {
                Uri uri = Uri.parse(geo);
                com.ralveto.triplog.util.LocationUtils.Companion.showGoogleMapByAddress(activity, uri);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            TripLogViewUtils.alert(activity, "No address or coordinate", "Please enter an address or latitude/longitude coordinates to view the " +
                    "location on Google Maps.", null);
            return false;
        }
    }

    @Override
    public void save() {
        // Invalid coordinates are stored as 0,0, the value the other queries here treat as
        // missing. Rounding example: 37.12345678 × 1,000,000 rounds to 37,123,457, giving
        // 37.123457.
        if (!LocationUtils.isValid(latitude, longitude)) {
            longitude = latitude = 0;
        }
        // round to 6 decimal places
        latitude = Math.round(latitude * 1000000) / 1000000.0;
        longitude = Math.round(longitude * 1000000) / 1000000.0;
        // A single-line address has only its first ", " turned into a line break, for example "1
        // Main St, Springfield, IL" becomes "1 Main St\nSpringfield, IL"; addresses that already
        // have line breaks are left alone.
        if (address != null && StringUtils.indexOfAny(address, "\r\n") == -1) {
            address = address.replaceFirst(", ", "\n");
        }
        super.save();
    }

    /**
     * Returns null for invalid coordinates, so callers must skip such places when building a
     * route.
     */
    public Route toRoute(final Date date) {
        if (!hasCoordinates()) {
            return null;
        }
        Route route = new Route();
        route.lat = latitude;
        route.lng = longitude;
        route.time = date;
        return route;
    }

    public Point toPoint() {
        return new Point(latitude, longitude);
    }

    @Override
	public boolean isGoodToSync() {
		return true;
	}

    public static void fillInMissingData(Context ctx) {
        // First pass geocodes addresses of places with accuracy under 250 that lack a coordinate.
        // The second pass reverse-geocodes places with coordinates but no address. Each item's
        // failure is swallowed so the loop goes on, and there is a 10 ms pause between lookups.
        for (Location loc : query(ctx, Location.class, null, "address IS NOT NULL AND address <> '' AND accuracy < 250 AND (latitude == 0 OR longitude == 0)")) {
            try {
                loc.addressToCoordinates();
                Thread.sleep(10);
            } catch (Exception _e) {
            }
        }
        for (Location loc : query(ctx, Location.class, null, "latitude != 0 AND longitude != 0 AND (address IS NULL OR address = '')")) {
            try {
                final NameAndAddress nameAddr = LocationUtilsAndroid.findAddress(ctx, loc.latitude, loc.longitude);
                if (nameAddr != null && StringUtils.isNotEmpty(nameAddr.getAddress())) {
                    loc.address = nameAddr.getAddress();
                    if (StringUtils.isNotEmpty(nameAddr.getName()) && StringUtils.isEmpty(loc.name)) {
                        loc.name = nameAddr.getName();
                    }
                    loc.save();
                }
                Thread.sleep(10);
            } catch (Exception _e) {
            }
        }
        // move data to default values;
        for (Trip trip : Trip.query(ctx, Trip.class, null, "vehicle is null")) {
            Trip.saveAsStored(ctx, trip, null);
        }
        // Ensures at least one category exists, creating a Business one if needed, before trips
        // without a category are re-saved with it.
        Category category = Category.getFirstCategory(ctx);
        if (category == null) {
            category = new Category(ctx);
            category.name = "Business";
            category.purpose = Purpose.Business;
            category.save();
        }
        for (Trip trip : Trip.query(ctx, Trip.class, null, "category is null")) {
            Trip.saveAsStored(ctx, trip, category);
        }
    }

    /**
     * An empty set, or one holding only id 0, would make an empty or meaningless NOT IN list, so
     * that case deletes every place instead.
     */
    public static void deleteUnused(Context ctx) {
        Set<Long> ids = findUsed(ctx);
        if (ids.isEmpty() || (ids.size() == 1 && ids.contains(0L))) {
            delete(ctx, Location.class);
        } else {
            ActiveRecordBase.delete(ctx, Location.class, "id NOT IN (" + StringUtils.join(ids, ",") + ")");
        }
    }

    /**
     * Returns only the unused places that have a server id and were put in Trash; unused
     * local-only places are deleted outright and left out of the result.
     */
    public static List<Location> deleteOrPutUnusedInTrash(Context ctx) {
        // Finds and deletes in one transaction: a tracker makes a place and saves the trip that
        // refers to it in one too, so the two never interleave.
        DatabaseUtils.beginTransaction(ctx);
        try {
            List<Location> trashed = findAndDeleteOrPutUnusedInTrash(ctx);
            DatabaseUtils.setTransactionSuccessful(ctx);
            return trashed;
        } finally {
            DatabaseUtils.endTransaction(ctx);
        }
    }

    /**
     * Loads only the id, serverId and the four descriptive columns of places not in the used set.
     */
    private static List<Location> findAndDeleteOrPutUnusedInTrash(Context ctx) {
        Set<Long> ids = findUsed(ctx);
        final String[] columns = { "Id", "serverId", "name", "categoryName", "phone", "toll" };
        List<Location> locations = ActiveRecordBase.query(ctx, Location.class, columns, "id NOT IN (" + StringUtils.join(ids, ",") + ")");
        for (Iterator<Location> iter = locations.iterator(); iter.hasNext(); ) {
            Location loc = iter.next();
            // Any name, category, phone or positive toll keeps a place, and such places are also
            // dropped from the returned list.
            if (TextUtils.isEmpty(loc.name) && TextUtils.isEmpty(loc.categoryName)
                    && TextUtils.isEmpty(loc.phone) && (loc.toll == null || !(loc.toll > 0))) {
                if (loc.serverId != null) {
                    Trash.add(loc);
                } else {
                    iter.remove();
                    loc.deleteWithoutSync();
                }
            } else {
                iter.remove();
            }
        }
        return locations;
    }

    private static Set<Long> findUsed(Context ctx) {
        // Collects the ids of referenced locations; each query aliases the location column
        // to an existing numeric field so the id can be read from it.
        Set<Long> ids = new HashSet<Long>();
        for (Trip trip : Trip.query(ctx, Trip.class, new String[]{"DISTINCT fromLocation AS durationMins"})) {
            ids.add(trip.durationMins);
        }
        for (Trip trip : Trip.query(ctx, Trip.class, new String[]{"DISTINCT toLocation AS durationMins"})) {
            ids.add(trip.durationMins);
        }
        // Expense rows without a location give a null odometer, which is skipped before unboxing.
        for (Expense expense : Expense.query(ctx, Expense.class, new String[]{"DISTINCT location AS odometer"})) {
            if (expense.odometer != null) {
                ids.add(expense.odometer.longValue());
            }
        }
        for (TimeEntry te : TimeEntry.query(ctx, TimeEntry.class, new String[]{"DISTINCT location AS seconds"})) {
            ids.add((long) te.seconds);
        }
        for (TimeEntry te : TimeEntry.query(ctx, TimeEntry.class, new String[]{"DISTINCT endLocation AS seconds"})) {
            ids.add((long) te.seconds);
        }
        for (TripRule r : TripRule.query(ctx, TripRule.class, new String[]{"DISTINCT fromLocation AS serverId"})) {
            ids.add(r.serverId);
        }
        for (TripRule r : TripRule.query(ctx, TripRule.class, new String[]{"DISTINCT toLocation AS serverId"})) {
            ids.add(r.serverId);
        }
        for (Location loc : ActiveRecordBase.query(ctx, Location.class, new String[]{"Id"}, "name <> '' or toll IS NOT NULL or categoryName IS NOT NULL")) {
            ids.add(loc.getId());
        }
        // Removes null ids gathered from the queries above, since a null would break the NOT IN
        // list built from this set.
        for (Iterator<Long> iter = ids.iterator(); iter.hasNext(); ) {
            if (iter.next() == null) {
                iter.remove();
            }
        }
        return ids;
    }

}
