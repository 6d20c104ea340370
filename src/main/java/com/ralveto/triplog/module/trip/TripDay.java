/*
 * Groups trips into one summary entry per calendar day and vehicle, and offers totals, route
 * segments, copying, deletion and report rows for each group. newTripDays walks a date-ascending
 * trip list and cuts it into runs of consecutive same-day trips. newSameDayTripDays then splits
 * each run by vehicle, and the private constructor sorts each group and sums its deduction,
 * mileage and driving minutes. Both the sort and getSegments read the reverse-order preference, so
 * segments only line up while that setting is unchanged after construction.
 */
package com.ralveto.triplog.module.trip;

import android.text.format.DateFormat;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.type.ReportLine;
import com.ralveto.type.Reportable;
import com.ralveto.util.CollectionUtils;
import com.ralveto.util.DateUtils;
import com.ralveto.util.ObjectUtils;
import com.ralveto.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnore;

public class TripDay implements Reportable, Serializable {
    public Vehicle vehicle;
    public Date date;
    public float deduction;
    public float mileage;

    public long durationMins;
    /**
     * Insertion-ordered set of purpose resource ids from trips that have a category, so repeated
     * purposes appear once, in sorted-trip order.
     */
    public final LinkedHashSet<Integer> purposeRes = new LinkedHashSet<>();
    /**
     * The same list the factory passed in, sorted in place by the constructor rather than copied.
     */
    public final List<Trip> trips;

    private TripDay(List<Trip> trips) {
        // With reverse order on, the arguments are swapped, so the trip with the highest start
        // odometer comes first.
        Collections.sort(trips, new Comparator<Trip>() {
            @Override
            public int compare(Trip lhs, Trip rhs) {
                return Preferences.isTripsReverseOrder()
                        ? TripDay.compare(rhs, lhs)
                        : TripDay.compare(lhs, rhs);
            }
        });

        this.trips = trips;

        for (Trip trip : trips) {
            if (trip.category != null)
                purposeRes.add(trip.category.purpose.resourceId);

            // The factory groups by day and vehicle, so the first trip's date and vehicle stand
            // for the whole group.
            if (date == null)
                date = trip.date;

            if (vehicle == null)
                vehicle = trip.vehicle;

            deduction += trip.getDeduction();

            // Chooses getMileage or getMileageRounded for each trip before adding, so the total is
            // a sum of per-trip values rather than one value rounded at the end.
            mileage += Preferences.showTripMileageDecimal()
                    ? trip.getMileage()
                    : trip.getMileageRounded();

            durationMins += trip.getDurationInMins();
        }
    }

    @Override
    public String toString() {
        return DateFormat.format(Constants.SHORT_DATE_FORMAT, date)
                + " - "
                + CollectionUtils.size(trips) + " " + FlavorUtils.getString(R.string.tag_activity_trips);
    }

    /**
     * Expects trips in ascending date order: a day that reappears after a different day yields a
     * second TripDay for that day. Empty input returns an empty list.
     */
    public static List<TripDay> newTripDays(List<Trip> tripsAscending) {
        List<TripDay> tripDays = new ArrayList<>();
        Date prevDate = null;
        List<Trip> sameDayTrips = null;
        for (Trip trip : tripsAscending) {
            if (prevDate == null) {
                prevDate = trip.date;
                sameDayTrips = new ArrayList<>();
            } else if (!DateUtils.isSameDay(prevDate, trip.date)) {
                tripDays.addAll(newSameDayTripDays(sameDayTrips));
                prevDate = trip.date;
                sameDayTrips = new ArrayList<>();
            }
            sameDayTrips.add(trip);
        }

        // Flushes the last run; sameDayTrips is null only when the input was empty.
        if (sameDayTrips != null)
            tripDays.addAll(newSameDayTripDays(sameDayTrips));

        return tripDays;
    }

    /**
     * Keys on Vehicle through a HashMap, so the order of a day's TripDays follows hash iteration,
     * not trip order, and trips with a null vehicle form their own group.
     */
    private static List<TripDay> newSameDayTripDays(List<Trip> sameDayTrips) {
        Map<Vehicle, List<Trip>> vehicleTripsMap = new HashMap<>();
        for (Trip trip : sameDayTrips) {
            List<Trip> tempTrips = vehicleTripsMap.get(trip.vehicle);
            if (tempTrips == null) {
                tempTrips = new ArrayList<>();
                vehicleTripsMap.put(trip.vehicle, tempTrips);
            }
            tempTrips.add(trip);
        }
        List<TripDay> tripDays = new ArrayList<>();
        for (List<Trip> tempTrips : vehicleTripsMap.values()) {
            tripDays.add(new TripDay(tempTrips));
        }
        return tripDays;
    }

