/*
 * Deletes chosen kinds of records for one tax year: the caller sets year and the purge flags, then
 * calls purge. Trips, gas, expenses and state mileage fall in a half-open date range from
 * ReportPeriod.TaxYear. Tax rates match on toYear instead, and locations are cleared when unused.
 * Receipt files and rows, and the routes tied to trips, are removed before their parent rows. A
 * background Sync.delete job then runs.
 */
package com.ralveto.triplog.module.transfer;

import android.content.Context;

import com.ralveto.appshared.util.FileUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.Sync;
import com.ralveto.appshared.web.SyncJob;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.ExpenseReceipt;
import com.ralveto.triplog.domain.Gas;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.Route;
import com.ralveto.triplog.domain.StateMileage;
import com.ralveto.triplog.domain.TaxRate;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.module.report.ReportPeriod;
import com.ralveto.type.DateRange;

import java.util.List;

public class PurgeData {
	/**
	 * Used both to build the tax-year date range and to match TaxRate.toYear.
	 */
	public int year;
	public boolean purgeTrip;
	public boolean purgeGas;
	public boolean purgeExpense;
	public boolean purgeTaxRate;
	public boolean purgeStateMileage;
	public boolean purgeLocation;

	public void purge(Context context) {
		DateRange dateRange = ReportPeriod.TaxYear.getDateRange(context, year);
		// With no range for the year, nothing is deleted and no sync runs.
		if (dateRange == null) {
			return;
		}
		// Epoch milliseconds on a half-open range, so a record stamped exactly at the end instant
		// belongs to the next year.
		String whereDateClause = "date >= " + dateRange.getStartInclusive().getTime()
				+ " AND date < " + dateRange.getEndExclusive().getTime();
		if (purgeTrip) {
			List<Trip> tripList = Trip.query(context, Trip.class, null, whereDateClause);
			for (Trip trip : tripList) {
				// Receipt files are deleted from disk while their rows can still give the paths,
				// then the rows go by trip id.
				List<ExpenseReceipt> expenseReceiptList = trip.getReceipts();
				if (!expenseReceiptList.isEmpty()) {
					for (ExpenseReceipt expenseReceipt : expenseReceiptList) {
						FileUtils.delete(expenseReceipt.getFile());
					}
					String whereClause = "trip = " + trip.getId();
					ExpenseReceipt.delete(context, ExpenseReceipt.class, whereClause);
				}

				// Routes are removed per trip before the trips themselves, whether or not the trip
				// had receipts.
				String whereClause = "trip = " + trip.getId();
				Route.delete(context, Route.class, whereClause);
			}
			Trip.delete(context, Trip.class, whereDateClause);
		}
		if (purgeGas) {
			Gas.delete(context, Gas.class, whereDateClause);
		}
		if (purgeExpense) {
			List<Expense> expenseList = Expense.query(context, Expense.class, null, whereDateClause);
			for (Expense expense : expenseList) {
				List<ExpenseReceipt> expenseReceiptList = expense.getReceipts();
				if (!expenseReceiptList.isEmpty()) {
					for (ExpenseReceipt expenseReceipt : expenseReceiptList) {
						FileUtils.delete(expenseReceipt.getFile());
					}
					String whereClause = "expense = " + expense.getId();
					ExpenseReceipt.delete(context, ExpenseReceipt.class, whereClause);
				}
			}
			Expense.delete(context, Expense.class, whereDateClause);
		}
		if (purgeTaxRate) {
			// Tax rates match on their end year, not on the date range.
			String whereClause = "toYear = " + year;
			TaxRate.delete(context, TaxRate.class, whereClause);
		}
		if (purgeStateMileage) {
			StateMileage.delete(context, StateMileage.class, whereDateClause);
		}
		if (purgeLocation) {
			Location.deleteUnused(context);
		}
		// purge returns before the sync finishes, and any exception in the sync is swallowed.
		ViewUtils.runBackground(context, new SyncJob() {
			@Override
			public void run() {
				try {
					Sync.delete(context);
				} catch (Exception e) {
				}
			}
		});
	}
}
