/*
 * Calls the report generator directly, without the UI, on trips, expenses and tax rates saved in
 * the test database. The first test finds rows by vehicle model and activity name, and checks the
 * odometer span, unlogged miles, business share and expense split. The second sets UK preferences
 * and a custom 2024 rate, then checks the tax-year range and the tiered deduction. The third
 * checks week boundaries for every week start day under two locales. Each test sets the shared
 * context first, because the helpers use it.
 */
package com.ralveto.triplog.module.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralveto.Country;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.Purpose;
import com.ralveto.triplog.domain.TaxRate;
import com.ralveto.triplog.domain.TransactionType;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.type.DateRange;
import com.ralveto.util.DateUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The report's rows: one per vehicle and activity, each vehicle with its own odometer span and
 * expenses, the miles not logged, the UK rate tier, and the tax year that starts in April.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {
    /**
     * Must be set at the start of each test, before any helper saves a record.
     */
    private Context app;

    private Vehicle vehicle(String model) {
        Vehicle v = new Vehicle(app);
        v.model = model;
        v.saveWithoutSync();
        return v;
    }

    private void trip(Vehicle v, Category c, int month, int start, int end) {
        Trip t = new Trip(app);
        t.vehicle = v;
        t.category = c;
        // Trips fall on the 10th of the given 2024 month.
        t.date = DateUtils.getDate(2024, month, 10);
        t.startOdometer = start;
        t.endOdometer = end;
        t.saveWithoutSync();
    }

    /**
     * Throws with the model and activity when no row matches, so a missing row fails with a clear
     * message.
     */
    private static Report report(List<Report> reports, String model, String activity) {
        for (Report r : reports) {
            if (r.vehicleReport.vehicle.model.equals(model) && r.category.name.equals(activity)) return r;
        }
        throw new AssertionError(model + " " + activity);
    }

    @Test
    public void reportsPerVehicleAndActivity() {
        app = RuntimeEnvironment.getApplication();
        TransactionType.addSystemTypes(app);
        Category clients = new Category(app);
        clients.name = "Clients";
        clients.saveWithoutSync();
        Category home = new Category(app);
        home.name = "Home";
        home.purpose = Purpose.Personal;
        home.saveWithoutSync();
        Vehicle van = vehicle("Van"), car = vehicle("Car"), bike = vehicle("Bike");
        trip(van, clients, 1, 100, 200);
        trip(van, home, 2, 300, 350); // 200 to 300 is not logged
        trip(car, clients, 3, 5000, 5040);
        trip(car, null, 3, 5040, 5100); // no activity: not in the report
        Expense oil = new Expense(app);
        oil.vehicle = van;
        oil.type = "Oil";
        oil.cost = 50;
        oil.date = DateUtils.getDate(2024, 2, 1);
        oil.saveWithoutSync();
        Expense bikeTires = new Expense(app);
        bikeTires.vehicle = bike; // a vehicle without trips gets no report
        bikeTires.type = "Tires";
        bikeTires.cost = 80;
        bikeTires.date = DateUtils.getDate(2024, 2, 1);
        bikeTires.saveWithoutSync();

        // Runs over all of 2024, from 1 January to 1 January 2025.
        List<Report> reports = Report.generateReports(app, new DateRange(DateUtils.getDate(2024, 1, 1), DateUtils.getDate(2025, 1, 1)), null, null);
        // The three rows are Van with Clients, Van with Home, and Car with Clients. The bike gets
        // none.
        assertEquals(3, reports.size());
        Report vanClients = report(reports, "Van", "Clients");
        VehicleReport vanReport = vanClients.vehicleReport;
        // Both van rows share one vehicle report.
        assertEquals(vanReport, report(reports, "Van", "Home").vehicleReport);
        // The van's span runs from 100 to 350, that is 250 miles, of which 150 are logged, leaving
        // 100.
        assertEquals(100, vanReport.yearStartOdometer);
        assertEquals(350, vanReport.yearEndOdometer);
        assertEquals(100, vanReport.getNotLoggedMiles());
        // Clients' 100 of 250 miles is 0.4, so Clients take 0.4 of the 50 oil cost, that is 20.
        assertEquals(0.4f, vanClients.getBusinessPercent(), 0.0001f);
        assertEquals(50f, vanReport.getActualExpensesSubTotal(), 0f);
        assertEquals(20f, vanClients.getActualExpenses(), 0.001f);
        Report carClients = report(reports, "Car", "Clients");
        assertEquals(40f, carClients.businessMiles, 0f);
        assertEquals(1, carClients.getNumberOfTrips());
        assertEquals(0, carClients.vehicleReport.getNotLoggedMiles());
        // The car has no expenses of its own, so its subtotal is 0.
        assertEquals(0f, carClients.vehicleReport.getActualExpensesSubTotal(), 0f);
    }

    @Test
    public void ukTierAndTaxYearFromApril() {
        app = RuntimeEnvironment.getApplication();
        // Sets the country to the UK, turns on the tiered rate and a tax year starting in April,
        // and enables custom rates, so the saved 0.45 business rate applies once refreshed.
        CommonPreferences.setCountry(app, Country.UK);
        Preferences.setUseUKTieredRate(app, true);
        Preferences.setTaxYearStartMonth(app, 4);
        CommonPreferences.setUseCustomMileageRates(app, true);
        new TaxRate(app, 2024, 4, 6, 2025, 4, 5, Purpose.Business, 0.45f).saveWithoutSync();
        TaxRate.refresh(app);
        Category clients = new Category(app);
        clients.name = "Clients";
        clients.saveWithoutSync();
        Vehicle van = vehicle("Van");
        // A single May trip of 12,000 miles falls inside the 2024 tax year.
        trip(van, clients, 5, 0, 12000);

        DateRange taxYear = ReportPeriod.TaxYear.getDateRange(app, 2024);
        assertEquals(DateUtils.getDate(2024, 4, 6), taxYear.getStartInclusive());
        // The tax year starting in 2024 runs from 6 April to the next 6 April, with the end
        // exclusive.
        assertEquals(DateUtils.getDate(2025, 4, 6), taxYear.getEndExclusive());
        // 10,000 miles at 0.45, the 2,000 beyond at 0.25
        Report r = Report.generateReports(app, 2024).get(0);
        // That is 4,500 plus 500.
        assertEquals(5000f, r.standardDeduction, 0.01f);
    }

    /**
     * "This week" holds today and "Last week" lies before it, whichever day the account's weeks
     * start on, under a locale whose weeks start on Sunday and one whose weeks start on Monday.
     */
    @Test
    public void thisWeekHoldsTodayWhicheverDayTheWeekStartsOn() {
        app = RuntimeEnvironment.getApplication();
        // Keeps the default locale so that the finally block can restore it for later tests.
        java.util.Locale locale = java.util.Locale.getDefault();
        try {
            for (java.util.Locale l : new java.util.Locale[]{java.util.Locale.US, java.util.Locale.UK}) {
                java.util.Locale.setDefault(l);
                for (int day = java.util.Calendar.SUNDAY; day <= java.util.Calendar.SATURDAY; day++) {
                    // Stores the account's week start day directly, for each day from Sunday to
                    // Saturday.
                    CommonPreferences.setInt(app, "week.start.day", day);
                    long now = System.currentTimeMillis();
                    long start = com.ralveto.triplog.util.DateUtils.getTimeOfWeekStart();
                    assertTrue(l + " " + day, start <= now && now <= com.ralveto.triplog.util.DateUtils.getTimeOfWeekEnd());
                    long lastStart = com.ralveto.triplog.util.DateUtils.getTimeOfLastWeekStart();
                    // Last week's start must come before this week's, and no more than 8 days of
                    // 86,400,000 ms earlier.
                    assertTrue(l + " " + day, lastStart < start && lastStart > start - 8 * 86400000L);
                }
            }
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }
}
