/*
 * Checks the app's start and the email log-in under Robolectric, with a server rule from
 * TeamSession that the whole class shares. launch() resolves the package's launcher intent and
 * builds whichever activity it names. Each test starts with the stored email cleared. Navigation
 * is followed by draining Robolectric's queue of started activities until the wanted class turns
 * up. Asynchronous outcomes are awaited by waitFor, which repeatedly idles the main looper for at
 * most 60 seconds. Dialog content is compared as the list of visible texts in the latest showing
 * dialog.
 */
package com.ralveto.triplog.module.setup2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.VelApplication;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.appshared.web.Api;
import com.ralveto.triplog.util.SetupUtils;
import com.ralveto.web.RegisterRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import com.ralveto.triplog.module.dispatch.TeamSession;

/**
 * The app's start (VelApplication from the manifest, the launcher through its launcher intent)
 * and the email log-in, against the stand-in web service.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
    /**
     * Started once for the class and stopped after its last test.
     */
    @ClassRule
    public static final ExternalResource SERVER = TeamSession.server();

    @Before
    public void signedOut() {
        // Signed out before every test. storedEmailGoesOnToMain then sets its own email.
        Preferences.setUserEmail(app(), null);
    }

    /**
     * Robolectric's application object, built from the manifest's application class, as the first
     * test asserts.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity that the manifest's launcher intent resolves to. */
    @SuppressWarnings("unchecked")
    private static Activity launch() throws Exception {
        // Null would mean the package declares no MAIN/LAUNCHER activity, which the next line
        // rejects.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull(launcher);
        // Loads the launcher activity's class by name. The cast is unchecked, hence the
        // suppression on the method.
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, launcher).setup();
        return controller.get();
    }

    /**
     * Polls the condition every 20 ms, idling the main looper each time, for up to 60000 ms. The
     * sleep gives work on other threads time to post back. A timeout does not fail the test, so
     * callers assert afterwards. The final idle runs whatever the last step posted, even when the
     * condition was met at once.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Consumes started intents until one names the given class. Intents before it are thrown away,
     * and intents with no component are skipped. If none match, the queue ends up empty and null
     * is returned, so a later call cannot see intents that were already consumed.
     */
    private static Intent startedActivity(Class<?> c) {
        Intent i;
        while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && c.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /**
     * Depth-first collection of the text of every shown TextView, Buttons included since they
     * extend TextView. isShown() also needs every ancestor to be visible.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Empty when there is no dialog or the latest one has been dismissed. Only the latest dialog
     * is searched.
     */
    private static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) texts(d.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Creates the account through Api without any UI, encoding the password from the email and
     * password pair.
     */
    private static void register(String email, String password) throws Exception {
        RegisterRequest r = new RegisterRequest();
        r.setEmail(email);
        r.setPassword(SetupUtils.INSTANCE.encodedPassword(email, password));
        Api.register(app(), r);
    }

    @Test
    public void launcherShowsRegisterAndLogIn() throws Exception {
        assertTrue(app() instanceof VelApplication);
        Activity a = launch();
        // With no stored email, the launcher page is SetupActivity2 and shows both buttons.
        assertTrue(a instanceof SetupActivity2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rtv_register).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rtv_login).getVisibility());
        // a new user's fields say what goes in them, on the log-in page and the sign-up's first step
        MoreMenuTest.tap(a, a.findViewById(R.id.rtv_login));
        Intent toLogin = startedActivity(LoginActivity2.class);
        assertNotNull(toLogin);
        assertFieldHints(Robolectric.buildActivity(LoginActivity2.class, toLogin).setup().get());
        MoreMenuTest.tap(a, a.findViewById(R.id.rtv_register));
        assertFieldHints(Robolectric.buildActivity(RegisterActivity2.class, startedActivity(RegisterActivity2.class)).setup().get());
    }

    /** The page's e-mail and password fields say what goes in them. */
    private static void assertFieldHints(Activity page) {
        // getHint() returns a CharSequence. String.valueOf turns a missing hint into "null", which
        // fails the comparison.
        assertEquals("Email", String.valueOf(((TextView) page.findViewById(R.id.et_email)).getHint()));
        assertEquals("Password", String.valueOf(((TextView) page.findViewById(R.id.et_pwd)).getHint()));
    }

    @Test
    public void storedEmailGoesOnToMain() throws Exception {
        // SetupActivity2 reads the stored email as the sign of a signed-in user
        Preferences.setUserEmail(app(), "driver@fleet.example");
        // With an email stored, the launcher page is expected to start MainActivity straight away.
        launch();
        assertNotNull(startedActivity(MainActivity.class));
    }

    @Test
    public void rightPasswordLandsOnMainAndWrongOneIsRefused() throws Exception {
        register("ann@fleet.example", "secret1");
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        TextView email = login.findViewById(R.id.et_email);
        TextView pwd = login.findViewById(R.id.et_pwd);

        email.setText("ann@fleet.example");
        pwd.setText("wrong1");
        login.clickLogin();
        String refused = login.getString(R.string.acc_fragment_check_login_fail_title);
        // The assertion repeats the wait's condition because waitFor returns silently on timeout.
        waitFor(() -> dialogTexts().contains(refused));
        assertTrue(dialogTexts().contains(refused));
        // A refused password must leave nobody signed in.
        assertEquals(null, Preferences.getUserEmail());

        pwd.setText("secret1");
        login.clickLogin();
        // The && operator checks the email first, so the started-activity queue is not drained
        // until the email is set.
        waitFor(() -> Preferences.getUserEmail() != null && startedActivity(MainActivity.class) != null);
        assertEquals("ann@fleet.example", Preferences.getUserEmail());
    }

    @Test
    public void emptyEmailIsRefused() {
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        ((TextView) login.findViewById(R.id.et_pwd)).setText("secret1");
        login.clickLogin();
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal is expected after a single idle of the main looper, without waiting on the
        // server.
        assertTrue(dialogTexts().contains(login.getString(R.string.validate_input_email_address_correct)));
    }
}
