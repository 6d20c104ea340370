/*
 * Drives the work schedule screens from the main page's auto-start tab under Robolectric, and
 * checks what they store: the business week days, the default activity and the holiday preference.
 * The first test works through the screens in order: the schedule rows, then the activity picker,
 * whose result is handed back by hand, then the holiday list. The second test stores a schedule
 * directly and checks AutoStartSettings.isBusinessHours against it, before and after the holiday
 * switch is turned off. Both tests use the looper and view helpers shared from SettingsJobsTest,
 * and run inside the server resource that the class rule starts before them and stops after them.
 */
package com.ralveto.triplog.module.setting;

import static com.ralveto.triplog.module.setting.SettingsJobsTest.app;
import static com.ralveto.triplog.module.setting.SettingsJobsTest.find;
import static com.ralveto.triplog.module.setting.SettingsJobsTest.idle;
import static com.ralveto.triplog.module.setting.SettingsJobsTest.main;
import static com.ralveto.triplog.module.setting.SettingsJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.BusinessWeekHours;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.module.autostart.AutoStartSettings;
import com.ralveto.triplog.module.main.MainActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import com.ralveto.triplog.module.dispatch.TeamSession;

/** The work schedule (business hours, their activities, holidays) opened from the auto-start page. */
@RunWith(RobolectricTestRunner.class)
public class WorkScheduleJobsTest {
    @ClassRule
    public static final ExternalResource SERVER = TeamSession.server();

    /**
     * Takes the next activity that from started, checks it is of the expected class, and builds
     * that activity from the same intent through its full setup. If nothing was started,
     * getComponent is called on null and the test fails there.
     */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /**
     * The month is zero-based, as the Calendar constants are, and the time is read in the JVM's
     * default zone; for example at(y, Calendar.DECEMBER, 14, 9, 0) is 09:00 local time on the
     * 14th.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        return new GregorianCalendar(year, month, day, hour, minute).getTimeInMillis();
    }

    @Test
    public void scheduleKeepsTheDaysAndActivityAndListsHolidays() throws Exception {
        Preferences.setUserEmail(app(), "driver@fleet.example");
        // The category is saved locally without syncing so that the picker further down has a row
        // named "Sales calls" to show.
        Category sales = new Category(app());
        sales.name = "Sales calls";
        sales.saveWithoutSync();
        MainActivity main = main(MainActivity.Page.AutoStartOn);
        main.findViewById(R.id.tv_setting_schedule).performClick();
        SettingTimeRuleActivity schedule = open(main, SettingTimeRuleActivity.class);
        idle();
        RecyclerView rows = schedule.findViewById(R.id.rv_working_hours);
        // The schedule starts with a single business-hours row.
        assertEquals(1, rows.getChildCount());
        // A tap on the Sunday toggle is saved straight away: the one stored row then leaves Sunday
        // out, while Monday stays in.
        rows.getChildAt(0).findViewById(R.id.riv_time_rule_sun).performClick();
        List<BusinessWeekHours> saved = BusinessWeekHours.query(app(), BusinessWeekHours.class);
        assertEquals(1, saved.size());
        assertFalse(saved.get(0).checkWeekDay(Calendar.SUNDAY));
        assertTrue(saved.get(0).checkWeekDay(Calendar.MONDAY));

        schedule.findViewById(R.id.include_business_activity).performClick();
        // The picker is started for a result, which Robolectric does not deliver by itself. The
        // test builds SelectCategoryActivity from the recorded intent and then passes its result
        // code and intent back to the schedule screen.
        Intent asked = shadowOf(schedule).getNextStartedActivityForResult().intent;
        SelectCategoryActivity pick = Robolectric.buildActivity(SelectCategoryActivity.class, asked).setup().get();
        idle();
        View business = find(pick.findViewById(R.id.rv_category_list), "Sales calls "); // a row is the name and a space
        assertNotNull(business);
        business.performClick();
        idle();
        shadowOf(schedule).receiveResult(asked, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        idle();
        // The default activity is stored under the category's name.
        assertEquals("Sales calls", Preferences.getBusinessHoursDefaultActivity(app()));

        schedule.findViewById(R.id.include_classify_holidays).performClick();
        SettingsHolidayActivity holidays = open(schedule, SettingsHolidayActivity.class);
        RecyclerView list = holidays.findViewById(R.id.rv_holiday);
        // The holiday rows fill in after the screen opens, so the test polls until the list has
        // children.
        waitFor(() -> list.getChildCount() > 0);
        assertNotNull(find(list, "Christmas Day"));
        // The holiday-as-after-hours switch starts on, as the second test shows, so a single tap
        // leaves it off.
        holidays.findViewById(R.id.ps_holiday).performClick();
        assertFalse(Preferences.isHolidayAsAfterHours(app()));
    }

    /** Business hours follow the stored days and minutes; a listed holiday is after hours once the user says so. */
    @Test
    public void businessHoursAndHolidays() throws Exception {
        // Times are minutes since midnight: 540 = 9 × 60 is 09:00 and 1020 = 17 × 60 is 17:00;
        // Monday and Friday are added as week days.
        BusinessWeekHours hours = new BusinessWeekHours();
        hours.addWeekDay(Calendar.MONDAY, Calendar.FRIDAY);
        hours.setStartTime(540.0);
        hours.setEndTime(1020.0);
        hours.save(app());
        // Monday 14 and Friday 25 December 2026 (Christmas Day), Sunday 13 December
        assertTrue(AutoStartSettings.isBusinessHours(app(), at(2026, Calendar.DECEMBER, 14, 9, 0)));
        assertTrue(AutoStartSettings.isBusinessHours(app(), at(2026, Calendar.DECEMBER, 14, 12, 30)));
        // The start minute counts as business hours and the end minute does not: 09:00 is in,
        // 17:00 and 08:59 are out. The Sunday at noon is outside the stored days.
        assertFalse(AutoStartSettings.isBusinessHours(app(), at(2026, Calendar.DECEMBER, 14, 17, 0)));
        assertFalse(AutoStartSettings.isBusinessHours(app(), at(2026, Calendar.DECEMBER, 14, 8, 59)));
        assertFalse(AutoStartSettings.isBusinessHours(app(), at(2026, Calendar.DECEMBER, 13, 12, 0)));

        long christmas = at(2026, Calendar.DECEMBER, 25, 12, 0);
        // The holiday screen is opened and its list waited for before the holiday checks. While
        // the preference is on, noon on the listed holiday is after hours; after one tap it counts
        // as business hours again.
        SettingsHolidayActivity holidays = Robolectric.buildActivity(SettingsHolidayActivity.class).setup().get();
        RecyclerView list = holidays.findViewById(R.id.rv_holiday);
        waitFor(() -> list.getChildCount() > 0);
        assertTrue(Preferences.isHolidayAsAfterHours(app()));
        assertFalse(AutoStartSettings.isBusinessHours(app(), christmas));
        holidays.findViewById(R.id.ps_holiday).performClick();
        assertTrue(AutoStartSettings.isBusinessHours(app(), christmas));
        // An ordinary Monday at noon stays in business hours whatever the holiday switch says.
        assertTrue(AutoStartSettings.isBusinessHours(app(), at(2026, Calendar.DECEMBER, 14, 12, 0)));
    }
}

