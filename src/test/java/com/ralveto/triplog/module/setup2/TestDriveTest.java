package com.ralveto.triplog.module.setup2;

import static com.ralveto.triplog.module.setup2.AccountRun.app;
import static com.ralveto.triplog.module.setup2.AccountRun.login;
import static com.ralveto.triplog.module.setup2.AccountRun.savedTrip;
import static com.ralveto.triplog.module.setup2.AccountRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.brinedex.triplog.R;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.module.setup2.AccountRun;
import com.ralveto.triplog.util.SetupUtils;

import kotlin.Unit;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A test drive (SetupUtils.registerTestDrive: an account under the device's test-drive email) and
 * its conversion through the register wizard's first step, which binds the chosen email and
 * password to it and keeps its data, against the stand-in web service.
 */
@RunWith(RobolectricTestRunner.class)
public class TestDriveTest {
    @ClassRule
    public static final ExternalResource SERVER = AccountRun.stubServer();

    @Test
    public void testDriveRegistersAndConvertsKeepingItsTrips() throws Exception {
        Preferences.setUserEmail(app(), null);
        SetupActivity2 setup = Robolectric.buildActivity(SetupActivity2.class).setup().get();
        int[] result = {-2};
        SetupUtils.INSTANCE.registerTestDrive(setup, (code, msg) -> { result[0] = code; return Unit.INSTANCE; });
        waitFor(() -> result[0] != -2);
        assertEquals(0, result[0]);
        assertTrue(Preferences.isTestDriver());

        savedTrip("Pickup", 200, 230);
        Sync.sync(app()); // the test drive's data on the server, as its sync leaves it

        RegisterActivity2 wizard = Robolectric.buildActivity(RegisterActivity2.class, new Intent(app(), RegisterActivity2.class)).setup().get();
        ViewPager2 pager = wizard.findViewById(R.id.vp_page);
        View step1 = ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, step1.findViewById(R.id.tv_test_driver_title).getVisibility());
        ((TextView) step1.findViewById(R.id.et_email)).setText("jo@fleet.example");
        ((TextView) step1.findViewById(R.id.et_pwd)).setText("secret12");
        step1.findViewById(R.id.rtv_register).performClick();
        waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals("jo@fleet.example", Preferences.getUserEmail());
        assertFalse(Preferences.isTestDriver());

        // a second install that logs in with the chosen email gets the test drive's trip
        SetupUtils.INSTANCE.cleanLocalData(app());
        login("jo@fleet.example", "secret12");
        Sync.sync(app());
        Trip back = ActiveRecordBase.query(app(), Trip.class).get(0);
        assertEquals(30, back.endOdometer - back.startOdometer);
    }
}
