/*
 * Seeds one van whose latest trip ends at 16,800 on the odometer, and four reminder expenses on
 * that van. It then launches the main screen so that its start-up work runs, and reads what the
 * notification manager holds. Each reminder's notice is looked up under the ReminderBase id plus
 * the expense's id, so each expense's notice, or its absence, is checked on its own. The expected
 * title and text are built from the same string resources, with the due phrase and the vehicle's
 * model filled in.
 */
package com.ralveto.triplog.module.reminder;

import static com.ralveto.triplog.module.report.UiSteps.allowBatteryUse;
import static com.ralveto.triplog.module.report.UiSteps.grantAppPermissions;
import static com.ralveto.triplog.module.report.UiSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Environment;

import com.brinedex.triplog.R;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.TransactionType;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.service.NotifyId;
import com.ralveto.type.Interval;
import com.ralveto.util.DateUtils;

import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import com.ralveto.triplog.module.dispatch.TeamSession;

/**
 * Expense reminders at the app's start: a reminder due within a week by date or within 300 miles by
 * the odometer, or overdue, is notified; one further out is not.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobTest {
    /**
     * The team session server rule runs once around all of this class's tests, starting before the
     * first and stopping after the last.
     */
    @ClassRule
    public static final ExternalResource SERVER = TeamSession.server();

    /**
     * Saves an expense with its reminder switched on and a fixed cost of 80. A null interval also
     * leaves the interval count null. A non-null odometer and reminderMileage set a mileage
     * trigger, for example 12,000 plus 5,000 miles.
     */
    private static Expense reminder(Application app, Vehicle van, String type, Date date, Interval interval, Integer odometer, Integer mileage) {
        Expense e = new Expense(app);
        e.vehicle = van;
        e.type = type;
        e.date = date;
        e.cost = 80;
        e.reminder = true;
        e.reminderInterval = interval;
        e.reminderNumIntervals = interval == null ? null : 1;
        e.odometer = odometer;
        e.reminderMileage = mileage;
        e.saveWithoutSync();
        return e;
    }

    /**
     * Returns now moved back by amount of field, then moved by days, then one hour forward. With a
     * yearly interval, ago(YEAR, 1, 3) falls due 3 days and an hour from now. With a monthly
     * interval, ago(MONTH, 1, -2) fell due 2 days less an hour ago.
     */
    private static Date ago(int field, int amount, int days) {
        Calendar c = Calendar.getInstance();
        c.add(field, -amount);
        c.add(Calendar.DATE, days);
        // The extra hour keeps each due time off an exact whole-day distance from now.
        c.add(Calendar.HOUR_OF_DAY, 1);
        return c.getTime();
    }

    @Test
    public void dueRemindersAreNotifiedAtStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        grantAppPermissions();
        allowBatteryUse();
        // the start's daily backup writes to the device storage and the S3 stand-in
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives the aws.s3.local.dir property a fresh temporary folder for each run.
        System.setProperty("aws.s3.local.dir", Files.createTempDirectory("s3").toString());
        // the expense types that the app's start seeds, so that a vehicle expense keeps its vehicle
        TransactionType.addSystemTypes(app);
        Vehicle van = new Vehicle(app);
        van.model = "Transit";
        van.saveWithoutSync();
        // Yesterday's trip, ending at 16,800, sets the van's current odometer reading, which the
        // mileage reminders are measured against.
        Trip t = new Trip(app);
        t.vehicle = van;
        t.date = DateUtils.add(new Date(), Calendar.DATE, -1);
        t.startOdometer = 16700;
        t.endOdometer = 16800;
        t.saveWithoutSync();
        Expense insurance = reminder(app, van, "Insurance", ago(Calendar.YEAR, 1, 3), Interval.Year, null, null);
        Expense registration = reminder(app, van, "Registration", ago(Calendar.MONTH, 1, -2), Interval.Month, null, null);
        Expense oil = reminder(app, van, "Oil", ago(Calendar.MONTH, 2, 0), Interval.Year, 12000, 5000);
        // Tires fall due at 12,000 plus 40,000, that is 52,000, far beyond 16,800, and their
        // yearly date is about ten months away. This is the one reminder that must raise no
        // notice.
        Expense tires = reminder(app, van, "Tires", ago(Calendar.MONTH, 2, 0), Interval.Year, 12000, 40000);

        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowNotificationManager notices = shadowOf(app.getSystemService(NotificationManager.class));
        // Waits until at least three notices are posted. The exact count of three then rules out a
        // fourth one.
        waitFor(() -> notices.getAllNotifications().size() >= 3);
        assertEquals(3, notices.getAllNotifications().size());
        assertNotice(app, notices, insurance, "Vehicle - Vehicle insurance", app.getString(R.string.remind_in_day, 3));
        assertNotice(app, notices, registration, "Vehicle - Registration/license fees", app.getString(R.string.remind_overdue_day, 2));
        // 12,000 + 5,000 is due at 17,000; the van is at 16,800
        assertNotice(app, notices, oil, "Vehicle - Oil", app.getString(R.string.remind_in, 200, "mi") + " mi");
        assertNull(notices.getNotification(NotifyId.ReminderBase.getNotifyId() + tires.getId().intValue()));
    }

    /**
     * Looks up the notice under the ReminderBase id plus the expense's id, and uses the title as
     * the failure message when no notice is found.
     */
    private static void assertNotice(Application app, ShadowNotificationManager notices, Expense e, String title, String due) {
        Notification n = notices.getNotification(NotifyId.ReminderBase.getNotifyId() + e.getId().intValue());
        assertNotNull(title, n);
        assertEquals(app.getString(R.string.remind_is_due, title), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.remind_for, due, "Transit"), n.extras.getString(Notification.EXTRA_TEXT));
    }
}
