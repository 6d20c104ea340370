/*
 * Drives the main screen's Reports page end to end against a stub HTTPS server, which is started
 * once on port 443 with its state kept in a temporary folder. One test registers and pays for an
 * account, seeds a quarter of trips, fuel and expenses, and mails the quarter's report through the
 * UI. It then checks the mail the server stored, its CSV and HTML attachments, and the copies
 * saved on the device. Other tests follow a push notification into a test drive's Reports page,
 * and compare the mileage chart's bars with the page's total for late-evening trips and for weeks
 * starting on Sunday or Monday. The bars are read by reflection from the chart view.
 */
package com.ralveto.triplog.module.report;

import static com.ralveto.triplog.module.report.UiSteps.dialogTexts;
import static com.ralveto.triplog.module.report.UiSteps.grantAppPermissions;
import static com.ralveto.triplog.module.report.UiSteps.idle;
import static com.ralveto.triplog.module.report.UiSteps.tap;
import static com.ralveto.triplog.module.report.UiSteps.type;
import static com.ralveto.triplog.module.report.UiSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralveto.Constants;
import com.ralveto.appshared.util.FileUtils;
import com.ralveto.appshared.web.Api;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.Gas;
import com.ralveto.triplog.domain.Purpose;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.notification.MessageReceivingService;
import com.ralveto.triplog.module.setup2.SetupActivity2;
import com.ralveto.triplog.util.SetupUtils;
import com.ralveto.util.DateUtils;
import com.ralveto.web.RegisterRequest;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


