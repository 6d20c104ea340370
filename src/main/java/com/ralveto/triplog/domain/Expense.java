/*
 * Expense is a stored transaction record in the Expense table. It links to a vehicle or a
 * category, plus a location, an account and a tax group, and holds amounts, tags, notes, reminder
 * settings and tracking methods. The sync overrides isGoodToSync, matchingKey, matchClientEntity
 * and findDuplicate decide whether a row may be sent and how a local row is paired with another.
 * The server-id getters and setters let Jackson carry relations as server ids. getReportHeader and
 * toReportLine must emit columns in the same order. submitExpenses sends expenses to the server
 * for approval and stores the reply locally as status updates or violation rows.
 */
package com.ralveto.triplog.domain;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.ActiveRecordUtils;
import com.ralveto.appshared.activeandroid.DatabaseUtils;
import com.ralveto.appshared.activeandroid.annotation.Column;
import com.ralveto.appshared.activeandroid.annotation.Table;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.Sync;
import com.ralveto.domain.ExpenseTrackingMethod;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.receipt.ReceiptUtils;
import com.ralveto.triplog.util.JsonUtil;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.type.Interval;
import com.ralveto.type.ReportLine;
import com.ralveto.type.Reportable;
import com.ralveto.util.CollectionUtils;
import com.ralveto.util.CountMap;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.StringUtils;

import java.util.Objects;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

@Table(name = "Expense")
public class Expense extends ActiveRecordBase<Expense> implements Reportable {

    /**
     * Transaction type code; getTransactionType resolves it to a TransactionType, and
     * saveWithoutSync uses that type to decide whether the vehicle or the category is kept.
     */
    @Column(name = "type")
    public String type;
    @Column(name = "date")
    public Date date;
    /**
     * Stored as a positive amount; getTransAmount applies the sign from the transaction type.
     */
    @Column(name = "cost")
    public float cost;
    @Column(name = "tax")
    public float tax;

    @Column(name = "subType")
    public String subType;
    @Column(name = "merchant")
    public String merchant;
    @Column(name = "notes")
    public String notes;
    @Column(name = "status")
    public Status status;

    @Column(name = "tags")
    public String tags;
    /**
     * Serialized list of tracking methods; it is parsed lazily into trackingMethods, so change it
     * through setMethod or addTrackingMethod to keep that cache in step.
     */
    @Column(name = "method")
    public String method;
    @Column(name = "vehicle")
    @JsonIgnore
    public Vehicle vehicle;  // nullable
    @Column(name = "odometer")
    public Integer odometer;
    @Column(name = "category")
    @JsonIgnore
    public Category category; // nullable
    @Column(name = "location")
    @JsonIgnore
    public Location location;

    @Column(name = "account")
    public Account account;
    @Column(name = "taxGroup")
    @JsonIgnore
    public TaxGroup taxGroup;
    /**
     * Not a column and ignored by Jackson; getTransactionType queries the type fresh from the type
     * code instead of reading this field.
     */
    @JsonIgnore
    public TransactionType transactionType;

    @Column(name = "receipts")
    @JsonIgnore
    public int[] legacyReceipts;

    @JsonIgnore
    public List<ExpenseReceipt> receipts;

    @JsonIgnore
    public ExpenseViolation expenseViolation;

    // Reminder ---------
    @Column(name = "reminder")
    public boolean reminder;
    /**
     * Only reported when reminderNumIntervals is positive; for example 3 with a monthly interval
     * is rendered through reminderInterval.toString(3).
     */
    @Column(name = "reminderInterval")
    public Interval reminderInterval;
    @Column(name = "reminderNumIntervals")
    public Integer reminderNumIntervals;
    @Column(name = "reminderMileage")
    public Integer reminderMileage;
    // Reminder ends---------

    private List<CustomFieldDef> customFieldDefList;

    public Expense(Context context) {
        super(context);
    }

    public Expense() {
        super();
    }

