/*
 * Builds a business-expense summary for a date range and writes it as CSV or HTML. generateReport
 * loads expenses that have a category and fall inside the range. It fills two nested maps keyed by
 * expense type and then category, one fed by cost and one by tax, and records the sorted
 * categories seen. Both writers emit the same layout: a title block, a cost table and a tax table
 * with one column per category and one row per type, then the itemized expense table.
 * generateReport must run before either writer, because categories and bizExpenses are only
 * assigned there.
 */
package com.ralveto.triplog.module.report;

import android.content.Context;

import com.brinedex.triplog.R;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.type.DateRange;
import com.ralveto.type.MutableFloat;
import com.ralveto.type.ReportLine;
import com.ralveto.util.IOUtils;
import com.ralveto.util.StringUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.ralveto.Constants.MEDIUM_DATE_FORMAT;
import static com.ralveto.triplog.module.report.ReportGenerator.writeCsvLine;
import static com.ralveto.triplog.module.report.ReportGenerator.writeCsvTable;
import static com.ralveto.triplog.module.report.ReportGenerator.writeLine;
import static com.ralveto.triplog.module.report.ReportGenerator.writeSortableTable;
import static com.ralveto.triplog.module.report.ReportGenerator.writeTDLine;
import static com.ralveto.triplog.util.FlavorUtils.getAppName;

public class BizExpenseReport {

    /*=============================================== logical fields =============================================*/
    Map<String, Map<Category, MutableFloat>> typeCategoryCosts = new HashMap<>();
    /**
     * Same shape as typeCategoryCosts but fed by Expense.tax; a type/category pair gets an entry
     * here exactly when it gets one there, since both are filled in the same loop pass.
     */
    Map<String, Map<Category, MutableFloat>> typeCategoryTaxes = new HashMap<>();
    /*=============================================== logical fields =============================================*/

    /*================================================= biz fields ==============================================*/
    List<Expense> bizExpenses;
    /**
     * Distinct categories in Category's natural order; this fixes the column order of every header
     * and data row in both formats.
     */
    List<Category> categories;
    /*================================================= biz fields ==============================================*/

    /*================================================ business methods ============================================*/

    void generateReport(Context context, DateRange dateRange) {
        // The range is half open: the query keeps dates at or after the start and strictly before
        // the end, compared as epoch milliseconds.
        final long startInclusiveTime = dateRange.getStartInclusive().getTime();
        final long endExclusiveTime = dateRange.getEndExclusive().getTime();
        bizExpenses = Expense.query(context, Expense.class, null, "category IS NOT NULL AND " +
                "date >=  " + startInclusiveTime + " AND date < " + endExclusiveTime, "date ASC");

        Set<Category> tempCategories = new HashSet<>();

        // Example: two type A expenses in Fuel and one type B expense in Tolls create A→{Fuel} and
        // B→{Tolls} in both maps; both A/Fuel expenses feed the same MutableFloat through add, and
        // categories ends up holding Fuel and Tolls, sorted.
        for (Expense bizExpense : bizExpenses) {
            final String type = bizExpense.type;
            // Untyped expenses stay out of the summary tables but remain in bizExpenses; the
            // category check guards the map keys even though the query already excludes null
            // categories.
            if (type == null || bizExpense.category == null)
                continue;
            Map<Category, MutableFloat> categoryCosts = typeCategoryCosts.get(type);
            if (categoryCosts == null) {
                categoryCosts = new HashMap<>();
                typeCategoryCosts.put(type, categoryCosts);
            }
            MutableFloat costTotal = categoryCosts.get(bizExpense.category);
            if (costTotal == null) {
                costTotal = new MutableFloat();
                categoryCosts.put(bizExpense.category, costTotal);
            }
            costTotal.add(bizExpense.cost);

            Map<Category, MutableFloat> categoryTaxes = typeCategoryTaxes.get(type);
            if (categoryTaxes == null) {
                categoryTaxes = new HashMap<>();
                typeCategoryTaxes.put(type, categoryTaxes);
            }
            MutableFloat taxTotal = categoryTaxes.get(bizExpense.category);
            if (taxTotal == null) {
                taxTotal = new MutableFloat();
                categoryTaxes.put(bizExpense.category, taxTotal);
            }
            taxTotal.add(bizExpense.tax);

            // Only expenses that pass the type check contribute columns, so a category used solely
            // by untyped expenses gets no column.
            tempCategories.add(bizExpense.category);
        }

        this.categories = new ArrayList<>(tempCategories);
        Collections.sort(this.categories);
    }