import kotlin.Unit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/**
 * The reports job from the main screen's Report page: the e-mail button, a year and a quarter, the
 * subtitle and "Myself"; the CSV and HTML files built from the quarter's trips, fuel and expenses
 * reach the stand-in service's /email/reportFromApp with the right numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobTest {
    /**
     * The folder where the stub server keeps its state.json. It is set before any test runs and is
     * read by sentMails.
     */
    private static File state;

    @BeforeClass
    public static void startServer() throws Exception {
        state = Files.createTempDirectory("stubserver").toFile();
        StubServer.start(443, state);
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Registers the account on the stand-in, pays a year of the plan there (the billing record that
     * a store purchase posts) and signs in with it through the app's own login.
     */
    public static void registerPaidAndLogin(Application app, String email) throws Exception {
        RegisterRequest r = new RegisterRequest();
        r.setEmail(email);
        r.setPassword(SetupUtils.INSTANCE.encodedPassword(email, "secret1"));
        Api.register(app, r);
        // The first sign-in comes before the bill, because the bill's Authorization header is the
        // e-mail plus the web password read from the preferences.
        login(app, email);
        HttpURLConnection bill = (HttpURLConnection) new URL(Sync.getServerUrl(app, "/api/bills")).openConnection();
        bill.setRequestMethod("POST");
        bill.setDoOutput(true);
        bill.setRequestProperty("Content-Type", "application/json");
        bill.setRequestProperty("Authorization", email + " " + Preferences.getWebPassword());
        // Writes the billing body as UTF-8 JSON. getResponseCode below sends the request, and any
        // status other than 200 fails the set-up.
        bill.getOutputStream().write("{\"transactionId\":\"GPA.1\",\"payPeriod\":1}".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, bill.getResponseCode());
        // Signs in a second time, now that the payment is on record.
        login(app, email);
    }

    private static void login(Application app, String email) throws Exception {
        com.ralveto.triplog.module.dispatch.TeamSession.login(email);
    }

    /** The mails that the stand-in service took, as it keeps them in its state folder. */
    private static JsonArray sentMails() throws Exception {
        File f = new File(state, "state.json");
        // A missing state file means no mail has arrived yet, so the polling below gets an empty
        // list instead of an error.
        if (!f.exists()) return new JsonArray();
        JsonObject s = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        return s.getAsJsonArray("mails");
    }

    private static Category category(Application app, String name, Purpose purpose) {
        Category c = new Category(app);
        c.name = name;
        c.purpose = purpose;
        c.saveWithoutSync();
        return c;
    }

    /**
     * Each trip is dated the 3rd of the given 2024 month, and its miles are end minus start.
     */
    private static void trip(Application app, Vehicle v, Category c, int month, int start, int end) {
        Trip t = new Trip(app);
        t.vehicle = v;
        t.category = c;
        t.date = DateUtils.getDate(2024, month, 3);
        t.startOdometer = start;
        t.endOdometer = end;
        t.saveWithoutSync();
    }

    /**
     * Expenses are dated the 12th of the month. A vehicle expense passes a null category, and a
     * business expense passes a null vehicle.
     */
    private static void expense(Application app, Vehicle v, Category c, String type, int month, float cost, float tax) {
        Expense e = new Expense(app);
        e.vehicle = v;
        e.category = c;
        e.type = type;
        e.date = DateUtils.getDate(2024, month, 12);
        e.cost = cost;
        e.tax = tax;
        e.saveWithoutSync();
    }

    private static void gas(Application app, Vehicle v, int month, int odometer, float volume) {
        Gas g = new Gas(app);
        g.vehicle = v;
        g.date = DateUtils.getDate(2024, month, 20);
        g.odometer = odometer;
        g.volume = volume;
        // Fuel is priced at 3 per unit, so 10 units cost 30.
        g.totalCost = volume * 3;
        g.filledUp = true;
        g.saveWithoutSync();
    }

    /**
     * Matches on prefix and suffix only, so the columns in between may hold anything. On failure
     * it prints every line.
     */
    private static void assertLine(List<String> lines, String start, String end) {
        for (String l : lines) {
            if (l.startsWith(start) && l.endsWith(end)) return;
        }
        throw new AssertionError("no line " + start + "..." + end + " in\n" + String.join("\n", lines));
    }

    @Test
    public void quarterReportIsBuiltAndMailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        grantAppPermissions();
        registerPaidAndLogin(app, "rita@fleet.example");
        // the app's start seeds the expense types that saving an expense sorts by
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Vehicle van = new Vehicle(app);
        van.make = "Ford";
        van.model = "Transit";
        van.saveWithoutSync();
        Category clients = category(app, "Clients", Purpose.Business);
        Category foodBank = category(app, "Food bank", Purpose.Charity);
        // First-quarter miles are 100 plus 50 for Clients and 30 for the food bank, 180 in all.
        // The odometer runs from 1,000 to 1,180.
        trip(app, van, clients, 1, 1000, 1100);
        trip(app, van, foodBank, 2, 1100, 1130);
        trip(app, van, clients, 3, 1130, 1180);
        trip(app, van, clients, 4, 1180, 1300); // after the quarter
        expense(app, van, null, "Gas", 1, 40, 2);
        expense(app, van, null, "Repairs", 2, 100, 5);
        expense(app, van, null, "Gas", 3, 20, 1);
        expense(app, van, null, "Gas", 4, 999, 9); // after the quarter
        expense(app, null, clients, "Meals", 1, 30, 1.5f);
        expense(app, null, clients, "Meals", 2, 12.5f, 0.5f);
        expense(app, null, foodBank, "Gifts", 3, 25, 0);
        expense(app, null, clients, "Meals", 4, 999, 9); // after the quarter
        gas(app, van, 1, 1000, 10);
        gas(app, van, 3, 1180, 6);

        main.gotoPage(MainActivity.Page.Report);
        idle();
        // Taps the bottom centre menu button, picks 2024 and Q1, types the subtitle, saves, and
        // picks Myself as the recipient.
        tap(main.getImgb_bottom_center_menu());
        tap("2024");
        tap("Q1");
        type("Ford van, Q1");
        tap(main.getString(R.string.reports_fragment_save_button));
        tap(main.getString(R.string.Myself));
        // Polls the stub server's state until it holds a mail. A read error is rethrown unchecked
        // so that the lambda can still return a boolean.
        waitFor(() -> {
            try {
                return sentMails().size() > 0;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        JsonObject mail = sentMails().get(0).getAsJsonObject();
        assertEquals("rita@fleet.example", mail.get("toAddress").getAsString());
        assertTrue(mail.get("subject").getAsString().contains("2024/Q1"));
        String body = mail.get("content").getAsString();
        // 150 mi for Clients at the 2024 business rate 0.67, 30 mi for the food bank at 0.14
        for (String s : new String[]{"You drove 180.0 mi for a deduction or reimbursement of $104.70 in 2024/Q1", "Clients", "150 mi", "$100.50", "Food bank", "30 mi", "$4.20"}) {
            assertTrue(s + " in " + body, body.contains(s));
        }
        // Decodes each attachment from Base64. The linked map keeps the mail's order, so the next
        // check also fixes the order of the four files.
        Map<String, String> files = new LinkedHashMap<>();
        for (JsonElement e : mail.getAsJsonArray("attachments")) {
            JsonObject f = e.getAsJsonObject();
            files.put(f.get("name").getAsString(), new String(Base64.getDecoder().decode(f.get("data").getAsString()), StandardCharsets.UTF_8));
        }
        String van_ = "TripLog_2024_Q1_Ford_Transit", biz = "TripLog_2024_Q1_Business_Expenses";
        assertEquals(Arrays.asList(van_ + ".csv", van_ + ".html", biz + ".csv", biz + ".html"), List.copyOf(files.keySet()));
        for (String name : files.keySet()) {
            // Each mailed file must equal the copy written to the external reports folder, which
            // is why external storage is set to mounted at the start.
            assertEquals(files.get(name), new String(Files.readAllBytes(FileUtils.getExternalFile(app, "reports", name).toPath()), StandardCharsets.UTF_8));
        }

        List<String> csv = Arrays.asList(files.get(van_ + ".csv").split("\r?\n"));
        assertLine(csv, main.getString(R.string.report_csv_part_1_1_ending), ",001180");
        assertLine(csv, main.getString(R.string.report_csv_part_1_1_beginning), ",001000");
        assertLine(csv, main.getString(R.string.Activity), ",Clients,Food bank," + main.getString(R.string.report_csv_part_2_not_logged));
        assertLine(csv, main.getString(R.string.report_csv_part_2_mileage_driven), ",150.0 mi,30.0 mi,0 mi");
        // 150 of 180 miles is 83.33%, 30 of 180 is 16.67%, and no miles are unlogged.
        assertLine(csv, main.getString(R.string.report_csv_part_2_percent), ",83.33%,16.67%,0.00%");
        assertLine(csv, main.getString(R.string.report_csv_part_2_standard), ",$100.50,$4.20");
        assertLine(csv, main.getString(R.string.report_csv_part_2_number_trips), ",2,1");
        // the van's expenses by type, and their share by each activity's part of the miles
        assertLine(csv, "Vehicle - Gasoline/diesel,", ",$60.00,$3.00");
        assertLine(csv, "Vehicle - Repairs and maintenance,", ",$100.00,$5.00");
        // Gas at 40 plus 20 and repairs at 100 give 160. Taxes of 2 plus 1 plus 5 give 8.
        assertLine(csv, main.getString(R.string.expenses_subtotal), ",$160.00,$8.00");
        // Splitting 160 by 83.33% and 16.67% gives 133.33 and 26.67.
        assertLine(csv, main.getString(R.string.report_csv_part_3_expenses), ",$133.33,$26.67");
        // The 3 March trip, a Sunday, runs from 1,130 to 1,180. The 3 January line ends with its
        // 100.0 miles, and the April trip must not appear.
        assertLine(csv, "3/3/24,Sun,", ",Clients,001130,001180,50,,,,,,,,,");
        assertLine(csv, "1/3/24,Wed,", ",100.0,");
        assertFalse(csv.toString().contains("4/3/24"));
        // 180 mi on the 6 gal. of the second fill-up
        assertLine(csv, main.getString(R.string.report_csv_part_4_fuel_Average), ",30.0");
        assertTrue(files.get(van_ + ".html").contains("<td>$100.50</td><td>$4.20</td>"));

        // business expenses by type and activity, their taxes, and each expense of the quarter
        List<String> bizCsv = Arrays.asList(files.get(biz + ".csv").split("\r?\n"));
        assertLine(bizCsv, "Category,", ",Clients,Food bank");
        // Meals for Clients come to 30 plus 12.50, that is 42.50, with taxes of 1.50 plus 0.50.
        // Gifts of 25, untaxed, belong to the food bank, which leaves the Clients cell empty.
        assertTrue(bizCsv.contains("Meals,$42.50,"));
        assertTrue(bizCsv.contains("Gifts,,$25.00"));
        assertTrue(bizCsv.contains("Meals,$2.00,"));
        assertTrue(bizCsv.contains("Gifts,,$0.00"));
        // The 12 February meal shows its cost in parentheses, followed by its tax.
        assertLine(bizCsv, "2/12/24,Mon,Meals,,($12.50),$0.50,", ",Clients,,,,,,,,");
        // No 999 from the April rows may appear anywhere in the business file.
        assertFalse(bizCsv.toString().contains("999"));
        assertTrue(files.get(biz + ".html").contains("<tr><td>Meals</td><td>$42.50</td><td></td></tr>"));

        waitFor(() -> dialogTexts().contains("Email sent to rita@fleet.example."));
    }

    /** A push that opens last week's report, tapped while the app is in the background, reaches a test drive's Reports page. */
    @Test
    public void lastWeekPushOpensTheReportsPageOfATestDrive() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The value -2 marks that the test-drive callback has not run yet. The wait below ends on
        // any code the callback passes.
        int[] result = {-2};
        SetupUtils.INSTANCE.registerTestDrive(Robolectric.buildActivity(SetupActivity2.class).setup().get(), (code, msg) -> {
            result[0] = code;
            return Unit.INSTANCE;
        });
        waitFor(() -> result[0] != -2);
        assertTrue(Preferences.isTestDriver());
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
        p.processName = app.getPackageName();
        // A cached process under this package name makes the app count as being in the background
        // when the push arrives.
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
        // Delivers the push as a receive intent. Its message extra carries the title, the text,
        // the page to open and the date range as JSON.
        Robolectric.buildService(MessageReceivingService.class, new Intent(app, MessageReceivingService.class).setAction(FirebaseMessagingService.ACTION_RECEIVE)
                .putExtra("message", "{\"title\":\"Last week\",\"content\":\"Your report is ready.\",\"openView\":\"reports\",\"dateRange\":\"Last Week\"}")).create().startCommand(0, 1);
        // The first notice posted is the push. Its content intent, as saved by the shadow,
        // launches the main screen the way a tap would.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        idle();
        assertEquals(MainActivity.Page.Report, main.currentPage);
        assertEquals(main.getString(R.string.reports_time_rule_last_week), ((TextView) main.findViewById(R.id.tv_report_select_time_rule)).getText().toString());
        assertEquals(main.getText(R.string.reports_test_empty).toString(), ((TextView) main.findViewById(R.id.tv_default)).getText().toString());
    }

    /** The summed miles of the mileage chart's bars that the Reports page shows, and the page's total. */
    private static float[] barsAndTotal(MainActivity main) throws Exception {
        float bars = 0;
        for (com.ralveto.triplog.views.MyHistogramView.MyHistogramData d : bars(main)) {
            bars += d.getNum();
        }
        return new float[]{bars, total(main)};
    }

    /** The bars of the mileage chart that the Reports page shows. */
    @SuppressWarnings("unchecked")
    private static List<com.ralveto.triplog.views.MyHistogramView.MyHistogramData> bars(MainActivity main) throws Exception {
        // Reads the chart view's private mHistogramDatas field by reflection.
        java.lang.reflect.Field f = com.ralveto.triplog.views.MyHistogramView.class.getDeclaredField("mHistogramDatas");
        f.setAccessible(true);
        return (List<com.ralveto.triplog.views.MyHistogramView.MyHistogramData>) f.get(main.findViewById(R.id.mhv_report_mileage_msg));
    }

    private static float total(MainActivity main) {
        String total = ((android.widget.TextView) main.findViewById(R.id.tv_report_mileage_all_mileage)).getText().toString();
        // Takes the number before the first space, so a text such as "31.0 mi" gives 31.0.
        return Float.parseFloat(total.split(" ")[0]);
    }

    /**
     * Sets only the date and the end odometer. The checks below expect each such trip's miles to
     * equal that end value.
     */
    private static void trip(Application app, Vehicle v, java.util.Calendar day, int miles) {
        Trip t = new Trip(app);
        t.vehicle = v;
        t.date = day.getTime();
        t.endOdometer = miles;
        t.saveWithoutSync();
    }

    @Test
    public void lateTripsFillTheirDayAndWeekBars() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        grantAppPermissions();
        UiSteps.allowBatteryUse();
        registerPaidAndLogin(app, "lena@fleet.example");
        Vehicle car = new Vehicle(app);
        car.saveWithoutSync();
        // Trips are placed at 23:50, so a trip just before midnight must still count in its own
        // day's and week's bar.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 23);
        day.set(java.util.Calendar.MINUTE, 50);
        trip(app, car, day, 31); // late on the last of the last 7 days
        day.add(java.util.Calendar.MONTH, -1);
        // Day 8 of last month, moved forward to the next Sunday, always lands between the 8th and
        // the 14th, inside that month.
        day.set(java.util.Calendar.DAY_OF_MONTH, 8);
        while (day.get(java.util.Calendar.DAY_OF_WEEK) != java.util.Calendar.SUNDAY) day.add(java.util.Calendar.DATE, 1);
        trip(app, car, day, 12); // late on a Sunday of last month
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        com.ralveto.triplog.module.main.MoreMenuTest.tap(main, com.ralveto.triplog.module.trip.ViewFinder.withText(main.findViewById(R.id.rv_main_bottom_menu), "Reports"));
        waitFor(() -> main.findViewById(R.id.mhv_report_mileage_msg) != null);
        // Only today's 31 miles are counted. Last month's trip is not.
        assertEquals("[31.0, 31.0]", Arrays.toString(barsAndTotal(main)));
        java.util.Calendar weekEnd = java.util.Calendar.getInstance();
        weekEnd.set(java.util.Calendar.HOUR_OF_DAY, 23);
        weekEnd.set(java.util.Calendar.MINUTE, 50);
        while (weekEnd.get(java.util.Calendar.DAY_OF_WEEK) % 7 + 1 != Preferences.getWeekStartDay(app)) weekEnd.add(java.util.Calendar.DATE, 1);
        trip(app, car, weekEnd, 4); // late on the last day of this week
        tap(main.findViewById(R.id.tv_report_select_time_rule));
        tap(main.getString(R.string.reports_time_rule_this_week));
        // This week holds today's 31 miles plus the 4 on the week's last day.
        assertEquals("[35.0, 35.0]", Arrays.toString(barsAndTotal(main)));
        tap(main.findViewById(R.id.tv_report_select_time_rule));
        tap(main.getString(R.string.reports_time_rule_last_month));
        // Last month holds only the 12-mile Sunday trip.
        assertEquals("[12.0, 12.0]", Arrays.toString(barsAndTotal(main)));
    }

    /**
     * Under en_US the account's weeks start on Sunday (the locale's first day at log-in), and so do
     * the weekly bars: "Last week" is one bar from its Sunday to its Saturday, and a month that
     * begins on a Sunday has that day in its first bar.
     */
    @Test
    @Config(qualifiers = "en-rUS")
    public void weeklyBarsBeginOnTheAccountsWeekStartDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = openReports(app, "sunny@fleet.example", java.util.Calendar.SUNDAY);
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.set(java.util.Calendar.MONTH, java.util.Calendar.JANUARY);
        first.set(java.util.Calendar.DAY_OF_MONTH, 1);
        first.set(java.util.Calendar.HOUR_OF_DAY, 0);
        // Ten minutes past midnight on the 1st puts the trip at the very start of its month's
        // first bar.
        first.set(java.util.Calendar.MINUTE, 10);
        // every year has a month that begins on a Sunday
        while (first.get(java.util.Calendar.DAY_OF_WEEK) != java.util.Calendar.SUNDAY) first.add(java.util.Calendar.MONTH, 1);
        trip(app, first, 7);
        tap(main.findViewById(R.id.tv_report_select_time_rule));
        // Picks the month by its full English name, as shown under en-US.
        tap(String.format(java.util.Locale.US, "%tB", first));
        // The first bar's title must begin with that Sunday's date label followed by a dash.
        assertTrue(bars(main).toString(), bars(main).get(0).getTitle().startsWith(DateFormat.format(Constants.DATE_LABEL_FORMAT, first) + "-"));
        assertEquals("[7.0, 7.0]", Arrays.toString(barsAndTotal(main)));
        lastWeekIsOneBar(app, main, java.util.Calendar.SUNDAY);
    }

    /** Under en_GB the account's weeks and the weekly bars still begin on Monday. */
    @Test
    @Config(qualifiers = "en-rGB")
    public void weeklyBarsBeginOnMondayUnderEnGb() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = openReports(app, "monty@fleet.example", java.util.Calendar.MONDAY);
        lastWeekIsOneBar(app, main, java.util.Calendar.MONDAY);
    }

    /** Logs in under the test's locale, whose first day of the week becomes the account's, and opens the Reports page. */
    private static MainActivity openReports(Application app, String email, int weekStartDay) throws Exception {
        grantAppPermissions();
        UiSteps.allowBatteryUse();
        registerPaidAndLogin(app, email);
        // The locale's first day of the week must have become the account's week start day on
        // log-in.
        assertEquals(weekStartDay, Preferences.getWeekStartDay(app));
        // Creates the one vehicle that trip(app, day, miles) later looks up.
        new Vehicle(app).saveWithoutSync();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        com.ralveto.triplog.module.main.MoreMenuTest.tap(main, com.ralveto.triplog.module.trip.ViewFinder.withText(main.findViewById(R.id.rv_main_bottom_menu), "Reports"));
        waitFor(() -> main.findViewById(R.id.mhv_report_mileage_msg) != null);
        return main;
    }

    /**
     * Trips on last week's first and last day, and on the first day of this week: "Last week" is
     * one bar, labelled with the range's dates, that holds the page's total.
     */
    private static void lastWeekIsOneBar(Application app, MainActivity main, int weekStartDay) throws Exception {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 10);
        // Seven days back lies in last week, so stepping back to the week start day reaches last
        // week's first day. On the week start day itself the loop does not move.
        day.add(java.util.Calendar.DATE, -7);
        while (day.get(java.util.Calendar.DAY_OF_WEEK) != weekStartDay) day.add(java.util.Calendar.DATE, -1);
        String label = DateFormat.format(Constants.DATE_LABEL_FORMAT, day) + "-\n";
        trip(app, day, 5);
        // Six days later, at 23:50, is late on last week's last day, which ends the label.
        day.add(java.util.Calendar.DATE, 6);
        day.set(java.util.Calendar.HOUR_OF_DAY, 23);
        day.set(java.util.Calendar.MINUTE, 50);
        label += DateFormat.format(Constants.DATE_LABEL_FORMAT, day);
        trip(app, day, 10);
        // One more day reaches this week's first day. Setting hour 0 while the minute stays 50
        // gives 00:50.
        day.add(java.util.Calendar.DATE, 1);
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        trip(app, day, 2); // this week's first day, outside the range
        tap(main.findViewById(R.id.tv_report_select_time_rule));
        tap(main.getString(R.string.reports_time_rule_last_week));
        assertEquals(1, bars(main).size());
        assertEquals(label, bars(main).get(0).getTitle());
        // The single bar must hold the page's whole total, that is 5 plus 10, without the 2 miles
        // of this week.
        assertEquals(total(main), bars(main).get(0).getNum(), 0);
    }

    private static void trip(Application app, java.util.Calendar day, int miles) {
        // Uses the first saved vehicle, which openReports creates.
        trip(app, Vehicle.first(app, Vehicle.class), day, miles);
    }
}