    /**
     * Orders by start odometer, with ties broken by date; for example, start odometers 100 and 250
     * give -150, so the first trip sorts earlier.
     */
    private static int compare(Trip lhs, Trip rhs) {
        int defaultCompare = lhs.startOdometer - rhs.startOdometer;
        return defaultCompare == 0 ? ObjectUtils.compareTo(lhs.date, rhs.date) : defaultCompare;
    }

    /**
     * Splits trips into chains where each trip continues the one before: in forward order the
     * previous to-location and end odometer must equal the next from-location and start odometer.
     * For example, A→B (100–120) then B→C (120–140) form one segment, and a following C→D starting
     * at 150 opens a new one. With no trips the result is empty.
     */
    public List<List<Trip>> getSegments() {
        List<List<Trip>> segments = new ArrayList<>();
        List<Trip> segmentTrips = new ArrayList<>();
        Trip lastTrip = null;
        for (Trip trip : trips) {
            if (lastTrip != null) {
                // Each trip is added one step late, once its successor is known, so the break test
                // compares it with the next trip; the final trip is added after the loop.
                segmentTrips.add(lastTrip);
                if (!(Preferences.isTripsReverseOrder()
                        ? (ObjectUtils.equals(lastTrip.fromLocation, trip.toLocation)
                        && lastTrip.startOdometer == trip.endOdometer)
                        : (ObjectUtils.equals(lastTrip.toLocation, trip.fromLocation)
                        && lastTrip.endOdometer == trip.startOdometer))) {
                    segments.add(segmentTrips);
                    segmentTrips = new ArrayList<>();
                }
            }
            lastTrip = trip;
        }
        if (lastTrip != null) {
            segmentTrips.add(lastTrip);
            segments.add(segmentTrips);
        }
        return segments;
    }

    /**
     * A null list gives an empty result; otherwise the result holds each trip's
     * Trip.makeCopiesByDate output for every date, grouped by date in the given order.
     */
    public List<Trip> makeCopiesByDates(List<Date> dates) {
        ArrayList<Trip> rtnTrips = new ArrayList<Trip>();
        if (dates == null)
            return rtnTrips;
        for (Date date : dates)
            rtnTrips.addAll(makeCopiesByDate(date));
        return rtnTrips;
    }

    private List<Trip> makeCopiesByDate(Date date) {
        List<Trip> rtnTrips = new ArrayList<Trip>();
        for (Trip trip : trips)
            rtnTrips.add(trip.makeCopiesByDate(date));

        return rtnTrips;
    }

    public void delete() {
        for (Trip trip : trips) {
            trip.delete();
        }
    }

    /**
     * Each non-empty tags or notes value is followed by ". ", so a non-empty result ends with that
     * separator and a group with neither gives "".
     */
    public String getTagsNotes() {
        StringBuilder sb = new StringBuilder();
        for (Trip trip : trips) {
            if (StringUtils.isNotEmpty(trip.tags)) {
                sb.append(trip.tags);
                sb.append(". ");
            }

            if (StringUtils.isNotEmpty(trip.notes)) {
                sb.append(trip.notes);
                sb.append(". ");
            }
        }
        return sb.toString();
    }

    @Override
    public ReportLine getReportHeader() {
        ReportLine line = new ReportLine();
        line.append(FlavorUtils.getString(R.string.Date),
                FlavorUtils.getString(R.string.Day),
                FlavorUtils.getString(R.string.Mileage) + " (" + CommonPreferences.getUnitSystem().getLength() + ")",
                FlavorUtils.getString(R.string.DrivingTime)
        );
        return line;
    }

    @Override
    public ReportLine toReportLine(Object unitSystem) {
        ReportLine line = new ReportLine();
        line.append(date);
        line.append(DateFormat.format("EEE", date));
        line.append(mileage, 1, false);
        // Zero minutes leaves the driving-time cell empty instead of showing a zero duration.
        line.append(durationMins == 0 ? null : DateUtils.toString(durationMins));
        return line;
    }

    public String getDurationString() {
        // Returns an empty string rather than a zero duration when no driving time was recorded.
        return durationMins > 0 ? com.ralveto.triplog.util.DateUtils.getDurationMinuteString(durationMins) : "";
    }

    @JsonIgnore
    public boolean isLockedDelete() {
        for (Trip trip : trips) {
            if (trip.isLockedDelete()) {
                return true;
            }
        }
        return false;
    }
}
