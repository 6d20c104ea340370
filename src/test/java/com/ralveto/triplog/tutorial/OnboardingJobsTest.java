package com.ralveto.triplog.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.trip.TripFragment;

import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Onboarding: the tracking-method tutorial, the auto-start comparison with its quiz, the trip-list tour. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobsTest {
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tutorialSavesTheChosenTrackingMethodAndGoesOnToMain() {
        CommonPreferences.setEulaAccepted(app());
        TutorialSettingActivity tutorial = Robolectric.buildActivity(TutorialSettingActivity.class).setup().get();
        ExpandableListView list = tutorial.findViewById(R.id.elv_tutorial_setting);
        list.expandGroup(1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        idle();
        int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)) - list.getFirstVisiblePosition();
        View choose = list.getChildAt(row).findViewById(R.id.tv_tutorialsetting_child_settracking);
        assertNotNull(choose);
        choose.performClick();
        assertEquals(AutoStartOption.Bluetooth, Preferences.getAutoStartOption(app()));
        assertEquals(MainActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void comparisonScreenSavesTheOptionChosenOnItsDetailAndTheQuizMarksItsAdvice() {
        AutoStartSettingActivity compare = Robolectric.buildActivity(AutoStartSettingActivity.class).setup().get();
        compare.findViewById(R.id.tv_auto_start_take_quiz).performClick();
        Intent quizAsked = shadowOf(compare).getNextStartedActivityForResult().intent;
        AutoStartQuizActivity quiz = Robolectric.buildActivity(AutoStartQuizActivity.class, quizAsked).setup().get();
        idle();
        // Gig work only: the quiz recommends gig apps alone.
        quiz.findViewById(R.id.rb_auto_start_quiz_yes).performClick();
        quiz.findViewById(R.id.tv_auto_start_quiz_done).performClick();
        assertTrue(quiz.isFinishing());
        shadowOf(compare).receiveResult(quizAsked, shadowOf(quiz).getResultCode(), shadowOf(quiz).getResultIntent());
        assertEquals(View.VISIBLE, compare.findViewById(R.id.iv_auto_start_gig_app_recommened).getVisibility());
        assertEquals(View.GONE, compare.findViewById(R.id.iv_auto_start_bluetooth_recommened).getVisibility());

        compare.findViewById(R.id.iv_auto_start_plugngo).performClick();
        Intent detailAsked = shadowOf(compare).getNextStartedActivityForResult().intent;
        AutoStartOptionDetailActivity detail = Robolectric.buildActivity(AutoStartOptionDetailActivity.class, detailAsked).setup().get();
        detail.findViewById(R.id.tv_auto_start_option_choose).performClick();
        assertTrue(detail.isFinishing());
        shadowOf(compare).receiveResult(detailAsked, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(AutoStartOption.Power, Preferences.getAutoStartOption(app()));
        assertTrue(compare.isFinishing());
    }

    @Test
    public void tripListTourShowsOnceOverTheFirstTrip() throws Exception {
        Preferences.setUserEmail(app(), "driver@fleet.example");
        shadowOf(app()).grantPermissions(app().getPackageManager().getPackageInfo(app().getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        Preferences.setShowAutoStartSetting(app(), false);
        shadowOf((android.os.PowerManager) app().getSystemService(android.content.Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app().getPackageName(), true);
        Preferences.setNeedShowGuide(app(), true);
        Vehicle v = new Vehicle(app());
        v.saveWithoutSync();
        Trip t = new Trip(app());
        t.vehicle = v;
        t.date = new Date();
        t.saveWithoutSync();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The list fills after the start's own call; the tour comes with MainActivity's next call, as here.
        TripFragment trips = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TripFragment) trips = (TripFragment) f;
        }
        // The user opens the day to see its trip.
        ExpandableListView list = main.findViewById(R.id.elv_trip_list);
        list.expandGroup(0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertTrue(trips.showGuide());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        View next = main.getWindow().getDecorView().findViewById(R.id.tv_tourguide_step_next);
        assertNotNull(next);
        assertFalse(Preferences.getNeedShowGuide(app()));
        assertTrue(main.findViewById(R.id.tv_tourguide_activity).isShown());
    }
}
