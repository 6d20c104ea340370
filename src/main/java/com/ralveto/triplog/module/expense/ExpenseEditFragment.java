/*
 * Builds the add and edit screen for an expense. It reads the fragment arguments to pick one of
 * four starting points: a new expense, an existing one loaded by id, an Expense object passed in
 * directly, or a new one prefilled from a receipt scan. It then fills the form either from that
 * expense or from the last saved expense and the user's preferences. The form widgets hold the
 * working state, and the tags of several views carry the chosen domain objects until save() reads
 * everything back into the Expense, validates it and persists it with its custom fields, its
 * receipts and any linked fuel entry. Picker screens report back through onActivityResult, and
 * small dialogs fill in the reminder fields.
 */
package com.ralveto.triplog.module.expense;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.brinedex.triplog.databinding.ExpenseReminderDistanceDialogBinding;
import com.brinedex.triplog.databinding.ExpenseReminderTimeDialogBinding;
import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.FileUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.Sync;
import com.ralveto.domain.ExpenseTrackingMethod;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.CustomFieldDef;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.ExpenseReceipt;
import com.ralveto.triplog.domain.Gas;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.TaxGroup;
import com.ralveto.triplog.domain.TransactionType;
import com.ralveto.triplog.domain.TransactionTypeGroup;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.base.BaseMainFragment2;
import com.ralveto.triplog.module.base.BasePageOption;
import com.ralveto.triplog.module.customField.CustomFieldActivity;
import com.ralveto.triplog.module.customField.CustomFieldAdapter;
import com.ralveto.triplog.module.customField.CustomFieldOption;
import com.ralveto.triplog.module.location.LocationActivity;
import com.ralveto.triplog.module.location.LocationService;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.ocr.OcrResultData;
import com.ralveto.triplog.module.receipt.ReceiptUtils;
import com.ralveto.triplog.module.setting.DateDefault;
import com.ralveto.triplog.module.trip.TagData;
import com.ralveto.triplog.module.trip.TagsActivity;
import com.ralveto.triplog.module.trip.TagsListActivity;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.MultiEditTextWithHint;
import com.ralveto.triplog.views.SpinnerView;
import com.ralveto.triplog.views.autoCompleteTextView.AutoCompleteEditTextBase;
import com.ralveto.triplog.views.dialog.SimpleBaseDialog;
import com.ralveto.type.Interval;
import com.ralveto.util.CollectionUtils;
import com.ralveto.util.DateUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.StringUtils;
import com.ruffian.library.widget.RTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Screen for adding or editing an expense.
 */
public class ExpenseEditFragment extends BaseMainFragment2 implements LocationService.BetterLocationListener, View.OnClickListener {
    /**
     * Request code that onTransactionType passes to startActivityForResult. onActivityResult
     * accepts the picked type only when this code arrives together with result code 2002.
     */
    private static final int SELECT_TRANSACTIONTYPE = 1002;
    /**
     * Argument key for the row id of the expense to edit. checkIntent loads an expense only when
     * the value is above 0, and the default of -1 means no id was given.
     */
    public static final String EXPENSE_REMINDER_ID = "EXPENSE_REMINDER_ID";
    /**
     * Argument flag for an entry from a widget. When it is set, checkIntent ignores the OCR and
     * expense arguments and opens the receipt attach flow at once.
     */
    public static final String IS_WIDGET = "isWidget";
    /**
     * Argument key for scanned OcrResultData. It is read only when no expense id is given and the
     * widget flag is off.
     */
    public static final String OCR_RESULT = "ocrResult";

    /**
     * Built in onCreate with the location list from refreshLocations. The location icon starts it,
     * onPause stops it, and it reports back through onBetterLocationFound.
     */
    private LocationService locationService;
    private ImageView img_expense_edit_type;
    /**
     * Active categories in display order for the category spinner. When an edited expense uses a
     * category missing from this list, populateView inserts that category at index 0 so the
     * spinner can still show it.
     */
    List<Category> categories;

    private TextView tv_expense_cost_symbol;
    private TextView tv_expense_tax_symbol;
    private TextView tv_expense_edit_notes_name;
    private AutoCompleteEditTextBase<String> actv_expense_edit_merchant;
    private EditText et_expense_cost;
    private EditText et_eth_expense_tax;
    private EditText et_expense_edit_notes;
    private View sp_expense_edit_vehicle;
    private View sp_expense_edit_activity;
    private TextView tv_expense_edit_type;
    private View iv_expense_edit_tags;
    private TextView tv_expense_edit_location;
    private View ll_expense_attach_receipt;
    private View ib_save;

    private ScrollView sv_expense_edit_view;

    /**
     * Comes from the "isApproval" argument. When true, leaving an existing expense calls remove()
     * instead of going back to the expense list.
     */
    private boolean isApproval;
    /**
     * Toggles the reminder of this expense.
     */
    private ToggleButton tb_expense_edit_reminder;

    private TextView tv_expense_edit_tags_name;
    private TextView tv_receipt_pdf;

    private TextView tv_status;
    private View ll_status;
    private List<Location> allLocations;

    /**
     * Set only for a new expense started from a scan. populateView takes the merchant, total and
     * date from it, and save() tags the new expense with the OA tracking method instead of MA.
     */
    private OcrResultData mOcrResultData;
    /**
     * The reminder dialogs are rebuilt on every open. They are kept in fields so the OK and Cancel
     * listeners inside them can dismiss the instance that is showing.
     */
    private SimpleBaseDialog<ExpenseReminderTimeDialogBinding> reminderTimeDialog;
    private SimpleBaseDialog<ExpenseReminderDistanceDialogBinding> reminderDistanceDialog;
    private AutoCompleteTextView actv_expense_subtype;
    private EditText et_expense_edit_tags;
    private View fl_expense_edit_tag;
    /**
     * The reminder toggle's off and on icons. populateView creates them once with 20 dp bounds,
     * and the toggle's checked listener swaps between them.
     */
    private Drawable reminderOffDrawable;
    private Drawable reminderONDrawable;

    private RecyclerView rv_expense_edit_custom;
    /**
     * Maintains the custom fields of the expense.
     */
    private CustomFieldAdapter mCustomFieldAdapter;

    private View fl_expense_tax;
    private View fl_expense_tax_group;
    private TextView tv_expense_tax_group;
    private View img_expense_edit_merchant;
    private View fl_expense_vehicle;
    private View fl_expense_category;
    private View fl_expense_edit_odometer;
    private EditText et_expense_edit_odometer;
    private View fl_expense_edit_type;
    private View fl_expense_subtype;
    private View fl_expense_edit_location;
    private View fl_expense_edit_notes;
    private RTextView rtv_expense_date;
    private int hintColor;
    /**
     * The expense being edited, or null when adding a new one.
     */
    Expense expense;
    /**
     * Root view stored by init. Every getX lookup below searches this view, so those lookups work
     * only after init has run.
     */
    View view;

    public ExpenseEditFragment() {
        super(R.layout.fragment_expense_edit);
    }

