/*
 * Shows the transaction list for one month, with income, expense and balance totals, a month
 * picker, pull-to-refresh sync, multi-select delete or type change, and adding entries by hand or
 * from a receipt photo. onCreateView runs initData, findView and initUi in that order. initUi
 * creates the ExpenseListAdapter, and only then wires the listeners, because they use the adapter.
 * The adapter owns the loaded rows; this fragment keeps a snapshot of them in expenses, and
 * refreshUi updates that snapshot after each reload. Before any edit screen opens, the selected
 * month index is written to the host activity's intent so the next fragment instance can restore
 * it.
 */
package com.ralveto.triplog.module.expense;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brinedex.triplog.R;
import com.brinedex.triplog.databinding.DialogEnterExpenseBinding;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.TransactionType;
import com.ralveto.triplog.interfaces.viewOnClickInterface;
import com.ralveto.triplog.module.accountUpgrade.PremiumTryActivity;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.connectbank.ConnectBankActivity;
import com.ralveto.triplog.module.main.HelpBubbleRvAdapter;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.ocr.OCRParsMode;
import com.ralveto.triplog.module.ocr.OCRType;
import com.ralveto.triplog.module.ocr.OcrEngineBase;
import com.ralveto.triplog.module.ocr.OcrFragment;
import com.ralveto.triplog.module.ocr.OcrResultData;
import com.ralveto.triplog.module.setup2.RegisterActivity2;
import com.ralveto.triplog.module.trip.TripFragment;
import com.ralveto.triplog.util.CrashLoggerUtilsKt;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.SyncUtil;
import com.ralveto.triplog.util.TestDriverUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.MyHelpBubbleView;
import com.ralveto.triplog.views.SpinnerOkView;
import com.ralveto.triplog.views.dialog.SimpleBaseDialog;
import com.ralveto.util.DateUtils;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.helper.RTextViewHelper;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * Receives the adapter's row callbacks through ExpenseListAdapter.OnItemListener: plain row taps,
 * entering or leaving multi-select, and selection changes.
 */
