/*
 * Drives LoginActivity2's other sign-in routes, and the forgot-password page of the older
 * SetupActivity, under Robolectric. Accounts are created through AccountRun helpers against a
 * server rule that the whole class shares. Because of the @Before method, each test starts with no
 * stored user email. A test builds a page, clicks a view on it, takes the intent that click
 * started and builds the next page from that intent. Results that arrive asynchronously are
 * awaited by polling a condition with waitFor, and the outcome is read back from dialogs, sent
 * mail, toasts and the stored email.
 */
package com.ralveto.triplog.module.setup2;

import static com.ralveto.triplog.module.setup2.AccountRun.app;
import static com.ralveto.triplog.module.setup2.AccountRun.dialogSays;
import static com.ralveto.triplog.module.setup2.AccountRun.dialogShows;
import static com.ralveto.triplog.module.setup2.AccountRun.lastMessageTo;
import static com.ralveto.triplog.module.setup2.AccountRun.login;
import static com.ralveto.triplog.module.setup2.AccountRun.pressOk;
import static com.ralveto.triplog.module.setup2.AccountRun.register;
import static com.ralveto.triplog.module.setup2.AccountRun.startedActivity;
import static com.ralveto.triplog.module.setup2.AccountRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.web.Api;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.setup.SetupActivity;
import com.ralveto.triplog.module.setup2.AccountRun;
import com.ralveto.triplog.util.SetupUtils;
import com.ralveto.triplog.views.EditTextWithHint;
import com.ralveto.web.RegisterRequest;

