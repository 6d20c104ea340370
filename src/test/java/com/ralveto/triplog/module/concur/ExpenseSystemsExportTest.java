/*
 * Robolectric tests that sign an account in with organization settings, store one synced trip,
 * open an expense export page from the main screen's drawer, drive it through taps and dialogs,
 * and then check the upload that the stub server kept as JSON. The helpers share the application
 * context and the server rule. In each test syncedTrip runs before fromDrawer, so the page finds
 * the trip when it opens. lastUpload is read only after the success dialog has appeared.
 */
package com.ralveto.triplog.module.concur;

import static com.ralveto.triplog.module.report.UiSteps.dialogTexts;
import static com.ralveto.triplog.module.report.UiSteps.idle;
import static com.ralveto.triplog.module.report.UiSteps.tap;
import static com.ralveto.triplog.module.report.UiSteps.type;
import static com.ralveto.triplog.module.report.UiSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.format.DateFormat;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.brinedex.triplog.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.dispatch.TeamSession;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.trip.ViewFinder;
import com.ralveto.triplog.views.TextViewArrow;

import java.util.Calendar;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Sending the trips of a period to the company's expense system from the drawer: Concur (a report
 * made on the page, then the upload) and Chrome River, as the organization's settings offer them.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpenseSystemsExportTest {
    @Rule
    public final ExternalResource server = TeamSession.server();
    private final Application app = RuntimeEnvironment.getApplication();

    /** A synced trip of the activity "Clients" on the day. */
    private void syncedTrip(Calendar day) throws Exception {
        Category clients = new Category(app);
        clients.name = "Clients";
        clients.saveWithoutSync();
        Vehicle van = new Vehicle(app);
        van.model = "Transit";
        van.saveWithoutSync();
        Trip t = new Trip(app);
        t.vehicle = van;
        t.category = clients;
        t.date = day.getTime();
        t.startOdometer = 100;
        t.endOdometer = 142;
        // All three records are stored with saveWithoutSync, so they reach the service only
        // through the Sync.sync call that follows.
        t.saveWithoutSync();
        Sync.sync(app);
    }

    /** The main screen, its drawer opened and the item of that text tapped. */
    private MainActivity fromDrawer(int item) {
        // setup() takes the activity through create, start and resume, and idle() lets its posted
        // work finish before the drawer icon is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.img_main_icon).performClick();
        // Checking that the drawer is open before looking for the item makes a failure point at
        // the drawer rather than at a missing row.
        assertEquals(true, ((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(main.findViewById(R.id.nsv_drawer)));
        // The item is a string resource id, and clickText finds the drawer row by that text.
        ViewFinder.clickText(main.findViewById(R.id.rv_drawer), app.getString(item));
        return main;
    }

    /** What the stand-in handed to the expense system, the last upload of the account. */
    private static JsonObject lastUpload(String email) {
        // This is the stub server's kept state, followed from accounts to the email to settings to
        // its uploads array.
        JsonArray uploads = JsonParser.parseString(StubServer.kept()).getAsJsonObject().getAsJsonObject("accounts")
                .getAsJsonObject(email).getAsJsonObject("settings").getAsJsonArray("uploads");
        // The newest upload is the last element. With no uploads the index is -1, and get throws,
        // which fails the test.
        return uploads.get(uploads.size() - 1).getAsJsonObject();
    }

    private static String day(Calendar c) {
        // This is the same yyyy-MM-dd form that the upload's startDate and endDate carry, so the
        // strings compare directly.
        return DateFormat.format("yyyy-MM-dd", c).toString();
    }

    @Test
    public void lastMonthsTripsGoToANewConcurReport() throws Exception {
        TeamSession.signIn("cal@fleet.example", Collections.singletonMap("showConcur", true));
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // Day 3 exists in every month, so this set never rolls into another month. For example, a
        // clock on the 31st first moves back one month by add and then lands on the 3rd.
        lastMonth.set(Calendar.DAY_OF_MONTH, 3);
        syncedTrip(lastMonth);

        MainActivity main = fromDrawer(R.string.drawer_menu_concur);
        waitFor(() -> main.findViewById(R.id.tv_concur_trips) != null);
        assertEquals("1", ((android.widget.TextView) main.findViewById(R.id.tv_concur_trips)).getText().toString());
        // Opening the page brings up this dialog first, and it must be taken with OK before the
        // create button can be tapped.
        waitFor(() -> dialogTexts().contains(app.getString(R.string.concur_report_progress_upload_body)));
        tap(app.getString(android.R.string.ok));
        tap(main.findViewById(R.id.tv_concur_create));
        type("Client visits");
        tap(app.getString(android.R.string.ok));
        waitFor(() -> main.findViewById(R.id.ll_concur_report).isShown());
        tap(main.findViewById(R.id.tv_concur_upload));
        waitFor(() -> dialogTexts().contains(app.getString(R.string.concur_report_upload_success_body)));

        JsonObject upload = lastUpload("cal@fleet.example");
        // The report that the page created is the first entry of concurReports, and the upload
        // must name its id.
        JsonObject report = JsonParser.parseString(StubServer.kept()).getAsJsonObject().getAsJsonObject("accounts")
                .getAsJsonObject("cal@fleet.example").getAsJsonObject("settings").getAsJsonArray("concurReports").get(0).getAsJsonObject();
        assertEquals("Client visits", report.get("name").getAsString());
        assertEquals("Concur", upload.get("system").getAsString());
        assertEquals(report.get("id").getAsString(), upload.get("reportId").getAsString());
        // The expected period is the whole of last month, from day 1 to getActualMaximum. A 30-day
        // month gives an endDate on the 30th.
        lastMonth.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals(day(lastMonth), upload.get("startDate").getAsString());
        lastMonth.set(Calendar.DAY_OF_MONTH, lastMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
        assertEquals(day(lastMonth), upload.get("endDate").getAsString());
        assertEquals(1, upload.get("items").getAsInt());
    }

    @Test
    public void thisMonthsTripsAreSentToChromeRiver() throws Exception {
        TeamSession.signIn("cris@fleet.example", Collections.singletonMap("brand", "CR"));
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.set(Calendar.HOUR_OF_DAY, 10);
        syncedTrip(first);

        MainActivity main = fromDrawer(R.string.drawer_menu_send_to_chrome_river);
        waitFor(() -> main.findViewById(R.id.btn_concur_send) != null && main.findViewById(R.id.btn_concur_send).isShown());
        tap(main.findViewById(R.id.btn_concur_send));
        waitFor(() -> dialogTexts().contains(app.getString(R.string.chrome_river_upload_report_ok_body)));

        JsonObject upload = lastUpload("cris@fleet.example");
        assertEquals("Emburse", upload.get("system").getAsString());
        assertEquals(day(first), upload.get("startDate").getAsString());
        assertEquals(1, upload.get("items").getAsInt());

        // with the service out of reach the page says so, and the button takes another try
        tap(app.getString(android.R.string.ok));
        // With the server stopped, the second send fails, and the page must show Network_issue and
        // leave the button enabled for another try.
        StubServer.stop();
        tap(main.findViewById(R.id.btn_concur_send));
        waitFor(() -> dialogTexts().contains(app.getString(R.string.Network_issue)));
        assertTrue(main.findViewById(R.id.btn_concur_send).isEnabled());
    }

    @Test
    public void theActivityPickedInTheListIsTheOneSentToChromeRiver() throws Exception {
        TeamSession.signIn("cruz@fleet.example", Collections.singletonMap("brand", "CR"));
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.set(Calendar.HOUR_OF_DAY, 10);
        syncedTrip(first);
        // A second activity, saved without sync, gives the list a row other than Clients to choose
        // from.
        Category suppliers = new Category(app);
        suppliers.name = "Suppliers";
        suppliers.saveWithoutSync();

        MainActivity main = fromDrawer(R.string.drawer_menu_send_to_chrome_river);
        waitFor(() -> main.findViewById(R.id.tv_concur_activity) != null);
        TextViewArrow<?> activity = main.findViewById(R.id.tv_concur_activity);
        activity.performClick();
        ListView list = activity.getListView();
        int clients = 0;
        while (!"Clients".equals(list.getAdapter().getItem(clients))) clients++;
        // The position and the id are both passed as the found index, with a row view built by the
        // adapter.
        list.performItemClick(list.getAdapter().getView(clients, null, list), clients, clients);
        idle();
        assertEquals("Clients", ((TextView) activity.findViewById(R.id.tv_view_text_arrow)).getText().toString());
        // The count of 1 confirms that the page counts trips for the activity that was picked.
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_concur_trips)).getText().toString());
        tap(main.findViewById(R.id.btn_concur_send));
        waitFor(() -> dialogTexts().contains(app.getString(R.string.chrome_river_upload_report_ok_body)));
        assertEquals(1, lastUpload("cruz@fleet.example").get("items").getAsInt());
    }
}
