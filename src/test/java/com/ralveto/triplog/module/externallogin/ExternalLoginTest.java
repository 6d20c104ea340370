/*
 * Signs in a user whose e-mail domain leads to a client's web page, from the setup screen through
 * ExternalLoginActivity and back. The account is registered on the class's server first, then the
 * stored e-mail is cleared so SetupActivity starts signed out. The login tap only records an
 * intent for a result, so the test builds ExternalLoginActivity from that intent by hand. It then
 * feeds the page's WebViewClient a navigation that carries the e-mail, which finishes setup with a
 * success result and stores the e-mail.
 */
package com.ralveto.triplog.module.externallogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.triplog.module.setup.SetupActivity;
import com.ralveto.triplog.module.setup2.AccountRun;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A client's user signs in on the client's web page, which the login page opens for the email's domain. */
@RunWith(RobolectricTestRunner.class)
public class ExternalLoginTest {
    /**
     * One server for every test in the class, started before the first and stopped after the last.
     */
    @ClassRule
    public static final ExternalResource server = AccountRun.stubServer();
    private final Application app = AccountRun.app();

    @Test
    public void theClientsWebPageSignsTheUserInAndSyncs() throws Exception {
        String email = "ann@humana.example";
        AccountRun.register(email, "secret1");
        CommonPreferences.setUserEmail(app, null);
        // Grants every permission that the package's manifest requests, read from its PackageInfo,
        // before the setup screen is built.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        ((TextView) setup.findViewById(R.id.txt_setup_email)).setText(email);
        MoreMenuTest.tap(setup, setup.findViewById(R.id.btn_setup_login));
        // Robolectric does not start the next screen itself; the intent is read back from the
        // setup screen's shadow.
        Intent started = shadowOf(setup).getNextStartedActivityForResult().intent;
        assertEquals(ExternalLoginActivity.class.getName(), started.getComponent().getClassName());

        ExternalLoginActivity login = Robolectric.buildActivity(ExternalLoginActivity.class, started).setup().get();
        WebView page = login.findViewById(R.id.wv_setup_autologin);
        String url = shadowOf(page).getLastLoadedUrl();
        // The page's path is the e-mail's domain without its suffix, followed by the os parameter.
        assertTrue(url, url.endsWith("/humana?os=Android"));
        // the page, done, goes on to a page of the same server that carries the email
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url + "&email=" + email);
        // The waiting text is checked before the dialog's OK is pressed and the screen finishes.
        assertEquals("Please wait ...", ((TextView) login.findViewById(R.id.tv_autologin_info)).getText().toString());
        assertTrue(AccountRun.dialogShows("Setup Complete"));
        AccountRun.pressOk("Setup Complete");
        // Runs the work queued by the OK press, so the result code is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ExternalLoginActivity.EXTERNAL_LOGIN_RESULT_SUCCESS, shadowOf(login).getResultCode());
        assertEquals(email, CommonPreferences.getUserEmail());
    }
}