    @Override
    public BasePageOption getPageOption() {
        return new BasePageOption("", 1, 12, MainActivity.Page.ExpenseEdit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Locations must be loaded before LocationService is built with them. At this point
        // refreshLocations skips pushing the list to the service, because locationService is still
        // null.
        super.onCreate(savedInstanceState);
        refreshLocations();
        locationService = new LocationService(activity, this, allLocations);
    }

    @Override
    public void init(View rootView, Bundle savedInstanceState) {
        // findView must come first because every later step touches widgets. prepareView sets
        // expense through checkIntent before initView and setAdapter read it. initUi must follow
        // setAdapter, because the keyboard listener it installs calls mCustomFieldAdapter.
        view = rootView;
        findView(rootView);
        prepareView();
        initView();
        setAdapter();
        setListener();
        initUi();
    }

    private void initView() {
        // A new expense is seeded from the last saved expense. The vehicle comes from the
        // default-vehicle preference, or from the last expense's vehicle when no default loads,
        // and the odometer comes from Vehicle.getCurrentOdometer, whose callback then runs
        // populateView. An existing expense is populated at once from its own vehicle and
        // odometer.
        if (expense == null) {
            Expense newExpense = Expense.last(activity, Expense.class);
            Vehicle defaultVehicle =
                    Vehicle.load(activity, Vehicle.class, Preferences.getDefaultVehicleId(activity));
            if (defaultVehicle == null && newExpense != null) {
                defaultVehicle = newExpense.vehicle;
            }
            // The lambda below can capture only an effectively final local. defaultVehicle may be
            // reassigned above, so it is copied first.
            Vehicle finalDefaultVehicle = defaultVehicle;
            Vehicle.getCurrentOdometer(activity, defaultVehicle, true, lastOdometer -> {
                populateView(newExpense, finalDefaultVehicle, lastOdometer);
                // The callback's interface has a return value, so the lambda returns null after
                // populating the form.
                return null;
            });
        } else {
            populateView(null, expense.vehicle, expense.odometer);
        }
    }

    private void setListener() {
        fl_expense_edit_type.setOnClickListener(this);
        fl_expense_edit_odometer.setOnClickListener(this);
        fl_expense_subtype.setOnClickListener(this);
        iv_expense_edit_tags.setOnClickListener(this);// 项目及标签
        fl_expense_edit_location.setOnClickListener(this);// 选择项目地点
        tv_expense_edit_location.setOnClickListener(this);// 选择项目地点
        ll_expense_attach_receipt.setOnClickListener(this);// 上传图片
        fl_expense_category.setOnClickListener(this);
        fl_expense_vehicle.setOnClickListener(this);
        fl_expense_edit_tag.setOnClickListener(this);
        fl_expense_edit_notes.setOnClickListener(this);
        fl_expense_tax.setOnClickListener(this);
        img_expense_edit_merchant.setOnClickListener(this);
        tv_expense_tax_group.setOnClickListener(this);

        // Resizes the amount field to the width of its text after every edit. An empty field is
        // measured as "0.00", so it keeps the width of that placeholder.
        et_expense_cost.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String amountEdit = TextUtils.isEmpty(s.toString()) ? "0.00" : s.toString();
                measureTextLayout(et_expense_cost, et_expense_cost.getTextSize(), amountEdit);
            }
        });
        // When the amount field loses focus, its text is rewritten to two decimals through
        // NumberUtils.toString. An empty field counts as "0.00", and 0 is passed as the fallback
        // to toFloat. The field is then resized to the rewritten text.
        et_expense_cost.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                return;
            }
            String inputText = et_expense_cost.getText().toString();
            float amountF = NumberUtils.toFloat(TextUtils.isEmpty(inputText) ? "0.00" : inputText, 0);
            String amount = NumberUtils.toString(amountF, 2);
            et_expense_cost.setText(amount);
            measureTextLayout(et_expense_cost, et_expense_cost.getTextSize(), amount);
        });
        et_eth_expense_tax.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty tax field is measured by its hint text, so its width follows what is
                // actually drawn.
                String taxEdit = TextUtils.isEmpty(s.toString()) ? et_eth_expense_tax.getHint().toString() : s.toString();
                measureTextLayout(et_eth_expense_tax, et_eth_expense_tax.getTextSize(), taxEdit);
            }
        });
    }

    /**
     * Replaces the view's layout params with LinearLayout ones of wrap-content height, with the
     * width set to the pixel width of editStr drawn by a Paint at textSize. The cast truncates: if
     * "0.00" measures 41.7 px, the width becomes 41.
     */
    private void measureTextLayout(View view, float textSize, String editStr) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        int amountEditText = (int) textPaint.measureText(editStr);
        params.width = amountEditText;
        view.setLayoutParams(params);
    }

    private void initUi() {
        // Gives the amount field its first width before any edit happens, using the same "0.00"
        // rule as the text watcher.
        String amountHint = TextUtils.isEmpty(et_expense_cost.getText().toString()) ? "0.00" : et_expense_cost.getText().toString();
        measureTextLayout(et_expense_cost, et_expense_cost.getTextSize(), amountHint);
        actv_expense_edit_merchant.initView(Expense.allMerchants(activity), (window, content) -> true);
        // The notes label comes from a preference rather than a fixed string.
        tv_expense_edit_notes_name.setText(Preferences.getNotesLabel(activity));
        controlKeyboardLayout();

        // 设置税费项目
        boolean isADStatus = (expense != null && expense.tax != 0 || TaxGroup.query(activity, TaxGroup.class, null, " disabled = 0").isEmpty());
        // The plain tax amount field is shown when the edited expense already has a nonzero tax,
        // or when no enabled tax group exists. Otherwise the tax group picker takes its place.
        // Example: a new expense with two enabled groups shows the picker, and editing an expense
        // with tax 3.50 shows the amount field.
        fl_expense_tax.setVisibility(isADStatus ? View.VISIBLE : View.GONE);
        fl_expense_tax_group.setVisibility(isADStatus ? View.GONE : View.VISIBLE);
        // Prefills the picker with the expense's current group. save() reads the group back from
        // this view's tag, not from its text.
        if (!isADStatus && expense != null && expense.taxGroup != null) {
            tv_expense_tax_group.setText(expense.taxGroup.name);
            tv_expense_tax_group.setTag(expense.taxGroup);
        }
    }

    private void controlKeyboardLayout() {
        // Runs on every global layout of the scroll view. It first lets the custom field adapter
        // adjust its own rows, then compares the screen height with the bottom of the window's
        // visible frame to decide whether the keyboard is up.
        sv_expense_edit_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mCustomFieldAdapter.matchKeyboardUi(rv_expense_edit_custom, sv_expense_edit_view);
                Rect r = new Rect();
                sv_expense_edit_view.getWindowVisibleDisplayFrame(r);
                int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
                // A gap of more than 100 px between the screen height and the visible frame's
                // bottom is treated as the keyboard being shown.
                int heightDifference = screenHeight - r.bottom;
                // 如果键盘是弹起状态
                if (heightDifference > 100) {
                    // Only the focused notes, tags or tax field is scrolled into view.
                    // scrollHeight is how far that field's bottom lies below the visible frame.
                    // Example: a field at y = 1400 that is 120 px tall, with the frame bottom at
                    // 1300, scrolls by 220. With any other field focused, the scroll amount stays
                    // 0.
                    int scrollHeight = 0;
                    if (et_expense_edit_notes.isFocused()) {
                        // 获取备注组件的位置对象
                        int[] location = new int[2];
                        et_expense_edit_notes.getLocationInWindow(location);
                        // 获取备注组件中y方向上的位置
                        int y = location[1];
                        // 获取当前组件的高度.
                        int editviewHeight = et_expense_edit_notes.getHeight();
                        scrollHeight = (y + editviewHeight) - r.bottom;
                    } else if (et_expense_edit_tags.isFocused()) {
                        int[] location = new int[2];
                        et_expense_edit_tags.getLocationInWindow(location);
                        // 获取当前组件的位置
                        int y = location[1];
                        // 获取当前组件的高度
                        int editviewHeight = et_expense_edit_tags.getHeight();
                        // 计算得到需要滑动的高度.
                        scrollHeight = (y + editviewHeight) - r.bottom;
                    } else if (et_eth_expense_tax.isFocused()) {
                        int[] location = new int[2];
                        et_eth_expense_tax.getLocationInWindow(location);
                        // 获取当前组件的位置
                        int y = location[1];
                        // 获取当前组件的高度
                        int editviewHeight = et_eth_expense_tax.getHeight();
                        // 计算得到需要滑动的高度.
                        scrollHeight = (y + editviewHeight) - r.bottom;
                    }
                    sv_expense_edit_view.scrollBy(0, scrollHeight);
                } else {
                    // Once the keyboard is down, the scroll view's padding is reset to zero.
                    sv_expense_edit_view.scrollBy(0, 0);
                    sv_expense_edit_view.setPadding(0, 0, 0, 0);
                }
            }
        });
    }

    private void setAdapter() {
        // The custom field adapter receives the expense that checkIntent set, so this step must
        // run after prepareView.
        mCustomFieldAdapter = new CustomFieldAdapter(activity, this, 2, expense);
        rv_expense_edit_custom.setLayoutManager(new LinearLayoutManager(activity));
        rv_expense_edit_custom.setAdapter(mCustomFieldAdapter);
        // Adds a top offset of MyUtils.dip2px(activity, 10) above every custom field row.
        rv_expense_edit_custom.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = MyUtils.dip2px(activity, 10);
            }
        });

        // The subtype box suggests the strings from Expense.allSubTypes. The dropdown is opened
        // from onClick when the subtype row is tapped.
        actv_expense_subtype.setAdapter(new ArrayAdapter<>(activity, R.layout.simple_spinner_dropdown_item, Expense.allSubTypes(activity)));
    }

    private void findView(View rootView) {
        // The save button is in the activity's action bar, not the fragment layout, so it is
        // looked up through the activity.
        ib_save = activity.findViewById(R.id.tv_action);
        ll_status = rootView.findViewById(R.id.ll_status);
        tv_status = rootView.findViewById(R.id.tv_status);
        tv_receipt_pdf = rootView.findViewById(R.id.tv_receipt_pdf);
        tv_expense_edit_tags_name = rootView.findViewById(R.id.tv_expense_edit_tags_name);
        rtv_expense_date = rootView.findViewById(R.id.rtv_expense_date);
        et_expense_edit_tags = rootView.findViewById(R.id.et_expense_edit_tags);
        iv_expense_edit_tags = rootView.findViewById(R.id.iv_expense_edit_tags);// 项目标签

        rv_expense_edit_custom = rootView.findViewById(R.id.rv_expense_edit_custom);
        sv_expense_edit_view = rootView.findViewById(R.id.sv_expense_edit_view);

        et_expense_cost = rootView.findViewById(R.id.et_expense_cost);// 成交价格
        tv_expense_cost_symbol = rootView.findViewById(R.id.tv_expense_cost_symbol);
        fl_expense_edit_type = rootView.findViewById(R.id.fl_expense_edit_type);
        tv_expense_edit_type = rootView.findViewById(R.id.tv_expense_edit_type);
        img_expense_edit_type = rootView.findViewById(R.id.img_expense_edit_type);

        fl_expense_vehicle = rootView.findViewById(R.id.fl_expense_vehicle);
        sp_expense_edit_vehicle = rootView.findViewById(R.id.sp_expense_edit_vehicle);
        fl_expense_category = rootView.findViewById(R.id.fl_expense_category);
        sp_expense_edit_activity = rootView.findViewById(R.id.sp_expense_edit_activity);
        fl_expense_edit_odometer = rootView.findViewById(R.id.fl_expense_edit_odometer);
        et_expense_edit_odometer = rootView.findViewById(R.id.et_expense_edit_odometer);

        fl_expense_subtype = rootView.findViewById(R.id.fl_expense_subtype);
        actv_expense_subtype = rootView.findViewById(R.id.actv_expense_subtype);
        et_expense_edit_notes = rootView.findViewById(R.id.et_expense_edit_notes);// 备注
        tv_expense_edit_notes_name = rootView.findViewById(R.id.tv_expense_edit_notes_name);
        et_eth_expense_tax = rootView.findViewById(R.id.et_eth_expense_tax);
        tv_expense_tax_symbol = rootView.findViewById(R.id.tv_expense_tax_symbol);
        tv_expense_edit_location = rootView.findViewById(R.id.tv_expense_edit_location);// 选择项目地点
        fl_expense_edit_location = rootView.findViewById(R.id.fl_expense_edit_location);

        tb_expense_edit_reminder = rootView.findViewById(R.id.tb_expense_edit_reminder);// 提醒
        ll_expense_attach_receipt = rootView.findViewById(R.id.ll_expense_attach_receipt);// 上传图片
        actv_expense_edit_merchant = rootView.findViewById(R.id.actv_expense_edit_merchant);// 商户

        fl_expense_edit_tag = rootView.findViewById(R.id.fl_expense_edit_tag);// 项目
        fl_expense_edit_notes = rootView.findViewById(R.id.fl_expense_edit_notes);// 备注
        fl_expense_tax = rootView.findViewById(R.id.fl_expense_tax);
        img_expense_edit_merchant = rootView.findViewById(R.id.img_expense_edit_merchant);// 商户

        fl_expense_tax_group = rootView.findViewById(R.id.fl_expense_tax_group);
        tv_expense_tax_group = rootView.findViewById(R.id.tv_expense_tax_group);// 税费类型
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers the fragment's root view for context menus once the activity exists.
        registerForContextMenu(view);
    }

    @Override
    public void onPause() {
        // Stops location updates while the screen is paused. They restart only when the location
        // icon is tapped again.
        if (locationService != null) {
            locationService.stopListening();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // On every resume, and before super.onResume, refreshes the download button's visibility
        // and asks ReceiptUtils to show the next receipt image slot.
        showDefaultReceipts();
        loadNewReceipt(null);
        super.onResume();
        activity.showOrHideBottomView(false);
    }

    @Override
    public void showReceiptMenuDialog(long rowId) {
        // The first button opens the receipt image in an external viewer, but only if its file
        // exists, and grants read access to the content URI. The second button is labelled Delete
        // unless the expense is locked against deletion, in which case the label is null. Delete
        // asks for confirmation before deleteReceipt removes row rowId.
        TripLogViewUtils.twoButtonDialog(activity,
                FlavorUtils.getString(R.string.expense_edit_receipt),
                "",
                FlavorUtils.getString(R.string.mnu_view_enlarge), expense != null && expense.isLockedDelete() ? null : FlavorUtils.getString(R.string.Delete),
                (dialog, which) -> {
                    File imageFile = ExpenseReceipt.getReceiptFile(activity, expense, rowId);
                    if (FileUtils.exists(imageFile)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW)
                                .setDataAndType(ViewUtils.uriFromFile(activity, imageFile), "image/*")
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(intent);
                    }
                }, (dialog, which) -> TripLogViewUtils.confirmDelete(activity, FlavorUtils.getString(R.string.ReceiptPhoto), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteReceipt(rowId);
                    }
                }));
    }

    private void prepareView() {
        // checkIntent has to run first, because checkStatus and the listeners below read the
        // expense and isReceipt values it sets.
        checkIntent();
        checkStatus();
        // When tags may only come from the custom list or checklist, the tags field cannot take
        // focus. Tapping it forwards to the tag icon, so the picker is the only way to set tags.
        if (CommonPreferences.isCustomTagsOnly(activity) || CommonPreferences.isCustomTagsAsChecklist(activity)) {
            et_expense_edit_tags.setFocusable(false);
            et_expense_edit_tags.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_expense_edit_tags.performClick();
                }
            });
        }

        // 抬头下的保存按钮
        ib_save.setOnClickListener(v -> {
            // The screen is left only when save returns an expense. On a validation failure,
            // validate's alert shows and the form stays as it is.
            if (save() != null) {
                onBackPressed();
            }
        });

        // The date dialog writes into rtv_expense_date, and save() parses that text back with
        // ViewUtils.getDate.
        rtv_expense_date.setOnClickListener(v -> onExpenseDateButtonClick());

        // Loaded here, before populateView, because populateView may prepend the edited expense's
        // inactive category to this same list.
        categories = Category.getAllActiveWithOrder(activity);
        ((SpinnerView<Vehicle>) sp_expense_edit_vehicle).setListData(Vehicle.query(activity, Vehicle.class));
        ((SpinnerView<Category>) sp_expense_edit_activity).setListData(categories);
        // auto set the odometer.
        ((SpinnerView<Vehicle>) sp_expense_edit_vehicle).onItemSelected((position, list) -> {
            // Picking a vehicle rewrites the odometer. A new expense takes the last expense's
            // odometer for that vehicle, raised to the last trip's end odometer when that is
            // higher, while an existing expense keeps its own. Example: a last expense at 12000
            // and a last trip ending at 12500 give 12500, and with neither the field shows 0.
            Vehicle vehicle = list.get(position);
            Integer odometer = 0;
            if (expense == null) {
                Expense lastExpense = Expense.lastExpense(activity, vehicle);
                if (lastExpense != null && lastExpense.odometer != null) {
                    odometer = lastExpense.odometer;
                }
                // populate the odometer from the last trip
                Trip lastTrip = Trip.lastTrip(activity, vehicle);
                if (lastTrip != null) {
                    if (odometer == null || odometer < lastTrip.endOdometer) {
                        odometer = lastTrip.endOdometer;
                    }
                }
            } else {
                odometer = expense.odometer;
            }
            // Formatted through formatNumber with 6 as the decimalPlaces argument, the same way
            // populateView writes the odometer.
            et_expense_edit_odometer.setText(formatNumber(odometer == null ? 0 : odometer, 6));
        });

        tb_expense_edit_reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The explanatory alert appears only when the toggle is switched on, not when it
                // is switched off.
                if (tb_expense_edit_reminder.isChecked()) {
                    TripLogViewUtils.alert(activity,
                            getStr(R.string.expense_edit_reminder_checked_dialog_title),
                            getStr(R.string.expense_edit_reminder_checked_dialog_body),
                            null);
                }
            }
        });

        tb_expense_edit_reminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The reminder row and the bell icon follow the toggle. setChecked in populateView
                // also reaches this listener whenever it changes the checked state.
                getReminderRow().setVisibility(isChecked ? View.VISIBLE : View.GONE);
                tb_expense_edit_reminder.setCompoundDrawables(null,
                        null,
                        isChecked ? reminderONDrawable : reminderOffDrawable,
                        null);
            }
        });
        // The location icon starts GPS listening, and onBetterLocationFound writes the result into
        // the location field and its tag.
        getExpenseLocationImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFindLocationButtonClick();
            }
        });

        // Records the tags field's current hint text color once the views are set up.
        hintColor = et_expense_edit_tags.getCurrentHintTextColor();

        // The reminder time and distance fields cannot take focus, so a tap opens their dialog
        // instead of the keyboard. The dialogs are the only path that fills them.
        getReminderTime().getEditText().setFocusable(false);
        getReminderTime().getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReminderTime();
            }
        });

        getReminderDistance().getEditText().setFocusable(false);
        getReminderDistance().getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReminderDistance();
            }
        });
        // Posting the scroll delays it until the scroll view has a layout, so the form opens at
        // the bottom, where the receipt section is.
        if (isReceipt) {
            sv_expense_edit_view.post(new Runnable() {
                @Override
                public void run() {
                    sv_expense_edit_view.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }

        // 下载原图
        getLoadReceipt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进行原文件下载
                List<ExpenseReceipt> receipts = ExpenseReceipt.query(activity, ExpenseReceipt.class);
                // Every stored ExpenseReceipt is passed through CollectionUtils.collect with a
                // condition that returns 1 for PDF urls, for receipts whose file already exists
                // and for receipts with no url, and 0 for all others. downloadAll receives the
                // list that collect returns.
                receipts = CollectionUtils.collect(receipts, new CollectionUtils.MatchingCondition<ExpenseReceipt>() {
                    @Override
                    public int compare(ExpenseReceipt object) {
                        if (object.url != null && object.url.contains(".pdf")
                                || FileUtils.exists(object.getFile())
                                || object.url == null) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                ExpenseReceipt.downloadAll(activity, receipts, new Runnable() {
                    @Override
                    public void run() {
                        // After the download, the receipt table is rebuilt from this expense's
                        // receipts, filtered by the PDF-only condition. showDefaultReceipts then
                        // re-checks whether the download button is still needed.
                        List<ExpenseReceipt> fullReceiptList = expense.getReceipts();
                        fullReceiptList = CollectionUtils.collect(fullReceiptList, new CollectionUtils.MatchingCondition<ExpenseReceipt>() {
                            @Override
                            public int compare(ExpenseReceipt object) {
                                if (object.url != null && object.url.contains(".pdf")) {
                                    return 1;
                                } else {
                                    return 0;
                                }
                            }
                        });
                        ReceiptUtils.populateReceipts(activity, getExpenseTable(), fullReceiptList, ExpenseEditFragment.this);
                        showDefaultReceipts();
                    }
                });
            }
        });
    }

    private void checkIntent() {
        // Arguments set up four kinds of entry. A positive EXPENSE_REMINDER_ID loads that expense.
        // Without one, a non-widget entry may carry OCR data or a ready Expense object, which
        // notifyHandle passes in. A widget entry opens the receipt attach flow.
        Bundle bundle = getArguments();
        boolean widget = false;
        // isReceipt comes from the activity's intent, not from the fragment arguments. The extra
        // is removed at the end of this method, so only the first entry scrolls to the receipts.
        isReceipt = activity.getIntent() != null && activity.getIntent().getBooleanExtra("isReceipt", false);
        if (bundle != null) {
            long expenseId = bundle.getLong(EXPENSE_REMINDER_ID, -1);
            widget = bundle.getBoolean(IS_WIDGET);
            if (expenseId > 0) { // 编辑Expense
                expense = Expense.load(activity, Expense.class, expenseId);
            } else {
                if (!widget) {
                    // if click the scan ocr buttom
                    mOcrResultData = (OcrResultData) bundle.get(OCR_RESULT);
                    // if click a expense email notification
                    expense = (Expense) bundle.get("expense");
                }
            }

            // isApproval is read whichever branch ran above.
            isApproval = bundle.getBoolean("isApproval", false);
            // Clearing the bundle empties the fragment's arguments, so a later getArguments call
            // sees none of these values and they are not applied twice.
            bundle.clear();
        }
        // The title follows whether an expense was found or passed in: none means add, otherwise
        // edit.
        int pageTitle = expense == null ? R.string.expense_page_title_add : R.string.expense_page_title_edit;// 新建/编辑费用
        setActionbarBack(getStr(pageTitle), 1);
        // 上传图片
        if (widget) {
            // A widget entry jumps straight to attaching a receipt, before initView has populated
            // the form.
            onAttachReceiptButtonClick();
        }
        if (isReceipt) {
            activity.getIntent().removeExtra("isReceipt");
        }
    }

    /**
     * True when the activity was started with the isReceipt extra. prepareView then scrolls the
     * form to the bottom.
     */
    private boolean isReceipt;

    private void showDefaultReceipts() {
        // show a download receipt button if any receipts are not restored
        boolean pdfReceipt = false, hasDownload = false;
        // PDF receipts turn on the PDF label and are never checked for a local file. The first
        // other receipt whose file is missing turns on the download button and ends the scan.
        // Without an expense, or with no receipts, both stay hidden.
        if (expense != null) {
            List<ExpenseReceipt> receiptList = expense.getReceipts();
            if (receiptList != null && !receiptList.isEmpty()) {
                for (ExpenseReceipt receipt : receiptList) {
                    if (receipt == null) continue;
                    if (!TextUtils.isEmpty(receipt.url) && receipt.url.contains(".pdf")) {
                        pdfReceipt = true;
                        continue;
                    }

                    if (!receipt.getFile().exists()) {
                        hasDownload = true;
                        break;
                    }
                }
            }
        }
        tv_receipt_pdf.setVisibility(pdfReceipt ? View.VISIBLE : View.GONE);
        getLoadReceipt().setVisibility(hasDownload ? View.VISIBLE : View.GONE);
    }

    /**
     * Gets a list of TransactionTypes for type dropdown. Make sure the current transactionType if it is hidden to be
     * in the list even if it is hidden.
     *
     * @param currentTransactionType transaction type currently in use by expense.
     * @return list of TransactionTypes
     */
    private List<TransactionType> getTransactionTypes(TransactionType currentTransactionType) {
        // Collects types group by group, in TransactionTypeGroup order, each group sorted by
        // displayOrder and then name. Example: for a group named G and a current type with id 7,
        // the filter is typeGroup = 'G' and (hidden = 0  or id =7). With no current type it ends
        // in (hidden = 0 ), so hidden types are left out.
        String orderBy = String.format("%s, %s", "displayOrder", "name");
        List<TransactionType> allTransactionTypes = new ArrayList<>();
        for (TransactionTypeGroup group : TransactionTypeGroup.values()) {
            String query = String.format("%s = '%s'", "typeGroup", group.name()) + " and (hidden = 0 " +
                    (currentTransactionType != null ? " or id =" + currentTransactionType.getId() + ")" : ")");
            allTransactionTypes.addAll(TransactionType.query(activity, TransactionType.class, null, query, orderBy));
        }
        return allTransactionTypes;

    }

    private void populateView(Expense lastExpense, Vehicle defaultVehicle, Integer lastOdometer) {
        // These locals start empty or zero. They are filled from the last-expense defaults for a
        // new expense or from the edited expense, then overridden by OCR data when present, and
        // finally written into the widgets.
        Date expenseDate = null;
        TransactionType transactionType = null;
        String subType = null;
        Category category = null;
        String merchant = null;
        float cost = 0;
        float tax = 0;
        Location location = null;
        String tags = null;
        String notes = null;
        Boolean reminder = false;
        Integer reminderNumIntervals = null;
        Interval reminderInterval = null;
        Integer reminderMileage = null;
        List<ExpenseReceipt> receiptList = null;
        if (expense == null) {
            // base on the last expense
            Date date = new Date();
            // The date starts as today. Under LastEntry with a last expense it becomes that
            // expense's date, and under Yesterday one day is subtracted from today. Example: on
            // the 10th, Yesterday gives the 9th, while LastEntry with a last expense dated the 3rd
            // gives the 3rd.
            if (lastExpense != null && Preferences.getDateDefault(activity) == DateDefault.LastEntry) {
                date = lastExpense.date;
            }
            if (Preferences.getDateDefault(activity) == DateDefault.Yesterday) {
                date = DateUtils.add(date, Calendar.DATE, -1);
            }
            expenseDate = date;

            // From the last expense, a new entry inherits only the transaction type and the
            // category. Merchant, cost and the other fields start empty.
            if (lastExpense != null) {
                transactionType = lastExpense.getTransactionType();
                category = lastExpense.category;
            }
        } else {
            expenseDate = expense.date;
            transactionType = expense.getTransactionType();
            subType = expense.subType;
            category = expense.category;
            merchant = expense.merchant;
            cost = expense.cost;
            tax = expense.tax;
            location = expense.location;
            tags = expense.tags;
            notes = expense.notes;
            reminder = expense.reminder;
            reminderInterval = expense.reminderInterval;
            reminderNumIntervals = expense.reminderNumIntervals;
            reminderMileage = expense.reminderMileage;
            receiptList = expense.getReceipts();
            // An edited expense whose category is no longer active gets that category added to the
            // front of the list and the spinner reloaded, so its selection can be shown.
            if (category != null && !categories.contains(category)) {
                categories.add(0, category);
                ((SpinnerView<Category>) sp_expense_edit_activity).setListData(categories);
            }
        }
        // OCR data applies only to a new expense. Its merchant and date replace the defaults, and
        // an empty total gives a cost of 0, which shows as 0.00.
        if (expense == null && mOcrResultData != null) {
            merchant = mOcrResultData.getMerchants().getSelectData();
            String totalStr = mOcrResultData.getTotals().getSelectData();
            cost = TextUtils.isEmpty(totalStr) ? 0 : NumberUtils.toFloat(totalStr, 0F);
            Date dateStr = mOcrResultData.getDateAndTimeDef(new Date());
            expenseDate = dateStr;

            String imgPath = mOcrResultData.getImgPath().getSelectData();
            if (!StringUtils.isEmpty(imgPath)) {
                // The scanned image is compressed into the next free receipt file, which
                // loadNewReceipt shows after populateReceipts below.
                File toFile = getNextImageFile();
                // compress the scanned image into the next receipt file.
                FileUtils.compressImgFile(new File(imgPath), toFile);
            }
        }

        String tagsName = Preferences.getTagsLabel(activity);
        tv_expense_edit_tags_name.setText(tagsName);

        if (expenseDate != null) {
            rtv_expense_date.setText(Constants.MEDIUM_DATE_FORMAT.format(expenseDate));
        }
        // With no type from either source, the income type is used. Type changes then drive which
        // rows onExpenseTypeChanged shows.
        TransactionType transactionTypeObj = transactionType == null ? TransactionType.getIncome(getActivity()) :
                transactionType;
        if (transactionTypeObj != null) {// 设置费用类型
            tv_expense_edit_type.setText(transactionTypeObj.getName(activity));
            // The TransactionType object is stored as the view's tag. save() and onTransactionType
            // read it from there.
            tv_expense_edit_type.setTag(transactionTypeObj);
            img_expense_edit_type.setImageResource(transactionTypeObj.getIconResourceId(activity));

            onExpenseTypeChanged(transactionTypeObj);
        }
        actv_expense_subtype.setText(subType);

        // The odometer is written after the vehicle selection, so the field shows lastOdometer
        // even if selecting the vehicle runs the listener set in prepareView.
        if (defaultVehicle != null) {
            ((SpinnerView<Vehicle>) sp_expense_edit_vehicle).setSelection(defaultVehicle);
        }
        et_expense_edit_odometer.setText(formatNumber(lastOdometer == null ? 0 : lastOdometer, 6));
        // The category is selected only if it is in the spinner list. A category that is still
        // missing leaves the spinner's own selection in place.
        if (category != null && categories.contains(category)) {
            ((SpinnerView<Category>) sp_expense_edit_activity).setSelection(category);
        }
        actv_expense_edit_merchant.setText(merchant);// 商户
        tv_expense_cost_symbol.setText(CommonPreferences.getCurrencySymbol());
        // A zero cost shows as "0.00", while a zero tax leaves the tax field empty so its hint
        // shows.
        et_expense_cost.setText(cost == 0 ? "0.00" : NumberUtils.toString(cost, 2));// 成交价格
        tv_expense_tax_symbol.setText(CommonPreferences.getCurrencySymbol());
        et_eth_expense_tax.setText(tax == 0 ? null : NumberUtils.toString(tax, 2));// 税费

        et_expense_edit_tags.setText(tags);// 项目
        et_expense_edit_notes.setText(notes);// 备注
        // The Location object itself travels in the tag, and save() reads it back from there. An
        // empty label means no location.
        tv_expense_edit_location.setText(location == null ? "" : location.toString());
        tv_expense_edit_location.setTag(location);

        // The drawables are created only on the first call. setCompoundDrawables draws only
        // drawables that already have bounds, which is why both get a 20 dp square here.
        if (reminderOffDrawable == null || reminderONDrawable == null) {
            reminderOffDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_bell_gray, null);
            reminderONDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_bell_blue, null);
            int bounds = MyUtils.dip2px(activity, 20);
            reminderOffDrawable.setBounds(0, 0, bounds, bounds);
            reminderONDrawable.setBounds(0, 0, bounds, bounds);
        }

        // The toggle, its icon and the reminder row are set directly, so the screen is correct
        // even when setChecked does not change the state and the listener does not fire.
        tb_expense_edit_reminder.setChecked(reminder);
        tb_expense_edit_reminder.setCompoundDrawables(null, null, reminder ? reminderONDrawable : reminderOffDrawable, null);
        getReminderRow().setVisibility(reminder == false ? View.GONE : View.VISIBLE);

        // The time text is "count interval", for example "3 Month", with the Interval kept in the
        // tag. save() splits it back on the space.
        if (reminderNumIntervals != null) {
            getReminderTime().setText(NumberUtils.toString(reminderNumIntervals) + " " + reminderInterval);
            getReminderTime().setTag(reminderInterval);
        }
        // The distance text is the mileage followed by the unit label, for example "500 " plus
        // getLength(). save() strips the label again before parsing.
        if (reminderMileage != null) {
            getReminderDistance().setText(NumberUtils.toString(reminderMileage) + " " + CommonPreferences.getUnitSystem().getLength());
        }
        ReceiptUtils.populateReceipts(activity, getExpenseTable(), receiptList, this);
        // onResume ran before this callback, so a scanned image written above shows only here.
        loadNewReceipt(null);
        // Hides the keyboard 200 ms later on the main looper, after the form has finished filling.
        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewUtils.hideKeyboard(activity);
            }
        }, 200);
        // Builds the clickable PDF links from the same receipt list the table was filled from.
        initReceiptsPDF(receiptList);
    }

    /**
     * 初始化附件
     */
    private void initReceiptsPDF(List<ExpenseReceipt> receipts) {
        // Each receipt with a PDF url adds the word "PDF" and a space to the label, plus a
        // ClickableSpan that opens that url in an external web viewer. The method stops early when
        // there are no receipts or none is a PDF.
        if (receipts == null || receipts.isEmpty()) {
            return;
        }
        boolean hasPdf = false;
        StringBuilder title = new StringBuilder();
        List<ClickableSpan> listItems = new ArrayList<>();
        for (ExpenseReceipt receipt : receipts) {
            if (receipt == null) continue;
            String url = receipt.url;
            if (!TextUtils.isEmpty(url) && url.contains(".pdf")) {
                title.append("PDF ");
                hasPdf = true;
                listItems.add(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // The receipt url is appended as the value of the viewer's url parameter
                        // and opened with ACTION_VIEW.
                        intent.setData(Uri.parse("https://docs.google.com/viewer?url=" + url));
                        startActivity(intent);
                    }
                });
            }
        }
        if (!hasPdf) {
            return;
        }
        SpannableString spannableString = new SpannableString(title.toString());
        // Span i covers characters 4i to 4i+3, which is the i-th "PDF" without its trailing space.
        // Example: two PDFs give "PDF PDF " with spans at 0–3 and 4–7.
        int start = 0;
        int end = 3;
        for (int i = 0; i < listItems.size(); i++) {
            spannableString.setSpan(listItems.get(i), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start += 4;
            end += 4;
        }
        // ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        tv_receipt_pdf.setMovementMethod(LinkMovementMethod.getInstance());
        tv_receipt_pdf.setHighlightColor(Color.parseColor("#4284f3"));
        tv_receipt_pdf.setText(spannableString);
    }

    /**
     * Saves and returns the saved expense or null if a validation problem occurred. Accounts for the fact that the
     * fuel entry may have been edited.
     *
     * @return saved expense or null if there was a validation problem.
     */
    public Expense save() {
        // Doubles as the "new expense" flag. It decides the tracking method, whether cost edits
        // are tracked, whether validation failure resets expense, and the flag passed to
        // saveAndUploadReceipts.
        boolean sendExpenseAddedEmail;
        // fuel entry linked to an existing expense
        Gas savedGas = null;
        // A new Expense is created only here. An existing one first remembers its linked fuel
        // entry, which is updated after the save.
        if (expense == null) {
            sendExpenseAddedEmail = true;
            expense = new Expense(activity);
        } else {
            savedGas = expense.getGas();
            sendExpenseAddedEmail = false;
        }
        expense.reload();
        expense.date = ViewUtils.getDate(rtv_expense_date.getText());
        // The type comes from the view's tag. If the tag holds no TransactionType, expense.type
        // keeps whatever value it already had.
        Object transactionTypeObj = tv_expense_edit_type.getTag();
        if (transactionTypeObj instanceof TransactionType) {
            expense.type = ((TransactionType) transactionTypeObj).code;
        }

        expense.subType = StringUtils.trimToNull(actv_expense_subtype.getText().toString());

        expense.vehicle = ((SpinnerView<Vehicle>) sp_expense_edit_vehicle).getSelectedItem();
        // The odometer falls back to 0 when its text cannot be read as an int.
        expense.odometer = NumberUtils.toInt(et_expense_edit_odometer.getText().toString(), 0);
        expense.category = ((SpinnerView<Category>) sp_expense_edit_activity).getSelectedItem();
        expense.merchant = StringUtils.trimToNull(actv_expense_edit_merchant.getSelectedStr());
        // The currency symbol is removed before the tax and cost texts are parsed as numbers.
        expense.tax = NumberUtils.toFloat(et_eth_expense_tax.getText().toString().replace(CommonPreferences.getCurrencySymbol(), ""), 0);
        expense.taxGroup = (TaxGroup) tv_expense_tax_group.getTag();
        float inputCost = NumberUtils.toFloat(et_expense_cost.getText().toString()
                .replace(CommonPreferences.getCurrencySymbol(), ""), 0);
        // if is not a new one, and if edited the money, set a tracking.
        if (sendExpenseAddedEmail == false && inputCost != expense.cost) {
            expense.addTrackingMethod(ExpenseTrackingMethod.AC);
        }
        // The check above must come before this assignment, because it compares against the old
        // cost. Editing 20.00 to 25.00 adds AC, while saving 20.00 unchanged does not.
        expense.cost = inputCost;

        // The "Not set" placeholder added by refreshLocations is recognised by its name and stored
        // as no location. Any real location is saved first so the expense can reference it, and
        // one without a serverId is reloaded before that.
        expense.location = (Location) tv_expense_edit_location.getTag();
        if (expense.location != null) {
            if (getStr(R.string.NotSet).equals(expense.location.name)) {
                expense.location = null;
            } else {
                if (expense.location.serverId == null) {
                    expense.location.reload();
                }
                expense.location.save();
            }
        }

        // 项目
        expense.tags = StringUtils.trimToNull(et_expense_edit_tags.getText().toString());
        expense.notes = StringUtils.trimToNull(et_expense_edit_notes.getText().toString());

        // A time text such as "3 Month" splits into two parts, giving 3 intervals of the Interval
        // in the tag. A single token or a blank field leaves the stored time values as they were.
        expense.reminder = tb_expense_edit_reminder.isChecked();
        if (StringUtils.isNotBlank(getReminderTime().getText().toString().trim())) {
            String[] reminderTime = StringUtils.split(getReminderTime().getText().toString().trim(), " ");
            if (reminderTime.length > 1) {
                expense.reminderNumIntervals = NumberUtils.toInteger(reminderTime[0]);
                expense.reminderInterval = (Interval) getReminderTime().getTag();
            }
        }
        // A distance text such as "500 km" loses its unit label and is parsed as the integer 500.
        if (StringUtils.isNotBlank(getReminderDistance().getText().toString().trim())) {
            expense.reminderMileage = NumberUtils.toInteger(getReminderDistance().getText().
                    toString().trim().replaceAll(CommonPreferences.getUnitSystem().getLength(), "").trim());
        }

        // check all of this expense`s variables are valid.
        if (!validate(expense)) {
            // A refused new expense stays new: the next save creates it and moves its receipts.
            if (sendExpenseAddedEmail) expense = null;
            return null;
        }

        // New entries are tagged MA, or OA when they came from a scan. Saved edits are tagged UA,
        // in addition to any AC added above for a cost change.
        expense.addTrackingMethod(sendExpenseAddedEmail ? (mOcrResultData == null ? ExpenseTrackingMethod.MA : ExpenseTrackingMethod.OA) : ExpenseTrackingMethod.UA);
        expense.save();

        // save custom data after main record is saved.
        mCustomFieldAdapter.saveCustomData(expense);

        // Receipts are saved and uploaded only after the expense row exists. The new-entry flag is
        // passed on to ReceiptUtils.
        ReceiptUtils.saveAndUploadReceipts(activity, getExpenseTable(), expense, sendExpenseAddedEmail);
        // The linked fuel entry is kept in step with the expense's date, vehicle and cost, so both
        // show the same figures.
        if (savedGas != null) {
            // update the linked fuel
            savedGas.reload();
            savedGas.date = expense.date;
            savedGas.vehicle = expense.vehicle;
            savedGas.totalCost = expense.cost;
            savedGas.save();
        }
        return expense;
    }

    private boolean validate(Expense expense) {
        // Checks run in a fixed order and stop at the first failure: a nonzero amount, a type,
        // then a vehicle for vehicle-type expenses or a category for the others, then the custom
        // fields required by the category, and last the tags and notes rules.
        if (expense.cost == 0) {
            TripLogViewUtils.alert(activity, getStr(R.string.validate_no_amount_title),
                    getStr(R.string.validate_no_amount_body), null);
            return false;
        }
        if (TextUtils.isEmpty(expense.type)) {
            TripLogViewUtils.alert(activity, getStr(R.string.validate_no_category_title),
                    getStr(R.string.validate_no_category_body), null);
            return false;
        }

        // The type is looked up by its code to decide whether a vehicle or a category is required.
        TransactionType transactionType = TransactionType.queryByCode(getActivity(), expense.type);
        if (transactionType.isVehicleExpense()) {
            if (expense.vehicle == null) {
                TripLogViewUtils.alert(activity, getStr(R.string.validate_no_vehicle_title),
                        getStr(R.string.validate_no_vehicle_body), null);
                return false;
            }
        } else {
            if (expense.category == null) {
                TripLogViewUtils.alert(activity, getStr(R.string.validate_no_activity_title),
                        getStr(R.string.validate_no_activity_body), null);
                return false;
            }
        }

        // Required custom fields are judged against the chosen category, so changing the category
        // can change what is required.
        if (!mCustomFieldAdapter.checkRequiredFieldByCategory(expense.category)) {
            return false;
        }
        return checkTagsNotes(expense.tags, expense.notes, expense.category, true);
    }

    private void refreshLocations() {
        // Locations come in alphabetical order, with a "Not set" placeholder inserted first.
        // save() turns that placeholder back into a null location. Any existing LocationService
        // receives the new list.
        allLocations = Location.getLocationsOrderByAlphabet(activity);
        Location notSet = new Location(activity);
        notSet.name = getStr(R.string.NotSet);
        allLocations.add(0, notSet);
        if (locationService != null) {
            locationService.setLocation(allLocations);
        }
    }

    private void onExpenseTypeChanged(TransactionType type) {
        // A null type is treated as a vehicle expense. Vehicle and odometer rows show for vehicle
        // expenses and the category row for the others, and the subtype row shows only when the
        // type allows subcategories.
        boolean isVehicleExpense = type == null || type.isVehicleExpense();
        fl_expense_vehicle.setVisibility(isVehicleExpense ? View.VISIBLE : View.GONE);
        fl_expense_edit_odometer.setVisibility(isVehicleExpense ? View.VISIBLE : View.GONE);

        fl_expense_category.setVisibility(isVehicleExpense ? View.GONE : View.VISIBLE);
        fl_expense_subtype.setVisibility(type != null && type.allowsSubcategory ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBetterLocationFound(Location location) {
        // A null location is ignored, so an earlier or manual choice stays in place.
        if (location == null) {
            return;
        }
        tv_expense_edit_location.setText(location.toString());
        tv_expense_edit_location.setTag(location);
    }

    @Override
    public void loadNewReceipt(String path) {
        // Shows the next receipt image slot in the details table. A null path lets ReceiptUtils
        // pick what to show for that file.
        ReceiptUtils.showReceipt(activity, getExpenseTable(), getNextImageFile(), path, this);
    }

    /**
     * Gets the next available fileName to store the receipt image.
     *
     * @return The next available fileName to store the receipt image.
     */
    public File getNextImageFile() {
        // Delegates to ReceiptUtils with the current expense. Attach, OCR compression and
        // loadNewReceipt all use this same file.
        return ReceiptUtils.getNextImageFile(activity, getExpenseTable(), expense);
    }

    public void deleteReceipt(long rowId) {
        // Removes receipt row rowId of this expense and updates the details table.
        ReceiptUtils.deleteReceipt(activity, getExpenseTable(), expense, rowId);
    }

    private ImageView getExpenseLocationImg() {
        // Each of these getters looks the view up under the stored root every time it is called.
        return view.findViewById(R.id.iv_expense_edit_location);
    }

    private LinearLayout getReminderRow() {
        return view.findViewById(R.id.ll_expense_edit_reminder);
    }

    private TableLayout getExpenseTable() {
        return view.findViewById(R.id.tbl_expense_details);
    }

    private MultiEditTextWithHint getReminderTime() {
        return view.findViewById(R.id.mth_expense_edit_reminder_time);
    }

    private MultiEditTextWithHint getReminderDistance() {
        return view.findViewById(R.id.mth_expense_edit_reminder_distance);
    }

    private View getLoadReceipt() {
        return view.findViewById(R.id.rv_expense_edit_receipt);
    }

    private void onFindLocationButtonClick() {
        // Starts location updates. The first better fix arrives through onBetterLocationFound.
        locationService.startListening();
    }

    private void onExpenseDateButtonClick() {
        // The date dialog is bound to the date view and writes the picked date into its text.
        createDateDialog(rtv_expense_date).show();
    }

    /**
     * Opens the tag picker for the expense tags.
     */
    private void onAddTagButtonClick() {
        // The picked tags come back through onActivityResult, where TagsActivity.setTagData writes
        // them into the tags field.
        TagsActivity.clickAddTag(activity, this, et_expense_edit_tags, new Intent());
    }

    public void onAttachReceiptButtonClick() {
        // The new receipt image goes into the next free receipt file for this expense.
        ReceiptUtils.onAttachReceiptButtonClick(activity, getNextImageFile());
    }

    /**
     * Opens the location picker.
     */
    private void turnToLocation() {
        // The chosen location's id comes back through onActivityResult, where it is looked up and
        // stored in the location field and tag.
        LocationActivity.gotoSetLocationActivity(ExpenseEditFragment.class, activity, this, new Intent());
    }

    /**
     * Formats the given number with NumberUtils, or as a plain string when decimalPlaces is 0.
     *
     * @param num           the number.
     * @param decimalPlaces the digits argument passed to NumberUtils
     * @return the formatted string.
     */
    private String formatNumber(int num, int decimalPlaces) {
        // With decimalPlaces 0 the plain integer text is returned, for example 5 gives "5". Any
        // other value is passed on to NumberUtils.toString.
        return decimalPlaces != 0 ? NumberUtils.toString(num, decimalPlaces) : String.valueOf(num);
    }

    /**
     * Reminder时间弹窗
     */
    private void onReminderTime() {
        reminderTimeDialog = new SimpleBaseDialog<>(ExpenseReminderTimeDialogBinding::inflate,
                new SimpleBaseDialog.OnSimpleDialogListener<ExpenseReminderTimeDialogBinding>() {
                    @Override
                    public int onDialogInit(SimpleBaseDialog<ExpenseReminderTimeDialogBinding> dialog,
                                            ExpenseReminderTimeDialogBinding binding, Bundle savedInstanceState) {
                        // The spinner lists every Interval value. The French labels are paired by
                        // index with R.array.interval_name_fr, so that array must follow the enum
                        // order and have at least as many entries.
                        SpinnerView<Interval> svExpenseReminderTime = binding.svExpenseReminderTime;
                        List<Interval> intervalList = Arrays.asList(Interval.values());
                        svExpenseReminderTime.setListData(intervalList);
                        HashMap<String, String> map = new HashMap<>();
                        String[] keys = FlavorUtils.getStringArray(R.array.interval_name_fr);
                        for (int i = 0; i < intervalList.size(); i++) {
                            map.put(intervalList.get(i).toString(), keys[i]);
                        }
                        svExpenseReminderTime.setItemLayout(item -> FlavorUtils.isFrench(activity) ? map.get(item.toString()) : item.toString());
                        // Month is the default, replaced below by the stored count and the
                        // Interval from the tag when the time field already holds text.
                        svExpenseReminderTime.setSelection(Interval.Month, true);

                        String[] data = getReminderTime().getText().toString().split(" ");

                        if (data.length > 0 && !data[0].isBlank()) {
                            binding.mthExpenseReminderTime.setText(data[0]);
                            svExpenseReminderTime.setSelection(((Interval) getReminderTime().getTag()));
                        }

                        // OK writes "count interval" and the Interval tag only when a count was
                        // typed. The dialog closes in either case, so an empty OK leaves the old
                        // reminder unchanged.
                        binding.rtvOk.setOnClickListener(v -> {
                            if (StringUtils.isNotBlank(binding.mthExpenseReminderTime.getText())) {
                                getReminderTime().setText(binding.mthExpenseReminderTime.getText() + " " + svExpenseReminderTime.getSelectedItem());
                                getReminderTime().setTag(svExpenseReminderTime.getSelectedItem());
                            }
                            reminderTimeDialog.dismiss(activity);
                        });

                        // Cancel hides the soft keyboard before closing, because the count field
                        // may still hold focus.
                        binding.rtvCancel.setOnClickListener(v -> {
                            hideInput();
                            reminderTimeDialog.dismiss(activity);
                        });

                        return Gravity.CENTER;
                    }
                });

        // Tapping outside the dialog also closes it and keeps the previous value.
        reminderTimeDialog.getDialog().setCanceledOnTouchOutside(true);
        reminderTimeDialog.show(this);
    }

    /**
     * Reminder距离弹窗
     */
    private void onReminderDistance() {
        reminderDistanceDialog = new SimpleBaseDialog<>(ExpenseReminderDistanceDialogBinding::inflate,
                new SimpleBaseDialog.OnSimpleDialogListener<ExpenseReminderDistanceDialogBinding>() {
                    @Override
                    public int onDialogInit(SimpleBaseDialog<ExpenseReminderDistanceDialogBinding> dialog,
                                            ExpenseReminderDistanceDialogBinding binding, Bundle savedInstanceState) {
                        // The unit label comes from the current unit system, and the field is
                        // prefilled with the saved distance once its unit is removed.
                        binding.tvExpenseReminderDistance.setText(CommonPreferences.getUnitSystem().getLength());
                        binding.mthExpenseReminderDistance.setText(getReminderDistance().getText().toString()
                                .replace(CommonPreferences.getUnitSystem().getLength(), "").trim());
                        binding.rtvOk.setOnClickListener(v -> {
                            // Only a non-blank distance is written back, with the unit label
                            // appended. The dialog closes either way.
                            if (StringUtils.isNotBlank(binding.mthExpenseReminderDistance.getText())) {
                                getReminderDistance().setText(binding.mthExpenseReminderDistance.getText() + " " + CommonPreferences.getUnitSystem().getLength());
                            }
                            reminderDistanceDialog.dismiss(activity);
                        });

                        binding.rtvCancel.setOnClickListener(v -> {
                            hideInput();
                            reminderDistanceDialog.dismiss(activity);
                        });
                        return Gravity.CENTER;
                    }
                });
        reminderDistanceDialog.getDialog().setCanceledOnTouchOutside(true);
        reminderDistanceDialog.show(this);
    }

    /**
     * 费用类型
     */
    private void onTransactionType() {
        // Passes the current type's id to the picker when one is set. The result is handled by the
        // SELECT_TRANSACTIONTYPE branch of onActivityResult.
        Intent intent = new Intent(activity, TransactionTypeActivity.class);
        Object transactionTypeObj = tv_expense_edit_type.getTag();
        if (transactionTypeObj instanceof TransactionType) {
            intent.putExtra("typeId", ((TransactionType) transactionTypeObj).getId());
        }
        startActivityForResult(intent, SELECT_TRANSACTIONTYPE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data returns before any branch runs and before super.onActivityResult.
        if (data == null) return;
        if (LocationActivity.isFormLocationActivity(requestCode, resultCode)) {
            // The picked location is looked up by the id extra. An id with no match clears both
            // the label and the tag.
            String sql = " Id = " + data.getExtras().getString("id");
            Location location = Location.querySingle(activity, Location.class, null, sql);
            tv_expense_edit_location.setText(location == null ? "" : location.toString());
            tv_expense_edit_location.setTag(location);
        } else if (requestCode == SELECT_TRANSACTIONTYPE && resultCode == 2002) {
            // The picked type replaces the label, tag and icon, and onExpenseTypeChanged switches
            // the vehicle, category and subtype rows to match it.
            String sql = " Id = " + data.getExtras().getString("id");
            TransactionType transactionTypes = TransactionType.querySingle(activity,
                    TransactionType.class,
                    null,
                    sql);
            tv_expense_edit_type.setText(transactionTypes == null ? "" : transactionTypes.getName(activity));
            tv_expense_edit_type.setTag(transactionTypes);
            img_expense_edit_type.setImageResource(transactionTypes.getIconResourceId(activity));
            onExpenseTypeChanged(transactionTypes);
        } else if (requestCode == CustomFieldAdapter.REQUEST_CODE && resultCode == CustomFieldActivity.RESULT_CODE) {
            // A custom field result passes the definition and the selected option's name to the
            // adapter.
            setCustomData(data);
        } else if (SelectMerchantActivity.isFormTagActivity(requestCode, resultCode)) {
            changeMerchant(data);
        } else if (TagsActivity.isFormTagActivity(requestCode, resultCode)) {
            // 项目
            TagsActivity.setTagData(data, et_expense_edit_tags);
        } else if (TagsListActivity.isFormTagActivity(requestCode, resultCode)) {
            // 项目 --选项
            TagsListActivity.setSelectTag(data, et_expense_edit_tags);
        } else if (SelectTaxGroupActivity.checkSelectTaxGroup(requestCode, resultCode)) {
            // A tax group result replaces the group shown in the picker and stored in its tag.
            setTaxGroup(data);
        }
        // super still receives every result that carries data, whichever branch handled it here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setTaxGroup(Intent data) {
        TaxGroup taxGroup = (TaxGroup) data.getSerializableExtra("TaxGroup");
        // A null group shows "Not set" and clears the tag, so save() stores no tax group.
        tv_expense_tax_group.setText(taxGroup == null ? getStr(R.string.NotSet) : taxGroup.name);
        tv_expense_tax_group.setTag(taxGroup);
    }

    private void changeMerchant(Intent data) {
        // A missing TagData leaves the merchant unchanged.
        TagData tagData = (TagData) data.getSerializableExtra("TagData");
        if (tagData == null) {
            return;
        }
        actv_expense_edit_merchant.setText(tagData.getName());
    }

    private void setCustomData(Intent data) {
        CustomFieldOption optionData = (CustomFieldOption) data.getSerializableExtra("CustomFieldOption");
        CustomFieldDef optionDef = (CustomFieldDef) data.getSerializableExtra("CustomField");
        // The option's name is sent to the adapter for its field definition, together with a true
        // flag.
        mCustomFieldAdapter.setCustomData(optionDef, optionData.getName(), true);
    }

    public static void notifyHandle(final MainActivity mainActivity, long serverId) {
        // A partial sync runs first, and then the expense is looked up by its serverId. When it is
        // found, it opens this screen through the "expense" argument that checkIntent reads.
        // Otherwise an alert says the expense does not exist.
        Sync.partialSync(mainActivity, status -> {
            Expense expense = Expense.querySingle(mainActivity,
                    Expense.class,
                    null,
                    " serverId =  " + serverId);
            if (expense != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("expense", expense);
                mainActivity.gotoPage(MainActivity.Page.ExpenseEdit, bundle);
            } else {
                TripLogViewUtils.alert(mainActivity,
                        mainActivity.getStr(R.string.expense_edit_not_exist),
                        mainActivity.getStr(R.string.expense_edit_not_exist_body),
                        null);
            }
        });
    }

    private void checkStatus() {
        // An expense with an app-locked status shows its status text and hides both the save
        // button and the receipt attach row. Any other state shows them.
        if (expense != null && expense.isAppLockedStatus()) {
            tv_status.setText(getStr(R.string.Expense) + expense.status.display);
            ll_status.setVisibility(View.VISIBLE);
            ib_save.setVisibility(View.GONE);
            ll_expense_attach_receipt.setVisibility(View.GONE);
        } else {
            ll_status.setVisibility(View.GONE);
            ib_save.setVisibility(View.VISIBLE);
            ll_expense_attach_receipt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onBackPressed() {
        // A new expense asks before leaving. Only the dialog's second button clears the receipt
        // cache and returns to the expense list. An existing expense clears the cache at once,
        // then removes this fragment for approvals or returns to the list otherwise.
        if (expense == null) {
            TripLogViewUtils.twoButtonDialog(activity, getStr(R.string.edit_exit_title),
                    getStr(R.string.edit_exit_body),
                    getStr(R.string.edit_exit_btn_yes),
                    getStr(R.string.edit_exit_btn_no),
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ReceiptUtils.clearReceiptCache(activity);
                            backTo(new ExpenseFragment());
                        }
                    }
            );
            return true;
        } else {
            ReceiptUtils.clearReceiptCache(activity);
            if (isApproval) {
                remove();
                return true;
            }
            return backTo(new ExpenseFragment());
        }
    }

    @Override
    public void onClick(View v) {
        // Row taps forward to their inner control or picker. The tag row taps the tag icon, so
        // both end in onAddTagButtonClick.
        switch (v.getId()) {
            case R.id.fl_expense_category:
                sp_expense_edit_activity.performClick();
                break;
            case R.id.tv_expense_edit_location:
            case R.id.fl_expense_edit_location:
                turnToLocation();
                break;
            case R.id.fl_expense_edit_notes:
                MyUtils.showInput(et_expense_edit_notes, activity);
                break;
            case R.id.fl_expense_edit_odometer:
                et_expense_edit_odometer.requestFocus();
                et_expense_edit_odometer.setSelection(et_expense_edit_odometer.getText().length());
                MyUtils.showInput(et_expense_edit_odometer, activity);
                break;
            case R.id.fl_expense_edit_tag:
                iv_expense_edit_tags.performClick();
                break;
            case R.id.fl_expense_edit_type:
                onTransactionType();
                break;
            case R.id.fl_expense_subtype:
                actv_expense_subtype.showDropDown();
                break;
            case R.id.fl_expense_tax:
                MyUtils.showInput(et_eth_expense_tax, activity);
                break;
            case R.id.fl_expense_vehicle:
                sp_expense_edit_vehicle.performClick();
                break;
            case R.id.img_expense_edit_merchant:
                SelectMerchantActivity.gotoSetTagActivity(ExpenseEditFragment.class, activity, this, new Intent());
                break;
            case R.id.iv_expense_edit_tags:
                onAddTagButtonClick();
                break;
            case R.id.ll_expense_attach_receipt:
                onAttachReceiptButtonClick();
                break;
            case R.id.tv_expense_tax_group:
                SelectTaxGroupActivity.gotoSelectTaxGroup(activity, this, (TaxGroup) tv_expense_tax_group.getTag());
                break;
            default:
                break;
        }
    }
}