    @Override
    public boolean isGoodToSync() {
        // A row may sync only when date and type are set, any linked vehicle or category already
        // has a server id, and the date lies strictly between the two bounds in Constants; an
        // unlinked vehicle or category does not block it.
        return date != null && type != null && (vehicle == null || vehicle.serverId != null) && (category == null || category.serverId != null)
                && date.after(Constants.MIN_VALID_DATE) && date.before(Constants.MAX_VALID_DATE);
    }

    @Override
    public Expense findDuplicate(Expense existing) {
        // Rows that differ in content are not duplicates, whatever their matching key.
        if (!matchClientEntity(existing)) {
            return null;
        }
        // This record owns custom fields or receipts, so the existing record is returned outright
        // and theLessImportant is skipped; otherwise theLessImportant chooses between the two.
        boolean hasCustomField = !ExpenseCustomField.getCustomFields(mApplication, getId()).isEmpty();
        boolean hasReceipts = !getReceipts().isEmpty();
        if (hasCustomField || hasReceipts) {
            return existing;
        }
        return theLessImportant(existing);
    }

    @Override
    public boolean matchClientEntity(Expense existing) {
        // The type is compared through the type code. Amounts use
        // exact float equality. Blank and whitespace-only tags or notes count as equal to null.
        // The date is not compared here because matchingKey groups by it.
        return Objects.equals(type, existing.type)
                && Objects.equals(subType, existing.subType)
                && status == existing.status
                && cost == existing.cost
                && tax == existing.tax
                && Objects.equals(odometer, existing.odometer)
                && Objects.equals(StringUtils.trimToNull(tags), StringUtils.trimToNull(existing.tags))
                && Objects.equals(StringUtils.trimToNull(notes), StringUtils.trimToNull(existing.notes));
    }

    @Override
    public Object matchingKey() {
        // Date in minutes
        return date != null ? date.getTime() / 60000 : null;
    }
    @JsonIgnore
    public List<ExpenseReceipt> getReceipts() {
        return getMany(ExpenseReceipt.class, "expense");
    }

    /**
     * Jackson writes the vehicle as its server id under the key "vehicle"; the setter below turns
     * an incoming server id back into the local row through findByServerId.
     */
    @JsonProperty("vehicle")
    public Long getVehicleServerId() {
        return getServerId(vehicle);
    }

    public void setVehicleServerId(Long vehicleServerId) {
        vehicle = findByServerId(Vehicle.class, vehicleServerId);
    }
    @JsonProperty("category")
    public Long getCategoryServerId() {
        return getServerId(category);
    }

    public void setCategoryServerId(Long categoryServerId) {
        category = findByServerId(Category.class, categoryServerId);
    }

    @JsonProperty("location")
    public Long getLocationServerId() {
        return getServerId(location);
    }

    public void setLocationServerId(Long locationServerId) {
        location = findByServerId(Location.class, locationServerId);
    }

    @JsonProperty("account")
    public Long getAccountServerId() {
        return getServerId(account);
    }

    public void setAccountServerId(Long accountServerId) {
        account = findByServerId(Account.class, accountServerId);
    }

    @JsonProperty("taxGroup")
    public Long getTaxGroupServerId() {
        return getServerId(taxGroup);
    }

    public void setTaxGroupServerId(Long taxGroupServerId) {
        taxGroup = findByServerId(TaxGroup.class, taxGroupServerId);
    }

    @JsonIgnore
    public Gas getGas() {
        // An unsaved expense has no id and so no fill-up; otherwise the Gas row whose expense
        // column holds this id is returned.
        return getId() != null ? querySingle(getContext(), Gas.class, null, "expense = " + getId()) : null;
    }

    @JsonIgnore
    public String getReminderTitle() {
        // Falls back in order: tags, notes, subtype, then the transaction type name, or the type code when unknown.
        return StringUtils.isNotEmpty(tags) ? tags :
                StringUtils.isNotEmpty(notes) ? notes :
                        StringUtils.isNotEmpty(subType) ? subType :
                                getTransactionType() != null ? getTransactionType().name : type;
    }

    @JsonIgnore
    public TransactionType getTransactionType() {
        return TransactionType.queryByCodeNotFilter(getContext(), type);
    }

