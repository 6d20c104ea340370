/*
 * Applies a server's sync reply to the local database, one list per record type, handled in a
 * fixed order from reference types down to routes. Each returned record takes one of four paths.
 * It may be stored as a new row, or have only its server id written back. Its values may be copied
 * over the stored row, or the stored row may be pushed onto the retry stack when the reply carries
 * no server id. A new record that is in the local trash or has no syncTime is not stored, and
 * Trash.remove is called for it instead.
 */
package com.ralveto.triplog.module.web;

import android.content.Context;

import com.brinedex.triplog.R;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.ActiveRecordUtils;
import com.ralveto.appshared.activeandroid.DatabaseUtils;
import com.ralveto.appshared.activeandroid.Trash;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.web.AbstractSyncResponse;
import com.ralveto.triplog.domain.Account;
import com.ralveto.triplog.domain.BusinessWeekHours;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.CustomFieldDef;
import com.ralveto.triplog.domain.Customer;
import com.ralveto.triplog.domain.DrivingEvent;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.ExpenseCustomField;
import com.ralveto.triplog.domain.ExpenseReceipt;
import com.ralveto.triplog.domain.Gas;
import com.ralveto.triplog.domain.LeaveRequest;
import com.ralveto.triplog.domain.LeaveRequestDate;
import com.ralveto.triplog.domain.LeaveType;
import com.ralveto.triplog.domain.Load;
import com.ralveto.triplog.domain.LoadDocument;
import com.ralveto.triplog.domain.LoadSite;
import com.ralveto.triplog.domain.LoadStop;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.Route;
import com.ralveto.triplog.domain.StateMileage;
import com.ralveto.triplog.domain.TaxGroup;
import com.ralveto.triplog.domain.TaxRate;
import com.ralveto.triplog.domain.TimeCategory;
import com.ralveto.triplog.domain.TimeEntry;
import com.ralveto.triplog.domain.Trailer;
import com.ralveto.triplog.domain.TransactionType;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.TripCustomField;
import com.ralveto.triplog.domain.TripRule;
import com.ralveto.triplog.domain.Truck;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

public class SyncResponse extends AbstractSyncResponse {
    /**
     * These classes skip the serverId-only path in afterSync. When their stored row has no
     * serverId yet, the whole server copy is written over it. Membership is by exact class.
     */
    private static final List ORG_LEVEL_CLASSES = Arrays.asList(Category.class, TaxRate.class, TransactionType.class, CustomFieldDef.class);

    public List<Category> categories = new ArrayList<Category>();
    public List<TimeCategory> timeCategories = new ArrayList<TimeCategory>();
    public List<TaxRate> taxRates = new ArrayList<TaxRate>();
    public List<TransactionType> transactionTypes = new ArrayList<TransactionType>();
    public List<Vehicle> vehicles = new ArrayList<Vehicle>();
    public List<Location> locations = new ArrayList<Location>();
    public List<Account> accounts = new ArrayList<Account>();
    public List<CustomFieldDef> customFieldDefs = new ArrayList<CustomFieldDef>();
    public List<BusinessWeekHours> businessWeekHours = new ArrayList<BusinessWeekHours>();
    public List<LeaveType> leaveTypes = new ArrayList<LeaveType>();
    public List<TaxGroup> taxGroups = new ArrayList<TaxGroup>();
    public List<Customer> customers = new ArrayList<Customer>();
    public List<LoadSite> loadSites = new ArrayList<LoadSite>();
    public List<Truck> trucks = new ArrayList<Truck>();
    public List<Trailer> trailers = new ArrayList<Trailer>();
    public List<StateMileage> stateMileages = new ArrayList<StateMileage>();
    public List<Expense> expenses = new ArrayList<Expense>();
    public List<Trip> trips = new ArrayList<Trip>();
    public List<TimeEntry> timeEntries = new ArrayList<TimeEntry>();
    public List<LeaveRequest> leaveRequests = new ArrayList<LeaveRequest>();
    public List<Load> loads = new ArrayList<Load>();
    public List<TripRule> tripRules = new ArrayList<TripRule>();
    public List<Gas> gases = new ArrayList<Gas>();
    public List<ExpenseReceipt> receipts = new ArrayList<ExpenseReceipt>();
    public List<DrivingEvent> events = new ArrayList<DrivingEvent>();
    public List<TripCustomField> tripCustomFields = new ArrayList<TripCustomField>();
    public List<ExpenseCustomField> expenseCustomFields = new ArrayList<ExpenseCustomField>();
    public List<LeaveRequestDate> leaveRequestDates = new ArrayList<LeaveRequestDate>();
    public List<LoadStop> loadStops = new ArrayList<LoadStop>();
    public List<LoadDocument> loadDocuments = new ArrayList<LoadDocument>();
    public List<Route> routes = new ArrayList<Route>();

