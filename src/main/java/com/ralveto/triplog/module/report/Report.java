/*
 * Computes per-vehicle, per-category mileage and deduction summaries for a date range.
 * generateReports queries trips and hands each trip that has both a category and a vehicle to the
 * Report for that pair; all Reports of one vehicle share a single VehicleReport. Expenses and,
 * when supplied, fuel records are then attached to that shared VehicleReport. Each Report finally
 * totals its trips and applies country-specific tiered mileage rates. Derived figures scale
 * vehicle-wide totals by this report's share of the odometer span, and the static Field and Method
 * handles expose selected values by reflection.
 */
package com.ralveto.triplog.module.report;

import android.content.Context;

import com.ralveto.Country;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.Gas;
import com.ralveto.triplog.domain.TaxRate;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.type.DateRange;
import com.ralveto.util.ArrayUtils;
import com.ralveto.util.CollectionUtils;
import org.apache.commons.lang3.builder.CompareToBuilder;
import com.ralveto.util.DateUtils;
import com.ralveto.util.NumberUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class Report implements Serializable, Comparable<Report> {

    /*================================================= statics ==================================================*/
    public static final Field FIELD_CATEGORY;
    public static final Field FIELD_STANDARD_DEDUCTIONS;
    public static final Field FIELD_FUEL_PORTION;
    public static final Field FIELD_VAT_CLAIM;
    public static final Field FIELD_PARKING;
    public static final Field FIELD_TOLL;
    public static final Field FIELD_SCALE;
    public static final Field FIELD_LUMPERS;

    /**
     * Getter handles take no parameters, hence the empty class-parameter array.
     */
    public static final Method METHOD_PER_DIEM_DAYS;
    public static final Method METHOD_BUSINESS_MILES_STR;
    public static final Method METHOD_NUMBER_OF_TRIPS;
    public static final Method METHOD_BUSINESS_DURATION_STR;
    public static final Method METHOD_GET_BUSINESS_PERCENT_STR;
    public static final Method METHOD_GET_ACTUAL_EXPENSES;
    public static final Method METHOD_GET_TAXES;
    public static final Method METHOD_GET_INTEREST;


    static {
        // Each handle is looked up by exact public name; a name that no longer matches throws, and
        // the rethrown RuntimeException makes class initialization fail.
        try {
            FIELD_CATEGORY = Report.class.getField("category");
            FIELD_STANDARD_DEDUCTIONS = Report.class.getField("standardDeduction");
            FIELD_FUEL_PORTION = Report.class.getField("fuelPortion");
            FIELD_VAT_CLAIM = Report.class.getField("vatClaim");
            FIELD_PARKING = Report.class.getField("parking");
            FIELD_TOLL = Report.class.getField("toll");
            FIELD_SCALE = Report.class.getField("scale");
            FIELD_LUMPERS = Report.class.getField("lumpers");
            METHOD_PER_DIEM_DAYS = Report.class.getMethod("getPerDiemDays", ArrayUtils.EMPTY_CLASS_PARAMETERS);
            METHOD_BUSINESS_MILES_STR = Report.class.getMethod("getBusinessMilesStr", ArrayUtils.EMPTY_CLASS_PARAMETERS);
            METHOD_NUMBER_OF_TRIPS = Report.class.getMethod("getNumberOfTrips", ArrayUtils.EMPTY_CLASS_PARAMETERS);
            METHOD_BUSINESS_DURATION_STR = Report.class.getMethod("getBusinessDurationStr", ArrayUtils.EMPTY_CLASS_PARAMETERS);
            METHOD_GET_BUSINESS_PERCENT_STR = Report.class.getMethod("getBusinessPercentStr", ArrayUtils.EMPTY_CLASS_PARAMETERS);
            METHOD_GET_ACTUAL_EXPENSES = Report.class.getMethod("getActualExpenses", ArrayUtils.EMPTY_CLASS_PARAMETERS);
            METHOD_GET_TAXES = Report.class.getMethod("getTaxes", ArrayUtils.EMPTY_CLASS_PARAMETERS);
            METHOD_GET_INTEREST = Report.class.getMethod("getInterest", ArrayUtils.EMPTY_CLASS_PARAMETERS);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /*================================================= statics ==================================================*/

    /*================================================ logical fields ==============================================*/
    private Set<Date> perDiemDays = new HashSet<>();
    /*================================================ logical fields ==============================================*/

    /*================================================= biz fields ==============================================*/
    public VehicleReport vehicleReport;
    /**
     * Sum of trip durations in minutes, filled by generateReport.
     */
    public long durationMins;

    public Category category;
    /**
     * Trips of this category and vehicle in query order, by start then end odometer; the last
     * entry supplies the date for tiered-rate lookups.
     */
    public List<Trip> trips;
    /**
     * Totals filled by generateReport; standardDeduction may afterwards be replaced by a
     * tiered-rate figure.
     */
    public float businessMiles;
    public float standardDeduction;
    public float fuelPortion;
    public float vatClaim;
    public float parking;
    public float toll;
    public float scale;
    public float lumpers;
    /*================================================= biz fields ==============================================*/

    /*================================================ business methods ============================================*/
    public int getPerDiemDays() {
        // Days are counted as distinct Date values from per-diem trips, so trips with equal dates
        // count once.
        return perDiemDays.size();
    }

    @Override
    public int hashCode() {
        // Identity uses category alone, so Reports for different vehicles with the same category
        // are equal and hash alike.
        return category.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return category.equals(((Report) obj).category);
    }

    @Override
    public int compareTo(Report another) {
        // Orders by vehicle report first, then category, through CompareToBuilder, which needs
        // both to be Comparable; within one VehicleReport's reports set, the first comparison is
        // that VehicleReport against itself.
        return new CompareToBuilder()
                .append(vehicleReport, another.vehicleReport)
                .append(category, another.category)
                .toComparison();
    }

    public String getBusinessMilesStr() {
        // Mileage to one decimal, followed by the length unit of the configured unit system.
        return NumberUtils.toString(businessMiles, 1) + " " + CommonPreferences.getUnitSystem().getLength();
    }

    public int getNumberOfTrips() {
        return trips.size();
    }

    public String getBusinessDurationStr() {
        return DateUtils.toString(Long.valueOf(durationMins));
    }

    public float getBusinessPercent() {
        // Share of the vehicle's odometer span covered by this category's business miles; e.g. a
        // span from 10000 to 30000 with 5000 business miles gives 5000 / 20000 = 0.25. A zero span
        // returns 0 instead of dividing.
        final int yearMiles = vehicleReport.yearEndOdometer - vehicleReport.yearStartOdometer;
        return yearMiles == 0 ? 0 : businessMiles / yearMiles;
    }

    public String getBusinessPercentStr() {
        // Scales the fraction by 100 and formats it with two decimals plus a percent sign, so 0.25
        // becomes 25 to two places.
        return NumberUtils.toString(getBusinessPercent() * 100f, 2) + "%";
    }

    public float getActualExpenses() {
        // This and the next two getters apportion vehicle-wide amounts by getBusinessPercent, so
        // they depend on the odometer span set during generateReport.
        return vehicleReport.getActualExpensesSubTotal() * getBusinessPercent();
    }

    public float getTaxes() {
        return vehicleReport.getTaxes() * getBusinessPercent();
    }

    public float getInterest() {
        return vehicleReport.getInterest() * getBusinessPercent();
    }

    public static List<Report> generateReports(Context context, int year) {
        // Covers the configured tax year without fuel records, so the mpg section below is
        // skipped.
        return generateReports(context, ReportPeriod.TaxYear.getDateRange(context, year), null, null);
    }

    public static List<Report> generateReports(Context context, DateRange dateRange, List<Gas> gases, List<Gas> defGases) {
        List<Report> result = new ArrayList<>();
        final Date startInclusive = dateRange.getStartInclusive();
        final Date endExclusive = dateRange.getEndExclusive();
        final long startInclusiveTime = startInclusive.getTime();
        final long endExclusiveTime = endExclusive.getTime();
        // trips
        List<Trip> trips = Trip.query(context, Trip.class, null, "date >= " + startInclusiveTime + " AND date < "
                + endExclusiveTime, "startOdometer ASC, endOdometer ASC");
        Report r;
        // Trips lacking a category or vehicle get null from fetchReport and are skipped; a new
        // VehicleReport records the calendar year of the range start.
        for (Trip trip : trips) {
            r = fetchReport(context, result, trip.category, trip.vehicle, DateUtils.getYear(startInclusive));
            if (r == null)
                continue;
            r.trips = CollectionUtils.add(r.trips, trip);
            r.vehicleReport.addTrip(trip);
        }

        // expenses
        List<Expense> expenses = Expense.query(context, Expense.class, null, "vehicle IS NOT NULL AND date >= " +
                startInclusiveTime + " AND date < " + endExclusiveTime, "date ASC");
        VehicleReport vr;
        // Expenses attach only to vehicles that already have a report from a trip in the range;
        // expenses for any other vehicle are dropped.
        for (Expense expense : expenses) {
            vr = findVehicleReport(result, expense.vehicle);
            if (vr == null)
                continue;
            vr.yearExpenses = CollectionUtils.add(vr.yearExpenses, expense);
        }

        // gases
        if (gases != null) {
            // Walks the fuel list from the end. Every record for a known vehicle joins yearGases
            // even when its mpg is zero, but only non-zero values set reportMpg and update the
            // statistics.
            int i = gases.size();
            while (--i >= 0) {
                final Gas gas = gases.get(i);
                vr = findVehicleReport(result, gas.vehicle);
                if (vr == null)
                    continue;
                vr.yearGases = CollectionUtils.add(vr.yearGases, gas);
                final float mpg = gas.getMpg(defGases);
                if (mpg == 0)
                    continue;
                gas.reportMpg = mpg;
                // Ordinary and def records keep separate minimum, maximum, running total and
                // count.
                if (!gas.def) {
                    if (vr.minMpg > mpg)
                        vr.minMpg = mpg;
                    if (vr.maxMpg < mpg)
                        vr.maxMpg = mpg;
                    vr.totalMpg += mpg;
                    ++vr.mpgCount;
                } else {
                    if (vr.minDefMpg > mpg)
                        vr.minDefMpg = mpg;
                    if (vr.maxDefMpg < mpg)
                        vr.maxDefMpg = mpg;
                    vr.totalDefMpg += mpg;
                    ++vr.mpgDefCount;
                }
            }
        }

        // Totals are computed only after all trips, expenses and fuel records are attached.
        for (final Report report : result) {
            report.generateReport(context, startInclusive, endExclusive);
        }

        return result;
    }

    /**
     * Returns the existing Report for this category and vehicle or creates one, and returns null
     * when either key is null. A new Report reuses any existing VehicleReport for the vehicle, so
     * all of a vehicle's categories share one; a fresh VehicleReport starts with an empty TreeSet.
     */
    private static Report fetchReport(Context context, List<Report> reports, Category category, Vehicle vehicle, int year) {
        if (category == null || vehicle == null)
            return null;

        for (Report r : reports) {
            if (r.category.equals(category) && r.vehicleReport.vehicle.equals(vehicle))
                return r;
        }
        final Report r = new Report();
        r.category = category;
        r.vehicleReport = findVehicleReport(reports, vehicle);
        if (r.vehicleReport == null) {
            r.vehicleReport = new VehicleReport(context);
            r.vehicleReport.vehicle = vehicle;
            r.vehicleReport.year = year;
            r.vehicleReport.reports = new TreeSet<>();
        }
        // The TreeSet orders and deduplicates by compareTo; the result list keeps creation order.
        r.vehicleReport.reports.add(r);
        reports.add(r);
        return r;
    }

    /**
     * Linear search by vehicle equality; returns null for a null vehicle or one not yet seen.
     */
    private static VehicleReport findVehicleReport(List<Report> reports, Vehicle vehicle) {
        if (vehicle == null)
            return null;
        for (Report r : reports) {
            if (r.vehicleReport.vehicle.equals(vehicle))
                return r.vehicleReport;
        }
        return null;
    }

    private void generateReport(Context context, Date startDate, Date endDate) {
        // Runs once per Report holding this VehicleReport, so a vehicle with several categories
        // has generateReport called several times.
        vehicleReport.generateReport(context, startDate, endDate);
        for (Trip trip : trips) {
            // -1 is treated as unset; across the trips of every report for the vehicle, the shared
            // span widens to the lowest start and highest end odometer.
            if (vehicleReport.yearStartOdometer == -1 || vehicleReport.yearStartOdometer > trip.startOdometer)
                vehicleReport.yearStartOdometer = trip.startOdometer;
            if (vehicleReport.yearEndOdometer == -1 || vehicleReport.yearEndOdometer < trip.endOdometer)
                vehicleReport.yearEndOdometer = trip.endOdometer;
            businessMiles += trip.getFinalMileage();
            durationMins += trip.getDurationInMins();
            standardDeduction += trip.getMileageDeduction();
            fuelPortion += trip.getFuelPortion();
            vatClaim += trip.getVATClaim();
            parking += trip.parking;
            toll += trip.toll;
            scale += trip.scale;
            lumpers += trip.lumpers;
            if (trip.perDiem)
                perDiemDays.add(trip.date);
        }

        // special deduction adjustments according to country
        if (businessMiles > 5000 && !trips.isEmpty() && Preferences.isUseCanadianTieredRate(context) &&
                ("CA".equals(Locale.getDefault().getCountry()) || Preferences.guessCountry(context) == Country.Canada)) {
            // Canada tier, gated by its preference plus a CA default locale or a guessed country
            // of Canada. Each tier replaces the summed per-trip deduction: miles up to the
            // threshold use the TaxRate for the last trip's date and the category purpose. Tiers
            // are independent ifs, so the later one wins when several match. Example: rate 0.70
            // and 6000 miles give 5000 × 0.70 + 1000 × 0.64 = 4140.
            float rate = TaxRate.getRate(context, trips.get(trips.size() - 1).date, category.purpose);
            standardDeduction = 5000 * rate + (businessMiles - 5000) * (rate - 0.06f);
        }
        // UK tier, gated by its preference plus a GB locale or guessed UK; miles past 10000 use a
        // flat 0.25, e.g. rate 0.45 and 12000 miles give 4500 + 500 = 5000.
        if (businessMiles > 10000 && !trips.isEmpty() && Preferences.isUseUKTieredRate(context) && ("GB".equals(Locale.getDefault().getCountry()) || Preferences
                .guessCountry(context) == Country.UK)) {
            final float rate = TaxRate.getRate(context, trips.get(trips.size() - 1).date, category.purpose);
            standardDeduction = 10000 * rate + (businessMiles - 10000) * 0.25f;
        }
        // Denmark tier, with no preference switch; past 20000 the rate drops by 1.6, e.g. rate 3.5
        // and 25000 miles give 70000 + 5000 × 1.9 = 79500.
        if (businessMiles > 20000 && !trips.isEmpty() && ("DK".equals(Locale.getDefault().getCountry()) || Preferences.guessCountry(context) == Country.Denmark)) {
            float rate = TaxRate.getRate(context, trips.get(trips.size() - 1).date, category.purpose);
            standardDeduction = 20000 * rate + (businessMiles - 20000) * (rate - 1.6f);
        }
        // New Zealand tier, also with no preference switch.
        if (businessMiles > 14000 && !trips.isEmpty() && ("NZ".equals(Locale.getDefault().getCountry()) || Preferences.guessCountry(context) == Country.Zealand)) {
            float rate = TaxRate.getRate(context, trips.get(trips.size() - 1).date, category.purpose);
            // Miles past 14000 use the vehicle's advisory fuel rate at the range start, or 0.3
            // when that is 0; e.g. rate 0.95 and 15000 miles with no advisory rate give 13300 +
            // 300 = 13600.
            float advisoryRate = vehicleReport.vehicle.getAdvisoryFuelRate(startDate);
            if (advisoryRate == 0)
                advisoryRate = 0.3f;
            standardDeduction = 14000 * rate + ((businessMiles - 14000) * advisoryRate);
        }
    }
    /*================================================ business methods ============================================*/

}