    @JsonIgnore
    public String getDisplay() {
        // Vehicle expenses show the vehicle model, other expenses the category name, and an
        // expense with neither shows an empty string.
        return vehicle != null ? vehicle.model : category != null ? category.name : "";
    }

    @JsonIgnore
    public float getTransAmount() {
        TransactionType tt = getTransactionType();
        // Zero stays zero; income types keep the cost positive and every other known type negates
        // it, so cost 25 on a non-income type gives -25, while an unknown type code leaves 25
        // unsigned.
        return cost != 0 ? tt != null && !tt.isIncome() ? -cost : cost : 0;
    }

    public static Expense lastExpense(Context context, Vehicle vehicle) {
        // The newest expense for the vehicle by date, or null when no vehicle is given.
        return vehicle != null ? querySingle(context, Expense.class, null, "vehicle = " + vehicle.getId(), "date DESC") : null;
    }

    /**
     * @param context  context
     * @param location location
     * @return The first expense that uses the location.
     */
    public static Expense findExpenseByLocation(Context context, Location location) {
        return location != null ? querySingle(context, Expense.class, null, "location = " + location.getId()) : null;
    }

    @Override
    public String toString() {
        // Renders as the short date and a space when a date is set, then the type code, the
        // display text and the cost as a currency string.
        return (date == null ? "" : DateFormat.format(Constants.SHORT_DATE_FORMAT, date) + " ") + type + ' ' + getDisplay() + ' ' + CommonPreferences.currencyString(cost);
    }

    /**
     * These names are used both in SQL and in getField, so they must match the public field names
     * exactly; if they do not, the static block throws and the class fails to load.
     */
    private static final String SUBTYPE_FIELD_NAME = "subType";
    private static final String MERCHANT_FIELD_NAME = "merchant";
    private static final Field SUBTYPE_FIELD;
    private static final Field MERCHANT_FIELD;

    static {
        try {
            SUBTYPE_FIELD = Expense.class.getField(SUBTYPE_FIELD_NAME);
            MERCHANT_FIELD = Expense.class.getField(MERCHANT_FIELD_NAME);
        } catch (Exception e) {
            throw new RuntimeException();
        }
    }

    @Override
    @JsonIgnore
    public ReportLine getReportHeader() {
        ReportLine reportHeader = new ReportLine();
        // Column order here must match toReportLine: the "Category" column holds the type code,
        // "Subcategory" the subType and "Activity" the linked category.
        reportHeader.append("Date", "Day").append("Category", 200).append("Subcategory", 100).append("Amount", "Taxes/fees",
                getContext().getString(R.string.Odometer), "Activity", "Merchant", "Location", Preferences.getTagsLabel(getContext()));
        // One column for each enabled custom field, in the order getAllEnabledInExpense returns;
        // toReportLine walks the same list so values line up.
        for (CustomFieldDef customFieldDef : CustomFieldDef.getAllEnabledInExpense(getContext())) {
            reportHeader.append(customFieldDef.name);
        }
        reportHeader.append(Preferences.getNotesLabel(getContext()),
                "Reminder", "Time Interval", "Mileage Interval"
                , "Receipts");
        return reportHeader;
    }

    @Override
    public ReportLine toReportLine(Object groupKey) {
        ReportLine reportLine = new ReportLine()
                .append(date)
                .append(DateFormat.format("EEE", date)) // Day
                .append(type)
                .append(subType)
                .append(getTransAmount(), 2)
                .append(tax, 2)
                .append(odometer, 6)
                .append(category)
                .append(merchant)
                .append(location == null ? null : location.getNameOrAddressOrCoordinates())
                .append(tags);

        // The custom fields are loaded once and searched for each enabled definition; a definition
        // with no value still appends null so later columns are not shifted left.
        List<ExpenseCustomField> expenseCustomFields = ExpenseCustomField.getCustomFields(getContext(), getId());
        for (CustomFieldDef customFieldDef : CustomFieldDef.getAllEnabledInExpense(getContext())) {
            ExpenseCustomField expenseCustomField = null;
            for (ExpenseCustomField expenseCustomField2 : expenseCustomFields) {
                if (expenseCustomField2.fieldDef.equals(customFieldDef)) {
                    expenseCustomField = expenseCustomField2;
                    break;
                }
            }
            reportLine.append(expenseCustomField != null ? expenseCustomField.value : null);
        }

        reportLine.append(notes)
                .append(reminder ? "Yes" : null)
                .append(reminderInterval != null && NumberUtils.isPositive(reminderNumIntervals) ? reminderInterval.toString(reminderNumIntervals) : null)
                .append(NumberUtils.isPositive(reminderMileage) ? reminderMileage + " " + CommonPreferences.getUnitSystem().getLength() : null);
        // Receipt columns are added last; the flag passed tells ReceiptUtils whether a group key
        // was given.
        ReceiptUtils.appendReportLine(reportLine, getReceipts(), groupKey != null);
        return reportLine;
    }

