/*
 * Robolectric tests of the onboarding screens: the tracking-method tutorial, the auto-start
 * comparison with its quiz and detail screens, and the tour over the trip list. Each test builds
 * an activity, clicks its views and reads the chosen option from Preferences or the next activity
 * started. Where one screen starts another for a result, the second is built from the captured
 * intent and its result is fed back by hand with receiveResult. The tour test prepares a trip and
 * permissions, answers the permission request itself, advances the looper clock and then walks the
 * tour through the decor view's last children.
 */
package com.ralveto.triplog.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.report.UiSteps;
import com.ralveto.triplog.module.setup.SetupActivity;
import com.ralveto.triplog.module.tourguide.GuideView;

import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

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
        // With the EULA accepted the tutorial builds its list; before it, as a later test shows,
        // it sends on to setup.
        CommonPreferences.setEulaAccepted(app());
        TutorialSettingActivity tutorial = Robolectric.buildActivity(TutorialSettingActivity.class).setup().get();
        ExpandableListView list = tutorial.findViewById(R.id.elv_tutorial_setting);
        // The expanded list is measured and laid out in a fixed 1080×4000 box so it creates child
        // views; without a layout getChildAt would find no row.
        list.expandGroup(1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        idle();
        // The flat position minus the first visible position gives the index among the list's
        // current child views. With group 0 collapsed, group 1's header is flat 1 and its first
        // child flat 2, so the row is child 2 when the list starts at 0.
        int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)) - list.getFirstVisiblePosition();
        View choose = list.getChildAt(row).findViewById(R.id.tv_tutorialsetting_child_settracking);
        assertNotNull(choose);
        choose.performClick();
        // The first child of group 1 is the choice that stores Bluetooth as the auto-start option.
        assertEquals(AutoStartOption.Bluetooth, Preferences.getAutoStartOption(app()));
        // getNextStartedActivity takes the intent off the shadow's queue; it must name
        // MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void comparisonScreenSavesTheOptionChosenOnItsDetailAndTheQuizMarksItsAdvice() {
        AutoStartSettingActivity compare = Robolectric.buildActivity(AutoStartSettingActivity.class).setup().get();
        compare.findViewById(R.id.tv_auto_start_take_quiz).performClick();
        // The quiz is started for a result, so its intent is captured here and the quiz activity
        // is built from it.
        Intent quizAsked = shadowOf(compare).getNextStartedActivityForResult().intent;
        AutoStartQuizActivity quiz = Robolectric.buildActivity(AutoStartQuizActivity.class, quizAsked).setup().get();
        idle();
        // Gig work only: the quiz recommends gig apps alone.
        quiz.findViewById(R.id.rb_auto_start_quiz_yes).performClick();
        quiz.findViewById(R.id.tv_auto_start_quiz_done).performClick();
        assertTrue(quiz.isFinishing());
        // Robolectric does not pass results between activities built one by one, so the quiz's
        // code and intent are handed to the comparison screen here.
        shadowOf(compare).receiveResult(quizAsked, shadowOf(quiz).getResultCode(), shadowOf(quiz).getResultIntent());
        assertEquals(View.VISIBLE, compare.findViewById(R.id.iv_auto_start_gig_app_recommened).getVisibility());
        // Only the gig-app marker is shown; the Bluetooth one is gone.
        assertEquals(View.GONE, compare.findViewById(R.id.iv_auto_start_bluetooth_recommened).getVisibility());

        compare.findViewById(R.id.iv_auto_start_plugngo).performClick();
        Intent detailAsked = shadowOf(compare).getNextStartedActivityForResult().intent;
        // The plug-in option's detail screen, built from the intent the comparison started for a
        // result.
        AutoStartOptionDetailActivity detail = Robolectric.buildActivity(AutoStartOptionDetailActivity.class, detailAsked).setup().get();
        detail.findViewById(R.id.tv_auto_start_option_choose).performClick();
        assertTrue(detail.isFinishing());
        shadowOf(compare).receiveResult(detailAsked, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // Choosing on the detail screen, once its result is delivered, stores Power and closes the
        // comparison too.
        assertEquals(AutoStartOption.Power, Preferences.getAutoStartOption(app()));
        assertTrue(compare.isFinishing());
    }

    private static View tourLayer(MainActivity main) {
        // The tour is taken to be the decor view's last child, added over the activity's content.
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        return decor.getChildAt(decor.getChildCount() - 1);
    }

    private static void assertStep(View layer, int shownLabel) {
        // Exactly one of the three step labels must be shown: the one asked for.
        for (int label : new int[] {R.id.tv_tourguide_activity, R.id.tv_tourguide_slide, R.id.tv_tourguide_location}) {
            assertEquals(label == shownLabel, layer.findViewById(label).isShown());
        }
        ViewGroup decor = (ViewGroup) layer.getParent();
        // The view just below the tour layer in the decor must be the GuideView.
        assertTrue(decor.getChildAt(decor.getChildCount() - 2) instanceof GuideView);
    }

    /**
     * A first start: the trip list fills, the user allows location, and on coming back the tour
     * shows its three steps over the first trip; Previous goes back, Next on the last step ends it.
     */
    @Test
    @Config(qualifiers = "h2500dp") // the day's first trip row below its header, as on a phone
    public void tripListTourShowsItsStepsInOrderOnceLocationIsAllowed() throws Exception {
        // The setup clears the prompts a first start would show and leaves one vehicle and one
        // trip dated today, so the list has a first trip row for the tour to point at.
        Preferences.setUserEmail(app(), "driver@fleet.example");
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        UiSteps.allowBatteryUse();
        Preferences.setShowAutoStartSetting(app(), false);
        Vehicle v = new Vehicle(app());
        v.saveWithoutSync();
        Trip t = new Trip(app());
        t.vehicle = v;
        t.date = new Date();
        t.saveWithoutSync();
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = started.get();
        UiSteps.tap("Continue");
        // Before location is answered the app still records that the tour is owed.
        assertTrue(Preferences.getNeedShowGuide(app()));
        // The system asks; the user allows, and the app resumes with the answer.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        // The activity is paused while the user answers, then resumed, as when the system's
        // permission screen covers it.
        started.pause();
        UiSteps.grantAppPermissions();
        String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // The reply echoes the names asked for; new int[n] is all zeros, and 0 is
        // PackageManager.PERMISSION_GRANTED, so every permission reads as allowed.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
        started.resume();
        // On resume with location allowed, the owed-tour flag is cleared.
        assertFalse(Preferences.getNeedShowGuide(app()));
        // Four seconds of looper time let the tour's delayed display run before the layer is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        View layer = tourLayer(main);
        TextView next = layer.findViewById(R.id.tv_tourguide_step_next);
        assertStep(layer, R.id.tv_tourguide_activity);
        next.performClick();
        idle();
        assertStep(layer, R.id.tv_tourguide_slide);
        next.performClick();
        idle();
        assertStep(layer, R.id.tv_tourguide_location);
        // On the last step the Next button reads Done.
        assertEquals(app().getString(R.string.Done), next.getText().toString());
        layer.findViewById(R.id.tv_tourguide_step_pre).performClick();
        idle();
        assertStep(layer, R.id.tv_tourguide_slide);
        // Going back one step turns it back into Next.
        assertEquals(app().getString(R.string.Next), next.getText().toString());
        next.performClick();
        idle();
        // These two clicks move from the second step to the last one, then press Done, which
        // removes the layer.
        next.performClick();
        idle();
        assertNull(layer.getParent());
        // With the layer gone, no GuideView is left on top of the decor.
        assertFalse(tourLayer(main) instanceof GuideView);
    }

    /** Before the EULA the tutorial sends on to setup alone; with a company option, to main alone, and builds no screen. */
    @Test
    public void tutorialSendsOnToSetupOrMainAndStopsThere() {
        // A company auto-start option value is stored under this key before either tutorial
        // starts.
        CommonPreferences.setString(app(), "company.auto.start.option", "Magic");
        Trip t = new Trip(app());
        t.date = new Date();
        t.saveWithoutSync();
        ActivityController<TutorialSettingActivity> beforeEula = Robolectric.buildActivity(TutorialSettingActivity.class).setup();
        assertEquals(SetupActivity.class.getName(), shadowOf(beforeEula.get()).getNextStartedActivity().getComponent().getClassName());
        // Setup is started once and nothing after it.
        assertNull(shadowOf(beforeEula.get()).getNextStartedActivity());
        beforeEula.destroy();

        CommonPreferences.setEulaAccepted(app());
        ActivityController<TutorialSettingActivity> company = Robolectric.buildActivity(TutorialSettingActivity.class).setup();
        assertEquals(MainActivity.class.getName(), shadowOf(company.get()).getNextStartedActivity().getComponent().getClassName());
        // With the EULA accepted and a company option set, the tutorial starts MainActivity
        // without inflating its list or showing an alert.
        assertNull(company.get().findViewById(R.id.elv_tutorial_setting));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        company.destroy();
    }

    /** A quiz answered and left at once does not move its pager afterwards. */
    @Test
    public void quizLeftRightAfterAnAnswerStaysPut() {
        ActivityController<AutoStartQuizActivity> started = Robolectric.buildActivity(AutoStartQuizActivity.class).setup();
        ViewPager pager = started.get().findViewById(R.id.vPager);
        // An answer may post a delayed page change; destroying the activity before the two seconds
        // run checks that the pager is still on page 0 afterwards.
        started.get().findViewById(R.id.rb_auto_start_quiz_no).performClick();
        started.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, pager.getCurrentItem());
    }
}
