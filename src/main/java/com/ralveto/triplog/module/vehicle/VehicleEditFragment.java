/*
 * Lets the user add a new vehicle or edit an existing one, then save it. onCreateView reads the
 * arguments (the vehicle under "object" and the EXTRA_NO_VEHICLE flag), then runs findView,
 * prepareView and populateView in that order. Those three cache the widgets, set up listeners and
 * visibility, and fill the fields. The fuel type and engine size spinners share state through
 * their view tags and the reused mEngineSize list, and save() reads those tags back. The action
 * button calls save() and, when it succeeds, leaves through onBackPressed, which goes either to
 * the first bottom-bar page or back to the vehicle list.
 */
package com.ralveto.triplog.module.vehicle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.domain.EngineSize;
import com.ralveto.domain.FuelType;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.appwidget.CategoryPicker;
import com.ralveto.triplog.domain.Make;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MainBottomBtnEnum;
import com.ralveto.triplog.module.ocr.OCRParsMode;
import com.ralveto.triplog.module.ocr.OCRType;
import com.ralveto.triplog.module.ocr.OcrEngineBase;
import com.ralveto.triplog.module.ocr.OcrFragment;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.LanguageUtils;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.SpinnerView;
import com.ralveto.triplog.views.SwitchButton;
import com.ralveto.triplog.views.autoCompleteTextView.AutoCompleteEditTextBase;
import com.ralveto.util.AdvisoryFuelRate;
import com.ralveto.util.NumberUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class VehicleEditFragment extends BaseMainFragment {

    /** The vehicle to edit, or null when adding a new one. */
    Vehicle vehicle;
    /**
     * Argument key; when true, back navigation leads to the first bottom-bar page instead of the
     * vehicle list.
     */
    public final static String EXTRA_NO_VEHICLE = "EXTRA_NO_VEHICLE";
    private SpinnerView<EngineSize> sv_vehicle_engine_size;
    private SpinnerView<Integer> sv_vehicle_edit_year;
    private EditText txt_vehicle_plate;
    private EditText txt_vehicle_state;
    private EditText txt_vehicle_vin;
    private SpinnerView<String> sv_vehicle_fuel_type;
    /**
     * Backing list for the engine size spinner; changeEngineSizeUi clears and refills this same
     * instance before handing it to setListData again.
     */
    private List<EngineSize> mEngineSize;
    private SwitchButton switch_vehicle_edit_truck;
    private SwitchButton switch_vehicle_edit_disabled;
    private View tv_vehicle_engine_size_title;
    private View ll_vehicle_fuel_type;
    private View ll_vehicle_engine_size;
    private View img_vehicle_ocr;
    /**
     * Root of the inflated layout; every view getter below searches it, so they only work after
     * onCreateView has set it.
     */
    View view;
    /**
     * Copied from EXTRA_NO_VEHICLE and reset to false the first time onBackPressed uses it.
     */
    private boolean isNoVehicle = false;
    private AutoCompleteEditTextBase<Make> aut_vehicle_make;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionButton(12);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Not attached to the container here; the returned view is attached by the fragment
        // framework.
        view = inflater.inflate(R.layout.fragment_vehicles_edit, container,
                false);
        Bundle args = getArguments();
        if (args != null) {
            isNoVehicle = args.getBoolean(EXTRA_NO_VEHICLE, false);
            // Arguments are kept so a later onCreateView reads the same vehicle and
            // EXTRA_NO_VEHICLE. onBackPressed clears them before passing the bundle on.
            vehicle = (Vehicle) args.get("object");
        }
        // A missing "object" argument means add mode, which also hides the category and disabled
        // rows in populateView.
        String title = getStr((vehicle == null) ? R.string.vehicles_add
                : R.string.vehicles_edit);
        setActionbarBack(title, 1);
        // findView must run first because prepareView and populateView use the cached fields.
        // prepareView must precede populateView because the year spinner gets its list there
        // before populateView selects an index in it.
        findView(view);
        prepareView();
        populateView();
        return view;
    }

    private void findView(View view) {
        img_vehicle_ocr = view.findViewById(R.id.img_vehicle_ocr);
        switch_vehicle_edit_truck = view
                .findViewById(R.id.switch_vehicle_edit_truck);
        switch_vehicle_edit_disabled = view
                .findViewById(R.id.switch_vehicle_edit_disabled);
        sv_vehicle_fuel_type = view.findViewById(R.id.sv_vehicle_fuel_type);
        sv_vehicle_engine_size = view
                .findViewById(R.id.sv_vehicle_engine_size);
        sv_vehicle_edit_year = view
                .findViewById(R.id.sv_vehicle_edit_year);
        tv_vehicle_engine_size_title = view
                .findViewById(R.id.tv_vehicle_engine_size_title);
        ll_vehicle_fuel_type = view.findViewById(R.id.ll_vehicle_fuel_type);
        ll_vehicle_engine_size = view.findViewById(R.id.ll_vehicle_engine_size);
        txt_vehicle_plate = view
                .findViewById(R.id.txt_vehicle_plate);
        txt_vehicle_state = view
                .findViewById(R.id.txt_vehicle_state);
        txt_vehicle_vin = view
                .findViewById(R.id.txt_vehicle_vin);
        aut_vehicle_make = view.findViewById(R.id.aut_vehicle_make);
    }

    private void prepareView() {
        MyUtils.controlKeyboardLayout(view, txt_vehicle_plate, txt_vehicle_state, txt_vehicle_vin);

        // The OCR button only appears for supported countries; for others it is removed from the
        // layout.
        if (OcrEngineBase.Companion.isSupportCountry(activity)) {
            img_vehicle_ocr.setVisibility(View.VISIBLE);
            img_vehicle_ocr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accounts without OCR support get no dialog and no feedback from this click.
                    if (!OcrEngineBase.Companion.isSupportAccount(activity)) {
                        return;
                    }

                    OcrFragment.Companion.showSelectOcrModeDialog(activity,
                            VehicleEditFragment.this,
                            OCRType.OCR_ODOMETER, OCRParsMode.OCR_MODE_RAW_MODE,
                            ocrResultData -> {
                                String selectData = ocrResultData.getOdometers().getSelectData();
                                if (TextUtils.isEmpty(selectData)) {
                                    return;
                                }
                                // The chosen reading is parsed and rounded, so "12345.6" becomes
                                // 12346. Unparsable text falls back to 0, which together with
                                // negatives fails the check below and leaves the field untouched.
                                int odoInt =
                                        Math.round(NumberUtils.toFloat(selectData, 0f));
                                if (odoInt > 0) {
                                    getVehicleOdometer().setText(String.valueOf(odoInt));
                                }
                            });
                }
            });
        } else {
            img_vehicle_ocr.setVisibility(View.GONE);
        }

        // save() returns null when the model is blank (after showing an alert), so the screen
        // stays open in that case.
        activity.findViewById(R.id.tv_action).setOnClickListener(v -> {
            if (save() != null)
                onBackPressed();
        });

        // Setup year spinner.
        List<Integer> yearList = new ArrayList<Integer>();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // Years run from next year down to 1930, newest first; with current year Y the list is
        // Y+1, Y, Y-1 … 1930, so index 1 is the current year.
        for (int i = thisYear + 1; i >= 1930; i--) {
            yearList.add(i);
        }
        sv_vehicle_edit_year.setListData(yearList);
        // make
        List<Make> allMake = Arrays.asList(Make.values());
        aut_vehicle_make.initView(allMake, null);

        // Show odometer only when enabled in preferences.
        getVehicleOdometerLabel().setVisibility(
                Preferences.showOdometers(activity) ? View.VISIBLE : View.GONE);
        getVehicleOdometer().setVisibility(
                Preferences.showOdometers(activity) ? View.VISIBLE : View.GONE);

        // Show truck row only when enabled and for certain countries.
        getVehicleTruckRow().setVisibility(
                Preferences.showTrucks(activity)
                        && LanguageUtils.checkSupportCountry(activity, "US", "CA") ? View.VISIBLE
                        : View.GONE);

        // Init fuel type and engine size
        initFuelTypeAndEngineSize();
        // hide or show vehicle more info
        if (FlavorUtils.isMBurse()) {
            // In this flavor the show-more link is hidden and no click listener is attached to it.
            getShowMore().setVisibility(View.GONE);
        } else {
            getShowMore().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reveals the extra section and hides the link, so the reveal happens once and
                    // cannot be undone from here.
                    getInfoMoreLayout().setVisibility(View.VISIBLE);
                    getShowMore().setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Builds the fuel type and engine size spinners and wires their listeners. Because both
     * spinners keep their current selection in their view tags, save() can read those tags later.
     */
    private void initFuelTypeAndEngineSize() {
        // Fuel type and engine size are only shown for supported countries.
        if (!AdvisoryFuelRate.support(Preferences.guessCountry(activity).locale)
                || !LanguageUtils.checkSupportCountry(activity, "GB", "IE")) {
            ll_vehicle_fuel_type.setVisibility(View.GONE);
            ll_vehicle_engine_size.setVisibility(View.GONE);
            return;
        }
        FuelType[] fuelTypes = FuelType.values();
        int fuelTypeIndex = 0;
        final List<String> fuelTypeList = new ArrayList<>();
        for (int i = 0; i < fuelTypes.length; i++) {
            fuelTypeList.add(fuelTypes[i].name());
            if (vehicle != null && fuelTypes[i] == vehicle.fuelType) {
                // Offset by one because "Not set" is inserted at position 0 after the loop. If the
                // vehicle's fuel type is the third enum constant (i = 2), the spinner index
                // becomes 3.
                fuelTypeIndex = i + 1;
            }
        }
        fuelTypeList.add(0, activity.getStr(R.string.NotSet));
        sv_vehicle_fuel_type.setListData(fuelTypeList);
        sv_vehicle_fuel_type.setSelection(fuelTypeIndex);

        // -1 means no stored engine size was found, so no selection is made below.
        int engineSizeIndex = -1;
        mEngineSize = new ArrayList<>();
        // For an existing vehicle with a fuel type, the engine size spinner starts out visible and
        // filled with all sizes; otherwise it starts hidden and empty.
        if (vehicle != null && vehicle.fuelType != null) {
            tv_vehicle_engine_size_title.setVisibility(View.VISIBLE);
            sv_vehicle_engine_size.setVisibility(View.VISIBLE);

            EngineSize[] engineSizes = EngineSize.values();
            for (int i = 0; i < engineSizes.length; i++) {
                if (engineSizes[i] == vehicle.engineSize) {
                    engineSizeIndex = i;
                }
            }
            mEngineSize = new ArrayList<>(Arrays.asList(engineSizes));
        } else {
            tv_vehicle_engine_size_title.setVisibility(View.GONE);
            sv_vehicle_engine_size.setVisibility(View.GONE);
        }
        // The label depends on the fuel type tag; while that tag is null the raw enum name is
        // shown.
        sv_vehicle_engine_size.getSpinner().setSetSelectedDisplayCallback(engineSize -> {
            FuelType fuelType = (FuelType) sv_vehicle_fuel_type.getTag();
            return fuelType == null ? engineSize.name() : engineSize.getDisplay(fuelType);
        });
        sv_vehicle_engine_size.setListData(mEngineSize);
        if (engineSizeIndex != -1) {
            sv_vehicle_engine_size.setSelection(engineSizeIndex);
        }
        // The tag holds the chosen EngineSize object, which is what save() writes to the vehicle.
        sv_vehicle_engine_size.onItemSelected(
                (position, items) -> sv_vehicle_engine_size.setTag(items.get(position)));

        sv_vehicle_fuel_type.onItemSelected((position, items) -> {
            // The position indexes fuelTypeList, which includes "Not set" at 0, so the remaining
            // entries convert back with FuelType.valueOf.
            String fuelTypeStr = fuelTypeList.get(position);
            if (activity.getStr(R.string.NotSet).equals(fuelTypeStr)) {
                sv_vehicle_fuel_type.setTag(null);
                changeEngineSizeUi(null, null);
            } else {
                FuelType fuelType = FuelType.valueOf(fuelTypeStr);
                sv_vehicle_fuel_type.setTag(fuelType);
                // The vehicle's stored engine size is preselected only when the user picks the
                // fuel type the vehicle already has; any other type starts at the first size.
                changeEngineSizeUi(fuelType,
                        (vehicle != null && vehicle.fuelType == fuelType) ? vehicle.engineSize : null);
            }
        });
    }

    /**
     * Rebuilds the engine size spinner for a fuel type. Null empties and hides it. Electricity
     * hides it but leaves ES1 as its single, selected entry. Every other type shows all sizes and
     * selects the given one.
     */
    private void changeEngineSizeUi(FuelType fuelType, EngineSize engineSize) {
        if (fuelType == null) {
            tv_vehicle_engine_size_title.setVisibility(View.GONE);
            sv_vehicle_engine_size.setVisibility(View.GONE);
            // The shared list is emptied rather than replaced, so the spinner and mEngineSize keep
            // referring to one list.
            mEngineSize.clear();
            sv_vehicle_engine_size.setListData(mEngineSize);
        } else if (fuelType == FuelType.Electricity) {
            tv_vehicle_engine_size_title.setVisibility(View.GONE);
            sv_vehicle_engine_size.setVisibility(View.GONE);
            mEngineSize.clear();
            mEngineSize.add(EngineSize.ES1);
            sv_vehicle_engine_size.setListData(mEngineSize);
            sv_vehicle_engine_size.setSelection(0);
        } else {
            // Stays 0, the first size, when engineSize is null or not among the values.
            int selectionIndex = 0;
            tv_vehicle_engine_size_title.setVisibility(View.VISIBLE);
            sv_vehicle_engine_size.setVisibility(View.VISIBLE);
            mEngineSize.clear();
            EngineSize[] engineSizes = EngineSize.values();
            for (int i = 0; i < engineSizes.length; i++) {
                mEngineSize.add(engineSizes[i]);
                if (engineSizes[i] == engineSize) {
                    selectionIndex = i;
                }
            }
            sv_vehicle_engine_size.setListData(mEngineSize);
            sv_vehicle_engine_size.setSelection(selectionIndex);
        }
    }

    private void populateView() {
        // Defaults used in add mode: no year, empty texts, both switches off.
        Integer year = null;
        String make = null;
        String model = null;
        boolean truck = false;
        String plate = null;
        String state = null;
        String vin = null;
        String categoryName = null;
        boolean disabled = false;
        if (vehicle != null) {
            year = vehicle.year;
            make = vehicle.make;
            model = vehicle.model;
            truck = vehicle.truck;
            plate = vehicle.plate;
            state = vehicle.state;
            vin = vehicle.vin;
            categoryName = vehicle.categoryName;
            disabled = vehicle.disabled;
        }

        // init year list for the year spinner.
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // Rebuilt in the same order as in prepareView, so an index found here matches the
        // spinner's list.
        List<Integer> yearList = new ArrayList<>();
        for (int i = thisYear + 1; i >= 1930; i--) {
            yearList.add(i);
        }
        int i = -1;
        if (year != null)
            i = yearList.indexOf(year);
        // A missing year, or one outside next year…1930, falls back to index 1, the current year.
        if (i == -1)
            i = 1;
        sv_vehicle_edit_year.setSelection(i);
        // make
        aut_vehicle_make.setText(make);
        getVehicleModel().setText(model);
        switch_vehicle_edit_truck.setChecked(truck);

        txt_vehicle_plate.setText(plate);
        txt_vehicle_state.setText(state);
        txt_vehicle_vin.setText(vin);

        getVehicleActivity().setSelection(categoryName);
        switch_vehicle_edit_disabled.setChecked(disabled);

        // The odometer is delivered through the callback; a value of 0 leaves the field empty
        // instead of showing "0".
        Vehicle.getCurrentOdometer(activity, vehicle, true,
                odometer -> {
                    getVehicleOdometer().setText(
                            odometer == 0 ? null : NumberUtils.toString(odometer, 6));
                    return null;
                });
        // Looked up for the edited vehicle, or for null in add mode.
        Trip trip = Trip.lastTrip(this.activity, vehicle);
        // Disable editing vehicle odometer after any trips are added.
        getVehicleOdometer().setEnabled(trip == null);

        // Category and disabled controls are only offered when editing an existing vehicle.
        getVehicleActivityLabel().setVisibility(vehicle == null ? View.GONE : View.VISIBLE);
        getVehicleActivity().setVisibility(vehicle == null ? View.GONE : View.VISIBLE);
        getVehicleDisabledRow().setVisibility(vehicle == null ? View.GONE : View.VISIBLE);
        // OCR only fills the odometer, so its button is hidden whenever the odometer is locked by
        // an existing trip.
        if (trip != null)
            img_vehicle_ocr.setVisibility(View.GONE);
    }

    /**
     * Validates that the model is non-blank, then creates a vehicle if none exists, copies every
     * form field into it, saves it and stores its initial odometer. Returns the saved vehicle, or
     * null after an alert when the model is blank.
     */
    public Vehicle save() {
        if (TextUtils.isEmpty(getVehicleModel().getText().toString().trim())) {
            TripLogViewUtils.alert(activity, null,
                    getStr(R.string.vehicles_add_not_model), null);
            return null;
        } else {
            if (vehicle == null)
                vehicle = new Vehicle(getActivity());
            // reload() runs before the assignments below, so the form values overwrite whatever it
            // loads.
            vehicle.reload();
            // Reads the spinner's selected Integer directly.
            vehicle.year = sv_vehicle_edit_year.getSelectedItem().intValue();
            vehicle.make = aut_vehicle_make.getSelectedStr();
            vehicle.model = getVehicleModel().getText().toString();
            vehicle.truck = switch_vehicle_edit_truck.isChecked();
            vehicle.plate = txt_vehicle_plate.getText().toString();
            vehicle.state = txt_vehicle_state.getText().toString();
            vehicle.vin = txt_vehicle_vin.getText().toString();
            // A missing category selection is stored as null rather than as an empty name.
            vehicle.categoryName = getVehicleActivity().getSelected() == null ? null
                    : getVehicleActivity().getSelected().name;
            vehicle.disabled = switch_vehicle_edit_disabled.isChecked();
            // Fuel type and engine size are written when a fuel type is chosen, and cleared when
            // the shown fuel type row is on "Not set". Engine size additionally needs its own tag.
            if (sv_vehicle_fuel_type.getTag() != null) {
                vehicle.fuelType = (FuelType) sv_vehicle_fuel_type.getTag();
                if (sv_vehicle_engine_size.getTag() != null) {
                    // A null engine size tag leaves the vehicle's current engineSize unchanged
                    // even though fuelType is updated.
                    vehicle.engineSize = (EngineSize) sv_vehicle_engine_size.getTag();
                }
            } else if (ll_vehicle_fuel_type.getVisibility() == View.VISIBLE
                    && activity.getStr(R.string.NotSet).equals(sv_vehicle_fuel_type.getSelectedItem())) {
                // Reached only when the row is shown and on "Not set"; when the row is hidden and
                // no tag is set, the stored fuel type and engine size are kept.
                vehicle.fuelType = null;
                vehicle.engineSize = null;
            }
            // The initial odometer preference is written after vehicle.save() and keyed by
            // vehicle.getId(); empty or non-numeric text stores 0.
            vehicle.save();
            // Save initial odometer separately for this vehicle.
            Preferences.setVehicleInitialOdometer(activity, vehicle.getId(),
                    NumberUtils.toInt(getVehicleOdometer().getText(), 0));
        }
        return vehicle;
    }

    // ////////////////////////////////////////////////////////////
    // View Getters
    // ////////////////////////////////////////////////////////////
    private EditText getVehicleModel() {
        // Each getter searches the view tree on every call instead of caching the widget in a
        // field.
        return view.findViewById(R.id.txt_vehicle_model);
    }

    private TextView getVehicleOdometerLabel() {
        return view.findViewById(R.id.lbl_vehicle_odometer);
    }

    private EditText getVehicleOdometer() {
        return view.findViewById(R.id.txt_vehicle_odometer);
    }

    private RelativeLayout getVehicleTruckRow() {
        return view.findViewById(R.id.row_vehicle_truck);
    }

    private TextView getVehicleActivityLabel() {
        return view.findViewById(R.id.lbl_vehicle_edit_activity);
    }

    private CategoryPicker getVehicleActivity() {
        return view.findViewById(R.id.widget_vehicle_edit_activity);
    }

    private RelativeLayout getVehicleDisabledRow() {
        return view.findViewById(R.id.row_vehicle_edit_disabled);
    }

    private TextView getShowMore() {
        return view.findViewById(R.id.tv_vehicle_edit_showmore);
    }

    private LinearLayout getInfoMoreLayout() {
        return view.findViewById(R.id.ll_vehicle_edit_infomore);
    }

    @Override
    public MainActivity.Page getPage() {
        return MainActivity.Page.VehicleEdit;
    }

    @Override
    public boolean onBackPressed() {
        if (isNoVehicle) {
            isNoVehicle = false;
            // Takes the first entry of the bottom-button list and navigates to its page, consuming
            // the back press.
            MainBottomBtnEnum btnEnum = (MainBottomBtnEnum) MainBottomBtnEnum.getBtnArrayList(activity).get(0);
            activity.gotoPage(btnEnum.page);
            return true;
        } else {
            Bundle bundle = getArguments();
            // The same bundle object, now emptied, is handed to the vehicle list, which also
            // clears this fragment's own arguments.
            if (bundle != null)
                bundle.clear();
            return backTo(new VehiclesFragment(), bundle);
        }
    }
}
