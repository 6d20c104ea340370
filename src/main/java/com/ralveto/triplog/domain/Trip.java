/*
 * Stores one logged trip as a database row and derives mileage, duration, deductions and report
 * columns from its odometers, meters, times and linked rows. save() fills in a vehicle, writes the
 * row, then starts a background sync and refreshes widgets, while delete() removes receipts,
 * routes, driving events and custom fields before the trip itself. Static queries find the last
 * trip, odometer totals and popular tags and notes. forceFinish() deletes or repairs trips that a
 * tracker ends. mergeToNextTrip() and smartSplitTrip() rebuild trips and move their linked rows to
 * the trips that remain.
 */
package com.ralveto.triplog.domain;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.Country;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.ActiveRecordUtils;
import com.ralveto.appshared.activeandroid.DatabaseUtils;
import com.ralveto.appshared.activeandroid.annotation.Column;
import com.ralveto.appshared.activeandroid.annotation.Table;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.CrashLogger;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.Sync;
import com.ralveto.appshared.web.SyncJob;
import com.ralveto.domain.TrackingMethod;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.appwidget.WidgetProvider;
import com.ralveto.triplog.module.location.LocationService;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.receipt.ReceiptUtils;
import com.ralveto.triplog.module.trip.NotificationBroadcast;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.LocationUtilsAndroid;
import com.ralveto.triplog.util.NumberUtil;
import com.ralveto.triplog.util.SendEventUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.type.NameAndAddress;
import com.ralveto.type.Point;
import com.ralveto.type.ReportLine;
import com.ralveto.type.Reportable;
import com.ralveto.type.Tuple3;
import com.ralveto.util.CollectionUtils;
import com.ralveto.util.CountMap;
import com.ralveto.util.DateUtils;
import com.ralveto.util.LocationUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.StringUtils;
import com.ralveto.util.VAT;

import java.util.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/* Trip log entry
 *
 */
@Table(name = "Trip")
public class Trip extends ActiveRecordBase<Trip> implements Reportable, Serializable {

    /**
     * Trips whose first tracking method is in this list mark the user as a real customer on their
     * first save; see checkRealCustomer.
     */
    private static final List<TrackingMethod> AutoStartMethods = Arrays.asList(TrackingMethod.AM, TrackingMethod.AB, TrackingMethod.AI, TrackingMethod.TD, TrackingMethod.TO, TrackingMethod.AP, TrackingMethod.AO, TrackingMethod.AT, TrackingMethod.AW, TrackingMethod.AA);
    /**
     * forceFinish leaves a trip untouched when either its tracking method or its update method is
     * in this list.
     */
    private static final List<TrackingMethod> TO_SKIP = Arrays.asList(TrackingMethod.MI, TrackingMethod.MU, TrackingMethod.MM, TrackingMethod.MC, TrackingMethod.WC, TrackingMethod.WU, TrackingMethod.TO);
    /**
     * Trips tracked by these methods are not deleted by forceFinish for being under two units long
     * with missing or equal end locations.
     */
    private static final List<TrackingMethod> LESS_STRICT_OPTIONS = Arrays.asList(TrackingMethod.AB, TrackingMethod.TD);

    /**
     * Day of the trip; getRealStartTime and getRealEndTime merge startTime and endTime onto it.
     */
    @Column(name = "date")
    public Date date;

    /**
     * Beginning odometer
     */
    @Column(name = "startOdometer")
    public int startOdometer;
    /**
     * Ending odometer
     */
    @Column(name = "endOdometer")
    public int endOdometer;

    /**
     * Date/time started. The date portion is ignored.
     */
    @Column(name = "startTime")
    public Date startTime;
    /**
     * Date/time ended
     */
    @Column(name = "endTime")
    public Date endTime;

    /**
     * Duration in minutes.
     */
    @Column(name = "durationMins")
    public long durationMins;
    /**
     * When nonzero, mileage is derived from this value through the unit system; when zero, the
     * odometer difference is used instead.
     */
    @Column(name = "meters")
    public int meters;
    /**
     * Excluded from JSON; its server id is serialized through getVehicleServerId and resolved back
     * by setVehicleServerId.
     */
    @Column(name = "vehicle")
    @JsonIgnore
    public Vehicle vehicle;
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
     * Comma-separated list, split and trimmed by getTagList.
     */
    @Column(name = "tags")
    public String tags;
    /**
     * Comma-separated list, split and trimmed by getNoteList.
     */
    @Column(name = "notes")
    public String notes;
    /**
     * Encoded list of tracking methods: the first entry is read by getTrackingMethod, and the
     * second by getUpdateMethod only when exactly two are present.
     */
    @Column(name = "method")
    public String method;
    /**
     * Polyline-encoded map points
     */
    @Column(name = "polyline")
    public String polyline;

    /**
     * No parameter constructor
     */
    public Trip() {
    }

    /**
     * Gives the record a context, which the queries, preferences and save paths below need.
     */
    public Trip(Context context) {
        super(context);
    }

    @Column(name = "perDiem")
    public boolean perDiem;
    @Column(name = "status")
    public Status status;

    @Column(name = "scale")
    public float scale;
    @Column(name = "parking")
    public float parking;
    @Column(name = "toll")
    public float toll;
    /**
     * Also read as the passenger count: getPassengers rounds this value.
     */
    @Column(name = "lumpers")
    public float lumpers;

    @Override
    public boolean isGoodToSync() {
        // A trip is sent only when it has a date strictly inside the app's valid date range and a
        // vehicle that already has a server id.
        return date != null && vehicle != null && vehicle.serverId != null && date.after(Constants.MIN_VALID_DATE) && date.before(Constants.MAX_VALID_DATE);
    }

    /**
     * Returns NULL if the trips don't match, otherwise the trip to keep.
     */
    @Override
    public Trip findDuplicate(Trip other) {
        // Field-level equality comes first; a mismatch means the two are not duplicates.
        if (!matchClientEntity(other)) {
            return null;
        }
        // No routes, custom fields or receipts attached to this trip
        boolean replaceExisting = !hasRoute() && TripCustomField.getCustomFields(mApplication, getId()).isEmpty() && getReceipts().isEmpty();
        // If this trip owns a route, custom fields or receipts, the other trip is kept; otherwise
        // theLessImportant chooses between the two.
        return replaceExisting ? theLessImportant(other) : other;
    }

    @Override
    public Object matchingKey() {
        // Date in whole minutes, so trips dated within the same minute share a key: 125000 ms and
        // 179999 ms both give 2.
        return date != null ? date.getTime() / 60000L : null;
    }

    /**
     * Times must match within two seconds
     */
    @Override
    public boolean matchClientEntity(Trip that) {
        // Times count as equal when both are null or both are set and less than 2000 ms apart;
        // tags and notes are trimmed so blank and null match, and locations are compared by their
        // own matchClientEntity.
        return meters == that.meters && startOdometer == that.startOdometer && endOdometer == that.endOdometer && (startTime == that.startTime || startTime != null && that.startTime != null && Math.abs(startTime.getTime() - that.startTime.getTime()) < 2000L) && (endTime == that.endTime || endTime != null && that.endTime != null && Math.abs(endTime.getTime() - that.endTime.getTime()) < 2000L) && status == that.status && parking == that.parking && toll == that.toll && Objects.equals(StringUtils.trimToNull(tags), StringUtils.trimToNull(that.tags)) && Objects.equals(StringUtils.trimToNull(notes), StringUtils.trimToNull(that.notes))
                && (fromLocation == null && that.fromLocation == null || fromLocation != null && fromLocation.matchClientEntity(that.fromLocation))
                && (toLocation == null && that.toLocation == null || toLocation != null && toLocation.matchClientEntity(that.toLocation));
    }

    @JsonProperty("vehicle")
    public Long getVehicleServerId() {
        // Null when no vehicle is linked or the linked vehicle has no server id yet.
        return getServerId(vehicle);
    }

    public void setVehicleServerId(Long serverId) {
        // Resolves a server id received in JSON to the local vehicle row.
        vehicle = findByServerId(Vehicle.class, serverId);
    }

    @JsonProperty("fromLocation")
    public Long getFromLocationServerId() {
        return getServerId(fromLocation);
    }

    public void setFromLocationServerId(Long serverId) {
        this.fromLocation = findByServerId(Location.class, serverId);
    }

    @JsonProperty("toLocation")
    public Long getToLocationServerId() {
        return getServerId(toLocation);
    }

    public void setToLocationServerId(Long serverId) {
        this.toLocation = findByServerId(Location.class, serverId);
    }

    @JsonProperty("category")
    public Long getCategoryServerId() {
        return getServerId(category);
    }

    public void setCategoryServerId(Long serverId) {
        category = findByServerId(Category.class, serverId);
    }

    @JsonIgnore
    public List<ExpenseReceipt> getReceipts() {
        // Receipts linked to this trip through their trip column.
        return getMany(ExpenseReceipt.class, "trip");
    }

    public boolean hasRoute() {
        // Only checks whether at least one Route row points at this trip's id.
        return querySingle(getContext(), Route.class, null, "trip = " + getId()) != null;
    }

    @JsonIgnore
    public List<Route> getRoutes() {
        List<Route> list = new ArrayList<>();
        // Without a context or a saved id there is nothing to query, so an empty list is returned.
        if (getContext() != null && getId() != null) {
            // Ordered by time, so the first and last entries are the trip's start and end points.
            list = query(getContext(), Route.class, null, "trip = " + getId(), "time");
        }
        return list;
    }

