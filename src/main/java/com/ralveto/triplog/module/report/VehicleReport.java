/*
 * Accumulates one vehicle's figures for a reporting period. Trips are fed one at a time through
 * addTrip, which gathers receipts, time stayed at each location and mileage per tag.
 * generateReport then totals expenses and taxes by type code, builds per-day trip groups and, for
 * trucks, per-state mileage. The subtotal getters read the totals generateReport fills and cache
 * their first result, so they belong after it. Reports sort by their vehicle.
 */
package com.ralveto.triplog.module.report;

import android.content.Context;

import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.ExpenseReceipt;
import com.ralveto.triplog.domain.Gas;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.State;
import com.ralveto.triplog.domain.StateMileage;
import com.ralveto.triplog.domain.TransactionType;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.trip.TripDay;
import com.ralveto.type.MutableFloat;
import com.ralveto.util.CollectionUtils;
import com.ralveto.util.CountMap;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class VehicleReport implements Serializable, Comparable<VehicleReport> {

    public Vehicle vehicle;
    public int year;
    public Date startDate, endDate;

    public Set<Report> reports;

    public List<Trip> trips;

    // list of expenses for this year
    public List<Gas> yearGases;
    public List<Expense> yearExpenses;

    // rounded mileage per state, only for trucks
    public Map<State, Number> stateMileageSum;
    /**
     * Rounded once from the unrounded sum of all state records, so it can differ from the sum of
     * the rounded per-state values.
     */
    public int totalStateMileage;
    // receipts for trips and expenses
    public List<ExpenseReceipt> allReceipts;
    // state mileage records, only for trucks
    public List<StateMileage> stateMileage;

    // trips per day
    public List<TripDay> tripDays;

    /**
     * -1 marks an odometer not yet known; generateReport does nothing once yearStartOdometer holds
     * any other value.
     */
    public int yearStartOdometer = -1;
    public int yearEndOdometer = -1;

    /**
     * Cost per expense type code, filled by generateReport from yearExpenses.
     */
    public CountMap<String> expenseTotal = new CountMap<String>();
    // taxes per expense type
    public CountMap<String> taxTotal = new CountMap<String>();

    public float minMpg=Float.MAX_VALUE, maxMpg=Float.MIN_VALUE;
    public float minDefMpg=Float.MAX_VALUE, maxDefMpg=Float.MIN_VALUE;
    public float mpgCount, totalMpg, mpgDefCount, totalDefMpg;

    // sum of millis for each location
    // location -> millis as Long.
    public CountMap<Location> locationStayMillis = new CountMap<Location>();
    public CountMap<String> tagMiles = new CountMap<String>("Tag", "Mileage");

    // private fields
    private Location prevLocation;
    /**
     * With prevLocation, holds where and when the last added trip ended, so the next trip can
     * measure the stay between them.
     */
    private Date prevEndTime;
    /**
     * -1 marks a subtotal not yet computed; the subtotal getters fill these on their first call.
     */
    private float expenseSubtotal = -1;
    private float taxSubtotal = -1;
    private final List<TransactionType> actualExpenseTypes;
    private final TransactionType taxesTransactionType;
    private final TransactionType interestTransactionType;

    public CountMap<String> getExpenseTotal() {
        return expenseTotal;
    }

    public void addTrip(Trip t) {
        this.trips = CollectionUtils.add(trips, t);
        // collect trip receipts.
        collectReceipts(t);
        // calculate stay
        if (prevLocation != null && prevLocation.equals(t.fromLocation)) {
            // A stay is counted only when this trip leaves from where the previous one arrived,
            // and only a positive gap counts, so trips must be added in time order. A trip ending
            // at 10:00 followed by one starting at 12:00 from the same place adds 7,200,000 ms to
            // that location.
            if (prevEndTime != null) {
                long diff = t.getRealStartTime().getTime() - prevEndTime.getTime();
                if (diff > 0) locationStayMillis.add(prevLocation, diff);
            }
        }
        // Updated for every trip, even when no stay was counted, so each trip is compared only
        // with the one just before it.
        prevEndTime = t.getRealEndTime();
        prevLocation = t.toLocation;
        for (String tag : t.getTagList()) {
            // A trip with several tags adds its full mileage to each tag, unrounded or rounded to
            // match the mileage decimal preference.
            tagMiles.add(tag, Preferences.showTripMileageDecimal() ? t.getMileage() : t.getMileageRounded());
        }
    }

    public VehicleReport(Context c) {
        actualExpenseTypes = TransactionType.getActualExpenseTypes(c);
        taxesTransactionType = TransactionType.getTaxes(c);
        interestTransactionType = TransactionType.getInterest(c);
    }

    /**
     * @return the number of miles not logged for all trips in the year.
     */
    public int getNotLoggedMiles() {
        float total = 0;
        for (Report report : reports) {
            total += report.businessMiles;
        }
        // Odometer span minus the rounded business miles over all reports. A start of 10,000, an
        // end of 15,000 and 4,200.4 business miles give 5,000 - 4,200 = 800. reports must be set,
        // and two odometers left at -1 give a span of 0.
        return (yearEndOdometer - yearStartOdometer) - Math.round(total);
    }

    public float getActualExpensesSubTotal() {
        // Only types in the actual-expense list count, and a type with no recorded entry adds
        // nothing. After the first call the cached sum is returned, so it does not reflect later
        // additions.
        if (expenseSubtotal != -1) return expenseSubtotal;
        expenseSubtotal = 0;
        for (TransactionType type : actualExpenseTypes) {
            if (expenseTotal.get(type.code) != null) {
                expenseSubtotal += expenseTotal.get(type.code).floatValue();
            }
        }
        return expenseSubtotal;
    }

    public float getActualExpensesTaxSubTotal() {
        // Same caching and type filter as the expense subtotal, but summed over taxTotal.
        if (taxSubtotal != -1) return taxSubtotal;
        taxSubtotal = 0;
        for (TransactionType type : actualExpenseTypes) {
            if (taxTotal.get(type.code) != null) {
                taxSubtotal += taxTotal.get(type.code).floatValue();
            }
        }
        return taxSubtotal;
    }

    /** @return expense of this type or 0 if no such expense. */
    public float getExpense(TransactionType type) {
        return expenseTotal.get(type.code) == null ? 0: expenseTotal.get(type.code).floatValue();
    }
    /**
     * Tax recorded for this type code, or 0 when none was recorded.
     */
    public float getExpenseTax(TransactionType type) {
        return taxTotal.get(type.code) == null ? 0: taxTotal.get(type.code).floatValue();
    }
    /** @return taxes or 0 if no such expense. */
    public float getTaxes() {
        return getExpense(taxesTransactionType);
    }
    /** @return interest or 0 if no such expense. */
    public float getInterest() {
        return getExpense(interestTransactionType);
    }

    void generateReport(Context c, Date startDate, Date endDate) {
        // Runs only while yearStartOdometer is still -1; any other value skips all totalling and
        // leaves the dates unset.
        if (yearStartOdometer != -1) return;
        this.startDate = startDate;
        this.endDate = endDate;
        // Day groups are built from the trips added so far, so every addTrip call must come first.
        this.tripDays = TripDay.newTripDays(trips);
        if (yearExpenses != null) {
            for (Expense expense : yearExpenses) {
                this.expenseTotal.add(expense.type, expense.cost);
                this.taxTotal.add(expense.type, expense.tax);
                collectReceipts(expense);
            }
        }

        // Only trucks get state mileage records, fetched for the given dates.
        if (vehicle.truck) {
            stateMileage = StateMileage.getAllByVehicleAndDates(c, vehicle, startDate, endDate);
            stateMileageSum = new TreeMap<State, Number>();
            float total = 0;
            for (StateMileage sm : stateMileage) {
                // Records without a state are left out of both the per-state sums and the total.
                if (sm.state == null) continue;
                MutableFloat v = (MutableFloat) stateMileageSum.get(sm.state);
                if (v == null) {
                    v = new MutableFloat();
                    stateMileageSum.put(sm.state, v);
                }
                v.add(sm.mileage);
                total += sm.mileage;
            }
            totalStateMileage =  Math.round(total);
            // Each MutableFloat is replaced by its rounded Integer. A put on an existing key only
            // replaces the value, so the entry iteration is not disturbed. For example, records of
            // 10.4 and 20.4 in two states give 10 and 20, while the total is round(30.8) = 31.
            for (Map.Entry<State, Number> e : stateMileageSum.entrySet()) {
                stateMileageSum.put(e.getKey(), Math.round(e.getValue().floatValue()));
            }
        }
    }

    /**
     * Static, so it is shared by every VehicleReport. Receipts are counted only on the first check
     * in the life of the class, and if none existed then, every later call skips receipt
     * collection.
     */
    private static Boolean hasReceipts;
    private void collectReceipts(ActiveRecordBase<?> r) {
        if (hasReceipts == null) {
            hasReceipts = ExpenseReceipt.count(r.getContext()) > 0;
        }
        if (!hasReceipts) return;
        // Expenses and trips supply their own receipts; any other record type passes null to
        // addAll.
        List<ExpenseReceipt> receipts = r instanceof Expense ? ((Expense) r).getReceipts() : null;
        if (r instanceof Trip) receipts = ((Trip) r).getReceipts();
        allReceipts = CollectionUtils.addAll(allReceipts, receipts);
    }

    @Override
    public int compareTo(VehicleReport another) {
        // Order follows the vehicle's own comparison, so two reports for equal vehicles compare as
        // equal.
        return vehicle.compareTo(another.vehicle);
    }
}
