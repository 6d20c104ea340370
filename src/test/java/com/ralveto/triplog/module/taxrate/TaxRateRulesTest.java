package com.ralveto.triplog.module.taxrate;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ralveto.appshared.CommonPreferences;
import com.ralveto.triplog.domain.Purpose;
import com.ralveto.triplog.domain.TaxRate;
import com.ralveto.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rate of a date and purpose: custom ranges, their overlaps and fallbacks, or the official table. */
@RunWith(RobolectricTestRunner.class)
public class TaxRateRulesTest {

    @Test
    public void customRatesPickTheRangeOfTheDate() {
        Context app = RuntimeEnvironment.getApplication();
        CommonPreferences.setUseCustomMileageRates(app, true);
        new TaxRate(app, 2023, 1, 1, 2023, 6, 30, Purpose.Business, 0.5f).saveWithoutSync();
        new TaxRate(app, 2023, 7, 1, 2023, 12, 31, Purpose.Business, 0.6f).saveWithoutSync();
        new TaxRate(app, 2024, 1, 1, 2024, 12, 31, Purpose.Business, 0.7f).saveWithoutSync();
        new TaxRate(app, 2024, 3, 1, 2024, 3, 31, Purpose.Medical, 0.2f).saveWithoutSync();
        TaxRate.refresh(app);

        // the range's last day counts, the next day is the next range's
        assertEquals(0.5f, TaxRate.getRate(app, DateUtils.getDate(2023, 6, 30), Purpose.Business), 0f);
        assertEquals(0.6f, TaxRate.getRate(app, DateUtils.getDate(2023, 7, 1), Purpose.Business), 0f);
        // a date no range holds takes the purpose's newest rate
        assertEquals(0.7f, TaxRate.getRate(app, DateUtils.getDate(2025, 2, 1), Purpose.Business), 0f);
        assertEquals(0.2f, TaxRate.getRate(app, DateUtils.getDate(2024, 9, 1), Purpose.Medical), 0f);
        // a purpose without a custom rate has none
        assertEquals(0f, TaxRate.getRate(app, DateUtils.getDate(2024, 3, 10), Purpose.Charity), 0f);

        // without custom rates the official table of the country answers
        CommonPreferences.setUseCustomMileageRates(app, false);
        assertEquals(0.67f, TaxRate.getRate(app, DateUtils.getDate(2024, 3, 10), Purpose.Business), 0f);
        assertEquals(0.14f, TaxRate.getRate(app, DateUtils.getDate(2024, 3, 10), Purpose.Charity), 0f);
    }
}
