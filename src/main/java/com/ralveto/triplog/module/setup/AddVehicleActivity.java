/*
 * Captures a vehicle's year, make, model and starting odometer during setup, saves it, and then
 * asks whether to add another. Next is enabled only while the model is non-blank. Pressing it
 * saves right away; DONE clears the task and opens DoneActivity, while ADD ANOTHER resets the form
 * and reveals a cancel link that also leads to DoneActivity. The year list runs from next year
 * down to 1930. The make field's dropdown of Make values toggles on focus and on tap, tracked by
 * blnDropdownShow.
 */
package com.ralveto.triplog.module.setup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Make;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.AutoCompleteTextWithHint;
import com.ralveto.triplog.views.EditTextWithHint;
import com.ralveto.triplog.views.SpinnerViewWithImage;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddVehicleActivity extends FragmentActivity {
    /**
     * Records whether the make dropdown is open, so the focus and click handlers alternate between
     * showing and dismissing it.
     */
    boolean blnDropdownShow = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vehicle);
        MyUtils.addStatusBar(this);
		prepareView();
        populateView();
    }

    private void prepareView() {
        getTitleTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        getNextImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // save runs before the dialog appears, so the vehicle is stored whichever button
                // is picked.
                save();
                TripLogViewUtils.twoButtonDialog(
                        AddVehicleActivity.this,
                        "",
                        "Do you have another vehicle to add?",
                        "DONE",
                        "ADD ANOTHER",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(AddVehicleActivity.this, DoneActivity.class);
                                // NEW_TASK with CLEAR_TASK removes the setup screens from the back
                                // stack, so Back from DoneActivity cannot return here.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 0 is the first spinner entry, which is the current year
                                // plus one.
                                getYearSpinner().setSelection(0);
                                getVehicleMake().getEditText().setText("");
                                getModel().setText("");
                                getVehicleOdometer().setText("");
                                // The cancel link appears only after at least one vehicle has been
                                // saved, letting the user finish without adding another.
                                getCancel().setVisibility(View.VISIBLE);
                            }
                        }

                );
            }
        });

        // Only the model field drives the Next state; year, make and odometer are not required.
        getModel().getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setNextEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        getCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddVehicleActivity.this, DoneActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // Runs after the listeners are set up; with an empty model, Next starts disabled.
        setNextEnable();
    }

    private void populateView() {
        //获取当前的年份
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        //将要顯示的年份存到集合中
        List<Integer> data_list = new ArrayList<Integer>();
        // Inclusive, newest first. For current year Y, the list is Y+1, Y, …, 1930, which is
        // Y−1928 entries.
        for (int i = year + 1; i >= 1930; i--) {
            data_list.add(i);
        }

        // 建立Adapter并且绑定数据源
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this, R.layout.simple_spinner_item, data_list);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        //绑定 Adapter到控件
        getYearSpinner().setAdapter(adapter);

        final AutoCompleteTextView acMake = getVehicleMake().getEditText();
        ArrayAdapter<Object> a = new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item,
                Make.values());
        acMake.setAdapter(a);
        acMake.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus toggles the dropdown, while losing focus always closes it and
                // clears the flag.
                if (hasFocus) {

                    if (blnDropdownShow) {
                        acMake.dismissDropDown();
                        blnDropdownShow = false;
                    } else {
                        // The soft keyboard is hidden before the list opens.
                        hideInput();
                        acMake.showDropDown();
                        blnDropdownShow = true;
                    }
                } else {
                    hideInput();
                    acMake.dismissDropDown();
                    blnDropdownShow = false;
                }
            }
        });
        acMake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (blnDropdownShow) {
                    acMake.dismissDropDown();
                    blnDropdownShow = false;
                } else {
                    hideInput();
                    acMake.showDropDown();
                    blnDropdownShow = true;
                }
            }
        });
    }

    private void setNextEnable() {
        boolean enable = StringUtils.isNotBlank(getModel().getText());
        getNextImage().setEnabled(enable);
        getNextImage().setImageDrawable(getResources().getDrawable(enable ? R.drawable.ic_setup_add_vehicle_button : R.drawable.ic_setup_add_vehicle_button_disable));
    }

    private TextView getTitleTextView() {
        return (TextView) findViewById(R.id.tv_setup_add_vehicle_title);
    }

    private SpinnerViewWithImage getYearSpinner() {
        return (SpinnerViewWithImage) findViewById(R.id.sv_setup_add_vehicle_year);
    }

    private AutoCompleteTextWithHint getVehicleMake() {
        return (AutoCompleteTextWithHint) findViewById(R.id.actv_setup_add_vehicle_make);
    }

    private EditTextWithHint getModel() {
        return (EditTextWithHint) findViewById(R.id.etwh_setup_add_vehicle_model);
    }

    private EditTextWithHint getVehicleOdometer() {
        return (EditTextWithHint) findViewById(R.id.etwh_setup_add_vehicle_odometer);
    }

    private ImageView getNextImage() {
        return (ImageView) findViewById(R.id.iv_setup_next);
    }

    private TextView getCancel() {
        return (TextView) findViewById(R.id.tv_setup_vehicle_cancel);
    }

    private void hideInput() {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the make field's window token, which identifies the window whose keyboard is
        // hidden.
        imm.hideSoftInputFromWindow(getVehicleMake().getWindowToken(), 0);

    }

    private void save() {
        Vehicle vehicle = new Vehicle(this);
        vehicle.reload();
        // The cast holds because the spinner adapter holds only Integer years.
        vehicle.year = (Integer) getYearSpinner().getSelectedItem();
        // Make is free text, so it need not match any Make value.
        vehicle.make = getVehicleMake().getText().toString();
        vehicle.model = getModel().getText().toString();
        vehicle.save();
        // The odometer is stored in preferences under the saved vehicle's id. Empty or non-numeric
        // input becomes 0 through the toInt default.
        Preferences.setVehicleInitialOdometer(this, vehicle.getId(), NumberUtils.toInt(getVehicleOdometer().getText(), 0));
    }
}
