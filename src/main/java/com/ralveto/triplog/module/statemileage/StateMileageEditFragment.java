/*
 * Shows a form for adding or editing one state mileage record: date, vehicle, state, mileage and
 * highways. onCreateView inflates the layout and reads the record from the "object" argument,
 * which is null when adding. It then calls prepareView, which wires the listeners and fills both
 * spinners, and only after that populateView, since setting a selection needs the spinner data
 * first. save runs from the activity's action button: it copies the fields back into the record,
 * validates them, and stores the record and leaves only when every check passes.
 */
package com.ralveto.triplog.module.statemileage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.triplog.domain.State;
import com.ralveto.triplog.domain.StateMileage;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.SpinnerView;
import com.ralveto.util.NumberUtils;

import java.util.Arrays;
import java.util.Date;

public class StateMileageEditFragment extends BaseMainFragment {
    /**
     * Null while adding a new record; save creates it on first use, so later saves from the same
     * screen update that object.
     */
    StateMileage stateMileage;
    /**
     * The entire view.
     */
    View view;

    /**
     * The vehicle spinner holds vehicles queried when the view is built; the state spinner holds
     * every State constant.
     */
    private SpinnerView<Vehicle> sv_statemileage_edit_vehicle;
    private SpinnerView<State> sv_statemileage_edit_state;


    public StateMileageEditFragment() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionButton(12);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_statemileage_edit, container, false);
        findView(view);

        // A missing or null "object" argument means add mode, and the title switches between the
        // add and edit strings to match.
        stateMileage = (StateMileage) getArguments().get("object");
        setActionbarBack(getStr(stateMileage == null ? R.string.state_mileage_edit_add : R.string.state_mileage_edit_edit), 1);
        prepareView();
        populateView();
        return view;
    }

    private void findView(View view) {
        sv_statemileage_edit_vehicle = view.findViewById(R.id.sv_statemileage_edit_vehicle);
        sv_statemileage_edit_state = view.findViewById(R.id.sv_statemileage_edit_state);
    }

    /**
     * Call immediately after inflating the layout to set up listeners and the spinner choices.
     */
    private void prepareView() {
        // The action button belongs to the activity rather than this layout, so its listener is
        // set again each time this view is created.
        activity.findViewById(R.id.tv_action).setOnClickListener(v -> save());
        getDateText().setOnClickListener(v -> createDateDialog(getDateText()).show());

        sv_statemileage_edit_vehicle.setListData(Vehicle.query(activity, Vehicle.class));
        sv_statemileage_edit_state.setListData(Arrays.asList(State.values()));
    }

    /**
     * Call immediately after prepareView() to populate any fields with (existing) data.
     */
    private void populateView() {
        Date date;
        Vehicle vehicle;
        State state;
        float mileage;
        String highway;
        // A new record starts with the current date, no vehicle or state selected, and zero
        // mileage.
        if (stateMileage == null) {
            date = new Date();
            vehicle = null;
            state = null;
            mileage = 0;
            highway = null;
        } else {
            date = stateMileage.date;
            vehicle = stateMileage.vehicle;
            state = stateMileage.state;
            mileage = stateMileage.mileage;
            highway = stateMileage.highways;
        }

        getDateText().setText(Constants.MEDIUM_DATE_FORMAT.format(date));

        sv_statemileage_edit_vehicle.setSelection(vehicle);
        sv_statemileage_edit_state.setSelection(state);

        // Mileage is shown rounded to a whole number, and zero shows as an empty field; for
        // example 12.6 shows as "13".
        getMileageText().setText(mileage != 0 ? String.valueOf(Math.round(mileage)) : null);
        // The unit label follows the shared unit-system preference, matching how the list rows
        // label mileage.
        getStateMileageLength().setText(CommonPreferences.getUnitSystem().getLength());
        getHighwaysText().setText(highway);
    }

    /**
     * Saves all changes made in this view.<br>
     * Validation errors are reported to the user by this method; the item is only stored
     * when validation passes.
     *
     * @return the model associated with the view.
     */
    public StateMileage save() {
        if (stateMileage == null) {
            stateMileage = new StateMileage(activity);
        }
        // reload runs before any field is assigned, so the form's values are what the record holds
        // afterwards.
        stateMileage.reload();
        stateMileage.date = ViewUtils.getDate(getDateText().getText());
        stateMileage.vehicle = sv_statemileage_edit_vehicle.getSelectedItem();
        stateMileage.state = sv_statemileage_edit_state.getSelectedItem();
        // Empty or unparseable text becomes 0, which then fails the mileage check below.
        stateMileage.mileage = NumberUtils.toFloat(getMileageText().getText(), 0);
        stateMileage.highways = getHighwaysText().getText().toString();

        // Checks run in order, and only the first failure is reported. The record already holds
        // the form values even when it is not stored. A mileage under 1, such as 0.5, is rejected.
        if (stateMileage.vehicle == null) {
            TripLogViewUtils.alert(activity, null, getStr(R.string.state_mileage_edit_no_vehicle), null);
        } else if (stateMileage.state == null) {
            TripLogViewUtils.alert(activity, null, getStr(R.string.state_mileage_edit_no_state), null);
        } else if (stateMileage.mileage < 1) {
            TripLogViewUtils.alert(activity, null, getStr(R.string.state_mileage_edit_no_mileage), null);
        } else if (stateMileage.date.after(Constants.MIN_VALID_DATE) && stateMileage.date.before(Constants.MAX_VALID_DATE)) {
            stateMileage.save();
            // After storing, the screen is replaced by a new list fragment.
            onBackPressed();
        } else {
            TripLogViewUtils.alert(activity, null, getStr(R.string.state_mileage_edit_incorrect), null);
        }
        // The record is returned whether or not validation passed.
        return stateMileage;
    }

    /**
     * These getters look the view up on every call, so they are only valid after onCreateView has
     * set view.
     */
    private EditText getDateText() {
        return view.findViewById(R.id.edt_statemileage_edit_date);
    }

    private EditText getMileageText() {
        return view.findViewById(R.id.edt_statemileage_edit_mileage);
    }

    private TextView getStateMileageLength() {
        return view.findViewById(R.id.tv_statemileage_edit_length);
    }

    private EditText getHighwaysText() {
        return view.findViewById(R.id.edt_statemileage_edit_highways);
    }

    @Override
    public boolean onBackPressed() {
        return backTo(new StateMileageFragment());
    }

    @Override
    public MainActivity.Page getPage() {
        return null;
    }
}
