package com.ralveto.triplog.module.dispatch;

import static com.ralveto.triplog.module.dispatch.TeamSession.app;
import static com.ralveto.triplog.module.dispatch.TeamSession.idle;
import static com.ralveto.triplog.module.dispatch.TeamSession.tapYes;
import static com.ralveto.triplog.module.dispatch.TeamSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessagingService;

import com.brinedex.triplog.R;
import com.brinedex.triplog.databinding.ItemRvDispatchUpcomingBinding;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.web.AbstractSyncResponse.SyncStatus;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.domain.Customer;
import com.ralveto.triplog.domain.Load;
import com.ralveto.triplog.domain.LoadStatus;
import com.ralveto.triplog.domain.Trailer;
import com.ralveto.triplog.domain.TrailerType;
import com.ralveto.triplog.module.base.VBViewHolder;
import com.ralveto.triplog.domain.Priority;
import com.ralveto.triplog.module.dispatch.editAdd.EditCustomerActivity;
import com.ralveto.triplog.module.dispatch.editAdd.EditLoadActivity;
import com.ralveto.triplog.module.dispatch.editAdd.EditTruckActivity;
import com.ralveto.triplog.module.dispatch.editAdd.SelectCustomerActivity;
import com.ralveto.triplog.module.dispatch.editAdd.SelectPriorityActivity;
import com.ralveto.triplog.module.dispatch.editAdd.SelectTruckActivity;
import com.ralveto.triplog.module.dispatch.editAdd.SelectDriverActivity;
import com.ralveto.triplog.module.dispatch.editAdd.SelectTrailerTypeActivity;
import com.ralveto.triplog.module.dispatch.past.PastFragment;
import com.ralveto.triplog.module.dispatch.upcoming.UpcomingFragment;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MainBottomBtnEnum;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.triplog.module.notification.MessageReceivingService;
import com.ralveto.triplog.module.setup2.AccountRun;
import com.ralveto.triplog.views.EditTextHint;

import java.util.Collections;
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

