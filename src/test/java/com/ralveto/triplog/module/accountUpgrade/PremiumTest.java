package com.ralveto.triplog.module.accountUpgrade;

import static com.ralveto.triplog.module.setup2.AccountRun.accountPage;
import static com.ralveto.triplog.module.setup2.AccountRun.app;
import static com.ralveto.triplog.module.setup2.AccountRun.dialogShows;
import static com.ralveto.triplog.module.setup2.AccountRun.login;
import static com.ralveto.triplog.module.setup2.AccountRun.startedActivity;
import static com.ralveto.triplog.module.setup2.AccountRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.setup2.AccountRun;
import com.ralveto.triplog.util.DateUtils;
import com.ralveto.web.LoginResponse;
import com.ralveto.web.PaymentPlan;

import java.util.Date;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Premium and purchases from the account page, against the stand-in web service and the Google
 * Play billing stand-in: prices come from the server, billing answers unpaid so nothing unlocks,
 * and the basic plan's pass dates are read as written.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    @ClassRule
    public static final ExternalResource SERVER = AccountRun.stubServer();

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void upgradePageShowsTheServersPrices() throws Exception {
        Preferences.setRealCustomer(app(), true); // as saving a trip marks the user
        MainActivity main = accountPage("dee@fleet.example");
        main.findViewById(R.id.tv_account_pricing).performClick();
        Intent upgrade = startedActivity(AccountUpgradeActivity.class);
        assertNotNull(upgrade);
        AccountUpgradeActivity a = Robolectric.buildActivity(AccountUpgradeActivity.class, upgrade).setup().get();
        TextView monthly = a.findViewById(R.id.tv_premium_pricing);
        String fromServer = a.getString(R.string.au_per_mo_s, "5.99", DateUtils.getUnitMonthAbbr());
        waitFor(() -> fromServer.contentEquals(monthly.getText()));
        assertEquals(fromServer, monthly.getText().toString());
        assertEquals(a.getString(R.string.au_per_yr, "59.90", DateUtils.getUnityYearAbbr()),
                ((TextView) a.findViewById(R.id.tv_yr)).getText().toString());
        // the plan table spans the page, and the prices below it still have room
        assertTrue(a.findViewById(R.id.rv_plan).getWidth() > 0 && monthly.getHeight() > 0);
    }

    @Test
    public void googlePlayAnswersUnpaidAndNothingUnlocks() throws Exception {
        MainActivity main = accountPage("eve@fleet.example");
        main.findViewById(R.id.btn_account_payment).performClick(); // Subscribe, through Google Play
        assertTrue(dialogShows(main.getString(R.string.general_google_play_error)));
        assertEquals(PaymentPlan.FREE, Preferences.getPaymentPlan());
        assertEquals(PaymentPlan.FREE, login("eve@fleet.example", "secret1").getPlan());
    }

    /** Stores a basic-plan login with the pass end and next pass date, as a login does, and opens the 7-day pass page. */
    private static PremiumTryActivity passPage(Date passEnds) {
        Preferences.setBasicPlanUser(app(), true);
        LoginResponse r = new LoginResponse();
        r.setBasicPlan(true);
        r.setPassEnds(passEnds);
        r.setNextAvailable("2031-02-01");
        Preferences.storeLoginPref(app(), r);
        return Robolectric.buildActivity(PremiumTryActivity.class).setup().get();
    }

    @Test
    public void basicPlanPassIsActiveUntilItsEndAndThenUsed() {
        long day = 86400000L;
        PremiumTryActivity active = passPage(new Date(System.currentTimeMillis() + day));
        assertEquals(active.getString(R.string.premium_try_status_active),
                ((TextView) active.findViewById(R.id.tv_premium_try_status_title)).getText().toString());
        assertEquals(View.GONE, active.findViewById(R.id.tv_btn_activate).getVisibility());
        assertFalse(Preferences.isBasicPlan(app())); // premium is unlocked while the pass runs

        PremiumTryActivity used = passPage(new Date(System.currentTimeMillis() - day));
        assertEquals(used.getString(R.string.premium_try_status_used),
                ((TextView) used.findViewById(R.id.tv_premium_try_status_title)).getText().toString());
        assertEquals("2031-02-01", ((TextView) used.findViewById(R.id.tv_premium_try_next_date)).getText().toString());
        assertFalse(used.findViewById(R.id.tv_btn_activate).isEnabled());
        assertTrue(Preferences.isBasicPlan(app()));
    }
}