    void writeCsvReport(Context context, BufferedWriter bw, boolean includeUnreportables, String title) throws IOException {
        writeLine(bw, FlavorUtils.getString(context, R.string.report_1, title));
        // The subtitle line is written only when the stored preference is non-empty.
        if (StringUtils.isNotEmpty(Preferences.getReportSubtitle(context)))
            writeCsvLine(bw, new ReportLine(Preferences.getReportSubtitle(context)));

        writeLine(bw, FlavorUtils.getString(context, R.string.report_2, MEDIUM_DATE_FORMAT.format(new Date()), getAppName(), Sync.getServerDomain(context)));
        writeLine(bw);
        writeLine(bw, FlavorUtils.getString(context, R.string.report_3));
        ReportLine l = new ReportLine(FlavorUtils.getString(context, R.string.Category));
        for (Category category : categories) {
            l.append(category);
        }
        writeCsvLine(bw, l);
        // One row per type; where a type has no expense in a category, the map lookup yields null
        // and that null is what gets appended.
        for (Map.Entry<String, Map<Category, MutableFloat>> e : typeCategoryCosts.entrySet()) {
            l = new ReportLine(e.getKey());
            for (Category category : categories) {
                l.append(e.getValue().get(category));
            }
            writeCsvLine(bw, l);
        }

        writeLine(bw);
        writeLine(bw, FlavorUtils.getString(context, R.string.report_5));
        l = new ReportLine(FlavorUtils.getString(context, R.string.Category));
        for (Category category : categories) {
            l.append(category);
        }

        writeCsvLine(bw, l);
        // The tax table repeats the cost table's header and row logic against typeCategoryTaxes.
        for (Map.Entry<String, Map<Category, MutableFloat>> e : typeCategoryTaxes.entrySet()) {
            l = new ReportLine(e.getKey());
            for (Category category : categories) {
                l.append(e.getValue().get(category));
            }
            writeCsvLine(bw, l);
        }
        // The itemized section receives every queried expense, including those skipped above for a
        // null type.
        writeCsvTable(bw, includeUnreportables, bizExpenses, FlavorUtils.getString(R.string.report_4));
    }

    void writeHtmlReport(Context context, BufferedWriter bw, boolean includeUnreportables, String title) throws IOException {
        // The asset named by the report_html_file_name string plus .html is copied verbatim to the
        // output first; this method writes no html, body or div opening tags itself.
        final InputStream inputStream = context.getAssets().open(FlavorUtils.getString(R.string.report_html_file_name) + ".html");
        final InputStreamReader reader = new InputStreamReader(inputStream);
        IOUtils.copy(reader, bw);
        // Closing the reader also closes the asset stream it wraps.
        reader.close();

        writeLine(bw, "<h1>" + FlavorUtils.getString(context, R.string.report_1, title) + "</h1>");
        // The subtitle goes through StringUtils.toHtml directly into bw between h2 tags.
        if (StringUtils.isNotEmpty(Preferences.getReportSubtitle(context))) {
            bw.write("<h2>");
            StringUtils.toHtml(bw, Preferences.getReportSubtitle(context));
            bw.write("</h2>");
            writeLine(bw);
        }
        // The generation line links to https plus the sync server domain and opens it in a new
        // tab.
        writeLine(bw, "<p>" + FlavorUtils.getString(context, R.string.report_6, MEDIUM_DATE_FORMAT.format(new Date())) +
                " <a href='https://" + Sync.getServerDomain(context) + "' target='_blank'>" +
                FlavorUtils.getString(context, R.string.report_7, getAppName()) + "</a></p>");

        writeLine(bw, "<h3>" + FlavorUtils.getString(context, R.string.report_3) + "</h3>");
        writeLine(bw, "<table border='1' bordercolor='lightgray' cellpadding='5' style='border-collapse:collapse'>");
        ReportLine l = new ReportLine(FlavorUtils.getString(R.string.Category));
        for (Category category : categories) {
            l.append(category);
        }
        writeTDLine(bw, l);
        for (Map.Entry<String, Map<Category, MutableFloat>> e : typeCategoryCosts.entrySet()) {
            l = new ReportLine(e.getKey());
            for (Category category : categories) {
                l.append(e.getValue().get(category));
            }
            writeTDLine(bw, l);
        }
        writeLine(bw, "</table><br>");

        writeLine(bw, "<h3>" + FlavorUtils.getString(context, R.string.report_5) + "</h3>");
        writeLine(bw, "<table border='1' bordercolor='lightgray' cellpadding='5' style='border-collapse:collapse'>");
        l = new ReportLine(FlavorUtils.getString(R.string.Category));
        for (Category category : categories) {
            l.append(category);
        }
        writeTDLine(bw, l);
        for (Map.Entry<String, Map<Category, MutableFloat>> e : typeCategoryTaxes.entrySet()) {
            l = new ReportLine(e.getKey());
            for (Category category : categories) {
                l.append(e.getValue().get(category));
            }
            writeTDLine(bw, l);
        }
        writeLine(bw, "</table><br>");

        // The itemized table gets the tablesorter class and an empty list as its extra argument.
        writeSortableTable(bw, includeUnreportables, bizExpenses, FlavorUtils.getString(R.string.report_4), Collections.EMPTY_LIST,
                "<table class='tablesorter' cellpadding='4' border='1' bordercolor='lightgray'>");
        // Closes a div plus the body and html elements, none of which this method opened.
        writeLine(bw, "</div></body></html>");
    }
    /*================================================ business methods ============================================*/
}
