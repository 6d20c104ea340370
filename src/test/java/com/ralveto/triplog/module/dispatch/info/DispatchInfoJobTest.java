/*
 * Works loads through the load-info screens on Robolectric against the web service that the class
 * rule runs. Every test except the echo test signs in its own account with showLoad in its
 * organization's settings. It then saves local data through the helpers (sites, stops, an accepted
 * load), syncs it, and opens the load from its Dispatch row. Robolectric only records started
 * intents, so the helpers build each started screen themselves and hand its result back to the
 * main screen. Most tests finish with TeamSession.reinstall, which wipes local data and logs in
 * again, so that what remains is what the server kept.
 */
package com.ralveto.triplog.module.dispatch.info;

import static com.ralveto.triplog.module.dispatch.TeamSession.app;
import static com.ralveto.triplog.module.dispatch.TeamSession.idle;
import static com.ralveto.triplog.module.dispatch.TeamSession.tapYes;
import static com.ralveto.triplog.module.dispatch.TeamSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brinedex.triplog.R;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.web.AbstractSyncResponse.SyncStatus;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.DispatchChat;
import com.ralveto.triplog.domain.Load;
import com.ralveto.triplog.domain.LoadDocument;
import com.ralveto.triplog.domain.LoadSite;
import com.ralveto.triplog.domain.LoadStatus;
import com.ralveto.triplog.domain.LoadStop;
import com.ralveto.triplog.domain.StopType;
import com.ralveto.triplog.domain.TrailerType;
import com.ralveto.triplog.module.dispatch.DispatchFragment;
import com.ralveto.triplog.module.dispatch.TeamSession;
import com.ralveto.triplog.module.dispatch.DispatchJobsTest;
import com.ralveto.triplog.module.dispatch.editAdd.EditStopActivity;
import com.ralveto.triplog.module.dispatch.editAdd.SelectSiteActivity;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MainBottomBtnEnum;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.triplog.module.report.UiSteps;
import com.ralveto.triplog.module.web.SyncResponse;
import com.ralveto.triplog.views.showFile.ShowFileActivity;
import com.ralveto.triplog.views.showFile.ShowFileOption;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Date;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Working a load from its upcoming row, against the stand-in web service: the pickup stop needs a
 * document before it completes, the document goes to the S3 stand-in, then the load is submitted
 * and the admin approves it.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatchInfoJobTest {
    /**
     * Only the first test signs in as this account; the others use their own emails, so no two
     * tests share an account or a load number on the one server.
     */
    private static final String ADMIN = "gus@haul.example";

    /**
     * The server is started once before the first test of the class and stopped after the last, so
     * all tests here talk to the same instance.
     */
    @ClassRule
    public static final ExternalResource SERVER = TeamSession.server();

    /**
     * Saves the site locally only; the first Sync.sync of a test uploads it. The city repeats the
     * name, and the coordinates are what the route distances asserted below come from.
     */
    public static LoadSite site(String name, double lat, double lng) {
        LoadSite s = new LoadSite(app());
        s.setName(name);
        s.setStreet("1 Dock Road");
        s.setCity(name);
        s.setState("WA");
        s.setLatitude(lat);
        s.setLongitude(lng);
        s.saveWithoutSync();
        return s;
    }

    /**
     * LoadStop gets its context through setContext, where Load and LoadSite take it in their
     * constructors. Every stop made here lasts one hour: endTime = start + 3,600,000 ms.
     */
    public static LoadStop stop(Load load, StopType type, LoadSite site, long start) {
        LoadStop s = new LoadStop();
        s.setContext(app());
        s.load = load;
        s.type = type;
        s.site = site;
        s.startTime = new Date(start);
        s.endTime = new Date(start + 3600000L);
        s.saveWithoutSync();
        return s;
    }

    /** A load of the signed-in admin as its driver, accepted, its pickup yesterday in Tacoma and drop-off in Seattle. */
    public static Load acceptedLoad(String number) {
        // Call it after signIn: the driver email is read from Preferences at this moment, and it
        // is what marks the load as the signed-in account's own.
        Load load = new Load(app());
        load.setLoadNumber(number);
        load.setDriverEmail1(Preferences.getUserEmail());
        load.setDriverName1("Gus Hale ");
        load.setAcceptance1(true);
        load.setTrailerType(TrailerType.values()[0]);
        load.setUpdatedTime(new Date());
        load.saveWithoutSync();
        // 86,400,000 ms is one day. If now is 12:00, the pickup runs 12:00–13:00 yesterday and the
        // drop-off 14:00–15:00 yesterday, since it starts 7,200,000 ms (two hours) later.
        long yesterday = System.currentTimeMillis() - 86400000L;
        stop(load, StopType.P, site("Tacoma", 47.2529, -122.4443), yesterday);
        stop(load, StopType.D, site("Seattle", 47.6062, -122.3321), yesterday + 7200000L);
        return load;
    }

    /** The Dispatch page with the load's info page opened from its upcoming row. */
    @SuppressWarnings("unchecked")
    public static MainActivity openLoad(String number) {
        // Every upcoming row must be laid out, because findViewHolderForAdapterPosition gives null
        // for a row that is not, and the line below would then throw.
        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.Dispatch);
        RecyclerView list = main.findViewById(R.id.rv_upcoming_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Rows are matched on their shown label, e.g. "Load #: D-400". The loop does not stop
            // at a match; what counts is the check below that the info page became current.
            if (((TextView) row.findViewById(R.id.tv_upcoming_load_num)).getText().toString().equals("Load #: " + number)) {
                row.findViewById(R.id.tv_upcoming_open).performClick();
                idle();
            }
        }
        // The Dispatch page sits in R.id.container, and the load's info page is its current child
        // fragment.
        DispatchFragment dispatch = (DispatchFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(dispatch.getCurrentFragment() instanceof DispatchInfoFragment);
        return main;
    }

    /** The next activity that the screen started of that class, the ones before it passed over. */
    static Intent started(Activity from, Class<?> type) {
        // Each getNextStartedActivity call takes an intent off the queue, so intents of other
        // classes passed over here are gone for later calls. Intents without a component are
        // skipped, and null means the queue ran dry.
        Intent i;
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /** A file from the document picker that the stop's documents dialog opens, counted by the dialog. */
    public static void pickDocument(MainActivity main, Dialog documents) throws Exception {
        // it reads from its title down to Done
        int[] title = new int[2], library = new int[2], done = new int[2];
        // Positions on screen give each view's top edge in y, so the assert checks the vertical
        // order title, library button, Done.
        documents.findViewById(R.id.tv_attachments_num).getLocationOnScreen(title);
        documents.findViewById(R.id.tv_select_att_library).getLocationOnScreen(library);
        documents.findViewById(R.id.tv_att_complete).getLocationOnScreen(done);
        assertTrue(title[1] < library[1] && library[1] < done[1]);
        documents.findViewById(R.id.tv_select_att_library).performClick();
        idle();
        // tapYes accepts the latest showing dialog that has a visible yes button before the
        // picker's intent is read.
        tapYes();
        // The picker was started for a result; receiveResult below hands the file back to the main
        // screen as the system would.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        File bol = File.createTempFile("bill-of-lading", ".pdf");
        Files.write(bol.toPath(), "%PDF-1.4 bill of lading".getBytes());
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bol)));
        // waitFor runs the main looper for up to 60 s until the count reads "DOCUMENTS: 1" and
        // returns either way, so the assert after it is what fails on a timeout.
        waitFor(() -> ((TextView) documents.findViewById(R.id.tv_attachments_num)).getText().toString().equals("DOCUMENTS: 1"));
        assertEquals("DOCUMENTS: 1", ((TextView) documents.findViewById(R.id.tv_attachments_num)).getText().toString());
    }

    @Test
    public void stopCompletesWithADocumentThenTheLoadIsSubmittedAndApproved() throws Exception {
        TeamSession.signIn(ADMIN, Collections.singletonMap("showLoad", true));
        // the phone's storage, where documents are kept before they go to S3
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        acceptedLoad("D-400");
        // DONE here means the load, its stops and its sites reached the server before the screen
        // opens.
        assertEquals(SyncStatus.DONE, Sync.sync(app()));
        MainActivity main = openLoad("D-400");

        RecyclerView pickups = main.findViewById(R.id.rv_pick_up);
        pickups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_stop_upload_documents).performClick();
        idle();
        // The first pickup row's upload button opens the stop's documents dialog, which is the
        // latest dialog at this point.
        Dialog documents = ShadowDialog.getLatestDialog();
        // no document yet: the stop does not complete
        documents.findViewById(R.id.tv_att_complete).performClick();
        idle();
        assertEquals("Please upload at least one document before complete this stop",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_body)).getText().toString());
        // The notice is dismissed so that the tapYes calls below, which pass over dialogs no
        // longer showing, do not land on it.
        ShadowDialog.getLatestDialog().dismiss();

        pickDocument(main, documents);
        documents.findViewById(R.id.tv_att_complete).performClick();
        idle();
        // The confirmation of completing the stop.
        tapYes();
        // acceptedLoad made one pickup, so querySingle on type 'P' reads that stop.
        LoadStop pickup = ActiveRecordBase.querySingle(app(), LoadStop.class, null, " type = 'P' ");
        assertNotNull(pickup.completedTime);
        // the load list refreshes from the server, as the progress dialog shows, before the next tap
        DispatchFragment dispatch = (DispatchFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Either no progress dialog was made or it has closed. Then settle waits for the
        // background syncs, so the lists are up to date before the next tap.
        waitFor(() -> dispatch.getRefreshProgressDialog() == null || !dispatch.getRefreshProgressDialog().isShowing());
        TeamSession.settle();
        // the pick-ups done, the drop-offs can start
        assertTrue(((InfoStopAdapter) ((RecyclerView) main.findViewById(R.id.rv_drop_off)).getAdapter()).isStart());

        main.findViewById(R.id.tv_submit).performClick();
        idle();
        tapYes();
        // settle lets the submit reach the server before the approve button is checked; the assert
        // requires that button to be visible at this point.
        TeamSession.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_approve).getVisibility());
        main.findViewById(R.id.tv_approve).performClick();
        idle();
        tapYes();
        assertEquals(LoadStatus.Approved, ActiveRecordBase.query(app(), Load.class).get(0).getLoadStatus());
        // the document's upload to S3 ends with its address on the record (its sync is queued with that save)
        waitFor(() -> ActiveRecordBase.querySingle(app(), LoadDocument.class, null, " url IS NOT NULL ") != null);

        // From here on, every row read comes from the server through the fresh login and sync.
        TeamSession.reinstall(ADMIN);
        Load kept = ActiveRecordBase.query(app(), Load.class).get(0);
        Load.Companion.refreshAllLoad(app());
        assertEquals(LoadStatus.Approved, kept.getLoadStatus());
        assertNotNull(ActiveRecordBase.querySingle(app(), LoadStop.class, null, " type = 'P' ").completedTime);
        List<LoadDocument> docs = kept.getDocumentAll(app());
        assertEquals(1, docs.size());
        // "Pick-up 1" is the name the app gives the first pickup's document; it must come back
        // unchanged from the server.
        assertEquals("Pick-up 1", docs.get(0).name);
        assertNotNull(docs.get(0).url);
    }

    @Test
    public void chargeChatAndSummaryOfALoad() throws Exception {
        TeamSession.signIn("hal@haul.example", Collections.singletonMap("showLoad", true));
        Map<String, Object> name = new HashMap<>();
        name.put("firstName", "Hal");
        name.put("lastName", "Voss");
        // Names the signed-in user through the same PUT path and Authorization header that
        // setOrganization uses.
        TeamSession.put("/api/users", name);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Load load = acceptedLoad("D-401");
        assertEquals(SyncStatus.DONE, Sync.sync(app()));
        MainActivity main = openLoad("D-401");
        ViewPager2 pages = main.findViewById(R.id.vp_dispatch_info);

        // a Lumper charge of 75, its type from ChargeTypeActivity
        pages.setCurrentItem(DispatchInfoVPAdapter.Companion.getChargesPageNum(), false);
        idle();
        main.findViewById(R.id.img_add_charges).performClick();
        idle();
        main.findViewById(R.id.img_type_add).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // The type list was started for a result, so the test builds it from that very intent and
        // later hands its result code and intent back to main.
        ChargeTypeActivity types = Robolectric.buildActivity(ChargeTypeActivity.class, pick).setup().get();
        ((RecyclerView) types.findViewById(R.id.rv_type)).findViewHolderForAdapterPosition(ChargeType.Lumper.ordinal()).itemView.performClick();
        idle();
        // The row's type image has a drawable once the row is selected.
        assertNotNull(((android.widget.ImageView) ((RecyclerView) types.findViewById(R.id.rv_type)).findViewHolderForAdapterPosition(ChargeType.Lumper.ordinal()).itemView.findViewById(R.id.img_type)).getDrawable());
        types.findViewById(R.id.tv_save).performClick();
        shadowOf(main).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        idle();
        assertEquals("Lumper", ((TextView) main.findViewById(R.id.et_type_add)).getText().toString());
        ((TextView) main.findViewById(R.id.et_amount)).setText("75");
        main.findViewById(R.id.tv_action).performClick();
        idle();
        // A charge is a LoadDocument row with an amount set, so "amount IS NOT NULL" picks charges
        // and leaves out plain documents.
        LoadDocument charge = ActiveRecordBase.querySingle(app(), LoadDocument.class, null, " amount IS NOT NULL ");
        assertEquals(75f, charge.amount, 0.001f);
        assertEquals("Lumper", charge.name);
        // The pager is found again after the save, and the page must still be the charges one.
        pages = main.findViewById(R.id.vp_dispatch_info);
        assertEquals(DispatchInfoVPAdapter.Companion.getChargesPageNum(), pages.getCurrentItem());
        // The total is formatted by the same Preferences.currencyString that the screen uses, so
        // the check holds for any currency setting.
        assertEquals(Preferences.currencyString(75f), ((TextView) main.findViewById(R.id.tv_total)).getText().toString());
        // its row menu deletes it
        RecyclerView charges = main.findViewById(R.id.rv_charges);
        charges.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_document_menu).performClick();
        idle();
        // The row menu is a ListView inside the latest popup. Its third child, at position 2 with
        // id 2, must read "Delete".
        android.widget.ListView menu = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.mlv_dispatch_menu_popup);
        assertEquals("Delete", ((TextView) menu.getChildAt(2)).getText().toString());
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        tapYes();
        // After the confirmation, both the charges list and the database have no charge left.
        assertEquals(0, charges.getAdapter().getItemCount());
        assertEquals(null, ActiveRecordBase.querySingle(app(), LoadDocument.class, null, " amount IS NOT NULL "));

        // a chat message, kept by the server for the load
        pages.setCurrentItem(DispatchInfoVPAdapter.Companion.getChatPageNum(), false);
        idle();
        ((TextView) main.findViewById(R.id.et_comments_edit)).setText("At the dock");
        main.findViewById(R.id.rrl_comments_send).performClick();
        RecyclerView chat = main.findViewById(R.id.rv_comments_list);
        // Sending goes through the server, so the looper runs until the list shows the one
        // message.
        waitFor(() -> chat.getAdapter().getItemCount() == 1);
        assertEquals(1, chat.getAdapter().getItemCount());
        List<DispatchChat> kept = new ArrayList<>();
        Load synced = ActiveRecordBase.query(app(), Load.class).get(0);
        // Reads the load's chat back through the callback into kept, and waitFor polls until
        // something arrives.
        InfoCommentsFragment.Companion.getDispatchChatList(main, synced, false, chats -> kept.addAll(chats));
        waitFor(() -> !kept.isEmpty());
        assertEquals("At the dock", kept.get(0).getMessage());
        // a message of five minutes ago gives its age as the chat rows show it
        assertEquals("5 min ago", com.ralveto.triplog.util.DateUtils.getTalkTimeString(new Date(System.currentTimeMillis() - 301000)));

        // the summary PDF, computed by the server, opens in ShowFileActivity
        pages.setCurrentItem(1, false);
        idle();
        main.findViewById(R.id.rtv_pdf).performClick();
        // A one-element array lets the lambda store the intent that started returns. started drops
        // the other intents it passes over.
        Intent[] show = new Intent[1];
        waitFor(() -> (show[0] = started(main, ShowFileActivity.class)) != null);
        assertNotNull(show[0]);
        ShowFileOption option = show[0].getParcelableExtra(ShowFileActivity.SHOW_OPTION);
        assertEquals("Load D-401 Summary", option.getFileName());
        // the file that the shown content URI names
        File file = com.ralveto.appshared.util.FileUtils.getTempFile(app(), "PDF_TEMP.pdf");
        assertTrue(option.getFileUri().getPath().endsWith(file.getName()));
        // ISO-8859-1 maps each byte to one char, so the binary parts of the PDF still decode. The
        // test then looks for the header and the title text.
        String pdf = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
        assertTrue(pdf.startsWith("%PDF"));
        assertTrue(pdf.contains("Load D-401 summary"));
    }

    @Test
    public void stopEditedWithAnAttentionNoteUpdatesTheRoute() throws Exception {
        TeamSession.signIn("ida@haul.example", Collections.singletonMap("showLoad", true));
        acceptedLoad("D-402");
        assertEquals(SyncStatus.DONE, Sync.sync(app()));
        MainActivity main = openLoad("D-402");
        RecyclerView pickups = main.findViewById(R.id.rv_pick_up);
        pickups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_edit_stop).performClick();
        // This start is read from the application's shadow, not the main screen's.
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(EditStopActivity.class.getName(), open.getComponent().getClassName());
        EditStopActivity edit = Robolectric.buildActivity(EditStopActivity.class, open).setup().get();
        assertEquals("Edit Stop", ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());
        ((TextView) edit.findViewById(R.id.et_attention)).setText("Dock 4 closed");
        edit.findViewById(R.id.tv_save).performClick();
        // Saving finishes the editor; the assert after waitFor fails if that never happens within
        // its 60 s.
        waitFor(edit::isFinishing);
        assertTrue(edit.isFinishing());
        TeamSession.settle();

        LoadStop pickup = ActiveRecordBase.querySingle(app(), LoadStop.class, null, " type = 'P' ");
        assertEquals("Dock 4 closed", pickup.attention);
        // the dispatch lists' own reading of the loads and their stops
        Load.Companion.refreshAllLoad(app());
        Load kept = Load.Companion.getNeedShowAllLoad(app(), true, null, null, null, null, null).get(0);
        // Tacoma to Seattle by road, as the server routes the stops
        assertTrue(kept.getTotalMeters() > 40000);
        assertEquals(LoadStatus.Attention, kept.getLoadStatus());
    }

    @Test
    public void dropOffStopIsAddedWithItsDateAndTimeWheels() throws Exception {
        TeamSession.signIn("jon@haul.example", Collections.singletonMap("showLoad", true));
        acceptedLoad("D-403");
        // Saved third, after the load's own two sites; row 2 of the site picker in fillStop is
        // taken as this site.
        site("Olympia", 47.0379, -122.9007);
        assertEquals(SyncStatus.DONE, Sync.sync(app()));
        MainActivity main = openLoad("D-403");
        main.findViewById(R.id.img_add_off_stop).performClick();
        Intent open = started(main, EditStopActivity.class);
        EditStopActivity edit = Robolectric.buildActivity(EditStopActivity.class, open).setup().get();
        assertEquals("Add Stop", ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());
        Calendar at = fillStop(edit, 2);
        assertTrue(edit.isFinishing());

        // The new stop is found through the id of the Olympia site, since the load's own stops use
        // other sites.
        LoadStop added = ActiveRecordBase.querySingle(app(), LoadStop.class, null, " site = " + ActiveRecordBase.querySingle(app(), LoadSite.class, null, " name = 'Olympia' ").getId());
        assertEquals(StopType.D, added.type);
        assertEquals(at.getTimeInMillis(), added.startTime.getTime());
        // The end is one hour after the start: 10:30 to 11:30 in fillStop.
        assertEquals(at.getTimeInMillis() + 3600000L, added.endTime.getTime());
        // the server has the stop: its route of the load runs on from Seattle to Olympia
        assertTrue(ActiveRecordBase.query(app(), Load.class).get(0).getTotalMeters() > 130000);
        TeamSession.reinstall("jon@haul.example");
        List<LoadStop> kept = ActiveRecordBase.query(app(), LoadStop.class);
        // Three stops come back from the server: the pickup, the first drop-off and the added one.
        assertEquals(3, kept.size());
        assertTrue(kept.stream().anyMatch(s -> s.type == StopType.D && s.startTime.getTime() == at.getTimeInMillis() && "Olympia".equals(s.site.getName())));
    }

    /** Fills the open stop editor and saves: the site's row of its picker, tomorrow on the calendar, 10:30 to 11:30 on the wheels (they open at 8:00, in steps of 5 minutes); gives that start. */
    private static Calendar fillStop(EditStopActivity edit, int site) throws Exception {
        // Picks the site through the site list screen that the site field opens.
        edit.findViewById(R.id.eth_site).performClick();
        DispatchJobsTest.pick(edit, SelectSiteActivity.class, R.id.rv_site, site);
        // The calendar opens on the current month, so today is the month that tapCalendarDay lays
        // out its grid from.
        Date today = new Date();
        // Seconds and milliseconds are zeroed so the start equals the saved startTime to the
        // millisecond. If today's month starts on a Wednesday, the grid begins three days earlier,
        // and tomorrow the 15th falls on cell 3 + 14 = 17: row 2, column 3.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 1);
        at.set(Calendar.HOUR_OF_DAY, 10);
        at.set(Calendar.MINUTE, 30);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        edit.findViewById(R.id.tv_start_date).performClick();
        TeamSession.tapCalendarDay(ShadowDialog.getLatestDialog(), today, at.getTime());
        // From 8:00, two rows on the hour wheel give 10, and six 5-minute rows on the minute wheel
        // give 30, so 10:30.
        TeamSession.turnWheels(edit.findViewById(R.id.tv_start_time), 2, 6);
        // The end moves one row on its first wheel only. A 0 for the second wheel leaves it
        // untouched.
        TeamSession.turnWheels(edit.findViewById(R.id.tv_end_time), 1, 0);
        edit.findViewById(R.id.tv_save).performClick();
        waitFor(edit::isFinishing);
        return at;
    }

    /** A tap on the add button of the load's page shown: the main screen stops while the stop editor that it opened saves the stop at that site, then resumes; gives the list of that kind. */
    public static RecyclerView addStop(ActivityController<MainActivity> screen, int addButton, int site) throws Exception {
        // The screen must already show the load's page with the add button.
        MainActivity main = screen.get();
        MoreMenuTest.tap(main, main.findViewById(addButton));
        Intent open = started(main, EditStopActivity.class);
        // The main screen is paused and stopped while the editor runs, as when a screen covers it.
        // restart and resume then bring it back so the page redraws on return.
        screen.pause().stop();
        fillStop(Robolectric.buildActivity(EditStopActivity.class, open).setup().get(), site);
        screen.restart().resume();
        TeamSession.settle();
        // The pickup button gives the pickup list, and any other id gives the drop-off list.
        return main.findViewById(addButton == R.id.img_add_up_stop ? R.id.rv_pick_up : R.id.rv_drop_off);
    }

    /** The site names that the stop rows of the list show, in order. */
    private static List<String> stopRows(RecyclerView list) {
        List<String> shown = new ArrayList<>();
        // getChildCount counts only the rows laid out on screen, which is why the test using this
        // runs on a screen 1100dp tall.
        for (int i = 0; i < list.getChildCount(); i++) shown.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_stop_name)).getText().toString());
        return shown;
    }

    @Test
    @Config(qualifiers = "h1100dp")
    public void stopsAddedOnANewLoadsPageAndOnItsPageFromTheListShowOnReturn() throws Exception {
        TeamSession.signIn("noa@haul.example", Collections.singletonMap("showLoad", true));
        site("Tacoma", 47.2529, -122.4443);
        site("Seattle", 47.6062, -122.3321);
        site("Olympia", 47.0379, -122.9007);
        assertEquals(SyncStatus.DONE, Sync.sync(app()));
        // The controller is kept so that addStop can stop and resume this same main screen.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = TeamSession.openBottomPage(screen, MainBottomBtnEnum.Dispatch);
        // The new load gets the first trailer type before it is saved.
        DispatchJobsTest.addLoad(main, "S-900", edit -> edit.getLoad().setTrailerType(TrailerType.values()[0]));

        List<String> pickups = stopRows(addStop(screen, R.id.img_add_up_stop, 0));
        assertEquals(1, pickups.size());
        List<String> dropOffs = stopRows(addStop(screen, R.id.img_add_off_stop, 1));
        assertEquals(1, dropOffs.size());
        // Adding the drop-off leaves the pickup rows as they were.
        assertEquals(pickups, stopRows(main.findViewById(R.id.rv_pick_up)));

        // the page closes back to the lists: the load, due tomorrow, is in the Current one, whose row opens it again
        main.findViewById(R.id.img_menu_icon).performClick();
        idle();
        MoreMenuTest.tap(main, main.findViewById(R.id.tv_menu));
        // Row 0 of the list menu is the Current list, where a load due tomorrow shows.
        RecyclerView lists = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_dispatch_menu_popup);
        MoreMenuTest.tap(lists.getChildAt(0));
        MoreMenuTest.tap(main, ((RecyclerView) main.findViewById(R.id.rv_current_list)).getChildAt(0));
        assertTrue(((DispatchFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).getCurrentFragment() instanceof DispatchInfoFragment);
        assertEquals(pickups, stopRows(main.findViewById(R.id.rv_pick_up)));
        RecyclerView more = addStop(screen, R.id.img_add_up_stop, 2);
        // The second pickup shows both in the adapter and on screen, and the drop-offs stay
        // unchanged.
        assertEquals(2, more.getAdapter().getItemCount());
        assertEquals(2, stopRows(more).size());
        assertEquals(dropOffs, stopRows(main.findViewById(R.id.rv_drop_off)));
    }

    @Test
    public void submittedLoadIsRejectedByTheAdminAndGoesToThePast() throws Exception {
        TeamSession.signIn("kai@haul.example", Collections.singletonMap("showLoad", true));
        // submitted, then rejected by the admin on the load's page
        acceptedLoad("D-404");
        assertEquals(SyncStatus.DONE, Sync.sync(app()));
        MainActivity main = openLoad("D-404");
        main.findViewById(R.id.tv_submit).performClick();
        idle();
        tapYes();
        // settle lets the submit reach the server before the reject tap.
        TeamSession.settle();
        main.findViewById(R.id.tv_reject).performClick();
        idle();
        tapYes();
        // Once rejected, the submit button is gone.
        assertEquals(View.GONE, main.findViewById(R.id.tv_submit).getVisibility());
        TeamSession.reinstall("kai@haul.example");
        assertEquals(LoadStatus.Rejected, ActiveRecordBase.query(app(), Load.class).get(0).getLoadStatus());
        Load.Companion.refreshAllLoad(app());
        // getPastLoads filters the shown loads, and the rejected load must be the first of them.
        List<Load> past = Load.Companion.getPastLoads(app(), Load.Companion.getNeedShowAllLoad(app(), true, null, null, null, null, null));
        assertEquals("D-404", past.get(0).getLoadNumber());
    }

    @Test
    public void anEchoOfAnEarlierSaveLeavesTheDocumentsLaterAddress() throws Exception {
        // No sign-in and no server: afterSync is called directly on a hand-made response.
        LoadDocument doc = new LoadDocument(app());
        doc.name = "Pick-up 1";
        doc.uuid = "bol-1";
        doc.serverId = 77L;
        doc.syncTime = new Date(System.currentTimeMillis() - 5000);
        doc.saveWithoutSync();
        // the server's echo of the save sent before the upload ended: the record without its address
        LoadDocument echo = (LoadDocument) doc.clone();
        // the upload's address, saved here after that save was sent
        String url = "https://bucket.example/documents/bol-1.pdf";
        doc.url = url;
        // The local record is now newer than the echo, so afterSync must leave its url in place.
        doc.syncTime = new Date();
        doc.saveWithoutSync();
        SyncResponse answer = new SyncResponse();
        answer.loadDocuments.add(echo);
        answer.afterSync(app(), new java.util.Stack<>());
        // With no where clause, querySingle reads the one document row there is.
        assertEquals(url, ActiveRecordBase.querySingle(app(), LoadDocument.class, null, null).url);
        // a copy newer than the record (changed on the server since) is taken
        LoadDocument newer = (LoadDocument) doc.clone();
        newer.name = "Pick-up 2";
        // One second newer than the local record, so this copy replaces it, which the changed name
        // shows.
        newer.syncTime = new Date(doc.syncTime.getTime() + 1000);
        answer.loadDocuments.set(0, newer);
        answer.afterSync(app(), new java.util.Stack<>());
        assertEquals("Pick-up 2", ActiveRecordBase.querySingle(app(), LoadDocument.class, null, null).name);
    }

    @Test
    public void documentLeftByAFailedUploadGoesUpAtTheNextStartWithItsAddress() throws Exception {
        TeamSession.signIn("mia@haul.example", Collections.singletonMap("showLoad", true));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // what an upload that failed leaves: the record with its uuid and no address, the file under its _temp name
        LoadDocument doc = new LoadDocument(app());
        // The document belongs to an accepted load, so the load is saved first and goes up with
        // the sync below.
        doc.load = acceptedLoad("D-406");
        doc.name = "Drop-off 1";
        doc.uuid = "bol-2";
        doc.dateCreated = new Date();
        doc.saveWithoutSync();
        // The file exists only under the uuid's _temp name, and the record has no url yet.
        Files.write(doc.s3Util.getOtherFile(app(), "bol-2_temp", "pdf").toPath(), "%PDF-1.4 proof of delivery".getBytes());
        assertEquals(SyncStatus.DONE, Sync.sync(app()));

        // the app's start, its permissions allowed and past its battery-optimization prompt
        UiSteps.grantAppPermissions();
        UiSteps.allowBatteryUse();
        // Starting the main screen is what retries the upload left over by the failed one.
        Robolectric.buildActivity(MainActivity.class).setup();
        // the upload records the address, then takes the _temp off the file's name
        File uploaded = doc.s3Util.getOtherFile(app(), "bol-2", "pdf");
        // The file under its plain uuid name exists once the upload has set the url and renamed
        // the file.
        waitFor(uploaded::exists);
        assertTrue(uploaded.exists());
        String url = ActiveRecordBase.querySingle(app(), LoadDocument.class, null, null).url;
        assertTrue(url, url.endsWith("/documents/bol-2.pdf"));
        TeamSession.reinstall("mia@haul.example");
        // The url survives the wipe, so it reached the server as well.
        assertEquals(url, ActiveRecordBase.querySingle(app(), LoadDocument.class, null, null).url);
    }
}