    @JsonIgnore
    public List<DrivingEvent> getDrivingEvents() {
        // Ordered by time.
        return query(getContext(), DrivingEvent.class, null, "trip = " + getId(), "time");
    }

    @JsonIgnore
    public float getMileage() {
        // Meters are converted by the user's unit system and rounded to one decimal: 12.345
        // becomes 123.45, which rounds to 123, which becomes 12.3. Without meters, odometers 1000
        // and 1012 give 12.
        return meters != 0 ? Math.round(Preferences.getUnitSystem().getMileage(meters) * 10.0F) / 10.0F : endOdometer - startOdometer;
    }

    @JsonIgnore
    public static String getAllMileage (Context context) {
        // The SUM aliases reuse the odometer columns, so the single returned row carries totals;
        // its meters stay 0, and its mileage is therefore total end minus total start.
        String[] projection = { " date ", " SUM ( startOdometer ) as startOdometer ", " SUM ( endOdometer ) as endOdometer " };
        // An aggregate query with no grouping returns one row, so get(0) is used.
        Trip tripMileage = query(context, Trip.class, projection).get(0);
        return Preferences.showTripMileageDecimal() ? tripMileage.getMileageStr() : String.valueOf(tripMileage.getMileageRounded());
    }

    @JsonIgnore
    public static String getAllMileageAndUnit (Context context) {
        return getAllMileage(context) + " " + CommonPreferences.getUnitSystem().getLength();
    }

    @JsonIgnore
    public void setMileage(float miles) {
        // Stores the rounded value in meters, so 12.6 becomes 13.
        meters = Math.round(miles);
        // A negative start reading is turned positive before the end reading is derived from it.
        startOdometer = Math.abs(startOdometer);
        // The end reading is the start reading plus the rounded mileage recomputed from meters, or
        // the start reading itself when meters is 0.
        endOdometer = startOdometer + (meters == 0 ? 0 : getMileageRounded());
    }

    @JsonIgnore
    public int getMileageRounded() {
        return Math.round(getMileage());
    }

    @JsonIgnore
    public String getMileageStr() {
        // One decimal when derived from meters, otherwise the plain odometer difference as an
        // integer.
        return meters != 0 ? NumberUtils.toString(getMileage(), 1) : String.valueOf(endOdometer - startOdometer);
    }

    @JsonIgnore
    public float getFinalMileage() {
        // Follows the same decimal preference as the displayed mileage, so deductions match what
        // the user sees.
        return Preferences.showTripMileageDecimal() ? getMileage() : getMileageRounded();
    }

    @JsonIgnore
    public float getMileageDeduction() {
        // Zero without a category or when rates are hidden; otherwise the mileage times the rate
        // for the trip date and the category's purpose.
        return Preferences.showMileageRates(getContext()) && category != null ? getFinalMileage() * TaxRate.getRate(getContext(), date, category.purpose) : 0;
    }

    @JsonIgnore
    public int getPassengers() {
        return Math.round(lumpers);
    }

    @JsonIgnore
    public float getPassengersDeduction() {
        // Each passenger adds 0.05 per unit of mileage: 2 passengers on 100 units give 10.
        return getPassengers() * 0.05F * getFinalMileage();
    }

    @JsonIgnore
    public float getDeduction() {
        // Trips without a category contribute no deduction at all, including parking, tolls, scale
        // and lumpers.
        if (category == null) {
            return 0;
        }
        float miles = getMileageDeduction();
        // Parking and tolls are added only when a mileage deduction exists and the preference
        // shows them.
        if (miles != 0 && Preferences.showParkingTolls(getContext())) {
            miles += parking + toll;
        }
        if (Preferences.showTrucks(getContext())) {
            // Scale and lumpers are added whenever truck fields are shown, even when the mileage
            // part is zero.
            miles += scale + lumpers;
        }
        return miles;
    }

    @JsonIgnore
    public float getFuelPortion() {
        // Needs a vehicle; this dereferences it without a check.
        return vehicle.getAdvisoryFuelRate(date) * getFinalMileage();
    }

    @JsonIgnore
    public float getVATClaim() {
        float rate = VAT.getRate(Preferences.guessCountry(getContext()).locale, date);
        // Extracts the VAT included in a gross amount: with a rate of 0.2, a fuel portion of 12
        // gives 12 × 0.2 / 1.2 = 2.
        return getFuelPortion() * rate / (rate + 1.0F);
    }

    /**
     * If duration not set, try to calculate it
     */
    @JsonIgnore
    public long getDurationInMins() {
        // A stored positive duration wins over the times.
        if (durationMins > 0) {
            return durationMins;
        }
        Date realStartTime = getRealStartTime();
        Date realEndTime = getRealEndTime();
        // Rounded to the nearest minute: 09:00 to 09:45 gives 45; 0 when either time is missing.
        return realStartTime != null && realEndTime != null ? Math.round((realEndTime.getTime() - realStartTime.getTime()) / 60000.0) : 0;
    }

    @JsonIgnore
    public Date getRealStartTime() {
        // Without a start time, the trip date itself is the start.
        return startTime == null ? date : DateUtils.merge(date, startTime);
    }

    @JsonIgnore
    public Date getRealEndTime() {
        Date realEndTime = endTime == null ? null : DateUtils.merge(date, endTime);
        // With a start at 23:00 and an end at 01:00, the merged end is moved forward a day, giving
        // a span of 120 minutes.
        if (realEndTime != null && realEndTime.before(getRealStartTime())) {
            // An end time before the start time belongs to the next day
            realEndTime = new Date(realEndTime.getTime() + android.text.format.DateUtils.DAY_IN_MILLIS);
        }
        return realEndTime;
    }

    public void addMethod(TrackingMethod newMethod) {
        // A null method leaves the encoded list unchanged.
        if (newMethod != null) {
            method = newMethod.addTo(method);
        }
    }

    @JsonIgnore
    public TrackingMethod getTrackingMethod() {
        List<TrackingMethod> methods = TrackingMethod.fromString(method);
        // Null when the method string decodes to no methods.
        return methods.isEmpty() ? null : methods.get(0);
    }

    @JsonIgnore
    public TrackingMethod getUpdateMethod() {
        List<TrackingMethod> methods = TrackingMethod.fromString(method);
        // Only a list of exactly two methods has an update method; one or three entries give null.
        return methods.size() != 2 ? null : methods.get(1);
    }