import kotlin.Pair;
import kotlin.Unit;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The other ways in from LoginActivity2, against the stand-in web service: forgot password, the
 * SSO page, the phone (SMS) login, and the Google and Facebook buttons, whose stand-ins sign
 * nobody in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPagesTest {
    /**
     * As a class rule, the server is started once before the first test of the class and stopped
     * after the last one.
     */
    @ClassRule
    public static final ExternalResource SERVER = AccountRun.stubServer();

    @Before
    public void signedOut() {
        // Clearing the stored email signs the user out, so every page opens as it would for a new
        // user. The Google and Facebook test's final null check depends on this.
        Preferences.setUserEmail(app(), null);
    }

    /**
     * setup() takes a new LoginActivity2 through create, start and resume, so each call returns a
     * separate, fully shown page.
     */
    private static LoginActivity2 loginPage() {
        return Robolectric.buildActivity(LoginActivity2.class).setup().get();
    }

    /**
     * Clicks the given view on the current page, takes the intent that the click started for the
     * target class, and builds that page from the same intent so its extras carry over. The
     * assertion fails the test when the click opened no such page.
     */
    private static <T extends Activity> T open(Activity from, int button, Class<T> page) {
        from.findViewById(button).performClick();
        Intent i = startedActivity(page);
        assertNotNull(i);
        return Robolectric.buildActivity(page, i).setup().get();
    }

    @Test
    public void forgotPasswordMailsALoginLink() throws Exception {
        register("kim@fleet.example", "secret1");
        ForgotPasswordActivity2 a = open(loginPage(), R.id.tv_forgot_pwd, ForgotPasswordActivity2.class);
        ((TextView) a.findViewById(R.id.et_email)).setText("kim@fleet.example");
        // The send button. The expected outcome is a dialog naming the address and a mail to that
        // address.
        a.findViewById(R.id.rtv_forgot).performClick();
        assertTrue(dialogSays("A login link has been sent to kim@fleet.example"));
        // The reset link in the mail carries the address as its email query parameter.
        assertTrue(lastMessageTo("kim@fleet.example").contains("/web/security/resetPassword?email=kim@fleet.example"));
    }

    /** The old setup flow's forgot-password page: its button is enabled again, and shows so, once the answer is in. */
    @Test
    public void oldSetupForgotPasswordEnablesNextAgainOnTheAnswer() throws Exception {
        register("max@fleet.example", "secret1");
        // Forgot password as reached from the old setup flow rather than from LoginActivity2.
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        setup.findViewById(R.id.btn_setup_forgot_password).performClick();
        // Runs what the click posted to the main looper, so the forgot-password form is in place
        // before its email field is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditTextWithHint) setup.findViewById(R.id.etwh_setup_forgot_password_email)).setText("max@fleet.example");
        Button next = setup.findViewById(R.id.btn_setup_forgot_password_next_step);
        // The colour is read while the button is still enabled, before the click. It is the value
        // the button has to return to once the answer is in.
        int enabledColor = next.getCurrentTextColor();
        next.performClick();
        assertTrue(dialogSays("A login link has been sent to max@fleet.example"));
        // Polls until the button is both enabled and back to its enabled colour. The assertion
        // that follows makes the colour a check of its own, not only a wait condition.
        waitFor(() -> next.isEnabled() && next.getCurrentTextColor() == enabledColor);
        assertEquals(enabledColor, next.getCurrentTextColor());
    }

    @Test
    public void ssoEmailOpensTheOrganizationsSsoPage() throws Exception {
        register("lee@sso.example", "secret1");
        login("lee@sso.example", "secret1");
        // The lambda can only capture effectively final locals, so the callback writes its result
        // into a one-element array.
        boolean[] saved = {false};
        // Marks the signed-in user's organization as requiring SSO. The Kotlin callback type has
        // to return Unit.INSTANCE.
        SetupUtils.INSTANCE.updateOrganizationInfo(app(), new Pair[]{new Pair<>("requiresSSO", true)},
                (ok, msg) -> { saved[0] = ok; return Unit.INSTANCE; });
        waitFor(() -> saved[0]);
        // Signs out again after the setup login, so the login page that follows sees a stranger
        // typing an SSO email.
        Preferences.setUserEmail(app(), null);

        LoginActivity2 page = loginPage();
        TextView email = page.findViewById(R.id.et_email);
        email.setText("lee@sso.example");
        // setText alone does not reach the page's check. Calling the focus listener with hasFocus
        // false acts as leaving the field, and the page is expected to answer by starting
        // SSOLogin2Activity.
        email.getOnFocusChangeListener().onFocusChange(email, false); // the user leaves the field
        Intent[] sso = {null};
        // The assignment inside the condition keeps the intent that was found, so the extras can
        // be read after the wait.
        waitFor(() -> (sso[0] = startedActivity(SSOLogin2Activity.class)) != null);
        assertEquals("lee@sso.example", sso[0].getStringExtra(Intent.EXTRA_EMAIL));
        SSOLogin2Activity a = Robolectric.buildActivity(SSOLogin2Activity.class, sso[0]).setup().get();
        WebView web = a.findViewById(R.id.web_autologin);
        // The web view loads the organization's SSO path with the email's local part ("lee") and
        // carries os=Android and the full email as query parameters.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/sso/login/lee?os=Android&email=lee@sso.example"));
    }

    @Test
    public void smsCodeLogsInToMain() throws Exception {
        // Registers the account directly through Api with a phone number, so that an SMS login to
        // that number can find it. The password is encoded from the email and password pair.
        RegisterRequest r = new RegisterRequest();
        r.setEmail("pat@fleet.example");
        r.setPassword(SetupUtils.INSTANCE.encodedPassword("pat@fleet.example", "secret1"));
        r.setPhone("5550100");
        Api.register(app(), r);
        Preferences.setUserEmail(app(), null);

        PhoneSetup2Activity a = AccountRun.logInBySmsCode("5550100");
        // SMS login shows this dialog first. Only after OK is pressed is the email stored and
        // MainActivity started.
        assertTrue(dialogShows(a.getString(R.string.setup_login_all_body)));
        pressOk(a.getString(R.string.setup_login_all_body));
        assertEquals("pat@fleet.example", Preferences.getUserEmail());
        assertNotNull(startedActivity(MainActivity.class));
    }

    @Test
    public void googleAndFacebookSignNobodyIn() {
        // Runs the same steps for each button, each time on a fresh login page.
        for (int button : new int[]{R.id.ll_google_login, R.id.ll_facebook_login}) {
            LoginActivity2 page = loginPage();
            page.findViewById(button).performClick();
            // The click starts a sign-in activity for a result. That request is answered with
            // RESULT_OK and an empty intent, which holds no account, so the page shows the
            // cancelled toast (formatted with "login") and stores no email.
            Intent signIn = shadowOf(page).getNextStartedActivityForResult().intent;
            shadowOf(page).receiveResult(signIn, Activity.RESULT_OK, new Intent());
            assertEquals(page.getString(R.string.share_authentication_canceled, "login"), ShadowToast.getTextOfLatestToast());
            assertEquals(null, Preferences.getUserEmail());
        }
    }
}
