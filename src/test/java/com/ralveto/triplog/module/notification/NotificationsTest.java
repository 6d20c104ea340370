/*
 * Robolectric tests of what reaches the user through the server and the system: notification
 * posts, push messages, the update prompt and the install referrer. A class rule from AccountRun
 * starts the server once for the class, and each test registers and logs in under its own email
 * address. Each test sets up state on the server through Api or through an intent, then builds the
 * activity or service involved. It then checks what is shown, which page opens, or which intent
 * was started, using AccountRun.startedActivity.
 */
package com.ralveto.triplog.module.notification;

import static com.ralveto.triplog.module.setup2.AccountRun.app;
import static com.ralveto.triplog.module.setup2.AccountRun.login;
import static com.ralveto.triplog.module.setup2.AccountRun.register;
import static com.ralveto.triplog.module.setup2.AccountRun.startedActivity;
import static com.ralveto.triplog.module.setup2.AccountRun.texts;
import static com.ralveto.triplog.module.setup2.AccountRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.ralveto.appshared.web.Api;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.module.appUpdate.AppUpdateActivity;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.setup2.AccountRun;
import com.ralveto.triplog.module.setup2.LoginActivity2;
import com.ralveto.triplog.module.setup2.SetupActivity2;
import com.ralveto.web.Message;
import com.ralveto.web.RegisterRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Messages to the user, against the stand-in web service: the notifications page lists the
 * organization's posts and opens one, a push message shows its notification that opens its page,
 * the update prompt, and the install referrer's email.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * As a ClassRule, the server is set up before the first test and torn down after the last, so
     * all tests share it, each with a distinct account.
     */
    @ClassRule
    public static final ExternalResource SERVER = AccountRun.stubServer();

    /**
     * Gathers every text under the view into a list, so one line can be checked with contains().
     */
    private static List<String> shownTexts(View v) {
        List<String> out = new ArrayList<>();
        texts(v, out);
        return out;
    }

    @Test
    public void notificationsPageListsThePostsAndOpensOne() throws Exception {
        register("fay@fleet.example", "secret1");
        login("fay@fleet.example", "secret1");
        Message m = new Message();
        // The message has two lines; the row and the opened page are checked only against the
        // first.
        m.setText("Depot closed Friday\nUse the north gate.");
        m.setTime(new Date());
        Api.sendMessage(app(), m);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.gotoPage(MainActivity.Page.Notify);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = main.findViewById(R.id.rv_notify);
        // Waits until the list holds exactly one row before reading it, because the posts are
        // fetched after the page opens.
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(shownTexts(list.getChildAt(0)).contains("Depot closed Friday"));
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Depot closed Friday", ((TextView) main.findViewById(R.id.tv_subject)).getText().toString());
    }

    @Test
    public void pushMessageShowsItsNotificationWhichOpensItsPage() throws Exception {
        register("gus@fleet.example", "secret1");
        login("gus@fleet.example", "secret1");
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        // Marks the app's process as cached, so it counts as in the background when the push
        // arrives.
        shadowOf(am).setProcesses(Collections.singletonList(process(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)));
        // A push intent for the receiving service whose "message" extra is JSON carrying the
        // title, the content and the page to open ("account").
        Intent push = new Intent(app(), MessageReceivingService.class).setAction(FirebaseMessagingService.ACTION_RECEIVE)
                .putExtra("message", "{\"title\":\"Plan changed\",\"content\":\"Your plan was renewed.\",\"openView\":\"account\"}");
        // Flags 0 and start id 1; the second delivery below uses start id 2.
        Robolectric.buildService(MessageReceivingService.class, push).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Plan changed", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("Your plan was renewed.", shadowOf(shown.get(0)).getContentText().toString());

        // The intent saved in the notification's PendingIntent is the one a tap would launch;
        // building MainActivity from it should land on the Account page.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.Page.Account, main.currentPage);

        // with the app in the foreground the page opens at once
        shadowOf(am).setProcesses(Collections.singletonList(process(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)));
        Robolectric.buildService(MessageReceivingService.class, push).create().startCommand(0, 2);
        // The count stays at 1: the foreground delivery adds no second notification and instead
        // starts MainActivity with the SNS data.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals("account", ((MessageReceivingService.SNSData) startedActivity(MainActivity.class)
                .getSerializableExtra(MessageReceivingService.SNS_DATA)).getOpenView());
    }

    /**
     * The process name must equal the app's package name so the app finds its own entry and reads
     * this importance.
     */
    private static ActivityManager.RunningAppProcessInfo process(int importance) {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
        p.processName = app().getPackageName();
        p.importance = importance;
        return p;
    }

    @Test
    public void newerVersionOnTheServerPromptsAnUpdate() throws Exception {
        // A second account that reports app settings "Android v999.1." is registered first, so the
        // server knows of version 999.1 before this test's user logs in.
        RegisterRequest newer = new RegisterRequest(); // another install of a later version
        newer.setEmail("ned@fleet.example");
        newer.setPassword("x");
        newer.setAppSettings("Android v999.1.");
        Api.register(app(), newer);
        register("hal@fleet.example", "secret1");
        login("hal@fleet.example", "secret1");

        Robolectric.buildActivity(MainActivity.class).setup();
        // A one-element array lets the lambda keep the intent it found, since a captured local
        // must be effectively final.
        Intent[] prompt = {null};
        waitFor(() -> (prompt[0] = startedActivity(AppUpdateActivity.class)) != null);
        assertNotNull(prompt[0]);
        AppUpdateActivity a = Robolectric.buildActivity(AppUpdateActivity.class, prompt[0]).setup().get();
        assertEquals("Version 999.1", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rtv_later).getVisibility()); // optional, so it can wait
    }

    @Test
    public void installReferrersEmailGoesToTheLogin() {
        // With no email stored, the app is in its first-run state, so SetupActivity2 handles the
        // referrer.
        Preferences.setUserEmail(app(), null);
        Robolectric.buildActivity(SetupActivity2.class).setup();
        // setPackage sends the broadcast to this app's own receivers, and the referrer query
        // string carries the email next to a utm_source field.
        app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app().getPackageName())
                .putExtra("referrer", "email=ivy@fleet.example&utm_source=invite"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent setup = startedActivity(SetupActivity2.class);
        assertNotNull(setup);
        assertEquals("ivy@fleet.example", setup.getStringExtra("email"));
        // Building SetupActivity2 from the restarted intent passes its email on to the login
        // screen.
        Robolectric.buildActivity(SetupActivity2.class, setup).setup();
        assertEquals("ivy@fleet.example", startedActivity(LoginActivity2.class).getStringExtra("email"));
    }
}
