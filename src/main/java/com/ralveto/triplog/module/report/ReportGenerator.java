/*
 * Builds mileage reports for a date range as CSV and HTML files and emails them through a web
 * service. emailReports resolves a period label and calls generateReportFiles, which loads fuel
 * purchases and Report objects, then writes a CSV and then an HTML file for each distinct
 * VehicleReport. An optional business-expense pair is written after those. initBody then composes
 * a plain-text summary from per-category trip sums, and the mail is sent directly or after asking
 * whether to attach receipt photos. writeCsvReport and writeHtmlReport emit the same sections in
 * the same order through shared line and table helpers, so a change to one usually needs the
 * matching change in the other.
 */
package com.ralveto.triplog.module.report;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.Country;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.FileUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.ExpenseReceipt;
import com.ralveto.triplog.domain.Gas;
import com.ralveto.triplog.domain.TaxRate;
import com.ralveto.triplog.domain.TransactionType;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.util.httpUtils.HttpUtilsKt;
import com.ralveto.type.DateRange;
import com.ralveto.type.ReportLine;
import com.ralveto.type.Reportable;
import com.ralveto.type.Tuple3;
import com.ralveto.type.UnitSystem;
import com.ralveto.util.AdvisoryFuelRate;
import com.ralveto.util.CollectionUtils;
import com.ralveto.util.DateUtils;
import com.ralveto.util.IOUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.StringUtils;
import com.ralveto.web.PaymentPlan;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class ReportGenerator {

	/**
	 * Subdirectory given to FileUtils.getExternalFile for every generated report, so all CSV and
	 * HTML attachments share one folder. A later run with the same period and vehicle names reuses
	 * the same file names.
	 */
	private static final String REPORTS_DIR = "reports";
	/**
	 * Bordered, collapsed-border table used for the HTML summary sections and the state-total
	 * grid; unlike the sortable tags, it is never followed by a thead.
	 */
	public static final String TABLE_TAG = "<table border='1' bordercolor='lightgray' cellpadding='5' style='border-collapse:collapse'>";
	/**
	 * Opening tag for the HTML detail tables; writeSortableTable appends a thead after it, and the
	 * 'tablesorter' class distinguishes these tables from TABLE_TAG.
	 */
	public static final String SORTABLE_TABLE_TAG = "<table class='tablesorter' cellpadding='4' border='1' bordercolor='lightgray'>";
	/**
	 * Same as SORTABLE_TABLE_TAG plus the 'wide' class; it is passed only for the trip-log table.
	 */
	public static final String WIDE_SORTABLE_TABLE_TAG = "<table class='tablesorter wide' cellpadding='4' border='' bordercolor='lightgray'>";

	/**
	 * Row cap per detail table when sample is true. It is also passed into the sample heading
	 * string, so the heading states the same number that limits the rows.
	 */
	private static final int SAMPLE_LINES = 40;

	/**
	 * With a null shortName the label is just the year; otherwise it is the year, a slash and the
	 * short name. For year Y and short name S the result is "Y/S". The label ends up in file names
	 * and the email subject.
	 */
	private static String toPeriodStr(int year, ReportPeriod period) {
		return period.shortName == null ? String.valueOf(year)
				: year + "/" + period.shortName;
	}

	/**
	 * Fallback label for an arbitrary range: both ends in SHORT_DATE_FORMAT joined by " to ". It
	 * shows the inclusive end, while the queries elsewhere use the exclusive end.
	 */
	private static String toPeriodStr(DateRange dateRange) {
		return DateFormat.format(Constants.SHORT_DATE_FORMAT,
				dateRange.getStartInclusive())
				+ " to "
				+ DateFormat.format(Constants.SHORT_DATE_FORMAT,
						dateRange.getEndInclusive());
	}

	/**
	 * Calendar-period entry point: the ReportPeriod turns the year into a DateRange, and the label
	 * comes from toPeriodStr(year, period) instead of from the dates.
	 */
	public static void emailReports(final Context context,
			int year, ReportPeriod period, final boolean sample, String sendTo)
			throws IOException {

		emailReports(context, period.getDateRange(context, year),
				toPeriodStr(year, period), sample, sendTo);
	}

	/**
	 * A null periodStr is replaced with the formatted date range. The method may return before any
	 * mail is sent: when nothing was generated, or while the receipt dialog waits for a button.
	 */
	public static void emailReports(final Context context,
			final DateRange dateRange, String periodStr, final boolean sample,
			final String sendTo) throws IOException {
		if (periodStr == null) {
			periodStr = toPeriodStr(dateRange);
		}

		// Handed to generateReportFiles, which combines each vehicle's receipts with it through
		// CollectionUtils.addAll; the receipt loop below sees only what this list ends up holding.
		List<ExpenseReceipt> expenseReceipts = new ArrayList<ExpenseReceipt>();

		final List<File> reportFiles = generateReportFiles(context, dateRange,
				periodStr, sample, expenseReceipts);
		// No attachments means no vehicle reports were produced and expenses are hidden, so the
		// user gets a toast and nothing is emailed.
		if (reportFiles.isEmpty()) {
			ViewUtils.toast(context, FlavorUtils.getString(context,
					R.string.reports_send_email_empty_toast), Toast.LENGTH_SHORT);
			return;
		}

		// Reached only when there is something to send, so the rate-us notice never follows an
		// empty result.
		Preferences.showRateUsNotice(context);

		// Only receipts whose file exists on the device are attached and counted into sizeSum, in
		// bytes. The in-cloud count is taken separately and does not depend on the local file.
		final List<File> receiptFiles = new ArrayList<File>();
		int inCloudCount = 0;
		int sizeSum = 0;
		for (ExpenseReceipt expenseReceipt : expenseReceipts) {
			File file = expenseReceipt.getFile();
			if (FileUtils.exists(file)) {
				sizeSum += file.length();
				receiptFiles.add(file);
			}
			// A non-null url marks the receipt as stored online, which feeds the extra sentence in
			// the dialog.
			if (expenseReceipt.url != null) {
				inCloudCount++;
			}
		}

		// The body is built once here so both dialog buttons reuse it. periodStr is copied into a
		// final local because it may have been reassigned above, and the anonymous listeners need
		// an effectively final value.
		final String body = initBody(context, dateRange, periodStr);
		final String finalPeriodString = periodStr;
		// Without local receipt files there is nothing to ask about, so the email goes out at once
		// with only the report files.
		if (receiptFiles.isEmpty()) {
			sendEmail(context, sendTo, finalPeriodString, body, reportFiles);
		} else {
			String inCloudMsg = "";
			// Equal counts select the "all in cloud" text; otherwise the count is inserted. For
			// example, 2 receipts with a url among 5 local files gives the counted text with 2.
			if (inCloudCount > 0) {
				if (inCloudCount == receiptFiles.size()) {
					inCloudMsg = FlavorUtils
							.getString(context,
									R.string.reports_send_email_dialog_msg_in_cloud_all);
				} else {
					inCloudMsg = FlavorUtils
							.getString(
									context,
									R.string.reports_send_email_dialog_msg_in_cloud,
									inCloudCount);
				}
			}
			// Size in megabytes is sizeSum divided by 1024*1024 with one decimal: 3,670,016 bytes
			// shows as 3.5.
			String message = FlavorUtils.getString(context,
					R.string.reports_send_email_dialog_msg,
					receiptFiles.size(),
					NumberUtils.toString(sizeSum / (1024f * 1024f), 1),
					inCloudMsg);
			// show() does not block, so emailReports returns here and the send happens later in a
			// button listener. Attach sends report files plus receipt files; Not Attach sends the
			// reports only.
			new AlertDialog.Builder(context)
					.setTitle(
							FlavorUtils
									.getString(context,
											R.string.reports_send_email_dialog_title))
					.setMessage(message)
					.setPositiveButton(
							FlavorUtils
									.getString(context,
											R.string.reports_send_email_dialog_btn_attach),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									sendEmail(
											context,
											sendTo,
											finalPeriodString,
											body,
											CollectionUtils.addAll(reportFiles,
													receiptFiles));
								}
							})
					.setNegativeButton(
							FlavorUtils
									.getString(context,
											R.string.reports_send_email_dialog_btn_not_attach),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									sendEmail(context, sendTo, finalPeriodString, body, reportFiles);
								}
							}).show();
			// Logged when the dialog is shown, whichever button the user later picks.
			AuditTrail.addAuditTrail(context, AuditTrail.AuditTrailType.PopupMessage,
					"Attach receipt photos to email");
		}
	}

	/**
	 * Builds the plain-text email body: a greeting when the range has no trips, otherwise a total
	 * line followed by one block per trip category, then a closing line.
	 */
	private static String initBody(final Context context,
			final DateRange dateRange, String periodStr) {
		final Date startInclusive = dateRange.getStartInclusive();
		final Date endExclusive = dateRange.getEndExclusive();

		// SQL select expressions grouped by category, so each returned Trip holds sums for one
		// category rather than a single trip; date is the latest trip date in the group.
		String[] columns = new String[] { " category ", " MAX ( date ) as date ",
				" SUM ( durationMins ) as durationMins ",
				" SUM ( startOdometer ) as startOdometer ",
				" SUM ( endOdometer ) as endOdometer ",
				" SUM ( meters ) as meters ", " SUM ( toll ) as toll ",
				" SUM ( parking ) as parking ", " SUM ( toll ) as toll",
				" SUM ( scale ) as scale ", " SUM ( lumpers ) as lumpers" };
		// Dates compare as epoch milliseconds over the half-open range: a trip stamped exactly at
		// endExclusive is left out.
		String whereClause = " date >= " + startInclusive.getTime()
				+ " AND date < " + endExclusive.getTime();
		// Grouped by category and ordered by summed duration descending, so the category with the
		// most driving time comes first in the body.
		List<Trip> trips = Trip.query(context, Trip.class, columns,
				whereClause, " category ", null, " durationMins DESC ", null);
		StringBuilder builder = new StringBuilder();
		// A null or empty result gets the short greeting; a missing first name becomes an empty
		// string in the format argument.
		if (trips == null || trips.isEmpty()) {
			String firstName = CommonPreferences.getUserFirstName(context);
			builder.append(FlavorUtils.getString(context,
					R.string.report_send_email_body, firstName != null
							? firstName
							: "", periodStr));
		} else {
			// The guessed country picks the local words for deduction and reimbursement used
			// below.
			Country country = Preferences.guessCountry(context);

			// Distance per category is summed end minus summed start odometer. Categories with
			// 120-100 and 260-200 give 20 + 60 = 80.
			float odometerSum = 0;
			float deductionSum = 0;
			for (int i = 0; i < trips.size(); i++) {
				Trip trip = trips.get(i);
				odometerSum += trip.endOdometer - trip.startOdometer;
				deductionSum += trip.getDeduction();
			}
			String firstName = CommonPreferences.getUserFirstName(context);
			// An empty or null first name selects the nameless wording; otherwise the name is
			// formatted in.
			builder.append(TextUtils.isEmpty(firstName) ? FlavorUtils
					.getString(context, R.string.report_send_email_body_drove)
					: FlavorUtils.getString(context,
							R.string.report_send_email_body_name_drove,
							firstName));
			builder.append(" ");
			builder.append(NumberUtils.toString(odometerSum, 1));
			builder.append(" ");
			builder.append(CommonPreferences.getUnitSystem().getLength());
			builder.append(" ");
			// The deduction sentence appears only when mileage rates are enabled, and it shows the
			// absolute value of the summed deductions.
			if (Preferences.showMileageRates(context)) {
				builder.append(FlavorUtils.getString(context,
						R.string.report_send_email_body_mileage_rates,
						CommonPreferences.currencyString(Math.abs(deductionSum),
								2), StringUtils.deductionWord(country),
						StringUtils.reimbursementWord(country)));
			}
			// periodStr is supplied for two format arguments of this string.
			builder.append(FlavorUtils.getString(context,
					R.string.report_send_email_body_mileage_activities,
					periodStr, periodStr));

			for (int i = 0; i < trips.size(); i++) {
				Trip trip = trips.get(i);
				// Days above 1440 minutes, hours above 60, otherwise minutes, using integer
				// division: 3000 gives "2d", 150 gives "2h" and 45 gives "45m". For values up to
				// 60, % 61 leaves the value unchanged, so 60 gives "60m".
				final long durationMins = trip.getDurationInMins();
				// 1440 minutes per day
				final String duration = durationMins > 1440
						? (durationMins / 1440) + "d"
						: durationMins > 60
								? (durationMins / 60) + "h"
								: (durationMins % 61) + "m";
				// The label is a newline, the upper-cased reimbursement word for the enterprise
				// plan or the deduction word otherwise, and a colon, right-padded to 23 characters
				// so the amount starts at a fixed offset.
				final String deductionString = StringUtils
						.rightPad(
								"\n"
										+ StringUtils
												.toUpperCase(CommonPreferences.getPaymentPlan() == PaymentPlan.ENTERPRISE
														? StringUtils
																.reimbursementWord(country)
														: StringUtils
																.deductionWord(country))
										+ ":", 23, ' ');
				// Each category block lists activity name, distance with unit, an optional
				// deduction amount when mileage rates are shown, and the duration label computed
				// above.
				builder.append("\n\n")
						.append(FlavorUtils
								.getString(context, R.string.ActivityName)
								.toUpperCase()).append(":     ")
						.append(trip.category.name).append("\n")
						.append(FlavorUtils.getString(context,
								R.string.report_send_email_body_mileage_driven)
								.toUpperCase())
						.append(":        ")
						.append(NumberUtils.toString(trip.endOdometer
								- trip.startOdometer, 1))
						.append(" ")
						.append(Preferences.getUnitSystem().getLength())
						.append(
								Preferences.showMileageRates(context) ? deductionString
										: "")
						.append(Preferences.showMileageRates(context)
								? Preferences.currencyString(
										trip.getDeduction(), 2)
								: "")
						.append("\n")
						.append(FlavorUtils
								.getString(context, R.string.Time)
								.toUpperCase()).append(
								":                         ")
						.append(duration);
			}
		}
		
		// The closing line is appended in both branches, so even an empty-period body ends the
		// same way.
		return builder
			.append(FlavorUtils.getString(context, R.string.report_send_email_body_end_line)).toString();

	}

	/**
	 * Sends the report e-mail through the web service, or shows an alert when
	 * no recipient address is set.
	 */
	private static void sendEmail(final Context context, String sendTo,
			String periodStr, String body, List<File> reportFiles) {
		// This check runs only after the report files exist and any receipt dialog was answered; a
		// blank address ends in an alert and nothing is sent.
		if (StringUtils.isBlank(sendTo)) {
			TripLogViewUtils.alert(context, FlavorUtils
					.getString(R.string.report_send_email_not_exist), null,
					null);
			return;
		}

		// The subject combines the app name and period label; the remaining arguments pass
		// straight to the web mail call.
		HttpUtilsKt.Companion.sendEmailFromWeb(context, sendTo, null, FlavorUtils.getString(context,
						R.string.report_send_email_subject,
						FlavorUtils.getAppName(), periodStr), body, false, true,
				reportFiles, null);
	}

	/**
	 * Loads fuel purchases in [start, endExclusive), picks the subset used for fuel economy, and
	 * builds Reports from both. Reports sharing a VehicleReport are reduced through a HashSet, so
	 * the vehicle order of the attachments is not fixed.
	 */
	private static List<File> generateReportFiles(Context context,
			DateRange dateRange, String periodStr, boolean sample,
			List<ExpenseReceipt> allExpenseReceipts) throws IOException {

		Date start = dateRange.getStartInclusive();
		Date end = dateRange.getEndExclusive();

		List<Gas> allGases = Gas.getGasListBetween(context,
				DateUtils.getCalendar(start), DateUtils.getCalendar(end));
		List<Gas> mpgGases = Gas.getMpgGasList(context, allGases);
		List<Report> allReports = Report.generateReports(context, dateRange,
				allGases, mpgGases);
		Set<VehicleReport> vehicleReports = new HashSet<VehicleReport>();
		for (Report report : allReports) {
			vehicleReports.add(report.vehicleReport);
		}

		// Each vehicle adds two files, CSV first and then HTML; the expense report adds two more.
		List<File> attachments = new ArrayList<File>(vehicleReports.size());

		for (VehicleReport vehicleReport : vehicleReports) {
			File file = null;
			BufferedWriter writer = null;

			// The name is the app name, period label and make/model made file-safe; vehicles
			// sharing a make and model map to the same file name.
			String fileNamePart = FlavorUtils.getAppName() + "_"
					+ periodStr + "_"
					+ vehicleReport.vehicle.getMakeModel();

			String fileName = FileUtils.makeLegalFileName(fileNamePart);
			file = FileUtils.getExternalFile(context, REPORTS_DIR, fileName
					+ ".csv");
			writer = FileUtils.openFileWriter(context, file);
			// The start year is passed so the report can look up purchase status and tax rates for
			// that year.
			writeCsvReport(context, writer, vehicleReport, sample,
					DateUtils.getYear(start), periodStr);
			writer.close();
			attachments.add(file);

			file = FileUtils.getExternalFile(context, REPORTS_DIR, fileName
					+ ".html");
			writer = FileUtils.openFileWriter(context, file);
			writeHtmlReport(context, writer, vehicleReport, sample,
					DateUtils.getYear(start), periodStr);
			writer.close();
			attachments.add(file);

			// The combined list is stored back in the parameter through CollectionUtils.addAll;
			// the caller sees the receipts only through the list it passed in.
			allExpenseReceipts = CollectionUtils.addAll(allExpenseReceipts,
					vehicleReport.allReceipts);
		}

		// Business expenses are reported once for the whole range, not per vehicle, and only when
		// the expense feature is shown.
		if (Preferences.showExpenses(context)) {
			BizExpenseReport expenseReport = new BizExpenseReport();
			expenseReport.generateReport(context, dateRange);

			String fileName = FileUtils.makeLegalFileName(
					FlavorUtils.getAppName() + "_"
							+ periodStr + "_Business_Expenses");
			File file = FileUtils.getExternalFile(context, REPORTS_DIR,
					fileName + ".csv");
			BufferedWriter writer = FileUtils.openFileWriter(context, file);
			expenseReport.writeCsvReport(context, writer, sample, periodStr);
			writer.close();
			attachments.add(file);

			file = FileUtils.getExternalFile(context, REPORTS_DIR, fileName
					+ ".html");
			writer = FileUtils.openFileWriter(context, file);
			expenseReport.writeHtmlReport(context, writer, sample, periodStr);
			writer.close();
			attachments.add(file);
		}

		return attachments;
	}

	/**
	 * Writes one vehicle's CSV in four numbered parts: vehicle and odometers, per-activity
	 * mileage, actual expenses, deductions. Detail tables follow. Each summary row is a label, the
	 * appendEmpty(3) filler, and then one value per Report in vr.reports, so columns line up
	 * across rows.
	 */
	private static void writeCsvReport(Context c, BufferedWriter w,
			VehicleReport vr, boolean sample, int yearInt, String periodName)
			throws IOException {
		UnitSystem unitSystem = CommonPreferences.getUnitSystem();

		// The title is written as a raw line, while the subtitle and generated-by line go through
		// CSV formatting.
		writeLine(w, FlavorUtils.getString(c, R.string.report_csv,
				periodName));
		if (StringUtils.isNotEmpty(Preferences.getReportSubtitle(c))) {
			writeCsvLine(w, new ReportLine(Preferences.getReportSubtitle(c)));
		}
		writeCsvLine(w, new ReportLine(FlavorUtils.getString(c,
				R.string.report_2, Constants.MEDIUM_DATE_FORMAT
						.format(new Date()), FlavorUtils.getAppName(),
				Sync.getServerDomain(c))));
		writeLine(w);
		writeLine(w, FlavorUtils
				.getString(c, R.string.report_csv_part_1));
		writeCsvLine(w, new ReportLine(FlavorUtils.getString(c,
				R.string.report_csv_part_1_1)).appendEmpty(3).append(
				vr.vehicle.toString()));
		// Fuel and engine rows appear only for locales AdvisoryFuelRate supports; a null
		// engineSize leaves that cell null.
		if (AdvisoryFuelRate.support(Preferences.guessCountry(c).locale)) {
			writeCsvLine(w, new ReportLine(FlavorUtils.getString(c,
					R.string.report_csv_part_1_1_fuel_type)).appendEmpty(3)
					.append(vr.vehicle.fuelType));
			writeCsvLine(w, new ReportLine(FlavorUtils.getString(c,
					R.string.report_csv_part_1_1_engine_type)).appendEmpty(3)
					.append(vr.vehicle.engineSize == null ? null
							: vr.vehicle.engineSize
									.getDisplay(vr.vehicle.fuelType)));
		}
		// The period total is the ending minus the beginning odometer with the length unit
		// appended.
		if (Preferences.showOdometers(c)) {
			writeCsvLine(w, new ReportLine(FlavorUtils.getString(c,
					R.string.report_csv_part_1_1_ending)).appendEmpty(3)
					.append(vr.yearEndOdometer, 6));
			writeCsvLine(w, new ReportLine(FlavorUtils.getString(c,
					R.string.report_csv_part_1_1_beginning)).appendEmpty(3)
					.append(vr.yearStartOdometer, 6));
			writeCsvLine(w, new ReportLine(FlavorUtils.getString(c,
					R.string.report_csv_part_1_1_total, periodName))
					.appendEmpty(3)
					.append(vr.yearEndOdometer - vr.yearStartOdometer + " "
							+ unitSystem.getLength()));
		}
		writeLine(w);
		writeLine(w, FlavorUtils
				.getString(R.string.report_csv_part_2));
		// The header row lists one column per Report category, plus a trailing not-logged column;
		// the rows beneath collect from the same vr.reports, so their columns follow this order.
		writeCsvLine(
				w,
				new ReportLine(FlavorUtils.getString(R.string.Activity))
						.appendEmpty(3)
						.append(
								CollectionUtils.collect(vr.reports,
										Report.FIELD_CATEGORY)).append(
								FlavorUtils
										.getString(R.string.report_csv_part_2_not_logged)));
		writeCsvLine(
				w,
				new ReportLine(
						FlavorUtils
								.getString(R.string.report_csv_part_2_mileage_driven))
						.appendEmpty(3)
						.append(
								CollectionUtils.collect(vr.reports,
										Report.METHOD_BUSINESS_MILES_STR))
						.append(
								vr.getNotLoggedMiles() + " "
										+ unitSystem.getLength()));
		// The not-logged share is notLogged / (end - start) * 100 with two decimals: 150 of 1000
		// gives 15. The float cast makes the division floating-point, and equal odometers yield 0
		// instead of dividing by zero.
		writeCsvLine(
				w,
				new ReportLine(
						FlavorUtils
								.getString(R.string.report_csv_part_2_percent))
						.appendEmpty(3)
						.append(
								CollectionUtils.collect(vr.reports,
										Report.METHOD_GET_BUSINESS_PERCENT_STR))
						.append(
								NumberUtils.toString(
										vr.yearEndOdometer == vr.yearStartOdometer ? 0f
												: (float) vr.getNotLoggedMiles()
														/ (vr.yearEndOdometer - vr.yearStartOdometer)
														* 100, 2)
										+ "%"));
		if (Preferences.showMileageRates(c)) {
			writeCsvLine(w, new ReportLine(FlavorUtils.getString(
					R.string.report_csv_part_2_standard)).appendEmpty(3)
					.append(CollectionUtils.collect(vr.reports, Report.FIELD_STANDARD_DEDUCTIONS), 2));
		}
		// The fuel-rate label names the rate in effect at vr.startDate; the row holds each
		// activity's fuel portion, followed by a VAT claim row.
		if (AdvisoryFuelRate.support(Preferences.guessCountry(c).locale)) {
			writeCsvLine(
					w,
					new ReportLine(FlavorUtils.getString(c,
							R.string.report_csv_part_2_fuel_rate,
							Constants.MEDIUM_DATE_FORMAT.format(vr.startDate),
							CommonPreferences.currencyString(vr.vehicle
									.getAdvisoryFuelRate(vr.startDate), 2),
							Preferences.getUnitSystem().getLength()))
							.appendEmpty(3).append(
									CollectionUtils.collect(vr.reports,
											Report.FIELD_FUEL_PORTION), 2));

			writeCsvLine(
					w,
					new ReportLine(FlavorUtils.getString(
							R.string.report_csv_part_2_vat_claim))
							.appendEmpty(3)
							.append(
									CollectionUtils.collect(vr.reports,
											Report.FIELD_VAT_CLAIM), 2));
		}
		writeCsvLine(w, new ReportLine(FlavorUtils.getString(
				R.string.report_csv_part_2_number_trips)).appendEmpty(3)
				.append(
						CollectionUtils.collect(vr.reports,
								Report.METHOD_NUMBER_OF_TRIPS)));
		writeCsvLine(
				w,
				new ReportLine(FlavorUtils
						.getString(R.string.report_csv_part_2_driving))
						.appendEmpty(3).append(
								CollectionUtils.collect(vr.reports,
										Report.METHOD_BUSINESS_DURATION_STR)));
		writeLine(w);
		// Per actual expense type, a cost and a tax column, then subtotals. A second block lists
		// actual expenses per activity, with the depreciation note written as a plain line after
		// it.
		if (Preferences.showExpenses(c)) {
			writeLine(w, FlavorUtils
					.getString(R.string.report_csv_part_3));
			writeCsvLine(
					w,
					new ReportLine(FlavorUtils.getString(
							R.string.Category))
							.append(FlavorUtils.getString(
									R.string.Costs))
							.append(
									FlavorUtils
											.getString(
													R.string.report_csv_part_3_taxes_fees)));
			for (TransactionType type : TransactionType
					.getActualExpenseTypes(c)) {
				writeCsvLine(w, new ReportLine(type).appendEmpty(3).append(
						vr.getExpense(type), 2).append(
						vr.getExpenseTax(type), 2));
			}
			writeCsvLine(w, new ReportLine(FlavorUtils.getString(
					R.string.expenses_subtotal)).appendEmpty(3).append(
					vr.getActualExpensesSubTotal(), 2).append(
					vr.getActualExpensesTaxSubTotal(), 2));
			writeLine(w);
			writeCsvLine(w, new ReportLine(FlavorUtils.getString(
					R.string.Activity)).appendEmpty(3).append(
					CollectionUtils.collect(vr.reports, Report.FIELD_CATEGORY)));
			writeCsvLine(w, new ReportLine(FlavorUtils.getString(
					R.string.report_csv_part_3_expenses)).appendEmpty(3)
					.append(
							CollectionUtils.collect(vr.reports, Report.METHOD_GET_ACTUAL_EXPENSES), 2));
			writeLine(w, FlavorUtils
					.getString(R.string.report_csv_part_3_vehicle_depreciation));
			writeLine(w);
		}

		writeLine(w, FlavorUtils
				.getString(R.string.report_csv_part_4));
		writeCsvLine(w, new ReportLine(FlavorUtils.getString(
				R.string.Activity)).appendEmpty(3).append(
				CollectionUtils.collect(vr.reports, Report.FIELD_CATEGORY)));
		// Truck rows need both the truck preference and the vehicle's truck flag.
		if (Preferences.showTrucks(c) && vr.vehicle.truck) {
			writeCsvLine(w, new ReportLine(FlavorUtils.getString(
					R.string.report_csv_part_4_per_diem_days)).appendEmpty(3)
					.append(
							CollectionUtils.collect(vr.reports,
									Report.METHOD_PER_DIEM_DAYS)));
		}
		if (Preferences.showParkingTolls(c)) {
			writeCsvLine(
					w,
					new ReportLine(FlavorUtils.getString(
							R.string.report_csv_part_4_parking_fees))
							.appendEmpty(3)
							.append(
									CollectionUtils.collect(vr.reports,
											Report.FIELD_PARKING), 2));
			writeCsvLine(w, new ReportLine(
					FlavorUtils.getString(R.string.Tolls)).appendEmpty(3)
					.append(
							CollectionUtils.collect(vr.reports,
									Report.FIELD_TOLL), 2));
		}
		if (Preferences.showTrucks(c) && vr.vehicle.truck) {
			writeCsvLine(w, new ReportLine(FlavorUtils.getString(
					R.string.scale_prompt)).appendEmpty(3).append(
					CollectionUtils.collect(vr.reports, Report.FIELD_SCALE), 2));
			writeCsvLine(w, new ReportLine(FlavorUtils.getString(
					R.string.lumpers_prompt)).appendEmpty(3).append(
					CollectionUtils.collect(vr.reports, Report.FIELD_LUMPERS),
					2));
		}
		if (Preferences.showExpenses(c)) {
			writeCsvLine(w, new ReportLine(FlavorUtils.getString(
					R.string.property_taxes_prompt)).appendEmpty(3).append(
					CollectionUtils.collect(vr.reports, Report.METHOD_GET_TAXES), 2));
			writeCsvLine(w, new ReportLine(FlavorUtils.getString(
					R.string.vehicle_interest_prompt)).appendEmpty(3).append(
					CollectionUtils.collect(vr.reports, Report.METHOD_GET_INTEREST), 2));
		}
		writeLine(w);
		writeLine(w);
		// Passing vr.trips as arg with argAsIndex true gives each row a Tuple3 of the list, its
		// index and false; the HTML writer passes true instead.
		writeCsvTable(
				w,
				sample,
				vr.trips,
				FlavorUtils.getString(
						R.string.report_csv_part_4_trip_logs), vr.trips, true);
		// Unlike the other tables, the trip summary is sampled according to whether the report for
		// this year was purchased, not according to the sample argument.
		writeCsvTable(
				w,
				!Preferences.isReportPurchased(c, yearInt),
				vr.tripDays,
				FlavorUtils.getString(R.string.report_csv_part_4_trip_summary));

		if (Preferences.showTrucks(c) && vr.vehicle.truck) {
			writeCsvTable(
					w,
					sample,
					vr.stateMileage,
					FlavorUtils.getString(
							R.string.report_csv_part_4_state_by_state));
			// A header row of state keys plus Total, then a row of the matching values plus the
			// overall total; both come from the same map, so their orders correspond.
			if (vr.stateMileageSum != null) {
				writeLine(w);
				writeCsvLine(w,
						new ReportLine(FlavorUtils.getString(
								R.string.report_csv_part_4_state)).append(
								vr.stateMileageSum.keySet()).append(
								FlavorUtils.getString(R.string.Total)));
				writeCsvLine(w,
						new ReportLine(FlavorUtils.getString(
								R.string.Mileage)).append(
								vr.stateMileageSum.values()).append(
								vr.totalStateMileage));
			}
		}

		if (!vr.tagMiles.isEmpty()) {
			writeCsvTable(
					w,
					sample,
					vr.tagMiles.getSortedCountEntries(),
					FlavorUtils.getString(
							R.string.report_csv_part_4_mileage_tag),
					Arrays.asList(1, false));
		}
		// A TreeSet removes duplicate locations and sorts them by natural ordering. The null
		// checks are needed because natural ordering rejects null elements.
		SortedSet uniqueLocations = new TreeSet();
		for (Trip trip : vr.trips) {
			if (trip.fromLocation != null)
				uniqueLocations.add(trip.fromLocation);
			if (trip.toLocation != null)
				uniqueLocations.add(trip.toLocation);
		}
		writeCsvTable(w, sample, new ArrayList(uniqueLocations),
				FlavorUtils.getString(R.string.Locations),
				vr.locationStayMillis);

		if (Preferences.showExpenses(c)) {
			writeCsvTable(w, sample, vr.yearExpenses, FlavorUtils.getString(
					R.string.report_csv_part_4_vehicle_expenses));
		}
		if (Preferences.showFuel(c)) {
			writeCsvTable(w, sample, vr.yearGases, FlavorUtils.getString(
					R.string.report_csv_part_4_fuel_purchases));
			// Low, average (total divided by count) and high economy rows; a zero count skips the
			// block, which also keeps the average from dividing by zero. DEF economy follows the
			// same pattern with its own counters.
			if (vr.mpgCount != 0) {
				writeLine(w);
				writeLine(
						w,
						FlavorUtils.getString(c,
								R.string.report_csv_part_4_fuel_economy,
								unitSystem.getMpg()));
				writeCsvLine(
						w,
						new ReportLine(FlavorUtils.getString(
								R.string.report_csv_part_4_fuel_Low)).append(
								vr.minMpg, unitSystem.getMpgPrecision(), false));
				writeCsvLine(
						w,
						new ReportLine(FlavorUtils.getString(
								R.string.report_csv_part_4_fuel_Average))
								.append(vr.totalMpg / vr.mpgCount,
										unitSystem.getMpgPrecision(), false));
				writeCsvLine(
						w,
						new ReportLine(FlavorUtils.getString(
								R.string.report_csv_part_4_fuel_High)).append(
								vr.maxMpg, unitSystem.getMpgPrecision(), false));
			}

			if (vr.mpgDefCount != 0) {
				writeLine(w);
				writeLine(
						w,
						FlavorUtils.getString(c,
								R.string.report_csv_part_4_fuel_economy_def,
								unitSystem.getMpg()));
				writeCsvLine(
						w,
						new ReportLine(FlavorUtils.getString(
								R.string.report_csv_part_4_fuel_Low)).append(
								vr.minDefMpg, unitSystem.getMpgPrecision(),
								false));
				writeCsvLine(
						w,
						new ReportLine(FlavorUtils.getString(
								R.string.report_csv_part_4_fuel_Average))
								.append(vr.totalDefMpg / vr.mpgDefCount,
										unitSystem.getMpgPrecision(), false));
				writeCsvLine(
						w,
						new ReportLine(FlavorUtils.getString(
								R.string.report_csv_part_4_fuel_High)).append(
								vr.maxDefMpg, unitSystem.getMpgPrecision(),
								false));
			}
		}
		// Uses the official rates for the year unless custom rates are enabled; in that case they
		// are queried by fromYear and ordered by period and purpose.
		if (Preferences.showMileageRates(c)) {
			writeCsvTable(
					w,
					sample,
					!Preferences.isUseCustomMileageRates(c) ? TaxRate
							.fromOfficialTaxRates(c, yearInt) : TaxRate.query(c,
							TaxRate.class, null, "fromYear = " + yearInt,
							"fromYear, fromMonth, toYear, toMonth, purpose"),
					FlavorUtils.getString(R.string.drawer_menu_mileage_rates));
		}
	}

	/**
	 * Shorthand with no per-row argument.
	 */
	public static <T extends Reportable> void writeCsvTable(BufferedWriter w,
			boolean sample, List<T> items, String name) throws IOException {
		writeCsvTable(w, sample, items, name, null);
	}

	public static <T extends Reportable> void writeCsvTable(BufferedWriter w,
			boolean sample, List<T> items, String name, Object arg)
			throws IOException {
		writeCsvTable(w, sample, items, name, arg, false);
	}

	/**
	 * A null or empty list writes nothing, not even the heading. The header comes from the first
	 * item, and sample caps the rows: 100 trips in sample mode write 40. With argAsIndex each row
	 * receives Tuple3(arg, index, false).
	 */
	public static <T extends Reportable> void writeCsvTable(BufferedWriter w,
			boolean sample, List<T> items, String name, Object arg,
			boolean argAsIndex) throws IOException {
		if (CollectionUtils.isEmpty(items)) {
			return;
		}

		writeLine(w);
		if (sample) {
			writeLine(w, FlavorUtils.getString(R.string.report_csv_table_sample,
					name, SAMPLE_LINES));
		} else {
			writeLine(w, name);
		}
		writeCsvLine(w, items.get(0).getReportHeader());
		int size = sample ? Math.min(SAMPLE_LINES, items.size()) : items.size();
		for (int i = 0; i < size; i++) {
			Object argObj = arg;
			if (argAsIndex) {
				argObj = new Tuple3<Object, Object, Boolean>(arg, i, false);
			}

			writeCsvLine(w, items.get(i).toReportLine(argObj));
		}
	}

	/**
	 * Copies an HTML template asset first, then the same sections as the CSV version inside
	 * tables. The final line closes a div, body and html that this method never opens, so the
	 * template must leave them open.
	 */
	private static void writeHtmlReport(Context c, BufferedWriter w,
			VehicleReport vr, boolean sample, int yearInt, String periodStr)
			throws IOException {
		UnitSystem unitSystem = CommonPreferences.getUnitSystem();

		InputStream is = c.getAssets().open(
				FlavorUtils.getString(R.string.report_html_file_name)
						+ ".html");
		// InputStreamReader without a charset uses the platform default to decode the template.
		Reader r = new InputStreamReader(is);
		IOUtils.copy(r, w);
		r.close();

		writeLine(w, "<h1>"
				+ FlavorUtils.getString(R.string.report_csv, periodStr)
				+ "</h1>");
		// Unlike the title, the subtitle goes through StringUtils.toHtml instead of being
		// concatenated into the markup.
		if (StringUtils.isNotEmpty(Preferences.getReportSubtitle(c))) {
			w.write("<h2>");
			StringUtils.toHtml(w, Preferences.getReportSubtitle(c));
			w.write("</h2>");
			writeLine(w);
		}
		// The generated-on text is followed by a link to the sync server domain over https, opened
		// in a new tab.
		writeLine(
				w,
				"<p>"
						+ FlavorUtils.getString(R.string.report_6,
								Constants.MEDIUM_DATE_FORMAT.format(new Date()))
						+ "<a href='https://" + Sync.getServerDomain(c)
						+ "' target='_blank'>"
						+ FlavorUtils.getString(c, R.string.report_7,
								FlavorUtils.getAppName()) + "</a></p>");

		writeLine(w, "<h3>"
				+ FlavorUtils
						.getString(R.string.report_csv_part_1) + "</h3>");
		writeLine(w, TABLE_TAG);
		writeTDLine(w, new ReportLine(FlavorUtils.getString(
				R.string.report_csv_part_1_1)).append(vr.vehicle.toString()));

		if (AdvisoryFuelRate.support(Preferences.guessCountry(c).locale)) {
			writeTDLine(w,
					new ReportLine(FlavorUtils.getString(
							R.string.report_csv_part_1_1_fuel_type))
							.append(vr.vehicle.fuelType));
			writeTDLine(w, new ReportLine(FlavorUtils.getString(
					R.string.report_csv_part_1_1_engine_type)).append(
					vr.vehicle.engineSize == null ? null : vr.vehicle.engineSize
							.getDisplay(vr.vehicle.fuelType)));
		}
		if (Preferences.showOdometers(c)) {
			writeTDLine(w, new ReportLine(FlavorUtils.getString(
					R.string.report_csv_part_1_1_ending)).append(
					vr.yearEndOdometer, 6));
			writeTDLine(w, new ReportLine(FlavorUtils.getString(
					R.string.report_csv_part_1_1_beginning)).append(
					vr.yearStartOdometer, 6));
			writeTDLine(w, new ReportLine(FlavorUtils.getString(
					R.string.report_csv_part_1_1_total, periodStr))
					.append(vr.yearEndOdometer - vr.yearStartOdometer + " "
							+ unitSystem.getLength()));
		}
		writeLine(w, "</table><br>");

		writeLine(w, "<h3>"
				+ FlavorUtils.getString(R.string.report_csv_part_2)
				+ "</h3>");
		writeLine(w, TABLE_TAG);
		// Here the trailing column label is fixed English text, while the CSV version uses a
		// string resource.
		writeTDLine(
				w,
				new ReportLine(FlavorUtils.getString(R.string.Activity))
						.append(
								CollectionUtils.collect(vr.reports,
										Report.FIELD_CATEGORY)).append(
								"Not Logged"));
		writeTDLine(
				w,
				new ReportLine(
						FlavorUtils
								.getString(R.string.report_csv_part_2_mileage_driven))
						.append(
								CollectionUtils.collect(vr.reports,
										Report.METHOD_BUSINESS_MILES_STR))
						.append(
								vr.getNotLoggedMiles() + " "
										+ unitSystem.getLength()));
		writeTDLine(
				w,
				new ReportLine(
						FlavorUtils
								.getString(R.string.report_csv_part_2_percent))
						.append(
								CollectionUtils.collect(vr.reports,
										Report.METHOD_GET_BUSINESS_PERCENT_STR))
						.append(
								NumberUtils
										.toString(
												vr.yearEndOdometer == vr.yearStartOdometer ? 0.0
														: (float) vr
																.getNotLoggedMiles()
																/ (vr.yearEndOdometer - vr.yearStartOdometer)
																* 100, 2)
										+ '%'));
		if (Preferences.showMileageRates(c)) {
			writeTDLine(
					w,
					new ReportLine(FlavorUtils
							.getString(R.string.report_csv_part_2_standard))
							.append(CollectionUtils.collect(vr.reports,
									Report.FIELD_STANDARD_DEDUCTIONS), 2));
		}
		if (AdvisoryFuelRate.support(Preferences.guessCountry(c).locale)) {
			writeTDLine(
					w,
					new ReportLine(FlavorUtils.getString(c,
							R.string.report_csv_part_2_fuel_rate,
							Constants.MEDIUM_DATE_FORMAT.format(vr.startDate),
							CommonPreferences.currencyString(vr.vehicle
									.getAdvisoryFuelRate(vr.startDate), 2),
							Preferences.getUnitSystem().getLength())).append(
							CollectionUtils.collect(vr.reports, Report.FIELD_FUEL_PORTION), 2));

			writeTDLine(
					w,
					new ReportLine(FlavorUtils
							.getString(R.string.report_csv_part_2_vat_claim))
							.append(CollectionUtils.collect(vr.reports,
									Report.FIELD_VAT_CLAIM), 2));
		}
		writeTDLine(
				w,
				new ReportLine(FlavorUtils
						.getString(R.string.report_csv_part_2_number_trips))
						.append(CollectionUtils.collect(vr.reports,
								Report.METHOD_NUMBER_OF_TRIPS)));
		writeTDLine(w, new ReportLine(FlavorUtils.getString(
				R.string.report_csv_part_2_driving)).append(CollectionUtils
				.collect(vr.reports, Report.METHOD_BUSINESS_DURATION_STR)));
		writeLine(w, "</table><br>");

		if (Preferences.showExpenses(c)) {
			writeLine(w, "<h3>"
					+ FlavorUtils.getString(R.string.report_csv_part_3)
					+ "</h3>");
			writeLine(w, TABLE_TAG);
			writeTDLine(
					w,
					new ReportLine(FlavorUtils.getString(
							R.string.Category))
							.append(FlavorUtils.getString(
									R.string.Costs))
							.append(
									FlavorUtils
											.getString(
													R.string.report_csv_part_3_taxes_fees)));
			for (TransactionType type : TransactionType
					.getActualExpenseTypes(c)) {
				writeTDLine(w, new ReportLine(type).append(
						vr.getExpense(type), 2).append(vr.getExpenseTax(type),
						2));
			}
			writeTDLine(w,
					new ReportLine(FlavorUtils.getString(
							R.string.expenses_subtotal)).append(
							vr.getActualExpensesSubTotal(), 2).append(
							vr.getActualExpensesTaxSubTotal(), 2));
			writeLine(w, "</table><br>");

			writeLine(w, TABLE_TAG);
			writeTDLine(w, new ReportLine(FlavorUtils.getString(
					R.string.Activity)).append(CollectionUtils.collect(
					vr.reports, Report.FIELD_CATEGORY)));
			// Expenses and the depreciation note share one label cell separated by a newline,
			// whereas the CSV writes the note on its own line.
			writeTDLine(w, new ReportLine(FlavorUtils.getString(
					R.string.report_csv_part_3_expenses)
					+ '\n'
					+ FlavorUtils
							.getString(
									R.string.report_csv_part_3_vehicle_depreciation))
					.append(
							CollectionUtils.collect(vr.reports,
									Report.METHOD_GET_ACTUAL_EXPENSES), 2));
			writeLine(w, "</table><br>");
		}

		writeLine(w, "<h3>"
				+ FlavorUtils
						.getString(R.string.report_csv_part_4) + "</h3>");
		writeLine(w, TABLE_TAG);
		writeTDLine(w, new ReportLine(FlavorUtils.getString(
				R.string.Activity)).append(CollectionUtils.collect(vr.reports,
				Report.FIELD_CATEGORY)));
		if (Preferences.showTrucks(c) && vr.vehicle.truck) {
			writeTDLine(w, new ReportLine(FlavorUtils.getString(
					R.string.report_csv_part_4_per_diem_days)).append(
					CollectionUtils.collect(vr.reports,
							Report.METHOD_PER_DIEM_DAYS)));
		}
		if (Preferences.showParkingTolls(c)) {
			writeTDLine(w, new ReportLine(FlavorUtils.getString(
					R.string.report_csv_part_4_parking_fees)).append(
					CollectionUtils.collect(vr.reports,
							Report.FIELD_PARKING), 2));
			writeTDLine(w, new ReportLine(FlavorUtils.getString(
					R.string.Tolls)).append(CollectionUtils.collect(vr.reports,
					Report.FIELD_TOLL), 2));
		}
		if (Preferences.showTrucks(c) && vr.vehicle.truck) {
			writeTDLine(w, new ReportLine(FlavorUtils.getString(
					R.string.scale_prompt)).append(CollectionUtils.collect(
					vr.reports, Report.FIELD_SCALE), 2));
			writeTDLine(w, new ReportLine(FlavorUtils.getString(
					R.string.trip_edit_deduction_lumpers)).append(CollectionUtils
					.collect(vr.reports, Report.FIELD_LUMPERS), 2));
		}
		if (Preferences.showExpenses(c)) {
			writeTDLine(w, new ReportLine(FlavorUtils.getString(
					R.string.property_taxes_prompt)).append(
					CollectionUtils.collect(vr.reports,
							Report.METHOD_GET_TAXES), 2));
			writeTDLine(w, new ReportLine(FlavorUtils.getString(
					R.string.vehicle_interest_prompt)).append(
					CollectionUtils.collect(vr.reports,
							Report.METHOD_GET_INTEREST), 2));
		}
		writeLine(w, "</table><br>");

		writeLine(w, "<br><br>");
		// The trip log alone uses the wide table tag and passes the trips with argAsIndex, so each
		// row gets Tuple3(trips, index, true).
		writeSortableTable(
				w,
				sample,
				vr.trips,
				FlavorUtils.getString(
						R.string.report_csv_part_4_trip_logs), vr.trips, true,
				WIDE_SORTABLE_TABLE_TAG);

		// As in the CSV, the summary is sampled by purchase status for the year rather than by the
		// sample flag.
		writeSortableTable(w, !Preferences.isReportPurchased(c, yearInt),
				vr.tripDays,
				FlavorUtils.getString(R.string.report_csv_part_4_trip_summary), SORTABLE_TABLE_TAG);

		if (Preferences.showTrucks(c) && vr.vehicle.truck) {
			writeSortableTable(w, sample, vr.stateMileage, FlavorUtils
					.getString(R.string.report_csv_part_4_state_by_state), SORTABLE_TABLE_TAG);
			if (vr.stateMileageSum != null) {
				writeLine(w, TABLE_TAG);
				writeTDLine(w,
						new ReportLine(FlavorUtils.getString(
								R.string.report_csv_part_4_state)).append(
								vr.stateMileageSum.keySet()).append(
								FlavorUtils.getString(R.string.Total)));
				writeTDLine(w,
						new ReportLine(FlavorUtils.getString(
								R.string.Mileage)).append(
								vr.stateMileageSum.values()).append(
								vr.totalStateMileage));
				writeLine(w, "</table><br>");
			}
		}

		if (!vr.tagMiles.isEmpty()) {
			writeSortableTable(w, sample, vr.tagMiles.getSortedCountEntries(),
					FlavorUtils.getString(
							R.string.report_csv_part_4_mileage_tag),
					Arrays.asList(1, false), SORTABLE_TABLE_TAG);
		}
		SortedSet uniqueLocations = new TreeSet();
		for (Trip trip : vr.trips) {
			if (trip.fromLocation != null)
				uniqueLocations.add(trip.fromLocation);
			if (trip.toLocation != null)
				uniqueLocations.add(trip.toLocation);
		}
		// The locations are collected as in the CSV writer and receive the per-location stay times
		// as their row argument.
		writeSortableTable(w, sample, new ArrayList(uniqueLocations),
				FlavorUtils.getString(R.string.Locations),
				vr.locationStayMillis, SORTABLE_TABLE_TAG);

		if (Preferences.showExpenses(c)) {
			// Vehicle expenses receive an empty list as the row argument here, while the CSV
			// version passes null.
			writeSortableTable(w, sample, vr.yearExpenses, FlavorUtils
					.getString(R.string.report_csv_part_4_vehicle_expenses),
					Collections.EMPTY_LIST, SORTABLE_TABLE_TAG);
		}
		if (Preferences.showFuel(c)) {
			writeSortableTable(w, sample, vr.yearGases, FlavorUtils.getString(
					R.string.report_csv_part_4_fuel_purchases), SORTABLE_TABLE_TAG);
			if (vr.mpgCount != 0) {
				writeLine(
						w,
						"<h3>"
								+ FlavorUtils
										.getString(
												c,
												R.string.report_csv_part_4_fuel_economy,
												unitSystem.getMpg()) + "</h3>");
				// The economy grid opens with the sortable tag but writes its rows without a
				// thead.
				writeLine(w, SORTABLE_TABLE_TAG);
				writeTDLine(
						w,
						new ReportLine(FlavorUtils.getString(
								R.string.report_csv_part_4_fuel_Low)).append(
								vr.minMpg, unitSystem.getMpgPrecision(), false));
				writeTDLine(
						w,
						new ReportLine(FlavorUtils.getString(
								R.string.report_csv_part_4_fuel_Average))
								.append(vr.totalMpg / vr.mpgCount,
										unitSystem.getMpgPrecision(), false));
				writeTDLine(
						w,
						new ReportLine(FlavorUtils.getString(
								R.string.report_csv_part_4_fuel_High)).append(
								vr.maxMpg, unitSystem.getMpgPrecision(), false));
				writeLine(w, "</table><br>");
			}

			if (vr.mpgDefCount != 0) {
				writeLine(
						w,
						"<h3>"
								+ FlavorUtils.getString(c,
										R.string.report_csv_part_4_fuel_economy_def,
										unitSystem.getMpg()) + "</h3>");
				writeLine(w, SORTABLE_TABLE_TAG);
				writeTDLine(
						w,
						new ReportLine(FlavorUtils.getString(
								R.string.report_csv_part_4_fuel_Low)).append(
								vr.minDefMpg, unitSystem.getMpgPrecision(),
								false));
				writeTDLine(
						w,
						new ReportLine(FlavorUtils.getString(
								R.string.report_csv_part_4_fuel_Average))
								.append(vr.totalDefMpg / vr.mpgDefCount,
										unitSystem.getMpgPrecision(), false));
				writeTDLine(
						w,
						new ReportLine(FlavorUtils.getString(
								R.string.report_csv_part_4_fuel_High)).append(
								vr.maxDefMpg, unitSystem.getMpgPrecision(),
								false));
				writeLine(w, "</table><br>");
			}
		}
		// The rates are looked up the same way as for the CSV table, but here they are held in a
		// local variable first.
		if (Preferences.showMileageRates(c)) {
			List<TaxRate> taxRates = !Preferences.isUseCustomMileageRates(c) ? TaxRate
					.fromOfficialTaxRates(c, yearInt) : TaxRate.query(c,
					TaxRate.class, null, "fromYear = " + yearInt,
					"fromYear, fromMonth, toYear, toMonth, purpose");
			writeSortableTable(w, sample, taxRates,
					FlavorUtils.getString(R.string.drawer_menu_mileage_rates), SORTABLE_TABLE_TAG);
		}

		writeLine(w, "</div></body></html>");
	}

	/**
	 * Shorthand with no per-row argument.
	 */
	public static <T extends Reportable> void writeSortableTable(
			BufferedWriter w, boolean sample, List<T> items, String name,
			String tableTag) throws IOException {
		writeSortableTable(w, sample, items, name, null, tableTag);
	}

	public static <T extends Reportable> void writeSortableTable(
			BufferedWriter w, boolean sample, List<T> items, String name,
			Object arg, String tableTag) throws IOException {
		writeSortableTable(w, sample, items, name, arg, false, tableTag);
	}

	/**
	 * A null or empty list writes nothing. Otherwise a heading (sample or plain), the table tag
	 * with a thead header row from the first item, at most SAMPLE_LINES body rows in sample mode,
	 * and the closing tag.
	 */
	public static <T extends Reportable> void writeSortableTable(
			BufferedWriter w, boolean sample, List<T> items, String name,
			Object arg, boolean argAsIndex, String tableTag) throws IOException {
		if (CollectionUtils.isEmpty(items)) {
			return;
		}

		if (sample) {
			writeLine(
					w,
					"<h3>"
							+ FlavorUtils.getString(
									R.string.report_csv_table_sample, name,
									SAMPLE_LINES) + "</h3>");

		} else {
			writeLine(w, "<h3>" + name + "</h3>");
		}
		writeLine(w, tableTag + "<thead>");
		writeTHLine(w, items.get(0).getReportHeader());
		writeLine(w, "</thead>");

		int size = sample ? Math.min(SAMPLE_LINES, items.size()) : items.size();
		for (int i = 0; i < size; ++i) {
			Object argObj = arg;
			if (argAsIndex) {
				argObj = new Tuple3<Object, Object, Boolean>(arg, i, true);
			}
			writeTDLine(w, items.get(i).toReportLine(argObj));
		}
		writeLine(w, "</table><br>");
	}

	/**
	 * Writes only the platform line separator from BufferedWriter.newLine.
	 */
	public static void writeLine(final BufferedWriter w) throws IOException {
		w.newLine();
	}

	public static void writeLine(final BufferedWriter w,
			final CharSequence line) throws IOException {
		w.write(line.toString());
		w.newLine();
	}

	/**
	 * ReportUtils.toCsv turns the cells into one CSV line before the line break.
	 */
	public static void writeCsvLine(final BufferedWriter w, ReportLine line)
			throws IOException {
		w.write(ReportUtils.toCsv(line));
		w.newLine();
	}

	/**
	 * The true flag makes ReportUtils.toHtml render header cells; writeTDLine passes false for
	 * data cells.
	 */
	public static void writeTHLine(final BufferedWriter w, ReportLine line)
			throws IOException {
		w.write(ReportUtils.toHtml(line, true));
		w.newLine();
	}

	public static void writeTDLine(final BufferedWriter w, ReportLine line)
			throws IOException {
		w.write(ReportUtils.toHtml(line, false));
		w.newLine();
	}
}
