/*
 * Maps each selectable reporting period to the DateRange it covers in a given year: the configured
 * tax year, a calendar quarter or a single month. Each range ends on the start date of the
 * following period, so callers that treat the start as inclusive and the end as exclusive cover
 * consecutive periods without overlap.
 */
package com.ralveto.triplog.module.report;

import android.content.Context;

import com.ralveto.triplog.Preferences;
import com.ralveto.type.DateRange;
import com.ralveto.util.DateUtils;

public enum ReportPeriod {
    /*================================================= enums ====================================================*/
    TaxYear(null), Q1("Q1"), Q2("Q2"), Q3("Q3"), Q4("Q4"), January("01"), February("02"), March("03"), April("04"), May("05"),
    /**
     * shortName is null for TaxYear, Q1 to Q4 for quarters, and a two-digit month number for
     * months.
     */
    June("06"), July("07"), August("08"), September("09"), October("10"), November("11"), December("12");
    public final String shortName;
    /*================================================= enums ====================================================*/

    /*============================================= constructors =================================================*/
    ReportPeriod(String shortName) {
        this.shortName = shortName;
    }
    /*============================================= constructors =================================================*/

    /*================================================ business methods ============================================*/
    public DateRange getDateRange(Context context, int year) {
        switch (this) {
            case TaxYear: {
                // Example: a start month of 4 and year 2023 give 6 April 2023 up to 6 April 2024;
                // any other start month begins on the 1st, so month 1 gives the calendar year.
                final int taxYearStartMonth = Preferences.getTaxYearStartMonth(context);
                final int day = taxYearStartMonth == 4 ? 6 : 1; // a tax year starting in April begins on the 6th
                return new DateRange(DateUtils.getDate(year, taxYearStartMonth, day), DateUtils.getDate(year + 1, taxYearStartMonth, day));
            }
            case Q1:
                // Months are passed 1-based here, so Q1 runs from month 1 up to the first day of
                // month 4.
                return new DateRange(DateUtils.getDate(year, 1, 1), DateUtils.getDate(year, 4, 1));
            case Q2:
                return new DateRange(DateUtils.getDate(year, 4, 1), DateUtils.getDate(year, 7, 1));
            case Q3:
                return new DateRange(DateUtils.getDate(year, 7, 1), DateUtils.getDate(year, 10, 1));
            case Q4:
                // Q4 and December end on January 1 of the following year.
                return new DateRange(DateUtils.getDate(year, 10, 1), DateUtils.getDate(year + 1, 1, 1));
            case January:
                return new DateRange(DateUtils.getDate(year, 1, 1), DateUtils.getDate(year, 2, 1));
            case February:
                return new DateRange(DateUtils.getDate(year, 2, 1), DateUtils.getDate(year, 3, 1));
            case March:
                return new DateRange(DateUtils.getDate(year, 3, 1), DateUtils.getDate(year, 4, 1));
            case April:
                return new DateRange(DateUtils.getDate(year, 4, 1), DateUtils.getDate(year, 5, 1));
            case May:
                return new DateRange(DateUtils.getDate(year, 5, 1), DateUtils.getDate(year, 6, 1));
            case June:
                return new DateRange(DateUtils.getDate(year, 6, 1), DateUtils.getDate(year, 7, 1));
            case July:
                return new DateRange(DateUtils.getDate(year, 7, 1), DateUtils.getDate(year, 8, 1));
            case August:
                return new DateRange(DateUtils.getDate(year, 8, 1), DateUtils.getDate(year, 9, 1));
            case September:
                return new DateRange(DateUtils.getDate(year, 9, 1), DateUtils.getDate(year, 10, 1));
            case October:
                return new DateRange(DateUtils.getDate(year, 10, 1), DateUtils.getDate(year, 11, 1));
            case November:
                return new DateRange(DateUtils.getDate(year, 11, 1), DateUtils.getDate(year, 12, 1));
            case December:
                return new DateRange(DateUtils.getDate(year, 12, 1), DateUtils.getDate(year + 1, 1, 1));
        }
        // Every constant has a returning case, so none reaches this null; the statement exists
        // only because Java does not treat an enum switch statement as exhaustive.
        return null;
    }
    /*================================================ business methods ============================================*/

}
