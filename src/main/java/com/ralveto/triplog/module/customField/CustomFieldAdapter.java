/*
 * Binds the custom field definitions for a trip (type 1), an expense (type 2) or neither to
 * editable rows, and keeps the typed values in a per-owner list of field values. Values are
 * matched to definitions by the definition's name throughout. Each row's text watcher writes edits
 * back through setCustomData. The add button opens CustomFieldActivity, and the caller can pass
 * the returned option back through setCustomData with a redraw. Before saving, the caller checks
 * required fields, then calls saveCustomData with the owning Trip or Expense.
 */
package com.ralveto.triplog.module.customField;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.CustomFieldDef;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.ExpenseCustomField;
import com.ralveto.triplog.domain.Purpose;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.TripCustomField;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.TripLogViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomFieldAdapter extends RecyclerView.Adapter<CustomFieldAdapter.ItemViewHolder> {
    /**
     * Request code for opening CustomFieldActivity; the result is delivered to the fragment if one
     * was given, otherwise to the activity.
     */
    public static int REQUEST_CODE = 1236;

    private Activity mActivity;
    private final Fragment mFragment;
    private List<CustomFieldDef> datas;
    private int mType;
    private Trip mTrip;
    private Expense mExpense;

    private List<TripCustomField> tripCustomData = new ArrayList<>();
    private List<ExpenseCustomField> expenseCustomData = new ArrayList<>();
    private HashMap<CustomFieldDef, String> mCustomFieldDataMap;

    /**
     * Adapter position of the row whose text field has focus, or -1; matchKeyboardUi only acts
     * when it is set.
     */
    private int mNowPosition = -1;
    /**
     * True while onBindViewHolder fills the text field, so those programmatic setText calls are
     * not recorded as user edits.
     */
    boolean isSetEditText = true;

    /**
     * Stored values are loaded only for an owner that already has an id; a new trip or expense
     * starts with empty value lists. The type alone picks the definition list: 1 for mileage, 2
     * for expense, and any other value for all enabled definitions.
     */
    public CustomFieldAdapter(Activity activity, Fragment fragment, int type, Object ob) {
        if (ob != null) {
            if (ob instanceof Trip) {
                mTrip = (Trip) ob;
            } else if (ob instanceof Expense) {
                mExpense = (Expense) ob;
            }
        }

        mType = type;
        mActivity = activity;
        mFragment = fragment;
        if (mTrip != null && mTrip.getId() != null) {
            tripCustomData.addAll(TripCustomField.getCustomShowFields(mActivity, mTrip.getId()));
        } else if (mExpense != null && mExpense.getId() != null) {
            expenseCustomData.addAll(ExpenseCustomField.getCustomShowFields(mActivity, mExpense.getId()));
        }

        if (mType == 1) {
            datas = CustomFieldDef.getAllEnabledInMileage(activity);
        } else if (mType == 2) {
            datas = CustomFieldDef.getAllEnabledInExpense(activity);
        } else {
            datas = CustomFieldDef.getAllEnabled(activity);
        }

        mCustomFieldDataMap = new HashMap<>();
    }

    /**
     * Loads every stored field value for the expense, then adds an empty entry for each required
     * definition whose name is not among them. This needs mExpense to be non-null.
     */
    private void initExpense() {
        List<CustomFieldDef> requiredCustomFields = CustomFieldDef.getAllRequired(mActivity);
        expenseCustomData.addAll(ExpenseCustomField.getCustomFields(mActivity, mExpense.getId()));
        for (int i = 0; i < requiredCustomFields.size(); i++) {
            CustomFieldDef requiredCustomField = requiredCustomFields.get(i);
            boolean containStatus = false;
            for (int j = 0; j < expenseCustomData.size(); j++) {
                CustomFieldDef allCustomField = expenseCustomData.get(j).fieldDef;
                // Definitions are compared by name, not by object identity, so a freshly loaded
                // definition still matches its stored value.
                if (requiredCustomField.name.equals(allCustomField.name)) {
                    containStatus = true;
                    break;
                }
            }
            if (!containStatus) {
                ExpenseCustomField customField = new ExpenseCustomField();
                customField.fieldDef = requiredCustomField;
                expenseCustomData.add(customField);
            }
        }
    }

    /**
     * Same merge as initExpense, but for the trip's field values. It needs mTrip to be non-null.
     */
    private void initTripData() {
        List<CustomFieldDef> requiredCustomFields = CustomFieldDef.getAllRequired(mActivity);
        tripCustomData.addAll(TripCustomField.getCustomFields(mActivity, mTrip.getId()));
        for (int i = 0; i < requiredCustomFields.size(); i++) {
            CustomFieldDef requiredCustomField = requiredCustomFields.get(i);
            boolean containStatus = false;
            for (int j = 0; j < tripCustomData.size(); j++) {
                CustomFieldDef allCustomField = tripCustomData.get(j).fieldDef;
                if (requiredCustomField.name.equals(allCustomField.name)) {
                    containStatus = true;
                    break;
                }
            }
            if (!containStatus) {
                TripCustomField customField = new TripCustomField();
                customField.fieldDef = requiredCustomField;
                tripCustomData.add(customField);
            }
        }
    }

    /**
     * Dynamically adjust UI to keyboard status.
     *
     * @param myRecyclerView RecyclerView
     * @param root           need to be adjusted ui
     */
    public void matchKeyboardUi(RecyclerView myRecyclerView, View root) {
        // Nothing is adjusted unless a row's text field currently has focus.
        if (mNowPosition == -1) {
            return;
        }
        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        // A gap of more than 100 pixels between the screen bottom and the visible frame counts as
        // an open keyboard. For example, on a 2000-pixel screen with the frame ending at 1200, a
        // focused row at y 1100 with height 150 scrolls the root by 1100 + 150 - 1200 = 50.
        int heightDifference = screenHeight - r.bottom;
        // The focused row may be scrolled off screen and have no view holder; then no scroll
        // happens.
        RecyclerView.ViewHolder nowHolder = myRecyclerView.findViewHolderForAdapterPosition(mNowPosition);
        View view = nowHolder != null ? nowHolder.itemView : null;
        if (heightDifference > 100 && view != null) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            root.scrollBy(0, location[1] + view.getHeight() - r.bottom);
        }
    }


    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Expense rows use their own layout; full width is set by hand because the view is
        // inflated without a parent.
        View inflate = LayoutInflater.from(mActivity).inflate(mType == 2 ? R.layout.rv_item_custom_field_expense : R.layout.rv_item_custom_field, null);
        inflate.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        final CustomFieldDef customFieldDef = datas.get(position);
        holder.tv_custom_name.setText(customFieldDef.name);
        isSetEditText = true;
        // The field is cleared first because the holder may be recycled from another row and the
        // definition may have no stored value.
        holder.et_custom_data.setText("");
        if (mType == 1 && tripCustomData != null) {
            for (int i = 0; i < tripCustomData.size(); i++) {
                TripCustomField customField = tripCustomData.get(i);
                // Every entry with a matching name is applied in turn, so the last match wins if a
                // name repeats.
                if (customField.fieldDef.name.equals(customFieldDef.name)) {
                    holder.et_custom_data.setText(customField.value);
                }
            }
        } else if (mType == 2 && expenseCustomData != null) {
            for (int i = 0; i < expenseCustomData.size(); i++) {
                ExpenseCustomField customField = expenseCustomData.get(i);
                if (customField.fieldDef.name.equals(customFieldDef.name)) {
                    holder.et_custom_data.setText(customField.value);
                }
            }
        }

        isSetEditText = false;
        // For option-only fields, a touch-down opens the option picker and is consumed, so the
        // keyboard never opens for free text.
        holder.et_custom_data.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (customFieldDef.onlyAllowOptions) {
                    holder.img_custom_add.performClick();
                    return true;
                }
            }
            return false;
        });

        holder.et_custom_data.setOnFocusChangeListener((v, hasFocus) -> {
            // This captures the position at bind time, which matchKeyboardUi later uses to find
            // the row.
            mNowPosition = hasFocus ? position : -1;
        });

        if (holder.textWatcher != null) {
            // The watcher from the holder's previous binding is removed, otherwise edits here
            // would also be written to that earlier row's definition.
            holder.et_custom_data.removeTextChangedListener(holder.textWatcher);
        }
        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isSetEditText) {
                    return;
                }
                // Each edit updates the value list without a redraw, because redrawing while
                // typing would rebind the field being edited.
                setCustomData(customFieldDef, s.toString(), false);
            }
        };
        holder.et_custom_data.addTextChangedListener(holder.textWatcher);

        holder.img_custom_add.setTag(position);
        holder.img_custom_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the view tag, which is reset on every bind, rather than
                // from the lambda's captured value.
                int pos = (int) v.getTag();

                CustomFieldDef customData = datas.get(pos);

                Intent intent = new Intent(mActivity, CustomFieldActivity.class);
                intent.putExtra(CustomFieldActivity.CUSTOM_FIELD, customData);
                intent.putExtra(CustomFieldActivity.SOURCE_TYPE, mType);
                if (mFragment != null) {
                    mFragment.startActivityForResult(intent, REQUEST_CODE);
                } else {
                    mActivity.startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_custom_name;
        private final EditText et_custom_data;
        private final View img_custom_add;
        private TextWatcher textWatcher;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_custom_name = itemView.findViewById(R.id.tv_custom_name);
            et_custom_data = itemView.findViewById(R.id.et_custom_data);
            img_custom_add = itemView.findViewById(R.id.img_custom_add);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    public HashMap<CustomFieldDef, String> getCustomData() {
        return mCustomFieldDataMap;
    }

    /**
     * Updates every entry whose definition name matches, or appends a new entry if none does. Pass
     * isNotify true when the value did not come from typing, such as a picked option, so the rows
     * show it.
     */
    public void setCustomData(CustomFieldDef fieldDef, String value, boolean isNotify) {
        if (mType == 1) {
            boolean exist = false;
            for (TripCustomField customFieldData : tripCustomData) {
                if (customFieldData.fieldDef.name.equals(fieldDef.name)) {
                    customFieldData.value = value;
                    exist = true;
                }
            }
            if (!exist) {
                TripCustomField customFieldData = new TripCustomField();
                customFieldData.fieldDef = fieldDef;
                customFieldData.value = value;
                tripCustomData.add(customFieldData);
            }
        } else if (mType == 2) {
            boolean exist = false;
            for (ExpenseCustomField customFieldData : expenseCustomData) {
                if (customFieldData.fieldDef.name.equals(fieldDef.name)) {
                    customFieldData.value = value;
                    exist = true;
                }
            }
            if (!exist) {
                ExpenseCustomField customFieldData = new ExpenseCustomField();
                customFieldData.fieldDef = fieldDef;
                customFieldData.value = value;
                expenseCustomData.add(customFieldData);
            }
        }

        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    public void saveCustomData(Object o) {
        // The cast assumes the object matches the adapter's type; type 1 expects a Trip and type 2
        // an Expense.
        if (mType == 1) {
            Trip trip = (Trip) o;
            for (TripCustomField customField : tripCustomData) {
                boolean isEmpty = TextUtils.isEmpty(customField.value);
                // For each entry: a stored value that is now empty is deleted; an empty value that
                // was never stored is skipped; a non-empty value is linked to the owner if it has
                // none, then saved.
                if (isEmpty && customField.isNotNew()) {
                    customField.delete();
                } else {
                    if (!isEmpty) {
                        // An entry without a definition cannot be saved and is skipped.
                        if (customField.fieldDef == null) {
                            continue;
                        }

                        if (customField.trip == null) {
                            customField.trip = trip;
                        }
                        customField.saveNotSync(mActivity);
                        customField.save();
                    }
                }
            }
        } else if (mType == 2) {
            Expense expense = (Expense) o;
            for (ExpenseCustomField customField : expenseCustomData) {
                boolean isEmpty = TextUtils.isEmpty(customField.value);
                if (isEmpty && customField.isNotNew()) {
                    customField.delete();
                } else {
                    if (!isEmpty) {
                        if (customField.fieldDef == null) {
                            continue;
                        }

                        if (customField.expense == null) {
                            customField.expense = expense;
                        }
                        customField.setContext(mActivity);
                        customField.save();
                    }
                }
            }
        }

    }

    /**
     * Stops at the first entry that is required, not hidden for this type and empty, and shows an
     * alert naming that field. Only entries already in the value list are checked.
     */
    public boolean checkRequiredField() {
        if (mType == 1) {
            for (TripCustomField customFieldData : tripCustomData) {
                if (!customFieldData.fieldDef.hideInMileage && customFieldData.fieldDef.required && TextUtils.isEmpty(customFieldData.value)) {
                    TripLogViewUtils.alert(mActivity, FlavorUtils.getString(mActivity, R.string.custom_field_check_error),
                            FlavorUtils.getString(mActivity, R.string.custom_field_check_error_body, customFieldData.fieldDef.name), null);
                    return false;
                }
            }
        } else if (mType == 2) {
            for (ExpenseCustomField customFieldData : expenseCustomData) {
                if (!customFieldData.fieldDef.hideInExpense && customFieldData.fieldDef.required && TextUtils.isEmpty(customFieldData.value)) {
                    TripLogViewUtils.alert(mActivity, FlavorUtils.getString(mActivity, R.string.custom_field_check_error),
                            FlavorUtils.getString(mActivity, R.string.custom_field_check_error_body, customFieldData.fieldDef.name), null);
                    return false;
                }
            }
        }
        return true;
    }

    public boolean checkRequiredFieldByCategory(Category category) {
        // Personal-purpose categories skip the required check; a null category is still checked.
        if (category!=null&&category.purpose == Purpose.Personal) {
            return true;
        }
        return checkRequiredField();
    }
}
