package com.ralveto.triplog.module.transfer;

import android.content.Context;

import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.triplog.domain.Gas;
import com.ralveto.triplog.domain.TaxRate;
import com.ralveto.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Purging a tax year removes the entries dated from its first day up to, not including, the first
 * day of the next year, and the tax rates that end in it; what is not chosen stays.
 */
@RunWith(RobolectricTestRunner.class)
public class PurgeDataTest {

	private static Gas gas(Context context, Date date) {
		Gas g = new Gas(context);
		g.date = date;
		g.volume = 10;
		g.saveWithoutSync();
		return g;
	}

	@Test
	public void testPurgeYearBoundaries() {
		Context context = RuntimeEnvironment.getApplication();
		Date yearStart = DateUtils.getDate(2020, 1, 1);
		Date nextYear = DateUtils.getDate(2021, 1, 1);
		Gas before = gas(context, new Date(yearStart.getTime() - 1));
		gas(context, yearStart);
		gas(context, new Date(nextYear.getTime() - 1));
		Gas after = gas(context, nextYear);
		TaxRate rate2020 = new TaxRate(context);
		rate2020.toYear = 2020;
		rate2020.saveWithoutSync();
		TaxRate rate2021 = new TaxRate(context);
		rate2021.toYear = 2021;
		rate2021.saveWithoutSync();

		PurgeData purge = new PurgeData();
		purge.year = 2020;
		purge.purgeGas = true;
		purge.purge(context);

		List<Long> left = new ArrayList<>();
		for (Gas g : ActiveRecordBase.query(context, Gas.class)) {
			left.add(g.getId());
		}
		Assert.assertEquals(List.of(before.getId(), after.getId()), left);
		// Tax rates are kept unless they are chosen too.
		Assert.assertEquals(2, ActiveRecordBase.queryTotalCount(context, TaxRate.class));

		purge.purgeGas = false;
		purge.purgeTaxRate = true;
		purge.purge(context);
		List<TaxRate> rates = ActiveRecordBase.query(context, TaxRate.class);
		Assert.assertEquals(1, rates.size());
		Assert.assertEquals(rate2021.getId(), rates.get(0).getId());
	}
}
