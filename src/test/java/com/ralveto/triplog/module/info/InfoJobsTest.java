/*
 * Robolectric tests of the Info page of MainActivity, driven through the sign-in, dialog and
 * waiting helpers of SettingsJobsTest. One test signs in and taps the support row, then checks the
 * dialog text built from the server user id. It then checks that the help row starts nothing until
 * the account is marked a real customer. Another test adds the information settings fragment and
 * checks that the "did you know" preference shows the tips in array order. The third registers a
 * text-sending activity and checks that the share chooser targets it with the affiliate share
 * text.
 */
package com.ralveto.triplog.module.info;

import static com.ralveto.triplog.module.setting.SettingsJobsTest.app;
import static com.ralveto.triplog.module.setting.SettingsJobsTest.dialogTexts;
import static com.ralveto.triplog.module.setting.SettingsJobsTest.idle;
import static com.ralveto.triplog.module.setting.SettingsJobsTest.main;
import static com.ralveto.triplog.module.setting.SettingsJobsTest.signIn;
import static com.ralveto.triplog.module.setting.SettingsJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.Preference;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.setting.SettingsInformationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import com.ralveto.triplog.module.dispatch.TeamSession;

/** Help and info: the support reference from the log-in, the help links, the tips. */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {
    /**
     * One rule for the whole class: JUnit applies a ClassRule once before the first test and tears
     * it down after the last.
     */
    @ClassRule
    public static final ExternalResource SERVER = TeamSession.server();

    @Test
    public void supportCodeComesFromTheLogInAndLinksOpen() throws Exception {
        signIn("help@fleet.example");
        MainActivity main = main(MainActivity.Page.Info);
        main.findViewById(R.id.pn_info_support_code).performClick();
        // The expected text joins two strings: the reference made of S and the id padded to six
        // digits, then the raw id; an id of 42 gives "S000042" in the first part and 42 in the
        // second.
        long id = CommonPreferences.getServerUserId(app());
        String expected = app().getString(R.string.help_info_reference_code, String.format("S%06d", id))
                + app().getString(R.string.help_info_reference_code_id, id);
        // The dialog may show after queued work, so the test waits for it first; on failure the
        // assertion prints every dialog text it found.
        waitFor(() -> dialogTexts().contains(expected));
        assertTrue(dialogTexts().toString(), dialogTexts().contains(expected));

        // getNextStartedActivity removes each intent it returns, so draining the queue here leaves
        // only the intents started by the taps below.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the start opened before
        }
        // A new account is no real customer yet, and help links stay closed to it.
        main.findViewById(R.id.pn_info_help).performClick();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // Marking the account a real customer is what the next tap on the same row depends on to
        // open the help link.
        Preferences.setRealCustomer(app(), true);
        // More than a second passes between the two taps on the help row.
        Thread.sleep(1100);
        main.findViewById(R.id.pn_info_help).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("https://help.company.example/en/collections/1435277", opened.getDataString());
    }

    @Test
    public void tipsComeInTurn() {
        MainActivity main = main(MainActivity.Page.Info);
        SettingsInformationFragment info = new SettingsInformationFragment();
        // commitNow attaches the fragment at once, so its preferences can be looked up on the very
        // next line.
        main.getFragmentManager().beginTransaction().add(info, "info").commitNow();
        Preference didYouKnow = info.findPreference(app().getText(R.string.did_you_know));
        String[] tips = app().getResources().getStringArray(R.array.tips);
        // Each pass clicks the same preference and expects the next tip: the first click shows
        // tips[0], the second tips[1].
        for (int i = 0; i < 2; i++) {
            didYouKnow.getOnPreferenceClickListener().onPreferenceClick(didYouKnow);
            idle();
            assertEquals(tips[i], shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    /** Sharing offers the other apps that send text, each with the share text (the affiliate's when there is one). */
    @Test
    public void shareOffersTheAppsThatSendText() throws Exception {
        ComponentName mail = new ComponentName("com.mail.example", "com.mail.example.Compose");
        // The mail activity is added to the package manager with a SEND filter for text/plain, so
        // it is one app the share can offer.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(mail, send);
        CommonPreferences.setString(app(), "org.affiliate", "ANN7"); // as the log-in keeps it
        MainActivity main = main(MainActivity.Page.Info);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the start opened before
        }
        main.findViewById(R.id.pn_info_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT; it must name the registered
        // mail component and hold the affiliate share text filled with the stored affiliate code.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(mail, target.getComponent());
        assertEquals(app().getString(R.string.help_info_share_app_affiliate, "ANN7"), target.getStringExtra(Intent.EXTRA_TEXT));
    }
}