    @Override
    public void save() {
        if (vehicle == null) {
            // A trip is never stored without a vehicle: the first vehicle is taken, or a default
            // one is created below.
            vehicle = Vehicle.first(getContext(), Vehicle.class);
        }
        if (vehicle == null) {
            Vehicle v = new Vehicle(getContext());
            v.year = Calendar.getInstance().get(Calendar.YEAR);
            v.make = "Default";
            v.model = "Vehicle";
            v.save();
            vehicle = v;
        }
        // Durations outside 0 to 1440 minutes (one day) are cleared, so getDurationInMins
        // recomputes them from the times.
        if (durationMins < 0 || durationMins > 24 * 60) {
            durationMins = 0;
        }
        // Marks the record as changed locally for the sync.
        syncTime = new Date();
        if (isNew()) {
            // The initial odometer preference for the vehicle is reset to 0 when a new trip is
            // first stored.
            Preferences.setVehicleInitialOdometer(getContext(), vehicle.getId(), 0);
        }
        saveWithoutSync();
        // Pending GPS tracking records are taken out here and sent in the same batch as this trip.
        final List toBeSynced = new GPSTracking(getContext()).getAndClearToBeSynced();
        // Without sync permission the trip is still stored locally, but the pending tracking
        // records taken above are not sent here.
        if (CommonPreferences.canSync(mApplication)) {
            mApplication.runBackground(new SyncJob() {

                @Override
                public void run() {
                    // The sync sends a copy of what was stored (the trip itself may still be
                    // changed by the app). Failures in the background sync are ignored.
                    try {
                        if (toBeSynced == null) {
                            Sync.save(Trip.this);
                        } else {
                            toBeSynced.add(Trip.this);
                            Sync.save(toBeSynced);
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }
        // Widgets and missing data are refreshed after every save, whether or not a sync runs.
        WidgetProvider.updateAllWidgets(getContext());
        MainActivity.fillInMissingData(getContext());

        // Runs last so the query counts this trip, now stored, among the trips to its destination.
        checkCommonLocations(getContext());
    }

    /**
     * Saves the trip as it is stored, given the category when it has none. The row is read again
     * in the transaction that writes it: a tracker may have saved the trip since it was read, and
     * a save writes the whole row.
     */
    public static void saveAsStored(Context context, Trip trip, Category category) {
        DatabaseUtils.beginTransaction(context);
        try {
            // Reloads the stored row, so in-memory changes on the passed trip are discarded; a
            // trip deleted meanwhile is skipped.
            trip = load(context, Trip.class, trip.getId(), false);
            if (trip != null) {
                if (trip.category == null) trip.category = category;
                trip.save();
            }
            // Without this mark, endTransaction rolls the write back.
            DatabaseUtils.setTransactionSuccessful(context);
        } finally {
            DatabaseUtils.endTransaction(context);
        }
    }

    @Override
    public void saveWithoutSync() {
        // Writes the row first, so the follow-up checks see the stored trip.
        super.saveWithoutSync();
        // Sends an analytics event on the first trip.
        SendEventUtils.Companion.sendAppsflyerFirstTripEvent(getContext());
        checkRealCustomer(getContext());
    }

    private void checkRealCustomer(Context context) {
        // Once set, the flag is never re-evaluated.
        if (Preferences.isRealCustomer(context)) {
            return;
        }
        // Auto-tracked trips qualify at once; a null or manual method falls through to the count
        // check.
        if (AutoStartMethods.contains(getTrackingMethod())) {
            Preferences.setRealCustomer(context, true);
        } else {
            // If it's not auto-method, we need to make sure a certain amount of manual trips are created.
            long count = queryTotalCount(context, Trip.class);
            // The count includes the trip just written, so the fifth stored trip sets the flag.
            if (count >= 5) {
                Preferences.setRealCustomer(context, true);
            }
        }
    }

    // Schedules a notification when an unnamed destination is visited often.
    private void checkCommonLocations(Context context) {
        // Nothing runs unless the detailed notification preference is on.
        if(!Preferences.getShowMagicTripDetailedNotif(context)) {
            return;
        }
        Location location = toLocation;
        // Only destinations without a name qualify.
        if(location != null && !StringUtils.isNotEmpty(location.name)) {
            int tripCount = Trip.query(context, Trip.class, null, "toLocation = " + toLocation.getId()).size();
            // Fires on the third trip to the place and then on the 10th, 20th, 30th and so on; the
            // fourth to ninth trips trigger nothing.
            if(tripCount == 3 || (tripCount >= 10 && tripCount % 10 == 0)) {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent("HighFrequencyLocation");
                intent.setComponent(new ComponentName("com.brinedex.triplog", NotificationBroadcast.class.getName()));
                intent.putExtra("trip_id", getId());
                intent.putExtra("location_id", toLocation.getId());
                intent.putExtra("count", tripCount);
                if (alarmManager != null) {
                    // The broadcast is scheduled 600000 ms (ten minutes) after the save and can
                    // wake the device.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                                    + 600000L,
                            ViewUtils.pendingIntentForBroadcast(context, intent));
                }
            }
        }
    }

    @Override
    public void delete() {
        // Linked rows are removed first so none is left pointing at a deleted trip id.
        for (ExpenseReceipt receipt : getReceipts()) {
            receipt.delete();
        }

        for (Route route : getRoutes()) {
            route.delete();
        }

        for (DrivingEvent drivingEvent : getDrivingEvents()) {
            drivingEvent.delete();
        }

        // An unsaved trip has no custom fields to look up.
        if (getId() != null) {
            for (TripCustomField tripCustomField : TripCustomField.getCustomFields(getContext(), getId())) {
                tripCustomField.delete();
            }
        }

        super.delete();
        // Widgets show trip data, so they are refreshed after the row is gone.
        WidgetProvider.updateAllWidgets(getContext());
    }

    public String toString() {
        // Empty strings stand in for a missing date, category, times, vehicle or locations; the
        // mileage follows the decimal preference and the odometers are shown in brackets.
        return (date == null ? "" : DateFormat.format(Constants.SHORT_DATE_FORMAT, date)) + " " + (category == null ? "" : category) + ' ' + (startTime != null ? Constants.SHORT_TIME_FORMAT.format(startTime) : "") + " - " + (endTime != null ? Constants.SHORT_TIME_FORMAT.format(endTime) : "") + ' ' + (vehicle == null ? "" : vehicle.model) + ' ' + (Preferences.showTripMileageDecimal() ? getMileageStr() : getMileageRounded()) + CommonPreferences.getUnitSystem().getLength() + " (" + startOdometer + " - " + endOdometer + ") " + (fromLocation == null ? "" : fromLocation.toString()) + " " + '\u21e8' + " " + (toLocation != null ? toLocation.toString() : "");
    }

    public String toNotifText() {
        // Short form for notifications: mileage with its unit, then the start and end locations.
        return (Preferences.showTripMileageDecimal() ? getMileageStr() : getMileageRounded()) + CommonPreferences.getUnitSystem().getLength() + ". " + (fromLocation == null ? "" : fromLocation.toString()) + " " + '\u21e8' + " " + (toLocation != null ? toLocation.toString() : "");
    }

    @Override
    @JsonIgnore
    public ReportLine getReportHeader() {
        Context context = getContext();
        // The column order and the conditions here must match toReportLine exactly, or the values
        // fall under the wrong headings.
        ReportLine header = new ReportLine().append("Date", "Day", "Start Time", "End Time", "Activity");
        if (Preferences.showOdometers(context)) {
            header.append(context.getString(R.string.BeginningOdometer), context.getString(R.string.EndingOdometer));
        }
        header.append("Mileage ("
                        + CommonPreferences.getUnitSystem().getLength() + ")")
                .append("From", 150).append("To", 150);
        // Per diem, scale and lumpers columns appear only for truck vehicles while truck fields
        // are shown.
        if (vehicle != null && vehicle.truck && Preferences.showTrucks(context)) {
            header.append("Per Diem");
        }
        if (Preferences.showParkingTolls(context)) {
            header.append("Parking", "Tolls");
        }
        if (vehicle != null && vehicle.truck && Preferences.showTrucks(context)) {
            header.append("Scale", "Lumpers");
        }
        // The passengers column is added only when the guessed country is the UK.
        if (Preferences.guessCountry(context) == Country.UK) {
            header.append("Passengers");
        }
        header.append(Preferences.getTagsLabel(context), 50);
        for (CustomFieldDef customField : CustomFieldDef.getAllEnabledInMileage(context)) {
            header.append(customField.name);
        }
        // Heading for the column that toReportLine fills with the gap between this trip's end
        // odometer and the next trip's start odometer.
        String gasOdometer = String.format(context.getString(R.string.trip_report_gas_odometer), CommonPreferences.getUnitSystem().getLength());
        header.append(Preferences.getNotesLabel(context), 150).append(gasOdometer);

        if (Preferences.showReceipts(context)) {
            header.append("Receipts");
        }
        // The route column exists only when a web password is set.
        if (Preferences.getWebPassword() != null) {
            header.append("Route");
        }

        return header;
    }

    @Override
    public ReportLine toReportLine(Object hint) {
        Context context = getContext();
        ReportLine line = new ReportLine().append(date).append(DateFormat.format("EEE", date));
        // Without start and end times, the time cell shows the trip date's time and the end cell
        // stays empty.
        if (startTime == null && endTime == null) {
            line.append(DateUtils.format(Constants.SHORT_TIME_FORMAT, date)).append("");
        } else {
            line.append(DateUtils.format(Constants.SHORT_TIME_FORMAT, startTime)).append(DateUtils.format(Constants.SHORT_TIME_FORMAT, endTime));
        }
        line.append(category);
        if (Preferences.showOdometers(context)) {
            // Odometers are padded to width 6.
            line.append(startOdometer, 6).append(endOdometer, 6);
        }
        line.append(Preferences.showTripMileageDecimal() ? getMileageStr() : getMileageRounded())
                .append(fromLocation == null ? null : fromLocation.getNameOrAddressOrCoordinates())
                .append(toLocation == null ? null : toLocation.getNameOrAddressOrCoordinates());

        if (vehicle != null && vehicle.truck && Preferences.showTrucks(context)) {
            line.append(perDiem);
        }
        if (Preferences.showParkingTolls(context)) {
            // Zero amounts are written as empty cells rather than 0.
            line.append(parking == 0 ? null : parking, 2).append(toll == 0 ? null : toll, 2);
        }
        if (vehicle != null && vehicle.truck && Preferences.showTrucks(context)) {
            line.append(scale == 0 ? null : scale, 2).append(lumpers == 0 ? null : lumpers, 2);
        }
        if (Preferences.guessCountry(context) == Country.UK) {
            // Shows the count with its deduction in brackets, for example 2 (10.00), or an empty
            // cell when there are no passengers.
            line.append(getPassengers() != 0 ? getPassengers() + " (" + Preferences.currencyString(getPassengersDeduction()) + ")" : null);
        }
        line.append(tags);
        List<TripCustomField> tripCustomFields = TripCustomField.getCustomFields(context, getId());
        // Each enabled field gets exactly one cell, empty when the trip has no value for it.
        for (CustomFieldDef customField : CustomFieldDef.getAllEnabledInMileage(context)) {
            // The first matching field is used
            TripCustomField tcf = null;
            for (TripCustomField tripCustomField : tripCustomFields) {
                if (tripCustomField.fieldDef.equals(customField)) {
                    tcf = tripCustomField;
                    break;
                }
            }
            line.append(tcf == null ? null : tcf.value);
        }
        
        line.append(notes);
        // The hint must be a Tuple3 of the full trip list, this trip's index in it and whether map
        // links are allowed; any other object fails the casts.
        Tuple3 tuple = (Tuple3) hint;
        List<Trip> trips = (List<Trip>) tuple.getItem1();
        int index = (Integer) tuple.getItem2();
        boolean supportMap = (Boolean) tuple.getItem3();
        // The last trip in the list has no next trip, so its gap cell is empty.
        Trip nextTrip = index + 1 < trips.size() ? trips.get(index + 1) : null;
        // For example, this trip ending at 1000 and the next starting at 1010 gives 10.
        line.append(nextTrip == null ? null : nextTrip.startOdometer - endOdometer);

        if (Preferences.showReceipts(context)) {
            ReceiptUtils.appendReportLine(line, getReceipts(), supportMap);
        }

        if (Preferences.getWebPassword() != null) {
            // A map link needs permission, a server id and at least one end location with
            // coordinates; otherwise the cell is empty, so the column count stays the same.
            if (supportMap && serverId != null
                    && ((fromLocation != null && fromLocation.hasCoordinates()) || (toLocation != null && toLocation.hasCoordinates()))) {
                // The link identifies the trip by its scrambled server id, not the raw one.
                String route = "<a target='_blank' href='http://maplinks.example/k/" + NumberUtils.scramble(serverId) + "'>map</a>";
                // Appended without escaping so the anchor stays markup.
                line.append(route, null, false);
            } else {
                line.append("");
            }
        }
        return line;
    }

    public static Trip lastTrip(Context context, Vehicle vehicle) {
        // Uses the current time as the cutoff.
        return lastTrip(context, vehicle, new Date());
    }

    /**
     * Gets the vehicle's trip with the highest ending odometer on the day of its latest trip before currentDate
     */
    public static Trip lastTrip (Context context, Vehicle vehicle, Date currentDate) {
        Trip lastTrip = null;
        if (vehicle != null) {
            String[] projection = { "MAX(date) AS date" };
            // Finds the latest trip date for the vehicle strictly before currentDate; the
            // aggregate row carries only that date.
            Trip lastHour = querySingle(context, Trip.class, projection, "vehicle = " + vehicle.getId() + " AND date < " + currentDate.getTime() );
            if (lastHour != null && lastHour.date != null) {
                Date since = DateUtils.truncate(lastHour.date, Calendar.DATE);
                // The window runs from midnight of that day up to, but not including, the next
                // midnight.
                Date before = DateUtils.add(since, Calendar.DATE, 1);
                // Within that day, the trip with the highest end odometer is chosen.
                lastTrip = querySingle(context, Trip.class, null, "vehicle = " + vehicle.getId() + " AND date >= " + since.getTime() + " AND date < " + before.getTime(), "endOdometer DESC");
            }
            // Falls back to the vehicle's highest end odometer overall when no earlier-dated trip
            // exists.
            if (lastTrip == null) {
                lastTrip = querySingle(context, Trip.class, null, "vehicle = " + vehicle.getId(), "endOdometer DESC");
            }
        }

        return lastTrip;
    }

    public static Trip lastTrip (Context context) {
        // Trips dated up to one hour ahead are included. Ties are broken by Id.
        return querySingle(context, Trip.class, null, "date < " + (System.currentTimeMillis() + android.text.format.DateUtils.HOUR_IN_MILLIS), "date DESC, Id DESC");
    }

    /**
     * Gets the last trip before the given record
     */
    public static Trip lastTrip (Context context, Trip current) {
        // Needs the trip to have a vehicle, date and id; it returns the highest-id earlier row of
        // the same vehicle that is dated no later.
        return querySingle(context, Trip.class, null, "vehicle = " + current.vehicle.getId() + " AND date <= " + current.date.getTime() + " AND id < " + current.getId(), "Id DESC");
    }

    /**
     * After updating mileage in one trip, call this method to update the rest of trip's odometer reading
     * @param diff  may be negative
     */
    public static void updateOdometerAfterTrip (Context context, Trip currentTrip, int diff) {
        // A zero difference issues no update.
        if (diff == 0) {
            return;
        }
        // Negative values carry their own minus sign, so a diff of -5 produces startOdometer =
        // startOdometer -5.
        String odo = diff >= 0 ?
                "startOdometer = startOdometer + " + diff + ","
                        + "endOdometer = endOdometer + " + diff
                : "startOdometer = startOdometer " + diff + ","
                + "endOdometer = endOdometer " + diff;
        // Shifts both readings of every trip of the same vehicle dated on or after this one,
        // except this trip itself.
        update(context, Trip.class, odo, "vehicle = " + currentTrip.vehicle.getId() + " and date >= " + currentTrip.date.getTime() + " and id != " + currentTrip.getId());
    }

    /**
     * Trip is completed
     */
    @JsonIgnore
    public boolean isFinished() {
        // Finished means meters were recorded or the end odometer exceeds the start.
        return meters > 0 || endOdometer > startOdometer;
    }

    public static int firstYear(Context context) {
        String[] projection = { "MIN(date) AS date" };
        Trip firstTrip = querySingle(context, Trip.class, projection);
        // Falls back to the current year when no trip is stored.
        return DateUtils.getYear(firstTrip == null || firstTrip.date == null ? new Date() : firstTrip.date);
    }

    /**
     * Returns a trip which starts or ends with location
     */
    public static Trip findTripByLocation (Context context, Location location) {
        Trip trip = null;
        if (location != null) {
            // Returns whichever matching trip the query yields first; null for a null location.
            trip = querySingle(context, Trip.class, null, "fromLocation = " + location.getId() + " OR toLocation = " + location.getId());
        }
        return trip;
    }

    /**
     * Returns the location's own category if it has one; otherwise, unless auto start is enabled, the only
     * category used by trips to the given location.
     */
    public static Category findExclusiveCategoryOfToLocation (Context context, Location location) {
        if (location == null) {
            return null;
        }
        // A category stored on the location wins.
        Category locationCategory = Category.findByName(context, location.categoryName);
        // With auto start enabled, only the location's own category is used.
        if (locationCategory != null || Preferences.isAutoStartEnabled(context)) {
            return locationCategory;
        }
        // The count per category is carried in the durationMins column, since the projection maps
        // onto Trip fields.
        String[] projection = { "category, count(*) as durationMins" };
        // Groups the trips to this location by category.
        List<Trip> trips = query(context, Trip.class, projection, "toLocation = " + location.getId(), "category", null, null, null);
        // Exactly one category group with more than one trip is required; a single trip or mixed
        // categories give null.
        return trips.size() == 1 && trips.get(0).durationMins > 1 ? trips.get(0).category : null;
    }

    /**
     * Returns vehicle's current odometer reading
     */
    public static int maxOdometer (Context context, Vehicle vehicle) {
        if (vehicle == null) {
            return 0;
        }
        // The aggregate reuses the endOdometer column to carry the maximum.
        String[] projection = { "MAX(endOdometer) endOdometer" };
        Trip trip = querySingle(context, Trip.class, projection, "vehicle = " + vehicle.getId(), null);
        // Returns 0 when no row comes back.
        return trip != null ? trip.endOdometer : 0;
    }
    
    /**
     * Total mileage travelled today (use device's timezone)
     */
    public static int mileageToday (Context context) {
        Calendar c = Calendar.getInstance();
        // Midnight today, local time, is the lower bound, and the following midnight is the
        // exclusive upper bound.
        c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
        long today = c.getTimeInMillis();
        c.add(Calendar.DATE, 1);
		long tomorrow = c.getTimeInMillis();
        // Sums odometer differences only, so trips recorded in meters with equal odometers add 0.
        String[] projection = { "SUM(endOdometer - startOdometer) endOdometer" };
        Trip trip = querySingle(context, Trip.class, projection, "date >= " + today + " AND date < " + tomorrow);
        return trip != null ? trip.endOdometer : 0;
    }
    
    @JsonIgnore
    public List<String> getTagList() {
        List<String> result = new ArrayList<>();
        // A null result from the split yields an empty list.
        String[] array = StringUtils.split(tags, ',');
        if (array != null) {
            for (String s : array) {
                String trimmed = s.trim();
                // Empty entries, for example from "a,,b", are dropped.
                if (trimmed.length() != 0) {
                    result.add(trimmed);
                }
            }
        }
        return result;
    }

    /**
     * Popular tags are listed first
     */
    public static List<String> listTags(Context context, Location location) {
        Map<String, String> foundCaseMap = new HashMap<>();
        CountMap<String> counts = new CountMap<>();
        String[] projection = { "tags" };
        for (Trip trip : query(context, Trip.class, projection, "tags <> ''")) {
            for (String tag : trip.getTagList()) {
                // Counting ignores case, and the spelling stored last is the one shown.
                String key = tag.toLowerCase();
                foundCaseMap.put(key, tag);
                counts.add(key, 1);
            }
        }
        // Most-used tags come first.
        List<Map.Entry<String,Integer>> sortedList = counts.sortByCount();
        List<String> result = new ArrayList<>(sortedList.size());
        for (Map.Entry<String, Integer> entry : sortedList) {
            result.add(foundCaseMap.get(entry.getKey()));
        }
        // Tags used on the location are before other tags
        if (location != null) {
            projection[0] = "tags";
            // Each tag from this location's trips moves to the front, so the tag on the last
            // processed trip ends up first.
            for (Trip trip : query(context, Trip.class, projection, "tags <> ''" + " AND toLocation = " + location.getId())) {
                for (String tag : trip.getTagList()) {
                    String shown = foundCaseMap.get(tag.toLowerCase());
                    // Removes the existing entry before reinserting it, so the list holds no
                    // duplicates.
                    result.remove(shown);
                    result.add(0, shown);
                }
            }
        }
        return result;
    }

    @JsonIgnore
    public List<String> getNoteList() {
        List<String> result = new ArrayList<>();
        String[] array = StringUtils.split(notes, ',');
        if (array != null) {
            for (String s : array) {
                String trimmed = s.trim();
                if (trimmed.length() != 0) {
                    result.add(trimmed);
                }
            }
        }
        return result;
    }

    /**
     * Listing of popular notes is limited to the most recent 20 trips.
     * Popular notes are listed first.
     */
    public static List<String> listNotes(Context context) {
        Map<String, String> foundCaseMap = new HashMap<>();
        CountMap<String> counts = new CountMap<>();
        String[] projection = { "notes" };
        String end = "20";
        String sortOrder = "Id DESC";
        // Only the 20 highest-id trips with notes are read.
        for (Trip trip : query(context, Trip.class, projection, "notes <> ''", sortOrder, end)) {
            for (String notes : trip.getNoteList()) {
                // Case-insensitive counting as in listTags; the last seen spelling is kept.
                String key = notes.toLowerCase();
                foundCaseMap.put(key, notes);
                counts.add(key, 1);
            }
        }
        List<Map.Entry<String,Integer>> sortedList = counts.sortByCount();
        List<String> result = new ArrayList<>(sortedList.size());
        for (Map.Entry<String, Integer> entry : sortedList) {
            result.add(foundCaseMap.get(entry.getKey()));
        }
        return result;
    }

    public static List<String> listTagsAlphabetic(Context context) {
        // TreeMap keeps the lower-cased keys sorted, so the values come out alphabetically.
        Map<String, String> foundCaseMap = new TreeMap<>();
        String[] projection = { "tags" };
        for (Trip trip : query(context, Trip.class, projection, "tags <> ''")) {
            // Unlike getTagList, the split result is iterated directly.
            for (String tag : StringUtils.split(trip.tags, ',')) {
                String trimmed = tag.trim();
                if (trimmed.length() != 0) {
                    foundCaseMap.put(trimmed.toLowerCase(), trimmed);
                }
            }
        }
        return new ArrayList<>(foundCaseMap.values());
    }

    public static List<String> listNotesAlphabetic(Context context) {
        // Same alphabetic, case-insensitive deduplication as listTagsAlphabetic.
        Map<String, String> foundCaseMap = new TreeMap<>();
        String[] projection = { "notes" };
        for (Trip trip : query(context, Trip.class, projection, "notes <> ''")) {
            for (String myNote : StringUtils.split(trip.notes, ',')) {
                String trimmed = myNote.trim();
                if (trimmed.length() != 0) {
                    foundCaseMap.put(trimmed.toLowerCase(), trimmed);
                }
            }
        }
        return new ArrayList<>(foundCaseMap.values());
    }

    public void pointsToPolyline(List<Point> points) {
        // Replaces any stored polyline.
        polyline = Point.encodePolyline(points);
    }

    public List<Point> polylineToPoints() {
        return Point.decodePolyline(polyline);
    }

    /**
     * Joins this trip into the next trip of the same vehicle. The next trip survives, this trip is deleted.
     *
     * @param useTripNotes if true, stops, parking and tolls of both trips are added to the notes.
     */
    public boolean mergeToNextTrip(boolean useTripNotes) {
        // The user is told why the merge stopped.
        if (vehicle == null) {
            ViewUtils.toastOnMainThread(getContext(), "Merge failed. Vehicle is not set.", Toast.LENGTH_LONG);
            return false;
        }
        // The next trip is the earliest one of the same vehicle dated on or after this trip,
        // excluding this trip.
        String where = "vehicle = " + vehicle.getId() + " AND date >= " + date.getTime() + " AND Id <> " + getId();
        Trip next = querySingle(getContext(), Trip.class, null, where, "date");
        // Trips with a status on either side are not merged.
        if (next == null || this.status != null || next.status != null) { // does not merge driving sessions
            return false;
        }

        // The merged trip takes this trip's start date and time.
        next.date = date;
        next.startTime = startTime;
        next.durationMins += durationMins;
        // Once either trip has meters, both are converted to meters and summed, and the start
        // odometer is set back from the end by the combined mileage.
        if (next.meters != 0 || this.meters != 0) {
            int thisMeters = this.meters == 0 ? Preferences.getUnitSystem().getMeters(getMileage()) : meters;
            int nextMeters = next.meters == 0 ? Preferences.getUnitSystem().getMeters(next.getMileage()) : next.meters;
            next.meters = thisMeters + nextMeters;
            next.startOdometer = Math.round(next.endOdometer - next.getMileage());
        } else {
            // Without meters, the start odometer moves back by both mileages: end 1050 with
            // mileages 30 and 20 gives a start of 1000.
            next.startOdometer = Math.round(next.endOdometer - next.getMileage() - getMileage());
        }
        Location aLocation = null;
        Location bLocation = null;
        // This trip's start becomes the merged start; the old middle points are kept in bLocation
        // and aLocation for the notes.
        if (fromLocation != null) {
            bLocation = toLocation;
            aLocation = next.fromLocation;
            next.fromLocation = fromLocation;
        } else if (toLocation != null) {
            aLocation = next.fromLocation;
            next.fromLocation = toLocation;
        }
        if (StringUtils.isNotEmpty(tags)) {
            // This trip's tags go first, joined by a comma.
            next.tags = StringUtils.isNotEmpty(next.tags) ? tags + ", " + next.tags : tags;
        }
        if (StringUtils.isNotEmpty(notes)) {
            next.notes = StringUtils.isNotEmpty(next.notes) ? notes + ". " + next.notes : notes;
        }
        // This trip's points come before the next trip's points.
        next.pointsToPolyline(CollectionUtils.addAll(polylineToPoints(), next.polylineToPoints()));

        if (useTripNotes) {
            next.addLocationToNotes(bLocation);
            next.addParkingToNotes(parking);
            next.addTollToNotes(toll);

            // The next trip's old start is listed only when it differs from this trip's end.
            if (aLocation != null && !aLocation.equals(bLocation)) {
                next.addLocationToNotes(aLocation);
            }
            // The next trip's own parking and toll amounts are noted before the totals are summed
            // below.
            next.addParkingToNotes(next.parking);
            next.addTollToNotes(next.toll);
        }

        next.parking += parking;
        next.toll += toll;
        next.scale += scale;
        next.lumpers += lumpers;
        // Per diem stays set if either trip had it.
        next.perDiem |= perDiem;
        next.addMethod(TrackingMethod.ME);

        List<ExpenseReceipt> myReceipts = this.getReceipts();
        // The next trip's receipt indexes are shifted past this trip's: with 2 receipts here,
        // indexes 0 and 1 there become 2 and 3.
        if (CollectionUtils.isNotEmpty(myReceipts)) {
            for (ExpenseReceipt receipt : next.getReceipts()) {
                receipt.idx += myReceipts.size();
                receipt.save();
            }
        }
        for (ExpenseReceipt receipt : myReceipts) {
            receipt.trip = next;
            receipt.save();
        }
        for (Route route : getRoutes()) {
            route.trip = next;
            route.save();
        }

        // The merged trip is saved before this one is removed.
        next.save();
        // Bypasses this class's delete so the receipts and routes just moved are not deleted.
        super.delete();
        WidgetProvider.updateAllWidgets(getContext());
        return true;
    }

    private void addLocationToNotes(Location location) {
        if (location == null) {
            return;
        }
        // Appends " Stop: <place>." to the trimmed notes; a null location adds nothing.
        notes = StringUtils.trimToEmpty(notes) + " Stop: " + location.getNameOrAddressOrCoordinates() + ".";
    }

    private void addParkingToNotes(float cost) {
        // Zero amounts add nothing.
        if (cost == 0) {
            return;
        }
        notes = StringUtils.trimToEmpty(notes) + " Parking:" + CommonPreferences.currencyString(cost);
    }

    private void addTollToNotes(float cost) {
        if (cost == 0) {
            return;
        }
        notes = StringUtils.trimToEmpty(notes) + " Toll:" + CommonPreferences.currencyString(cost);
    }

    public List<Trip> makeCopiesByDates (List<Date> dates) {
        List<Trip> trips = new ArrayList<>();
        // A null list gives an empty list; each copy is saved by makeCopiesByDate.
        if (dates == null) {
            return trips;
        }
        for (Date date : dates) {
            trips.add(makeCopiesByDate(date));
        }
        return trips;
    }

    public Trip makeCopiesByDate (Date date) {
        // Clones the trip but drops its map points, since the copy has no route of its own.
        Trip newTrip = ActiveRecordUtils.clone(this);
        newTrip.polyline = null;
        newTrip.date = date;
        // Keeps the times of day but moves them to the new date.
        newTrip.startTime = DateUtils.merge(date, newTrip.startTime);
        newTrip.endTime = DateUtils.merge(newTrip.date, newTrip.endTime);
        // The copy starts at the vehicle's current highest odometer and spans the same rounded
        // mileage.
        newTrip.startOdometer = maxOdometer(getContext(), vehicle);
        newTrip.endOdometer = newTrip.startOdometer + getMileageRounded();
        newTrip.addMethod(TrackingMethod.MC);
        // Copies are marked with MC and have no status.
        newTrip.status = null; // It's not a driving session
        newTrip.save();
        return newTrip;
    }

    public static long correctDurationMins (long origDurationMins, Date realStartTime, Date realEndTime) {
        long durationMins = origDurationMins;
        if (realStartTime != null && realEndTime != null) {
            // Times present replace the stored duration: 08:00 to 08:30 gives 30.
            durationMins = Math.round((realEndTime.getTime() - realStartTime.getTime()) / 60000.0);
        }
        // A negative computed duration falls back to the original value.
        return durationMins >= 0 ? durationMins : origDurationMins;
    }

    /**
     * Compares fromLocation and toLocation with the first and last routes. If they are different,
     * then fromLocation and toLocation will be corrected.
     */
    public boolean crossCheckLocationByRoutes() {
        List<Route> routes = getRoutes();
        // Without routes nothing changes.
        if (routes.size() == 0) {
            return false;
        }
        boolean saving = false;
        Location location = checkLocation(fromLocation, routes.get(0));
        if (location != null) {
            fromLocation = location;
            // The matching start time is taken from the first route when the start location is
            // replaced.
            startTime = routes.get(0).time;
            saving = true;
        }
        location = checkLocation(toLocation, routes.get(routes.size() - 1));
        if (location != null) {
            toLocation = location;
            endTime = routes.get(routes.size() - 1).time;
            saving = true;
        }
        // The caller must save when this returns true; nothing is saved here.
        return saving;
    }

    private Location checkLocation (Location location, Route route) {
        if (location == null) {
            // A missing location is always replaced by one built from the route point.
            return route.createLocation();
        }
        if (!location.hasCoordinates()) {
            // A location without coordinates cannot be compared and is kept.
            return null;
        }
        // about 1 mile
        float margin = 1600;
        // Locations within 1600 of the route point, in getSimpleDistance units, are kept.
        if (LocationUtils.getSimpleDistance(location.latitude, location.longitude, route.lat, route.lng) < margin) {
            return null;
        }
        // Otherwise the closest other stored location within the location's accuracy is used, or a
        // new one is built from the route.
        Location closest = LocationService.findClosestLocation(Location.query(getContext(), Location.class, null, "Id != " + location.getId()), route.lat, route.lng, location.accuracy);
        return closest == null ? route.createLocation() : closest;
    }

    /**
     * Processes state from the given route data. Returns TRUE if the trip was deleted (useless).
     */
    public boolean forceFinish(boolean removeStaleTrip) {
        TrackingMethod trackingMethod = getTrackingMethod();
        TrackingMethod updateMethod = getUpdateMethod();
        if (TO_SKIP.contains(trackingMethod) || TO_SKIP.contains(updateMethod)) {
            return false;
        }
        boolean lessStrict = LESS_STRICT_OPTIONS.contains(trackingMethod);
        // Short trips under two rounded units without distinct end locations are deleted unless
        // tracked by a less strict method.
        if (!lessStrict && getMileageRounded() < 2 && (fromLocation == null || toLocation == null || fromLocation.equals(toLocation))) {
            LogUtils.log(getContext(), "trip delete during forceFinish:1 " + this);
            delete();
            return true;
        }
        // Trips with odometer movement are kept; they are saved again only when removeStaleTrip is
        // set.
        if (endOdometer != startOdometer) {
            if (removeStaleTrip) {
                save();
            }
            return false;
        }

        // Check any quick speed to delete.
        List<Route> routes = getRoutes();
        for (Route route : routes) {
            // Any route speed above 67.056 after conversion by getMetersPerSecond deletes the
            // trip.
            if (route.spd != null && Preferences.getUnitSystem().getMetersPerSecond(route.spd.intValue()) > 67.056F) {
                delete();
                return true;
            }
        }

        if (fromLocation != null) {
            // Stored end locations become extra route points at the real start and end times;
            // these are used only for the checks below.
            Route route = fromLocation.toRoute(getRealStartTime());
            if (route != null) {
                routes.add(0, route);
            }
        }
        if (toLocation != null) {
            Route route = toLocation.toRoute(getRealEndTime());
            if (route != null) {
                routes.add(route);
            }
        }

        // Trip that is totally useless
        if (routes.size() < 2) {
            LogUtils.log(getContext(), "trip delete during forceFinish:2 " + this);
            delete();
            return true;
        }
        // Delete trips whose routes cover too little distance
        if (routes.size() > 2) {
            float meters = 0;
            Route prevRoute = null;
            for (Route route : routes) {
                if (prevRoute != null) {
                    meters += prevRoute.distanceFrom(route);
                }
                prevRoute = route;
            }
            if (meters < 200.0F) {
                LogUtils.log(getContext(), "trip delete during forceFinish:3, distance=" + meters + ", " + this);
                delete();
                return true;
            }
        }
        // Saves when the locations were corrected or removeStaleTrip asks for it.
        if (crossCheckLocationByRoutes() || removeStaleTrip) {
            save();
        }
        if (toLocation == null || !toLocation.hasCoordinates()) {
            return false;
        }
        List<DrivingEvent> events = getDrivingEvents();
        for (DrivingEvent event : events) {
            // Driving events within 100 of the destination are deleted.
            if (LocationUtils.getSimpleDistance(event.latitude, event.longitude, toLocation.latitude, toLocation.longitude) < 100.0F) {
                event.delete();
            }
        }
        // Kept trips return false even when they were changed and saved.
        return false;
    }

    /**
     * Applies trip rules to set the category.
     */
    public void applyTripRule() {
        Category matchedDictionaryCategory = TripRule.getCategory(getContext(), this);
        // A trip with no matching rule keeps its current category.
        if (matchedDictionaryCategory != null) {
            category = matchedDictionaryCategory;
        }
    }

    public String checkRequiredField(Context context, List<CustomFieldDef> cachedDefs) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!checkTag(context)) {
            stringBuilder.append(", ").append(Preferences.getTagsLabel(context));
        }

        if (!checkNotes(context)) {
            stringBuilder.append(", ").append(Preferences.getNotesLabel(context));
        }

        List<String> stringList = checkCustomerField(context, cachedDefs);
        for (String s : stringList) {
            stringBuilder.append(", ").append(s);
        }
        // Each missing label is prefixed with ", " and the first prefix is cut off, so two misses
        // give "Tags, Notes"; null when nothing is missing.
        return stringBuilder.toString().isEmpty() ? null : stringBuilder.substring(2);
    }

    private List<String> checkCustomerField(Context context, List<CustomFieldDef> cachedDefs) {
        List<String> resultList = new ArrayList<>();
        List<CustomFieldDef> customFieldDefs = getCustomFieldTrip(context, cachedDefs);
        // Loaded once and scanned for each required definition.
        List<TripCustomField> originCustomFields = TripCustomField.getCustomFields(context, getId());

        for (CustomFieldDef customFieldDef : customFieldDefs) {
            boolean haveValue = false;
            for (TripCustomField originField : originCustomFields) {
                // Definitions are matched by server id, and only a non-empty value counts.
                if (Objects.equals(customFieldDef.serverId, originField.fieldDef.serverId)
                        && !TextUtils.isEmpty(originField.value)) {
                    haveValue = true;
                    break;
                }
            }

            if (!haveValue) {
                resultList.add(customFieldDef.name);
            }
        }
        return resultList;
    }

    private List<CustomFieldDef> getCustomFieldTrip(Context context, List<CustomFieldDef> cachedDefs) {
        List<CustomFieldDef> defs;
        // Cached definitions are used when given, so repeated checks skip the query.
        if (cachedDefs == null) {
            defs = CustomFieldDef.getAll(context);
        } else {
            defs = cachedDefs;
        }

        List<CustomFieldDef> filtedDefs = new ArrayList<>();
        for (CustomFieldDef customFieldDef : defs) {
            // A field is required here only when it is enabled, marked required, passes checkDept
            // and is shown in mileage.
            if (!customFieldDef.disabled && customFieldDef.required
                    && customFieldDef.checkDept(context)
                    && !customFieldDef.hideInMileage) {
                filtedDefs.add(customFieldDef);
            }
        }
        return filtedDefs;
    }

    private boolean checkTag(Context context) {
        return !Preferences.isTagsRequired(context) || StringUtils.isNotBlank(tags);
    }

    private boolean checkNotes(Context context) {
        return !Preferences.isNotesRequired(context)|| StringUtils.isNotBlank(notes);
    }

    public static void logCreatedTrip(Context context) {
        // The event is sent only while no trip is stored.
        Trip trip = first(context, Trip.class);
        if (trip == null) {
            CrashLogger.sendEvent(context, "created_trip", null);
        }
    }

    public interface SplitTripCallBack {
        void splitted(List<Trip> splittedTrip, String msg);
    }

    /**
     * Two routes closer than this can mark a stop.
     */
    private static final int MIN_DISTANCE = 200;
    /**
     * Split segments shorter than this distance, from getMileageByPoints, are skipped.
     */
    private static final int MIN_DIS_NEW_TRIP = 800;

    public void smartSplitTrip(Activity activity, SplitTripCallBack callBack) {
        // The split runs inside a progress dialog; results and failures are passed to the callback
        // on the UI thread.
        TripLogViewUtils.showProgressDialog(activity, "Splitting",
                "Please wait...", () -> {
                    try {
                        smartSplitTrip(activity, Trip.this, (splittedTrip, msg) -> {
                            activity.runOnUiThread(() -> {
                                if (splittedTrip == null) {
                                    LogUtils.log(activity, "smartSplitTrip Fail: " + msg);
                                    callBack.splitted(null, "smartSplitTrip Fail: " + msg);
                                } else {
                                    LogUtils.log(activity, "smartSplitTrip Success: new trip size: " + splittedTrip.size());
                                    callBack.splitted(splittedTrip, msg);
                                }
                            });
                        });
                    } catch (Exception e) {
                        activity.runOnUiThread(() -> {
                            LogUtils.log(activity, "smartSplitTrip Fail: " + e.getMessage());
                            callBack.splitted(null, "smartSplitTrip Fail: " + e.getMessage());
                        });
                    }
                });
    }

    private void smartSplitTrip(Context context, Trip origTrip, SplitTripCallBack callBack) {
        LogUtils.log(context,  "smartSplitTrip start trip id: " + origTrip.serverId);
        List<Route> routesAll = origTrip.getRoutes();
        List<Point> pointsAll = origTrip.polylineToPoints();
        LogUtils.log(context,  "smartSplitTrip step1: routesAll size: " + routesAll.size()
                + " pointsAll size: " + pointsAll.size());
        // if the origin route data doesn't include the origin trip's start,
        // we improve it by using origin trip data.
        improveRouteData(routesAll, origTrip, pointsAll);
        // We split the origin trip's routes where the vehicle stood still for at least 3 times
        // the routes' interval.
        List<List<Route>> splitTripsRoutes = splitTripRoutes(context, routesAll);
        LogUtils.log(context,  "smartSplitTrip step2: splitTripRoutes size: " + splitTripsRoutes.size());
        // A single group means no stop was found.
        if (splitTripsRoutes.size() == 1) {
            callBack.splitted(null, "The trip cannot be divided.");
            return;
        }
        LogUtils.log(context,  "smartSplitTrip step3: create new trip.");
        List<Trip> nNewTrips = new ArrayList<>();
        List<ActiveRecordBase<?>> allNewDomains = new ArrayList<>();
        List<Location> allExistingLocations = Location.query(context, Location.class);
        // Odometers are chained: each new trip starts where the previous kept one ended.
        int lastEnd = origTrip.startOdometer;
        for (int i = 0; i < splitTripsRoutes.size(); i++) {
            List<Route> tripRoutes = splitTripsRoutes.get(i);
            LogUtils.log(context,  "smartSplitTrip step3.0: new trip routes size: " + tripRoutes.size());
            Route fromRoute = tripRoutes.get(0);
            Route toRoute = tripRoutes.get(tripRoutes.size() - 1);
            boolean isFirst = i == 0;
            boolean isLast = i == splitTripsRoutes.size() - 1;
            List<Point> tripPoints = getPointsByRoutes(context, pointsAll, tripRoutes, isFirst, isLast);
            float miles = getMileageByPoints(tripPoints);
            // Segments too short to be trips are skipped, so their distance is not counted in the
            // odometer chain.
            if (miles < MIN_DIS_NEW_TRIP) {
                continue;
            }

            Trip splitTrip = new Trip(context);
            // Saved first so the trip has an id that the cloned routes can point at.
            splitTrip.saveWithoutSync();
            allNewDomains.add(splitTrip);
            splitTrip.pointsToPolyline(tripPoints);
            splitTrip.setMileage(miles);
            for (Route route : tripRoutes) {
                route.setContext(context);
                Route newRoute = ActiveRecordUtils.clone(route);
                // Route coordinates are rounded to five decimals.
                newRoute.lat = NumberUtils.round(newRoute.lat, 5);
                newRoute.lng = NumberUtils.round(newRoute.lng, 5);
                newRoute.setContext(context);
                newRoute.trip = splitTrip;
                newRoute.saveWithoutSync();
                allNewDomains.add(newRoute);
            }
            splitTrip.startOdometer = lastEnd;
            splitTrip.date = fromRoute.time;
            splitTrip.vehicle = origTrip.vehicle;
            splitTrip.category = origTrip.category;
            splitTrip.tags = origTrip.tags;
            splitTrip.notes = origTrip.notes;
            splitTrip.method = origTrip.method;
            splitTrip.perDiem = origTrip.perDiem;
            splitTrip.lumpers = origTrip.lumpers;
            splitTrip.status = origTrip.status;
            splitTrip.startTime = fromRoute.time;
            splitTrip.endTime = toRoute.time;
            // Whole minutes between the first and last route, truncated.
            splitTrip.durationMins = (splitTrip.endTime.getTime()
                    - splitTrip.startTime.getTime()) / (60L * 1000L);
            // The first and last segments keep the original end locations; inner boundaries are
            // matched to stored locations or new ones.
            splitTrip.fromLocation = isFirst ?
                    origTrip.fromLocation
                    : findOrCreateLocation(context, allExistingLocations, tripPoints.get(0));

            splitTrip.toLocation = isLast ?
                    origTrip.toLocation
                    : findOrCreateLocation(context, allExistingLocations, tripPoints.get(tripPoints.size() - 1));

            if (splitTrip.fromLocation != null) {
                allNewDomains.add(splitTrip.fromLocation);
            }
            if (splitTrip.toLocation != null) {
                allNewDomains.add(splitTrip.toLocation);
            }
            nNewTrips.add(splitTrip);
            lastEnd = splitTrip.endOdometer;
        }

        LogUtils.log(context,  "smartSplitTrip step4: setTripAmountMeters.");
        // Runs after all new trips exist, since the shares depend on their total meters.
        setTripAmountMeters(origTrip, nNewTrips);
        LogUtils.log(context,  "smartSplitTrip step5: setTripAmountMeters.");
        allNewDomains.addAll(setCustomFields(context, origTrip, nNewTrips));
        LogUtils.log(context,  "smartSplitTrip step6: setTripAmountMeters.");
        // All receipts move to the first new trip; this fails when every segment was skipped.
        allNewDomains.addAll(setReceipt(origTrip, nNewTrips.get(0)));
        LogUtils.log(context,  "smartSplitTrip step7: setTripAmountMeters.");
        allNewDomains.addAll(setDrivingEvent(origTrip, nNewTrips));
        LogUtils.log(context,  "smartSplitTrip step8: Sync Split Trips.");
        // The original trip is deleted only after the new records are sent, and the callback runs
        // after that deletion.
        syncSplitTrips(context, allNewDomains, status -> {
            LogUtils.log(context,  "smartSplitTrip step8: Sync Split Trips Status:" + (status == null ? "null" : status.name()));
            LogUtils.log(context,  "smartSplitTrip step9: Delete origin trip.");
            origTrip.delete(status1 -> {
                LogUtils.log(context,  "smartSplitTrip step9: Delete origin trip Status:" + (status1 == null ? "null" : status1.name()));
                LogUtils.log(context,  "smartSplitTrip end.");
                TripLogViewUtils.runOnMainThread(context, () -> {
                    callBack.splitted(nNewTrips, "");
                });
            });
        });
    }

    private void syncSplitTrips(Context context, List<ActiveRecordBase<?>> domains, Sync.SyncCallback syncCallback) {
        for (ActiveRecordBase domain : domains) {
            // Every record gets a context and a fresh sync time before the batch is sent.
            domain.setContext(context);
            domain.syncTime = new Date();
        }
        Sync.save(domains, syncCallback);
    }

    // ensure the origin route data include the origin trip's start point
    private void improveRouteData(List<Route> routesAll, Trip origTrip, List<Point> pointsAll) {
        Route beginRoute = new Route();
        beginRoute.time = origTrip.startTime;
        // The polyline's first point is used; this needs a non-empty polyline and route list and a
        // start time.
        beginRoute.lat = pointsAll.get(0).x;
        beginRoute.lng = pointsAll.get(0).y;
        // When the first route is older than the start time, the new point goes second, otherwise
        // first.
        if (routesAll.get(0).time.getTime() < origTrip.startTime.getTime()) {
            routesAll.add(1, beginRoute);
        } else {
            routesAll.add(0, beginRoute);
        }
    }

    public List<List<Route>> splitTripRoutes(Context context, List<Route> routesAll) {
        List<List<Route>> result = new ArrayList<>();
        int routeInterval = Preferences.getRouteIntervalSeconds(context);
        // A stop is a gap of at least three route intervals, in ms: a 10 s interval gives 30000.
        float maxTimeInterval = routeInterval * 3f * 1000.0F;
        // find first split point
        int firstIndex = -1;
        int secondIndex = -1;
        outer:
        for (int i = 1; i < routesAll.size(); i++) {
            Route currentRoute = routesAll.get(i);
            Route lastRoute = routesAll.get(i - 1);
            // only two points close to each other can mark a stop
            float currentDis = currentRoute.distanceFrom(lastRoute);
            // Points 200 or more apart show movement, not a stop.
            if (currentDis >= MIN_DISTANCE) {
                continue;
            }
            long diffTime = currentRoute.time.getTime() - lastRoute.time.getTime();
            // Two close points far apart in time are a stop between them.
            if (diffTime >= maxTimeInterval) {
                firstIndex = i - 1;
                secondIndex = i;
                break;
            }
            // find the next route that moved away from the current one
            for (int j = i + 1; j < routesAll.size(); j++) {
                Route tempRoute = routesAll.get(j);
                // Points still near the current one are skipped.
                if (currentRoute.distanceFrom(tempRoute) < MIN_DISTANCE) {
                    continue;
                }
                // Moving away within the interval is not a stop; scanning resumes from there.
                if (tempRoute.time.getTime() - currentRoute.time.getTime() < maxTimeInterval) {
                    i = j;
                    break;
                }
                // A long wait before moving away splits between the current route and the one that
                // moved.
                firstIndex = i;
                secondIndex = j;
                break outer;
            }
        }

        if (firstIndex != -1) {
            Route route = routesAll.get(firstIndex);
            route = ActiveRecordUtils.clone(route);
            // A copy of the stop point is inserted, timed one interval before the next movement,
            // so the next segment starts at the stop.
            route.time = new Date(routesAll.get(secondIndex).time.getTime() - routeInterval * 1000L);
            routesAll.add(secondIndex, route);
            // The first segment runs up to and including the stop point.
            List<Route> newTripRoutes = new ArrayList<>(routesAll.subList(0, firstIndex + 1));
            result.add(newTripRoutes);
            // The rest is split the same way, recursively.
            result.addAll(splitTripRoutes(context, routesAll.subList(secondIndex, routesAll.size())));
        } else {
            result.add(routesAll);
        }
        return result;
    }

    private List<DrivingEvent> setDrivingEvent(Trip origTrip, List<Trip> nTrips) {
        List<DrivingEvent> origEvents = origTrip.getDrivingEvents();
        List<DrivingEvent> allEvents = new ArrayList<>();
        if (origEvents.isEmpty()) {
            return allEvents;
        }
        for (DrivingEvent drivingEvent : origEvents) {
            for (Trip trip : nTrips) {
                // Each event goes to a new trip whose start and end times enclose it.
                if (DateUtils.isWithin(drivingEvent.time, trip.startTime, trip.endTime)) {
                    drivingEvent.trip = trip;
                    drivingEvent.saveWithoutSync();
                    allEvents.add(drivingEvent);
                }
            }
        }
        return allEvents;
    }

    private List<ExpenseReceipt> setReceipt(Trip origTrip, Trip newTrip) {
        List<ExpenseReceipt> allReceipt = new ArrayList<>();
        List<ExpenseReceipt> oldReceipts = origTrip.getReceipts();
        for (ExpenseReceipt receipt : oldReceipts) {
            receipt.trip = newTrip;
            // Saved with sync, unlike the other moved records.
            receipt.save();
            allReceipt.add(receipt);
        }
        return allReceipt;
    }

    private List<TripCustomField> setCustomFields(Context context, Trip origTrip, List<Trip> nTrips) {
        List<TripCustomField> exitsFields = TripCustomField.getCustomFields(context, origTrip.getId());
        List<TripCustomField> allFields = new ArrayList<>();
        for (Trip trip : nTrips) {
            // Every new trip gets its own copy of each original custom field value.
            for (TripCustomField exitsField : exitsFields) {
                TripCustomField tripCustomField = new TripCustomField();
                tripCustomField.fieldDef = exitsField.fieldDef;
                tripCustomField.value = exitsField.value;
                tripCustomField.trip = trip;
                tripCustomField.saveNotSync(context);
                allFields.add(tripCustomField);
            }
        }
        return allFields;
    }

    private void setTripAmountMeters(Trip origTrip, List<Trip> nTrips) {
        int totalMeters = 0;
        for (Trip newTrip : nTrips) {
            totalMeters += newTrip.meters;
        }
        for (int i = 0; i < nTrips.size(); i++) {
            Trip newTrip = nTrips.get(i);
            // Each trip's share is its meters over the total: 3000 and 1000 give 0.75 and 0.25, so
            // parking of 8 becomes 6 and 2.
            float multiNumber = (float) newTrip.meters / totalMeters;
            newTrip.parking = origTrip.parking * multiNumber;
            newTrip.toll = origTrip.toll * multiNumber;
            newTrip.scale = origTrip.scale * multiNumber;
            if (i > 0) {
                // Odometers are chained again, because setMileage below recomputes the end
                // readings.
                newTrip.startOdometer = nTrips.get(i - 1).endOdometer;
            }
            // Meters of the original are split by the same share.
            newTrip.setMileage(Math.round(origTrip.meters * multiNumber));
            newTrip.saveWithoutSync();
        }
    }

    private Location findOrCreateLocation(Context context, List<Location> allLocations, Point point) {
        // Reuses a stored location within an accuracy of 10 of the point.
        Location oldLocation = LocationService.findClosestLocation(allLocations, point.x, point.y, 10);
        if (oldLocation != null) {
            LogUtils.log(context,  "smartSplitTrip step3.2: findOrCreateLocation found local Location.");
            return oldLocation;
        }
        Location newLocation = new Location(getContext());
        newLocation.latitude = point.x;
        newLocation.longitude = point.y;
        newLocation.accuracy = 10;
        // Stored at once; the address lookup below fills in the name and address later.
        newLocation.saveWithoutSync();
        LogUtils.log(context,  "smartSplitTrip step3.2: findOrCreateLocation Create new location by route");

        ViewUtils.runBackground(context, () -> {
            try {
                NameAndAddress nameAndAddress = LocationUtilsAndroid
                        .findAddress(context, newLocation.latitude, newLocation.longitude);
                // Name and address are saved only when an address is found.
                if (nameAndAddress != null && StringUtils.isNotEmpty(nameAndAddress.getAddress())) {
                    newLocation.address = nameAndAddress.getAddress();
                    newLocation.name = nameAndAddress.getName();
                    newLocation.save();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return newLocation;
    }

    private float getMileageByPoints(List<Point> points) {
        float total = 0;
        for (int i = 1; i < points.size(); i++) {
            Point point = points.get(i);
            Point lastPoint = points.get(i - 1);
            total += LocationUtils.getSimpleDistance(lastPoint.x, lastPoint.y, point.x, point.y);
        }
        // Sum of distances between consecutive points; 0 for fewer than two points.
        return total;
    }

    private List<Point> getPointsByRoutes(Context context, List<Point> origPoints, List<Route> tripRoutes, boolean isFirst, boolean isLast) {
        int startPointIndex = -1;
        int endPointIndex = -1;
        Route firstRoute = tripRoutes.get(0);
        Route lastRoute = tripRoutes.get(tripRoutes.size() - 1);
        for (int index = 0; index < origPoints.size(); index++) {
            Point point = origPoints.get(index);
            // Takes the first point near the first route as the start and the first later point
            // near the last route as the end.
            if (startPointIndex == -1 && NumberUtil.Companion.isCloseDoubles(point.x, firstRoute.lat)
                    && NumberUtil.Companion.isCloseDoubles(point.y, firstRoute.lng)) {
                startPointIndex = index;
            } else if (endPointIndex== -1 && NumberUtil.Companion.isCloseDoubles(point.x, lastRoute.lat)
                    && NumberUtil.Companion.isCloseDoubles(point.y, lastRoute.lng)) {
                endPointIndex= index;
            }
        }

        // The first and last segments are pinned to the polyline's ends.
        if (isFirst) {
            startPointIndex = 0;
        }
        if (isLast) {
            endPointIndex = origPoints.size() - 1;
        }
        LogUtils.log(context,  "smartSplitTrip step3.1: getPointsByRoutes startIndex:" + startPointIndex
                + ",endIndex: " + endPointIndex);
        // If either end is not found, the route points themselves form the path.
        if (startPointIndex == -1 || endPointIndex == -1) {
            List<Point> points = new ArrayList<>();
            for (Route route : tripRoutes) {
                points.add(new Point(route.lat, route.lng));
            }
            return points;
        } else {
            List<Point> points = origPoints.subList(startPointIndex, endPointIndex + 1);
            // A single point gets the last route point added, so the distance and the path have
            // two ends.
            if (points.size() == 1) {
                points.add(new Point(lastRoute.lat, lastRoute.lng));
            }
            return points;
        }
    }

    @JsonIgnore
    public boolean isAppLockedStatus() {
        return Status.isAppLockedStatus(status);
    }

    @JsonIgnore
    public boolean isLockedDelete() {
        // Locked statuses always block deletion; otherwise a locked user needs the delete unlock.
        if (isAppLockedStatus()) {
            return true;
        }
        return Preferences.isUserLocked() && !Preferences.isUnlockDelete();
    }

    public static int getRunningColor(Context context) {
        return FlavorUtils.getColor(context, 27);
    }

    public static Trip getFirstTrip (Context context) {
        // Returns a trip on the earliest stored date; with ties, the one the query yields first.
        return querySingle(context, Trip.class, null, " date = (SELECT MIN(date) FROM Trip) ");
    }

    /**
     * Swaps tags and notes of all trips once, for matching accounts whose app was installed
     * before December 1st, 2024.
     */
    public static void switchMhmrtcTripTagAndNotes(Context context) {
        // Runs at most once and only for matching accounts.
        if (Preferences.isMhmrtcTripSwitched(context)
                || !FlavorUtils.isMhmrtcEmail()) {
            return;
        }
        Calendar cal = com.ralveto.triplog.util.DateUtils.initCalendar(new Date());
        // Set the date to December 1, 2024 for comparing purpose.
        cal.set(2024, Calendar.DECEMBER, 1);
        long installTime = AndroidUtils.getAppInstallTime(context);
        // Installed on or after the cutoff: nothing to switch.
        if (installTime >= cal.getTime().getTime()) {
            return;
        }

        List<Trip> trips = query(context, Trip.class, null);
        for (Trip trip : trips) {
            // Every stored trip has its tags and notes exchanged, without sync.
            String temp = trip.tags;
            trip.tags = trip.notes;
            trip.notes = temp;
            trip.saveWithoutSync();
        }
        // The flag is set only after all trips were rewritten.
        Preferences.setIsMhmrtcTripSwitched(context, true);
    }
}
