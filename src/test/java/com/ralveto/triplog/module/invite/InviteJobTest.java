package com.ralveto.triplog.module.invite;

import static com.ralveto.triplog.module.report.UiSteps.grantAppPermissions;
import static com.ralveto.triplog.module.report.UiSteps.idle;
import static com.ralveto.triplog.module.report.UiSteps.tap;
import static com.ralveto.triplog.module.report.UiSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.widget.EditText;

import com.brinedex.triplog.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.report.ReportJobTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** Inviting an accountant from the drawer's page: the names and email typed reach the service as typed. */
@RunWith(RobolectricTestRunner.class)
public class InviteJobTest {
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

    private static JsonArray sentMails() {
        try {
            File f = new File(state, "state.json");
            if (!f.exists()) return new JsonArray();
            return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("mails");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void typedInviteReachesTheAccountant() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        grantAppPermissions();
        ReportJobTest.registerPaidAndLogin(app, "ivy@fleet.example");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.gotoPage(MainActivity.Page.InviteAccountant);
        idle();
        tap(main.findViewById(R.id.btn_invite_enter));
        ((EditText) main.findViewById(R.id.et_invite_first_name)).setText("Carl");
        ((EditText) main.findViewById(R.id.et_invite_last_name)).setText("Books & Co");
        ((EditText) main.findViewById(R.id.et_invite_email)).setText("carl@books.example");
        tap(main.findViewById(R.id.btn_invite_send));
        waitFor(() -> sentMails().size() > 0);
        JsonObject mail = sentMails().get(0).getAsJsonObject();
        assertEquals("carl@books.example", mail.get("toAddress").getAsString());
        assertTrue(mail.get("content").getAsString(), mail.get("content").getAsString().startsWith("Hello Carl Books & Co,"));
    }
}
