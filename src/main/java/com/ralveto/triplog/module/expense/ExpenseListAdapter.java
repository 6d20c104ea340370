/*
 * Backs a month's transaction list with a BaseAdapter whose rows are reminder expenses first and
 * then the selected month's expenses. refresh() loads both sets on a background thread and swaps
 * them in on the UI thread. getView gives positions below reminderCount a reminder layout and the
 * rest an expense layout, each with its own view holder. Row actions (change, receipt, copy,
 * delete, complete or dismiss a reminder, violation override) either write through Expense and
 * call refresh again, or send an Intent with an "item" key to onClickInterface. Long press starts
 * a multi-select mode whose picks live in selectedExpenses and are reported through
 * OnItemListener; every refresh ends it.
 */
package com.ralveto.triplog.module.expense;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brinedex.triplog.R;
import com.brinedex.triplog.databinding.DialogConfirmCopyBinding;
import com.brinedex.triplog.databinding.RvSimpleListBinding;
import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.ActiveRecordUtils;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.ExpenseReceipt;
import com.ralveto.triplog.domain.ExpenseViolation;
import com.ralveto.triplog.domain.TransactionType;
import com.ralveto.triplog.domain.TransactionTypeGroup;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.interfaces.viewOnClickInterface;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.base.SimpleAdapter;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MenuMoreAdapter;
import com.ralveto.triplog.util.AnimationUtils;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.dateTimePicker.DateTimePickerDialog;
import com.ralveto.triplog.views.dateTimePicker.calendarView.CalendarViewPlus;
import com.ralveto.triplog.views.dialog.SimpleBaseDialog;
import com.ralveto.triplog.views.popupWindow.MorePopWindow;
import com.ralveto.type.Interval;
import com.ralveto.type.UnitSystem;
import com.ralveto.util.DateUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.StringUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.time.FastDateFormat;

public class ExpenseListAdapter extends BaseAdapter {

    private final BaseMainFragment fragment;
    private MainActivity activity;
    /**
     * Holds reminder rows at indices below reminderCount, followed by the selected month's
     * expenses. refresh() loads it on a background thread and replaces it on the UI thread.
     */
    private List<Expense> expenses = new ArrayList<>();
    /**
     * Insertion-ordered set of rows picked in multi-select mode. setMultipleEnable clears it
     * whenever the mode flips, and it is handed as-is to OnItemListener on each change.
     */
    private LinkedHashSet<Expense> selectedExpenses = new LinkedHashSet<>();
    /**
     * Reminder text for each reminder expense, built by getReminderExpenses. loadReminderLayout
     * looks every reminder row up here, so this map must be replaced together with expenses and
     * reminderCount.
     */
    private Map<Expense, String> reminders;
    /**
     * Month being shown, as DATE_FORMAT text. It stays blank until set, and then refresh(boolean,
     * Runnable) fills it with the current month.
     */
    private String strSelectedMonth;
    // Number of reminder rows shown at the top of the list
    private int reminderCount;
    private final OnItemListener mListener;
    /**
     * True while rows are being picked. Row clicks then toggle selection instead of opening the
     * item, and taps on the receipt and type icons are ignored.
     */
    private boolean isMultipleMode;

    /**
     * Receives the Intents built by onViewClick. It must be assigned before any row action runs,
     * because onViewClick calls it without a null check.
     */
    public viewOnClickInterface onClickInterface;

    public ExpenseListAdapter(BaseMainFragment fragment, MainActivity activity, OnItemListener listener) {
        this.fragment = fragment;
        this.activity = activity;
        this.mListener = listener;
        this.reminderCount = 0;
    }

    /**
     * Reloads the remembered month, or the current month when none is set. The current month is
     * stored, so later calls reuse it until setStrSelectedMonth changes it.
     */
    public void refresh(boolean isShowProgressDailog, Runnable refreshed) {
        if (StringUtils.isBlank(strSelectedMonth)) {
            strSelectedMonth = DateFormat.format(DATE_FORMAT, Calendar.getInstance()).toString();
        }
        refresh(strSelectedMonth, isShowProgressDailog, refreshed);
    }

