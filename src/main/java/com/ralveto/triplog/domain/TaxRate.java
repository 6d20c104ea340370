/*
 * Stores mileage tax rates as database rows, each covering a date span and a purpose. When custom
 * mileage rates are off, getRate asks OfficialTaxRate for the rate. Otherwise it searches a static
 * list that refresh loads from the table and in which it fills each row's dateRange. getRate loads
 * that list only while it is null, so rows changed later are seen only after refresh runs again.
 * fromOfficialTaxRates turns the official table for the guessed country into unsaved TaxRate
 * objects, optionally only those starting in one year.
 */
package com.ralveto.triplog.domain;

import android.content.Context;
import android.text.format.DateFormat;

import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.annotation.Column;
import com.ralveto.appshared.activeandroid.annotation.Table;
import com.ralveto.triplog.Preferences;
import com.ralveto.type.DateRange;
import com.ralveto.type.ReportLine;
import com.ralveto.type.Reportable;
import com.ralveto.util.DateUtils;
import com.ralveto.util.ObjectUtils;
import com.ralveto.util.OfficialTaxRate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

@Table(name = "TaxRate")
public class TaxRate extends ActiveRecordBase<TaxRate> implements Reportable {
    @Column(name = "fromYear")
    public int fromYear;
    @Column(name = "fromMonth")
    public int fromMonth;
    @Column(name = "fromDate")
    public int fromDate;
    @Column(name = "toYear")
    public int toYear;
    @Column(name = "toMonth")
    public int toMonth;
    @Column(name = "toDate")
    public int toDate;

    @Column(name = "purpose")
    public Purpose purpose;

    @Column(name = "rate")
    public float rate;
    // Derived from the date fields by refreshDateRange().
    private DateRange dateRange;
    /**
     * Cache shared by all callers, ordered by the query in refresh; null until the first refresh.
     */
    private static List<TaxRate> rates;

    public TaxRate() {
    }

    public TaxRate(Context context) {
        super(context);
    }

    public TaxRate(Context context, int fromYear, int fromMonth, int fromDate,
        int toYear, int toMonth, int toDate, Purpose purpose, float rate) {
        super(context);
        this.fromYear = fromYear;
        this.fromMonth = fromMonth;
        this.fromDate = fromDate;
        this.toYear = toYear;
        this.toMonth = toMonth;
        this.toDate = toDate;
        this.purpose = purpose;
        this.rate = rate;
    }

    private void refreshDateRange() {
        Date from = DateUtils.getDate(fromYear, fromMonth, fromDate);
        // Adding one day makes a rate stored as ending 31 Dec cover that whole day, since the
        // range then ends at 1 Jan of the next year.
        Date to = DateUtils.add(DateUtils.getDate(toYear, toMonth, toDate),
                Calendar.DATE, 1); // inclusive
        dateRange = new DateRange(from, to);
    }

    @Override
    public String toString() {
        // A null purpose prints as the text "null" rather than throwing.
        return DateFormat.format(Constants.SHORT_DATE_FORMAT,
                DateUtils.getDate(fromYear, fromMonth, fromDate)) + " - "
                + DateFormat.format(Constants.SHORT_DATE_FORMAT,
                DateUtils.getDate(toYear, toMonth, toDate)) + ' '
                + (purpose != null ? purpose.name() : null)
                + ' ' + CommonPreferences.currencyString(rate) + '/' + CommonPreferences.getUnitSystem().getLength();
    }

    @Override
    public boolean isGoodToSync() {
        // Rows with no purpose are kept out of sync.
        return purpose != null;
    }

    @Override
    public boolean matchClientEntity(TaxRate clientEntity) {
        // The rate is not compared, so a row for the same span and purpose with a changed rate
        // still pairs with its client copy.
        return fromYear == clientEntity.fromYear
            && fromMonth == clientEntity.fromMonth
            && fromDate == clientEntity.fromDate
            && toYear == clientEntity.toYear
            && toMonth == clientEntity.toMonth
            && toDate == clientEntity.toDate
            && purpose == clientEntity.purpose;
    }

    @JsonIgnore
    public static float getRate(Context context, Date date, Purpose purpose) {
        if (!Preferences.isUseCustomMileageRates(context))
            return OfficialTaxRate.getRate(Preferences.guessCountry(context).locale, purpose.name(), DateUtils.getCalendar(date));
        // Only the first call loads the cache, which also gives every row its dateRange before
        // isWithin reads it.
        if (rates == null)
            refresh(context);
        for (TaxRate rate : rates)
            if (purpose == rate.purpose && DateUtils.isWithin(date, rate.dateRange))
                return rate.rate;
        // If none matched by date, use the first rate of the purpose.
        for (TaxRate rate : rates)
            if (purpose == rate.purpose)
                return rate.rate;
        // Reached only when no row has this purpose at all.
        return 0;
    }

    public static void refresh(Context context) {
        // Newest start year comes first, so the fallback in getRate picks the row of the purpose
        // with the latest fromYear.
        rates = query(context, TaxRate.class, null, null, "fromYear desc, fromMonth, toYear desc, toMonth, purpose");
        for (TaxRate rate : rates) {
            rate.refreshDateRange();
        }
    }

    private static TaxRate valueOf(OfficialTaxRate offTaxRate) {
        // Built with the no-argument constructor, so the result has no context and is not saved
        // here.
        TaxRate taxRate = new TaxRate();
        taxRate.fromYear = offTaxRate.fromYear;
        taxRate.fromMonth = offTaxRate.fromMonth;
        taxRate.fromDate = offTaxRate.fromDate;
        taxRate.toYear = offTaxRate.toYear;
        taxRate.toMonth = offTaxRate.toMonth;
        taxRate.toDate = offTaxRate.toDate;
        taxRate.purpose = ObjectUtils.valueOf(Purpose.class, offTaxRate.purpose);
        taxRate.rate = offTaxRate.rate;
        return taxRate;
    }

    public static List<TaxRate> fromOfficialTaxRates(Context context) {
        // -1 fails the year > 0 test below, so every official rate is kept.
        return fromOfficialTaxRates(context, -1);
    }

    public static List<TaxRate> fromOfficialTaxRates(Context context, int year) {
        List<OfficialTaxRate> offTaxRates = OfficialTaxRate.convertToTaxRate(Preferences.guessCountry(context).locale);
        List<TaxRate> taxRates = new ArrayList<TaxRate>();
        for (OfficialTaxRate offTaxRate : offTaxRates) {
            // Any year of zero or less keeps all rates; for 2020, only rates whose fromYear is
            // 2020 pass.
            if (year > 0 && offTaxRate.fromYear != year)
                continue;
            taxRates.add(valueOf(offTaxRate));
        }
        return taxRates;
    }

    public static boolean isEditEnabled(Context context) {
        // Editing needs all three: custom rates on, an admin, and exactly one user.
        return Preferences.isUseCustomMileageRates(context)
            && CommonPreferences.isAdmin(context)
            && CommonPreferences.getnUsers(context) == 1;
    }

    @Override
    @JsonIgnore
    public ReportLine getReportHeader() {
        // Four columns, in the same order that toReportLine appends them.
        return new ReportLine().append("Start Date", "End Date", "Tax Category",
                "Rate(" + CommonPreferences.getCurrencySymbol() + ")");
    }

    @Override
    public ReportLine toReportLine(Object summarizer) {
        return new ReportLine()
                .append(DateUtils.getDate(fromYear, fromMonth, fromDate))
                .append(DateUtils.getDate(toYear, toMonth, toDate))
                .append(purpose)
                .append(CommonPreferences.currencyString(rate, 4), null, false);
    }

}
