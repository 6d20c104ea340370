package com.ralveto.triplog.module.taxrate;

import static com.ralveto.triplog.module.report.UiSteps.idle;
import static com.ralveto.triplog.module.report.UiSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Purpose;
import com.ralveto.triplog.domain.TaxRate;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.vehicle.VehiclesTest;
import com.ralveto.triplog.views.SpinnerView;
import com.ralveto.util.DateUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Custom mileage rates from the main screen's Rate page: add, edit and delete a rate, and the rate
 * that a trip's deduction then takes.
 */
@RunWith(RobolectricTestRunner.class)
public class TaxRateJobTest {

    @SuppressWarnings("unchecked")
    private static void fill(MainActivity main, int fromMonth, int toMonth, Purpose purpose, String rate) {
        ((EditText) main.findViewById(R.id.btn_taxrate_startdate)).setText(Constants.MEDIUM_DATE_FORMAT.format(DateUtils.getDate(2024, fromMonth, 1)));
        ((EditText) main.findViewById(R.id.btn_taxrate_enddate)).setText(Constants.MEDIUM_DATE_FORMAT.format(DateUtils.getDate(2024, toMonth, 30)));
        ((SpinnerView<Purpose>) main.findViewById(R.id.sv_taxrate_edit_tax)).setSelection(purpose);
        ((EditText) main.findViewById(R.id.edt_taxrate_rate)).setText(rate);
        tap(main.findViewById(R.id.tv_action));
    }

    private static List<TaxRate> rates() {
        return ActiveRecordBase.query(RuntimeEnvironment.getApplication(), TaxRate.class, null, null, "fromMonth");
    }

    @Test
    public void addEditAndDeleteARateThatTripsUse() {
        Context app = RuntimeEnvironment.getApplication();
        Preferences.setUserEmail(app, "driver@fleet.example");
        CommonPreferences.setUseCustomMileageRates(app, true);
        CommonPreferences.setLong(app, "org.nUsers", 1);
        Category business = new Category(app);
        business.name = "Clients";
        business.saveWithoutSync();
        Trip trip = new Trip(app);
        trip.category = business;
        trip.date = DateUtils.getDate(2024, 3, 15);
        trip.startOdometer = 1000;
        trip.endOdometer = 1100;
        trip.saveWithoutSync();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.gotoPage(MainActivity.Page.Rate);
        idle();
        tap(main.findViewById(R.id.ib_list_add));
        fill(main, 1, 6, Purpose.Business, "0.5");
        tap(main.findViewById(R.id.ib_list_add));
        fill(main, 7, 12, Purpose.Business, "0.6");
        List<TaxRate> saved = rates();
        assertEquals(2, saved.size());
        TaxRate first = saved.get(0);
        assertEquals(2024, first.fromYear);
        assertEquals(1, first.fromMonth);
        assertEquals(6, first.toMonth);
        assertEquals(30, first.toDate);
        assertEquals(Purpose.Business, first.purpose);
        assertEquals(0.5f, first.rate, 0f);
        // 100 miles in March at 0.50
        assertEquals(50f, trip.getMileageDeduction(), 0.001f);

        // edit the first half-year's rate from its row (the list runs by start date)
        ListView list = main.findViewById(R.id.clv_taxrate_list);
        VehiclesTest.tapRow(main, list.getChildAt(0));
        fill(main, 1, 6, Purpose.Business, "0.65");
        assertEquals(2, rates().size());
        assertEquals(0.65f, rates().get(0).rate, 0f);
        assertEquals(65f, trip.getMileageDeduction(), 0.001f);

        // delete it from its row menu: the trip falls back to the purpose's other rate
        list = main.findViewById(R.id.clv_taxrate_list);
        tap(list.getAdapter().getView(0, null, list).findViewById(R.id.ib_menu));
        tap(main.getStr(R.string.tax_rate_item_menu_delete_rate));
        tap(main.getString(android.R.string.ok));
        assertEquals(1, rates().size());
        assertEquals(7, rates().get(0).fromMonth);
        assertEquals(60f, trip.getMileageDeduction(), 0.001f);
        assertTrue(main.findViewById(R.id.ib_list_add).isShown());
    }
}
