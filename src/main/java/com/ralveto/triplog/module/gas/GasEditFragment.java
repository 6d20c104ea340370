/*
 * Builds and edits one fuel-purchase record, backed by an Expense plus its receipts, location,
 * tags and notes, and saves it when the action-bar button is pressed. init() runs the setup in a
 * fixed order: findView, then getIntentData, which loads the edited Gas (null for a new entry) and
 * the OCR data, then prepareView, which attaches listeners, then populateView, which fills fields.
 * The price, total, volume, odometer, fill-up and reset inputs all feed updateVolumeAndMpg. It
 * rewrites whichever of total and volume is not focused and recomputes MPG. The unit-price field's
 * tag (true or false) is shared state that decides how the price text is read and written. It must
 * be set before any price is read.
 */
package com.ralveto.triplog.module.gas;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.FileUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.ExpenseReceipt;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.domain.Gas;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.base.BaseMainFragment2;
import com.ralveto.triplog.module.base.BasePageOption;
import com.ralveto.triplog.module.location.LocationActivity;
import com.ralveto.triplog.module.location.LocationService;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.ocr.OCRParsMode;
import com.ralveto.triplog.module.ocr.OCRType;
import com.ralveto.triplog.module.ocr.OcrEngineBase;
import com.ralveto.triplog.module.ocr.OcrFragment;
import com.ralveto.triplog.module.ocr.OcrResultData;
import com.ralveto.triplog.module.receipt.ReceiptUtils;
import com.ralveto.triplog.module.setting.DateDefault;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.SpinnerView;
import com.ralveto.triplog.views.SwitchButton;
import com.ralveto.triplog.views.dialog.NormalDialog;
import com.ralveto.type.UnitSystem;
import com.ralveto.util.CollectionUtils;
import com.ralveto.util.DateUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * UI to create/edit a gas entry.
 */