public class ExpenseFragment extends BaseMainFragment implements ExpenseListAdapter.OnItemListener {
    /**
     * Intent extra key for the month index; it is put on the host activity's intent before an edit
     * screen opens, and initData reads it and then removes it.
     */
    public static final String                         EXTRA_SELECTED_INDEX = "EXTRA_SELECTED_INDEX";
    /**
     * Set whenever an edit screen is opened from here; onBackPressed uses it to restore the title
     * and consume exactly one back press.
     */
    ExpenseEditFragment                                fragmentEdit;
    View mView, hView, rlBlank;
    ImageView ibAdd;
    TextView tvhIncome, tvhExpense, tvhBalance;
    private ListView                         listView = null;
    private ExpenseListAdapter               adapter  = null;
    private TextView                         tv_expense_multiple_num;
    private View                             ll_expense_multiple_change, ll_expense_multiple_del, img_basic_icon;
    private MyHelpBubbleView                 mhbv_help_bubble_expense;
    /**
     * Snapshot of adapter.getExpenses(); onItemClick and onClickItem index into it, so it must be
     * refreshed after every adapter reload.
     */
    List<Expense> expenses             = new ArrayList<>();
    /**
     * Index into monthList; 0 is the newest month because getMonthList builds the list newest
     * first.
     */
    private int                              selectedIndex        = 0;
    private RConstraintLayout                clConnectBank;
    private TextView                         tvConnectBank;
    private View                             include_tip, llConnectBank, img_expense_multiple_close, include_multiple_head;
    private SmartRefreshLayout               srl_expense_list;
    private List<String>                     monthList;
    private SimpleBaseDialog<DialogEnterExpenseBinding> addExpenseDialog;
    /**
     * Last scroll state reported by the ListView, read in onScroll to tell finger drags from
     * flings and idle.
     */
    private int                              mScrollState;
    /**
     * First visible position at the last header decision; comparing it with the new first position
     * gives the scroll direction.
     */
    private int                              latsScrollItem;
    private boolean                          isMultipleMode;
    private boolean                          isAttach;
    private TextView tv_head_msg;
    private RTextView tv_head_msg_btn;
    /**
     * Request code for TransactionTypeActivity; onActivityResult acts on it only together with
     * result code 2002.
     */
    private static final int CHANGE_TRANSACTIONTYPE = 1002;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Title and action button are set here, before any view exists; onBackPressed sets the
        // same title again when leaving an edit screen.
        super.onCreate(savedInstanceState);
        setActionbarBack(getStr(R.string.Transactions), 3);
        setActionButton(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_expense, container, false);
        // initData must run before initUi, because refreshMonthMenu selects the month stored in
        // selectedIndex.
        initData();
        // Views are looked up before initUi, which uses all of them.
        findView();
        initUi();
        return mView;
    }

    /**
     * Called from setAdapter right after the adapter is created, since several handlers here call
     * into adapter.
     */
    private void setListener() {
        // The text forwards its click to the container, so both go through one handler.
        tvConnectBank.setOnClickListener(v -> clConnectBank.performClick());
        clConnectBank.setOnClickListener(v -> {
            // In test-drive mode a dialog is shown instead of the bank connection screen; a real
            // connection reports back through onActivityResult with request code 18301, which
            // triggers a sync.
            if (Preferences.isTestDriver()) {
                TestDriverUtils.Companion.showTestDriverBankDialog(this, activity);
            } else {
                startActivityForResult(new Intent(activity, ConnectBankActivity.class), 18301);
            }
        });
        ibAdd.setOnClickListener(v -> {
            // The add button belongs to the activity, so taps before attach are ignored.
            if (!isAttach) {
                return;
            }
            // Where OCR is supported a chooser dialog appears; otherwise manual entry opens at
            // once. Position -1 skips onItemClick's reminder check and yields a null expense,
            // which means a new one. If getView() is null, nothing opens.
            if (OcrEngineBase.Companion.isSupportCountry(activity)) {
                showAddExpenseDialog();
            } else {
                onItemClick(null, getView(), -1, 0);
            }
        });
        // The adapter turns multi-select off and reports it through onMultipleModeChange.
        img_expense_multiple_close.setOnClickListener(v -> adapter.setMultipleEnable(false));
        ll_expense_multiple_del.setOnClickListener(v ->
                TripLogViewUtils.twoButtonDialog(activity,getStr(R.string.Delete), getStr(R.string.expense_multiple_del_dialog_body), getStr(R.string.Delete), getStr(R.string.Cancel),
                (dialogInterface, i) -> {
                    LinkedHashSet<Expense> selectedExpenses = adapter.getSelectedExpenses();
                    // A null or empty selection deletes nothing and does not reload.
                    if (selectedExpenses != null && !selectedExpenses.isEmpty()) {
                        for (Expense e : selectedExpenses) {
                            e.delete();
                        }

                        // After deletion the adapter reloads, and refreshUi then renews the
                        // snapshot, the empty placeholder and the totals.
                        adapter.refresh(true, this::refreshUi);
                    }
                }, null));
        ll_expense_multiple_change.setOnClickListener(v -> {
            // changeExpensesType returns early for an empty array, so an empty selection does
            // nothing.
            changeExpensesType(adapter.getSelectedExpenses().toArray(new Expense[0]));
        });
        listView.setOnItemClickListener(this::onItemClick);
        srl_expense_list.setOnRefreshListener(refreshLayout ->
                syncAndRefresh());
        // Row actions from the adapter arrive as an intent whose item extra names the action:
        // Delete, Change, newExpense or Receipt.
        adapter.onClickInterface = new viewOnClickInterface() {
            @Override
            public <T> void onClick(Intent intent) {
                String string = intent.getStringExtra("item");
                if (string.equals("Delete")) {
                    // For Delete, only the snapshot, the placeholder and the totals are refreshed
                    // here; the adapter is not reloaded.
                    expenses = adapter.getExpenses();
                    rlBlank.setVisibility(expenses.size() > 0 ? View.GONE : View.VISIBLE);
                    refreshBalance();
                } else if (string.equals("Change")) {
                    // The id defaults to 0 when missing; if load finds no row, nothing happens.
                    Expense me = Expense.load(activity, Expense.class, intent.getLongExtra("id", 0l));
                    if (me != null) {
                        changeExpensesType(me);
                    }
                } else if (string.equals("newExpense")) {
                    Expense me = Expense.load(activity, Expense.class, intent.getLongExtra("id", 0l));
                    if (me != null) {
                        // lastIndexOf relies on Expense equality. The +1 offsets the -1 in
                        // onItemClick: if idx is 3, position 4 is passed and expenses.get(3) is
                        // opened.
                        int idx = expenses.lastIndexOf(me);
                        if (idx >= 0) {
                            onItemClick(null, getView(), idx + 1, 0);
                        }
                    }
                } else if (string.equals("Receipt")) {
                    // The receipt flag and the month index ride on the activity intent, and the
                    // Expense travels as a serializable argument to the edit screen.
                    activity.getIntent().putExtra("isReceipt", true);
                    activity.getIntent().putExtra(ExpenseFragment.EXTRA_SELECTED_INDEX, selectedIndex);
                    fragmentEdit = new ExpenseEditFragment();
                    Bundle b = new Bundle();
                    b.putSerializable("expense", intent.getSerializableExtra("Expense"));
                    backTo(fragmentEdit, b);
                }
            }
        };
        // Scrolling down hides the totals header and help bubble; scrolling up shows them again.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (isMultipleMode) {
                    // While multi-select is on, the header is managed by onMultipleModeChange;
                    // resetting to 0 makes the first comparison after leaving the mode start from
                    // the top.
                    latsScrollItem = 0;
                    return;
                }
                // Decisions are skipped during a finger drag, so the position seen at the previous
                // decision is kept until a fling or idle state arrives. Example: last 5, now 3
                // gives an upward scroll, so the header is shown.
                if (latsScrollItem != firstVisibleItem && mScrollState != SCROLL_STATE_TOUCH_SCROLL) {
                    if (latsScrollItem > firstVisibleItem) {
                        hView.setVisibility(View.VISIBLE);
                        mhbv_help_bubble_expense.setVisibility(View.VISIBLE);
                    } else {
                        hView.setVisibility(View.GONE);
                        mhbv_help_bubble_expense.setVisibility(View.GONE);
                    }
                    latsScrollItem = firstVisibleItem;
                }
            }
        });
    }

    private void syncAndRefresh() {
        // No sync is started once the activity is gone or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // When sync reports back, an audit entry is logged and the list reloads; the
        // pull-to-refresh spinner is stopped only if it is spinning, since onActivityResult also
        // comes here without one.
        SyncUtil.Companion.keepInSync(activity, status -> {
            AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.AutoDataSync, "Expense");
            adapter.refresh(false, () -> {
                refreshRedDot();
                refreshUi();
                if (srl_expense_list.isRefreshing()) {
                    srl_expense_list.finishRefresh();
                }
            });
        });
    }

    /**
     * An empty list shows the placeholder and hides both the totals header and the help bubble.
     */
    private void refreshUi() {
        expenses = adapter.getExpenses();
        rlBlank.setVisibility(expenses.isEmpty() ? View.VISIBLE : View.GONE);
        int visible = expenses.isEmpty() ? View.GONE : View.VISIBLE;
        hView.setVisibility(visible);
        mhbv_help_bubble_expense.setVisibility(visible);
        refreshBalance();
    }

    /**
     * For one expense, its current type id goes along so the chooser can preselect it. For
     * several, the ids are joined with commas: ids 7, 9 and 12 build ",7,9,12", and substring(1)
     * gives "7,9,12".
     */
    private void changeExpensesType(Expense ... eses) {
        if (eses == null || eses.length < 1 || !isAttach) {
            return;
        }
        Intent intent = new Intent(activity, TransactionTypeActivity.class);
        String idsStr = "";
        if (eses.length == 1 && eses[0].getTransactionType() != null) {
            intent.putExtra("typeId", eses[0].getTransactionType().getId());
            idsStr = String.valueOf(eses[0].getId());
        }
        if (eses.length > 1) {
            StringBuffer sb = new StringBuffer();
            for (Expense e : eses) {
                sb.append(",").append(e.getId());
            }
            idsStr = sb.substring(1);
        }
        intent.putExtra("expensesId", idsStr);
        // The result comes back through onActivityResult to updateExpenseType, which splits this
        // same id list.
        startActivityForResult(intent, CHANGE_TRANSACTIONTYPE);
    }

    private void initUi() {
        // The blank placeholder stays hidden until the first reload decides whether the list is
        // empty.
        llConnectBank.setVisibility(View.VISIBLE);
        rlBlank.setVisibility(View.GONE);
        activity.setShowBarLine(false);
        ClassicsHeader classicsHeader = new ClassicsHeader(activity);
        classicsHeader.setAccentColor(FlavorUtils.getColor(activity, 101));/* 顶部刷新的样式 */
        srl_expense_list.setRefreshHeader(classicsHeader);
        include_multiple_head.setVisibility(View.GONE);
        initHelpBubble();
        initBasicPlan();
        // The adapter must exist before refreshMonthMenu, whose selection handler calls into it.
        setAdapter();
        refreshMonthMenu();
    }

    private void initBasicPlan() {
        // Colors and the badge follow isBasicPlan, while the banner below depends on the separate
        // isBasicPlanUser check.
        boolean isBasicPlanUser = Preferences.isBasicPlan(activity);
        clConnectBank.getHelper().setBackgroundColorNormal(FlavorUtils.getColor(activity,
                isBasicPlanUser ? 38 : 18));
        tvConnectBank.setTextColor(FlavorUtils.getColor(activity,
                isBasicPlanUser ? 97 : 85));
        img_basic_icon.setVisibility(isBasicPlanUser ? View.VISIBLE : View.GONE);
        if (!Preferences.isBasicPlanUser(activity)) {
            return;
        }
        Date dateEnd     = Preferences.getBasicPlanPassEnd(activity);
        // With no stored end date, a moment 86400000 ms (one day) before now is used instead.
        int diffBaseTime = DateUtils.daysDiff(dateEnd == null ? new Date(new Date().getTime() - 86400000) : dateEnd, new Date());
        // A daysDiff result of 0 or more is written into the first message as a number; any
        // negative result shows the second message instead.
        if (diffBaseTime > -1) {
            String str = ContextCompat.getString(activity, R.string.trip_tip_basic_try);
            str = String.format(str, diffBaseTime + "");
            changeHead(str, ContextCompat.getString(activity, R.string.Upgrade), 4, v -> {
                startActivity(new Intent(activity, PremiumTryActivity.class));
            });
        } else {
            String str = ContextCompat.getString(activity, R.string.trip_tip_basic_in);
            changeHead(str, ContextCompat.getString(activity, R.string.trip_tip_btn_basic_in), 5, v -> {
                startActivity(new Intent(activity, PremiumTryActivity.class));
            });
        }
    }

    private void changeHead(String msg, String btn, int level, View.OnClickListener listener) {
        // Uses TripFragment's static banner helper, so both screens show the tip the same way.
        TripFragment.changeHead(activity, include_tip, tv_head_msg, tv_head_msg_btn, msg, btn, level, listener);
    }

    private void setAdapter() {
        // This fragment is passed both as the owner and as the row listener.
        adapter = new ExpenseListAdapter(this, activity, this);
        listView.setAdapter(adapter);
        setListener();
    }

    private void refreshMonthMenu() {
        monthList = getMonthList();
        // The month spinner sits in the activity layout, not in this fragment's view, and is made
        // visible here.
        SpinnerOkView sp = activity.findViewById(R.id.spn_main_menu_month_1);
        sp.setVisibility(View.VISIBLE);
        sp.setData(monthList, (Function2<Integer, List, Boolean>) (integer, list) -> clickMonthMenu(integer, list), false);
        sp.setSelection(selectedIndex, true);
    }

    private boolean clickMonthMenu(Integer integer, List list) {
        // In test-drive mode the last menu entry is the register item that getMonthList appends;
        // it opens registration and returns false, leaving the month unchanged.
        if (Preferences.isTestDriver() && integer==monthList.size()-1){
            CrashLoggerUtilsKt.fbSendEvent(this, "test_drive", new Pair<>("registering_menu", "transactions"));
            Preferences.setTestDriveRegisterSource(activity,"expense-list-month");
            startActivity(new Intent(activity, RegisterActivity2.class));
            return false;
        }
        selectedIndex = integer;
        adapter.setStrSelectedMonth(monthList.get(integer));
        // The list reloads for the chosen month, then scrolls to the top and refreshes the
        // snapshot and totals.
        adapter.refresh(monthList.get(integer), false, () -> {
            listView.setSelection(0);
            refreshUi();
        });
        return true;
    }

    private void initData() {
        selectedIndex = activity.getIntent().getIntExtra(EXTRA_SELECTED_INDEX, 0);
        // Removing the extra keeps a later fresh instance from reusing an old month index.
        activity.getIntent().removeExtra(EXTRA_SELECTED_INDEX);
    }

    private void findView() {
        // The add button comes from the activity, so its listener outlives this fragment's view.
        ibAdd = activity.getImgb_bottom_center_menu();
        mhbv_help_bubble_expense = mView.findViewById(R.id.mhbv_help_bubble_expense);
        rlBlank = mView.findViewById(R.id.rl_balnk_screen_transaction);
        llConnectBank = mView.findViewById(R.id.ll_blank_screen_connect_bank);
        tvConnectBank = mView.findViewById(R.id.tv_blank_screen_connect_bank);
        clConnectBank = mView.findViewById(R.id.cl_blank_screen_connect_bank);
        img_basic_icon = mView.findViewById(R.id.img_basic_icon);
        listView = mView.findViewById(R.id.lv_expense_list);
        srl_expense_list = mView.findViewById(R.id.srl_expense_list);

        // The multi-select controls live inside their own included header, and the totals inside
        // the list header view.
        include_multiple_head = mView.findViewById(R.id.include_multiple_head);
        img_expense_multiple_close = include_multiple_head.findViewById(R.id.img_expense_multiple_close);
        tv_expense_multiple_num = include_multiple_head.findViewById(R.id.tv_expense_multiple_num);
        ll_expense_multiple_del = include_multiple_head.findViewById(R.id.ll_expense_multiple_del);
        ll_expense_multiple_change = include_multiple_head.findViewById(R.id.ll_expense_multiple_change);

        hView = mView.findViewById(R.id.transaction_headerview_layout);
        tvhIncome = hView.findViewById(R.id.tv_transaction_total_income);
        tvhExpense = hView.findViewById(R.id.tv_transaction_total_expense);
        tvhBalance = hView.findViewById(R.id.tv_transaction_total_balance);
        include_tip = mView.findViewById(R.id.include_tip);
        tv_head_msg = include_tip.findViewById(R.id.tv_head_msg);
        tv_head_msg_btn = include_tip.findViewById(R.id.tv_head_msg_btn);
    }

    private void initHelpBubble() {
        // This flavor shows no help bubble at all.
        if (FlavorUtils.isMBurse()) {
            mhbv_help_bubble_expense.setVisibility(View.GONE);
            return;
        }
        ArrayList<HelpBubbleRvAdapter.HelpBubbleData> helpBubbleDataList = new ArrayList<>();
        helpBubbleDataList.add(new HelpBubbleRvAdapter.HelpBubbleData(
                "Expense Tracking",
                "1:03",
                "ztTspdVosQw",
                "https://media.example/wp-content/uploads/2019/07/EXPENSE-TRACKING-1.jpg"));
        helpBubbleDataList.add(new HelpBubbleRvAdapter.HelpBubbleData(
                "Bookkeeping & Import Transactions From Your Banks & Credit Cards",
                "0:58",
                "SG-esJyINuU",
                "https://media.example/wp-content/uploads/2019/07/BOOKKEEPING-1.jpg"));
        mhbv_help_bubble_expense.setData(helpBubbleDataList);
    }

    @Override
    public void onClickItem(View view, int position) {
        // Reminder rows come first in the adapter and open nothing. This callback maps position p
        // straight to expenses.get(p), unlike onItemClick, which uses p - 1.
        if (position < adapter.getReminderCount()) {
            return;
        }
        activity.getIntent().putExtra(EXTRA_SELECTED_INDEX, selectedIndex);
        fragmentEdit = new ExpenseEditFragment();
        Bundle b = new Bundle();
        // A negative position opens the edit screen with a null expense, which means a new entry.
        Expense e = position >= 0 ? expenses.get(position) : null;
        b.putSerializable("expense", e);
        backTo(fragmentEdit, b);
    }

    @Override
    public void onMultipleModeChange(boolean isMultipleEnable) {
        this.isMultipleMode = isMultipleEnable;
        // The totals header and the multi-select header swap visibility.
        hView.setVisibility(isMultipleEnable ? View.GONE : View.VISIBLE);
        include_multiple_head.setVisibility(isMultipleEnable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMultipleSelectChange(LinkedHashSet<Expense> expenses, int firstVisiblePosition, int touchPosition) {
        tv_expense_multiple_num.setText(String.valueOf(expenses.size()));
        // touchPosition is a child index among the views on screen, which is why getChildAt is
        // used.
        View touchView = listView.getChildAt(touchPosition);
        adapter.updateMultipleSelectUi(touchView, firstVisiblePosition);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Gates the add button, the type change and the add dialog.
        isAttach = true;
    }

    private void addByPhotoOcr(){
        // If the account is not supported, it returns with the add dialog still open.
        if (!OcrEngineBase.Companion.isSupportAccount(activity)) return;
        OcrFragment.Companion.showSelectOcrModeDialog(activity, this, OCRType.OCR_EXPENSE, OCRParsMode.OCR_MODE_MIX_MODE, new OcrFragment.OnOcrResultListener() {
            @Override
            public void onOcrResult(OcrResultData data) {
                addExpenseByOcr(data);
            }
        });
        // The dialog is dismissed right after the OCR mode chooser is shown; the result arrives
        // later in addExpenseByOcr.
        addExpenseDialog.dismiss(activity);
    }

    private void showAddExpenseDialog() {
        if (!isAttach || activity == null || activity.isDestroyed()) {
            return;
        }
        // The dialog is built once and reused; onDialogInit wires its buttons and returns
        // Gravity.BOTTOM as its placement.
        if (addExpenseDialog == null) {
            addExpenseDialog = new SimpleBaseDialog<>(DialogEnterExpenseBinding::inflate, new SimpleBaseDialog.OnSimpleDialogListener<DialogEnterExpenseBinding>() {
                @Override
                public int onDialogInit(SimpleBaseDialog<DialogEnterExpenseBinding> dialog, DialogEnterExpenseBinding binding, Bundle savedInstanceState) {
                    binding.rtvCancel.setOnClickListener(v -> addExpenseDialog.dismiss(activity));
                    binding.imgExpenseAddManual.setOnClickListener(v -> {
                        // Manual entry uses the same -1 path as the add button.
                        onItemClick(null, getView(), -1, 0);
                    });
                    RTextViewHelper helper = binding.imgExpenseAddPhoto.getHelper();
                    helper.setTextColorNormal(FlavorUtils.getColor(activity, 102));
                    helper.setBackgroundColorNormal(FlavorUtils.getColor(activity, 34));
                    helper.setIconNormalRight(ContextCompat.getDrawable(activity, R.drawable.ic_ocr_expense_btn_take_photo));
                    binding.imgExpenseAddPhoto.setOnClickListener(v -> addByPhotoOcr());
                    return Gravity.BOTTOM;
                }
            });
            addExpenseDialog.getDialog().setCanceledOnTouchOutside(true);
        }
        addExpenseDialog.show(this);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 through getReminderCount() inclusive are ignored. With 2 reminders, taps at
        // 0, 1 and 2 do nothing, and position 3 opens expenses.get(2).
        if (position >= 0 && position <= adapter.getReminderCount()) {
            return;
        }
        if (view != null) {
            // No navigation happens without a view, since view doubles as the check that the
            // fragment's view exists.
            adapter.notifyDataSetChanged();
            activity.getIntent().putExtra(EXTRA_SELECTED_INDEX, selectedIndex);
            fragmentEdit = new ExpenseEditFragment();
            Bundle b = new Bundle();
            Expense e = position > 0 ? expenses.get(position - 1) : null;
            b.putSerializable("expense", e);
            backTo(fragmentEdit, b);
        }
    }

    private void refreshBalance() {
        // The adapter returns formatted totals in fixed order: income, expense, balance.
        List<String> balance = adapter.getBalance();
        tvhIncome.setText(balance.get(0));
        tvhExpense.setText(balance.get(1));
        tvhBalance.setText(balance.get(2));
    }

    public List<String> getMonthList() {
        // Month labels are formatted in the device locale, for example a full month name followed
        // by the year.
        FastDateFormat sdf = FastDateFormat.getInstance("MMMM yyyy", Locale.getDefault());
        List<String> monthList = new ArrayList<>();

        // earliest expense date
        Expense expense = Expense.querySingle(activity, Expense.class, null, null, "date ASC");
        Calendar cal = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        final Calendar min;
        final Calendar max;
        if (expense != null && expense.date!=null) {
            cal.setTime(expense.date);
        }

        cal = DateUtils.truncate(cal, Calendar.MONTH);
        now = DateUtils.truncate(now, Calendar.MONTH);
        // max and min are the later and earlier of the two month starts, so the loop walks
        // backward one month per step. If the oldest expense is three months back, four labels
        // result, current month first.
        boolean isAfter = DateUtils.daysDiff(now, cal) > 0;
        max = isAfter ? now : cal;
        min =isAfter ? cal : now;
        cal = max;
        while (cal.compareTo(min) >= 0) {
            monthList.add(sdf.format(cal.getTime()).toString());
            cal.add(Calendar.MONTH, -1);
        }
        if (Preferences.isTestDriver()){
            if (monthList.size()>2){ // 只展示前两个月的
                // Of the two-month sublist, the register item that clickMonthMenu checks for is
                // appended as the last entry.
                monthList = monthList.subList(0,2);
            }
            monthList.add(getStr(R.string.year_list_item_td_register));
        }
        return monthList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, even for the bank screen.
        if (data==null){
            return;
        }
        if (requestCode == CHANGE_TRANSACTIONTYPE && resultCode == 2002) {
            updateExpenseType(data);
        } else if (requestCode == 18301) {
            syncAndRefresh();
        }
    }

    private void addExpenseByOcr(OcrResultData resultData){
        // The edit screen replaces the container directly, with an OCR result and a null expense;
        // commitAllowingStateLoss avoids an exception when the OCR callback arrives after state
        // was saved.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_left_in, R.anim.push_left_out);
        activity.getIntent().putExtra(ExpenseFragment.EXTRA_SELECTED_INDEX, selectedIndex);
        ExpenseEditFragment fragment = new ExpenseEditFragment();
        Bundle args = new Bundle();
        args.putSerializable("ocrResult", resultData);
        args.putSerializable("expense",null);
        fragment.setArguments(args);
        transaction.replace(com.appsflyer.R.id.container, fragment);
        transaction.commitAllowingStateLoss();
    }

    private void updateExpenseType(Intent data) {
        String expensesId = data.getStringExtra("expensesId");
        if (expensesId == null) {
            return;
        }
        String newType = data.getStringExtra("id");
        // The chosen type is looked up by id; if none is found, no expense changes, but the list
        // still reloads.
        TransactionType tt = Location.querySingle(activity, TransactionType.class, null, " Id = " + newType);

        String[] ids = expensesId.split(",");
        for (String id : ids) {
            Expense e = Expense.load(activity, Expense.class, Long.parseLong(id));
            if (e != null && tt != null) {
                // Each found expense stores the type's code, not its id.
                e.type = tt.code;
                e.save();
            }
        }
        // Reloads the month now selected, via selectedIndex into monthList.
        adapter.refresh(monthList.get(selectedIndex), true, () -> { });
    }

    /** 是否需要同步 */
    private boolean needToSync() {
        try {
            // Any exception while reading or comparing the last sync time counts as no sync
            // needed.
            return !DateUtils.isSameDay(CommonPreferences.getLastSuccessfulSyncTime(activity), new Date());
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onBackPressed() {
        // After an edit screen was opened, the first back press is consumed here and restores the
        // title.
        if (fragmentEdit != null) {
            setActionbarBack(getStr(R.string.Transactions), 3);
            fragmentEdit = null;
            return true;
        }
        return false;
    }

    @Override
    public MainActivity.Page getPage() {
        // Tells the main activity which page this fragment represents.
        return MainActivity.Page.Expense;
    }
}
