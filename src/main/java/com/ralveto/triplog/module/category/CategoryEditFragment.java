/*
 * Edits an existing category or creates a new one. onCreateView reads the "object" argument: null
 * means add mode, anything else is the category to edit. It then builds the form, points the
 * activity's action button at save and fills the fields from the category or from defaults. save
 * rejects a name already in use by showing the dialog built in onCreate. Otherwise it writes name,
 * purpose and disabled flag onto the category (creating it first in add mode), persists it and
 * returns to a fresh category list.
 */
package com.ralveto.triplog.module.category;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brinedex.triplog.R;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Purpose;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.views.SpinnerView;
import com.ralveto.triplog.views.SwitchButton;
import com.ralveto.util.StringUtils;

import java.util.Arrays;

public class CategoryEditFragment extends BaseMainFragment {
    View view;
    private EditText edt_category_name;
    private SwitchButton switch_category_edit_disabled;
    private SpinnerView<Purpose> sv_category_edit_tax;
    /**
     * Null in add mode until save creates the object; in edit mode it is the instance passed in
     * the arguments.
     */
    Category category;
    /**
     * Built once in onCreate so each duplicate-name attempt in save only has to call show.
     */
    private AlertDialog mDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionButton(12);
        mDialog = new AlertDialog.Builder(activity)
                .setMessage(activity.getStr(R.string.category_activity_exists))
                .setNegativeButton(activity.getStr(R.string.OK).toUpperCase(), null)
                .create();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_category_edit, container, false);
        switch_category_edit_disabled = view.findViewById(R.id.switch_category_edit_disabled);
        edt_category_name = view.findViewById(R.id.edt_category_name);
        sv_category_edit_tax = view.findViewById(R.id.sv_category_edit_tax);
        // The fragment must be started with an arguments bundle; an absent or null "object" entry
        // selects add mode and the "add" title on the next line.
        category = (Category) getArguments().get("object");
        setActionbarBack(getStr(category == null ? R.string.category_activity_add : R.string.category_activity_edit), 1);
        // prepareView must run first: it gives the spinner its Purpose list before populateView
        // selects an item from it.
        prepareView();
        populateView();
        return view;
    }

    private void prepareView() {
        // The action button lives in the activity's layout, not in this fragment's view, so each
        // new edit fragment replaces its click listener.
        this.activity.findViewById(R.id.tv_action).setOnClickListener(view -> save());
        sv_category_edit_tax.setListData(Arrays.asList(Purpose.values()));
    }

    private void populateView() {
        if (this.category != null) {
            this.edt_category_name.setText(this.category.name);
            this.sv_category_edit_tax.setSelection(this.category.purpose);
            this.switch_category_edit_disabled.setChecked(this.category.disabled);
        } else {
            // New categories start with the Business purpose preselected.
            this.sv_category_edit_tax.setSelection(Purpose.Business);
        }
    }

    public void save() {
        String name = StringUtils.trimToEmpty(this.edt_category_name.getText().toString());
        boolean disabled = this.switch_category_edit_disabled.isChecked();
        Purpose purpose = sv_category_edit_tax.getSelectedItem();
        // There is no saved id when adding, so -1 is passed; in edit mode the category's own id
        // goes to the name check.
        long categoryId = category != null ? category.getId() : -1L;
        if (Category.isNameExist(this.activity, StringUtils.trimToEmpty(this.edt_category_name.getText().toString()), categoryId)) {
            // On a duplicate name nothing is saved and the form stays open for correction.
            mDialog.show();
        } else {
            if (this.category == null) {
                this.category = new Category(activity);
            }
            // The reload happens before the assignments below, so the form's values overwrite
            // whatever it reads.
            category.reload();
            this.category.name = name;
            this.category.purpose = purpose;
            this.category.disabled = disabled;
            this.category.save();
            onBackPressed();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back always returns to a newly built category list rather than reusing an earlier
        // instance.
        return backTo(new CategoryFragment());
    }

    @Override
    public MainActivity.Page getPage() {
        return null;
    }
}