public class GasEditFragment extends BaseMainFragment2 implements LocationService.BetterLocationListener,
        View.OnClickListener {
    /**
     * Request code for LocationActivity. onActivityResult switches on the result code, not on this
     * value.
     */
    private final static int SELECT_LOCATION = 1001;
    private LocationService locationService;        //位置相关的
    /**
     * Read from the activity intent in getIntentData. When true, prepareView scrolls the form to
     * the bottom once it is laid out.
     */
    private boolean isReceipt;// 是否是加油小票
    /**
     * OCR receipt data from the fragment arguments. onStart applies it, and nothing in this class
     * clears it.
     */
    private OcrResultData mOcrResultData;// 识别结果
    /**
     * Time-of-day string kept apart from the date label. getDate joins the two, so picking a new
     * date keeps this time.
     */
    private String mGasTime;// 时间
    private View view;

    private TextView rtv_gas_date;          //加油日期
    private SwitchButton switch_filled_up;  //是否 满油
    private SwitchButton switch_edit_def;   //是否 使用尿素
    private SwitchButton switch_edit_reset_mpg;//是否 重置mpg
    private View img_gas_ocr;

    private TextView tv_tags_name;      //tag
    private TextView tv_gas_notes_title;//note
    private EditText et_gas_total_cost; //加油总金额
    private TextView tv_gas_currency1;  //货币单位
    private TextView tv_gas_edit_taxes_label;//税费单位
    private EditText et_gas_unit_price; //油价
    private EditText et_gas_edit_volume;//加油的升数

    private SpinnerView<Vehicle> sv_gas_edit_vehicle;//选择交通工具
    private EditText et_gas_edit_odometer;
    private EditText et_gas_tags;
    private EditText et_gas_notes;
    private TextView tv_gas_unit_price_ending;
    private EditText et_gas_edit_taxes;
    private TextView tv_receipt_pdf;

    /**
     * The record being edited. Null means a new entry, and that choice drives the title, the
     * defaults, save() and the back-press behaviour.
     */
    private Gas gas;
    private View ll_gas_attach_receipt;
    private View ll_gas_edit_notes;
    private View fl_gas_edit_location;
    private View fl_gas_vehicle;
    private View fl_gas_odometer;
    private View fl_gas_taxes;
    private View fl_gas_edit_tag;
    /**
     * Makes the vehicle spinner's first onItemClick callback a no-op. It is cleared on that first
     * call and never set again here.
     */
    private boolean isFirstSelectVehicle = true;
    /**
     * Litres or gallons the user typed, or the stored volume of the edited gas. Zero means no
     * explicit volume, so updateVolumeAndMpg derives one from price and total instead.
     */
    public float volumeToSave;
    /**
     * Alphabetical stored locations, with a "Not Set" placeholder at index 0 that save() maps back
     * to no location.
     */
    private List<Location> allLocations;// 本地数据库保存的locations
    /**
     * Derived from gasList in getIntentData and passed to Gas.getMpg for every MPG recalculation.
     */
    private List<Gas> mpgGasList;// MPG Gas list
    private List<Gas> gasList;// 数据库保存的所有gas list

    public GasEditFragment() {
        super(R.layout.fragment_gas_edit);
    }

    @Override
    public BasePageOption getPageOption() {
        return new BasePageOption("", 1, 12, MainActivity.Page.GasEdit);
    }

    /**
     * Enables the options menu and creates the location service.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        //首先要初始化 位置
        refreshLocations();
        // refreshLocations must run first so the service gets the filled list. Inside
        // refreshLocations the service is still null at this point, so only this constructor
        // argument delivers the list.
        locationService = new LocationService(activity, this, allLocations);
    }

    /**
     * Order matters: findView fills the view fields and getIntentData sets gas before the title is
     * chosen. prepareView sets the unit-price tag that populateView reads. Listeners from
     * setListener are attached only after the initial values are in place.
     */
    @Override
    public void init(View root, Bundle savedInstanceState) {
        view = root;

        findView(view);
        getIntentData();

        // A null gas means adding a new entry, so the "add" title is shown; otherwise the "edit"
        // title is used.
        int title_name = gas == null ? R.string.gas_edit_title_add :
                R.string.gas_edit_title_edit;
        setActionbarBack(getStr(title_name), 1);
        prepareView();
        populateView();
        setListener();
        initUi();
    }

    /**
     * Routes the row containers to onClick and formats the numeric fields when they lose focus.
     */
    private void setListener() {
        ll_gas_attach_receipt.setOnClickListener(this);
        fl_gas_vehicle.setOnClickListener(this);
        fl_gas_odometer.setOnClickListener(this);
        fl_gas_taxes.setOnClickListener(this);
        fl_gas_edit_tag.setOnClickListener(this);
        ll_gas_edit_notes.setOnClickListener(this);
        fl_gas_edit_location.setOnClickListener(this);


        // 总金额输入完毕后，进行格式化
        et_gas_total_cost.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On blur, the total is re-parsed (comma accepted as decimal point) and rewritten
                // through NumberUtils.toString with 2 digits.
                if (!hasFocus) {
                    float totalCost = parseFloatStr(et_gas_total_cost.getText().toString());
                    et_gas_total_cost.setText(NumberUtils.toString(totalCost, 2));
                }
            }
        });

        // 油价输入完毕后，进行格式化
        et_gas_unit_price.setOnFocusChangeListener((v, hasFocus) -> {
            // Runs only on blur. The view's tag picks 3 digits when true and 2 when false. A
            // missing tag would throw on toString, so prepareView sets it first.
            if (hasFocus) return;

            float unitPrice = parseFloatStr(et_gas_unit_price.getText().toString());

            //字符串转float  然后保留2或3位小数
            String unitPriceStr = NumberUtils.toString(unitPrice, Boolean.parseBoolean(v.getTag().toString())
                    ? 3 : 2);
            // The setText also fires the unit-price TextWatcher, which re-measures and recolours
            // too, and calls updateVolumeAndMpg.
            et_gas_unit_price.setText(unitPriceStr);

            //重新定义et_gas_unit_price的宽度
            measureTextLayout(et_gas_unit_price, et_gas_unit_price.getTextSize(), unitPriceStr);

            // A zero price gets one flavor colour and any other price a different one, for both
            // the currency symbol and the price ending.
            int color = FlavorUtils.getColor(activity, unitPrice == 0 ? 104 : 102);
            tv_gas_currency1.setTextColor(color);
            tv_gas_unit_price_ending.setTextColor(color);
        });

        // 加油量输入完毕后，进行格式化
        et_gas_edit_volume.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // 同 et_gas_unit_price
                    float volume = parseFloatStr(et_gas_edit_volume.getText().toString());
                    // A zero or unparsable volume clears the field instead of showing zero.
                    String volumeStr = volume == 0 ? "" : NumberUtils.toString(volume, 3);
                    et_gas_edit_volume.setText(volumeStr);
                }
            }
        });
    }

    /**
     * Empty text yields 0. Commas become dots, so "3,45" parses as 3.45, and unparsable text falls
     * back to 0.
     */
    private float parseFloatStr(@NonNull String floatStr) {
        if (TextUtils.isEmpty(floatStr)) return 0;
        return NumberUtils.toFloat(floatStr.replace(",", "."), 0);
    }


    /**
     * Init UI.
     */
    private void initUi() {
        // Keeps the focused input above the soft keyboard by scrolling the form.
        controlKeyboardLayout(view);
    }

    /**
     * Arguments are cleared after reading, so a later init on the same fragment finds none and
     * leaves the fields as they are. The cast to ArrayList assumes "gaslist" was stored as one.
     */
    private void getIntentData() {
        Intent intent = activity.getIntent();
        Bundle arguments = getArguments();
        if (arguments != null) {
            gas = (Gas) arguments.get("gas");
            gasList = (ArrayList<Gas>) arguments.get("gaslist");
            mpgGasList = Gas.getMpgGasList(activity, gasList);
            mOcrResultData = (OcrResultData) arguments.getSerializable("OcrResultData");
            // getArguments() is called again here, and it returns the same bundle already checked
            // non-null above.
            getArguments().clear();
        }
        // A missing intent or extra gives false. The extra is removed after reading, so later
        // reads of the same activity intent see false.
        isReceipt = intent != null
                && intent.getBooleanExtra("isReceipt", false);
        if (intent != null && isReceipt) {//isReceipt是加油票据
            intent.removeExtra("isReceipt");
        }
    }

    /**
     * Caches the fixed views. Other views are looked up on demand by the getter methods below.
     */
    private void findView(View view) {
        tv_receipt_pdf = view.findViewById(R.id.tv_receipt_pdf);
        rtv_gas_date = view.findViewById(R.id.rtv_gas_date);
        switch_filled_up = view.findViewById(R.id.switch_filled_up);
        switch_edit_def = view.findViewById(R.id.switch_edit_def);
        switch_edit_reset_mpg = view.findViewById(R.id.switch_edit_reset_mpg);
        img_gas_ocr = view.findViewById(R.id.img_gas_ocr);
        tv_tags_name = view.findViewById(R.id.tv_tags_name);
        tv_gas_notes_title = view.findViewById(R.id.tv_gas_notes_title);
        et_gas_total_cost = view.findViewById(R.id.et_gas_total_cost);
        tv_gas_currency1 = view.findViewById(R.id.tv_gas_currency1);
        tv_gas_edit_taxes_label = view.findViewById(R.id.tv_gas_edit_taxes_label);
        et_gas_unit_price = view.findViewById(R.id.et_gas_unit_price);
        et_gas_edit_volume = view.findViewById(R.id.et_gas_edit_volume);
        sv_gas_edit_vehicle = view.findViewById(R.id.sv_gas_edit_vehicle);
        et_gas_edit_odometer = view.findViewById(R.id.et_gas_edit_odometer);
        tv_gas_unit_price_ending = view.findViewById(R.id.tv_gas_unit_price_ending);
        et_gas_edit_taxes = view.findViewById(R.id.et_gas_edit_taxes);
        ll_gas_attach_receipt = view.findViewById(R.id.ll_gas_attach_receipt);
        fl_gas_vehicle = view.findViewById(R.id.fl_gas_vehicle);
        fl_gas_odometer = view.findViewById(R.id.fl_gas_odometer);
        fl_gas_taxes = view.findViewById(R.id.fl_gas_taxes);
        fl_gas_edit_tag = view.findViewById(R.id.fl_gas_edit_tag);
        et_gas_tags = view.findViewById(R.id.et_gas_tags);
        ll_gas_edit_notes = view.findViewById(R.id.ll_gas_edit_notes);
        et_gas_notes = view.findViewById(R.id.et_gas_notes);
        fl_gas_edit_location = view.findViewById(R.id.fl_gas_edit_location);
    }

    /**
     * Registers the receipt table for context menus once the activity exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerForContextMenu(getGasTable());
    }

    /*
     * 停止监听。
     */
    @Override
    public void onPause() {
        // Stops location updates whenever the page leaves the foreground. They restart only when
        // the find-location button is pressed again.
        if (locationService != null) locationService.stopListening();
        super.onPause();
    }


    /**
     * Reapplies the OCR receipt on every start while mOcrResultData is set, overwriting date,
     * price and total each time.
     */
    @Override
    public void onStart() {
        super.onStart();
        // 处理 OCR 数据
        if (mOcrResultData != null) setOCRResultReceipt(mOcrResultData);
    }


    /**
     * Refreshes the PDF and download indicators, then shows a new receipt slot with no file path,
     * before the base class resumes.
     */
    @Override
    public void onResume() {
        showDefaultReceipts();
        loadNewReceipt(null);
        super.onResume();
    }

    /**
     * Scans the edited gas's receipts. Any URL containing ".pdf" turns on the PDF label. The first
     * non-PDF receipt whose local file is missing turns on the download button and stops the scan.
     * A new entry shows neither.
     */
    private void showDefaultReceipts() {
        // 检测是否含有pdf文件以及是否有需要下载的网络文件。
        boolean pdf = false;
        boolean needDownload = false;
        if (gas != null) {
            List<ExpenseReceipt> eReceipt = gas.getReceipts();
            if (eReceipt != null && !eReceipt.isEmpty()) {
                for (ExpenseReceipt receipt : eReceipt) {
                    if (receipt == null) continue;
                    // PDF receipts are never checked for a local file.
                    if (receipt.url != null && receipt.url.contains(".pdf")) {
                        pdf = true;
                        continue;
                    }
                    if (!receipt.getFile().exists()) {
                        needDownload = true;
                        break;
                    }
                }
            }

        }
        // Visibility is recomputed from scratch, so a later call after downloads can hide the
        // download button again.
        tv_receipt_pdf.setVisibility(pdf ? View.VISIBLE : View.GONE);
        getLoadReceipt().setVisibility(needDownload ? View.VISIBLE : View.GONE);
    }

    /**
     * The second button label is null instead of "Delete" when the gas reports isLockedDelete. The
     * view action opens the receipt file at this index as an image and grants read permission to
     * the receiving app.
     */
    @Override
    public void showReceiptMenuDialog(final long receiptIndex) {
        TripLogViewUtils.twoButtonDialog(activity,
                FlavorUtils.getString(R.string.gas_fragment_fuel_receipt), "",
                FlavorUtils.getString(R.string.mnu_view_enlarge),
                gas != null && gas.isLockedDelete() ? null : FlavorUtils.getString(R.string.Delete),
                (dialog, which) -> {
                    // Looks up the file again when the button is clicked, so it reflects the
                    // current gas. Nothing opens if the file does not exist.
                    Gas thisGas = gas;
                    Expense expense = thisGas == null ? null : thisGas.getExpense();
                    File file = ExpenseReceipt.getReceiptFile(activity, expense, receiptIndex);
                    if (FileUtils.exists(file)) {
                        startActivity(new Intent(Intent.ACTION_VIEW)
                                .setDataAndType(ViewUtils.uriFromFile(activity, file), "image/*")
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                    }
                },
                (dialog, which) -> TripLogViewUtils.confirmDelete(activity,
                        FlavorUtils.getString(R.string.ReceiptPhoto),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteReceipt(receiptIndex);
                            }
                        }));
    }

    /**
     * 监听键盘高度变化
     */
    private void controlKeyboardLayout(View root) {
        // The listener fires on every global layout pass of the scroll view, so its work must stay
        // cheap. It returns early once the fragment has no activity.
        ScrollView scroll = root.findViewById(R.id.sv_gas_scroll_view);
        scroll.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // A detached fragment has no activity, so the callback does nothing.
                        if (activity == null) {
                            return;
                        }
                        Rect r = new Rect();
                        scroll.getWindowVisibleDisplayFrame(r);

                        // 通过对比可见区域高度和整体高度来判断键盘是否弹出
                        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
                        // Screen height minus the bottom of the visible frame. More than 100 px is
                        // treated as the keyboard being open.
                        int heightDifference = screenHeight - r.bottom;

                        // 如果高度差大于一定阈值，则认为键盘已弹出
                        if (heightDifference > 100) {
                            // lever is how far the focused field's bottom lies below the visible
                            // bottom. Example: a field at y=1500, 100 px tall, with r.bottom=1200
                            // gives 400, and the view scrolls down 400.
                            int lever = 0;
                            int[] location = new int[2];

                            // Tags and notes share one branch and both measure the notes box. When
                            // no listed field has focus, lever stays 0 and nothing scrolls.
                            if (et_gas_notes.isFocused() || et_gas_tags.isFocused()) {
                                // 获取备注框的位置
                                et_gas_notes.getLocationInWindow(location);
                                lever = (location[1] + et_gas_notes.getHeight()) - r.bottom;
                            } else if (et_gas_total_cost.isFocused()) {
                                et_gas_total_cost.getLocationInWindow(location);
                                lever = (location[1] + et_gas_total_cost.getHeight()) - r.bottom;
                            } else if (et_gas_unit_price.isFocused()) {
                                et_gas_unit_price.getLocationInWindow(location);
                                lever = (location[1] + et_gas_unit_price.getHeight()) - r.bottom;
                            } else if (et_gas_edit_volume.isFocused()) {
                                et_gas_edit_volume.getLocationInWindow(location);
                                lever = (location[1] + et_gas_edit_volume.getHeight()) - r.bottom;
                            } else if (et_gas_edit_odometer.isFocused()) {
                                et_gas_edit_odometer.getLocationInWindow(location);
                                lever = (location[1] + et_gas_edit_odometer.getHeight()) - r.bottom;
                            } else if (et_gas_edit_taxes.isFocused()) {
                                et_gas_edit_taxes.getLocationInWindow(location);
                                lever = (location[1] + et_gas_edit_taxes.getHeight()) - r.bottom;
                            }
                            scroll.scrollBy(0, lever);
                        } else {
                            // 键盘被收起，恢复布局位置
                            scroll.scrollBy(0, 0);
                            // With the keyboard closed, the padding is reset to zero and the
                            // scroll position is left unchanged.
                            scroll.setPadding(0, 0, 0, 0);
                        }
                    }
                });
    }

    /**
     * Populate values.
     */
    private void prepareView() {
        //text value
        tv_tags_name.setText(Preferences.getTagsLabel(activity));
        // Sets labels, currency and unit texts, the save action, the vehicle list and every
        // listener. No stored values are loaded here; populateView does that afterwards.
        tv_gas_notes_title.setText(Preferences.getNotesLabel(activity));

        // Each tap builds a new date dialog bound to the date label.
        rtv_gas_date.setOnClickListener(v -> createDateDialog(rtv_gas_date).show());
        // The save button lives in the activity's action bar. It navigates back only when save()
        // returns a Gas, meaning validation passed.
        View save = activity.findViewById(R.id.tv_action);
        if (save != null) save.setOnClickListener(v -> {
            if (save() != null) onBackPressed();
        });

        //extract data info
        List<Vehicle> vehicles = Vehicle.query(activity, Vehicle.class);
        // The vehicle spinner lists every stored vehicle.
        sv_gas_edit_vehicle.setListData(vehicles);

        //value shows
        // 默认使用系统货币单位
        String currencySymbol = CommonPreferences.getCurrencySymbol();
        // The system currency symbol goes on the total, DEF and tax labels.
        tv_gas_currency1.setText(currencySymbol);//curency1==get_gas_currency 总花费 货币
        getGasCurrency3().setText(currencySymbol);//gas_currency 尿素 货币
        tv_gas_edit_taxes_label.setText(currencySymbol);

        UnitSystem unitSystem = CommonPreferences.getUnitSystem();
        // Shows the price ending as thousandths. An ending of 0.009 shows as 9.
        tv_gas_unit_price_ending.setText(String.valueOf((int) (Preferences.getGasPriceEnding() * 1000)));
        // Gives the unit price a default tag of false, meaning the ending is added separately.
        // getUnitPrice and setUnitPrice call toString on this tag and need it set.
        et_gas_unit_price.setTag(false);
        // Chooses the Gallons label when the unit system's volume is "gal" and Litres otherwise.
        getGasVolumeLabel().setText(getStr("gal".equals(unitSystem.getVolume()) ?
                R.string.Gallons : R.string.Litres));
        getGasMpgLabel().setText(unitSystem.getMpg());

        // 监听油价，更新油量和MPG，并设置油价货币的颜色
        et_gas_unit_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the other watchers, this one recalculates on any change, including
                // setUnitPrice calls. That is safe because updateVolumeAndMpg never writes the
                // price field.
                updateVolumeAndMpg();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is treated as "0.00" for measuring and colouring. Only that exact
                // string gets the zero colour, so "0" or "0.000" get the non-zero colour.
                String unitPriceStr = TextUtils.isEmpty(s.toString()) ? "0.00" : s.toString();

                //计算宽度
                measureTextLayout(et_gas_unit_price, et_gas_unit_price.getTextSize(), unitPriceStr);
                int color = FlavorUtils.getColor(activity,
                        unitPriceStr.equals("0.00") ? 104 : 102);
                tv_gas_currency1.setTextColor(color);
                tv_gas_unit_price_ending.setTextColor(color);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        //总花费变化时更新油量和MPG
        et_gas_total_cost.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The focus guard stops a loop: updateVolumeAndMpg rewrites the total only while
                // it is not focused, and that rewrite does not recalculate again.
                if (et_gas_total_cost.isFocused()) updateVolumeAndMpg();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_gas_edit_odometer.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only typed odometer changes recalculate MPG. Programmatic setText on an
                // unfocused field does not.
                if (et_gas_edit_odometer.isFocused()) {
                    updateVolumeAndMpg();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Changing the full-tank switch can change whether MPG is computable, so MPG is
        // recomputed.
        switch_filled_up.setOnCheckedChangeListener((buttonView, isChecked) ->
                updateVolumeAndMpg());

        //交通工具的onItemClick 事件
        sv_gas_edit_vehicle.onItemSelected(new SpinnerView.OnItemClickListener<Vehicle>() {
            @Override
            public void onItemClick(Integer position, List<Vehicle> datas) {
                // Skips the first callback, so the initial selection keeps the values populateView
                // loaded.
                if (isFirstSelectVehicle) {
                    isFirstSelectVehicle = false;
                    return;
                }
                Vehicle vehicle = datas.get(position);
                if (vehicle == null) {
                    return;
                }
                // Only trucks show the DEF row. Switching to a non-truck also unchecks DEF, and
                // that fires the DEF listener, which reloads the unit price.
                getGasDefRow().setVisibility(vehicle.truck ? View.VISIBLE : View.GONE);
                if (!vehicle.truck) {
                    switch_edit_def.setChecked(false);//不是卡车，Def肯定就不能选上
                }
                setVolumePriceView(vehicle.truck);//设置油价显示

                // 如果是新增中，那么需要修改里程。修改内容为当前车辆的上次加油里程和最后一次行程的终点中的最大值。
                if (gas == null) {
                    // Applies only to a new entry. The odometer defaults to the larger of the
                    // vehicle's last gas reading and its last trip's end reading. Example: gas
                    // 12000 and trip end 12150 give 12150.
                    Gas last = Gas.lastGas(activity, vehicle);
                    int odometer = last == null ? 0 : last.odometer;
                    Trip trip = Trip.lastTrip(activity, vehicle);
                    if (trip != null && trip.endOdometer > odometer) {
                        odometer = trip.endOdometer;
                    }
                    //若上次行程起止里程相同，加上GPS记录的行驶距离
                    odometer = adjustOdometer(trip, odometer);

                    // The same odometer rule as in populateView, applied again for the newly
                    // chosen vehicle.
                    et_gas_edit_odometer.setText(formatNumber(odometer, 6));
                }

            }
        });
        getGasLocation().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnToLocation();
            }
        });
        // Toggling DEF replaces the unit price with that of the last gas whose DEF flag matches
        // the new state, or 0 when there is none.
        switch_edit_def.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // def: 不是总是选择未勾选的, 而是选择与当前勾选一致的上次记录。
            Gas last = Gas.lastGas(activity, isChecked);
            float unitPrice = last == null ? 0 : last.unitPrice;
            setUnitPrice(unitPrice);
        });
        et_gas_edit_volume.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only typed input counts, and only positive volumes are kept. Clearing the field
                // or typing 0 leaves volumeToSave at its previous value.
                if (et_gas_edit_volume.isFocused()) {
                    float volume = parseFloatStr(s.toString());
                    if (volume <= 0) return;
                    volumeToSave = volume;
                    updateVolumeAndMpg();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Starts GPS lookup. The result arrives through onBetterLocationFound.
        getFindLocationButton().setOnClickListener(v -> onFindLocationButtonClick());

        getAddTagButton().setOnClickListener(v -> onAddTagButtonClick());

        // 打开重置开关时给出提示并更新MPG
        switch_edit_reset_mpg.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Turning reset on shows an alert and recalculates MPG. Turning it off does not
            // recalculate.
            if (!isChecked) return;
            TripLogViewUtils.alert(activity, null, getStr(R.string.gas_fragment_reset_fuel), null);
            updateVolumeAndMpg();
        });

        // 加油小票时滚动到底部
        if (isReceipt) {
            // post() delays the scroll until after layout, when the content height is known.
            ScrollView sv = view.findViewById(R.id.sv_gas_scroll_view);
            sv.post(new Runnable() {
                @Override
                public void run() {
                    sv.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
        // 下载本地缺失的票据后刷新显示
        getLoadReceipt().setOnClickListener(v -> {
            // Filters all stored receipts with a predicate that returns 1 for PDF URLs, receipts
            // whose file exists, or receipts with no URL, and 0 otherwise, then downloads the
            // result.
            List<ExpenseReceipt> list = CollectionUtils.collect(ExpenseReceipt
                            .query(activity, ExpenseReceipt.class),
                    obj -> (obj.url != null && obj.url.contains(".pdf")
                            || FileUtils.exists(obj.getFile())
                            || obj.url == null) ? 1 : 0);
            // After the download, the receipt table is rebuilt from this gas's receipts filtered
            // with the PDF-URL predicate, and the indicators are refreshed.
            ExpenseReceipt.downloadAll(activity, list, () -> {
                List<ExpenseReceipt> eReceipt =
                        CollectionUtils.collect(gas.getReceipts(),
                                obj -> obj.url != null && obj.url.contains(".pdf") ? 1 : 0);
                ReceiptUtils.populateReceipts(activity, getGasTable(), eReceipt, this);
                showDefaultReceipts();
            });
        });

        // 仅在支持的国家显示 OCR 按钮
        if (!OcrEngineBase.Companion.isSupportCountry(activity)) {
            // The OCR button is hidden when the country is unsupported. When shown, a tap also
            // checks account support and does nothing if that fails.
            img_gas_ocr.setVisibility(View.GONE);
        } else {
            img_gas_ocr.setVisibility(View.VISIBLE);
            img_gas_ocr.setOnClickListener(view -> {
                // The OCR dialog reads the odometer. Its result goes through setOCRResultOdometer.
                if (!OcrEngineBase.Companion.isSupportAccount(activity)) {//是否有打开ocr的权限
                    return;
                }
                OcrFragment.Companion.showSelectOcrModeDialog(activity, this,
                        OCRType.OCR_ODOMETER,
                        OCRParsMode.OCR_MODE_RAW_MODE,
                        data -> setOCRResultOdometer(data));
            });
        }
    }

    /**
     * Gathers the initial values either from the edited gas or from defaults, then writes them all
     * to the views and finishes with one MPG calculation.
     */
    private void populateView() {
        boolean def = false;
        float unitPrice = 0, totalCost = 0, tax = 0;
        boolean filledUp = false, reset = false;
        int odometer = 0;
        Location location = null;
        String tags = null, notes = null;
        Date date;
        List<ExpenseReceipt> receiptList = null;
        Vehicle selectVehicle = null;

        // An existing entry copies every stored field. volumeToSave takes the saved volume so MPG
        // uses it rather than a derived one.
        if (gas != null) {
            date = gas.date;
            selectVehicle = gas.vehicle;
            def = gas.def;
            unitPrice = gas.unitPrice;
            totalCost = gas.totalCost;
            volumeToSave = gas.volume;//volume 加油升数
            tax = gas.tax;
            filledUp = gas.filledUp;
            reset = gas.reset;
            odometer = gas.odometer;
            Expense expense = gas.getExpense();
            location = expense == null ? null : expense.location;
            tags = gas.tags;
            notes = gas.notes;
            receiptList = gas.getReceipts();
        } else {
            // For a new entry, the date is the last gas's date only under the LastEntry
            // preference, otherwise now. The Yesterday preference then subtracts one day.
            Gas last = Gas.last(activity, Gas.class);
            // 根据偏好设置决定默认日期
            date = (last != null && DateDefault.LastEntry ==
                    Preferences.getDateDefault(activity))
                    ? last.date : new Date();

            // 若选择了"昨天"为默认日期, 减一天
            date = Preferences.getDateDefault(activity) == DateDefault.Yesterday ?
                    DateUtils.add(date, Calendar.DATE, -1) : date;

            long vehicleId = Preferences.getDefaultVehicleId(activity);
            Vehicle vehicle = Vehicle.load(activity, Vehicle.class, vehicleId);
            // The preferred default vehicle wins, then the last gas's vehicle, otherwise none.
            selectVehicle = vehicle == null ? (last == null ? null : last.vehicle) : vehicle;

            // The default price comes from the last gas with DEF off, matching the unchecked DEF
            // switch below.
            Gas lastGas = Gas.lastGas(activity, false);
            unitPrice = lastGas == null ? 0 : lastGas.unitPrice;
            volumeToSave = 0;
            // New entries start as a full tank with no typed volume.
            filledUp = true;
            Gas lastVehicleGas = Gas.lastGas(activity, selectVehicle);
            // Odometer is the larger of the vehicle's last gas and last trip end, then adjusted
            // for GPS distance.
            odometer = lastVehicleGas == null ? 0 : lastVehicleGas.odometer;
            Trip lastTrip = Trip.lastTrip(activity, selectVehicle);
            if (lastTrip != null && lastTrip.endOdometer > odometer) {
                odometer = lastTrip.endOdometer;
            }
            odometer = adjustOdometer(lastTrip, odometer);
        }

        // Both strings come from the same Date, so getDate can rebuild it.
        mGasTime = Constants.SHORT_TIME_FORMAT.format(date);
        rtv_gas_date.setText(Constants.MEDIUM_DATE_FORMAT.format(date));
        if (selectVehicle != null)
            sv_gas_edit_vehicle.setSelection(selectVehicle);

        // Must run before setUnitPrice, because it sets the tag that decides whether the price is
        // written with or without its ending.
        setVolumePriceView(selectVehicle != null && selectVehicle.truck);

        switch_edit_def.setChecked(def);
        // Checking DEF fires its listener, which loads the last matching price. setUnitPrice right
        // after then overwrites it with the chosen price.
        setUnitPrice(unitPrice);
        setTotalCost(totalCost);

        setTax(tax);
        switch_filled_up.setChecked(filledUp);
        switch_edit_reset_mpg.setChecked(reset);
        et_gas_edit_odometer.setText(formatNumber(odometer, 6));
        if (location != null) {
            getGasLocation().setText(location.toString());
            getGasLocation().setTag(location);
        }
        et_gas_tags.setText(tags);
        getGasNotes().setText(notes);
        // Shows the explicit volume with 3 digits, or clears the field when there is none.
        et_gas_edit_volume.setText(volumeToSave == 0 ? null : NumberUtils.toString(volumeToSave, 3));
        // Recomputes the derived total or volume and MPG from the values just set.
        updateVolumeAndMpg();

        // Builds the receipt thumbnails table. Receipt callbacks come back to this fragment.
        ReceiptUtils.populateReceipts(activity, getGasTable(), receiptList, this);

        // Focus goes to the date label and the keyboard is hidden after 200 ms, so no input is
        // focused and the keyboard stays down.
        rtv_gas_date.requestFocus();
        new Handler(activity.getMainLooper())
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.hideKeyboard(activity);
                    }
                }, 200);
        // Turns PDF receipts into tappable links in the PDF label.
        initReceiptsPDF(receiptList);
    }

    /**
     * 初始化PDF链接
     */
    private void initReceiptsPDF(List<ExpenseReceipt> receiptList) {
        // Writes "PDF " once per PDF receipt and attaches one click span per entry. Non-PDF
        // receipts are skipped.
        if (receiptList == null || receiptList.isEmpty()) return;
        StringBuilder pdfURi = new StringBuilder();
        List<ClickableSpan> spanList = new ArrayList<>();
        for (ExpenseReceipt expenseReceipt : receiptList) {
            String url = expenseReceipt.url;
            if (url == null || !url.contains(".pdf")) continue;
            // Each entry is exactly 4 characters, which the span offsets below rely on.
            pdfURi.append("PDF").append(" ");
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // Each span opens the receipt URL, prefixed with a web document viewer
                    // address, through an ACTION_VIEW intent.
                    Uri content_url = Uri.parse("https://docs.google.com/viewer?url=" + url);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            };
            spanList.add(clickableSpan);
        }
        if (spanList.size() == 0) return;
        // Span i covers characters [4i, 4i+3), the word without its space. With two PDFs, "PDF PDF
        // " gets spans 0–3 and 4–7.
        int start = 0;
        int end = 3;
        SpannableString spannableString = new SpannableString(pdfURi.toString());
        for (int i = 0; i < spanList.size(); i++) {
            spannableString.setSpan(spanList.get(i), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            start += 4;
            end += 4;
        }
        // 设置TextView可点击
        tv_receipt_pdf.setMovementMethod(LinkMovementMethod.getInstance());
        tv_receipt_pdf.setHighlightColor(Color.parseColor("#4284f3"));
        tv_receipt_pdf.setText(spannableString);
    }

    /**
     * 点击保存
     */
    public Gas save() {
        // Returns null without saving when tag or note validation fails. Otherwise it writes every
        // form value into the Gas and its Expense, stores the location and receipts, and returns
        // the saved Gas.
        String tags = et_gas_tags.getText().toString();
        String notes = getGasNotes().getText().toString();
        if (!checkTagsNotes(tags, notes, null, true)) {
            return null;
        }

        // isNew is captured before gas is assigned, because the receipt step below needs to know
        // whether this was an insert.
        boolean isNew = (gas == null);
        Expense expense;
        if (isNew) {
            gas = new Gas(activity);
            expense = new Expense(activity);
        } else {
            expense = Expense.load(activity, Expense.class, gas.expenseId);
            // An edit whose expense row cannot be loaded gets a fresh Expense.
            if (expense == null) expense = new Expense(activity);
        }
        gas.reload();
        gas.date = getDate();
        gas.vehicle = sv_gas_edit_vehicle.getSelectedItem();
        gas.def = switch_edit_def.isChecked();
        gas.unitPrice = getUnitPrice();
        gas.totalCost = getTotalCost();
        // Stores the typed or loaded volume. A derived volume shown in the field is not saved
        // unless the user typed it.
        gas.volume = volumeToSave;
        gas.tax = getTax();
        gas.filledUp = switch_filled_up.isChecked();
        gas.reset = switch_edit_reset_mpg.isChecked();
        String odom = et_gas_edit_odometer.getText().toString();
        // An empty odometer saves as 0.
        gas.odometer = Integer.parseInt(TextUtils.isEmpty(odom) ? "0" : odom);
        gas.tags = et_gas_tags.getText().toString();
        gas.notes = getGasNotes().getText().toString();
        // Writes the gas fields into the expense and saves both before the location is attached.
        gas.copyToExpenseAndSave(expense);

        expense.reload();
        // The location travels on the location label's tag, set by GPS, LocationActivity or
        // populateView.
        expense.location = (Location) getGasLocation().getTag();
        if (expense.location != null) {
            // The "Not Set" placeholder is cleared instead of saved. A location without a serverId
            // is reloaded before saving. The expense is saved again only when a tag was present.
            if (getStr(R.string.NotSet).equals(expense.location.name)) {
                expense.location = null;
            } else {
                if (expense.location.serverId == null) {
                    expense.location.reload();
                }
                expense.location.save();
            }
            expense.save();
        }

        // -----------Deal with receipts------------

        ReceiptUtils.saveAndUploadReceipts(activity, getGasTable(), expense, isNew);
        // Shows a confirmation of the saved date, as an alert when the year differs from now.
        checkYear();
        return gas;
    }

    //检查年度
    private void checkYear() {
        // Both branches show the same date message. Only a date outside the current calendar year
        // uses the titled alert instead of a long toast.
        Date date = getDate();
        Calendar selectCalender = Calendar.getInstance();
        selectCalender.setTime(date);
        String message = getStr(R.string.gas_edit_check_year_msg,
                Constants.MEDIUM_DATE_FORMAT.format(date));

        boolean isSameYearWithNow = selectCalender.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        if (!isSameYearWithNow) {
            TripLogViewUtils.alert(activity, getStr(R.string.gas_edit_check_year_title),
                    message, null);
        } else {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    private void refreshLocations() {
        // The placeholder is built locally with the "Not Set" label, so save() can recognise it by
        // name.
        allLocations = Location.getLocationsOrderByAlphabet(activity);
        Location nonLocation = new Location(activity);
        nonLocation.name = getStr(R.string.NotSet);
        allLocations.add(0, nonLocation);                 // add "Not Set" to the first index of list
        if (locationService != null) locationService.setLocation(allLocations);
    }

    private float getTotalCost() {
        // Reads the raw total text. Unparsable text gives 0.
        return NumberUtils.toFloat(et_gas_total_cost.getText(), 0);
    }

    private void setTotalCost(float totalCost) {
        // Zero shows as "0.00" rather than an empty field.
        et_gas_total_cost.setText(totalCost == 0 ? "0.00" : NumberUtils.toString(totalCost, 2));
    }

    private float getTax() {
        return NumberUtils.toFloat(et_gas_edit_taxes.getText(), 0);
    }

    private void setTax(float tax) {
        // Zero tax clears the field.
        et_gas_edit_taxes.setText(tax == 0 ? null : NumberUtils.toString(tax, 2));
    }

    @Override
    public void loadNewReceipt(String filePath) {
        // Shows the next empty receipt slot, with the given file path or none.
        ReceiptUtils.showReceipt(activity, getGasTable(), getNextImageFile(),filePath,  this);
    }

    //获取下一个路径
    public File getNextImageFile() {
        // For a new entry the expense is null, and ReceiptUtils picks the file from the table
        // alone.
        Expense expense = gas == null ? null : gas.getExpense();
        return ReceiptUtils.getNextImageFile(activity, getGasTable(), expense);
    }

    public void deleteReceipt(long receiptIndex) {
        // Deletes by index within this gas's expense receipts.
        Expense expense = gas == null ? null : gas.getExpense();
        ReceiptUtils.deleteReceipt(activity, getGasTable(), expense, receiptIndex);
    }

    /**
     * get gas currency3
     */
    private TextView getGasCurrency3() {
        // These getters search the root view on each call and are valid only after init has set
        // view.
        return view.findViewById(R.id.txt_gas_currency3);
    }

    /**
     * get gas Def
     */
    private LinearLayout getGasDefRow() {
        return view.findViewById(R.id.ll_gas_edit_def);
    }

    /**
     * get gas volume label
     */
    private TextView getGasVolumeLabel() {
        return view.findViewById(R.id.tv_gas_volume_label);
    }

    /**
     * get location
     */
    private TextView getGasLocation() {
        return view.findViewById(R.id.tv_gas_edit_location);
    }

    /**
     * get notes
     */
    private EditText getGasNotes() {
        return view.findViewById(R.id.et_gas_notes);
    }

    /**
     * get gas mpg label
     */
    private TextView getGasMpgLabel() {
        return view.findViewById(R.id.txt_gas_mpg_label);

    }

    /**
     * get gas mpg
     */
    private TextView getGasMpg() {
        return view.findViewById(R.id.txt_gas_mpg);
    }

    /**
     * get table
     */
    private TableLayout getGasTable() {
        return view.findViewById(R.id.tbl_gas_details);
    }

    /**
     * 获取定位按钮
     */
    private ImageView getFindLocationButton() {
        return view.findViewById(R.id.ib_gas_findlocation);
    }

    /**
     * 获取添加标签按钮
     */
    private ImageButton getAddTagButton() {
        return view.findViewById(R.id.ib_gas_addtag);
    }

    /**
     * 获取加载票据的按钮
     */
    private View getLoadReceipt() {
        return view.findViewById(R.id.rv_gas_edit_receipt);
    }


    /**
     * update mpg base on changed information.
     */
    public void updateVolumeAndMpg() {
        // Volume is volumeToSave, or, when that is 0, the value Gas.calculateVolume gives for the
        // current price and total. The unfocused one of total and volume is then rewritten from
        // it. Example: a volume of 10 at price 3.459 sets the total from 34.59.
        float unitPrice = getUnitPrice();
        float volume = volumeToSave;
        // 如果未输入过加油量(通常不输入), 那么在此计算。
        if (volume == 0) {
            volume = Gas.calculateVolume(unitPrice, getTotalCost());
        }

        // 因为这两个输入框相互关联，所以仅仅更新未获取焦点的。请参阅由此产生的 EditText change listener。
        if (!et_gas_total_cost.isFocused()) {
            // The focused field is never overwritten, so typing is not disturbed. The unfocused
            // total is recomputed as price × volume.
            setTotalCost(unitPrice * volume);
        }
        if (!et_gas_edit_volume.isFocused()) {
            // A zero volume clears the volume field.
            et_gas_edit_volume
                    .setText(volume == 0 ? null : NumberUtils.toString(volume, 3));
        }

        boolean filledUp = switch_filled_up.isChecked();//是否满箱
        boolean reset = switch_edit_reset_mpg.isChecked();//是否重置MPG
        String odom = et_gas_edit_odometer.getText().toString();
        int odometer = Integer.parseInt(TextUtils.isEmpty(odom) ? "0" : odom);
        // MPG uses the derived volume plus the current date, vehicle, fill-up, reset, odometer and
        // DEF state against mpgGasList.
        float mpg = Gas.getMpg(mpgGasList, getDate(), sv_gas_edit_vehicle.getSelectedItem(),
                volume, filledUp, reset, odometer, switch_edit_def.isChecked());

        // 如果 MPG 为 0, 则显示下次加满提示。
        getGasMpg().setText(mpg == 0 ? getStr(R.string.gas_fragment_next_fill_up)
                : NumberUtils.toString(mpg, CommonPreferences.getUnitSystem().getMpgPrecision()));
        // A zero MPG shows the next-fill-up hint in smaller text with no left padding. Other
        // values use the unit system's MPG precision.
        getGasMpg().setTextSize(mpg == 0 ? 12 : 16);
        getGasMpg().setPadding(mpg == 0 ? 0 : 20, 0, 0, 0);
    }

    private Date getDate() {
        // Joins the date label text with mGasTime, and uses the current time when parsing yields
        // null.
        Date date = ViewUtils.getDate(rtv_gas_date.getText(), mGasTime);
        return date == null ? new Date() : date;
    }

    /**
     * 根据是否为卡车或是否手动输入油价尾数，设置油价的显示方式
     *
     * @param truck 是否为卡车
     */
    private void setVolumePriceView(boolean truck) {
        // Trucks, or the manual-ending preference, show the price per volume unit and mark the
        // price text as the full price (tag true). Otherwise the fixed ending is shown and added
        // on read (tag false).
        if (truck || Preferences.isManualEnterGasPriceEnding()) {
            tv_gas_unit_price_ending.setText(" /" +
                    CommonPreferences.getUnitSystem().getVolume());
            et_gas_unit_price.setTag(true);
        } else {
            tv_gas_unit_price_ending.setText(String.
                    valueOf((int) (Preferences.getGasPriceEnding() * 1000)));
            et_gas_unit_price.setTag(false);
        }
    }

    /**
     * Return unit price: <br>
     * if you are a truck, then this price per unit volume(such as liter or gallon), <br>
     * if you drive a auto, this price has additional part - ending.
     *
     * @return unit price.
     */
    public float getUnitPrice() {
        // With tag false, the fixed ending is added to the typed price. Example: "3.45" with an
        // ending of 0.009 returns 3.459.
        float price = NumberUtils.toFloat(et_gas_unit_price.getText().toString(), 0);
        return Boolean.parseBoolean(et_gas_unit_price.getTag().toString())
                ? price : (price + Preferences.getGasPriceEnding());
    }

    /**
     * Set unit price.
     */
    public void setUnitPrice(float unitPrice) {
        // With tag true, the full price is written with 3 digits. Zero clears the field in both
        // modes.
        if (Boolean.parseBoolean(et_gas_unit_price.getTag().toString())) {
            et_gas_unit_price.setText(unitPrice == 0 ? null : NumberUtils.toString(unitPrice, 3));
        } else {
            // Truncates to cents so the ending is dropped from the text. 3.459 → 345 → 3.45, and
            // getUnitPrice adds the ending back to give 3.459.
            float formatValue = ((int) (unitPrice * 100)) / 100f;
            et_gas_unit_price.setText(formatValue == 0
                    ? null : NumberUtils.toString(formatValue, 2));
        }
    }

    @Override
    public void onBetterLocationFound(Location location) {
        // A null result is ignored. The location goes on the label's tag for save() to read.
        if (location == null) return;
        getGasLocation().setText(location.toString());
        getGasLocation().setTag(location);
    }

    /**
     * 调整里程: 若上次行程起止里程相同，则加上 GPS 已记录的行驶距离。
     *
     * @param lastTrip last trip of the vehicle.
     * @param odometer origin odometer.
     */
    private static int adjustOdometer(Trip lastTrip, int odometer) {
        // Only a last trip whose start and end readings are equal gets the GPS distance, converted
        // to the unit system's mileage and rounded. Example: 12000 with a converted 5.4 gives
        // 12005.
        if (lastTrip != null && lastTrip.startOdometer == lastTrip.endOdometer) {
            GPSTracking gpsTracking = new GPSTracking(lastTrip.getContext());
            odometer = (int) (odometer + Math.round(
                    CommonPreferences.getUnitSystem().getMileage(gpsTracking.getMetersDriven())));
        }
        return odometer;
    }

    /**
     * format int value.
     *
     * @param precision precision passed to NumberUtils; 0 means plain value.
     */
    private String formatNumber(int orig, int precision) {
        // Precision 0 gives the plain decimal string. Other values go through
        // NumberUtils.toString.
        return precision == 0 ? String.valueOf(orig) : NumberUtils.toString(orig, precision);
    }

    private void turnToLocation() {
        Intent intent = new Intent(activity, LocationActivity.class);
        // The chosen location comes back in onActivityResult.
        startActivityForResult(intent, SELECT_LOCATION);
    }

    // 按下 查找地址 按钮。结果通过 BetterLocationListener 回调
    private void onFindLocationButtonClick() {
        // Does nothing when the service was never created.
        if (locationService != null) locationService.startListening();
    }

    // 添加 Tag(标签)
    private void onAddTagButtonClick() {
        //Do nothing if the activity is finishing.
        if (ViewUtils.getRootActivity(activity).isFinishing()) {
            return;
        }
        // Offers stored gas tags. The chosen one is appended after the existing text,
        // comma-separated.
        List<String> tagsList = Gas.listTags(activity);
        NormalDialog.Companion.showSingleChoiceItems(activity,
                null,
                getStr(R.string.location_add_tag),
                tagsList,
                null,
                null,
                null,
                NormalDialog.Companion.getTxtCancel(activity),
                (dialog, which) -> {
                    // A negative index is ignored, and the dialog still receives true.
                    if (which < 0) return true;
                    String append = tagsList.get(which);
                    // Trailing and leading separators are stripped first. Existing "fuel, " plus a
                    // chosen "work" gives "fuel, work", and empty text gives just "work".
                    String previous = StringUtils.strip(et_gas_tags.getText().toString(), ", ");
                    et_gas_tags.setText(StringUtils.isEmpty(previous) ? append : previous + ", " + append);
                    return true;
                });

        // An audit entry is recorded each time the tag dialog opens.
        AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage, "gas edit select tags");
    }

    private void onAttachReceiptButtonClick() {
        // Attaches the receipt to the next free slot file.
        ReceiptUtils.onAttachReceiptButtonClick(activity, getNextImageFile());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // A null result intent is ignored entirely, including the base-class call.
        if (data == null) return;
        Bundle extras;
        Location location;
        // Only result code 2001 is handled. It carries the location id as a string extra.
        switch (resultCode) {
            case 2001:
                extras = data.getExtras();
                // The id is placed into a query clause string and one matching Location is loaded.
                String locationId = " Id = " + extras.getString("id");
                location = Location.querySingle(activity, Location.class, null, locationId);
                // An unmatched id clears the label and sets a null tag, so save() stores no
                // location.
                getGasLocation().setText(location == null ? "" : location.toString());
                getGasLocation().setTag(location);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * calculate odometer from the OCR result.
     */
    private void setOCRResultOdometer(OcrResultData data) {
        if (data == null) return;
        // Uses the option selected in the OCR result. Empty selections leave the odometer
        // untouched.
        String odometer = data.getOdometers().getSelectData();

        if (TextUtils.isEmpty(odometer)) return;
        // Parses the text as a float and rounds it. "45678.6" becomes 45679.
        et_gas_edit_odometer.setText(formatNumber(Math.round(Float.parseFloat(odometer)), 6));
    }

    /**
     * set receipt from the ocrResult.
     */
    private void setOCRResultReceipt(OcrResultData data) {
        if (data == null) return;
        //set date and time
        Date gasDate = data.getDateAndTimeDef(new Date());
        // Uses the OCR date and time, or now when none was read, and updates both the label and
        // mGasTime.
        mGasTime = Constants.SHORT_TIME_FORMAT.format(gasDate);
        rtv_gas_date.setText(Constants.MEDIUM_DATE_FORMAT.format(gasDate));
        //set price
        String unitPrice = data.getPrices().getSelectData();
        // Price and total are each applied only when OCR found one, and unparsable text becomes 0.
        if (!StringUtils.isEmpty(unitPrice)) setUnitPrice(NumberUtils.toFloat(unitPrice, 0));
        // set total price
        String totalPrice = data.getTotals().getSelectData();
        if (!StringUtils.isEmpty(totalPrice)) setTotalCost(NumberUtils.toFloat(totalPrice, 0));
        //receipt image
        String imgPath = data.getImgPath().getSelectData();
        // The scanned image is compressed into the next free receipt file.
        if (!StringUtils.isEmpty(imgPath))
            FileUtils.compressImgFile(new File(imgPath), getNextImageFile());

        // One recalculation after all OCR fields are set.
        updateVolumeAndMpg();
    }

    /**
     * Set the view width to the measured text width.
     */

    private void measureTextLayout(@NonNull View v, float textSize, @NonNull String text) {
        // Replaces the view's layout params with new LinearLayout params. The width is the pixel
        // width Paint measures for the text at the given size, and the height wraps content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        float boundsWidth = paint.measureText(text);
        // The width is truncated to whole pixels.
        layoutParams.width = (int) boundsWidth;
        v.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onBackPressed() {
        // A new entry asks for confirmation. The listener passed after null clears the receipt
        // cache and returns to the gas list.
        if (gas == null) {//新增记录
            TripLogViewUtils.twoButtonDialog(activity, getStr(R.string.edit_exit_title), getStr(R.string.edit_exit_body),
                    getStr(R.string.edit_exit_btn_yes), getStr(R.string.edit_exit_btn_no),
                    null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ReceiptUtils.clearReceiptCache(activity);
                            backTo(new GasFragment());
                        }
                    });
            // Consumes the back press while the dialog decides.
            return true;
        } else {
            // Edits leave at once after clearing cached receipt files.
            ReceiptUtils.clearReceiptCache(activity);
            return backTo(new GasFragment());
        }
    }

    @Override
    public void onClick(View v) {
        // Row containers forward taps to their inner control: the spinner, an input with the
        // keyboard shown, the receipt picker, or the location screen.
        switch (v.getId()) {
            case R.id.ll_gas_attach_receipt:
                onAttachReceiptButtonClick();
                break;
            case R.id.fl_gas_vehicle:
                sv_gas_edit_vehicle.performClick();
                break;
            case R.id.fl_gas_odometer:
                et_gas_edit_odometer.requestFocus();
                // Places the cursor after the existing odometer digits before showing the
                // keyboard.
                et_gas_edit_odometer.setSelection(et_gas_edit_odometer.getText().length());// 让光标移动至末尾
                MyUtils.showInput(et_gas_edit_odometer, activity);
                break;
            case R.id.fl_gas_edit_tag:
                MyUtils.showInput(et_gas_tags, activity);
                break;
            case R.id.fl_gas_taxes:
                MyUtils.showInput(et_gas_edit_taxes, activity);
                break;
            case R.id.ll_gas_edit_notes:
                MyUtils.showInput(et_gas_notes, activity);
                break;
            case R.id.fl_gas_edit_location:
                turnToLocation();
                break;
        }
    }
}
