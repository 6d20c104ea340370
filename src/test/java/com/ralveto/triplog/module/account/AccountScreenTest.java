/*
 * Tests the account page of a signed-in user against a server started once for the class by
 * AccountRun.stubServer. Each test registers or signs in its own email and then drives the page.
 * One test refreshes the company name after it is saved on the server. Others offer and send a
 * review and read the longer plan back, sign out, back up and wipe, or sign in the web dashboard
 * from a scanned QR code. Two helpers serve the switch-account test: switchAccount signs out
 * through the page's confirmation and waits for SetupActivity2. dispatchLists reopens the Dispatch
 * page and gathers its load numbers sorted, so one test can show that each account sees only its
 * own loads.
 */
package com.ralveto.triplog.module.account;

import static com.ralveto.triplog.module.setup2.AccountRun.accountPage;
import static com.ralveto.triplog.module.setup2.AccountRun.app;
import static com.ralveto.triplog.module.setup2.AccountRun.dialogShows;
import static com.ralveto.triplog.module.setup2.AccountRun.login;
import static com.ralveto.triplog.module.setup2.AccountRun.pressOk;
import static com.ralveto.triplog.module.setup2.AccountRun.register;
import static com.ralveto.triplog.module.setup2.AccountRun.savedTrip;
import static com.ralveto.triplog.module.setup2.AccountRun.startedActivity;
import static com.ralveto.triplog.module.setup2.AccountRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Load;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.module.dispatch.DispatchFragment;
import com.ralveto.triplog.module.dispatch.DispatchJobsTest;
import com.ralveto.triplog.module.dispatch.TeamSession;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MainBottomBtnEnum;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.triplog.module.setup2.AccountRun;
import com.ralveto.triplog.module.setup2.SetupActivity2;
import com.ralveto.triplog.util.ScanQRCodeActivity;
import com.ralveto.triplog.util.SetupUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The account page of MainActivity (AccountFragment) for a signed-in user, against the stand-in
 * web service: the plan refresh, the review offer, sign out / switch account, and the QR sign-in to the
 * web dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreenTest {
    /**
     * A class rule, so one server serves every test here; each test uses a different email, so
     * their accounts never share data on it.
     */
    @ClassRule
    public static final ExternalResource SERVER = AccountRun.stubServer();

    @Test
    public void planRefreshShowsWhatTheServerHolds() throws Exception {
        // The account is created on the server first; login then stores it on the device.
        register("ada@fleet.example", "secret1");
        login("ada@fleet.example", "secret1");
        // A one-slot array lets the callback set a flag the test can poll, since a lambda can only
        // capture effectively final locals.
        boolean[] saved = {false};
        // Sends the organization name to the server; the Kotlin callback reports success and must
        // return Unit.INSTANCE.
        SetupUtils.INSTANCE.updateOrganizationInfo(app(), new Pair[]{new Pair<>("name", "Ada Freight")},
                (ok, msg) -> { saved[0] = ok; return Unit.INSTANCE; });
        // The page is opened only after the save is confirmed, so its refresh on resume reads a
        // name the server already holds.
        waitFor(() -> saved[0]);
        MainActivity main = accountPage(); // the page refreshes the plan as it resumes
        TextView company = main.findViewById(R.id.tv_company);
        // Polled because the refresh answers asynchronously.
        waitFor(() -> "Ada Freight".contentEquals(company.getText()));
        assertEquals("Ada Freight", company.getText().toString());
        // The email shown is the one that logged in.
        assertEquals("ada@fleet.example", ((TextView) main.findViewById(R.id.tv_account_email)).getText().toString());
    }

    /** A paid account's banner offers a month for a review; the review's screenshot sent, the plan runs a month longer. */
    @Test
    public void reviewWithItsScreenshotGivesAMonthMore() throws Exception {
        // A paid plan is what brings the review offer into the banner.
        com.ralveto.triplog.module.report.ReportJobTest.registerPaidAndLogin(app(), "rex@fleet.example");
        MainActivity main = accountPage();
        TextView offer = main.findViewById(R.id.tv_head_msg);
        waitFor(() -> offer.isShown());
        assertEquals("Review the app and get one month free.", offer.getText().toString());
        // The due date before the review, kept to compare with the one read back later.
        String before = ((TextView) main.findViewById(R.id.tv_payment_due)).getText().toString();
        MoreMenuTest.tap(main, main.findViewById(R.id.tv_head_msg_btn));
        MoreMenuTest.tap(main, main.findViewById(R.id.btn_rate_upload));
        // Choosing the screenshot starts an ACTION_GET_CONTENT request, which the test answers
        // itself.
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        // An android.resource URI names a drawable by package and resource id, so the app reads a
        // real image without any file on storage.
        shadowOf(main).receiveResult(asked, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("android.resource://" + app().getPackageName() + "/" + R.drawable.ic_bell)));
        main.findViewById(R.id.btn_rate_submit).performClick(); // below the screenshot
        // The third rating step showing is taken as the sign that the submit finished.
        waitFor(() -> main.findViewById(R.id.ll_rate_step_3).isShown());
        assertTrue(main.findViewById(R.id.ll_rate_step_3).isShown());
        // A fresh account page reads the plan again from the server.
        MainActivity again = accountPage();
        TextView dueNow = again.findViewById(R.id.tv_payment_due);
        TextView thanks = again.findViewById(R.id.tv_head_msg);
        // the new page's due date and banner are set together once the plan is read back
        waitFor(() -> !before.contentEquals(dueNow.getText()) && thanks.length() > 0);
        // The old due date is the failure message, so an unchanged plan shows its value.
        assertTrue(before, !before.contentEquals(dueNow.getText()));
        assertEquals("Thanks for your review: your plan runs one month longer.", thanks.getText().toString());
    }

    @Test
    public void signOutBacksUpWipesAndGoesBackToSetup() throws Exception {
        // a device's shared storage, where the backup is written
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = accountPage("bo@fleet.example");
        // A trip of start odometer 10 and end odometer 25, as the final check confirms.
        savedTrip("Van", 10, 25);

        // Switch account is the sign-out path; it asks for confirmation first.
        main.findViewById(R.id.tv_switch_account).performClick();
        String ask = main.getString(R.string.setup_sing_out_account_body);
        // The question text comes from the app's own string resource, so the check follows that
        // resource.
        assertTrue(dialogShows(ask));
        pressOk(ask);
        Intent[] setup = {null};
        // The assignment inside the condition keeps the SetupActivity2 intent as soon as it is
        // started.
        waitFor(() -> (setup[0] = startedActivity(SetupActivity2.class)) != null);
        assertNotNull(setup[0]);
        // After the wipe no email is stored and no trip is left locally.
        assertEquals(null, Preferences.getUserEmail());
        assertTrue(ActiveRecordBase.query(app(), Trip.class).isEmpty());

        // the trip was synced before the wipe
        login("bo@fleet.example", "secret1");
        Sync.sync(app());
        // The trip is pulled down again after the new login; 25 - 10 = 15 holds only if it kept
        // its end odometer of 25.
        assertEquals(15, ActiveRecordBase.query(app(), Trip.class).get(0).endOdometer - 10);
    }

    /** Switch account on the account page, then Continue: the sign-out syncs, backs up, wipes and opens the set-up screen. */
    private static void switchAccount() throws Exception {
        // The same sign-out as above, with the button reached by a tap instead of performClick.
        MainActivity main = accountPage();
        MoreMenuTest.tap(main, main.findViewById(R.id.tv_switch_account));
        // Accepting the confirmation starts the sign-out.
        pressOk(main.getString(R.string.setup_sing_out_account_body));
        Intent[] setup = {null};
        waitFor(() -> (setup[0] = startedActivity(SetupActivity2.class)) != null);
        assertNotNull(setup[0]);
    }

    /** The load numbers of every list of the Dispatch page, opened by its bottom button, sorted. */
    private static List<String> dispatchLists() {
        // The page is opened again on each call, so the lists are those of the account signed in
        // at that moment.
        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.Dispatch);
        DispatchFragment dispatch = (DispatchFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        List<String> numbers = new ArrayList<>();
        for (Load l : dispatch.getUpcomingLoads()) numbers.add(l.getLoadNumber());
        for (Load l : dispatch.getCurrentLoads()) numbers.add(l.getLoadNumber());
        for (Load l : dispatch.getPastLoads()) numbers.add(l.getLoadNumber());
        // Sorting makes the comparison ignore both the order and which of the three lists a load
        // sits in.
        Collections.sort(numbers);
        return numbers;
    }

    @Test
    public void afterSwitchAccountDispatchListsOnlyTheNextAccountsLoads() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Both accounts here sign in with showLoad set for their organization.
        TeamSession.signIn("wren@haul.example", Collections.singletonMap("showLoad", true));
        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.Dispatch);
        DispatchJobsTest.addLoad(main, "WREN-101");
        main.findViewById(R.id.img_menu_icon).performClick();
        DispatchJobsTest.addLoad(main, "WREN-102");
        // Both loads of the first account, in sorted order.
        assertEquals(Arrays.asList("WREN-101", "WREN-102"), dispatchLists());

        // After this sign-out and a new sign-in, none of the first account's loads may show.
        switchAccount();
        TeamSession.signIn("otto@mill.example", Collections.singletonMap("showLoad", true));
        assertEquals(Collections.emptyList(), dispatchLists());
        // Adds a load that belongs to the second account only.
        DispatchJobsTest.addLoad(TeamSession.openBottomPage(MainBottomBtnEnum.Dispatch), "OTTO-1");
        assertEquals(Collections.singletonList("OTTO-1"), dispatchLists());

        // the first account, back, gets its loads from the server
        switchAccount();
        // Logging in again and syncing must bring back exactly the first account's two loads, none
        // of the second's.
        TeamSession.login("wren@haul.example");
        Sync.sync(app());
        assertEquals(Arrays.asList("WREN-101", "WREN-102"), dispatchLists());
    }

    @Test
    public void scannedQrCodeSignsInTheWebDashboard() throws Exception {
        MainActivity main = accountPage("cy@fleet.example");
        main.findViewById(R.id.cl_scan_qr).performClick();
        // The scanner is started for a result; it is built from that same intent so its result can
        // be handed back.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        ScanQRCodeActivity scanner = Robolectric.buildActivity(ScanQRCodeActivity.class, scan.intent).setup().get();
        // the code the web dashboard shows, as the scanner view decodes it
        scanner.onScanQRCodeSuccess(Sync.getServerUrl(app(), "/security/webQRLogin") + "?uuid=web-42");
        assertTrue(scanner.isFinishing());
        // Robolectric does not carry results between activities by itself, so the scanner's code
        // and intent are delivered to the account page here.
        shadowOf(main).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        String allow = main.getString(R.string.scan_qr_code_web_login_body);
        // The page asks before it signs the web session in.
        assertTrue(dialogShows(allow));
        pressOk(allow);
        String signedIn = main.getString(R.string.scan_qr_code_web_login_succeeded);
        // Polled because the sign-in request answers asynchronously; success shows as a toast.
        waitFor(() -> signedIn.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(signedIn, ShadowToast.getTextOfLatestToast());
    }
}
