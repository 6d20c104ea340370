/*
 * Robolectric tests of the accountant invite page, which is opened from MainActivity's drawer. The
 * tests run on a fixed 360 by 640 dp xxhdpi screen, so widths and positions are laid out for real.
 * invitePage prepares a registered and paid account and then opens the page. Each test drives the
 * page from there: typing into the form and checking the mail that is sent, pressing back from a
 * form the start intent asked for, and denying the contacts permission. Mail reaching the
 * accountant is read back through AccountRun.
 */
package com.ralveto.triplog.module.invite;

import static com.ralveto.triplog.module.report.UiSteps.allowBatteryUse;
import static com.ralveto.triplog.module.report.UiSteps.grantAppPermissions;
import static com.ralveto.triplog.module.report.UiSteps.idle;
import static com.ralveto.triplog.module.report.UiSteps.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.brinedex.triplog.R;
import com.ralveto.Country;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.module.dispatch.TeamSession;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.triplog.module.report.ReportJobTest;
import com.ralveto.triplog.module.setup2.AccountRun;
import com.ralveto.triplog.module.trip.ViewFinder;
import com.ralveto.triplog.util.SetupUtils;
import com.ralveto.triplog.views.NumberFieldsTest;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Inviting an accountant from the drawer's page: the names and email typed reach the service as typed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class InviteJobTest {
    /**
     * One rule for the whole class, applied by JUnit before the first test and torn down after the
     * last.
     */
    @ClassRule
    public static final ExternalResource SERVER = TeamSession.server();

    @Test
    public void typedInviteReachesTheAccountant() throws Exception {
        MainActivity main = invitePage("ivy@fleet.example", new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The start page's enter button opens the form with the three fields and Send.
        MoreMenuTest.tap(main, main.findViewById(R.id.btn_invite_enter));
        // each field says what it takes and has the page's width, in reading order before Send
        EditText first = main.findViewById(R.id.et_invite_first_name), last = main.findViewById(R.id.et_invite_last_name), email = main.findViewById(R.id.et_invite_email);
        assertEquals("First name / Last name / Email", first.getHint() + " / " + last.getHint() + " / " + email.getHint());
        // Being wider than half its parent stands for taking the page's width; this needs the
        // screen size set on the class.
        assertTrue(first.getWidth() > ((View) first.getParent()).getWidth() / 2);
        // Each field's bottom may not pass the next field's top, and the email field's bottom may
        // not pass Send's top, which fixes the order from top to bottom.
        assertTrue(first.getBottom() <= last.getTop() && last.getBottom() <= email.getTop() && email.getBottom() <= main.findViewById(R.id.btn_invite_send).getTop());
        // each field takes the keys typed after a touch on it; without an email the form is refused
        NumberFieldsTest.retype(main, first, "Carl");
        // The ampersand is kept as typed: it must show unchanged in the field and later in the
        // mail's greeting.
        NumberFieldsTest.retype(main, last, "Books & Co");
        assertEquals("Carl / Books & Co", first.getText() + " / " + last.getText());
        // With only the names filled in, Send must show the check toast instead of sending.
        MoreMenuTest.tap(main, main.findViewById(R.id.btn_invite_send));
        assertEquals(main.getString(R.string.invite_accountant_check), ShadowToast.getTextOfLatestToast());
        NumberFieldsTest.retype(main, email, "carl@books.example");
        assertEquals("carl@books.example", email.getText().toString());
        MoreMenuTest.tap(main, main.findViewById(R.id.btn_invite_send));
        // The send completes later, so the test polls until a message to the typed address exists.
        waitFor(() -> AccountRun.lastMessageTo("carl@books.example") != null);
        String mail = AccountRun.lastMessageTo("carl@books.example");
        // The greeting joins the first and last name with a space after Hello, exactly as typed.
        assertTrue(mail, mail.startsWith("Hello Carl Books & Co,"));
    }

    /** Opened by a caller that asks for the form at once: back from the form stays on the start page. */
    @Test
    public void backFromTheFormAskedForAtOpenStaysOnTheStartPage() throws Exception {
        // The INVITE_ACCOUNTANT extra asks for the form at once, so invitePage may return with the
        // form already showing.
        MainActivity main = invitePage("max@fleet.example", new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(InviteAccountantFragment.INVITE_ACCOUNTANT, true));
        waitFor(() -> main.findViewById(R.id.et_invite_first_name) != null);
        // Back must drop only the form: afterwards the start page's enter button is found again
        // and the first-name field is gone.
        main.onBackPressed();
        idle();
        assertNotNull(main.findViewById(R.id.btn_invite_enter));
        assertNull(main.findViewById(R.id.et_invite_first_name));
    }

    /** Contacts denied for good: the tap asks once, and the denial is not met with another request. */
    @Test
    public void contactsDeniedForGoodAreAskedOnlyOnce() throws Exception {
        MainActivity main = invitePage("zoe@fleet.example", new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The permission is denied before the tap, so the app's check fails and it has to ask.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        MoreMenuTest.tap(main, main.findViewById(R.id.btn_invite_contacts));
        // Robolectric turns a runtime permission request into a started-for-result intent whose
        // REQUEST_PERMISSIONS_NAMES extra lists the permissions asked for.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        String[] asked = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, asked);
        // The reply mimics the system's answer: the same names, with a denied result for the
        // single permission.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        idle();
        // No second request may follow the denial, and the contacts button stays on the page.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertNotNull(main.findViewById(R.id.btn_invite_contacts));
    }

    /** Signed up as the app does (its vehicle and activities seeded), then paid; the invite page opened from the drawer. */
    private static MainActivity invitePage(String email, Intent start) throws Exception {
        // Everything the account needs is set before the activity is built: storage mounted,
        // permissions granted, battery use allowed, the user email, the registration seed for the
        // USA, and the paid log-in.
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        grantAppPermissions();
        allowBatteryUse();
        Preferences.setUserEmail(app, email);
        SetupUtils.INSTANCE.registerInit(app, Country.USA, 0);
        ReportJobTest.registerPaidAndLogin(app, email);
        Preferences.setShowDrawerMore(app, true);
        // The given start intent is passed to the activity, which lets a caller add extras such as
        // the one that asks for the form at once.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        idle();
        // The main icon opens the drawer, whose list is then searched for the row by its visible
        // text.
        MoreMenuTest.tap(main, main.findViewById(R.id.img_main_icon));
        MoreMenuTest.tap(main, ViewFinder.withText(main.findViewById(R.id.rv_drawer), "Invite Accountant"));
        // Either the start page's enter button or the form's first field ends the wait, since the
        // start intent decides which of the two opens first.
        waitFor(() -> main.findViewById(R.id.btn_invite_enter) != null || main.findViewById(R.id.et_invite_first_name) != null);
        return main;
    }
}
