/*
 * Drives the app from launch through login against a local stub server and prints the visible text
 * of each screen it reaches. start() wraps the run so the stub server is stopped even when a step
 * throws. The run builds the activity named by the launcher intent, may register the account, taps
 * login, fills LoginActivity2's fields and polls the main looper until an intent to MainActivity
 * appears or 60 s pass. Intents are taken from the shadow's started-activity queue, and screens
 * are printed by walking their view tree.
 */
package com.ralveto.triplog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.Country;
import com.ralveto.appshared.web.Api;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.setup2.LoginActivity2;
import com.ralveto.triplog.util.SetupUtils;
import com.ralveto.web.RegisterRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The README's start command (not part of the test suite): starts the stand-in web service, then
 * the app as Android does (VelApplication, then the launcher activity through its launcher intent)
 * and prints the screen it reached. Given -Dstart.email and -Dstart.password it logs in through
 * LoginActivity2 and prints MainActivity's first page; -Dstart.register=true first registers that
 * account as the app's sign-up does (registerInit, then the app's Api).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        StubServer.start(443, new File("target/stubserver/state"));
        try {
            run();
        } finally {
            StubServer.stop();
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launcher intent's component, so whichever activity the manifest
        // marks as launcher is built; setup() takes it through create, start and resume to
        // visible.
        Activity first = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        print(first);
        String email = System.getProperty("start.email");
        String password = System.getProperty("start.password");
        // Without both properties only the first screen is printed.
        if (email == null || password == null) return;
        if (Boolean.getBoolean("start.register")) {
            RegisterRequest r = new RegisterRequest();
            r.setEmail(email);
            // The password is sent in the form SetupUtils encodes from email and password, not as
            // typed.
            r.setPassword(SetupUtils.INSTANCE.encodedPassword(email, password));
            // as the app's sign-up (RegisterStep1Fragment.normalRegister) does: seed the vehicle and activities first
            SetupUtils.INSTANCE.registerInit(app, Country.getDefaultCountry(), -1);
            Api.register(app, r);
        }
        first.findViewById(R.id.rtv_login).performClick();
        // next() drains started intents until one targets LoginActivity2; intents for other
        // activities ahead of it are discarded.
        Intent toLogin = next(app, LoginActivity2.class);
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class, toLogin).setup().get();
        ((TextView) login.findViewById(R.id.et_email)).setText(email);
        ((TextView) login.findViewById(R.id.et_pwd)).setText(password);
        login.clickLogin();
        Intent toMain = null;
        long end = System.currentTimeMillis() + 60000;
        // Each pass idles the main looper so callbacks posted by the login's background work run,
        // then looks for an intent to MainActivity; the sleep gives background threads time
        // between passes.
        while (toMain == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            toMain = next(app, MainActivity.class);
            Thread.sleep(20);
        }
        // On timeout the login screen is printed, so its visible texts show where it stayed.
        if (toMain == null) {
            print(login);
            return;
        }
        print(Robolectric.buildActivity(MainActivity.class, toMain).setup().get());
    }

    private static Intent next(Application app, Class<?> c) {
        Intent i;
        // getNextStartedActivity removes each intent it returns, so a non-matching intent is gone
        // for later calls; null ends the loop once the queue is empty.
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && c.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    private static void print(Activity a) {
        // Idling first lets posted layout and text updates land before the tree is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        texts(a.getWindow().getDecorView(), texts);
        System.out.println("== screen: " + a.getClass().getName());
        System.out.println("   title: " + a.getTitle());
        System.out.println("   texts: " + texts);
    }

    private static void texts(View v, List<String> out) {
        // Only shown TextViews with non-empty text are kept; buttons and edit fields are TextViews
        // too and count.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        // Children are visited depth first in index order, so texts come out in layout order.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
