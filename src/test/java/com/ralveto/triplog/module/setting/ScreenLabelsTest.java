/*
 * Opens screens reached from MainActivity's auto-start page, and also the floating window service
 * and the setup launcher. It checks texts and images that come from layouts: a label must equal an
 * expected English string, and an image view must have a drawable with a positive width. Most
 * tests reach their screen through the drawer's Auto start item. opened() follows a started intent
 * into the next activity and sets that activity up from it.
 */
package com.ralveto.triplog.module.setting;

import static com.ralveto.triplog.module.setting.SettingsJobsTest.app;
import static com.ralveto.triplog.module.setting.SettingsJobsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.module.accountUpgrade.UnlockPremiumActivity;
import com.ralveto.triplog.module.main.FloatingService;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.setup2.SetupActivity2;
import com.ralveto.triplog.module.trip.ViewFinder;
import com.ralveto.triplog.tutorial.AutoStartQuizActivity;
import com.ralveto.triplog.tutorial.AutoStartSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/** What the screens show where no code sets a text or an image: their labels and placeholder art. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLabelsTest {
    /**
     * Runs before each test. It sets an account email, switches off the auto-start setting screen
     * and picks the Magic option, so MainActivity opens on its pages.
     */
    @Before
    public void signedIn() {
        Preferences.setUserEmail(app(), "driver@fleet.example");
        Preferences.setShowAutoStartSetting(app(), false);
        Preferences.setAutoStartOption(app(), AutoStartOption.Magic);
    }

    /** MainActivity as the launcher's log-in leaves it, with its drawer's Auto start item tapped. */
    static MainActivity autoStartFromDrawer() {
        // setup() takes the activity through create, start and resume. idle() then runs queued
        // work before the drawer is touched.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Opens the drawer, then taps its Auto start entry by its text.
        main.findViewById(R.id.img_main_icon).performClick();
        ViewFinder.clickText(main.findViewById(R.id.rv_drawer), app().getString(R.string.tracking_option_auto_start_on));
        return main;
    }

    /** The activity that the screen started last, of that type, created from its intent. */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        // Started intents are consumed in order. Intents for other activity types are skipped and
        // are no longer returned to later calls.
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("no " + type.getSimpleName() + " started", intent);
        // Sets up the target activity with the matched intent, so it reads the same extras the
        // screen sent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void assertLabel(View root, int id, String label) {
        // Throws a ClassCastException if the id is not a TextView. The comparison is on the whole
        // text.
        TextView view = root.findViewById(id);
        assertEquals(label, view.getText().toString());
    }

    static void assertArt(View root, int id) {
        ImageView view = root.findViewById(id);
        // The message names the id's resource entry, so a failing image is easy to find. A
        // drawable of zero width also fails.
        assertNotNull(app().getResources().getResourceEntryName(id) + " has no art", view.getDrawable());
        assertTrue(view.getDrawable().getIntrinsicWidth() > 0);
    }

    @Test
    public void floatingWindowShowsItsArt() {
        // Overlay permission is granted and the floating window is on, so leaving MainActivity
        // starts the service.
        ShadowSettings.setCanDrawOverlays(true);
        Preferences.setFloatingWindowEnable(app(), true);
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Services started during setup are cleared, so the next started service is the one sent
        // on stop.
        shadowOf(app()).clearStartedServices();
        started.pause().stop();
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(FloatingService.class.getName(), service.getComponent().getClassName());
        // Starts the service with flags 0 and start id 1, then reads its private displayView field
        // by reflection to reach the window's views.
        FloatingService floating = Robolectric.buildService(FloatingService.class, service).create().startCommand(0, 1).get();
        View window = ReflectionHelpers.getField(floating, "displayView");
        assertArt(window, R.id.iv_display_image);
    }

    /** The compare screen's tiles and marks, and its quiz's icons that turn grey for an option it rules out. */
    @Test
    public void autoStartCompareShowsItsTilesAndTheQuizItsIcons() {
        MainActivity main = autoStartFromDrawer();
        // Tapping img_in starts the compare screen.
        main.findViewById(R.id.img_in).performClick();
        idle();
        AutoStartSettingActivity compare = opened(main, AutoStartSettingActivity.class);
        View screen = compare.getWindow().getDecorView();
        // These iv_ ids are checked as TextViews; assertLabel would throw a cast error for any
        // other type.
        assertLabel(screen, R.id.iv_auto_start_plugngo, "Plug and go (power source)");
        assertLabel(screen, R.id.iv_auto_start_gig_app, "Gig apps");
        assertLabel(screen, R.id.iv_auto_start_drive_recommened, "Recommended");
        assertLabel(screen, R.id.tv_auto_start_take_quiz, "Take the quiz to find your best option");
        assertEquals("Compare auto-start options", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        compare.findViewById(R.id.tv_auto_start_take_quiz).performClick();
        AutoStartQuizActivity quiz = opened(compare, AutoStartQuizActivity.class);
        ImageView bluetooth = quiz.findViewById(R.id.iv_auto_start_quiz_bluetooth);
        assertArt(quiz.getWindow().getDecorView(), R.id.iv_auto_start_quiz_bluetooth);
        // Two answers with the same first argument are given, and the icon's colour is read after
        // each.
        quiz.onSelected(1, 0);
        // getCurrent() gives the drawable for the current state, and the default colour of its
        // GradientDrawable colour list is compared.
        int recommended = ((android.graphics.drawable.GradientDrawable) bluetooth.getDrawable().getCurrent()).getColor().getDefaultColor();
        quiz.onSelected(1, 1);
        int ruledOut = ((android.graphics.drawable.GradientDrawable) bluetooth.getDrawable().getCurrent()).getColor().getDefaultColor();
        assertTrue(recommended != ruledOut);
    }

    @Test
    public void quizDialogClosesOnItsSecondButton() {
        MainActivity main = autoStartFromDrawer();
        // This button shows a dialog on the page instead of starting an activity.
        main.findViewById(R.id.auto_start_take_quiz).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SettingsJobsTest.tapInDialog(app().getString(R.string.auto_start_quiz_bl));
        // After the tap the dialog must be closed and the quiz button still shown.
        assertFalse(dialog.isShowing());
        assertTrue(main.findViewById(R.id.auto_start_take_quiz).isShown());
    }

    @Test
    public void permissionChecklistRowsShowTheirLabels() {
        MainActivity main = autoStartFromDrawer();
        // The permissions panel opens within the page, so its labels are looked up in the
        // activity's own window.
        main.findViewById(R.id.cl_permissions).performClick();
        idle();
        View page = main.getWindow().getDecorView();
        assertLabel(page, R.id.tv_permission_location_all, "Location permission (allow all the time)");
        assertLabel(page, R.id.tv_permission_accuracy, "Location accuracy (high accuracy mode)");
        assertLabel(page, R.id.tv_permission_battery_saving, "Battery saver (off)");
        assertLabel(page, R.id.tv_permission_battery_optimization, "Battery optimization (not optimized)");
        assertLabel(page, R.id.tv_permission_bg_networking, "Background data (unrestricted)");
        assertLabel(page, R.id.tv_permission_notify, "Notifications (allowed)");
    }

    @Test
    public void unlockPremiumShowsItsTextsAndArt() {
        // As a basic plan user, the page shows the part that starts Unlock Premium.
        CommonPreferences.setBasicPlanUser(app(), true);
        MainActivity main = autoStartFromDrawer();
        main.findViewById(R.id.include_auto_start_basic_plan_hide).performClick();
        idle();
        UnlockPremiumActivity unlock = opened(main, UnlockPremiumActivity.class);
        View screen = unlock.getWindow().getDecorView();
        int[] texts = {R.id.tv_title, R.id.tv_action, R.id.tv_basic_plan, R.id.tv_basic_benefits, R.id.tv_basic_premium_try,
                R.id.tv_btn_try, R.id.tv_premium_plan, R.id.tv_premium_basic, R.id.tv_premium_ocr,
                R.id.tv_premium_reporting_unlimited, R.id.tv_price_unit, R.id.tv_price_msg, R.id.tv_btn_subscribe};
        for (int id : texts) {
            // Each listed text must be non-blank after trimming, and the resource entry name in
            // the message shows which one is empty.
            assertFalse(app().getResources().getResourceEntryName(id) + " is empty",
                    ((TextView) screen.findViewById(id)).getText().toString().trim().isEmpty());
        }
        assertLabel(screen, R.id.tv_btn_try, "Try Premium");
        int[] images = {R.id.img_basic_expense, R.id.img_basic_tracking, R.id.img_basic_premium_try, R.id.img_basic_premium_try_info,
                R.id.img_premium_basic, R.id.img_premium_ocr, R.id.img_premium_reporting_unlimited, R.id.img_premium_web_dashboard};
        for (int id : images) assertArt(screen, id);
    }

    /** The launcher's logo, the drawer icon, the review card's close and the settings rows' arrows. */
    @Test
    public void artWhereNoCodeSetsIt() {
        // The launcher is built on its own to check its logo before MainActivity is opened.
        SetupActivity2 launcher = Robolectric.buildActivity(SetupActivity2.class).setup().get();
        assertArt(launcher.getWindow().getDecorView(), R.id.img_logo);
        MainActivity main = autoStartFromDrawer();
        View screen = main.getWindow().getDecorView();
        assertArt(screen, R.id.img_drawer_icon);
        assertArt(screen, R.id.img_review_close);
        assertArt(screen, R.id.img_in);
    }
}
