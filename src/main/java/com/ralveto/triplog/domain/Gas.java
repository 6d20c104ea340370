/*
 * Gas is a stored fuel purchase linked to a vehicle and optionally to an Expense, and it is
 * serialized to JSON with server ids in place of local links. The static queries return entries
 * newest first, by date and then by odometer descending, and the per-entry calculations depend on
 * that order. getMpgGasList widens a list with the older fill-ups it needs. getMpg and the
 * *SinceLastGas methods then binary-search that list for the entry's date and walk toward older
 * rows of the same vehicle. copyToExpenseAndSave mirrors the entry into an Expense and stores its
 * id, and delete also removes that linked expense.
 */
package com.ralveto.triplog.domain;

import android.content.Context;
import android.text.format.DateFormat;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.annotation.Column;
import com.ralveto.appshared.activeandroid.annotation.Table;
import com.ralveto.domain.ExpenseTrackingMethod;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.type.ReportLine;
import com.ralveto.type.Reportable;
import com.ralveto.util.CollectionUtils;
import com.ralveto.util.CountMap;
import com.ralveto.util.DateUtils;
import com.ralveto.util.StringUtils;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
@Table(name = "Gas")
public class Gas extends ActiveRecordBase<Gas> implements Reportable {
    // Splits entries into two separate streams: getMpg only pairs entries whose def values are
    // equal, lastGas can filter on it, and reports show it only for trucks.
    @Column(name = "def")
    public boolean def;
    @Column(name = "vehicle")
    @JsonIgnore
    public Vehicle vehicle;
    @Column(name = "date")
    public Date date;
    @Column(name = "unitPrice")
    public float unitPrice;
    @Column(name = "totalCost")
    public float totalCost;
    @Column(name = "volume")
    public float volume;
    @Column(name = "tax")
    public float tax;
    @Column(name = "odometer")
    public int odometer;
    @Column(name = "filledUp")
    public boolean filledUp;
    @Column(name = "reset")
    public boolean reset;
    @Column(name = "notes")
    public String notes;
    @Column(name = "tags")
    public String tags;
    // Local row id of the linked Expense, where 0 means no link and getExpense returns null. JSON
    // carries getExpenseServerId instead of this field.
    @Column(name = "expense")
    @JsonIgnore
    public long expenseId;
    // Not a column. The caller fills it in before building report lines, and toReportLine prints 0
    // as an empty cell.
    @JsonIgnore
    public float reportMpg;


    public Gas() {
        super();
    }

    public Gas(Context context) {
        super(context);
    }

    @JsonIgnore
    public Expense getExpense() {
        return expenseId == 0 ? null : load(getContext(), Expense.class, expenseId);
    }

    @Override
    public boolean isGoodToSync() {
        // The vehicle must already have a server id, because JSON sends the vehicle only as that
        // id. The date must lie strictly inside the valid range.
        return date != null && vehicle != null && vehicle.serverId != null
                && date.after(Constants.MIN_VALID_DATE) && date.before(Constants.MAX_VALID_DATE);
    }

    @Override
    public Object matchingKey() {
        // Integer division by 60,000 ms puts every time within the same minute on one key, so
        // 90,000 ms and 119,999 ms both give 1.
        return date == null ? null : date.getTime() / (60 * 1000);  //Round to minutes.
    }

    @Override
    public Gas findDuplicate(Gas other) {
        // When the entries match, other is returned instead of going to theLessImportant if this
        // entry's expense has custom fields or receipts.
        if (matchClientEntity(other)) {
            if (!ExpenseCustomField.getCustomFields(mApplication, expenseId).isEmpty()) {
                return other;
            }
            List<ExpenseReceipt> receipts = getReceipts();
            if (receipts != null && !receipts.isEmpty()) {
                return other;
            }
            return theLessImportant(other);
        }
        return null;
    }

    @Override
    public boolean matchClientEntity(Gas other) {
        // Floats are compared exactly. Tags and notes are trimmed and blanks become null, so null,
        // "" and "  " count as equal. Date and vehicle are not part of this comparison.
        return this.unitPrice == other.unitPrice
                && this.totalCost == other.totalCost
                && this.tax == other.tax
                && this.filledUp == other.filledUp
                && this.reset == other.reset
                && this.odometer == other.odometer
                && this.def == other.def
                && Objects.equals(StringUtils.trimToNull(tags), StringUtils.trimToNull(other.tags))
                && Objects.equals(StringUtils.trimToNull(notes), StringUtils.trimToNull(other.notes));
    }

    @JsonProperty("vehicle")
    public Long getVehicleServerId() {
        return getServerId(vehicle);
    }

