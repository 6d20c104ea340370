/*
 * Adds a load and then two charges to it through the Dispatch page, and checks that each charge is
 * stored exactly once. The test signs in with the showLoad setting, adds a load with a picked
 * trailer type and driver, and moves the dispatch pager to its Charges page. It then calls
 * addCharge twice: once choosing the type in ChargeTypeActivity, and once typing it. Because each
 * save brings the Dispatch page back, the pager is set to Charges again before every later step.
 * Charges are counted as LoadDocument rows with an amount, once before TeamSession.reinstall for
 * the same account and once after it.
 */
package com.ralveto.triplog.module.dispatch.info;

import static com.ralveto.triplog.module.dispatch.TeamSession.app;
import static com.ralveto.triplog.module.dispatch.TeamSession.idle;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.brinedex.triplog.R;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.LoadDocument;
import com.ralveto.triplog.module.dispatch.DispatchJobsTest;
import com.ralveto.triplog.module.dispatch.TeamSession;
import com.ralveto.triplog.module.dispatch.editAdd.SelectDriverActivity;
import com.ralveto.triplog.module.dispatch.editAdd.SelectTrailerTypeActivity;
import com.ralveto.triplog.module.expense.ExpenseScreens;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MainBottomBtnEnum;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.triplog.module.trip.ViewFinder;

import java.util.Collections;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A new load's charges, added one after the other on its Charges page while the Dispatch page
 * syncs: each is stored once, on the phone and on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadChargesTest {
    /**
     * The same account is used for the sign-in and for the reinstall, so the rows read after the
     * reinstall belong to that account.
     */
    private static final String ADMIN = "ned@haul.example";

    /**
     * One server rule serves every test in the class.
     */
    @ClassRule
    public static final ExternalResource SERVER = TeamSession.server();

    /**
     * Fills a charge into the Charges page's add form, its type typed or picked in the type picker by
     * touches on the type's row and on Save, and saves it; the Dispatch page comes back and syncs.
     */
    private static void addCharge(MainActivity main, String type, boolean picked, String amount) throws Exception {
        main.findViewById(R.id.img_add_charges).performClick();
        // The add form must be laid out before its fields are looked up.
        idle();
        if (picked) {
            main.findViewById(R.id.img_type_add).performClick();
            ChargeTypeActivity picker = ExpenseScreens.opened(main, ChargeTypeActivity.class);
            // withText finds the label, and its parent is the row, so the touch lands on the row
            // the picker listens to.
            MoreMenuTest.tap(picker, (View) ViewFinder.withText(picker.findViewById(R.id.rv_type), type).getParent());
            MoreMenuTest.tap(picker, picker.findViewById(R.id.tv_save));
            // This hands the picker's result back to main, which fills the type field checked just
            // below.
            ExpenseScreens.answer(main, picker);
            assertEquals(type, ((TextView) main.findViewById(R.id.et_type_add)).getText().toString());
        } else {
            ((TextView) main.findViewById(R.id.et_type_add)).setText(type);
        }
        ((TextView) main.findViewById(R.id.et_amount)).setText(amount);
        // tv_action saves the charge, and settle waits until the Dispatch page has come back and
        // synced.
        main.findViewById(R.id.tv_action).performClick();
        TeamSession.settle();
    }

    @Test
    public void twoChargesOfANewLoadAreEachStoredOnce() throws Exception {
        // The showLoad setting goes in with the sign-in.
        TeamSession.signIn(ADMIN, Collections.singletonMap("showLoad", true));
        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.Dispatch);
        // The lambda picks the second trailer type (index 1) and the first driver (index 0).
        DispatchJobsTest.addLoad(main, "F-600", edit -> {
            edit.getBinding().ethTrailerType.performClick();
            DispatchJobsTest.pick(edit, SelectTrailerTypeActivity.class, R.id.rv_trailer_type, 1);
            edit.getBinding().ethDriver1.performClick();
            DispatchJobsTest.pick(edit, SelectDriverActivity.class, R.id.rv_driver, 0);
        });

        ((ViewPager2) main.findViewById(R.id.vp_dispatch_info)).setCurrentItem(DispatchInfoVPAdapter.Companion.getChargesPageNum(), false);
        // setCurrentItem is called with smooth scroll off, and idle lets the Charges page show
        // before the add button is clicked.
        idle();
        addCharge(main, "Detention", true, "140.25");
        ((ViewPager2) main.findViewById(R.id.vp_dispatch_info)).setCurrentItem(DispatchInfoVPAdapter.Companion.getChargesPageNum(), false);
        idle();
        // This charge's type is typed rather than picked. The pager was set back to Charges just
        // above, because saving the first charge left the Dispatch page showing.
        addCharge(main, "Scale Tickets", false, "12");
        // This settle lets the second charge's sync finish before the rows are counted.
        TeamSession.settle();
        // Charges are the LoadDocument rows that hold an amount. Passing the list as the assertion
        // message prints the rows if the count is wrong.
        List<LoadDocument> charges = ActiveRecordBase.query(app(), LoadDocument.class, null, " amount IS NOT NULL ");
        assertEquals(charges.toString(), 2, charges.size());
        ((ViewPager2) main.findViewById(R.id.vp_dispatch_info)).setCurrentItem(DispatchInfoVPAdapter.Companion.getChargesPageNum(), false);
        idle();
        // 140.25 + 12 = 152.25, formatted by Preferences.currencyString, must match the page's
        // total.
        assertEquals(Preferences.currencyString(152.25f), ((TextView) main.findViewById(R.id.tv_total)).getText().toString());

        // The count is taken again after the reinstall, which shows the sync did not add a second
        // copy of either charge.
        TeamSession.reinstall(ADMIN);
        charges = ActiveRecordBase.query(app(), LoadDocument.class, null, " amount IS NOT NULL ");
        assertEquals(charges.toString(), 2, charges.size());
    }
}
