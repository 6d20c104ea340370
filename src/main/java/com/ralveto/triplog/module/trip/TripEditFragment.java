/*
 * Shows a form for creating or editing a single trip and writes the result back to storage. It
 * covers date, times, vehicle, odometers, distance, locations, category, trucking amounts, tags,
 * notes, receipts and custom fields. init runs a fixed sequence: find views, wire listeners, then
 * load the trip from saved state or arguments, or build one from defaults taken from the last
 * trip, preferences and optional calendar data. It then fills the views and applies visibility and
 * lock rules. Text listeners keep the start odometer, end odometer and distance in step, with the
 * mileage lock toggle choosing which one moves. Location picks arrive through onActivityResult or
 * the activity's new intent, and save copies every view value back into the trip, validates it and
 * persists it with its receipts and custom fields.
 */
package com.ralveto.triplog.module.trip;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.Country;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.CrashLogger;
import com.ralveto.appshared.util.FileUtils;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.domain.TrackingMethod;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.appwidget.NumberPicker;
import com.ralveto.triplog.appwidget.WidgetProvider;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.Beacon;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.CustomFieldDef;
import com.ralveto.triplog.domain.ExpenseReceipt;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.TripCustomField;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.autostart.AutoStartSettings;
import com.ralveto.triplog.module.base.BaseMainFragment2;
import com.ralveto.triplog.module.base.BasePageOption;
import com.ralveto.triplog.module.calendar.CalendarData;
import com.ralveto.triplog.module.calendar.ExportFromCalendarToTripActivity;
import com.ralveto.triplog.module.customField.CustomFieldActivity;
import com.ralveto.triplog.module.customField.CustomFieldAdapter;
import com.ralveto.triplog.module.customField.CustomFieldOption;
import com.ralveto.triplog.module.gpstracking.GPSTrackingService;
import com.ralveto.triplog.module.location.LocationActivity;
import com.ralveto.triplog.module.location.LocationMapEditActivity;
import com.ralveto.triplog.module.location.LocationService;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.obd.OBDUtils;
import com.ralveto.triplog.module.ocr.OCRParsMode;
import com.ralveto.triplog.module.ocr.OCRType;
import com.ralveto.triplog.module.ocr.OcrEngineBase;
import com.ralveto.triplog.module.ocr.OcrFragment;
import com.ralveto.triplog.module.receipt.ReceiptUtils;
import com.ralveto.triplog.module.setting.DateDefault;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.TipUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.util.service.ServiceUtils;
import com.ralveto.triplog.views.SpinnerView;
import com.ralveto.triplog.views.SwitchButton;
import com.ralveto.triplog.views.dialog.NormalDialog;
import com.ralveto.util.ArrayUtils;
import com.ralveto.util.CollectionUtils;
import com.ralveto.util.DateUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.ObjectUtils;
import com.ralveto.util.StringUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.ruffian.library.widget.RTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Manual input trip
 **/
public class TripEditFragment extends BaseMainFragment2 implements OnMapReadyCallback {

    /**
     * Argument key read in initData as a long. A positive id loads that stored trip; otherwise the
     * trip is taken from the "object" argument.
     */
    public static final String EXTRA_SHOW_TRIP_ID = "EXTRA_SHOW_TRIP_ID";
    /**
     * Argument flag. When it is true, initData stops the widget trip, and together with a positive
     * trip id it makes onBackPressed finish the activity instead of returning to the trip list.
     */
    public static final String EXTRA_STOP_TRIP = "EXTRA_STOP_TRIP";
    /**
     * Intent int extra read by populateNewTrip. The value -1 means the trip does not come from a
     * calendar event. Type 1 fills the end time and destination from the event, and type 2 fills
     * the start time and origin.
     */
    public static final String EXTRA_FROM_CALENDAR_TYPE = "EXTRA_FROM_CALENDAR_TYPE";
    public static final String CLICK_BTN_MANUAL_INPUT = "CLICK_BTN_MANUAL_INPUT";//Whether to press the Manual input button
    public static final String CLICK_BTN_START_GPS = "CLICK_BTN_START_GPS";//Whether to press the  start(GPS tracking)button

    /**
     * Serializable Long vehicle id read by getIntentData. populateNewTrip uses it only when the
     * start-GPS flag is also set.
     */
    public static final String CLICK_BTN_START_GPS_VEHICLE = "CLICK_BTN_START_GPS_VEHICLE";
    /**
     * Activity intent flag copied into isStopTrip. When it is set, save forces a mileage of 1 on a
     * trip that is not finished.
     */
    public static final String EXTRA_IS_STOP_TRIP = "EXTRA_IS_STOP_TRIP";
    /**
     * Argument flag. When it is true, onBackPressed finishes the activity instead of navigating to
     * the trip list.
     */
    public static final String EXTRA_IS_BACK_ACTIVITY = "EXTRA_IS_BACK_ACTIVITY";

    /**
     * Request codes put into the location intents and matched again in changData, onActivityResult
     * and selectLocation to decide whether the origin or the destination changed.
     */
    private final static int SELECT_FROM_LOCATION = 1001;
    private final static int SELECT_TO_LOCATION = 1002;

    /**
     * Constructor.
     **/
    public TripEditFragment() {
        // The base class inflates this layout and later calls init with the inflated view.
        super(R.layout.fragment_trip_edit);
    }

    // Restore key names.
    private static final String KEY_TRIP_ID = "KEY_TRIP_ID";
    /**
     * KEY_TRIP_ID is read first by restoreTrip. Every other key is read by restoreValues after a
     * trip object exists, so those values override what initData loaded.
     */
    private static final String KEY_IS_NEW_TRIP = "KEY_IS_NEW_TRIP";
    private static final String KEY_IS_STOP_TRIP = "KEY_IS_STOP_TRIP";
    private static final String KEY_CURRENT_VEHICLE_ID = "KEY_CURRENT_VEHICLE_ID";
    private static final String KEY_START_ODOMETER = "KEY_START_ODOMETER";
    private static final String KEY_END_ODOMETER = "KEY_END_ODOMETER";
    private static final String KEY_FROM_LOCATION_ID = "KEY_FROM_LOCATION_ID";
    private static final String KEY_TO_LOCATION_ID = "KEY_TO_LOCATION_ID";
    private static final String KEY_CATEGORY_ID = "KEY_CATEGORY_ID";

    // The trip being edited.
    private com.ralveto.triplog.domain.Trip trip;
    /**
     * True only when populateNewTrip built the trip, or when restored state says so. It gates
     * picker access for locked users, method recording in save, and odometer propagation to later
     * trips.
     */
    private boolean isNewTrip;
    /**
     * When set, save forces the mileage of an unfinished trip to 1. It is read from the activity
     * intent in initData and from saved state in restoreValues.
     */
    private boolean isStopTrip = false;
    /**
     * Set when a picked location differs from the trip's current one, and cleared at the end of
     * init. save adds the MU method when this is set and the mileage text is unchanged.
     */
    private boolean tripChanged = false;
    /**
     * Snapshot of the trip's mileage string taken at the end of populateView. save compares
     * against it to decide whether to add the MM method.
     */
    private String prevMileageStr = "";
    /**
     * Read once from the activity intent for an existing trip. It opens the details panel, focuses
     * the notes field and shows the keyboard.
     */
    private boolean isNoteIcon = false;
    /**
     * Calendar source type taken from EXTRA_FROM_CALENDAR_TYPE. The value -1 means a normal entry.
     * Other values change the defaults, the time display, the distance-query time logic and the
     * back navigation.
     */
    private int mCalendarType = -1;

    /**
     * Vehicle currently chosen in the spinner. The vehicle listener compares against it to skip a
     * reselection, and setVisible reads its truck flag.
     */
    private Vehicle currentVehicle;

    // from location and to location being tracked, when selected.
    private Location fromLocation;
    private Location toLocation;
    /**
     * Copied from the arguments in initData; makes onBackPressed finish the activity.
     */
    private boolean isBackActivity;
    /**
     * Both services are built in onCreate while allLocations is still null. refreshLocations
     * pushes the loaded list into them before any listening starts.
     */
    private LocationService fromLocationService;
    private LocationService toLocationService;
    private List<Location> allLocations;

    /**
     * Approval mode from the arguments. Back then only removes this fragment instead of opening
     * the trip list.
     */
    private boolean isApproval;

    /**
     * Looked up in the activity rather than the fragment view, because the save action lives in
     * the activity's bar.
     */
    private View btnSave;

    private View ll_status;
    private TextView tv_status;
    private View rt_trip_edit_delete;
    private View img_trip_edit_ocr_b;
    private View img_trip_edit_ocr_e;

    private View view;

    private RTextView tv_trip_edit_category;
    private SpinnerView<Category> sv_trip_edit_category;
    private View ll_trip_edit_show_details;
    private SwitchButton switch_show_details;
    private View ll_trip_edit_details;
    private View row_trip_edit;
    private View tv_trip_query_distance;
    private View row_trip_parking_tolls;
    private TextView tv_attach_receipt;
    private TextView tv_trip_edit_tags;
    private TextView tv_trip_edit_notes;
    private RecyclerView rv_trip_edit_custom;
    private CustomFieldAdapter mCustomFieldAdapter;
    private ScrollView view_trip_scroll_view;
    private EditText et_begin_odometer;
    private EditText et_end_odometer;
    private View v_line_1;
    private View ll_trip_edit_passengers;
    private EditText et_trip_edit_passengers;
    private TextView tv_receipt_pdf;
    private View btn_trip_attachreceipt;
    private SwitchButton switch_trip_edit_perdiem;