    /**
     * Calls the helper once per list in field order, so every record of one type is handled before
     * the next type starts.
     */
    @Override public void afterSync(Context context, Stack<? extends ActiveRecordBase<?>> retry) {
        afterSync(context, categories, retry);
        afterSync(context, timeCategories, retry);
        afterSync(context, taxRates, retry);
        afterSync(context, transactionTypes, retry);
        afterSync(context, vehicles, retry);
        afterSync(context, locations, retry);
        afterSync(context, accounts, retry);
        afterSync(context, customFieldDefs, retry);
        afterSync(context, businessWeekHours, retry);
        afterSync(context, leaveTypes, retry);
        afterSync(context, taxGroups, retry);
        afterSync(context, customers, retry);
        afterSync(context, loadSites, retry);
        afterSync(context, trucks, retry);
        afterSync(context, trailers, retry);
        afterSync(context, stateMileages, retry);
        afterSync(context, expenses, retry);
        afterSync(context, trips, retry);
        afterSync(context, timeEntries, retry);
        afterSync(context, leaveRequests, retry);
        afterSync(context, loads, retry);
        afterSync(context, tripRules, retry);
        afterSync(context, gases, retry);
        afterSync(context, receipts, retry);
        afterSync(context, events, retry);
        afterSync(context, tripCustomFields, retry);
        afterSync(context, expenseCustomFields, retry);
        afterSync(context, leaveRequestDates, retry);
        afterSync(context, loadStops, retry);
        afterSync(context, loadDocuments, retry);
        afterSync(context, routes, retry);
    }

    private static boolean isOrgLevel(final Class c) {
        return ORG_LEVEL_CLASSES.contains(c);
    }

    /**
     * Returns at once for an empty list, and otherwise logs the whole list before handling it.
     */
    private static <T extends ActiveRecordBase<T>> void afterSync(Context context, List<T> list, Stack retry) {
        if (CollectionUtils.isEmpty(list)) return;
        LogUtils.log(context, list.toString());
        for (T e : list) {
            // A record the server returns as new is stored only when it has a syncTime and the
            // local trash holds no entry for it.
            if (e.isNew()) {
                if (e.syncTime!=null && !Trash.isInTrash(context, e)) { // skip records that were deleted locally
                    e.setContext(context);
                    e.saveWithoutSync();
                } else {
                    Trash.remove(context, e);
                }
                continue;
            }

            // copy the server's values onto the stored record:
            T saved = (T) ActiveRecordBase.load(context, e.getClass(), e.getId());
            if (e.serverId==null) { // no server id yet: retry
                // The stored row, not the reply's copy, is what goes on the retry stack.
                retry.push(saved);
                continue;
            }
            // First sync of a non-org-level record: only the serverId is taken and written, and the
            // local values are kept (the row may have been saved since this copy was read).
            if (saved.serverId==null && !isOrgLevel(saved.getClass())) {
                saved.serverId = e.serverId; // use the one that was created on the server
                // Raw SQL writes only the serverId column of the row, and the in-memory copy is
                // updated just above.
                DatabaseUtils.execSQL(context, "UPDATE " + saved.getTableName() + " SET serverId=? WHERE Id=?", new Object[] {e.serverId, saved.getId()});
            } else if (e.syncTime == null || saved.syncTime == null || saved.serverId == null || saved.syncTime.before(e.syncTime)) { // only a newer copy from the server replaces the record: one saved here since, or the echo of the one sent (it lacks a reference that had no server id yet), keeps its values; its own save sends them
                // Example: a stored syncTime of 10:00 and a reply of 10:05 make before() true, so
                // the reply is copied, while a stored 10:05 against a reply of 10:00 keeps the
                // stored values. A missing time on either side also copies. So does a stored row
                // without a serverId, which can reach this branch only for org-level classes.
                try {
                    ActiveRecordUtils.copy(e, saved);
                } catch (Exception ex) {
                    // A failed copy aborts the whole afterSync with a RuntimeException whose
                    // message names both objects, and lists not yet handled are left untouched.
                    throw new RuntimeException(FlavorUtils.getString(context, R.string.sync_response_error_body, e, saved), ex);
                }
                saved.saveWithoutSync();
            }
        }
    }
}
