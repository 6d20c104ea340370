/*
 * Checks how LoginActivity2 handles two account states that the stub web service reports. One stub
 * server, seeded from a temporary state file, serves the whole class. Each test first clears the
 * stored email, then types the credentials and clicks login, and then waits on dialogs and started
 * activities through the AccountRun helpers.
 */
package com.ralveto.triplog.module.setup2;

import static com.ralveto.triplog.module.setup2.AccountRun.app;
import static com.ralveto.triplog.module.setup2.AccountRun.dialogShows;
import static com.ralveto.triplog.module.setup2.AccountRun.pressOk;
import static com.ralveto.triplog.module.setup2.AccountRun.startedActivity;
import static com.ralveto.triplog.module.setup2.AccountRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.web.AbstractSyncResponse.SyncStatus;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.SetupUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Logins that the web service answers with a disabled or suspended account, through LoginActivity2:
 * a disabled one is refused, a suspended one (a paid plan whose period ran out unpaid) gets in but
 * may not sync. The stand-in starts from a state folder that holds the two accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginBranchesTest {
    /**
     * The state file is written before the server starts, because the server reads its accounts
     * from this folder.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        File folder = Files.createTempDirectory("stubstate").toFile();
        // Account 1 carries a DISABLED status. Account 2 has a BUSINESS plan, a next bill date and
        // one bill entry, and nextId 3 follows both ids.
        String accounts = account(1, "dan@fleet.example", "\"status\":\"DISABLED\"") + ","
                + account(2, "sue@fleet.example", "\"plan\":\"BUSINESS\",\"nextBillDate\":1600000000000,\"bills\":[{\"transactionId\":\"gp-1\"}]");
        Files.write(new File(folder, "state.json").toPath(),
                ("{\"nextId\":3,\"accounts\":{" + accounts + "}}").getBytes(StandardCharsets.UTF_8));
        StubServer.start(443, folder);
    }

    /**
     * Builds one JSON entry keyed by the email, with the password "secret1" encoded the way the
     * app encodes it, and any extra fields appended after it. The more argument must be valid JSON
     * members without a trailing comma.
     */
    private static String account(long id, String email, String more) {
        return "\"" + email + "\":{\"id\":" + id + ",\"email\":\"" + email + "\",\"password\":\""
                + SetupUtils.INSTANCE.encodedPassword(email, "secret1") + "\"," + more + "}";
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Clearing the stored email means each test starts signed out, so a successful login is
     * visible as a new stored email.
     */
    @Before
    public void signedOut() {
        Preferences.setUserEmail(app(), null);
    }

    /**
     * Fills in the fields and calls clickLogin directly, returning without waiting; the callers
     * wait through dialogShows.
     */
    private static LoginActivity2 logIn(String email) {
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        ((TextView) login.findViewById(R.id.et_email)).setText(email);
        ((TextView) login.findViewById(R.id.et_pwd)).setText("secret1");
        login.clickLogin();
        return login;
    }

    @Test
    public void disabledAccountIsRefused() throws Exception {
        LoginActivity2 login = logIn("dan@fleet.example");
        assertTrue(dialogShows(login.getString(R.string.acc_fragment_check_login_fail_title)));
        // The refusal dialog shows and no email is stored, so the login did not go through.
        assertEquals(null, Preferences.getUserEmail());
    }

    @Test
    public void suspendedAccountGetsInButMayNotSync() throws Exception {
        LoginActivity2 login = logIn("sue@fleet.example");
        // The expected dialog text comes from SyncStatus.getMessage, so it matches whatever string
        // the app shows for SUSPENDED.
        String suspended = SyncStatus.getMessage(SyncStatus.SUSPENDED, login);
        assertTrue(dialogShows(suspended));
        pressOk(suspended); // go on with the free features
        Intent[] main = {null};
        // startedActivity skips any other screens that were started, and the one-slot array
        // carries the match out of the lambda.
        waitFor(() -> (main[0] = startedActivity(MainActivity.class)) != null);
        assertNotNull(main[0]);
        assertEquals("sue@fleet.example", Preferences.getUserEmail());
        // A sync for the signed-in suspended account reports SUSPENDED back from Sync.sync.
        assertEquals(SyncStatus.SUSPENDED, Sync.sync(app()));
    }
}
