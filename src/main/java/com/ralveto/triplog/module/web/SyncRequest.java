/*
 * Gathers local records of many domain types into per-type lists that form the body of a sync
 * request, grouped into four numbered batches plus a trash pass at index -1. The work of filling,
 * trimming and handing on the lists goes through the class-to-list maps built by
 * getClassObjectBatches, so a class absent from those maps is never filled or sent. Each record is
 * cleaned by reflection before it is added. Any record still lacking a syncTime is stamped with
 * the current time and saved locally. Trash rows are sent as bare instances that carry only
 * serverId and syncTime.
 */
package com.ralveto.triplog.module.web;

import android.content.Context;
import android.text.TextUtils;

import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.ActiveRecordUtils;
import com.ralveto.appshared.activeandroid.Trash;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.web.AbstractSyncRequest;
import com.ralveto.appshared.web.Sync;
import com.ralveto.appshared.web.SyncRetry;
import com.ralveto.triplog.Preferences;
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
import com.ralveto.util.CollectionUtils;
import com.ralveto.util.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SyncRequest extends AbstractSyncRequest {
    /**
     * Each list starts empty and is only appended to by prepare, prepareBatch and getSubset, or
     * replaced wholesale by append.
     */
    public List<TaxRate> taxRates = new ArrayList<TaxRate>();
    public List<Category> categories = new ArrayList<Category>();
    public List<TimeCategory> timeCategories = new ArrayList<TimeCategory>();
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

    // User level
    public List<TimeEntry> timeEntries = new ArrayList<TimeEntry>();
    public List<LeaveRequest> leaveRequests = new ArrayList<LeaveRequest>();
    public List<Load> loads = new ArrayList<Load>();
    public List<TripRule> tripRules = new ArrayList<TripRule>();

    // Third level
    public List<Gas> gases = new ArrayList<Gas>();
    public List<ExpenseReceipt> receipts = new ArrayList<ExpenseReceipt>();
    public List<DrivingEvent> events = new ArrayList<DrivingEvent>();
    public List<TripCustomField> tripCustomFields = new ArrayList<TripCustomField>();
    public List<ExpenseCustomField> expenseCustomFields = new ArrayList<ExpenseCustomField>();
    public List<LeaveRequestDate> leaveRequestDates = new ArrayList<LeaveRequestDate>();
    public List<LoadStop> loadStops = new ArrayList<LoadStop>();
    public List<LoadDocument> loadDocuments = new ArrayList<LoadDocument>();

    // Fourth Level
    public List<Route> routes = new ArrayList<Route>();

    /**
     * Null until getClassObjectBatches first runs, which is why toString may print null. The maps
     * keep the list objects the fields held at that moment.
     */
    List<Map<Class,List>> classObjectBatches;
    /**
     * Builds the four maps once and caches them. Index 0 holds reference types such as tax rates,
     * vehicles and customers. Index 1 holds state mileages, expenses, trips, time entries, leave
     * requests, loads and trip rules, index 2 their child rows such as gas, receipts and load
     * stops, and index 3 routes alone. This index is the batchIndex taken by prepareBatch and
     * getSubset. Each of the 31 classes sits in exactly one map. Within a batch, HashMap iteration
     * order is unspecified.
     */
    private List<Map<Class,List>> getClassObjectBatches() {
        if (classObjectBatches!=null) return classObjectBatches;
        List<Map<Class,List>> c = classObjectBatches = new ArrayList<Map<Class, List>>(4);
        
        Map<Class,List> m = new HashMap<Class,List>();
        m.put(TaxRate.class, taxRates);
        m.put(Category.class, categories);
        m.put(TimeCategory.class, timeCategories);
        m.put(TransactionType.class, transactionTypes);
        m.put(Vehicle.class, vehicles);
        m.put(Location.class, locations);
        m.put(Account.class, accounts);
        m.put(CustomFieldDef.class, customFieldDefs);
        m.put(BusinessWeekHours.class, businessWeekHours);
        m.put(LeaveType.class, leaveTypes);
        m.put(TaxGroup.class, taxGroups);
        m.put(Customer.class, customers);
        m.put(LoadSite.class, loadSites);
        m.put(Truck.class, trucks);
        m.put(Trailer.class, trailers);
        c.add(m);

        m = new HashMap<Class,List>();
        m.put(StateMileage.class, stateMileages);
        m.put(Expense.class, expenses);
        m.put(Trip.class, trips);
        m.put(TimeEntry.class, timeEntries);
        m.put(LeaveRequest.class, leaveRequests);
        m.put(Load.class, loads);
        m.put(TripRule.class, tripRules);
        c.add(m);

        m = new HashMap<Class,List>();
        m.put(Gas.class, gases);
        m.put(ExpenseReceipt.class, receipts);
        m.put(DrivingEvent.class, events);
        m.put(TripCustomField.class, tripCustomFields);
        m.put(ExpenseCustomField.class, expenseCustomFields);
        m.put(LeaveRequestDate.class, leaveRequestDates);
        m.put(LoadStop.class, loadStops);
        m.put(LoadDocument.class, loadDocuments);
        c.add(m);

        m = new HashMap<Class,List>();
        m.put(Route.class, routes);
        c.add(m);

        return c;
    }

    /**
     * Sorts the given records into the lists by exact runtime class, so a subclass of a mapped
     * type matches no key and is dropped. Null input and null entries are skipped. cleanup edits
     * each record in place, so the caller's objects are changed as well.
     */
    @Override public void prepare(List<ActiveRecordBase<?>> all) throws Exception {
        if (all==null) return;
        for (ActiveRecordBase<?> e : all) {
            if (e==null) continue;
            // A logging failure is swallowed so it cannot stop preparation.
            if (LogUtils.logEnabled(e.getContext())) { try { LogUtils.log(e.getContext(), "prepare: "+e); } catch (Exception ignore){} }
            for (Map<Class,List> classObjectBatche: getClassObjectBatches()) {
                for (Map.Entry<Class, List> e2 : classObjectBatche.entrySet()) {
                    if (e.getClass()==e2.getKey()) {
                        // The break only leaves the current map; later batches are still scanned,
                        // which adds nothing more because each class is in one map only.
                        e2.getValue().add(cleanup(e));
                        break;
                    }
                }
            }
        }

        // Give records without a syncTime one:
        initSyncTime();
    }

    /**
     * Fills the lists of one batch from the local database and reports whether anything was added.
     * With -1 it instead turns each Trash row into a fresh instance of the mapped class whose
     * simple name equals the row's className, and a row naming no mapped class is skipped. Lists
     * are appended to and never cleared, so calling twice with the same index adds every record
     * twice.
     */
    @Override public boolean prepareBatch(Context context, int batchIndex) throws Exception {
        boolean additions = false;

        if (batchIndex==-1) {
            List<Trash> trash = Trash.query(context, Trash.class);
            for (Trash t : trash) {
                for (Map<Class,List> classObjectBatche : getClassObjectBatches()) {
                    Iterator<Map.Entry<Class, List>> i = classObjectBatche.entrySet().iterator();
                    while (i.hasNext()) {
                        Map.Entry<Class,List> next = i.next();
                        Class cls = next.getKey();
                        if (cls.getSimpleName().equals(t.className)) {
                            // newInstance needs an accessible no-argument constructor; any failure
                            // propagates out as the method's exception.
                            ActiveRecordBase e = (ActiveRecordBase) cls.newInstance();
                            e.serverId = t.serverId;
                            e.syncTime = t.syncTime;
                            if (LogUtils.logEnabled(e.getContext())) { try { LogUtils.log(context, "prepareTrash: "+t); } catch (Exception ignore){} }
                            next.getValue().add(e);
                            additions = true;
                            break;
                        }
                    }
                }
            }
        } else {
            // Every stored row of each class in the batch is added, not only changed ones.
            for (Map.Entry<Class, List> e2 : getClassObjectBatches().get(batchIndex).entrySet()) {
                for (ActiveRecordBase e : (List<ActiveRecordBase>) ActiveRecordBase.query(context, e2.getKey())) {
                    if (LogUtils.logEnabled(e.getContext())) { try { LogUtils.log(context, "prepareBatch: "+e); } catch (Exception ignore){} }
                    e2.getValue().add(cleanup(e));
                    additions = true;
                }
            }
        }

        // Give records without a syncTime one:
        initSyncTime();

        // False for an empty batch, and for -1 when the trash is empty or none of its rows names a
        // mapped class.
        return additions;
    }

    /**
     * Builds a request holding the reloaded records of one batch, or null if the batch is empty.
     */
    @Override public AbstractSyncRequest getSubset(int batchIndex) {
        // copyFrom brings over the base request's fields, while the new instance starts with its
        // own empty lists.
        SyncRequest subset = new SyncRequest();
        subset.copyFrom(this);
        subset.batch = batchIndex;

        boolean updates = false;
        // The subset builds its own lists, so filling them leaves this request's lists unchanged.
        Map<Class,List> objectBatches = subset.getClassObjectBatches().get(batchIndex);
        for (Map.Entry<Class, List> e : objectBatches.entrySet()) {
            // Both requests build identical maps, so the same key is always found at the same
            // index here.
            List<ActiveRecordBase> list = getClassObjectBatches().get(batchIndex).get(e.getKey());
            for (ActiveRecordBase e2 : list) {
                // The stored row is reloaded into a copy: the record itself may still be changed by
                // the app, and an older row written into it would undo that change.
                ActiveRecordBase copy = ActiveRecordUtils.clone(e2);
                // Id and serverId are put on the clone before reload so the copy points at the
                // same row as the original.
                copy.setId(e2.getId());
                copy.serverId = e2.serverId;
                copy.reload();
                e.getValue().add(copy);
                updates = true;
            }
        }
        // Example: batch 3 with no routes yields null, so no request is built for it.
        return updates ? subset : null;
    }

    /**
     * Covers every list of every batch, so only records that are still unstamped are touched.
     */
    private void initSyncTime() {
        for (Map<Class,List> classObjectBatche : getClassObjectBatches()) {
            for (List list: classObjectBatche.values()) {
                initSyncTime(list);
            }
        }
    }

    /**
     * Every record stamped in one call gets the same Date instance. Each stamped record is written
     * back with saveWithoutSync, so preparing a request also changes stored rows.
     */
    private static <T extends ActiveRecordBase<T>> void initSyncTime(List<T> all) {
        if (all==null) return;
        Date now = new Date();
        for (T activeRecordBase : all) {
            if (activeRecordBase.syncTime==null) {
                activeRecordBase.syncTime = now;
                activeRecordBase.saveWithoutSync();
            }
        }
    }

    /**
     * Edits the object in place through its public fields, inherited ones included. Public String
     * fields that are neither final nor static go through removeNonBMP, and float or Float fields
     * holding positive or negative infinity become 0. NaN, finite values and non-public fields are
     * left as they are. Null input is returned unchanged.
     */
    private static Object cleanup(Object e) throws Exception {
        if (e==null) return e;
        for (Field f : e.getClass().getFields()) {
            if (f.getType().equals(String.class) && (f.getModifiers() & (Modifier.FINAL|Modifier.STATIC)) == 0) {
                f.set(e, StringUtils.removeNonBMP((String)f.get(e)));
            } else if (f.getType().equals(Float.class) || f.getType().equals(float.class)) {
                Object obj = f.get(e);
                // Only a Float field can be null here; a float field comes back boxed.
                if (obj!=null) {
                    Float value = (Float) obj;
                    if (Float.POSITIVE_INFINITY==value ||
                        Float.NEGATIVE_INFINITY==value) {
                        // Example: a Float field holding 1.0f/0 (positive infinity) is set to 0.0
                        // before the record is added.
                        f.set(e, 0.0F);
                    }
                }
            }
        }
        return e;
    }

    /**
     * Passes each of the 31 lists to the retry, empty or not.
     */
    @Override public void addToRetry(SyncRetry retry) {
        for (Map<Class,List> classObjectBatche : getClassObjectBatches()) {
            for (List list : classObjectBatche.values()) {
                retry.add(list);
            }
        }
    }

    @Override public String toString() {
        return "command="+command+", batch="+batch+", userId="+userId+", classObjectBatches="+classObjectBatches;
    }

    /**
     * Drops records whose isGoodToSync is false, except under the DELETE command. It then reports
     * whether any list still holds a record.
     */
    @Override public boolean checkGoodToSync() {
        boolean ok = false;
        for (Map<Class,List> classObjectBatche : getClassObjectBatches()) {
            for (List list : classObjectBatche.values()) {
                for (int i=0;i<list.size();i++) {
                    if (command!=SyncCommand.DELETE &&
                        !((ActiveRecordBase)list.get(i)).isGoodToSync()) {
                        // The i-- keeps the index on the element that moved into the removed slot.
                        // Example: with [a, b, c] and b bad, b is removed at i=1, i becomes 0, the
                        // loop raises it to 1, and c is checked.
                        list.remove(i--);
                    }
                }
                // Under DELETE nothing is removed, so the result only says whether any list is
                // non-empty.
                ok |= !list.isEmpty();
            }
        }
        return ok;
    }

    /**
     * Merges another request into this one. Its base fields come via copyFrom, and each list goes
     * through addAllUnique, whose result replaces the field. A request that is not a SyncRequest
     * makes the cast throw ClassCastException.
     */
    @Override public void append(AbstractSyncRequest request) {
        copyFrom(request);
        SyncRequest r = (SyncRequest) request;
        
        taxRates = CollectionUtils.addAllUnique(taxRates, r.taxRates);
        categories = CollectionUtils.addAllUnique(categories, r.categories);
        timeCategories = CollectionUtils.addAllUnique(timeCategories, r.timeCategories);
        transactionTypes = CollectionUtils.addAllUnique(transactionTypes, r.transactionTypes);
        vehicles = CollectionUtils.addAllUnique(vehicles, r.vehicles);
        locations = CollectionUtils.addAllUnique(locations, r.locations);
        accounts = CollectionUtils.addAllUnique(accounts, r.accounts);
        customFieldDefs = CollectionUtils.addAllUnique(customFieldDefs, r.customFieldDefs);
        businessWeekHours = CollectionUtils.addAllUnique(businessWeekHours, r.businessWeekHours);
        leaveTypes = CollectionUtils.addAllUnique(leaveTypes, r.leaveTypes);
        taxGroups = CollectionUtils.addAllUnique(taxGroups, r.taxGroups);
        customers = CollectionUtils.addAllUnique(customers, r.customers);
        loadSites = CollectionUtils.addAllUnique(loadSites, r.loadSites);
        trucks = CollectionUtils.addAllUnique(trucks, r.trucks);
        trailers = CollectionUtils.addAllUnique(trailers, r.trailers);
        stateMileages = CollectionUtils.addAllUnique(stateMileages, r.stateMileages);
        expenses = CollectionUtils.addAllUnique(expenses, r.expenses);
        trips = CollectionUtils.addAllUnique(trips, r.trips);
        timeEntries = CollectionUtils.addAllUnique(timeEntries, r.timeEntries);
        leaveRequests = CollectionUtils.addAllUnique(leaveRequests, r.leaveRequests);
        loads = CollectionUtils.addAllUnique(loads, r.loads);
        tripRules = CollectionUtils.addAllUnique(tripRules, r.tripRules);
        gases = CollectionUtils.addAllUnique(gases, r.gases);
        receipts = CollectionUtils.addAllUnique(receipts, r.receipts);
        events = CollectionUtils.addAllUnique(events, r.events);
        tripCustomFields = CollectionUtils.addAllUnique(tripCustomFields, r.tripCustomFields);
        expenseCustomFields = CollectionUtils.addAllUnique(expenseCustomFields, r.expenseCustomFields);
        leaveRequestDates = CollectionUtils.addAllUnique(leaveRequestDates, r.leaveRequestDates);
        loadStops = CollectionUtils.addAllUnique(loadStops, r.loadStops);
        loadDocuments = CollectionUtils.addAllUnique(loadDocuments, r.loadDocuments);
        routes = CollectionUtils.addAllUnique(routes, r.routes);
    }

    /**
     * Merges duplicate local rows of trips, gas, expenses, time entries, state mileages, vehicles
     * and business week hours, and returns the records those calls yield. Locations are touched
     * only while location sharing is empty. In that case unused ones are deleted or trashed unless
     * isFloridaDot is true, and their duplicates are merged. Duplicate trash rows are merged too,
     * but that result is not returned.
     */
    @Override public List<ActiveRecordBase> deleteDuplicates(Context context) {
        // t is the list returned by this first call; every later result is appended to it.
        List t = Sync.deleteMergeDuplicates(context, Trip.query(context, Trip.class));
        t.addAll(Sync.deleteMergeDuplicates(context, Gas.query(context, Gas.class)));
        t.addAll(Sync.deleteMergeDuplicates(context, Expense.query(context, Expense.class)));
        t.addAll(Sync.deleteMergeDuplicates(context, TimeEntry.query(context, TimeEntry.class)));
        t.addAll(Sync.deleteMergeDuplicates(context, StateMileage.query(context, StateMileage.class)));
        if (!Preferences.isFloridaDot(context) && TextUtils.isEmpty(Preferences.getLocationSharing(context))) {
            t.addAll(Location.deleteOrPutUnusedInTrash(context));
        }
        if (TextUtils.isEmpty(Preferences.getLocationSharing(context))) {
            t.addAll(Sync.deleteMergeDuplicates(context, Location.query(context, Location.class)));
        }
        t.addAll(Sync.deleteMergeDuplicates(context, Vehicle.query(context, Vehicle.class)));
        t.addAll(Sync.deleteMergeDuplicates(context, BusinessWeekHours.query(context, BusinessWeekHours.class)));
        Sync.deleteMergeDuplicates(context, Trash.query(context, Trash.class));
        return t;
    }
}