    public void setVehicleServerId(Long vehicleServerId) {
        // Used during JSON reading to turn the server id back into the local Vehicle.
        vehicle = findByServerId(Vehicle.class, vehicleServerId);
    }

    @JsonProperty("expense")
    public Long getExpenseServerId() {
        return getServerId(getExpense());
    }

    public void setExpenseServerId(Long expenseServerId) {
        Expense expense = findByServerId(Expense.class, expenseServerId);
        // An unknown or null server id leaves expenseId at 0, which means no link.
        expenseId = expense == null ? 0 : expense.getId();
    }

    @JsonIgnore
    public List<ExpenseReceipt> getReceipts() {
        Expense expense = getExpense();
        return expense == null ? null : expense.getReceipts();
    }

    @JsonIgnore
    public float getActualVolume() {
        // A stored volume of 0 means none was entered, so the volume is derived from the price: a
        // total of 45.00 at 3.00 per unit gives 15.
        return volume == 0 ? calculateVolume(unitPrice, totalCost) : volume;
    }


    @Override
    public String toString() {
        return "" + (date == null ? "" : DateFormat.format(Constants.SHORT_DATE_FORMAT, date)) + ' ' +
                (vehicle == null ? "" : vehicle.model) + ' ' +
                CommonPreferences.currencyString(totalCost) + ' ' +
                getActualVolume() + Preferences.getUnitSystem().getVolume();
    }

    @JsonIgnore
    @Override
    public ReportLine getReportHeader() {
        ReportLine reportLine = new ReportLine()
                .append("Date", "Day");
        // vehicle must not be null here. toReportLine checks the same truck flag, so the optional
        // DEF column lines up with the data.
        if (vehicle.truck) {
            reportLine.append("DEF");
        }

        // The order of these columns must match the order of the appends in toReportLine.
        reportLine.append("Price per " + Preferences.getUnitSystem().getVolume() + ".",
                Preferences.getUnitSystem().getVolume() + ".",
                "Total Costs", "Taxes/fees", getContext().getString(R.string.Odometer), "Filled Up",
                "Reset", Preferences.getUnitSystem().getMpg(), Preferences.getTagsLabel(getContext()), Preferences.getNotesLabel(getContext()));
        return reportLine;

    }

    @Override
    public ReportLine toReportLine(Object context) {
        ReportLine reportLine = new ReportLine()
                .append(date)
                .append(android.text.format.DateFormat.format("EEE", date));
        if (vehicle.truck) {
            reportLine.append(def);
        }

        // The precision arguments are 3 for price and volume and 6 for the odometer. MPG uses the
        // unit system's precision, and a reportMpg of 0 becomes an empty cell.
        reportLine.append(unitPrice, 3)
                .append(getActualVolume(), 3, false)
                .append(totalCost)
                .append(tax)
                .append(odometer, 6)
                .append(filledUp ? "Yes" : null)
                .append(reset ? "Yes" : null)
                .append(reportMpg != 0 ? reportMpg : null, CommonPreferences.getUnitSystem().getMpgPrecision(), false)
                .append(tags)
                .append(notes);

        return reportLine;
    }

    // Tags are merged case-insensitively and the last spelling seen wins, so "Work", "work " and
    // "work" count as one tag "work" with 3 uses. The list is ordered by use count.
    public static List<String> listTags(Context context) {
        Map<String, String> tags = new HashMap<>();
        CountMap<String> tagsCount = new CountMap<>();

        for (Gas gas : query(context, Gas.class, new String[]{"tags"}, "tags <> ''")) {
            String[] tagArr = StringUtils.split(gas.tags, ',');
            for (String s : tagArr) {
                String trimmed = s.trim();
                if (trimmed.length() == 0) {
                    continue;
                }
                String key = trimmed.toLowerCase();
                tags.put(key, trimmed);
                tagsCount.add(key, 1);

            }
        }

        List<Map.Entry<String, Integer>> countList = tagsCount.sortByCount();
        List<String> tagList = new ArrayList<>(countList.size());

        for (Map.Entry<String, Integer> entry : countList) {
            tagList.add(tags.get(entry.getKey()));
        }

        //Adding those specified in resources to the front of the list.
        for (String tag : FlavorUtils.getStringArray(R.array.fuel_tag_list)) {
            if (!tagList.contains(tag)) {
                tagList.add(0, tag);
            }
        }
        return tagList;
    }


    public static Gas lastGas(Context context, Vehicle vehicle) {
        // Returns the newest entry for the vehicle, or null when the vehicle is null or has no
        // entries.
        return vehicle == null ? null : querySingle(context, Gas.class, null, "vehicle = " + vehicle.getId(), "date DESC, odometer DESC");
    }