/**
 * The dispatch jobs from the main screen's Dispatch button, against the stand-in web service: the
 * load lists, their filter, a driver's answer to an upcoming load, and a load made, edited and
 * cancelled in EditLoadActivity with its pickers.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatchJobsTest {
    private static final String ADMIN = "dora@haul.example";

    @ClassRule
    public static final ExternalResource SERVER = TeamSession.server();

    private static Load load(String number) {
        Load l = new Load(app());
        l.setLoadNumber(number);
        l.setDriverEmail1(ADMIN);
        l.setDriverName1("Dora Lane ");
        l.setTrailerType(TrailerType.values()[0]);
        l.setUpdatedTime(new Date());
        l.saveWithoutSync();
        return l;
    }

    private static DispatchFragment dispatch(MainActivity main) {
        return (DispatchFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The upcoming row of a load number. */
    @SuppressWarnings("unchecked")
    private static ItemRvDispatchUpcomingBinding row(MainActivity main, String number) {
        RecyclerView list = main.findViewById(R.id.rv_upcoming_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            VBViewHolder<ItemRvDispatchUpcomingBinding> h = (VBViewHolder<ItemRvDispatchUpcomingBinding>) list.findViewHolderForAdapterPosition(i);
            if (h.getBinding().tvUpcomingLoadNum.getText().toString().equals("Load #: " + number)) return h.getBinding();
        }
        return null;
    }

    /** The load numbers of the rows that the upcoming list shows, sorted. */
    private static List<String> shownRows(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.rv_upcoming_list);
        List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_upcoming_load_num)).getText().toString().substring("Load #: ".length()));
        }
        Collections.sort(shown);
        return shown;
    }

    @Test
    @Config(qualifiers = "h1100dp")
    public void driverAcceptsOneLoadAndRefusesAnotherThenFiltersTheList() throws Exception {
        TeamSession.signIn(ADMIN, Collections.singletonMap("showLoad", true));
        load("A-100");
        load("B-200");
        load("C-300");
        assertEquals(SyncStatus.DONE, Sync.sync(app()));

        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.Dispatch);
        DispatchFragment dispatch = dispatch(main);
        assertTrue(dispatch.getCurrentFragment() instanceof UpcomingFragment);
        assertEquals(3, dispatch.getUpcomingLoads().size());
        // on a screen with room for them, the list has its three rows' height and each row lies inside it
        RecyclerView list = main.findViewById(R.id.rv_upcoming_list);
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) assertTrue(list.getChildAt(i).getHeight() > 0 && list.getChildAt(i).getBottom() <= list.getHeight());
        ItemRvDispatchUpcomingBinding a = row(main, "A-100");
        assertEquals(View.VISIBLE, a.tvUpcomingAcceptLoad.getVisibility());

        a.tvUpcomingAcceptLoad.performClick();
        tapYes();
        waitFor(() -> Boolean.TRUE.equals(row(main, "A-100").tvUpcomingPriority.getText().toString().equals("Accepted")));
        assertEquals(LoadStatus.Accepted.getNameStr(), row(main, "A-100").tvUpcomingPriority.getText().toString());
        assertFalse(row(main, "A-100").tvUpcomingAcceptLoad.isShown());

        row(main, "B-200").tvUpcomingRefuseLoad.performClick();
        tapYes();
        waitFor(() -> dispatch.getUpcomingLoads().size() == 2);
        // the list on screen keeps the other two rows; an admin sees the refused load among the past ones
        assertEquals(java.util.Arrays.asList("A-100", "C-300"), shownRows(main));
        assertEquals("B-200", dispatch.getPastLoads().get(0).getLoadNumber());

        // Filter: load number A-100 only (the first row is all loads).
        main.findViewById(R.id.riv_load_filter).performClick();
        idle();
        android.app.Dialog filter = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        RecyclerView numbers = filter.findViewById(R.id.rv_load_search);
        assertEquals(4, numbers.getAdapter().getItemCount());
        // a touch on the row through the dialog's window
        MoreMenuTest.tap(numbers.findViewHolderForAdapterPosition(1).itemView);
        // the panel is opaque over the page, and the picked row shows its check mark
        assertNotNull(((View) filter.findViewById(R.id.rv_touch).getParent().getParent()).getBackground());
        assertNotNull(((android.widget.ImageView) numbers.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_type)).getDrawable());
        filter.findViewById(R.id.rtv_apply).performClick();
        idle();
        assertEquals(Collections.singletonList("A-100"), shownRows(main));
        assertTrue(dispatch.getPastLoads().isEmpty());
        TeamSession.reinstall(ADMIN);
        List<Load> kept = ActiveRecordBase.query(app(), Load.class, null, " loadNumber = 'A-100' ");
        assertEquals(Boolean.TRUE, kept.get(0).getAcceptance1());
        kept = ActiveRecordBase.query(app(), Load.class, null, " loadNumber = 'B-200' ");
        assertEquals(Boolean.FALSE, kept.get(0).getAcceptance1());
    }

    @Test
    public void loadIsMadeWithItsPickersThenCancelled() throws Exception {
        TeamSession.signIn("eli@haul.example", Collections.singletonMap("showLoad", true));
        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.Dispatch);
        main.findViewById(R.id.rtv_load_add).performClick();
        Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(EditLoadActivity.class.getName(), add.getComponent().getClassName());
        EditLoadActivity edit = Robolectric.buildActivity(EditLoadActivity.class, add).setup().get();
        assertEquals("Add Details", edit.getBinding().tvTitle.getText().toString());
        // a new load has no stops, so no driver pay yet
        assertFalse(edit.getBinding().llPayDriver1.isShown());

        // a touch where the screen shows them: a typed row takes the keyboard, a picker row opens its list
        MoreMenuTest.tap(edit, edit.getBinding().ethLoadNumber);
        assertTrue(edit.getBinding().ethLoadNumber.getEditView().isFocused());
        edit.getBinding().ethLoadNumber.setEditTextStr("C-300");
        edit.getBinding().ethWeight.setEditTextStr("18000");
        View trailerType = edit.getBinding().ethTrailerType;
        trailerType.requestRectangleOnScreen(new Rect(0, 0, trailerType.getWidth(), trailerType.getHeight()), true);
        MoreMenuTest.tap(edit, trailerType);
        pick(edit, SelectTrailerTypeActivity.class, R.id.rv_trailer_type, 1);
        assertEquals(TrailerType.values()[1], edit.getLoad().getTrailerType());

        edit.getBinding().ethDriver1.performClick();
        pick(edit, SelectDriverActivity.class, R.id.rv_driver, 0);
        assertEquals("eli@haul.example", edit.getLoad().getDriverEmail1());

        edit.getBinding().rtvSave.performClick();
        waitFor(() -> shadowOf(edit).getResultIntent() != null);
        assertTrue(edit.isFinishing());
        Load saved = ActiveRecordBase.query(app(), Load.class).get(0);
        assertEquals("C-300", saved.getLoadNumber());
        assertEquals(18000, saved.getWeight());
        assertNotNull(saved.serverId);

        // edit, then cancel, as the load's details page opens it
        EditLoadActivity again = Robolectric.buildActivity(EditLoadActivity.class,
                new Intent(app(), EditLoadActivity.class).putExtra("Load", saved)).setup().get();
        assertEquals("Edit Details", again.getBinding().tvTitle.getText().toString());
        assertEquals("C-300", again.getBinding().ethLoadNumber.getEditTextStr());
        again.getBinding().rtvCancel.performClick();
        tapYes();
        waitFor(() -> shadowOf(again).getResultIntent() != null);
        TeamSession.reinstall("eli@haul.example");
        Load back = ActiveRecordBase.query(app(), Load.class).get(0);
        assertTrue(back.getCanceled());
        assertEquals(TrailerType.values()[1], back.getTrailerType());
    }

    /** Adds a load from the add button that the screen shows, saves it, and hands the saved load back to the Dispatch page. */
    public static void addLoad(MainActivity main, String number) throws Exception {
        addLoad(main, number, edit -> edit.getLoad().setTrailerType(TrailerType.values()[0]));
    }

    /** The list's add button, the new load's number and what fill sets on its form, then Save; the list gets the result. */
    public static void addLoad(MainActivity main, String number, ThrowingConsumer<EditLoadActivity> fill) throws Exception {
        View add = main.findViewById(R.id.rtv_load_add);
        assertTrue(add.isShown());
        add.performClick();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        EditLoadActivity edit = Robolectric.buildActivity(EditLoadActivity.class, started).setup().get();
        edit.getBinding().ethLoadNumber.setEditTextStr(number);
        fill.accept(edit);
        edit.getBinding().rtvSave.performClick();
        waitFor(() -> shadowOf(edit).getResultIntent() != null);
        shadowOf(main).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle();
    }

    public interface ThrowingConsumer<T> {
        void accept(T t) throws Exception;
    }

    @Test
    public void twoLoadsAddedOneAfterTheOtherAreBothSaved() throws Exception {
        TeamSession.signIn("hana@haul.example", Collections.singletonMap("showLoad", true));
        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.Dispatch);
        DispatchFragment dispatch = dispatch(main);
        addLoad(main, "G-700");
        assertEquals("G-700", ((com.ralveto.triplog.module.dispatch.info.DispatchInfoFragment) dispatch.getCurrentFragment()).getLoad().getLoadNumber());
        // its page closes back to the list, whose add button makes the next one
        main.findViewById(R.id.img_menu_icon).performClick();
        idle();
        addLoad(main, "G-701");
        waitFor(() -> dispatch.getRefreshProgressDialog() == null || !dispatch.getRefreshProgressDialog().isShowing());
        assertEquals("G-701", ((com.ralveto.triplog.module.dispatch.info.DispatchInfoFragment) dispatch.getCurrentFragment()).getLoad().getLoadNumber());
        TeamSession.reinstall("hana@haul.example");
        List<Load> kept = ActiveRecordBase.query(app(), Load.class, null, null, "loadNumber");
        assertEquals(2, kept.size());
        assertEquals("G-700", kept.get(0).getLoadNumber());
        assertEquals("G-701", kept.get(1).getLoadNumber());
    }

    @Test
    public void onlyTheAdminSeesAddAndFilterOnTheLoadList() throws Exception {
        TeamSession.signIn("ida@haul.example", Collections.singletonMap("showLoad", true));
        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.Dispatch);
        assertTrue(main.findViewById(R.id.rtv_load_add).isShown());
        assertTrue(main.findViewById(R.id.riv_load_filter).isShown());

        // the admin adds a driver, who logs in with the code texted to the driver's phone
        addDriver("jon@haul.example", "5550177");
        com.ralveto.triplog.Preferences.setUserEmail(app(), null);
        logInBySmsCode("jon@haul.example", "5550177");

        main = TeamSession.openBottomPage(MainBottomBtnEnum.Dispatch);
        assertTrue(dispatch(main).getCurrentFragment() instanceof UpcomingFragment);
        assertFalse(main.findViewById(R.id.rtv_load_add).isShown());
        assertFalse(main.findViewById(R.id.riv_load_filter).isShown());
    }

    /** On the Dispatch page, the tapped notification of a push for the past loads shows them there. */
    @Test
    public void pushOfThePastLoadsOpensThemOnTheDispatchPage() throws Exception {
        TeamSession.signIn("pia@haul.example", Collections.singletonMap("showLoad", true));
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = TeamSession.openBottomPage(screen, MainBottomBtnEnum.Dispatch);
        screen.pause().stop();
        ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo();
        away.processName = app().getPackageName();
        away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(away));
        Robolectric.buildService(MessageReceivingService.class, new Intent(app(), MessageReceivingService.class)
                .setAction(FirebaseMessagingService.ACTION_RECEIVE)
                .putExtra("message", "{\"title\":\"Loads\",\"content\":\"Your past loads\",\"openView\":\"past_load_list\"}"))
                .create().startCommand(0, 1);
        Notification shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        screen.newIntent(shadowOf(shown.contentIntent).getSavedIntent()).restart().start().resume();
        TeamSession.settle();
        assertTrue(dispatch(main).getCurrentFragment() instanceof PastFragment);
    }

    /** Taps the row of that list at that position through the window; a row that is not shown is first brought out by the title bar's icon (back to the bottom menu, or the drawer). */
    private static void tapRow(MainActivity main, int listId, int position) {
        RecyclerView list = main.findViewById(listId);
        for (int i = 0; i < 3 && !list.isShown(); i++) MoreMenuTest.tap(main, main.findViewById(R.id.img_main_icon));
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        Rect shown = new Rect();
        if (!row.getGlobalVisibleRect(shown) || shown.height() < row.getHeight()) {
            // the collapsed bottom menu shows its first row: More slides up the rest
            MoreMenuTest.tap(main, main.findViewById(R.id.tv_main_bottom_more));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        MoreMenuTest.tap(main, row);
    }

    /** Every row of the bottom menu, the drawer's pages and its common menu, in order, twice: each page opens again after another, shows its view, and Dispatch its load. */
    private static void everyPageOpensAgain(MainActivity main, String load) throws InterruptedException {
        List<int[]> rows = new java.util.ArrayList<>();
        for (int list : new int[]{R.id.rv_main_bottom_menu, R.id.rv_drawer, R.id.rv_common_menu}) {
            RecyclerView.Adapter<?> rowsOf = ((RecyclerView) main.findViewById(list)).getAdapter();
            for (int i = 0; i < rowsOf.getItemCount(); i++) {
                if (list != R.id.rv_drawer || rowsOf.getItemViewType(i) == com.ralveto.triplog.module.base.BaseTwoLevelAdapter.CHILD_TYPE) rows.add(new int[]{list, i});
            }
        }
        List<MainActivity.Page> opened = new java.util.ArrayList<>();
        for (int[] row : rows) {
            tapRow(main, row[0], row[1]);
            opened.add(main.currentPage);
        }
        for (int i = 0; i < rows.size(); i++) {
            tapRow(main, rows.get(i)[0], rows.get(i)[1]);
            assertEquals(opened.get(i), main.currentPage);
            assertTrue(main.currentPage + " is not shown", main.getSupportFragmentManager().findFragmentById(R.id.container).getView().isShown());
            // Dispatch shows the load: the admin's upcoming list has it, and the driver's, for his answer
            // (once the sync that the page starts in the background has rebuilt its lists)
            java.util.function.BooleanSupplier shown = () -> com.ralveto.triplog.module.trip.ViewFinder.find(main.findViewById(R.id.container),
                    v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(load)) != null;
            if (main.currentPage == MainActivity.Page.Dispatch) waitFor(shown);
            if (main.currentPage == MainActivity.Page.Dispatch) assertTrue(load + " is not shown", shown.getAsBoolean());
        }
    }

    @Test
    @Config(qualifiers = "h1100dp")
    public void everyPageOfTheAdminAndOfADriverOpensAgainAfterAnother() throws Exception {
        TeamSession.signIn("lea@haul.example", Collections.singletonMap("showLoad", true));
        // the one-time auto-start setup that the first Settings visit shows is behind the user
        com.ralveto.triplog.Preferences.setShowAutoStartSetting(app(), false);
        addDriver("max@haul.example", "5550188");
        Load load = load("H-800");
        load.setDriverEmail1("max@haul.example");
        load.saveWithoutSync();
        assertEquals(SyncStatus.DONE, Sync.sync(app()));
        everyPageOpensAgain(TeamSession.openBottomPage(MainBottomBtnEnum.Dispatch), "H-800");
        // the driver on his own phone: the load comes from the service
        logInOnAWipedPhone("max@haul.example", "5550188");
        com.ralveto.triplog.Preferences.setShowAutoStartSetting(app(), false);
        everyPageOpensAgain(TeamSession.openBottomPage(MainBottomBtnEnum.Dispatch), "H-800");
    }

    /** The driver logs in by the code texted to his phone, on a phone that the sign-out wiped. */
    private static void logInOnAWipedPhone(String email, String phone) throws Exception {
        TeamSession.settle();
        com.ralveto.triplog.util.SetupUtils.INSTANCE.cleanLocalData(app());
        logInBySmsCode(email, phone);
        TeamSession.settle();
    }

    /**
     * The driver logs in by the code texted to his phone, to the end that the app waits for before it opens
     * the main screen: its Logged in alert, once the login's sync has brought his data, taken with OK.
     */
    private static void logInBySmsCode(String email, String phone) throws Exception {
        AccountRun.logInBySmsCode(phone);
        // the latest dialog: an earlier login's alert may still show on its finished page
        List<String> shown = new java.util.ArrayList<>();
        java.util.function.BooleanSupplier loggedIn = () -> {
            shown.clear();
            if (ShadowDialog.getLatestDialog() == null) return false;
            AccountRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shown);
            return shown.contains(app().getString(R.string.setup_login_all_body));
        };
        waitFor(loggedIn);
        assertTrue(loggedIn.getAsBoolean());
        tapYes();
        assertEquals(email, com.ralveto.triplog.Preferences.getUserEmail());
    }

    /** The load form's trailer type, weight, and the driver picked from its driver row. */
    private static void assign(EditLoadActivity edit, String driver, String weight) throws Exception {
        edit.getLoad().setTrailerType(TrailerType.values()[0]);
        edit.getBinding().ethWeight.setEditTextStr(weight);
        edit.getBinding().ethDriver1.performClick();
        pick(edit, SelectDriverActivity.class, R.id.rv_driver, 1);
        assertEquals(driver, edit.getLoad().getDriverEmail1());
    }

    @Test
    @Config(qualifiers = "h1100dp")
    public void aDriverOnHisOwnPhoneGetsHisLoadsAndHisAnswersReachTheAdmin() throws Exception {
        String admin = "ray@haul.example", driver = "sam@haul.example";
        TeamSession.signIn(admin, Collections.singletonMap("showLoad", true));
        addDriver(driver, "5550199");
        com.ralveto.triplog.module.dispatch.info.DispatchInfoJobTest.site("Tacoma", 47.2529, -122.4443);
        com.ralveto.triplog.module.dispatch.info.DispatchInfoJobTest.site("Seattle", 47.6062, -122.3321);
        assertEquals(SyncStatus.DONE, Sync.sync(app()));
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = TeamSession.openBottomPage(screen, MainBottomBtnEnum.Dispatch);
        // two loads for the driver, the first with its customer and stops, and one for nobody
        addLoad(main, "K-1", edit -> {
            assign(edit, driver, "12000");
            edit.getBinding().ethCustomer.performClick();
            addThrough(edit, SelectCustomerActivity.class, EditCustomerActivity.class, R.id.eth_company_name, "Oak Farms",
                    R.id.eth_f_name, "Ola", R.id.eth_l_name, "Oak", R.id.eth_email, "ola@oak.test");
        });
        com.ralveto.triplog.module.dispatch.info.DispatchInfoJobTest.addStop(screen, R.id.img_add_up_stop, 0);
        com.ralveto.triplog.module.dispatch.info.DispatchInfoJobTest.addStop(screen, R.id.img_add_off_stop, 1);
        main.findViewById(R.id.img_menu_icon).performClick();
        idle();
        addLoad(main, "K-2", edit -> assign(edit, driver, "8000"));
        com.ralveto.triplog.module.dispatch.info.DispatchInfoJobTest.addStop(screen, R.id.img_add_up_stop, 0);
        main.findViewById(R.id.img_menu_icon).performClick();
        idle();
        addLoad(main, "K-3");

        // the driver's phone: exactly his two loads, as the admin made them, wait for his answer
        logInOnAWipedPhone(driver, "5550199");
        main = TeamSession.openBottomPage(MainBottomBtnEnum.Dispatch);
        DispatchFragment dispatch = dispatch(main);
        assertTrue(dispatch.getCurrentFragment() instanceof UpcomingFragment);
        assertEquals(java.util.Arrays.asList("K-1", "K-2"), shownRows(main));
        ItemRvDispatchUpcomingBinding k1 = row(main, "K-1");
        assertEquals("Total stops: 2", k1.tvUpcomingAddressNum.getText().toString());
        assertEquals("Tacoma, WA", k1.tvUpcomingAddressStart.getText().toString());
        assertTrue(k1.tvUpcomingWeight.getText().toString().replace(",", "").startsWith("Weight: 12000 "));
        assertTrue(row(main, "K-2").tvUpcomingWeight.getText().toString().replace(",", "").startsWith("Weight: 8000 "));

        // he refuses one and accepts the other, which opens as his current load
        row(main, "K-2").tvUpcomingRefuseLoad.performClick();
        tapYes();
        waitFor(() -> dispatch.getUpcomingLoads().size() == 1);
        assertEquals(Collections.singletonList("K-1"), shownRows(main));
        row(main, "K-1").tvUpcomingAcceptLoad.performClick();
        tapYes();
        waitFor(() -> dispatch.getCurrentFragment() instanceof com.ralveto.triplog.module.dispatch.info.DispatchInfoFragment);

        // on a wiped phone again his lists are as he left them: K-1 his current load, with its customer, nothing else
        logInOnAWipedPhone(driver, "5550199");
        MainActivity again = TeamSession.openBottomPage(MainBottomBtnEnum.Dispatch);
        DispatchFragment his = dispatch(again);
        assertEquals("K-1", ((com.ralveto.triplog.module.dispatch.info.DispatchInfoFragment) his.getCurrentFragment()).getLoad().getLoadNumber());
        assertEquals("Oak Farms", ((com.ralveto.triplog.module.dispatch.info.DispatchInfoFragment) his.getCurrentFragment()).getLoad().getCustomer().companyName);
        assertTrue(his.getUpcomingLoads().isEmpty() && his.getPastLoads().isEmpty());
        // its page completes the pick-up with a document
        ((RecyclerView) again.findViewById(R.id.rv_pick_up)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_stop_upload_documents).performClick();
        idle();
        android.app.Dialog documents = ShadowDialog.getLatestDialog();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        com.ralveto.triplog.module.dispatch.info.DispatchInfoJobTest.pickDocument(again, documents);
        documents.findViewById(R.id.tv_att_complete).performClick();
        idle();
        tapYes();
        waitFor(() -> his.getRefreshProgressDialog() == null || !his.getRefreshProgressDialog().isShowing());

        // the admin's Dispatch, after its refresh: the load picked up, the other refused
        TeamSession.reinstall(admin);
        MainActivity desk = TeamSession.openBottomPage(MainBottomBtnEnum.Dispatch);
        MoreMenuTest.tap(desk, desk.findViewById(R.id.imgb_bottom_center_menu));
        waitFor(() -> dispatch(desk).getRefreshProgressDialog() == null || !dispatch(desk).getRefreshProgressDialog().isShowing());
        // K-1 is in transit: the current list shows it picked up
        assertTrue(dispatch(desk).getCurrentFragment() instanceof com.ralveto.triplog.module.dispatch.current.CurrentFragment);
        View current = ((RecyclerView) desk.findViewById(R.id.rv_current_list)).getChildAt(0);
        assertEquals("Load #: K-1", ((TextView) current.findViewById(R.id.tv_current_load_num)).getText().toString());
        assertEquals("STATUS: PICKED UP", ((TextView) current.findViewById(R.id.tv_current_status)).getText().toString());
        Load k1Kept = ActiveRecordBase.query(app(), Load.class, null, " loadNumber = 'K-1' ").get(0);
        assertEquals(Boolean.TRUE, k1Kept.getAcceptance1());
        assertEquals(1, k1Kept.getDocumentAll(app()).size());
        assertEquals(Boolean.FALSE, ActiveRecordBase.query(app(), Load.class, null, " loadNumber = 'K-2' ").get(0).getAcceptance1());
        // K-2, which he refused, is not current: the Past list shows it refused, in red
        assertEquals(1, ((RecyclerView) desk.findViewById(R.id.rv_current_list)).getChildCount());
        MoreMenuTest.tap(desk, desk.findViewById(R.id.tv_menu));
        MoreMenuTest.tap(((RecyclerView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_dispatch_menu_popup)).getChildAt(1));
        assertTrue(dispatch(desk).getCurrentFragment() instanceof PastFragment);
        RecyclerView past = desk.findViewById(R.id.rv_past_list);
        assertEquals(1, past.getChildCount());
        assertEquals("Load #: K-2", ((TextView) past.getChildAt(0).findViewById(R.id.tv_past_load_num)).getText().toString());
        TextView refused = past.getChildAt(0).findViewById(R.id.tv_past_status);
        assertEquals("STATUS: REFUSED", refused.getText().toString());
        assertEquals(0xFFEA0000, refused.getCurrentTextColor());
    }

    /** The signed-in admin adds a driver with that phone, where the driver's log-in code is texted. */
    private static void addDriver(String email, String phone) throws Exception {
        java.util.Map<String, Object> driver = new java.util.HashMap<>();
        driver.put("email", email);
        driver.put("phone", phone);
        org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
        headers.setContentType(org.springframework.http.MediaType.APPLICATION_JSON);
        headers.add("Authorization", com.ralveto.triplog.Preferences.getUserEmail() + " " + com.ralveto.triplog.Preferences.getWebPassword());
        Sync.post(app(), "/api/users", new org.springframework.http.HttpEntity<>(new com.google.gson.Gson().toJson(driver), headers), String.class);
    }

    /** Opens the picker that the last tap launched, taps its row, and hands its answer back. */
    public static void pick(Activity from, Class<? extends Activity> picker, int listId, int position) throws Exception {
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), started.getComponent().getClassName());
        Activity p = Robolectric.buildActivity(picker, started).setup().get();
        RecyclerView list = p.findViewById(listId);
        waitFor(() -> list.getAdapter() instanceof com.chad.library.adapter.base.BaseQuickAdapter
                ? ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > position
                : list.getAdapter().getItemCount() > position);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        handBack(from, started, p);
    }

    /** Hands the answer of the finished picker back to the screen that started it. */
    private static void handBack(Activity from, Intent started, Activity picker) {
        idle();
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** Opens the picker that the last tap launched, makes a new item in its editor with the texts given by id, and hands it back through the picker. */
    static void addThrough(Activity from, Class<? extends Activity> picker, Class<? extends Activity> editor, Object... idsAndTexts) {
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), started.getComponent().getClassName());
        Activity p = Robolectric.buildActivity(picker, started).setup().get();
        p.findViewById(R.id.tv_add).performClick();
        Intent add = shadowOf(p).getNextStartedActivityForResult().intent;
        Activity e = Robolectric.buildActivity(editor, add).setup().get();
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditTextHint) e.findViewById((Integer) idsAndTexts[i])).setEditTextStr((String) idsAndTexts[i + 1]);
        }
        e.findViewById(R.id.tv_save).performClick();
        handBack(p, add, e);
        handBack(from, started, p);
    }

    @Test
    public void loadTakesAPriorityAndATruckAndCustomerMadeInItsPickers() throws Exception {
        TeamSession.signIn("gil@haul.example", Collections.singletonMap("showLoad", true));
        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.Dispatch);
        main.findViewById(R.id.rtv_load_add).performClick();
        EditLoadActivity edit = Robolectric.buildActivity(EditLoadActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        edit.getBinding().ethLoadNumber.setEditTextStr("F-600");
        // a load needs its trailer type (its picker is driven above)
        edit.getLoad().setTrailerType(TrailerType.values()[0]);
        edit.getBinding().ethPriority.performClick();
        // the picker marks the load's priority: none yet, the first row
        Activity priorities = Robolectric.buildActivity(SelectPriorityActivity.class, shadowOf(edit).peekNextStartedActivityForResult().intent).setup().get();
        idle();
        View notSet = ((RecyclerView) priorities.findViewById(R.id.rv_priority)).getChildAt(0);
        assertTrue(notSet.findViewById(R.id.img_type).isShown() && ((android.widget.ImageView) notSet.findViewById(R.id.img_type)).getDrawable() != null);
        // the first row is the empty choice
        pick(edit, SelectPriorityActivity.class, R.id.rv_priority, 3);
        edit.getBinding().ethTruck.performClick();
        addThrough(edit, SelectTruckActivity.class, EditTruckActivity.class, R.id.eth_truck, "TR-7");
        edit.getBinding().ethCustomer.performClick();
        addThrough(edit, SelectCustomerActivity.class, EditCustomerActivity.class, R.id.eth_company_name, "Pine Mills",
                R.id.eth_f_name, "Ada", R.id.eth_l_name, "Pine", R.id.eth_email, "ada@pine.test");
        // the picker, Ada picked, still lists the other customer of her company
        Customer bo = new Customer(app());
        bo.companyName = "Pine Mills";
        bo.firstName = "Bo";
        bo.saveWithoutSync();
        while (shadowOf(edit).getNextStartedActivityForResult() != null) {
            // what the screen asked before
        }
        Thread.sleep(600); // past the field's guard against a double tap
        edit.getBinding().ethCustomer.performClick();
        Activity customers = Robolectric.buildActivity(SelectCustomerActivity.class, shadowOf(edit).getNextStartedActivityForResult().intent).setup().get();
        idle();
        View listed = ((RecyclerView) customers.findViewById(R.id.rv_customer)).getChildAt(0).findViewById(R.id.tv_customer_name);
        assertEquals("Bo ", listed == null ? null : ((TextView) listed).getText().toString());
        assertEquals("High", edit.getBinding().ethPriority.getEditTextStr());
        assertEquals("TR-7", edit.getBinding().ethTruck.getEditTextStr());
        edit.getBinding().rtvSave.performClick();
        waitFor(() -> shadowOf(edit).getResultIntent() != null);
        TeamSession.reinstall("gil@haul.example");
        Load kept = ActiveRecordBase.query(app(), Load.class).get(0);
        assertEquals(Integer.valueOf(Priority.High.getLevel()), kept.getPriority());
        assertEquals("TR-7", kept.getTruck().getNumber());
        assertEquals("Pine Mills", kept.getCustomer().companyName);
    }

    @Test
    public void aNewCustomerWithAnotherCustomersEmailIsRefused() throws Exception {
        TeamSession.signIn("kim@haul.example", Collections.singletonMap("showLoad", true));
        Customer ada = new Customer(app());
        ada.companyName = "Pine Mills";
        ada.email = "ada@pine.test";
        ada.saveWithoutSync();
        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.Dispatch);
        main.findViewById(R.id.rtv_load_add).performClick();
        EditLoadActivity edit = Robolectric.buildActivity(EditLoadActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        edit.getBinding().ethCustomer.performClick();
        Activity customers = Robolectric.buildActivity(SelectCustomerActivity.class, shadowOf(edit).getNextStartedActivityForResult().intent).setup().get();
        customers.findViewById(R.id.tv_add).performClick();
        Activity add = Robolectric.buildActivity(EditCustomerActivity.class, shadowOf(customers).getNextStartedActivityForResult().intent).setup().get();
        ((EditTextHint) add.findViewById(R.id.eth_company_name)).setEditTextStr("Elm Yard");
        ((EditTextHint) add.findViewById(R.id.eth_f_name)).setEditTextStr("Eve");
        ((EditTextHint) add.findViewById(R.id.eth_l_name)).setEditTextStr("Elm");
        ((EditTextHint) add.findViewById(R.id.eth_email)).setEditTextStr("ada@pine.test");
        add.findViewById(R.id.tv_save).performClick();
        idle();
        assertFalse(add.isFinishing());
        assertEquals("Customer email cannot be repeated", alertText());
        assertEquals(1, ActiveRecordBase.query(app(), Customer.class).size());
        TeamSession.settle();
    }

    @Test
    public void leavingDispatchBeforeItsSyncEndsKeepsTheNextPage() throws Exception {
        TeamSession.signIn("uma@haul.example", Collections.singletonMap("showLoad", true));
        // an earlier sync that is still running holds back the one that the page starts
        java.util.concurrent.CountDownLatch earlier = new java.util.concurrent.CountDownLatch(1);
        com.ralveto.appshared.activeandroid.Application.getApplication(app()).backgroundSync(() -> earlier.await(30, java.util.concurrent.TimeUnit.SECONDS));
        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.Dispatch);
        ((RecyclerView) main.findViewById(R.id.rv_main_bottom_menu)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        MainActivity.Page next = main.currentPage;
        assertFalse(next == MainActivity.Page.Dispatch);
        earlier.countDown();
        TeamSession.settle();
        assertEquals(next, main.currentPage);
    }

    private static String alertText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_body)).getText().toString();
    }

    @Test
    public void loadNeedsANumberAndAMatchingTrailerAndPaysByTheRoute() throws Exception {
        TeamSession.signIn("fay@haul.example", Collections.singletonMap("showLoad", true));
        TeamSession.put("/api/users", Collections.singletonMap("mileageRate", 0.5));
        Trailer flatbed = new Trailer(app());
        flatbed.number = "T-9";
        flatbed.trailerType = TrailerType.values()[1];
        flatbed.saveWithoutSync();
        Load load = com.ralveto.triplog.module.dispatch.info.DispatchInfoJobTest.acceptedLoad("E-500");
        load.setTrailer(flatbed);
        load.saveWithoutSync();
        assertEquals(SyncStatus.DONE, Sync.sync(app()));
        // the load's details page opens it for editing
        MainActivity main = com.ralveto.triplog.module.dispatch.info.DispatchInfoJobTest.openLoad("E-500");
        androidx.viewpager2.widget.ViewPager2 pages = main.findViewById(R.id.vp_dispatch_info);
        tapTab(main, "Details");
        assertEquals(1, pages.getCurrentItem());
        main.findViewById(R.id.rtv_edit).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        EditLoadActivity edit = Robolectric.buildActivity(EditLoadActivity.class, open).setup().get();
        edit.getBinding().ethLoadNumber.setEditTextStr(" ");
        edit.getBinding().rtvSave.performClick();
        idle();
        assertEquals("Load number cannot be empty", alertText());
        edit.getBinding().ethLoadNumber.setEditTextStr("E-500");
        edit.getBinding().tvSave.performClick();
        idle();
        assertEquals("The load's trailer type does not match the selected trailer.", alertText());

        // the driver's pay: the route of the stops at the driver's rate, computed by the server
        assertEquals(View.VISIBLE, edit.getBinding().llPayDriver1.getVisibility());
        edit.getBinding().tvPayDriver1.performClick();
        waitFor(() -> edit.getLoad().getDriverPrice1() != null);
        float miles = edit.getLoad().getTotalMeters() / 1609.344f;
        assertTrue(miles > 25);
        assertEquals(miles * 0.5f, edit.getLoad().getDriverPrice1(), 0.01f);
        assertEquals(String.format(java.util.Locale.US, "%.2f", miles * 0.5f), edit.getBinding().etPayDriver1.getText().toString());

        // back on the load's page, its Stops tab shows the stops, the first row on screen
        tapTab(main, "Stops");
        assertEquals(0, pages.getCurrentItem());
        assertTrue(((RecyclerView) main.findViewById(R.id.rv_pick_up)).getChildAt(0).getGlobalVisibleRect(new Rect()));
    }

    /** Taps the tab of a load's page by the label that it shows. */
    private static void tapTab(MainActivity main, String label) {
        View tab = com.ralveto.triplog.module.trip.ViewFinder.withText(main.findViewById(R.id.tab_dispatch_info), label);
        assertTrue(label + " is not shown", tab.getWidth() > 0 && tab.getHeight() > 0);
        MoreMenuTest.tap(main, tab);
    }
}