    /**
     * Parses dateStr with the guessed country's locale, or the default locale when that is null.
     * If parsing fails, selectedDate keeps the current time, so the current month is loaded.
     */
    public void refresh(String dateStr, boolean isShowProgressDailog, Runnable refreshed) {
        Calendar selectedDate = Calendar.getInstance();
        Locale locale = CommonPreferences.guessCountry(activity).locale;
        if (locale == null) locale = Locale.getDefault();
        FastDateFormat sdf = FastDateFormat.getInstance(DATE_FORMAT, locale);
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException ignored) {
        }
        if (date != null) selectedDate.setTime(date);
        refresh(selectedDate, isShowProgressDailog, refreshed);
    }

    /**
     * Full month name followed by a four-digit year. Month names depend on the locale, which is
     * why parsing in refresh(String, ...) picks one.
     */
    public static final String DATE_FORMAT = "MMMM yyyy";

    /**
     * Changes the caller's selectedDate in place. Any day in a month becomes day 1 at
     * 00:00:00.000, and endTime is that instant plus one month, so the query covers the half-open
     * range from the first of this month up to, but not including, the first of the next.
     */
    public void refresh(final Calendar selectedDate, boolean isShowProgressDialog, Runnable refreshed) {
        selectedDate.set(Calendar.DATE, 1);
        selectedDate.set(Calendar.HOUR_OF_DAY, 0);
        selectedDate.set(Calendar.MINUTE, 0);
        selectedDate.set(Calendar.SECOND, 0);
        selectedDate.set(Calendar.MILLISECOND, 0);
        Calendar endTime = (Calendar) selectedDate.clone();
        endTime.add(Calendar.MONTH, 1);
        // The progress dialog exists only when it was asked for. Otherwise the reference is null,
        // and the dismiss below is guarded by the same flag.
        AlertDialog finalProgressDailog = isShowProgressDialog ? TripLogViewUtils.showProgressDialog(activity,
                FlavorUtils.getString(activity, R.string.Refresh), FlavorUtils.getString(activity, R.string.Refreshing___),
                true, false, false, null, null) : null;
        TripLogViewUtils.runBackground(activity, new Runnable() {
            @Override
            public void run() {
                // Bounds are epoch milliseconds. Rows come newest first, and on equal dates
                // reminder rows sort ahead.
                final List<Expense> query = Expense.query(activity, Expense.class, null, "date >= " +
                        selectedDate.getTimeInMillis() + " AND date < " + endTime.getTimeInMillis(),
                        "date DESC,reminder DESC");
                // Order matters here. Adding reminders first, then appending the month's rows is
                // what keeps reminders at positions 0 to reminderCount - 1. A reminder dated
                // within the month appears twice, once as a reminder row and once as an expense row.
                final List<Expense> loaded = new ArrayList<>();
                final Map<Expense, String> found = getReminderExpenses();
                loaded.addAll(found.keySet());
                loaded.addAll(query);

                // Fills receipts, transaction type and violation (matched by serverId) for each
                // row while still off the UI thread, so row binding can read these fields instead
                // of querying the database.
                for (Expense expense : loaded) {
                    expense.receipts = expense.getReceipts();
                    expense.transactionType = TransactionType.queryByCodeNotFilter(activity, expense.type);
                    expense.expenseViolation = ExpenseViolation.querySingle(activity, ExpenseViolation.class, null, " violationID = " + expense.serverId);
                }
                // The map, the count and the list change together on the UI thread before
                // notifyDataSetChanged, so getView never sees a reminderCount that disagrees with
                // the list.
                activity.runOnUiThread(() -> {
                    reminders = found;
                    reminderCount = found.size();
                    expenses.clear();
                    expenses.addAll(loaded);
                    notifyDataSetChanged();
                    // Turns multi-select off, because the old selection refers to rows that were
                    // just replaced. When the mode was already off, this does nothing.
                    setMultipleEnable(false);
                    if (refreshed != null) refreshed.run();
                    if (isShowProgressDialog && !activity.isFinishing()) finalProgressDailog.dismiss();
                });
            }
        });
    }

    /**
     * Get reminder list
     */
    private Map<Expense, String> getReminderExpenses() {
        // Loads every reminder expense, whatever its month, so due reminders from other months
        // still appear at the top of any month's list.
        final List<Expense> list = Expense.query(activity, Expense.class, null, "reminder = 1");
        final Map<Expense, String> found = new HashMap<>();
        final UnitSystem unitSystem = CommonPreferences.getUnitSystem();
        // Both values are computed in int arithmetic; 604,800,000 and 86,400,000 milliseconds both
        // fit in an int.
        long ONE_WEEK_MS = 1000 * 60 * 60 * 24 * 7;
        long DAY_MS = 24 * 60 * 60 * 1000;
        for (Expense expense : list) {
            String reminder = "";
            boolean isShowReminder = false;
            // Date check: the next due time is the interval applied reminderNumIntervals times
            // from the expense date. Both fields must be set and the count positive.
            if (NumberUtils.isPositive(expense.reminderNumIntervals) && expense.reminderInterval != null) {
                Date nextTime = expense.reminderInterval.next(expense.date, expense.reminderNumIntervals);
                long timeDiff = nextTime.getTime() - System.currentTimeMillis();
                // A due time already past gives a negative difference, so it always passes this
                // test. The one-week limit only caps how far ahead reminders are announced.
                if (timeDiff < ONE_WEEK_MS) {
                    // Rounds to whole days. Example: 2.4 days ahead gives 2, so "in 2 days" text;
                    // 1.6 days overdue gives Math.round(-1.6) = -2, so overdue by 2; anything
                    // within half a day either side gives 0, so the 24-hour text.
                    long days = Math.round(timeDiff / (double) DAY_MS);
                    if (days == 0) reminder = FlavorUtils.getString(R.string.remind_24_hours);
                    else if (days > 0) reminder = FlavorUtils.getString(R.string.remind_in_day, days);
                    else if (days < 0) reminder = FlavorUtils.getString(R.string.remind_overdue_day, -days);
                    isShowReminder = true;
                }
            }
            // Mileage check: needs a positive odometer on the expense and a positive
            // reminderMileage, and compares the due reading with the vehicle's current odometer.
            if (NumberUtils.isPositive(expense.odometer) && NumberUtils.isPositive(expense.reminderMileage)) {
                // Example: odometer 10000, reminderMileage 5000 and current reading 14700 give 300
                // left. A current reading of 15200 gives -200, which is overdue.
                int odometerDiff = expense.odometer + expense.reminderMileage - Vehicle.getCurrentOdometer(activity, expense.vehicle);
                // Announce threshold in the unit system's length unit: 300 when feet are used, 500
                // otherwise. Overdue values are negative and always pass.
                int odometerRad = unitSystem.isUseFoot() ? 300 : 500;
                if (odometerDiff < odometerRad) {
                    // When the date check already produced text, the mileage text is appended
                    // after " or ". The example above yields "in 300 " followed by the unit name.
                    reminder += StringUtils.isNotBlank(reminder) ? " or " : "";
                    reminder += odometerDiff < 0 ? "overdue " : "in ";
                    reminder += ((odometerDiff >= 0 ? odometerDiff : -odometerDiff) + " ") + unitSystem.getLength();
                    isShowReminder = true;
                }
            }

            // Only expenses that passed at least one check get a row. A reminder with neither an
            // interval nor a mileage set is never shown.
            if (isShowReminder) {
                found.put(expense, reminder);
            }
        }

        // Reminder rows follow HashMap iteration order, not date order. refresh() sets
        // reminderCount to the size of this map.
        return found;
    }

    public List<Expense> getExpenses() {
        return expenses;
    }

    public LinkedHashSet<Expense> getSelectedExpenses() {
        return selectedExpenses;
    }

    @Override
    public int getCount() {
        return expenses.size();
    }

    @Override
    public Expense getItem(int position) {
        return expenses.get(position);
    }

    /**
     * Ids are plain positions, so they are not stable across refreshes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A position past the end of the list gets an empty placeholder View. Positions below
        // reminderCount get the reminder layout even when the same expense appears again further
        // down.
        if (expenses.size() - 1 < position) {
            view = new View(activity);
        } else if (position < reminderCount) {
            view = loadReminderLayout(convertView, expenses.get(position), position);
        } else {
            view = loadExpenseLayout(convertView, expenses.get(position), position);
        }
        return view;
    }

    private View loadExpenseLayout(View convertView, Expense expense, int position) {
        ViewHolder holder;
        View view;
        // A recycled view is reused only when its tag is a ViewHolder. Reminder rows carry a
        // ReminderViewHolder, so they are never reused here and a fresh expense row is inflated
        // instead.
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ViewHolder) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = activity.getLayoutInflater().inflate(R.layout.fragment_expense_list_item, null);
            holder.allView = view;
            holder.vDate = view.findViewById(R.id.ll_transaction_list_date);
            holder.tvDay = (TextView) view.findViewById(R.id.tv_transaction_list_day);
            holder.tvWeek = (TextView) view.findViewById(R.id.tv_transaction_list_week);
            holder.tvType = (TextView) view.findViewById(R.id.txt_expense_item_type);
            holder.ivVehicle = (ImageView) view.findViewById(R.id.iv_expense_item_vehicle);
            holder.tvCost = (TextView) view.findViewById(R.id.txt_expense_item_cost);
            holder.tvCostDecimal = (TextView) view.findViewById(R.id.txt_expense_item_cost_decimal);
            // Saves the layout's default cost colors at inflation, so a recycled row whose amount
            // has no sign can go back to them.
            holder.costColors = holder.tvCost.getTextColors();
            holder.costDecimalColors = holder.tvCostDecimal.getTextColors();
            holder.tvMerchant = (TextView) view.findViewById(R.id.tv_expense_item_merchant);
            holder.tv_category = (TextView) view.findViewById(R.id.tv_category);
            holder.ivReminder = (ImageView) view.findViewById(R.id.img_expense_item_reminder);
            holder.img_receipt_icon = (ImageView) view.findViewById(R.id.img_receipt_icon);
            holder.img_type = (ImageView) view.findViewById(R.id.img_type);
            holder.img_type_select = (ImageView) view.findViewById(R.id.img_type_select);
            holder.ib_expense_menu = (ImageView) view.findViewById(R.id.ib_expense_menu);
            view.setTag(holder);
        }
        List<ExpenseReceipt> receipts = expense.receipts;
        // The receipt icon shows only when the background load found at least one receipt.
        holder.img_receipt_icon.setVisibility(receipts == null || receipts.isEmpty() ? View.GONE : View.VISIBLE);

        // Sets the type icon first; this also flips the icon back from the selected state when
        // multi-select has ended.
        setTypeImg(expense, holder, expense.type);

        // Hides the day and weekday, keeping their space, when this row falls on the same day as
        // the row above. The first expense row (position == reminderCount) always shows its date,
        // because the row above it is a reminder.
        if (position > reminderCount && position - 1 > -1 && DateUtils.isSameDay(expense.date, expenses.get(position - 1).date)) {
            holder.vDate.setVisibility(View.INVISIBLE);
        } else {
            holder.vDate.setVisibility(View.VISIBLE);
            holder.tvDay.setText(StringUtils.toUpperCase(DateFormat.format("dd", expense.date).toString()));
            holder.tvWeek.setText(StringUtils.toUpperCase(DateFormat.format("EEE", expense.date).toString()));

            //Set dynamic paddingTop in list
            int topPadding = position <= reminderCount && position != 0 ? 5 : 30;
            holder.allView.setPadding(0, topPadding, 0, 5);
        }
        TransactionType transactionType = expense.transactionType;
        // With a type that allows subcategories and a non-empty subType, this reads "shortName -
        // subType". Without a subcategory it is the short name alone, and with no transaction type
        // the text is null.
        String typeStr = transactionType != null ? transactionType.getShortName() + ((transactionType.allowsSubcategory && StringUtils.isNotEmpty(expense.subType)) ? " - " + expense.subType : "") : null;
        holder.tvType.setText(typeStr);
        // Both optional views are reset on every bind because holders are reused. A vehicle takes
        // precedence over a category, and the merchant text then reads "model | merchant".
        holder.tv_category.setVisibility(View.GONE);
        holder.ivVehicle.setVisibility(View.GONE);
        if (expense.vehicle != null) {
            String merchant = (TextUtils.isEmpty(expense.vehicle.model) ? "" : expense.vehicle.model)
                    + (TextUtils.isEmpty(expense.merchant) ? "" : " | " + expense.merchant);
            holder.tvMerchant.setText(merchant);
            holder.ivVehicle.setVisibility(View.VISIBLE);
        } else if (expense.category != null) {
            holder.tv_category.setText(expense.category.getSingleChar());
            holder.tv_category.setVisibility(View.VISIBLE);
            holder.tvMerchant.setText(TextUtils.isEmpty(expense.merchant) ? "" : expense.merchant);
        }
        //Add "+"
        String[] money = getTransAmountString(transactionType, expense.cost);
        holder.tvCost.setText(money[0]);
        // When the formatted amount contains no '.', the array has one element and no decimal text
        // is shown.
        holder.tvCostDecimal.setText(money.length > 1 ? "." + money[1] : "");
        // Color follows the sign in the whole part: a "+" amount uses one flavor color, a "-"
        // amount another, and an unsigned amount uses the saved default colors.
        if (StringUtils.indexOfAny(money[0], "+") >= 0) {
            int textColor = FlavorUtils.getColor(activity, 88);
            holder.tvCost.setTextColor(textColor);
            holder.tvCostDecimal.setTextColor(textColor);
        } else if (StringUtils.indexOfAny(money[0], "-") >= 0) {
            int textColor = FlavorUtils.getColor(activity, 92);
            holder.tvCost.setTextColor(textColor);
            holder.tvCostDecimal.setTextColor(textColor);
        } else {
            holder.tvCost.setTextColor(holder.costColors);
            holder.tvCostDecimal.setTextColor(holder.costDecimalColors);
        }
        if (expense.reminder) {
            holder.ivReminder.setImageResource(R.drawable.ic_expense_reminder);
            holder.ivReminder.setVisibility(View.VISIBLE);
        } else {
            holder.ivReminder.setVisibility(View.GONE);
        }

        // Builds a new popup menu on each bind and attaches it to this row's menu button, so menu
        // items reflect this expense's delete lock.
        getMoreMenu(expense).showOnClick(holder.ib_expense_menu, expense);
        setListener(holder, position, expense);
        return view;
    }

    /**
     * Asks the host to open the editor for this expense by database id, the same request the popup
     * menu's Change item sends.
     */
    private void changeType(Expense expense) {
        Intent intent = new Intent();
        intent.putExtra("item", "Change");
        intent.putExtra("id", expense.getId());
        onViewClick(intent);
    }

    /**
     * Passes the whole Expense as an Intent extra rather than its id, which requires Expense to be
     * Parcelable or Serializable.
     */
    private void receiptExpense(Expense expense) {
        Intent intent = new Intent();
        intent.putExtra("item", "Receipt");
        intent.putExtra("Expense", expense);
        onViewClick(intent);
    }

    /**
     * Reattaches all listeners on every bind, so the lambdas capture the expense and position that
     * this view currently shows.
     */
    private void setListener(ViewHolder holder, int position, Expense expense) {
        View allView = holder.allView;
        final ImageView img_type = holder.img_type;
        ImageView img_receipt_icon = holder.img_receipt_icon;
        allView.setOnClickListener(v -> {
            if (isMultipleMode) {
                multipleAddOrRemoveExpenses(expense, position);
            } else {
                if (mListener != null) {
                    mListener.onClickItem(allView, position);
                }
            }
        });

        img_receipt_icon.setOnClickListener(v -> {
            if (!isMultipleMode) {
                receiptExpense(expense);
            }
        });

        // A synced expense (serverId set) with a violation opens the violation dialog; any other
        // expense opens the editor.
        img_type.setOnClickListener(v -> {
            if (!isMultipleMode) {
                if (expense.serverId != null && expense.expenseViolation != null) {
                    showSubmitErrDialog(expense);
                } else {
                    changeType(expense);
                }
            }
        });

        // A long press enters multi-select by setting the flag directly and notifying the
        // listener, without clearing the selection or redrawing the list, then toggles this row.
        View.OnLongClickListener onLongClickListener = v -> {
            if (!isMultipleMode) {
                isMultipleMode = true;
                mListener.onMultipleModeChange(true);
            }
            multipleAddOrRemoveExpenses(expense, position);
            return true;
        };

        // The same long-press handler goes on the row and on both icons, so pressing anywhere on
        // the row starts selection.
        allView.setOnLongClickListener(onLongClickListener);
        img_type.setOnLongClickListener(onLongClickListener);
        img_receipt_icon.setOnLongClickListener(onLongClickListener);
    }

    /**
     * When the violation cannot be overridden, shows its message in a plain error alert. Otherwise
     * the second button submits the expense again with the third argument set to true.
     */
    private void showSubmitErrDialog(Expense expense) {
        String errMsg = ExpenseViolation.Companion.getErrMsg(activity, expense.serverId);
        if (!ExpenseViolation.Companion.isOverride(activity, expense.serverId)) {
            TripLogViewUtils.alert(activity, FlavorUtils.getString(activity, R.string.Error), errMsg, null);
        } else {
            TripLogViewUtils.twoButtonDialog(activity, FlavorUtils.getString(activity, R.string.Violation),
                    errMsg, FlavorUtils.getString(activity, R.string.Cancel), FlavorUtils.getString(activity, R.string.expense_override_and_submit_btn),
                    null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            expense.submit(activity, "", true, new Expense.SubmitCallback() {
                                @Override
                                public void success() {
                                    // After a successful submit the list reloads with a progress
                                    // dialog, so the violation icon is recomputed.
                                    refresh(true, () -> {
                                    });
                                }

                                @Override
                                public void error(int code, String e) {
                                    // Only error code 0 produces an alert here; any other code
                                    // shows nothing from this callback.
                                    if (code == 0) {
                                        TripLogViewUtils.alert(activity, FlavorUtils.getString(activity, R.string.Error), e, null);
                                    }
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Does nothing when the mode is unchanged. Otherwise it clears the selection, redraws every
     * row so icons can flip back, and tells the listener.
     */
    public void setMultipleEnable(boolean multipleEnable) {
        if (isMultipleMode == multipleEnable) return;
        isMultipleMode = multipleEnable;
        selectedExpenses.clear();
        notifyDataSetChanged();
        mListener.onMultipleModeChange(isMultipleMode);
    }

    /**
     * Toggles one row and reports the change as 0 for removed or 1 for added, along with its
     * position. Removing the last pick leaves multi-select mode through setMultipleEnable(false).
     */
    private void multipleAddOrRemoveExpenses(Expense expense, int position) {
        if (selectedExpenses.contains(expense)) {
            selectedExpenses.remove(expense);
            mListener.onMultipleSelectChange(selectedExpenses, 0, position);
        } else {
            selectedExpenses.add(expense);
            mListener.onMultipleSelectChange(selectedExpenses, 1, position);
        }
        if (selectedExpenses.size() == 0) {
            setMultipleEnable(false);
        }
    }

    /**
     * Flips between the type icon and the selected icon in 150 ms. Type 0 brings the type icon
     * back and 1 shows the selected icon. A null item, such as a row that is not on screen, is
     * ignored.
     */
    public void updateMultipleSelectUi(View item, int type) {
        if (item == null) return;
        ImageView img_type = item.findViewById(R.id.img_type);
        ImageView img_type_select = item.findViewById(R.id.img_type_select);

        // type: 0: cancel  1: select
        if (type == 0) {
            AnimationUtils.startFlipAnimation(img_type_select, img_type, 150L);
        } else {
            AnimationUtils.startFlipAnimation(img_type, img_type_select, 150L);
        }
    }

    /**
     * Binds a reminder row. The expense must be a key of reminders, which holds for every position
     * below reminderCount, because those rows are exactly that map's keys.
     */
    private View loadReminderLayout(View convertView, final Expense expense, final int position) {
        ReminderViewHolder holder;
        View view;
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ReminderViewHolder) {
            view = convertView;
            holder = (ReminderViewHolder) view.getTag();
        } else {
            holder = new ReminderViewHolder();
            view = activity.getLayoutInflater().inflate(R.layout.fragment_expense_list_item_reminder, null);
            holder.tvInfo = (TextView) view.findViewById(R.id.tv_expense_edit_reminder_info);
            holder.tvMonth = (TextView) view.findViewById(R.id.tv_expense_item_month);
            holder.tvDay = (TextView) view.findViewById(R.id.tv_expense_item_day);
            holder.tvOdo = (TextView) view.findViewById(R.id.tv_expense_item_odo);
            holder.tvType = (TextView) view.findViewById(R.id.txt_expense_item_type);
            holder.tvMerchant = (TextView) view.findViewById(R.id.tv_expense_item_merchant);
            holder.tvVehicle = (TextView) view.findViewById(R.id.tv_expense_item_vehicle);
            holder.btnComplete = view.findViewById(R.id.btn_expense_edit_reminder_completed);
            holder.btnDelete = view.findViewById(R.id.btn_expense_edit_reminder_delete);
            view.setTag(holder);
        }

        String info = reminders.get(expense);

        // Update line 2 details of expense.
        String merchant;
        // The second line shows the first non-blank value among merchant, subType and tags, and
        // otherwise notes. It is hidden when the result is empty.
        if (StringUtils.isNotBlank(expense.merchant)) {
            merchant = expense.merchant;
        } else if (StringUtils.isNotBlank(expense.subType)) {
            merchant = expense.subType;
        } else if (StringUtils.isNotBlank(expense.tags)) {
            merchant = expense.tags;
        } else {
            merchant = expense.notes;
        }
        holder.tvMerchant.setText(merchant);
        holder.tvMerchant.setVisibility(TextUtils.isEmpty(merchant) ? View.GONE : View.VISIBLE);

        TransactionType transactionType = expense.getTransactionType();
        String typeStr = transactionType != null ? transactionType.getShortName() + ((transactionType.allowsSubcategory && StringUtils.isNotEmpty(expense.subType)) ? " - " + expense.subType : "") : null;
        holder.tvType.setText(typeStr);
        if (expense.vehicle != null) {
            if (NumberUtils.isPositive(expense.odometer) && NumberUtils.isPositive(expense.reminderMileage)) {
                holder.tvOdo.setVisibility(View.VISIBLE);
                // The due odometer is the expense's odometer plus reminderMileage, for example
                // 10000 + 5000 shows 15000.
                holder.tvOdo.setText(NumberUtils.toString(expense.odometer + expense.reminderMileage, 6));
            }
            holder.tvVehicle.setText(expense.vehicle.getMakeModel());
        }

        // Update date/time of reminder
        Interval reminderInterval = expense.reminderInterval;
        // Shows the next due day and month, worked out the same way as in getReminderExpenses,
        // only when an interval with a positive count is set.
        if (reminderInterval != null && expense.reminderNumIntervals != null && expense.reminderNumIntervals > 0) {
            Date nextTime = reminderInterval.next(expense.date, expense.reminderNumIntervals);
            holder.tvDay.setText(StringUtils.toUpperCase(DateFormat.format("dd", nextTime).toString()));
            holder.tvMonth.setText(StringUtils.toUpperCase(DateFormat.format("MMM", nextTime).toString()));
        }

        // Adds "due " only when the text begins with "in ", as mileage-only text does; for example
        // "in 300 km" becomes "due in 300 km".
        String reminderInfo = (info.startsWith("in ") ? "due " : "") + info;
        holder.tvInfo.setText(reminderInfo);

        // Completing a reminder records it as done: a copy dated today is saved as a new expense,
        // the original stops being a reminder, and after reloading the host opens the copy.
        holder.btnComplete.setOnClickListener(v -> TripLogViewUtils.confirm(activity,
                FlavorUtils.getString(activity, R.string.expense_item_complete_dialog_title),
                FlavorUtils.getString(activity, R.string.expense_item_complete_dialog_body),
                (dialogInterface, which) -> {
                    // Clone expense, change date to today, and make not reminder. (Then save to DB)
                    Expense clone = ActiveRecordUtils.clone(expense);
                    // Formatting and then parsing with "yyyy-MM-dd" drops the time of day, so the
                    // copy is dated today at midnight in the default time zone.
                    final FastDateFormat sdf = FastDateFormat.getInstance("yyyy-MM-dd");
                    String strDate = sdf.format(new Date());
                    try {
                        clone.date = sdf.parse(strDate);
                        // A failure while parsing or saving is swallowed, and the flow still goes
                        // on to clear the original reminder.
                        clone.save();
                    } catch (Exception ignored) {
                    }

                    // Make original expense not a reminder. (Then save to DB)
                    expense.reminder = false;
                    expense.reminderMileage = null;
                    expense.reminderNumIntervals = null;
                    expense.reminderInterval = null;
                    expense.save();

                    // The clone's id is read only after the reload, when it has already been
                    // saved, and is sent with "newExpense" for the host to open.
                    refresh(true, () -> {
                        Intent intent = new Intent();
                        intent.putExtra("item", "newExpense");
                        intent.putExtra("id", clone.getId());
                        onViewClick(intent);
                    });
                }, null));

        // Despite its label, this button keeps the expense. It only clears the reminder fields and
        // reloads, so the row leaves the reminder section.
        holder.btnDelete.setOnClickListener(v -> TripLogViewUtils.confirm(activity,
                FlavorUtils.getString(activity, R.string.expense_item_delete_dialog_title),
                FlavorUtils.getString(activity, R.string.expense_item_delete_dialog_body),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Make original expense not a reminder. (Then save to DB)
                        // Does not delete.
                        expense.reminder = false;
                        expense.reminderMileage = null;
                        expense.reminderNumIntervals = null;
                        expense.reminderInterval = null;
                        expense.save();

                        refresh(true, () -> {
                        });
                    }
                }, null));
        return view;
    }

    /**
     * Chooses the type icon by resource name: the error icon for a synced expense with a
     * violation, otherwise "ic_expense_type_" plus the lowercased type code. type must not be
     * null.
     */
    private void setTypeImg(Expense expense, ViewHolder holder, String type) {
        final String translateErr = "ic_expense_type_err";

        ImageView img_type = holder.img_type;
        // When multi-select is off but the type icon is still hidden from an earlier selection
        // flip, flips it back before setting the image.
        if (!isMultipleMode && img_type.getVisibility() == View.GONE) {
            updateMultipleSelectUi(holder.allView, 0);
        }

        String translateType = (expense.serverId != null && expense.expenseViolation != null)
                ? translateErr : "ic_expense_type_" + type.toLowerCase(Locale.ROOT);

        // getIdentifier returns 0 when no drawable has that name. The fallback then picks the
        // transfer icon for the Transfer group, the income icon for income types, and the generic
        // expense icon otherwise.
        int typeResId = activity.getResources().getIdentifier(translateType, "drawable", activity.getPackageName());
        if (typeResId != 0) {
            img_type.setImageResource(typeResId);
        } else {
            if (expense.transactionType != null && expense.transactionType.typeGroup == TransactionTypeGroup.Transfer) {
                img_type.setImageResource(R.drawable.ic_transfer_default);
            } else if (expense.getTransactionType().isIncome()) {
                img_type.setImageResource(R.drawable.ic_income_type_default);
            } else {
                img_type.setImageResource(R.drawable.ic_expense_type_default);
            }
        }
    }

    /**
     * Change sends the edit request and Copy logs an audit entry before starting the copy flow.
     */
    private MorePopWindow<Expense> getMoreMenu(Expense expense) {
        MorePopWindow<Expense> morePopWindow = new MorePopWindow<>(activity);
        // Change
        morePopWindow.addMenuItem(FlavorUtils.getString(activity, R.string.expense_item_menu_change), null,
                (MenuMoreAdapter.MenuAction<Expense>) (activity, bean) -> {
                    Intent intent = new Intent();
                    intent.putExtra("item", "Change");
                    intent.putExtra("id", bean.getId());
                    onViewClick(intent);
                });
        // Copy
        morePopWindow.addMenuItem(FlavorUtils.getString(activity, R.string.expense_item_menu_copy), null,
                (MenuMoreAdapter.MenuAction<Expense>) (bActivity, bean) -> {
                    AuditTrail.addAuditTrail(bActivity, AuditTrail.AuditTrailType.PopupMessage,
                            FlavorUtils.getString(bActivity, R.string.expense_item_menu_copy));
                    clickCopyExpense(bean);
                });
        // Delete
        if (!expense.isLockedDelete())
            morePopWindow.addMenuItem(FlavorUtils.getString(activity, R.string.Delete), null,
                    (MenuMoreAdapter.MenuAction<Expense>) (bActivity, bean) -> {
                        // After confirmation the expense is deleted, the list reloads, and the
                        // host is told through a "Delete" item request.
                        TripLogViewUtils.confirmDelete(bActivity, bean.toString(), (dialog, which) -> {
                            bean.delete();
                            refresh(true, () -> {
                                Intent intent = new Intent();
                                intent.putExtra("item", "Delete");
                                onViewClick(intent);
                            });
                        });
                    });
        return morePopWindow;
    }

    /**
     * Show select one or more times to start a copy.
     */
    private void clickCopyExpense(Expense originalBean) {
        if (originalBean == null) return;

        // Create select one or more times ui and add select listener.
        DateTimePickerDialog dialog = DateTimePickerDialog.Companion.getMultiSelectDateCalendar(activity, new DateTimePickerDialog.OnDateTimePickerDialogListener() {

            @Override
            public void selectChangeData(long currentSelectTime, DateTimePickerDialog dialog, long... selectedDays) {
                CalendarViewPlus calendarAllView = dialog.getCalendarAllView();
                String rightBtnText = FlavorUtils.getString(activity, R.string.copy_data_dialog_right_btn, selectedDays.length);
                calendarAllView.setRightBtnText(rightBtnText);
            }

            @Override
            public void selectedData(long... selectedDates) {
                showCheckCopyOneDayDialog(originalBean, selectedDates);
            }
        });
        CalendarViewPlus calendarAllView = dialog.getCalendarAllView();
        // The label starts at "0" because no day is picked when the calendar opens.
        String rightBtnText = FlavorUtils.getString(activity, R.string.copy_data_dialog_right_btn, "0");
        calendarAllView.setRightBtnText(rightBtnText);
        calendarAllView.setTitleStr(FlavorUtils.getString(activity, R.string.copy_data_dialog_title,
                FlavorUtils.getString(activity, R.string.Transactions)));
        calendarAllView.updateUI();
        dialog.show();
    }

    /**
     * Converts the picked epoch milliseconds into Dates, lists them, and asks for confirmation
     * before any copy is made.
     */
    private void showCheckCopyOneDayDialog(Expense originalBean, long[] selectedDates) {
        ArrayList<Date> selectDateArray = new ArrayList<>();
        for (long selectedDate : selectedDates) {
            selectDateArray.add(new Date(selectedDate));
        }

        new SimpleBaseDialog<>(DialogConfirmCopyBinding::inflate, new SimpleBaseDialog.OnSimpleDialogListener<DialogConfirmCopyBinding>() {
            @Override
            public int onDialogInit(SimpleBaseDialog<DialogConfirmCopyBinding> dialog, DialogConfirmCopyBinding uiBinding, Bundle savedInstanceState) {
                String checkMsg = FlavorUtils.getString(activity, R.string.copy_data_check_dialog_msg,
                        FlavorUtils.getString(activity, R.string.Transactions), Constants.MEDIUM_DATE_FORMAT.format(originalBean.date));
                SpannableString msg = new SpannableString(checkMsg);
                // Bolds from character 34 up to 23 characters before the end of the formatted
                // message. These offsets are counted on the final text, so they track the string
                // resource's wording and the length of the inserted date.
                msg.setSpan(new StyleSpan(Typeface.BOLD), 34, checkMsg.length() - 23,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                uiBinding.tvMsg.setText(msg);

                uiBinding.rvDataList.setLayoutManager(new LinearLayoutManager(activity));
                uiBinding.rvDataList.setAdapter(new SimpleAdapter<>(RvSimpleListBinding::inflate, selectDateArray, new SimpleAdapter.OnSimpleAdapterListener<RvSimpleListBinding, Date>() {
                    @Override
                    public void onSetItem(RvSimpleListBinding binding, Date item) {
                        TextView contentView = binding.getRoot();
                        contentView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                        contentView.setPadding(0, 0, 0, 0);
                        contentView.setHeight(MyUtils.dip2px(activity, 25));
                        contentView.setText(Constants.MEDIUM_DATE_FORMAT.format(item));
                    }

                    @Override
                    public void onClickItem(Date item) {
                    }
                }));

                uiBinding.rtvCancel.setOnClickListener(v -> {
                    dialog.dismiss(activity);
                });
                // Copies are made before the dialog closes. Cancel closes it without copying.
                uiBinding.rtvConfirm.setOnClickListener(v -> {
                    copyExpense(originalBean, selectDateArray);
                    dialog.dismiss(activity);
                });
                return Gravity.CENTER;
            }
        }).show(fragment);
    }

    /**
     * An empty date list copies nothing and skips the reload. Otherwise the list reloads and then
     * an alert reports how many copies makeCopiesByDates returned.
     */
    private void copyExpense(Expense originalBean, ArrayList<Date> datesList) {
        if (datesList.isEmpty()) return;

        List<Expense> copies = originalBean.makeCopiesByDates(datesList);
        int count = copies.size();

        refresh(true, () -> {
            String copyMsg = FlavorUtils.getString(activity, R.string.copy_data_alert_body, count, FlavorUtils.getString(activity, R.string.Transactions));
            TripLogViewUtils.alert(activity, FlavorUtils.getString(activity, R.string.copy_data_alert_title), copyMsg, null);
        });
    }

    // send info back to Fragment
    private void onViewClick(Intent intent) {
        onClickInterface.onClick(intent);
    }

    /**
     * Callbacks into the hosting screen for row clicks and multi-select changes. mListener is used
     * without a null check for multi-select events, so a listener is required once rows can be
     * long pressed.
     */
    interface OnItemListener {
        void onClickItem(View view, int position);

        /**
         * OnMultipleSelectChangeListener callback.
         *
         * @param dataList        selected datas
         * @param changeAfterType 0:remove  1:add
         * @param position        Position of change data
         */
        void onMultipleSelectChange(LinkedHashSet<Expense> dataList, int changeAfterType, int position);

        /**
         * Multiple select mode changed.
         *
         * @param isMultipleMode current changed
         */
        void onMultipleModeChange(boolean isMultipleMode);
    }

    /**
     * Formats the absolute value with two decimals and splits it at '.', so the result never
     * carries a sign.
     */
    private String[] currencyString(float number) {
        return Preferences.currencyString(Math.abs(number), 2).split("\\.");
    }

    /**
     * Income amounts keep their own sign. Vehicle and business expenses are negated, so a cost of
     * 12.5 becomes -12.5 and shows "- " before the text for 12.50. Other types show no sign, and a
     * null type behaves like one of those. The split puts the fractional digits in the second
     * element.
     */
    private String[] getTransAmountString(TransactionType type, float number) {
        if (type == null) return currencyString(number);

        String tempStr;
        if (type.isIncome()) {
            tempStr = (number >= 0 ? "+ " : "- ") + Preferences.currencyString(Math.abs(number), 2);
        } else if (type.isVehicleExpense() || type.isBusinessExpense()) {
            number = -number;
            tempStr = (number >= 0 ? "+ " : "- ") + Preferences.currencyString(Math.abs(number), 2);
        } else {
            tempStr = Preferences.currencyString(Math.abs(number), 2);
        }
        return tempStr.split("\\.");
    }

    /**
     * Calculate the current list of income balance expenditures
     */
    public List<String> getBalance() {
        List<String> result = new ArrayList<>();
        float income = 0, expenses = 0;
        // Starts at reminderCount so reminder rows are skipped. A reminder dated in this month is
        // therefore counted once, through its normal expense row.
        for (int i = reminderCount; i < getCount(); i++) {
            Expense bean = getItem(i);
            // Income costs are added to income, and vehicle or business costs to expenses. Other
            // types, such as transfers, count toward neither.
            if (bean.getTransactionType().isIncome()) {
                income += bean.cost;
            } else if (bean.getTransactionType().isBusinessExpense() || bean.getTransactionType().isVehicleExpense()) {
                expenses += bean.cost;
            }
        }

        // Rounds before formatting, so the balance is the difference of the rounded totals.
        income = NumberUtils.round(income, 0);
        expenses = NumberUtils.round(expenses, 0);

        String incomeStr = Preferences.currencyString(income, 0);
        String expensesStr = Preferences.currencyString(expenses, 0);
        String balanceStr = Preferences.currencyString(income - expenses, 0);

        // When a '-' appears after the first character, for example after a currency symbol, every
        // '-' is removed and "- " is put in front. A '-' already at index 0 is left as is.
        incomeStr = incomeStr.indexOf("-") > 0 ? "- " + incomeStr.replace("-", "") : incomeStr;
        expensesStr = expensesStr.indexOf("-") > 0 ? "- " + expensesStr.replace("-", "") : expensesStr;
        balanceStr = balanceStr.indexOf("-") > 0 ? "- " + balanceStr.replace("-", "") : balanceStr;

        result.add(incomeStr);
        result.add(expensesStr);
        result.add(balanceStr);

        return result;
    }

    /**
     * Expects DATE_FORMAT text and takes effect on the next refresh(boolean, Runnable).
     */
    public void setStrSelectedMonth(String strSelectedMonth) {
        this.strSelectedMonth = strSelectedMonth;
    }

    /**
     * Number of leading reminder rows. Positions from this value up to getCount() - 1 are the
     * month's expenses.
     */
    public int getReminderCount() {
        return reminderCount;
    }

    /**
     * Views of one expense row plus its default cost colors, stored as the row's tag so a recycled
     * row skips findViewById.
     */
    class ViewHolder {
        private View allView;
        private TextView tvCost;
        private TextView tvCostDecimal;
        /**
         * The cost colors as inflated, restored when a recycled row shows an unsigned amount.
         */
        private ColorStateList costColors;
        private ColorStateList costDecimalColors;
        private TextView tvType;
        private TextView tvMerchant;
        private TextView tv_category;
        private TextView tvDay;
        private TextView tvWeek;
        private ImageView ivReminder;
        private ImageView img_receipt_icon;
        private View vDate;
        private ImageView img_type;
        private ImageView img_type_select;
        private ImageView ivVehicle;
        private ImageView ib_expense_menu;
    }

    /**
     * Views of one reminder row. Its type differs from ViewHolder, which keeps the two layouts
     * from being recycled into each other.
     */
    class ReminderViewHolder {
        TextView tvInfo;
        TextView tvMonth;
        TextView tvDay;
        TextView tvOdo;
        TextView tvType;
        TextView tvMerchant;
        TextView tvVehicle;
        View btnComplete;
        View btnDelete;
    }
}
