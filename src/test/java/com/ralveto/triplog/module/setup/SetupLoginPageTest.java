/*
 * Runs the old setup activity under Robolectric. One test checks that the Google login row's
 * height is derived from the shared login view after layout. The other test starts the stub server
 * from a prepared state file, types a forty-character password and follows the login until
 * MainActivity is started.
 */
package com.ralveto.triplog.module.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.setup2.AccountRun;
import com.ralveto.triplog.util.SetupUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The old setup flow's login page: its Google and Facebook rows take their size from the view once it is laid out. */
@RunWith(RobolectricTestRunner.class)
public class SetupLoginPageTest {
    @Test
    public void shareLoginRowsAreSizedFromTheLaidOutView() {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        // Idling the main looper lets layout and any posted sizing run before the heights are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        View share = setup.findViewById(R.id.mslv_share_login);
        View google = setup.findViewById(R.id.ll_google_login);
        // The row height is 0.42 of the share view's height, truncated by the int cast; a 100 px
        // view gives 42 px both in the layout params and in the measured height.
        assertEquals((int) (0.42f * share.getHeight()), google.getLayoutParams().height);
        assertEquals((int) (0.42f * share.getHeight()), google.getHeight());
        assertEquals("Login in with Google", ((TextView) setup.findViewById(R.id.tv_google_login)).getText().toString());
    }

    /** A typed password of 40 characters is hashed like any other, so its owner logs in. */
    @Test
    public void fortyCharacterPasswordLogsIn() throws Exception {
        // "abcdefghij" repeated four times gives the 40-character password.
        String email = "max@fleet.example", password = "abcdefghij".repeat(4);
        File folder = Files.createTempDirectory("stubstate").toFile();
        // The account is stored with the password already encoded from this email and password,
        // the same form the app sends, and nextId 2 follows the single id 1.
        Files.write(new File(folder, "state.json").toPath(), ("{\"nextId\":2,\"accounts\":{\"" + email + "\":{\"id\":1,\"email\":\""
                + email + "\",\"password\":\"" + SetupUtils.INSTANCE.encodedPassword(email, password) + "\"}}}").getBytes(StandardCharsets.UTF_8));
        // The server is stopped in finally, so port 443 is freed even when an assertion fails.
        StubServer.start(443, folder);
        try {
            shadowOf(AccountRun.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
            ((TextView) setup.findViewById(R.id.txt_setup_email)).setText(email);
            ((TextView) setup.findViewById(R.id.txt_setup_password)).setText(password);
            setup.findViewById(R.id.btn_setup_login).performClick();
            // A one-slot array lets the lambda hand back the intent it found, since a lambda can
            // only capture effectively final locals.
            Intent[] main = {null};
            AccountRun.waitFor(() -> (main[0] = AccountRun.startedActivity(MainActivity.class)) != null);
            assertNotNull(main[0]);
            // What is stored is the encoded form, not the typed text.
            assertEquals(SetupUtils.INSTANCE.encodedPassword(email, password), CommonPreferences.getWebPassword());
        } finally {
            StubServer.stop();
        }
    }
}
