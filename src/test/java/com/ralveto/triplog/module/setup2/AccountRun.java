package com.ralveto.triplog.module.setup2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralveto.appshared.web.Api;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.SetupUtils;
import com.ralveto.web.LoginResponse;
import com.ralveto.web.RegisterRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** What the account, purchase and notification tests share: waiting on the main looper, started screens, dialogs, accounts. */
public final class AccountRun {
    private AccountRun() {
    }

    /** The stand-in web service for a test class: started before its tests, stopped after. */
    public static ExternalResource stubServer() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                StubServer.start(443);
            }

            @Override
            protected void after() {
                StubServer.stop();
            }
        };
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until done holds (background requests answer meanwhile), 30 s at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started activity of the class, skipping others. */
    public static Intent startedActivity(Class<?> c) {
        Intent i;
        while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && c.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    public static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The visible texts of the dialogs that show. */
    public static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) texts(d.getWindow().getDecorView(), out);
        }
        return out;
    }

    /** Waits until a showing dialog has a text that holds the part, and says whether one did. */
    public static boolean dialogSays(String part) throws InterruptedException {
        waitFor(() -> dialogTexts().stream().anyMatch(t -> t.contains(part)));
        return dialogTexts().stream().anyMatch(t -> t.contains(part));
    }

    /** Waits until a showing dialog has the text, and says whether one does. */
    public static boolean dialogShows(String text) throws InterruptedException {
        waitFor(() -> dialogTexts().contains(text));
        return dialogTexts().contains(text);
    }

    /** Presses OK on the showing dialog that has the text. */
    public static void pressOk(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            List<String> texts = new ArrayList<>();
            if (d.isShowing()) texts(d.getWindow().getDecorView(), texts);
            if (texts.contains(text)) {
                View ok = d.getWindow().getDecorView().findViewById(com.brinedex.triplog.R.id.rtv_ok);
                if (ok == null) ok = ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE);
                ok.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /** The last mail or text message the stand-in server sent to the address. */
    public static String lastMessageTo(String to) {
        String found = null;
        for (com.google.gson.JsonElement m : com.google.gson.JsonParser.parseString(stubserver.StubServer.kept()).getAsJsonObject().getAsJsonArray("mails")) {
            if (to.equals(m.getAsJsonObject().get("toAddress").getAsString())) found = m.getAsJsonObject().get("content").getAsString();
        }
        return found;
    }

    /**
     * From the login page's phone button: the number (area code 1), the code the stand-in texts to
     * it, Next, and OK on the auto-login notice; hands back the phone page.
     */
    public static PhoneSetup2Activity logInBySmsCode(String number) throws InterruptedException {
        LoginActivity2 login = org.robolectric.Robolectric.buildActivity(LoginActivity2.class).setup().get();
        login.findViewById(com.brinedex.triplog.R.id.rtv_login_phone).performClick();
        Intent started = startedActivity(PhoneSetup2Activity.class);
        org.junit.Assert.assertNotNull(started);
        PhoneSetup2Activity a = org.robolectric.Robolectric.buildActivity(PhoneSetup2Activity.class, started).setup().get();
        ((TextView) a.findViewById(com.brinedex.triplog.R.id.et_phone_area_code)).setText("1");
        ((TextView) a.findViewById(com.brinedex.triplog.R.id.et_phone_number)).setText(number);
        // a code texted to this number before is not the one that this tap sends
        String before = lastMessageTo("+1" + number);
        a.findViewById(com.brinedex.triplog.R.id.tv_phone_send_code).performClick();
        waitFor(() -> lastMessageTo("+1" + number) != null && !lastMessageTo("+1" + number).equals(before));
        ((TextView) a.findViewById(com.brinedex.triplog.R.id.et_phone_code)).setText(lastMessageTo("+1" + number));
        a.findViewById(com.brinedex.triplog.R.id.tv_phone_next).performClick();
        org.junit.Assert.assertTrue(dialogShows(a.getString(com.brinedex.triplog.R.string.phone_setup_auto_login_body)));
        pressOk(a.getString(com.brinedex.triplog.R.string.phone_setup_auto_login_body));
        return a;
    }

    public static void register(String email, String password) throws Exception {
        RegisterRequest r = new RegisterRequest();
        r.setEmail(email);
        r.setPassword(SetupUtils.INSTANCE.encodedPassword(email, password));
        Api.register(app(), r);
    }

    /** Saves a trip of a new vehicle locally, unsynced, as the trip screens leave it. */
    public static Trip savedTrip(String model, int startOdometer, int endOdometer) {
        Vehicle v = new Vehicle(app());
        v.model = model;
        v.saveWithoutSync();
        Trip t = new Trip(app());
        t.vehicle = v;
        t.date = new Date(1700000000000L);
        t.startOdometer = startOdometer;
        t.endOdometer = endOdometer;
        t.saveWithoutSync();
        return t;
    }

    /** Registers and logs in the account, then opens MainActivity's account page. */
    public static MainActivity accountPage(String email) throws Exception {
        register(email, "secret1");
        login(email, "secret1");
        return accountPage();
    }

    /** Opens MainActivity's account page for the signed-in user. */
    public static MainActivity accountPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.gotoPage(MainActivity.Page.Account);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Logs in through the app's SetupUtils.login, as LoginActivity2 does. */
    public static LoginResponse login(String email, String password) throws Exception {
        Preferences.ClientCompanyConfig.getConfigRunBackground(app(), email);
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> {
            try {
                return SetupUtils.INSTANCE.login(app(), email, password, c);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