    public static List<String> allSubTypes(Context context) {
        // The query loads only the distinct subtype column; in SQL, subType <> '' is not true for
        // NULL, so both null and empty subtypes are left out.
        String[] columns = new String[]{"DISTINCT " + SUBTYPE_FIELD_NAME};
        String selection = SUBTYPE_FIELD_NAME + " <> ''";
        String sortOrder = SUBTYPE_FIELD_NAME;
        List<Expense> query = query(context, Expense.class, columns, selection, sortOrder);
        List<String> ret = CollectionUtils.collect(query, SUBTYPE_FIELD);
        // The list is sorted again in Java with natural String order, which is case-sensitive and
        // can differ from SQLite's ordering.
        Collections.sort(ret);
        return ret;
    }

    public static List<String> allMerchants(Context context) {
        String[] columns = new String[]{"DISTINCT " + MERCHANT_FIELD_NAME};
        String selection = MERCHANT_FIELD_NAME + " <> ''";
        String sortOrder = MERCHANT_FIELD_NAME;
        List<Expense> query = query(context, Expense.class, columns, selection, sortOrder);
        List<String> ret = CollectionUtils.collect(query, MERCHANT_FIELD);
        Collections.sort(ret);
        return ret;
    }

    /**
     * @return the distinct tags of all expenses, compared ignoring case and sorted by usage count.
     */
    public static List<String> listTags(Context context) {
        Map<String, String> tagNames = new HashMap<>();
        CountMap tagCounts = new CountMap();
        List<Expense> query = query(context, Expense.class, new String[]{"tags"}, "tags <> ''");
        for (Expense expense : query) {
            for (String tag : StringUtils.split(expense.tags, ',')) {
                String trimmedTag = tag.trim();
                if (trimmedTag.length() != 0) {
                    String key = trimmedTag.toLowerCase();
                    tagNames.put(key, trimmedTag);
                    tagCounts.add(key, 1);
                }
            }
        }
        List sorted = tagCounts.sortByCount();
        List<String> tags = new ArrayList<>(sorted.size());
        for (Map.Entry entry : (List<Map.Entry>) sorted) {
            tags.add(tagNames.get(entry.getKey()));
        }
        return tags;
    }

    public List<Expense> makeCopiesByDates(List<Date> existingDate) {
        List<Expense> transportCopy = new ArrayList<Expense>();
        // A null list gives an empty result rather than an exception.
        if (existingDate == null)
            return transportCopy;

        for (Date date : existingDate)
            transportCopy.add(makeCopiesByDate(date));
        return transportCopy;
    }

    /**
     * Each copy is saved at once and so gets its own row.
     */
    private Expense makeCopiesByDate(Date date) {
        Expense expense = ActiveRecordUtils.clone(this);
        // The copy starts with no status, so an approval state from the source is not carried
        // over.
        expense.status = null;
        expense.date = date;
        // setMethod also clears the cached list, so the tracking list is rebuilt from the null
        // string before MC is added, not from the source's methods.
        expense.setMethod(null);
        expense.addTrackingMethod(ExpenseTrackingMethod.MC);
        expense.save();
        return expense;
    }