    /**
     * Vehicle named by the start-GPS intent. When set, it overrides every other default vehicle
     * for the new trip.
     */
    private Vehicle mClickStartBtnVehicle;
    private boolean isClickManualInput;
    private boolean isClickStartGPS;
    private List<Category> mSvCategoryData;
    /**
     * Receiver for the OBD VIN and distance read started for new trips. Its fragment reference is
     * cleared in onDestroyView so a late reading is dropped.
     */
    private OBDHandler obdHandler;
    /**
     * True when an existing trip was opened in order to stop it. onBackPressed then finishes the
     * activity.
     */
    private boolean isFinishActivity = false;
   /**
    * Drawing the route needs both the map and a finished map layout. Whichever of onMapReady or
    * the layout callback arrives second does the drawing.
    */
   private boolean isMapLayoutComplete;
   private boolean isReceipt;
    /**
     * Kept so onDestroyView can drop the layout listener installed by controlKeyboardLayout.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    /**
     * Registered while the fragment is constructed, as AndroidX requires before the fragment is
     * created. Results go to selectLocation, which replays them through onActivityResult.
     */
    private ActivityResultLauncher<Intent> selectLocationLauncher  =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::selectLocation);

    @Override
    public BasePageOption getPageOption() {
        // Identifies this page to the main activity as the TripEdit page.
        return new BasePageOption("", 1, 12, MainActivity.Page.TripEdit);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Menu events are routed to this fragment. The location services need the activity and
        // their listeners before any find-location click.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); // Hey Android, I will processing menu events.
        fromLocationService = new LocationService(activity, new betterFromLocationListener(), allLocations);
        toLocationService = new LocationService(activity, new betterToLocationListener(), allLocations);
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        // The order matters. Views must be found before listeners use them, and initData must set
        // isNewTrip before prepareView and setVisible read it. Button taps are simulated last, so
        // every listener already exists.
        CrashLogger.log(String.format("TripEditFragment.onCreateView fragment: %s", this));

        this.view = view;
        findView(view);
        // Set single-click listener.
        setListener();
        initData(savedInstanceState);
        prepareView();
        populateView();
        initUi();
        setVisible(!isNewTrip);
        setEditLocked();
        // check current trip  status
        checkStatus();
        // Clears any change flagged while the views were being filled, so only edits made after
        // init count as user changes.
        tripChanged = false;
        // Offers to name the destination when the new intent asks for it.
        addHighLocationData();
        // Installs the keyboard scroll handling once all views are present.
        controlKeyboardLayout(view);
        checkClickBtn();
    }

    private void initData(Bundle savedInstanceState) {
        // Runs before restoreTrip, while mCalendarType is still -1 on a fresh start, so the
        // start-GPS and manual-input flags come from the intent.
        getIntentData();
        this.trip = restoreTrip(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            isBackActivity = args.getBoolean(EXTRA_IS_BACK_ACTIVITY, false);
        }

        // Arguments are used only when saved state did not supply a trip. They are cleared
        // afterwards, so a recreated view does not reload the trip or stop it a second time.
        if (trip == null && args != null) {
            long tripId = args.getLong(EXTRA_SHOW_TRIP_ID, -1L);
            boolean isStopTrip = args.getBoolean(EXTRA_STOP_TRIP, false);
            // Opening a stored trip with the stop flag means back should close the activity.
            isFinishActivity = tripId > 0 && isStopTrip;
            if (tripId > 0) {
                this.trip = Trip.load(activity, Trip.class, tripId);
            } else {
                this.trip = (Trip) args.get("object");
            }
            isApproval = args.getBoolean("isApproval", false);
            args.clear();
            if (isStopTrip) {
                TripWidgetHelper.stopTrip();
            }

        }
        // An existing trip is reloaded from storage. When the record-time preference is on and no
        // end time exists, the end time is set to now.
        if (nonNull(trip)) {
            trip.reload();
            if (trip.endTime == null && Preferences.isRecordTimeWhenManualInput(activity)) {
                trip.endTime = new Date();
            }
            // The extras are removed right after reading, so the note and receipt shortcuts apply
            // only once.
            isNoteIcon = activity.getIntent().getBooleanExtra("noteicon", false);
            isReceipt = activity.getIntent().getBooleanExtra("isReceipt", false);
            activity.getIntent().removeExtra("noteicon");
            activity.getIntent().removeExtra("isReceipt");
        } else {
            // Create a new trip.
            this.trip = populateNewTrip(activity);
            // Only new trips start an OBD read. The handler may later replace the vehicle and both
            // odometers.
            obdHandler = new OBDHandler(this);
            OBDUtils.readVinAndDistance(this.activity, true, obdHandler);
            this.isNewTrip = true;
        }
        // isStopTrip comes from the activity intent, not the arguments, and is removed so it
        // applies once.
        isStopTrip = activity.getIntent().getBooleanExtra(EXTRA_IS_STOP_TRIP, false);
        activity.getIntent().removeExtra(EXTRA_IS_STOP_TRIP);
        // Restore the saved values.
        if (savedInstanceState != null) {
            // Runs last, so the saved odometers, locations, vehicle and category override the
            // values loaded above.
            restoreValues(savedInstanceState);
        }
    }

    private void getIntentData() {
        // A calendar-sourced trip always behaves as a manual-input entry. Otherwise both click
        // flags and the vehicle id are read from the intent and then removed.
        if (this.mCalendarType != -1) {
            isClickManualInput = true;
        } else {
            Intent intent = activity.getIntent();
            if (nonNull(intent)) {
                isClickManualInput = intent.getBooleanExtra(CLICK_BTN_MANUAL_INPUT, false);
                intent.removeExtra(CLICK_BTN_MANUAL_INPUT);
                isClickStartGPS = intent.getBooleanExtra(CLICK_BTN_START_GPS, false);
                intent.removeExtra(CLICK_BTN_START_GPS);
                // The extra must hold a Long or nothing; a null skips the vehicle lookup.
                Long vehicle = (Long) intent.getSerializableExtra(CLICK_BTN_START_GPS_VEHICLE);
                intent.removeExtra(CLICK_BTN_START_GPS_VEHICLE);
                if (nonNull(vehicle)) {
                    mClickStartBtnVehicle = Vehicle.load(activity, Vehicle.class, vehicle);
                }
            }
        }
    }

    private void setListener() {
        // Picking a category in the spinner updates the coloured badge beside it.
        sv_trip_edit_category.onItemSelected((select, data) -> changeCategoryUi(data.get(select)));
    }

    private void initUi() {
        // The passengers row is shown only for the UK. There, save stores the passenger count in
        // the lumpers field.
        ll_trip_edit_passengers.setVisibility((Preferences.guessCountry(activity) == Country.UK) ? VISIBLE : GONE);
        // Displays lumpers as a whole number and leaves the field blank when it is 0.
        et_trip_edit_passengers.setText(trip == null || trip.lumpers == 0F ? "" : String.valueOf((int) trip.lumpers));

        // Loads enabled categories only, ordered by purpose and then by name.
        mSvCategoryData = Category.query(activity, Category.class, null, "disabled is null or disabled = 0", "purpose, name");
        Category category = Category.getFirstCategory(activity);
        sv_trip_edit_category.setListData(mSvCategoryData);
        sv_trip_edit_category.setSelection((trip != null) ? trip.category : category);
        tv_trip_edit_tags.setText(Preferences.getTagsLabel(activity));
        tv_trip_edit_notes.setText(Preferences.getNotesLabel(activity));
        // These widgets do not save their own state. Odometers are restored through the
        // KEY_*_ODOMETER entries, and the distance is restored from the trip.
        getTripStartOdometer().setSaveEnabled(false);
        getTripEndOdometer().setSaveEnabled(false);
        getTripDistance().setSaveEnabled(false);
        setActionbarBack(getString(isNewTrip ? R.string.trip_edit_add_trip : R.string.trip_edit_edit_trip), 1);

        // Custom fields can only exist for a trip that already has an id.
        boolean isHasCustom  = trip != null && trip.getId() != null && !TripCustomField.getCustomFields(activity, trip.getId()).isEmpty();
        boolean isShow = false;
        // With the show-details preference off, the panel opens only when the trip already holds
        // detail data. For example, a parking amount of 5 opens it.
        if (!Preferences.isShowTripDetails(activity)) {
            isShow = trip != null && (
                    ( trip.getReceipts() != null && !trip.getReceipts().isEmpty()) ||
                            ! TextUtils.isEmpty(trip.tags) ||
                            ! TextUtils.isEmpty(trip.notes)||
                            trip.parking != 0F||
                            trip.toll != 0F ||
                            trip.lumpers != 0F ||
                            trip.scale != 0F
            );
        } else {
            isShow = true;
        }
        // Any one reason opens the panel: the preference or data, stored custom fields, the note
        // shortcut or the receipt shortcut.
        showTripDetails(isShow || isHasCustom || isNoteIcon ||isReceipt);
        setCustomAdapter();
    }

    private void checkStatus() {
        // A trip in a locked status shows its status line and hides save and attach-receipt. The
        // delete button follows the trip's own delete lock.
        if (nonNull(trip) && trip.isAppLockedStatus()) {
            tv_status.setText(getStr(R.string.trip_edit_trip, trip.status.display));
            ll_status.setVisibility(VISIBLE);
            btnSave.setVisibility(GONE);
            btn_trip_attachreceipt.setVisibility(GONE);
        } else {
            ll_status.setVisibility(GONE);
            btnSave.setVisibility(VISIBLE);
            btn_trip_attachreceipt.setVisibility(VISIBLE);
        }
        rt_trip_edit_delete.setVisibility(!trip.isLockedDelete() ? VISIBLE : GONE);

    }

    private void setCustomAdapter() {
        // One adapter instance lives for the view's lifetime. save and validate call it to store
        // and check the custom values.
        mCustomFieldAdapter = new CustomFieldAdapter(this.activity, this, 1, this.trip);
        rv_trip_edit_custom.setLayoutManager(new LinearLayoutManager(this.activity));
        rv_trip_edit_custom.setAdapter(mCustomFieldAdapter);
        rv_trip_edit_custom.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 10 dp gap above every custom field row.
                outRect.top = MyUtils.dip2px(activity, 10F);
            }
        });
    }

    private void showTripDetails(boolean show) {
        switch_show_details.setChecked(show);
        ll_trip_edit_details.setVisibility(show ? VISIBLE : GONE);
    }

    private void changeCategoryUi(String categoryName) {
        // Looks up a category by name. An unknown name leaves the current category unchanged.
        Category category = Category.findByName(activity, categoryName);
        if (isNull(category)) return;
        changeCategoryUi(category);
    }

    private void changeCategoryUi(Category category) {
        // A purpose is required because the badge colour comes from it.
        if (isNull(category) || isNull(category.purpose)) return;
        tv_trip_edit_category.setText(category.getSingleChar());
        tv_trip_edit_category.getHelper().setBackgroundColorNormal(category.purpose.getBgNormal(activity));
        sv_trip_edit_category.setSelection(category);
    }

    private void checkClickBtn() {
        // Simulates taps so the listeners wired in prepareView run. Manual input collapses the
        // details panel, and the preference then reopens it when set.
        if (isClickManualInput) {
            getManualInputButton().performClick();
            showTripDetails(Preferences.isShowTripDetails(activity));
        }
        if (isClickStartGPS) {
            getGPSTrackingButton().performClick();
        }
        if (isNoteIcon){
            getTripNotes().requestFocus();
            showInput();
        }
       if (isReceipt){
           // Scrolls to the bottom, where the receipt area sits.
           view_trip_scroll_view.fullScroll(View.FOCUS_DOWN);
       }
        // Required fields force the details panel open, overriding the collapse above.
        if(activity.isFieldsRequired()){
            showTripDetails(true);
        }
    }

    private void findView(View view) {
        btnSave = activity.findViewById(R.id.tv_action);
        ll_status = view.findViewById(R.id.ll_status);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        rt_trip_edit_delete = view.findViewById(R.id.rt_trip_edit_delete);
        img_trip_edit_ocr_b = view.findViewById(R.id.img_trip_edit_ocr_b);
        img_trip_edit_ocr_e = view.findViewById(R.id.img_trip_edit_ocr_e);
        tv_trip_edit_category = (RTextView) view.findViewById(R.id.tv_trip_edit_category);
        sv_trip_edit_category = (SpinnerView<Category>) view.findViewById(R.id.sv_trip_edit_category);
        ll_trip_edit_show_details = view.findViewById(R.id.ll_trip_edit_show_details);
        switch_show_details = (SwitchButton) view.findViewById(R.id.switch_show_details);
        ll_trip_edit_details = view.findViewById(R.id.ll_trip_edit_details);
        row_trip_edit = view.findViewById(R.id.row_trip_edit);
        tv_trip_query_distance = view.findViewById(R.id.tv_trip_query_distance);
        row_trip_parking_tolls = view.findViewById(R.id.row_trip_parking_tolls);
        tv_attach_receipt = (TextView) view.findViewById(R.id.tv_attach_receipt);
        tv_trip_edit_tags = (TextView) view.findViewById(R.id.tv_trip_edit_tags);
        tv_trip_edit_notes = (TextView) view.findViewById(R.id.tv_trip_edit_notes);
        rv_trip_edit_custom = (RecyclerView) view.findViewById(R.id.rv_trip_edit_custom);
        view_trip_scroll_view = (ScrollView) view.findViewById(R.id.view_trip_scroll_view);
        // The odometer pickers are compound widgets. The inner EditText is kept so the keyboard
        // handler can test its focus.
        et_begin_odometer = (EditText) view.findViewById(R.id.widget_np_trip_beginodometer)
                .findViewById(R.id.txt_widget_numberpicker);
        et_end_odometer = (EditText) view.findViewById(R.id.widget_np_trip_endodometer)
                .findViewById(R.id.txt_widget_numberpicker);
        v_line_1 = view.findViewById(R.id.v_line_1);
        ll_trip_edit_passengers = view.findViewById(R.id.ll_trip_edit_passengers);
        et_trip_edit_passengers = (EditText) view.findViewById(R.id.et_trip_edit_passengers);
        tv_receipt_pdf = (TextView) view.findViewById(R.id.tv_receipt_pdf);
        btn_trip_attachreceipt = view.findViewById(R.id.btn_trip_attachreceipt);
        switch_trip_edit_perdiem = (SwitchButton) view.findViewById(R.id.switch_trip_edit_perdiem);
    }

    /** Scrolls the focused field above the soft keyboard. */
    private void controlKeyboardLayout(View root) {
        View notesView = root.findViewById(R.id.txt_trip_notes);
        EditText tagsView = (EditText) root.findViewById(R.id.txt_trip_tags);
        View mileageLockView = root.findViewById(R.id.tb_trip_edit_mileage_lock);
        View distanceView = root.findViewById(R.id.txt_trip_distance);
        View parkingView = root.findViewById(R.id.widget_dp_trip_parking);
        View tollsView = root.findViewById(R.id.widget_dp_trip_tolls);
        View scaleView = root.findViewById(R.id.widget_dp_trip_scale);
        View lumpersView = root.findViewById(R.id.widget_dp_trip_lumpers);
        View parkingTollsRow = root.findViewById(R.id.row_trip_parking_tolls);
        View scaleLumpersRow = root.findViewById(R.id.row_trip_scale_lumpers);
        // With custom-tag-only or checklist tags, the tags field cannot be typed in; tapping it
        // opens the tag picker instead.
        if (CommonPreferences.isCustomTagsOnly(activity) || CommonPreferences.isCustomTagsAsChecklist(activity)) {
            tagsView.setFocusable(false);
            tagsView.setOnClickListener(v -> getTripAddTag().performClick());
        }
        // Runs on every layout pass and lets the custom field adapter adjust first. Each focused
        // field has an anchor view, and the scroll amount is the anchor's bottom minus the visible
        // frame's bottom. With a visible bottom of 1200 and an anchor top of 1100 with height 150,
        // the view scrolls 50 px down; a negative value scrolls up.
        view_trip_scroll_view.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener = () -> {
            if (activity == null) return;
            mCustomFieldAdapter.matchKeyboardUi(rv_trip_edit_custom, view_trip_scroll_view);
            Rect rect = new Rect();
            view_trip_scroll_view.getWindowVisibleDisplayFrame(rect);
            // The keyboard counts as shown when it hides more than 100 pixels.
            if (activity.getResources().getDisplayMetrics().heightPixels - rect.bottom > 100) {
                // When the keyboard hides more than 100 px, the scroll amount is computed from the
                // anchor of the focused field. For example, a 2000 px screen with the visible
                // bottom at 1200 gives 800, so the branch runs.
                int[] location = new int[2];
                int scrollY;
                if (v_line_1 != null && (et_begin_odometer.isFocused() || et_end_odometer.isFocused())) {
                    v_line_1.getLocationInWindow(location);
                    scrollY = location[1] + v_line_1.getHeight() - rect.bottom;
                } else if (tagsView.isFocused()) {
                    tagsView.getLocationInWindow(location);
                    scrollY = location[1] + tagsView.getHeight() - rect.bottom;
                } else if (notesView.isFocused()) {
                    notesView.getLocationInWindow(location);
                    scrollY = location[1] + notesView.getHeight() - rect.bottom;
                } else if (distanceView.isFocused() && mileageLockView != null) {
                    mileageLockView.getLocationInWindow(location);
                    scrollY = location[1] + mileageLockView.getHeight() - rect.bottom;
                } else if (parkingView.isFocused() || tollsView.isFocused() || scaleView.isFocused() || lumpersView.isFocused()) {
                    // The scale and lumpers row is the anchor when it is visible; otherwise the
                    // parking and tolls row is used. With neither row present, no scroll happens.
                    View rowView = scaleLumpersRow;
                    if (rowView.getVisibility() != VISIBLE) {
                        rowView = parkingTollsRow;
                    }
                    if (rowView != null) {
                        rowView.getLocationInWindow(location);
                        scrollY = location[1] + rowView.getHeight() - rect.bottom;
                    } else {
                        scrollY = 0;
                    }
                } else if (et_trip_edit_passengers.isFocused()) {
                    ll_trip_edit_passengers.getLocationInWindow(location);
                    scrollY = location[1] + ll_trip_edit_passengers.getHeight() - rect.bottom;
                } else {
                    scrollY = 0;
                }
                view_trip_scroll_view.scrollBy(0, scrollY);
            } else {
                // Keyboard closed: no scrolling, and any bottom padding is reset to zero.
                view_trip_scroll_view.scrollBy(0, 0);
                view_trip_scroll_view.setPadding(0, 0, 0, 0);
            }
        });
    }

    /** Asks for a name of a frequently visited destination. */
    private void addHighLocationData() {
        // Runs only when the new intent carries the HighFrequencyLocation flag and the destination
        // has an address. The flag is then set to false so the prompt shows once.
        Intent newIntent = activity.getNewIntent();
        if (trip.toLocation != null && trip.toLocation.address != null && newIntent != null
                && newIntent.getBooleanExtra("HighFrequencyLocation", false)) {
            NormalDialog.Companion.showInputDialog(activity, getStr(R.string.trip_add_high_location),
                    trip.toLocation.address, null, getStr(R.string.edit_location_hint), getStr(R.string.Save),
                    getStr(R.string.Cancel), false, false, (dialog, name, which) -> {
                        // On Save, the destination is reloaded and given the trimmed name, with
                        // blank text becoming null. It is then stored, and the view switches to
                        // the trip list.
                        if (which == DialogInterface.BUTTON_POSITIVE && trip.toLocation != null) {
                            trip.toLocation.setContext(activity);
                            trip.toLocation.reload();
                            trip.toLocation.name = StringUtils.trimToNull(name);
                            trip.toLocation.save();
                            activity.changeFragment(new TripFragment());
                        }
                        return true;
                    });
            newIntent.putExtra("HighFrequencyLocation", false);
            setActionButton(0);
            // Records in the audit trail that a popup was shown.
            AuditTrail.addAuditTrail(getActivity(), AuditTrail.AuditTrailType.PopupMessage,
                    getString(R.string.trip_edit_audit_trail_popup));
        }
    }

    private Trip restoreTrip(Bundle savedInstanceState) {
        // -1 means no trip id was saved. onSaveInstanceState writes only non-negative ids.
        if (savedInstanceState != null) {
            long tripId = savedInstanceState.getLong(KEY_TRIP_ID, -1L);
            if (tripId != -1L) {
                return Trip.load(activity, Trip.class, tripId);
            }
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * @see androidx.fragment.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        // The stored root may be unset, so the fragment's view is tried. The receipt and location
        // refresh below need a view, so they are skipped when none exists.
        View root = this.view;
        if (isNull(root)) {
            root = this.getView();
        }
        this.view = root;
        if (isNull(root)) return;
        //init load receipt data
        showDefaultReceipts();

        // A null id asks ReceiptUtils to show any newly captured image for the next receipt file.
        loadNewReceipt(null);
        super.onResume();
        // Location results delivered through the activity's new intent are handled after the base
        // resume.
        changData();
        // hide action bar
        activity.showOrHideBottomView(false);
    }

    /**
     * PDF receipts only make the PDF link row visible. The first image receipt whose local file is
     * missing sets isExist and ends the loop, which shows the download button.
     */
    private void showDefaultReceipts() {
        List<ExpenseReceipt> receipts;
        boolean isExist = false;
        boolean isShowReceiptPdf = false;
        if(trip != null && ((receipts = trip.getReceipts()) != null && !receipts.isEmpty())){
            for (ExpenseReceipt receipt : receipts) {
                if(isNull(receipt)) continue;
                if(receipt.url != null && receipt.url.contains(".pdf")){
                    isShowReceiptPdf = true;
                    continue;
                }
                if(!receipt.getFile().exists()){
                    isExist = true;
                    break;
                }
            }
        }
        getReceiptPdf().setVisibility(isShowReceiptPdf?VISIBLE:GONE);
        getLoadReceipt().setVisibility(isExist?VISIBLE:GONE);
    }

    /**
     * Mirrors the location branches of onActivityResult for results that arrive through the
     * activity's new intent marked isEditTrip.
     */
    private void changData() {
        Intent data = activity.getNewIntent();
        if (isNull(data)) {
            return;
        }
        if (data.getBooleanExtra("isEditTrip", false)) {
            int requestCode = data.getIntExtra("requestCode", -1);
            int resultCode = data.getIntExtra("resultCode", -1);
            // Result 3030 reloads both locations from storage and refreshes their labels.
            if (resultCode == 3030) {
                if (nonNull(fromLocation)) {
                    fromLocation.reload();
                }
                if (nonNull(toLocation)) {
                    toLocation.reload();
                }
                updateLocationView(getTripLocationFrom(), fromLocation);
                updateLocationView(getTripLocationTo(), toLocation);
            } else if (resultCode == LocationActivity.SET_LOCATION_RESULT_CODE) {
                // The location id arrives as a string and is parsed to a Long before loading.
                String id = data.getExtras().getString("id");
                Long locationId = Long.parseLong(id);
                Location location = Location.load(activity, Location.class, locationId);
                if (requestCode == SELECT_FROM_LOCATION) {
                    fromLocation = location;
                    if (!ObjectUtils.equals(trip.fromLocation, fromLocation)) {
                        tripChanged = true;
                    }
                    trip.fromLocation = fromLocation;
                    updateLocationView(getTripLocationFrom(), fromLocation);
                } else if (requestCode == SELECT_TO_LOCATION) {
                    toLocation = location;
                    if (!ObjectUtils.equals(trip.toLocation, toLocation)) {
                        tripChanged = true;
                    }
                    trip.toLocation = toLocation;
                    updateLocationView(getTripLocationTo(), toLocation);
                    // A new destination takes the vehicle's category name first, and otherwise the
                    // location's. When the distance field reads 0, the driving distance is
                    // queried.
                    if (nonNull(currentVehicle) && StringUtils.isNotEmpty(currentVehicle.categoryName)) {
                        changeCategoryUi(currentVehicle.categoryName);
                    } else if (nonNull(location) && StringUtils.isNotEmpty(location.categoryName)) {
                        changeCategoryUi(location.categoryName);
                    }
                    setMapVisible();
                    if (NumberUtils.toFloat(getTripDistance().getText(), 0.0F) == 0.0F) {
                        onQueryDistanceButtonClick();
                    }
                }
                setMapVisible();
                setVisible(true);
            }
        }
    }

    /**
     * A null location clears the label.
     */
    private void updateLocationView(TextView view, Location location) {
        if (nonNull(location)) {
            view.setText(location.getNameOrAddressOrCoordinates());
        } else {
            view.setText("");
        }
    }

    @Override
    public void showReceiptMenuDialog(final long index) {
        // A trip locked against deletion gets no Delete button. View opens the receipt image in
        // another app through a content URI with read permission granted.
        TripLogViewUtils.twoButtonDialog(activity, FlavorUtils.getString(R.string.trip_edit_set_mnu_title), "",
               FlavorUtils.getString(R.string.mnu_view_enlarge), (trip!=null && trip.isLockedDelete()) ? null : FlavorUtils.getString(R.string.Delete), (dialog, which) -> {
                    File file = ExpenseReceipt.getReceiptFile(activity, trip, index);
                    if (FileUtils.exists(file)) {
                        startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(ViewUtils.uriFromFile(activity, file), "image/*")
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                    }
                },
                (dialog, which) -> TripLogViewUtils.confirmDelete(activity, FlavorUtils.getString(R.string.ReceiptPhoto), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteReceipt(index);
                    }
                })
        );
    }

    private void prepareView() {
        if (btnSave != null) {
            btnSave.setVisibility(View.VISIBLE);
            btnSave.setOnClickListener(view -> {
                // Commas are stripped first, so "1,234" counts as filled. Empty text shows an
                // alert and stops the save.
                if (TextUtils.isEmpty(getTripDistance().getText().toString().replace(",", ""))){
                        TripLogViewUtils.alert(activity, getString(R.string.trip_edit_missing_distance), getString(R.string.trip_edit_enter_distance_prompt),  new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    return;
                }

                // An unparsable distance gives null, which is compared below as -1.
                Float distance = NumberUtils.toFloat(getTripDistance().getText().toString().replace(",", ""));
                // New trips save without pushing odometer changes to later trips. A calendar entry
                // returns its result to the caller and closes the activity instead of going back.
                if (isNewTrip) {
                    if (nonNull(save(TrackingMethod.MI, false))) {
                        TipUtils.vibrateDefault(activity);
                       if(mCalendarType==-1){
                        onBackPressed();
                           }
                        else {
                            activity.setResult(ExportFromCalendarToTripActivity.EDIT_TRIP_RESULT_CODE, activity.getIntent());
                            activity.finish();
                        }
                    }
                } else {
                    // Only an existing trip whose stored mileage differs from the typed distance,
                    // with odometers shown and a date set, reaches this branch. If it is not the
                    // trip with the highest id, the user chooses whether later trips' odometers
                    // move too.
                    if (Preferences.isShowOdometer(activity) && trip.getMileage() != (isNull(distance) ? -1F : distance) && nonNull(trip.date)) {
                        // Selects only the largest trip id, to tell whether this is the newest
                        // trip.
                        List<Trip> maxTrip = Trip.query(activity, Trip.class, new String[]{" MAX ( Id ) as Id"});
                        if (maxTrip.isEmpty() || isNull(maxTrip.get(0)) || !maxTrip.get(0).getId().equals(trip.getId())) {
                            NormalDialog.Companion.show(activity, getStr(R.string.trip_edit_mileage_changed_affirm),
                                    getStr(R.string.trip_edit_mileage_changed_message),
                                    getString(R.string.trip_edit_update_trips_positive),
                                    getString(R.string.btn_No), null, true, true, (dialog, which) -> {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            if (nonNull(save(TrackingMethod.MI, true))) {
                                                TipUtils.vibrateDefault(activity);
                                                onBackPressed();
                                            }
                                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                            if (nonNull(save(TrackingMethod.MI, false))) {
                                                onBackPressed();
                                            }
                                        }
                                        return true;
                                    });
                            AuditTrail.addAuditTrail(getActivity(), AuditTrail.AuditTrailType.PopupMessage, getStr(R.string.trip_edit_mileage_changed_affirm));
                        } else {
                            // The newest trip has no later trips to ask about, so it saves with
                            // the odometer update directly.
                            if (nonNull(save(TrackingMethod.MI, true))) {
                                onBackPressed();
                            }
                        }
                    } else {
                        if (nonNull(save(TrackingMethod.MI, true))) {
                            TipUtils.vibrateDefault(activity);
                            onBackPressed();
                        }
                    }
                }
            });
        }
        // Both focus and click open the time pickers, so moving focus with the keyboard also opens
        // them.
        getTripDate().setOnClickListener(this::onTripDateButtonClick);
        getTripStartTime().setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus) onTripStartTimeButtonClick(v);
        });
        getTripStartTime().setOnClickListener(this::onTripStartTimeButtonClick);
        getTripEndTime().setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus) onTripEndTimeButtonClick(v);
        });
        getTripEndTime().setOnClickListener(this::onTripEndTimeButtonClick);
        // Truck dropdown listeners.
        getTripVehicle().setListData(Vehicle.getAllActiveVehicles(activity));
        // Reselecting the same vehicle does nothing. A new vehicle toggles the truck rows and
        // fetches its current odometer. The callback picks a category from the vehicle's last
        // trip, then the auto-start category, then the first category. The vehicle's category name
        // is applied after that and wins.
        getTripVehicle().onItemSelected((index, data) -> {
            Vehicle newVehicle = data.get(index);
            if (newVehicle.equals(currentVehicle)) return;
            currentVehicle = newVehicle;

            if (currentVehicle.truck) {
                getScaleLumpersRow().setVisibility(View.VISIBLE);
                getPerDiemRow().setVisibility(View.VISIBLE);
            } else {
                getScaleLumpersRow().setVisibility(View.GONE);
                getPerDiemRow().setVisibility(View.GONE);
            }
            Vehicle.getCurrentOdometer(activity, currentVehicle, true, odometer -> {
                LogUtils.log(activity, "vehicle changed startOdometer=" + odometer);
                    if (activity.isFinishing()) {
                        return null;
                    }
                    Trip lastTrip = Trip.lastTrip(activity, newVehicle);
                    Category category = null;
                    if (nonNull(lastTrip) && lastTrip.category != null) {
                        category = lastTrip.category;
                    }
                    Category currentCategory = AutoStartSettings.getCurrentCategory(activity, -1L);
                    if (nonNull(currentCategory))
                        category = currentCategory;
                    if (isNull(category))
                        category = Category.getFirstCategory(activity);

                    changeCategoryUi(category);
                    // Keeps the distance when the vehicle changes. With start 1000 and end 1020, a
                    // new odometer of 5000 gives start 5000 and end 5020, so the distance stays
                    // 20.
                    int mileage = getMileage();
                    getTripStartOdometer().setCurrent(odometer);
                    getTripEndOdometer().setCurrent(odometer + mileage);
                    refreshDistance();

                    if (nonNull(currentVehicle) && StringUtils.isNotEmpty(currentVehicle.categoryName)) {
                        changeCategoryUi(currentVehicle.categoryName);
                    }
                    return null;
                });
        });

        // With the lock on, end equals start plus the rounded distance: a distance of 12.6 and a
        // start of 1000 give an end of 1013. With the lock off, the end follows the start only
        // while it still equals the start's previous value, and the distance is then recomputed.
        getTripStartOdometer().setOnTextChanged(s -> {
            int value = NumberUtils.toInt(s, 0);
            if (getTripMileageLock().isChecked()) {
                int currentValue = Math.round(NumberUtils.toFloat(getTripDistance().getText(), 0F));
                getTripEndOdometer().setCurrent(value + currentValue);
            } else {
                if (getTripEndOdometer().getCurrent() == getTripStartOdometer().oldValue) {
                    getTripEndOdometer().setCurrent(value);
                }
                refreshDistance();
            }
        });
        getTripEndOdometer().setOnTextChanged(s -> {
            // Skipped while the distance watcher is changing the end odometer, so the typed
            // distance is not overwritten. With the lock on, start equals end minus distance,
            // never below 0.
            if (isDistanceChange) return;
            int value = NumberUtils.toInt(s, 0);
            if (getTripMileageLock().isChecked()) {
                int currentValue = Math.round(NumberUtils.toFloat(getTripDistance().getText(), 0F));
                getTripStartOdometer().setCurrent(Math.max(value - currentValue, 0));
            } else {
                refreshDistance();
            }
        });

        getTripMileageName().setText(getStr(R.string.trip_edit_distance_traveled, CommonPreferences.getUnitSystem().getLength()));
        getTripDistance().addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.log(activity, "onTextChanged  " + s.toString());
                // A trailing dot is dropped, so "12." parses as 12. The value is rounded to one
                // decimal and then to a whole number: "12.46" becomes 12.5 and then 13, and the
                // end odometer becomes start plus 13.
                Float currentValue = NumberUtils.toFloat(s.toString().endsWith(".") ? s.subSequence(0, s.length() - 1) : s, 0.0f);
                float currentValueInt = Math.round(currentValue * 10F) / 10F;
                getTripEndOdometer().setCurrent(getTripStartOdometer().getCurrent() + Math.round(currentValueInt));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtils.log(activity, "beforeTextChanged  " + s.toString());
                // beforeTextChanged and afterTextChanged set and clear the flag around
                // onTextChanged. This stops the end-odometer listener from reacting to the change
                // it causes.
                isDistanceChange = true;
            }

            @Override
            public void afterTextChanged(Editable edit) {
                LogUtils.log(activity, "beforeTextChanged  " + edit.toString());
                isDistanceChange = false;
            }
        });

        // The lock row turns INVISIBLE, keeping its space, for locked users on existing trips or
        // whenever odometers are hidden.
        int distanceVisibility = Preferences.isUserLocked() && !isNewTrip || !Preferences.isShowOdometer(activity) ? INVISIBLE : VISIBLE;
        getTripMileageLockRow().setVisibility(distanceVisibility);

        // The tip listener is attached only while the tip has never been shown. The first check
        // shows it and marks it as shown.
        if ((!Preferences.isUserLocked() || isNewTrip) && !Preferences.isMileageLockTipsShown(activity)) {
            getTripMileageLock().setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    TripLogViewUtils.alert(activity,
                            getString(R.string.trip_edit_tips),
                            getString(R.string.trip_edit_odometer_link_tip_body), null);
                    Preferences.setMileageLockTipsShown(activity);
                }
            });
        }
        // Set the currency localized texts.
        final String currencySymbol = CommonPreferences.getCurrencySymbol();
        getTripCurrency1().setText(currencySymbol);
        getTripCurrency2().setText(currencySymbol);
        getTripCurrency3().setText(currencySymbol);
        getTripCurrency4().setText(currencySymbol);

        // Handle clicking the from location view.
        getTripLocationFrom().setOnClickListener(view -> {
            if (trip.isAppLockedStatus()) return;
            if (fromLocation == null) {
                turnToLocation(true, fromLocation);
            } else {
                changeLocation(true);
            }
        });
        // Handle clicking the to location view.
        getTripLocationTo().setOnClickListener(view -> {
            if (trip.isAppLockedStatus()) return;
            if (toLocation == null) {
                turnToLocation(false, toLocation);
            } else {
                changeLocation(false);
            }
        });
        // Handle clicking the from location button.
        getFindFromLoc().setOnClickListener(new onFindLocationClick());
        // Handle clicking the to location button.
        getFindToLoc().setOnClickListener(new onFindLocationClick());
        // Handle clicking the query distance button.
        tv_trip_query_distance.setOnClickListener(view -> onQueryDistanceButtonClick());
        // Handle clicking the add tag button.
        getTripAddTag().setOnClickListener(v -> {
            // The tag screen receives the trip, and its result is handled in onActivityResult.
            Intent intent = new Intent();
            intent.putExtra("Trip", trip);
            TagsActivity.clickAddTag(activity, this, getTripTags(), intent);
        });
        // Handle clicking the add notes button.
        getTripAddNotes().setOnClickListener(v -> {
            String[] allNotes = Trip.listNotes(activity).toArray(ArrayUtils.EMPTY_STRING_ARRAY);
            // With no earlier notes, the keyboard opens on the notes field instead of the picker.
            if (allNotes.length == 0) {
                MyUtils.showInput(getTripNotes(), activity);
            } else {
                onAddNotesButtonClick();
            }
        });
        btn_trip_attachreceipt.setOnClickListener(this::onAttachReceiptButtonClick);
        // Handle clicking the delete button.
        rt_trip_edit_delete.setOnClickListener(v -> deleteTrip());

        // Handle clicking the start trip button.
        getGPSTrackingButton().setOnClickListener(v -> {
            // The origin is cleared before saving, because save copies fromLocation into the trip.
            // A failed save stops here. Otherwise the tracking service starts with START and the
            // trip list opens.
            fromLocation = null;
            if (isNull(save(TrackingMethod.MG, true))) return;
            TipUtils.vibrateDefault(activity);
            Intent intent = new Intent(activity, GPSTrackingService.class)
                    .putExtra(GPSTrackingService.Command.class.getName(), GPSTrackingService.Command.START);
            ServiceUtils.Companion.startService(activity, intent);
            forwardTo(new TripFragment(), null);
        });
        // Handle clicking the manual input button.
        getManualInputButton().setOnClickListener(v -> {
            // Shows the hidden rows and collapses the details panel.
            setVisible(true);
            switch_show_details.setChecked(false);
            ll_trip_edit_details.setVisibility(View.GONE);
        });
        getLoadReceipt().setOnClickListener(it->{
            // Every stored receipt goes through a function that returns 1 for a PDF, an existing
            // file or a missing url, and 0 otherwise. The result goes to downloadAll. Its callback
            // rebuilds the receipt table from the trip's receipts and refreshes the PDF and
            // download rows.
            List temp = CollectionUtils.collect(ExpenseReceipt.query(activity, ExpenseReceipt.class), rec ->{
                if((rec.url != null && rec.url.contains(".pdf") ) || FileUtils.exists(rec.getFile()) || rec.url ==null ) return 1;
                else return 0;
            });
            ExpenseReceipt.downloadAll(activity, temp, ()->{
                List<ExpenseReceipt> receipts = trip.getReceipts();
                List collect = CollectionUtils.collect(receipts, receipt  ->{
                    if((receipt.url != null && receipt.url.contains(".pdf")) ) return 1;
                    else return 0;
                });
                ReceiptUtils.populateReceipts(activity, getTripTable(), collect, this);
                showDefaultReceipts();
            });
        });

        if(OcrEngineBase.Companion.isSupportCountry(activity)){
            // In supported countries, the lock toggle is raised 40 dp to make room for the OCR
            // icons.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getTripMileageLock().getLayoutParams();
            lp.bottomMargin = MyUtils.dip2px(activity, 40F);
            getTripMileageLock().setLayoutParams(lp);
            img_trip_edit_ocr_b.setVisibility(VISIBLE);
            img_trip_edit_ocr_b.setOnClickListener(v->{
                if(!OcrEngineBase.Companion.isSupportAccount(activity))return;
                // The selected OCR text is parsed and rounded, so "45210.6" becomes 45211. Only a
                // positive value replaces the start odometer, but the distance is recomputed in
                // either case.
                OcrFragment.Companion.showSelectOcrModeDialog(activity, this , OCRType.OCR_ODOMETER, OCRParsMode.OCR_MODE_RAW_MODE, data -> {
                    String data1 = data.getOdometers().getSelectData();
                    if(TextUtils.isEmpty(data1)) return;
                    int odometer = Math.round(NumberUtils.toFloat(data1, 0F));
                    if (odometer > 0) {
                        getTripStartOdometer().setCurrent(odometer);
                    }
                    refreshDistance();
                });
            });
            img_trip_edit_ocr_e.setVisibility(VISIBLE);
            img_trip_edit_ocr_e.setOnClickListener(v->{
                if(!OcrEngineBase.Companion.isSupportAccount(activity))return;
                // Same as the start OCR, but writes the end odometer.
                OcrFragment.Companion.showSelectOcrModeDialog(activity, this, OCRType.OCR_ODOMETER, OCRParsMode.OCR_MODE_RAW_MODE, data -> {
                    String data1 = data.getOdometers().getSelectData();
                    if(TextUtils.isEmpty(data1)) return;
                    int odometer = Math.round(NumberUtils.toFloat(data1, 0F));
                    if (odometer > 0) {
                        getTripEndOdometer().setCurrent(odometer);
                    }
                    refreshDistance();
                });
            });
        }else{
            img_trip_edit_ocr_b.setVisibility(GONE);
            img_trip_edit_ocr_e.setVisibility(GONE);
        }

        // The switch shows or hides the details panel, and tapping its row toggles the switch.
        switch_show_details.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ll_trip_edit_details.setVisibility(isChecked?VISIBLE:GONE);
        });
        ll_trip_edit_show_details.setOnClickListener(v-> switch_show_details.performClick());
        setNameOnClick();
    }

    private void refreshLocations() {
        // Both services get the same alphabetical list before they start listening.
        allLocations = Location.getLocationsOrderByAlphabet(activity);
        if (nonNull(fromLocationService)) {
            fromLocationService.setLocation(allLocations);
        }
        if (nonNull(toLocationService)) {
            toLocationService.setLocation(allLocations);
        }
    }

    /**
     * Create a new trip with defaults taken from the last trip and the settings.
     */
    public static Trip initNewTrip(Context context, long categoryId) {
        return initNewTrip(context, categoryId, false);
    }

    /**
     * Background variant: reads the odometer in one blocking call instead of through a callback.
     */
    public static Trip initNewTripBg(Context context, long categoryId) {
        return initNewTrip(context, categoryId, true);
    }

    /**
     * The vehicle is chosen in this order: the auto-start source (Bluetooth mapping or beacon),
     * the default vehicle, the last trip's vehicle, then the first vehicle. The category is chosen
     * from lowest to highest priority: the last trip, the auto-start category for categoryId, the
     * vehicle's default category, with the first category as fallback.
     */
    public static Trip initNewTrip(Context context, long categoryId, boolean bgWork) {
        // Always record the created times therein.
        Trip.logCreatedTrip(context);
        Trip trip = new Trip(context);

        Trip lastTrip = Trip.lastTrip(context);
        LogUtils.log(context, "lastTrip=" + lastTrip);
        // Date and time is current time, if there is no last trip available.
        trip.date = (nonNull(lastTrip) && Preferences.getDateDefault(context) == DateDefault.LastEntry) ? lastTrip.date : new Date();

        if (Preferences.getDateDefault(context) == DateDefault.Yesterday) trip.date = DateUtils.add(trip.date, Calendar.DAY_OF_MONTH, -1);

        // Default vehicle depends on type of auto start.
        long defaultVehicleId;
        AutoStartOption autoStartOption = Preferences.getAutoStartOption(context);
        if (autoStartOption == AutoStartOption.Bluetooth) {
            defaultVehicleId = Preferences.getBluetoothVehicleId(context, new GPSTracking(context).getBluetoothAddress());
        } else if (autoStartOption == AutoStartOption.Beacon) {
            defaultVehicleId = Beacon.getAutoStartVehicleID(context);
        } else {
            defaultVehicleId = 0L;
        }
        // Fall back to the default vehicle.
        if (defaultVehicleId <= 0) {
            defaultVehicleId = Preferences.getDefaultVehicleId(context);
        }
        trip.vehicle = (defaultVehicleId > 0) ? Vehicle.load(context, Vehicle.class, defaultVehicleId) : null;
        if (isNull(trip.vehicle)) {
            trip.vehicle = (nonNull(lastTrip)) ? lastTrip.vehicle : null;
        }
        if (isNull(trip.vehicle)) {
            // Lastly, can always use the very first vehicle if neither is set.
            trip.vehicle = Vehicle.first(context, Vehicle.class);
        }

        if (bgWork) {
            trip.startOdometer = Vehicle.getCurrentOdometer(context, trip.vehicle);
            trip.setMileage(0F);
        } else {
            trip.startOdometer = Vehicle.getLocalCurrentOdometer(context, trip.vehicle);
            trip.setMileage(0F);
            // The foreground variant starts with the local odometer. It then saves the trip again
            // once the fetched odometer arrives, keeping the meters already set.
            Vehicle.getCurrentOdometer(context, trip.vehicle, false, odometer -> {
                LogUtils.log(context, "get vehicle: " + trip.vehicle + "current max odometer: " + odometer);
                trip.startOdometer = odometer;
                trip.setMileage(trip.meters);
                trip.save();
                return null;
            });
        }
        trip.startTime = Preferences.isRecordTimeWhenManualInput(context) ? trip.date : null;
        trip.endTime = null;
        trip.durationMins = 0L;
        trip.perDiem = (nonNull(lastTrip)) && lastTrip.perDiem;
        trip.lumpers = 0F;
        trip.scale = 0F;
        trip.parking = 0F;
        // The new origin is the last trip's destination, chaining consecutive trips.
        trip.fromLocation = (isNull(lastTrip)) ? null : lastTrip.toLocation;
        trip.toLocation = null;

        trip.category = (isNull(lastTrip)) ? null : lastTrip.category;
        Category category = AutoStartSettings.getCurrentCategory(context, categoryId);
        trip.category = (isNull(category)) ? trip.category : category;
        category = (isNull(trip.vehicle)) ? null : trip.vehicle.getDefaultCategory();
        trip.category = (isNull(category)) ? trip.category : category;
        trip.category = (nonNull(trip.category)) ? trip.category : Category.getFirstCategory(context);
        return trip;
    }

    private void populateView() {
        // Builds the PDF links, category badge, date, vehicle and odometer from the trip. For a
        // new trip, the vehicle's category name overrides the trip's category.
        List<ExpenseReceipt> receipts = trip.getReceipts();
        initReceiptsPDF(receipts);

        if (trip.category != null)
            changeCategoryUi(trip.category);

        getTripDate().setText(Constants.MEDIUM_DATE_FORMAT.format(trip.date));
        getTripTime().setText(Constants.SHORT_TIME_FORMAT.format(trip.date));
        //Trip owner/vehicle
        if (nonNull(trip.vehicle)) {
            getTripVehicle().setSelection(trip.vehicle);
            currentVehicle = trip.vehicle;
            if (isNewTrip && StringUtils.isNotEmpty(currentVehicle.categoryName)) {
                changeCategoryUi(currentVehicle.categoryName);
            }
        }
        // Starting odometer.
        getTripStartOdometer().setCurrent(trip.startOdometer);

        getTripDistance().setText(trip.getMileageStr());

        // New manual trips show NotSet for both times, and calendar trips show the stored time or
        // NotSet. Existing trips show the stored time, or the current time when it is missing.
        if(isNewTrip && mCalendarType ==-1) {
            getTripStartTime().setText(getString(R.string.NotSet));
            getTripEndTime().setText(getString(R.string.NotSet));
        }else if(mCalendarType != -1){
            getTripStartTime().setText((trip.startTime == null) ? getString(R.string.NotSet) :
                    Constants.SHORT_TIME_FORMAT.format(trip.startTime));
            getTripEndTime().setText((trip.endTime == null) ? getString(R.string.NotSet) :
                    Constants.SHORT_TIME_FORMAT.format(trip.endTime));
        }else {
            // Time widgets.
            getTripStartTime().setText((trip.startTime == null) ? Constants.SHORT_TIME_FORMAT.format(new Date()) :
                    Constants.SHORT_TIME_FORMAT.format(trip.startTime));
            getTripEndTime().setText((trip.endTime == null) ? Constants.SHORT_TIME_FORMAT.format(new Date()) :
                    Constants.SHORT_TIME_FORMAT.format(trip.endTime));
        }

        // Various trucking properties.
        switch_trip_edit_perdiem.setChecked(trip.perDiem);
        getTripParkingDecimal().setText(NumberUtils.toString(trip.parking, 2));
        getTripTollDecimal().setText(NumberUtils.toString(trip.toll, 2));
        getTripScaleDecimal().setText(NumberUtils.toString(trip.scale, 2));
        getTripLumpersDecimal().setText(NumberUtils.toString(trip.lumpers, 2));

        // Location widgets.
        if (nonNull(trip.fromLocation)) {
            getTripLocationFrom().setText(trip.fromLocation.getNameOrAddressOrCoordinates());
            fromLocation = trip.fromLocation;
        }
        if (nonNull(trip.toLocation)) {
            getTripLocationTo().setText(trip.toLocation.getNameOrAddressOrCoordinates());
            toLocation = trip.toLocation;
        }
        setMapVisible();

        // Tags widget.
        getTripTags().setText(trip.tags);
        // Notes widget.
        getTripNotes().setText(trip.notes);

        // Mileage lock and receipt images.
        getTripMileageLock().setChecked(Preferences.isUserLocked() && !isNewTrip || Preferences.isMileageLocked(activity));
        ReceiptUtils.populateReceipts(activity, getTripTable(), receipts, this);

        // A map is added only when a location has coordinates. The fragment is found by tag first,
        // so a recreated view does not add a second map. getMapAsync later calls onMapReady.
        if ((trip.fromLocation != null && trip.fromLocation.hasCoordinates()) || (trip.toLocation != null && trip.toLocation.hasCoordinates())) {
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag("TRIPLOG_MAP_FRAGMENT");
            if (isNull(mapFragment)) {
                mapFragment = TripLogMapFragment.newInstance(new GoogleMapOptions().liteMode(true));
                getChildFragmentManager().beginTransaction()
                        .add(R.id.ll_trip_edit_map,mapFragment, "TRIPLOG_MAP_FRAGMENT").commit();
            }
            mapFragment.getMapAsync(this);
            CrashLogger.log(String.format("TripEditFragment.populateView added map: %s", mapFragment));
            LogUtils.log(activity, mapFragment, "added mapFragment");
        }
        // Remember the mileage to detect changes on save.
        prevMileageStr = trip.getMileageStr();
    }

    private void initReceiptsPDF(List<ExpenseReceipt> receipts) {
        // Each PDF receipt adds "PDF " (4 characters) and one span. Span i covers characters 4i to
        // 4i+3, so two PDFs give "PDF PDF " with spans 0-3 and 4-7.
        if(receipts == null || receipts.isEmpty()) return;
        StringBuilder builder = new StringBuilder();
        List<ClickableSpan> spans = new ArrayList<>();
        for (ExpenseReceipt receipt : receipts) {
            String url;
            if( (url = receipt.url) != null && receipt.url.contains(".pdf")){
                builder.append("PDF ");
                spans.add(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // Opens the receipt's url through a web viewer page with ACTION_VIEW.
                        intent.setData(Uri.parse("https://docs.google.com/viewer?url=" + url));
                        startActivity(intent);
                    }
                });
            }
        }
        if(spans.isEmpty()) return;
        SpannableString spannable = new SpannableString(builder.toString());
        int start = 0;
        int end = 3;
        for (int i = 0; i < spans.size(); i++) {
            spannable.setSpan(spans.get(i), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            start+=4;
            end+=4;
        }

        // LinkMovementMethod is what makes the spans react to taps.
        tv_receipt_pdf.setMovementMethod(LinkMovementMethod.getInstance());
        tv_receipt_pdf.setHighlightColor(Color.parseColor("#4284f3"));
        tv_receipt_pdf.setText(spannable);
    }

    public void onMapFragmentViewCreate(View mapFragmentView) {
        // One-shot layout listener: it marks the layout complete, removes itself, and draws the
        // route if the map is already ready.
        if ( mapFragmentView.getViewTreeObserver().isAlive()) {
            mapFragmentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    isMapLayoutComplete = true;
                    mapFragmentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if(nonNull(map)) {
                        RouteActivity.showTripOnMap(activity, trip, map, false, true);
                    }
                }
            });
        }
    }

    /**
     * Set in onMapReady and redrawn by setMapVisible when both locations exist.
     */
    GoogleMap map;
    private SupportMapFragment mapFragment;
    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {

        CrashLogger.log(String.format("TripEditFragment.onMapReady fragment: %s", this));
        FlavorUtils.adaptMap(activity, googleMap);
        map = googleMap;
        // Draws only after the map view has been laid out; otherwise the layout callback draws.
        if(isMapLayoutComplete) {
            RouteActivity.showTripOnMap(activity, trip, googleMap, false, true);
        }
    }

    @Override
    public void onDestroyView() {
        CrashLogger.log(String.format("TripEditFragment.onDestroyView fragment: %s", this));
        // Detaches the OBD handler so a late reading does not touch a destroyed view. The stored
        // keyboard listener is also removed and cleared.
        if(nonNull(obdHandler)){
            obdHandler.fragment = null;
        }
        if (nonNull(keyboardLayoutListener)) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
        super.onDestroyView();
    }

    private Trip populateNewTrip(Context context) {
        CalendarData data = null;
        // The new intent is preferred over the launch intent. Calendar extras are removed once
        // read, and mCalendarType is set here as a side effect.
        Intent intent = (activity.getNewIntent() == null) ? activity.getIntent() : activity.getNewIntent();
        if (nonNull(intent) && (mCalendarType = intent.getIntExtra(EXTRA_FROM_CALENDAR_TYPE, -1)) != -1) {
            data = (CalendarData) intent.getSerializableExtra(CalendarData.class.getName());
            intent.removeExtra(EXTRA_FROM_CALENDAR_TYPE);
            intent.removeExtra(CalendarData.class.getName());
        }
        // Always record the created times therein.
        Trip.logCreatedTrip(context);
        final Trip trip = new Trip(context);

        Trip lastTrip = Trip.lastTrip(context);
        // Date and time is current time, if there is no last trip available.
        trip.date = (nonNull(lastTrip) && Preferences.getDateDefault(context) == DateDefault.LastEntry) ? lastTrip.date : new Date();

        if (Preferences.getDateDefault(context) == DateDefault.Yesterday) trip.date = DateUtils.add(trip.date, Calendar.DAY_OF_MONTH, -1);

        if (mCalendarType != -1) {
            // Calendar trips take the event's end date as the trip date.
            trip.date = data.getEndDate();
        }
        long defaultVehicleId;
        // The start-GPS vehicle wins. Otherwise the vehicle comes from the Bluetooth mapping, then
        // the default vehicle, then the last trip's vehicle, then the first vehicle.
        if (isClickStartGPS && nonNull(mClickStartBtnVehicle)) {
            trip.vehicle = mClickStartBtnVehicle;
        } else {
            // Default vehicle is the Bluetooth vehicle.
            defaultVehicleId = Preferences.getBluetoothVehicleId(context,
                    new GPSTracking(context).getBluetoothAddress());

            // Fall back to the default vehicle.
            if (defaultVehicleId <= 0) {
                defaultVehicleId = Preferences.getDefaultVehicleId(context);
            }

            trip.vehicle = Vehicle.load(context, Vehicle.class, defaultVehicleId);
            if (isNull(trip.vehicle)) {
                trip.vehicle = ((nonNull(lastTrip)) ? lastTrip.vehicle : Vehicle.first(context, Vehicle.class));
            }
        }

        // When the odometer arrives, start and end are set equal. A GPS start saves the trip at
        // once and refreshes a visible trip list; manual entry only fills the odometer and
        // distance widgets.
        Vehicle.getCurrentOdometer(context, trip.vehicle, true, odometer -> {
            trip.startOdometer = odometer;
            trip.endOdometer = trip.startOdometer;
            if (isClickStartGPS) {
                trip.save();
                LogUtils.log(context, "get vehicle: " + trip.vehicle + "current max odometer: " + odometer);
                if (!activity.currentFragments.isEmpty() && activity.currentFragments.get(0) instanceof TripFragment) {
                    ((TripFragment) activity.currentFragments.get(0)).refreshTripPageList();
                }
            } else {
                getTripStartOdometer().setCurrent(trip.startOdometer);
                getTripDistance().setText(trip.getMileageStr());
            }
            return null;
        });

        if (mCalendarType == -1) {
            trip.startTime = Preferences.isRecordTimeWhenManualInput(context) ? trip.date : null;
            trip.endTime = null;
            trip.fromLocation = (isNull(lastTrip)) ? null : lastTrip.toLocation;
            trip.toLocation = null;
        } else {
            // Type 1 fills the end time and destination from the event, and type 2 fills the start
            // time and origin. A location without an address is dropped.
            trip.startTime = mCalendarType == 1 ? null : data.getEndDate();
            trip.endTime = mCalendarType == 1 ? data.getStartDate() : null;
            Location location = data.getLocation();
            if(nonNull(location) && TextUtils.isEmpty(location.address)) {
                location = null;
            }
            if(nonNull(location)){
                location.setContext(activity);
            }
            trip.toLocation = mCalendarType == 1 ? location  : null;
            trip.fromLocation = mCalendarType == 2 ? location : null;
            List<CalendarData.Guests> attendees;
            String attendeesStr = "";
            StringBuilder builder = new StringBuilder();
            if ((attendees = data.getAttendees()) != null) {
                for (int i = 0; i < attendees.size(); i++) {
                    CalendarData.Guests value = attendees.get(i);
                    String name = value.getName();
                    // Each guest adds ", name <email>", or ", email" when there is no name.
                    // substring(2) removes the leading ", ".
                    builder.append(", ").append(TextUtils.isEmpty(name) ? "" : (name +" <")).append(value.getEmail()).append(TextUtils.isEmpty(name) ? "" : ">");
                }
                if(!TextUtils.isEmpty(builder)){
                    attendeesStr = getStr(R.string.trip_edit_guest, builder.substring(2));
                }
            }
            String note = data.getSummary() + (TextUtils.isEmpty(attendeesStr) ? "" : "\n" + attendeesStr) +
                    (data.getDescription() != null ? ("\n" + data.getDescription()):"");
            // Notes join the summary, guests and description, cut to at most 2000 characters.
            trip.notes = note.substring(0, Math.min(note.length(), 2000));
        }
        trip.durationMins = 0L;
        trip.perDiem = (nonNull(lastTrip)) && lastTrip.perDiem;
        trip.lumpers =  0F;
        trip.scale =  0F;
        trip.parking = 0F;
        trip.category = (isNull(lastTrip)) ? null : lastTrip.category;
        // Unlike initNewTrip, the auto-start category lookup receives the trip date in
        // milliseconds.
        Category category = AutoStartSettings.getCurrentCategory(context, trip.date.getTime());
        trip.category = (isNull(category)) ? trip.category : category;
        category = (isNull(trip.vehicle)) ? null : trip.vehicle.getDefaultCategory();
        trip.category = (isNull(category)) ? trip.category : category;
        trip.category = (nonNull(trip.category)) ? trip.category : Category.getFirstCategory(context);
        return trip;
    }

    /**
     * Saves the trip from the values in the views.
     *
     * @return The saved trip, or null if validation failed.
     */
    private Trip save(TrackingMethod method, boolean isMileageChange) {
        // Create a trip if there is none.
        if (isNull(trip)) {
            Trip.logCreatedTrip(activity);
            trip = new Trip(activity);
        }
        // Reloading discards unsaved in-memory changes. The stored end odometer is kept to work
        // out how far later trips shift: a stored end of 1050 and a new end of 1070 give 20.
        trip.reload();
        int defaultMileage = trip.endOdometer;

        // Record the date and time.
        trip.date = ViewUtils.getDate(getTripDate().getText(), getTripTime().getText());
        trip.date =   (trip.date != null) ?  trip.date : new Date();
        trip.vehicle = (Vehicle) getTripVehicle().getSelectedItem();
        trip.startOdometer = getTripStartOdometer().getCurrent();
        trip.endOdometer = getTripEndOdometer().getCurrent();
        // The typed distance is in the user's unit and is converted to meters.
        trip.setMileage(CommonPreferences.getUnitSystem().getMeters(NumberUtils.toFloat(getTripDistance().getText(), 0F)));

        // Save category
        trip.category = sv_trip_edit_category.getSelectedItem();

        if (isStopTrip && !trip.isFinished()) {
            trip.setMileage(1f);
        }
        trip.startTime = ViewUtils.getDate(getTripDate().getText(), getTripStartTime().getText());
        if (trip.startTime != null) trip.date = trip.startTime;
        trip.endTime = ViewUtils.getDate(getTripDate().getText(), getTripEndTime().getText());
        // A new trip records its tracking method. GPS-tracked trips also start at the trip date.
        if (isNewTrip) {
            trip.addMethod(method);
            // GPS tracked trips start at the trip date.
            if (TrackingMethod.MG == method) {
                trip.startTime = trip.date;
            }
        }
        // Whole minutes between start and end: 09:00 to 09:45 gives 2,700,000 ms / 60000 = 45. A
        // missing time gives 0.
        trip.durationMins = (nonNull(trip.startTime) && nonNull(trip.endTime)) ?
                ((trip.endTime.getTime() - trip.startTime.getTime()) / 60000L) : 0L;

        trip.perDiem = switch_trip_edit_perdiem.isChecked();
        // Unparsable amounts are stored as 0.
        trip.parking = (isNull(NumberUtils.toFloat(getTripParkingDecimal().getText()))) ? 0F : NumberUtils.toFloat(getTripParkingDecimal().getText());
        trip.toll = (isNull(NumberUtils.toFloat(getTripTollDecimal().getText()))) ? 0F : NumberUtils.toFloat(getTripTollDecimal().getText());
        trip.scale = (isNull(NumberUtils.toFloat(getTripScaleDecimal().getText()))) ? 0F : NumberUtils.toFloat(getTripScaleDecimal().getText());
        trip.lumpers = (isNull(NumberUtils.toFloat(getTripLumpersDecimal().getText()))) ? 0F : NumberUtils.toFloat(getTripLumpersDecimal().getText());
        trip.fromLocation = fromLocation;
        // Save the locations.
        if (nonNull(trip.fromLocation)) {
            if (isNull(trip.fromLocation.serverId))
                trip.fromLocation.reload();
            trip.fromLocation.save();
        }
        if (trip.isFinished()) {
            trip.toLocation = toLocation;
            if (nonNull(trip.toLocation)) {
                if (trip.toLocation.isNew() && trip.toLocation.allFieldsEquals(trip.fromLocation)) {
                    trip.toLocation = trip.fromLocation;
                } else {
                    if (isNull(trip.toLocation.serverId))
                        trip.toLocation.reload();
                    trip.toLocation.save();
                }
            }
        }
        trip.tags = getTripTags().getText().toString();
        trip.notes = getTripNotes().getText().toString();
        // Existing trips with a method get MM when the mileage text changed, otherwise MU when a
        // location changed.
        if (!isNewTrip && nonNull(trip.getTrackingMethod())) {
            if (nonNull(prevMileageStr) && !prevMileageStr.equals(trip.getMileageStr())) {
                trip.addMethod(TrackingMethod.MM);
            } else if (tripChanged) {
                trip.addMethod(TrackingMethod.MU);
            }
        }
        // For the UK, the passenger count is stored in the lumpers field, with blank meaning 0.
        if (Preferences.guessCountry(activity) == Country.UK) {
            String passengers = et_trip_edit_passengers.getText().toString();
            trip.lumpers = Integer.parseInt(TextUtils.isEmpty(passengers) ? "0" : passengers);
        }
        // A failed validation returns null before anything is written.
        if (!validate(trip)) {
            return null;
        }
        // After the trip is stored, custom fields, the lock preference and receipts are saved, and
        // the tracked meters are reset. A finished trip also stops the widget trip.
        trip.save();
        mCustomFieldAdapter.saveCustomData(trip);
        // Keeps track of user preference for keeping locked values.
        Preferences.setMileageLocked(activity, getTripMileageLock().isChecked());
        ReceiptUtils.saveAndUploadReceipts(activity, getTripTable(), trip, isNewTrip);
        new GPSTracking(activity).setMetersDriven(0F);

        if (trip.isFinished()) {
            TripWidgetHelper.stopTrip();
        }
        // Toast the mileage deduction.
        float deduction = trip.getMileageDeduction();
        if (deduction != 0F) {
            String deductionStr;
            String mileageDeduction = activity.getString(R.string.trip_edit_deduction_your);
            Country country = Preferences.guessCountry(activity);
            mileageDeduction += ' ' + StringUtils.deductionWord(country)
                    + ' ' + activity.getString(R.string.or)
                    + ' ' + StringUtils.reimbursementWord(country)
                    + ' ' + activity.getString(R.string.trip_edit_deduction_is)
                    + ' ' + CommonPreferences.currencyString(deduction) + ". ";
            if (trip.toll != 0F) {
                mileageDeduction += getString(R.string.Tolls) + ' ' + CommonPreferences.currencyString(trip.toll) + ". ";
            }
            if (trip.parking != 0F) {
                mileageDeduction += getString(R.string.Parking) + ' ' + CommonPreferences.currencyString(trip.parking) + ". ";
            }
            if (trip.scale != 0F) {
                mileageDeduction += getTripScaleName().getText().toString() + ' ' + CommonPreferences.currencyString(trip.scale) + ". ";
            }
            if (trip.lumpers != 0F) {
                mileageDeduction += getString(R.string.trip_edit_deduction_lumpers) + ' ' + CommonPreferences.currencyString(trip.lumpers) + ". ";
            }
            deductionStr = mileageDeduction;
            ViewUtils.toast(activity, deductionStr, Toast.LENGTH_LONG);
        }
        WidgetProvider.updateAllWidgets(activity);

        // Only edits of existing trips that allow it shift later trips' odometers by the change in
        // end odometer.
        if (!isNewTrip && isMileageChange) {
            int difference = trip.endOdometer - defaultMileage;
            Trip.updateOdometerAfterTrip(activity, trip, difference);
        }

        return trip;
    }

    /**
     * Validate the trip before save.
     */
    private boolean validate(Trip trip) {
        // Tags and notes are checked only for finished trips. Custom fields are always checked
        // against the category's required fields.
        if (trip.isFinished() && !checkTagsNotes(trip.tags, trip.notes, trip.category, true))
            return false;
        if(!mCustomFieldAdapter.checkRequiredFieldByCategory(trip.category)){
            return false;
        }
        return true;
    }

    // Textwatcher for distance and end odometer.
    private boolean isDistanceChange;


    /** Show date picker click.  Allowed when the user isn't locked or the trip is new. */
    private void onTripDateButtonClick(final View view) {
        // Locked users can change the date and times only on new trips.
        if (!Preferences.isUserLocked() || isNewTrip) {
            createDateDialog(getTripDate()).show();
        }
    }

    /** Show time picker click.  Allowed when the user isn't locked or the trip is new. */
    private void onTripStartTimeButtonClick(final View view) {
        if (!Preferences.isUserLocked() || isNewTrip) {
            createTimeDialog(getTripStartTime()).show();
        }
    }


    /** Show time picker click.  Allowed when the user isn't locked or the trip is new. */
    private void onTripEndTimeButtonClick(final View view) {
        if (!Preferences.isUserLocked() || isNewTrip) {
            createTimeDialog(getTripEndTime()).show();
        }
    }



    /** Hides those rows that aren't used at first glance. */
    private void setVisible(boolean visible) {
        // init passes false for new trips, which collapses these rows until manual input or a
        // location pick shows them. The odometer row depends only on its preference.
        getEndOdoRow().setVisibility(visible ? View.VISIBLE : View.GONE);
        getMileageRow().setVisibility(visible ? View.VISIBLE : View.GONE);
        getTripMileageLock().setVisibility(visible ? VISIBLE : INVISIBLE);
        row_trip_edit.setVisibility(visible ? VISIBLE : GONE);
        // The distance query button needs visible rows, an editable trip and the flavor check to
        // pass.
        tv_trip_query_distance.setVisibility((visible && (!Preferences.isUserLocked() || isNewTrip) && !FlavorUtils.isMhmrtc(activity)) ? VISIBLE : GONE);

        showParkingTollsRow(visible && (Preferences.showParkingTolls(activity)));

        // The truck rows need a truck vehicle and the trucks preference.
        getScaleLumpersRow().setVisibility(visible && (nonNull(currentVehicle) && currentVehicle.truck)
                && (Preferences.showTrucks(activity)) ? View.VISIBLE : View.GONE);
        getPerDiemRow().setVisibility(visible && (nonNull(currentVehicle) && currentVehicle.truck)
                && (Preferences.showTrucks(activity)) ? View.VISIBLE : View.GONE);

        getAttachRow().setVisibility(visible && Preferences.showReceipts(activity) ? View.VISIBLE : View.GONE);
        rt_trip_edit_delete.setVisibility(isNewTrip ? GONE : VISIBLE);
        getOdometerRow().setVisibility(Preferences.isShowOdometer(activity) ? View.VISIBLE : View.GONE);
    }

    private void showParkingTollsRow(boolean visible) {
        row_trip_parking_tolls.setVisibility(visible ? VISIBLE : GONE);
        // The label reads attach receipt while parking and tolls are shown, and attach image
        // otherwise.
        tv_attach_receipt.setText(ContextCompat.getString(activity, visible ? R.string.attach_receipt:R.string.attach_image));
    }

    // Lock the editable fields for a locked user.
    private void setEditLocked() {
        // For locked users on existing trips, dates and times are frozen. Only unset locations
        // stay editable, and the distance stays editable while either location is missing.
        if (Preferences.isUserLocked() && !isNewTrip) {
            getTripDate().setEnabled(false);

            getTripStartTime().setEnabled(false);
            getTripEndTime().setEnabled(false);

            getTripDistance().setEnabled(trip.fromLocation == null || trip.toLocation == null);
            getTripLocationFrom().setEnabled(trip.fromLocation == null);
            getTripLocationTo().setEnabled(trip.toLocation == null);
            getFindFromLoc().setEnabled(trip.fromLocation == null);
            getFindToLoc().setEnabled(trip.toLocation == null);
            // Inside this branch the user is locked, so delete is shown only when unlock-delete is
            // allowed.
            rt_trip_edit_delete.setVisibility(!Preferences.isUserLocked() || Preferences.isUnlockDelete()?VISIBLE:GONE);
        }
    }

    @Override
    public void loadNewReceipt(final String imageId) {
        // Shows the receipt image for the next file slot in the receipt table.
        ReceiptUtils.showReceipt(activity, getTripTable(), getNextImageFile(), imageId, this);
    }

    /**
     * @return The file for the next receipt image of this trip.
     */
    private File getNextImageFile() {
        // A new trip passes no trip, so the file is not tied to a stored trip yet.
        return ReceiptUtils.getNextImageFile(activity, getTripTable(), isNewTrip ? null : trip);
    }

    public void deleteReceipt(long imageIndex) {
        ReceiptUtils.deleteReceipt(activity, getTripTable(), trip, imageIndex);
    }

    /** View getters. */
    private EditText getTripDate() {
        // Each getter looks up its view in the stored root, so view must be set, as init and
        // onResume ensure.
        return (EditText) view.findViewById(R.id.txt_trip_date);
    }
    private TextView getTripTime() {
        return (TextView) view.findViewById(R.id.txt_trip_time);
    }
    private TextView getTripVehicleName() {
        return (TextView) view.findViewById(R.id.tv_trip_edit_vehicle);
    }
    private SpinnerView<Vehicle> getTripVehicle() {
        return (SpinnerView<Vehicle>) view.findViewById(R.id.sv_trip_edit_vehicle);
    }
    private TextView getTripStartOdoName() {
        return (TextView) view.findViewById(R.id.tv_trip_edit_bgodo);
    }
    private NumberPicker getTripStartOdometer() {
        return (NumberPicker) view.findViewById(R.id.widget_np_trip_beginodometer);
    }
    private TextView getTripStartTimeName() {
        return (TextView)view.findViewById(R.id.tv_trip_edit_starttime);
    }
    private EditText getTripStartTime() {
        return (EditText) view.findViewById(R.id.txt_trip_start_time);
    }
    private TextView getTripEndTimeName() {
        return  (TextView) view.findViewById(R.id.tv_trip_edit_endtime);
    }
    private EditText getTripEndTime() {
        return  (EditText) view.findViewById(R.id.txt_trip_end_time);
    }
    private LinearLayout getOdometerRow() {
        return (LinearLayout) view.findViewById(R.id.row_trip_edit_odometer);
    }
    private LinearLayout getEndOdoRow() {
        return (LinearLayout) view.findViewById(R.id.row_trip_edit_endodo);
    }
    private TextView getTripEndOdoName() {
        return (TextView) view.findViewById(R.id.tv_trip_edit_edodo);
    }
    private NumberPicker getTripEndOdometer() {
        return (NumberPicker) view.findViewById(R.id.widget_np_trip_endodometer);
    }
    private LinearLayout getMileageRow() {
        return (LinearLayout) view.findViewById(R.id.row_trip_edit_mileage);
    }
    private View getTripMileageLockRow() {
        return view.findViewById(R.id.rl_trip_edit_mileage_lock_row);
    }
    private ToggleButton getTripMileageLock() {
        return (ToggleButton) view.findViewById(R.id.tb_trip_edit_mileage_lock);
    }
    private TextView getTripMileageName() {
        return (TextView) view.findViewById(R.id.tv_trip_edit_mileage);
    }
    private EditText getTripDistance() {
        return (EditText) view.findViewById(R.id.txt_trip_distance);
    }
    private LinearLayout getScaleLumpersRow() {
        return (LinearLayout) view.findViewById(R.id.row_trip_scale_lumpers);
    }
    private TextView getTripParkingName() {
        return  (TextView) view.findViewById(R.id.tv_trip_edit_parking);
    }
    private TextView getTripTollsName() {
        return  (TextView) view.findViewById(R.id.tv_trip_edit_tolls);
    }
    private TextView getTripScaleName() {
        return  (TextView) view.findViewById(R.id.tv_trip_edit_scale);
    }
    private TextView getTripLumpersName() {
        return (TextView) view.findViewById(R.id.tv_trip_edit_lumpers);
    }
    private TextView getTripCurrency1() {
        return (TextView) view.findViewById(R.id.txt_trip_currency1);
    }
    private TextView getTripCurrency2() {
        return (TextView) view.findViewById(R.id.txt_trip_currency2);
    }
    private TextView getTripCurrency3() {
        return (TextView) view.findViewById(R.id.txt_trip_currency3);
    }
    private TextView getTripCurrency4() {
        return (TextView) view.findViewById(R.id.txt_trip_currency4);
    }
    private EditText getTripParkingDecimal() {
        return (EditText) view.findViewById(R.id.widget_dp_trip_parking);
    }
    private EditText getTripTollDecimal() {
        return (EditText) view.findViewById(R.id.widget_dp_trip_tolls);
    }
    private EditText getTripScaleDecimal() {
        return (EditText) view.findViewById(R.id.widget_dp_trip_scale);
    }
    private EditText getTripLumpersDecimal() {
        return (EditText) view.findViewById(R.id.widget_dp_trip_lumpers);
    }
    private LinearLayout getPerDiemRow() {
        return (LinearLayout) view.findViewById(R.id.row_trip_per_diem);
    }
    private LinearLayout getTripMapRow(){
        return (LinearLayout) view.findViewById(R.id.ll_trip_edit_map);
    }
    private TextView getTripLocationFrom() {
        return (TextView) view.findViewById(R.id.tv_trip_edit_location_from);
    }
    private TextView getTripLocationTo() {
        return (TextView) view.findViewById(R.id.tv_trip_edit_location_to);
    }
    private ImageButton getFindFromLoc() {
        return (ImageButton) view.findViewById(R.id.ib_trip_edit_from);
    }
    private ImageButton getFindToLoc() {
        return  (ImageButton) view.findViewById(R.id.ib_trip_edit_to);
    }
    private EditText getTripTags() {
        return (EditText) view.findViewById(R.id.txt_trip_tags);
    }
    private ImageButton getTripAddTag() {
        return (ImageButton) view.findViewById(R.id.ib_trip_addtag);
    }

    private TextView getTripNotesName() {
        return (TextView) view.findViewById(R.id.tv_trip_edit_notes);
    }
    private EditText getTripNotes() {
        return (EditText) view.findViewById(R.id.txt_trip_notes);
    }
    private ImageButton getTripAddNotes() {
        return  (ImageButton) view.findViewById(R.id.ib_trip_addnotes);
    }
    private TableLayout getTripTable() {
        return (TableLayout) view.findViewById(R.id.tbl_trip_details);
    }
    private LinearLayout getAttachRow() {
        return (LinearLayout) view.findViewById(R.id.row_trip_edit_attach);
    }
    private ImageView getGPSTrackingButton() {
        return (ImageView) view.findViewById(R.id.iv_trip_edit_gpstracking);
    }
    private ImageView getManualInputButton() {
        return (ImageView) view.findViewById(R.id.iv_trip_edit_manualinput);
    }

    private TextView getReceiptPdf(){
        return (TextView) view.findViewById(R.id.tv_receipt_pdf);
    }
    private View getLoadReceipt(){
        return view.findViewById(R.id.rv_trip_edit_receipt);
    }

    private void onAttachReceiptButtonClick(View view) {
        ReceiptUtils.onAttachReceiptButtonClick(activity, getNextImageFile());
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Result 3030 with a Location id sets the origin or destination by request code. Without
        // an id, both locations are reloaded. The labels are refreshed either way.
        if (resultCode == 3030) {
            if (nonNull(data.getExtras())) {
                long id = data.getExtras().getLong("Location", -1L);
                if (id != -1) {
                    Location location = Location.load(activity, Location.class, id);
                    if (requestCode == SELECT_FROM_LOCATION) {
                        fromLocation = location;
                    } else if (requestCode == SELECT_TO_LOCATION) {
                        toLocation = location;
                    }
                } else {
                    if (nonNull(fromLocation)) {
                        fromLocation.reload();
                    }
                    if (nonNull(toLocation)) {
                        toLocation.reload();
                    }
                }
            } else {
                if (nonNull(fromLocation)) {
                    fromLocation.reload();
                }
                if (nonNull(toLocation)) {
                    toLocation.reload();
                }
            }
            updateLocationView(getTripLocationFrom(), fromLocation);
            updateLocationView(getTripLocationTo(), toLocation);
        } else if (resultCode == LocationActivity.SET_LOCATION_RESULT_CODE) {
            // Same handling as in changData: the string id is parsed, the matching side is set,
            // and the category, map and distance are updated.
            String id = data.getExtras().getString("id");
            Long locationId = Long.parseLong(id);
            Location location = Location.load(activity, Location.class, locationId);

            if (requestCode == SELECT_FROM_LOCATION) {
                fromLocation = location;

                if (!ObjectUtils.equals(trip.fromLocation, fromLocation)) {
                    tripChanged = true;
                }
                trip.fromLocation = fromLocation;
                updateLocationView(getTripLocationFrom(), fromLocation);
            } else if (requestCode == SELECT_TO_LOCATION) {
                toLocation = location;

                if (!ObjectUtils.equals(trip.toLocation, toLocation)) {
                    tripChanged = true;
                }
                trip.toLocation = toLocation;
                updateLocationView(getTripLocationTo(), toLocation);
                if (nonNull(currentVehicle) && StringUtils.isNotEmpty(currentVehicle.categoryName)) {
                    changeCategoryUi(currentVehicle.categoryName);
                } else if (nonNull(location) && StringUtils.isNotEmpty(location.categoryName)) {
                    changeCategoryUi(location.categoryName);
                }
                setMapVisible();
                if (NumberUtils.toFloat(getTripDistance().getText(), 0F) == 0F) onQueryDistanceButtonClick();
            }

            setMapVisible();
            setVisible(true);
        }else if (requestCode == CustomFieldAdapter.REQUEST_CODE && resultCode == CustomFieldActivity.RESULT_CODE) {
            setCustomData(data);
        } else if (TagsActivity.isFormTagActivity(requestCode, resultCode)) {
            TagsActivity.setTagData(data, getTripTags());
        } else if (TagsListActivity.isFormTagActivity(requestCode, resultCode)) {
            TagsListActivity.setSelectTag(data,getTripTags());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setCustomData(Intent data) {
        // Writes the chosen option's name into the matching custom field of the adapter.
        CustomFieldOption fieldOption = (CustomFieldOption) data.getSerializableExtra("CustomFieldOption");
        CustomFieldDef fieldDef = (CustomFieldDef) data.getSerializableExtra("CustomField");
        mCustomFieldAdapter.setCustomData(fieldDef, fieldOption.getName(), true);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Stores only non-negative ids, matching the -1 checks in restoreTrip and restoreValues.
        // Odometers are taken from the widgets, so unsaved edits survive.
        if (nonNull(fromLocation)) {
            Long id = fromLocation.getId();
            if (nonNull(id) && id >= 0) {
                outState.putLong(KEY_FROM_LOCATION_ID, id);
            }
        }
        if (nonNull(toLocation)) {
            Long id = toLocation.getId();
            if (nonNull(id) && id >= 0) {
                outState.putLong(KEY_TO_LOCATION_ID, id);
            }
        }
        Long id = trip.getId();
        if (nonNull(id) && id >= 0) {
            outState.putLong(KEY_TRIP_ID, id);
        }
        if (nonNull(currentVehicle)) {
            outState.putLong(KEY_CURRENT_VEHICLE_ID, currentVehicle.getId());
        }
        Category category = sv_trip_edit_category.getSelectedItem();
        if (nonNull(category)) {
            id = category.getId();
            if (nonNull(id))
                outState.putLong(KEY_CATEGORY_ID, id);
        }
        outState.putBoolean(KEY_IS_NEW_TRIP, isNewTrip);
        outState.putBoolean(KEY_IS_STOP_TRIP, isStopTrip);
        outState.putInt(KEY_START_ODOMETER, getTripStartOdometer().getCurrent());
        outState.putInt(KEY_END_ODOMETER, getTripEndOdometer().getCurrent());
        super.onSaveInstanceState(outState);
    }

    private void restoreValues(final Bundle inState) {
        // Missing keys keep the current flags. Missing odometer keys give 0. The odometers go into
        // the trip, and populateView later copies the start odometer into its widget.
        isNewTrip = inState.getBoolean(KEY_IS_NEW_TRIP, isNewTrip);
        isStopTrip = inState.getBoolean(KEY_IS_STOP_TRIP, isStopTrip);
        long id = inState.getLong(KEY_CURRENT_VEHICLE_ID, -1);
        if (id != -1) {
            currentVehicle = Vehicle.load(activity, Vehicle.class, id);
        }
        trip.startOdometer = inState.getInt(KEY_START_ODOMETER);
        trip.endOdometer = inState.getInt(KEY_END_ODOMETER);
        id = inState.getLong(KEY_FROM_LOCATION_ID, -1);
        if (id != -1) {
            fromLocation = Location.load(activity, Location.class, id);
            trip.fromLocation = fromLocation;
        }
        id = inState.getLong(KEY_TO_LOCATION_ID, -1);
        if (id != -1) {
            toLocation = Location.load(activity, Location.class, id);
            trip.toLocation = toLocation;
        }
        id = inState.getLong(KEY_CATEGORY_ID, -1);
        if (id != -1) {
            changeCategoryUi(Category.load(activity, Category.class, id));
        }
    }

    private void onFindLocationButtonClick(final View view) {
        // The list is refreshed first so the service can match nearby known locations. Results
        // arrive in the matching better-location listener.
        refreshLocations();

        switch (view.getId()) {
            case R.id.ib_trip_edit_from:
                fromLocationService.startListening();
                break;
            case R.id.ib_trip_edit_to:
                toLocationService.startListening();
                break;
        }
    }

    /**
     * Switch to the add find/edit location screen.
     */
    private void turnToLocation(boolean isFrom, Location location) {
        // The launcher result carries no request code, so the chosen side is kept in
        // isSelectFormLocation for selectLocation.
        Intent intent = new Intent(activity, LocationActivity.class);
        intent.putExtra("locationId", (location == null) ? null : location.getId());
        intent.putExtra("isEditTripNew", true);
        intent.putExtra("isEditTrip", true);
        intent.putExtra("requestCode", isFrom ? SELECT_FROM_LOCATION : SELECT_TO_LOCATION);
        isSelectFormLocation = isFrom;

        selectLocationLauncher.launch(intent);
    }
    private boolean isSelectFormLocation;

    private void setMapVisible() {
        // The map row is shown only when both ends exist. A ready map is cleared and the route
        // redrawn with the current locations copied into the trip.
        if(isNull(fromLocation) || isNull(toLocation)) {
            getTripMapRow().setVisibility(GONE);
            return;
        } else {
            getTripMapRow().setVisibility(VISIBLE);
            if(nonNull(map)){
                //reset map
                trip.fromLocation = fromLocation;
                trip.toLocation = toLocation;
                map.clear();
                RouteActivity.showTripOnMap(activity, trip, map, false, true);
            }
        }
    }

    private void onQueryDistanceButtonClick() {
        // The distance is converted to the user's unit and rounded; a result of 7.46 sets the end
        // to start + 7. For calendar type 1 the end time stays fixed and the start moves back by
        // the driving minutes; type 2 does the reverse.
        LocationService.queryDrivingDistance(activity, fromLocation, toLocation, new LocationService.OnQueryDistanceListener() {
            @Override
            public void onComplete(float meters, final int minutes) {
                int mileages = Math.round(CommonPreferences.getUnitSystem().getMileage(meters));
                getTripEndOdometer().setCurrent(getTripStartOdometer().getCurrent() + mileages);
                trip.meters = Math.round(meters);
                trip.startOdometer = getTripStartOdometer().getCurrent();
                trip.endOdometer = getTripEndOdometer().getCurrent();
                getTripDistance().setText(trip.getMileageStr());
                Date start;
                Date end;
                if(mCalendarType == 1){
                    end = ViewUtils.getDate(getTripDate().getText(), getTripEndTime().getText());
                    start = new Date(end.getTime() - minutes * 60000L);
                }else if(mCalendarType==2){
                    start = ViewUtils.getDate(getTripDate().getText(), getTripStartTime().getText());
                    end = new Date(start.getTime() + minutes * 60000L);
                }else {
                    // The start falls back to the trip time and then to now. The end is replaced
                    // when it is missing or equals the start: a 09:00 start with 25 minutes gives
                    // 09:25.
                    start = ViewUtils.getDate(getTripDate().getText(), getTripStartTime().getText());
                    end = ViewUtils.getDate(getTripDate().getText(), getTripEndTime().getText());
                    if (start == null) {
                        start = ViewUtils.getDate(getTripDate().getText(), getTripTime().getText());
                    }
                    if (isNull(start)) {
                        start = new Date();
                    }
                    if (nonNull(start) && (isNull(end) || start.equals(end))) {
                        end = new Date(start.getTime() + minutes * 60000L);
                    }
                }
                getTripStartTime().setText(Constants.SHORT_TIME_FORMAT.format(start));
                getTripEndTime().setText(Constants.SHORT_TIME_FORMAT.format(end));

                trip.startOdometer = getTripStartOdometer().getCurrent();
                trip.endOdometer = getTripEndOdometer().getCurrent();
                getTripDistance().setText(trip.getMileageStr());
            }
        });
    }



    /**
     * Add notes button.
     */
    private void onAddNotesButtonClick() {
        // Does nothing if the root activity is finishing. The negative button, labelled Sort,
        // opens the same notes sorted alphabetically; a picked entry is appended.
        Activity rootActivity = ViewUtils.getRootActivity(activity);
        if(rootActivity.isFinishing()) return;
        List<String> result = Trip.listNotes(activity);
        NormalDialog.Companion.showSingleChoiceItems(activity,
                getString(R.string.trip_edit_add_notes_button_prompt),
                null, result, null,
                getString(R.string.Sort),
                NormalDialog.Companion.getTxtCancel(activity),(dialog, which)->{
                    if(which == DialogInterface.BUTTON_NEGATIVE) {
                        List<String> allNotes = Trip.listNotesAlphabetic(activity);
                        NormalDialog.Companion.showSingleChoiceItems(activity, getString(R.string.trip_edit_tip_alphabetic), null, allNotes, null, null, NormalDialog.Companion.getTxtCancel(activity), (dialog1, which1) -> {
                            if (which1 > -1) {
                                updateTripNotes(allNotes.get(which1));
                            }
                            return true;
                        });
                    }else if(which > -1){
                        updateTripNotes(result.get(which));
                    }
                    return true;
                });
        AuditTrail.addAuditTrail(rootActivity, AuditTrail.AuditTrailType.PopupMessage, getString(R.string.trip_edit_prompt_notes_popup));
    }

    private void updateTripNotes(String note) {
        // Commas and spaces at both ends are stripped before appending. "Lunch, " plus "Client"
        // gives "Lunch, Client".
        String currentNote = StringUtils.strip(getTripNotes().getText().toString(),", ");
        currentNote = StringUtils.isEmpty(currentNote) ? note :  (currentNote+", "+note);
        getTripNotes().setText(currentNote);
    }

    private int getMileage() {
        // Whole-unit distance as end minus start.
        return getTripEndOdometer().getCurrent() - getTripStartOdometer().getCurrent();
    }
    private void refreshDistance() {
        // Setting the text fires the distance watcher, which sets the end to start plus the same
        // value.
        getTripDistance().setText(String.valueOf(getMileage()));
    }

    //Delete current trip
    private void deleteTrip() {
        // Only stored trips can be deleted. The odometer difference is start minus end, so a 1000
        // to 1030 trip passes -30. When odometers are shown, the user chooses whether later trips
        // are updated.
        if (!isNewTrip) {
            TripLogViewUtils.confirmDelete(activity, trip.toString(), (dialog, which) -> {
                // Give the user an option to update odometers for all future trips.
                if (Preferences.isShowOdometer(activity)) {
                    TripLogViewUtils.confirm(activity,
                            getStr(R.string.trip_edit_update_odometer_title),
                            getStr(R.string.trip_edit_update_odometer_body),
                            (dialog1, which1) -> {
                                int difference = trip.startOdometer - trip.endOdometer;
                                Trip.updateOdometerAfterTrip(activity, trip, difference);
                                trip.delete();
                                TipUtils.vibrateDefault(activity);
                                onBackPressed();
                            },
                            (dialog1, which1) -> {
                                trip.delete();
                                TipUtils.vibrateDefault(activity);
                                onBackPressed();
                            }
                    );
                } else {
                    int difference = trip.startOdometer - trip.endOdometer;
                    Trip.updateOdometerAfterTrip(activity, trip, difference);
                    trip.delete();
                    TipUtils.vibrateDefault(activity);
                    onBackPressed();
                }

            });
        }
    }

    /**
     * Open the map editor to change the from/to location.
     */
    private void changeLocation(final boolean isFrom) {
        // Opens the map editor for an existing location. The old-style result reaches
        // onActivityResult with SELECT_FROM_LOCATION or SELECT_TO_LOCATION.
        if (isNull(trip)) return;
        Intent intent = new Intent(activity, LocationMapEditActivity.class);
        intent.putExtra("isFrom",isFrom);
        intent.putExtra("isEditTrip",true);
        if (isFrom) {
            if (trip.fromLocation==null) return;
            intent.putExtra("locationId", trip.fromLocation.getId());
        } else {
            if (trip.toLocation==null) return;
            intent.putExtra("locationId", trip.toLocation.getId());
        }
        startActivityForResult(intent, isFrom ? SELECT_FROM_LOCATION : SELECT_TO_LOCATION);
    }

    /**
     * Tapping a label focuses its field and opens the keyboard, or forwards the click to the
     * picker.
     */
    private void setNameOnClick(){
        //notes
        getTripNotesName().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTripNotes().requestFocus();
                showInput();
            }
        });
        //StartTime
        getTripStartTimeName().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTripStartTime().performClick();
            }
        });
        //EndTime
        getTripEndTimeName().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTripEndTime().performClick();
            }
        });
        //Vehicle.
        getTripVehicleName().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTripVehicle().performClick();
            }
        });
        //start Odometer
        getTripStartOdoName().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTripStartOdometer().requestFocus();
                showInput();
            }
        });
        //end Odometer
        getTripEndOdoName().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTripEndOdometer().requestFocus();
                showInput();
            }
        });
        //Distance
        getTripMileageName().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTripDistance().requestFocus();
                showInput();
            }
        });

        //Parking
        getTripParkingName().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTripParkingDecimal().requestFocus();
                showInput();
            }
        });
        //Tolls
        getTripTollsName().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTripTollDecimal().requestFocus();
                showInput();

            }
        });
        //Scale
        getTripScaleName().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTripScaleDecimal().requestFocus();
                showInput();
            }
        });

        getTripLumpersName().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTripLumpersDecimal().requestFocus();
                showInput();
            }
        });
        //Tags
        tv_trip_edit_tags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTripTags().requestFocus();
                showInput();
            }
        });
        //Notes
        tv_trip_edit_notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTripNotes().requestFocus();
                showInput();
            }
        });


    }

    private void selectLocation(ActivityResult result) {
        // The launcher's own result code is not checked. Any returned data is replayed as a
        // set-location result for the side remembered in isSelectFormLocation.
        if(nonNull(result.getData())) {
            onActivityResult(isSelectFormLocation ? SELECT_FROM_LOCATION : SELECT_TO_LOCATION, LocationActivity.SET_LOCATION_RESULT_CODE, result.getData());
        }
    }


    @Override
    public void onPause() {
        CrashLogger.log(String.format("TripEditFragment.onPause fragment: %s", this));
        // Stops both location listeners so no location updates arrive while paused.
        if (nonNull(fromLocationService)) {
            fromLocationService.stopListening();
        }
        if (nonNull(toLocationService)) {
            toLocationService.stopListening();
        }
        super.onPause();
    }



    @Override
    public void onStop(){
        super.onStop();
        CrashLogger.log(String.format("TripEditFragment.onStop fragment: %s", this));
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        CrashLogger.log(String.format("TripEditFragment.onDestroy fragment: %s", this));
    }

    @Override
    public boolean onBackPressed() {
        // Clears the receipt cache and unregisters this fragment. Normal entries return to the
        // trip list, or simply remove this fragment in approval mode. Calendar, stop-trip and
        // back-activity entries finish the activity.
        ReceiptUtils.clearReceiptCache(activity);
        activity.fragmentList.remove(this);
        if(mCalendarType == -1 && !isFinishActivity && ! isBackActivity) {
            if (isApproval) {
                remove();
                return true;
            }
            return backTo(new TripFragment());
        }else
        {
            activity.finish();
            return true;
        }
    }

    /**
     * Shared by both find buttons; onFindLocationButtonClick tells them apart by view id.
     */
    class onFindLocationClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onFindLocationButtonClick(v);
        }
    }

    private class betterFromLocationListener implements LocationService.BetterLocationListener {
        @Override
        public void onBetterLocationFound(final Location location) {
            // Ignores null results. Only the field and label change; save copies the field into
            // the trip.
            if (location == null) return;

            fromLocation = location;
            updateLocationView(getTripLocationFrom(), fromLocation);
        }
    }

    private class betterToLocationListener implements LocationService.BetterLocationListener {
        @Override
        public void onBetterLocationFound(final Location location) {
            if (location == null) return;

            toLocation = location;
            updateLocationView(getTripLocationTo(), toLocation);
        }
    }

    /**
     * Static, so it holds the fragment only through a field that onDestroyView can clear.
     */
    private static class  OBDHandler implements OBDUtils.VinDistanceHandler {

        TripEditFragment fragment;
        public OBDHandler(TripEditFragment fragment) {
            this.fragment = fragment;
        }
        @Override
        public void handle(OBDUtils.OBDData data) {
            // Drops readings once the fragment is detached, or when the distance is negative, the
            // VIN matches no active vehicle, or no odometer can be derived. Otherwise both
            // odometers get the same value, giving a distance of 0.
            if(isNull(fragment) || isNull(fragment.trip)) return;
            if(data.distance < 0 ) return;
            Vehicle vehicle = Vehicle.findActiveVehicleByVin(fragment.getActivity(), data.vin);
            if(isNull(vehicle)) return;
            Integer currentOdometer = vehicle.getCurrentOBDOdometer(fragment.getActivity(),data.distance);
            if(isNull(currentOdometer)) return;
            fragment.trip.vehicle = vehicle;
            fragment.getTripVehicle().setSelection(vehicle);
            fragment.getTripStartOdometer().setCurrent(currentOdometer);
            fragment.getTripEndOdometer().setCurrent(currentOdometer);
        }
    }
}
