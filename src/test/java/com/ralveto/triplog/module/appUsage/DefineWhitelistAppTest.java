/*
 * Checks the app whitelist that auto-start uses. Two packages are installed in Robolectric's
 * package manager, a known gig app and a notes app, and auto-start is set to Apps. The test then
 * opens the whitelist page from the auto-start screen. The gig app must come first with its status
 * mark laid out, while the other app is unmarked. A tap marks the other app, and Save returns to
 * the auto-start settings with both packages stored in that order.
 */
package com.ralveto.triplog.module.appUsage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.triplog.module.expense.ExpenseScreens;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.triplog.module.setup2.AccountRun;
import com.ralveto.triplog.module.trip.ViewFinder;
import com.ralveto.triplog.util.AppUsageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The gig apps that start a trip, chosen from the installed apps on the auto-start settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DefineWhitelistAppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers a package with the package manager shadow; nonLocalizedLabel gives the name the
     * list shows, since no resources back it.
     */
    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * The row is taken as the direct parent of the text view with that name, so this relies on the
     * name sitting one level inside the row.
     */
    private static View row(RecyclerView list, String name) {
        return (View) ViewFinder.withText(list, name).getParent();
    }

    @Test
    public void anAppPickedFromTheListIsSavedWithTheChosenOnes() throws Exception {
        install("com.doordash.driverapp", "Dasher");
        install("com.example.notes", "Notes");
        MainActivity main = ExpenseScreens.registeredMain();
        // Stored before the page is opened, so the page reads this option when it is built.
        CommonPreferences.setAutoStartOption(app, AutoStartOption.Apps);
        main.gotoPage(MainActivity.Page.AutoStartOn);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MoreMenuTest.tap(main, main.findViewById(R.id.pn_auto_start_define_whitelist_app));
        // The list can be bound after the tap returns, so the wait needs it present with rows laid
        // out.
        AccountRun.waitFor(() -> main.findViewById(R.id.rv_define_whitelist_app_list) != null
                && ((RecyclerView) main.findViewById(R.id.rv_define_whitelist_app_list)).getChildCount() > 0);
        RecyclerView list = main.findViewById(R.id.rv_define_whitelist_app_list);

        // the chosen app comes first, marked
        assertEquals("Dasher", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tv_rv_define_app_name)).getText().toString());
        View mark = row(list, "Dasher").findViewById(R.id.img_rv_define_app_status);
        // Being shown is not enough: a non-zero width and height prove the mark is laid out.
        assertTrue(mark.isShown() && mark.getWidth() > 0 && mark.getHeight() > 0);
        assertTrue(!row(list, "Notes").findViewById(R.id.img_rv_define_app_status).isShown());
        // Rows are looked up again after each tap, since the list may rebind and reuse its views.
        MoreMenuTest.tap(main, row(list, "Notes"));
        assertTrue(row(list, "Notes").findViewById(R.id.img_rv_define_app_status).isShown());
        MoreMenuTest.tap(main, main.findViewById(R.id.btn_define_whitelist_save));

        assertEquals("Auto-start settings", ((android.widget.TextView) main.findViewById(R.id.tv_main_title)).getText().toString());
        java.util.List<String> chosen = new java.util.ArrayList<>();
        for (AppUsageUtils.AppInfo a : AppUsageUtils.getInstalledWhitelistApp(app)) chosen.add(a.packageName);
        // The first package was already chosen, as its mark showed; the second was added by the
        // tap, after it.
        assertEquals(java.util.Arrays.asList("com.doordash.driverapp", "com.example.notes"), chosen);
    }
}