    @Override
    public void saveWithoutSync() {
        // A vehicle expense drops its category, and any other known type drops its vehicle and
        // odometer; an unknown type code leaves both links as they are.
        TransactionType transactionType = getTransactionType();
        if (transactionType != null) {
            if (transactionType.isVehicleExpense()) {
                category = null;
            } else {
                vehicle = null;
                odometer = null;
            }
        }
        super.saveWithoutSync();

        // The count runs after the save, so it includes this row; once five or more expenses
        // exist, the real-customer flag is set.
        if (!Preferences.isRealCustomer(getContext()) && queryTotalCount(getContext(), Expense.class) >= 5) {
            Preferences.setRealCustomer(getContext(), true);
        }
    }

    @Override
    public void delete() {
        // A record that was never saved has nothing to cascade or remove.
        if (getId() == null) {
            return;
        }
        // Dependent rows go first: receipts, then the fill-up, then custom fields, and the expense
        // row itself comes last.
        for (ExpenseReceipt expenseReceipt : getReceipts()) {
            expenseReceipt.delete();
        }
        Gas gas = getGas();
        if (gas != null) {
            gas.delete();
            // The fill-up deletes its expense, which may be this very record.
            if (getId() == null) return;
        }
        for (ExpenseCustomField cf : ExpenseCustomField.getCustomFields(getContext(), getId())) {
            cf.delete();
        }
        super.delete();
    }

    /**
     * @return null if no error. Otherwise, the labels of the missing required fields.
     */
    public String checkRequiredField(Context context, List<CustomFieldDef> allDef) {
        // Each missing label is prefixed with ", " and substring(2) strips the first prefix, so
        // missing tags and a custom field "Project" give "Tags, Project" with the configured tags
        // label.
        StringBuilder errorMessage = new StringBuilder();
        if (!checkTag(context)) {
            errorMessage.append(", ").append(Preferences.getTagsLabel(context));
        }
        if (!checkNotes(context)) {
            errorMessage.append(", ").append(Preferences.getNotesLabel(context));
        }
        List<String> customFieldDiffs = checkCustomerField(context, allDef);
        for (String cf : customFieldDiffs) {
            errorMessage.append(", ").append(cf);
        }
        // An empty builder means nothing is missing, which is reported as null rather than an
        // empty string.
        return (errorMessage.toString().isEmpty()) ? null : errorMessage.substring(2);

    }

    /**
     * A required definition counts as filled only when a custom field with the same definition
     * server id has a non-empty value; a field with an empty value is reported as missing by name.
     */
    private List<String> checkCustomerField(Context context, List<CustomFieldDef> allDef) {
        List<String> customFieldDiffs = new ArrayList<String>();
        List<CustomFieldDef> expensecustom = getCustomFieldExpense(context, allDef);
        List<ExpenseCustomField> customFields = ExpenseCustomField.getCustomFields(context, getId());
        for (CustomFieldDef cfd : expensecustom) {
            boolean existing = false;
            for (ExpenseCustomField ecf : customFields) {
                // Objects.equals also treats two null server ids as a match.
                if (Objects.equals(cfd.serverId, ecf.fieldDef.serverId)) {
                    if (!TextUtils.isEmpty(ecf.value)) {
                        existing = true;
                        break;
                    }
                }
            }
            if (!existing) {
                customFieldDiffs.add(cfd.name);
            }
        }
        return customFieldDiffs;
    }

    private List<CustomFieldDef> getCustomFieldExpense(Context context, List<CustomFieldDef> allDef) {
        // Callers may pass null to have every definition loaded from the database.
        if (allDef == null) {
            allDef = CustomFieldDef.getAll(context);
        }
        List<CustomFieldDef> requiredField = new ArrayList<>();
        for (CustomFieldDef def : allDef) {
            // A definition counts only when it is enabled, required, passes checkDept and is not
            // hidden in the expense form.
            if (!def.disabled && def.required) {
                if (def.checkDept(context) && !def.hideInExpense) {

                    requiredField.add(def);
                }
            }
        }
        return requiredField;

    }

    private boolean checkTag(Context context) {
        // When tags are required, whitespace-only text counts as missing; when they are not
        // required this check always passes.
        return (!Preferences.isTagsRequired(context) || StringUtils.isNotBlank(tags));
    }

