package com.ralveto.triplog.module.setup2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.ralveto.triplog.module.setup2.AccountRun.app;
import static com.ralveto.triplog.module.setup2.AccountRun.login;
import static com.ralveto.triplog.module.setup2.AccountRun.startedActivity;
import static com.ralveto.triplog.module.setup2.AccountRun.waitFor;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.setup2.AccountRun;
import com.ralveto.web.LoginResponse;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The register wizard (RegisterActivity2, steps 1 to 5) as the launcher's Register button opens
 * it, against the stand-in web service: the account exists there afterwards with what the steps
 * sent, and the app lands on MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterWizardTest {
    @ClassRule
    public static final ExternalResource SERVER = AccountRun.stubServer();

    /** The wizard's page n (the pager shows each page as a row of its list). */
    private static View page(ViewPager2 pager, int n) {
        return ((ViewGroup) pager.getChildAt(0)).getChildAt(n);
    }

    /** The wizard from the launcher's Register button through step 3, where the account type is chosen by its select view; it returns the pager. */
    private static ViewPager2 throughStep3(String email, int typeSelect) throws Exception {
        Preferences.setUserEmail(app(), null);
        Robolectric.buildActivity(SetupActivity2.class).setup().get().findViewById(R.id.rtv_register).performClick();
        Intent register = startedActivity(RegisterActivity2.class);
        assertNotNull(register);
        RegisterActivity2 a = Robolectric.buildActivity(RegisterActivity2.class, register).setup().get();
        ViewPager2 pager = a.findViewById(R.id.vp_page);

        View step1 = page(pager, 0);
        ((TextView) step1.findViewById(R.id.et_email)).setText(email);
        ((TextView) step1.findViewById(R.id.et_pwd)).setText("secret12");
        step1.findViewById(R.id.rtv_register).performClick();
        waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals(email, Preferences.getUserEmail());

        View step2 = page(pager, 1);
        ((TextView) step2.findViewById(R.id.et_first_name)).setText("Rita");
        ((TextView) step2.findViewById(R.id.et_last_name)).setText("Moss");
        step2.findViewById(R.id.rtv_continue).performClick();
        waitFor(() -> pager.getCurrentItem() == 2);

        View step3 = page(pager, 2);
        step3.findViewById(typeSelect).performClick();
        step3.findViewById(R.id.rtv_continue).performClick();
        return pager;
    }

    @Test
    public void fiveStepsRegisterTheAccountAndLandOnMain() throws Exception {
        ViewPager2 pager = throughStep3("rita@fleet.example", R.id.v_b_b_select); // a business with a team
        RegisterActivity2 a = (RegisterActivity2) pager.getContext();
        waitFor(() -> pager.getCurrentItem() == 3);

        View step4 = page(pager, 3);
        ((TextView) step4.findViewById(R.id.et_company_name)).setText("Moss Haulage");
        ((ViewGroup) step4.findViewById(R.id.rv_number)).getChildAt(1).findViewById(R.id.rtv_user_count).performClick();
        step4.findViewById(R.id.rtv_done).performClick();
        waitFor(() -> pager.getCurrentItem() == 4);
        assertEquals("Moss Haulage", Preferences.getUserCompanyName(a));

        // the business version of the last page
        assertEquals(View.VISIBLE, page(pager, 4).findViewById(R.id.tv_send_email).getVisibility());
        assertEquals(View.GONE, page(pager, 4).findViewById(R.id.tv_start_tracking).getVisibility());
        page(pager, 4).findViewById(R.id.tv_continue).performClick();
        assertNotNull(startedActivity(MainActivity.class));

        // what the server kept: a login with the chosen password answers the names the steps sent
        LoginResponse r = login("rita@fleet.example", "secret12");
        assertEquals("Rita", r.getFirstName());
        assertEquals("Moss Haulage", r.getOrgName());
    }

    @Test
    public void personalSignUpEndsOnThePersonalPage() throws Exception {
        ViewPager2 pager = throughStep3("sam@home.example", R.id.v_b_c_select);
        waitFor(() -> pager.getCurrentItem() == 4);
        assertEquals(View.VISIBLE, page(pager, 4).findViewById(R.id.tv_start_tracking).getVisibility());
        assertEquals(View.GONE, page(pager, 4).findViewById(R.id.tv_send_email).getVisibility());
        page(pager, 4).findViewById(R.id.tv_start_tracking).performClick();
        assertNotNull(startedActivity(MainActivity.class));
    }
}