    public static Gas lastGas(Context context, boolean def) {
        return querySingle(context, Gas.class, null, "def = " + (def ? 1 : 0), "date DESC, odometer DESC");
    }

    @JsonIgnore
    public static List<Gas> getGasListBetween(Context context, Calendar from, Calendar to) {
        long f = from.getTimeInMillis();
        long t = to.getTimeInMillis();
        List<Gas> gasList = query(context, Gas.class, null, "date >= " + f + " AND date < " + t, "date DESC, odometer DESC");
        // Re-sorts so that entries on the same calendar day are ordered by higher odometer first,
        // ignoring time of day. Entries on different days are ordered newer first.
        Collections.sort(gasList, (o1, o2) -> DateUtils.isSameDay(o1.date, o2.date) ? Integer.compare(o2.odometer, o1.odometer) : o2.date.compareTo(o1.date));

        return gasList;
    }

    public static List<Gas> getGasListSince(Context context, Calendar from) {
        return query(context, Gas.class, null, "date >= " + from.getTimeInMillis(), "date DESC, odometer DESC");
    }

    public static List<Gas> getGasListAll(Context context) {
        return query(context, Gas.class, null, null, "date DESC, odometer DESC");
    }

    //Get gases in a period of time.
    public static List<Gas> getGasListPastMonths(Context context, int lastMonths) {
        // Integer.MAX_VALUE is the marker for no time limit.
        if (lastMonths == Integer.MAX_VALUE) {
            return getGasListAll(context);
        }

        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -lastMonths);
        return getGasListSince(context, c);
    }

    //Takes a list of gases and adds the older ones that are needed for the MPG calculation.
    @JsonIgnore
    public static List<Gas> getMpgGasList(Context context, List<Gas> orig) {
        if (orig == null) {
            return new ArrayList<>();
        }
        // The result is a copy, so the caller's list is never changed.
        List<Gas> list = new ArrayList<>(orig);  //Prefer the original list, but add more needed.

        if (orig.isEmpty()) {
            return list;
        }
        Set<Vehicle> vehicles = new HashSet<>();

        for (Gas g : orig) {
            if (g.vehicle != null) {
                vehicles.add(g.vehicle);
            }
        }

        // Assumes orig is sorted newest first, so its last element is the oldest. For each
        // vehicle, the query finds the latest full or reset fill before that date with the oldest
        // entry's def value. For example, with the oldest entry on Mar 10, A's earlier fill on Mar
        // 1 and B's on Feb 20, min becomes Feb 20.
        Gas oldest = orig.get(orig.size() - 1);
        Date min = oldest.date;
        for (Vehicle vehicle : vehicles) {
            Gas g = querySingle(context, Gas.class, null, "date < " + oldest.date.getTime() + " AND vehicle = " + vehicle.getId()
                    + " AND (filledUp == 1 OR reset == 1) AND def == " + (oldest.def ? 1 : 0), "date DESC, odometer DESC");
            if (g != null && g.date.before(min)) {
                min = g.date;
            }
        }

        // This is a reference comparison that works because min is only replaced by an earlier
        // date. The added rows cover every vehicle from min up to, but not including, the oldest
        // date.
        if (min != oldest.date) {
            list.addAll(query(context, Gas.class, null, "date < " + oldest.date.getTime() + " AND date >= " + min.getTime(), "date DESC, odometer DESC"));
        }
        return list;
    }


    // Finds the index where the scan for older entries begins. A match moves one past it, and a
    // negative result is decoded as -(insertion point) - 1.
    private static int indexOfGasBefore(List<Gas> allGas, final Date target) {
        int index = CollectionUtils.binarySearch(allGas, new CollectionUtils.MatchingCondition<Gas>() {
            @Override
            public int compare(Gas other) {
                long diff = other.date.getTime() - target.getTime();
                return Long.compare(diff, 0);
            }
        });

        return index >= 0 ? index + 1 : -index - 1;
    }


    public int getMileageSinceLastGas(List<Gas> gasList) {
        // Integer.MIN_VALUE marks "no previous entry", and a reset entry has no distance since the
        // last fill.
        if (vehicle == null || reset) return Integer.MIN_VALUE;

        for (int i = indexOfGasBefore(gasList, date); i < gasList.size(); i++) {
            Gas g = gasList.get(i);
            if (vehicle.equals(g.vehicle)) {
                // Uses the first older entry of the same vehicle: odometer 12,500 against 12,100
                // gives 400.
                return odometer - g.odometer;
            }
        }
        return Integer.MIN_VALUE;
    }

    public int getDaysSinceLastGas(List<Gas> gasList) {
        if (vehicle == null) return Integer.MIN_VALUE;

        for (int i = indexOfGasBefore(gasList, date); i < gasList.size(); i++) {
            Gas g = gasList.get(i);
            if (vehicle.equals(g.vehicle)) {
                return DateUtils.daysDiff(date, g.date);
            }
        }
        return Integer.MIN_VALUE;
    }

    public float getCostSinceLastGas(List<Gas> gasList) {
        if (vehicle == null || reset) return 0;

        for (int i = indexOfGasBefore(gasList, date); i < gasList.size(); i++) {
            Gas g = gasList.get(i);
            if (vehicle.equals(g.vehicle)) {
                // Once an earlier entry exists, this returns only this entry's own cost, not a
                // sum.
                return totalCost;
            }
        }
        return 0;
    }

    public float getVolumeSinceLastGas(List<Gas> gasList) {
        if (vehicle == null || reset) return 0;

        for (int i = indexOfGasBefore(gasList, date); i < gasList.size(); i++) {
            Gas g = gasList.get(i);
            if (vehicle.equals(g.vehicle)) {
                return getActualVolume();
            }
        }
        return 0;
    }

    //Calculate the MPG of this gas entry.
    @JsonIgnore
    public float getMpg(List<Gas> allGas) {
        return getMpg(allGas, date, vehicle, getActualVolume(), filledUp, reset, odometer, def);
    }

    //Note, allGas ordered by date desc.
    @JsonIgnore
    public static float getMpg(List<Gas> allGas, final Date date, Vehicle vehicle, //date references a Gas date, not a Trip.
                               float volume, boolean filledUp, boolean reset, int odometer, boolean def) {
        // Only a full, non-reset fill with a volume and an odometer reading can produce MPG. Every
        // other case returns 0.
        if (allGas == null || date == null || volume == 0 || !filledUp || reset || odometer == 0) {
            return 0;
        }

        int i = CollectionUtils.binarySearch(allGas, new CollectionUtils.MatchingCondition<Gas>() {
            @Override
            public int compare(Gas other) {
                long diff = other.date.getTime() - date.getTime();
                return Long.compare(diff, 0);
            }
        });

        i = i >= 0 ? i + 1 : -i - 1;

        // Walks older entries of the same vehicle and def value. Partial fills add their volume, a
        // partial reset stops with 0, and the first full fill ends the walk even if it is also a
        // reset. For example, this fill is at 10,400 with 10 units, an older partial has 5, and
        // the full fill is at 10,100, which gives getMpg(300, 15).
        for (; i < allGas.size(); i++) {
            Gas gas = allGas.get(i);
            if (vehicle == null || !vehicle.equals(gas.vehicle)) {
                continue;
            }

            if (gas.def != def) {
                continue;
            }
            if (!gas.filledUp) {
                if (gas.reset) {
                    break;
                } else {
                    volume += gas.getActualVolume();
                }
            } else { //This is the same type of gas (def or not appropriate to mpg)
                return CommonPreferences.getUnitSystem().getMpg(odometer - gas.odometer, volume);
            }
        }
        return 0;
    }


    @Override
    public void delete() {
        // An unsaved entry has nothing to delete, so its expense is left alone too.
        if (getId() == null) {
            return;
        }
        super.delete();
        if (expenseId != 0) {
            Expense expense = Expense.load(getContext(), Expense.class, expenseId);
            if (expense != null) {
                expense.delete();
            }
        }
    }


    public void copyToExpenseAndSave(Expense expense) {
        // Reloads so that the cost comparison below sees the stored value.
        expense.reload();
        expense.date = date;
        expense.vehicle = vehicle;
        expense.type = "Gas";
        expense.tax = tax;
        expense.odometer = odometer;
        expense.tags = tags;
        expense.notes = notes;
        // The cost-change marker must be added before cost is overwritten. isNew is read before
        // save, so a new expense gets MA and an existing one gets UA.
        if (!expense.isNew() && expense.cost != totalCost) {
            expense.addTrackingMethod(ExpenseTrackingMethod.AC);
        }
        expense.cost = totalCost;
        expense.addTrackingMethod(expense.isNew() ? ExpenseTrackingMethod.MA : ExpenseTrackingMethod.UA);
        expense.save();
        // The expense is saved first so it has an id to store, and then this entry is saved with
        // the link.
        expenseId = expense.getId();
        save();
    }

    @JsonIgnore
    public boolean isLockedDelete() {
        return Preferences.isUserLocked() && !Preferences.isUnlockDelete();
    }

    @JsonIgnore
    public static float calculateVolume(float unitPrice, float totalCost) {
        // A zero unit price gives 0 instead of dividing by zero.
        return unitPrice != 0 ? totalCost / unitPrice : 0;
    }
}