    private boolean checkNotes(Context context) {
        return (!Preferences.isNotesRequired(context) || StringUtils.isNotBlank(notes));
    }

    public void submit(final MainActivity mainActivity, final String comments, final boolean allowOverride, final SubmitCallback callback) {
        // The single expense is wrapped in a list and sent by the Runnable given to the progress
        // dialog; results reach the callback through runOnMainThread.
        ViewUtils.showProgressDialog(mainActivity, "Submitting", "Please wait... This could take up to a few seconds.", new Runnable() {
            @Override
            public void run() {
                List<Expense> list = new ArrayList<>();
                list.add(Expense.this);
                submitExpenses(mainActivity, comments, list, allowOverride, callback);
            }
        });
    }

    public static void submitExpenses(final MainActivity mainActivity, final String comments, final List<Expense> list, final boolean allowOverride, final SubmitCallback callback) {
        // This overload sets messageConfimed to true, so a failure also shows an error dialog.
        submitExpenses(mainActivity, comments, list, allowOverride, true, callback);
    }

    public static void submitExpenses(final MainActivity mainActivity, final String comments, final List<Expense> list, final boolean allowOverride, final boolean messageConfimed, final SubmitCallback callback) {
        try {
            // The comments are escaped before being placed inside the quoted JSON string, so
            // quotes or backslashes in them do not end the literal early.
            String reviseComments = StringUtils.escapeJavaScript(comments);
            String idStr = getIdStr(list);
            // The body is built by hand: the status S, the server ids from getIdStr, the escaped
            // comments and the override flag.
            String content = "{\"status\":" + Status.S + ", \"ids\":" + idStr + ", \"comments\":\"" + reviseComments + "\", \"allowOverride\":" + allowOverride + "}";
            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.setContentType(MediaType.APPLICATION_JSON);
            // The Authorization header is the user's email, a space, then the web password.
            String userToken = CommonPreferences.getUserEmailWithDefault(mainActivity) + " " + CommonPreferences.getWebPassword();
            requestHeaders.add("Authorization", userToken);
            HttpEntity<String> requestEntity = new HttpEntity<>(content, requestHeaders);
            String respBody = Sync.put(mainActivity, "/api/transactionStatus", requestEntity, String.class).getBody();
            Log.e("==========", "=====" + respBody);
            // Clear the old violations of the submitted expenses
            String errStrAll = "";
            // Violations for every expense in the list are cleared before the reply is read, so
            // only the reply's violations remain after this call.
            for (Expense expense : list) {
                ExpenseViolation.Companion.delByExpense(mainActivity, expense.serverId);
            }


            // The reply is told apart by a text search: any body containing "successfulIds" is
            // parsed as a success list, and anything else is parsed as a violations object.
            if (respBody.contains("successfulIds")) {
                String ids = "";
                JsonUtil.JSONArray ids2Do = new JsonUtil.JSONObject(respBody).getJSONArray("successfulIds");
                // No expense was submitted
                if (ids2Do.length() == 0) {
                    if (callback != null) {
                        // Result code 1 goes with an empty success list and with exceptions; code
                        // 0 goes with server-reported violations.
                        ViewUtils.runOnMainThread(mainActivity, () -> callback.error(1, " 0 Expenses s were submitted successfully."));
                    }
                    return;
                }
                // The returned server ids are joined with commas, for example 12 and 15 give
                // "12,15", for the IN clause below.
                for (int j = 0; j < ids2Do.length(); j++) {
                    if (j == 0) {
                        ids += ids2Do.getInt(j);
                    } else {
                        ids += "," + ids2Do.getInt(j);
                    }
                }
                if (!TextUtils.isEmpty(ids)) {
                    // Only the ids the server accepted are marked S locally; expenses it did not
                    // list keep their current status.
                    String sql = "UPDATE Expense SET status = 'S' WHERE serverId in (" + ids + ")";
                    LogUtils.log(mainActivity, sql);
                    DatabaseUtils.execSQL(mainActivity, sql);
                }

                if (callback != null) {
                    ViewUtils.runOnMainThread(mainActivity, new Runnable() {
                        @Override
                        public void run() {
                            callback.success();
                        }
                    });
                }
            } else {
                JsonUtil.JSONArray errMsgArr = new JsonUtil.JSONObject(respBody).getJSONArray("violations");
                for (int j = 0; j < errMsgArr.length(); j++) {
                    JsonUtil.JSONObject obj = errMsgArr.getJSONObject(j);
                    JsonUtil.JSONArray expenseIds = obj.getJSONArray("ids");
                    String errorMsg = obj.getString("error");
                    // Each violation brings its own override flag, which is stored with every
                    // expense id it names.
                    boolean allowOverrideTemp = obj.getBoolean("allowOverride");
                    for (int w = 0; w < expenseIds.length(); w++) {
                        // One ExpenseViolation row is saved for each expense id in the violation,
                        // so an error naming three ids creates three rows.
                        ExpenseViolation expenseViolation = new ExpenseViolation(errorMsg, expenseIds.getInt(w), allowOverrideTemp);
                        expenseViolation.setContext(mainActivity);
                        expenseViolation.save();
                    }
                    errStrAll += errorMsg;
                    // Messages are separated by a blank line, with none after the last.
                    if (j != errMsgArr.length() - 1) {
                        errStrAll += "\n\n";
                    }
                }
                if (callback != null) {
                    String finalErrStrAll = errStrAll;
                    ViewUtils.runOnMainThread(mainActivity, new Runnable() {
                        @Override
                        public void run() {
                            callback.error(0, finalErrStrAll);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // The error dialog appears only when the caller asked for it, but the callback is told
            // of the failure either way.
            if (messageConfimed) {
                TripLogViewUtils.showErrorMessageOnMainThread(mainActivity, "Submit Failed", "Oops. Something went wrong during data submit.", e);
            }
            if (callback != null) {
                ViewUtils.runOnMainThread(mainActivity, new Runnable() {
                    @Override
                    public void run() {
                        callback.error(1, e.getMessage());
                    }
                });
            }
        }
    }

    @JsonIgnore
    private static String getIdStr(List<Expense> expensesList) {
        // Server ids are written as a JSON array: ids 12 and 15 give "[12,15]". The trailing comma
        // is cut off, and an empty list has no comma to cut, so it gives "[]".
        String idStr = "[";
        for (Expense item : expensesList) {
            idStr += item.serverId + ",";
        }
        idStr = idStr.lastIndexOf(",") >= 0 ? idStr.substring(0, idStr.lastIndexOf(",")) : idStr;
        return idStr + "]";
    }

    @JsonIgnore
    public boolean isAppLockedStatus() {
        return Status.isAppLockedStatus(status);
    }

    @JsonIgnore
    public boolean isLockedDelete() {
        // && binds tighter than ||, so deletion is locked when the status is app-locked, or when
        // the user is locked and unlock-delete is off.
        return isAppLockedStatus() || Preferences.isUserLocked() && !Preferences.isUnlockDelete();
    }

    /**
     * Receives the outcome of submitExpenses; both methods are called through runOnMainThread.
     */
    public interface SubmitCallback {
        void success();

        void error(int resultCode, String e);
    }

    /**
     * Cache of the parsed method string; null means it has not been parsed yet or was cleared by
     * setMethod.
     */
    List<ExpenseTrackingMethod> trackingMethods = null;

    List<ExpenseTrackingMethod> getTrackingMethods() {
        if (trackingMethods == null) {
            trackingMethods = ExpenseTrackingMethod.fromString(method);
        }
        return trackingMethods;
    }

    public void setMethod(String methodStr) {
        method = methodStr;
        trackingMethods = null;
    }

    /**
     * A method already in the list is not added again; otherwise it is appended and method is
     * rewritten from the list so the stored column and the cache agree.
     */
    public void addTrackingMethod(final ExpenseTrackingMethod expenseTrackingMethod) {
        if (!getTrackingMethods().contains(expenseTrackingMethod)) {
            getTrackingMethods().add(expenseTrackingMethod);
            method = ExpenseTrackingMethod.toString(getTrackingMethods());
        }
    }

}
