/*
 * Backs the sub-item list. It builds a fixed table of lines of work, picks one by index (or a
 * single industry list in company mode), and shows its sub-items either as toggle rows or as one
 * free-text row. Toggling a row or typing adds the sub-item to selectedItems and calls the public
 * onClickListener, which the activity uses to re-check isEnableNext. The activity then reads
 * getParentName and getSelectedItems to store the choice.
 */
package com.ralveto.triplog.module.setup;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.view.ViewCompat;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.EditTextWithHint;
import com.ralveto.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectSubWorkAdapter extends BaseAdapter {
    private Context context;
    /**
     * Position in works; it stays 0 in company mode, where works holds one entry.
     */
    private int index;
    /**
     * The same list object is handed out by getSelectedItems, not a copy.
     */
    private List<SubWork> selectedItems;
    public View.OnClickListener onClickListener;
    private List<Work> works;
    /**
     * Whether the type-in row currently holds non-blank text; isEnableNext uses it for type-in
     * lines.
     */
    private boolean isTyped = false;
    private boolean isCompany = false;

    public SelectSubWorkAdapter(Context context, int index) {
        this.context = context;
        this.index = index;
        selectedItems = new ArrayList<>();
        getList();
    }

    public SelectSubWorkAdapter(Context context, boolean isCompany) {
        this.context = context;
        this.isCompany = isCompany;
        selectedItems = new ArrayList<>();
        getList();
    }

    @Override
    public int getCount() {
        // Religious Worker and Accounting/Bookkeeping have null sub-lists, so they show no rows.
        return works.get(index).subWorks == null ? 0 : works.get(index).subWorks.size();
    }

    @Override
    public SubWork getItem(int position) {
        return works.get(index).subWorks == null ? null : works.get(index).subWorks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is never reused, so the selection
        // state is restored from selectedItems rather than kept in the row.
        final SubWork work = getItem(position);
        View itemView;
        if (work.isTypein) {
            itemView = LayoutInflater.from(context).inflate(R.layout.activity_selectwork_sub_item_typein, null);
            EditTextWithHint editTextWithHint = (EditTextWithHint) itemView.findViewById(R.id.eth_subwork_item_typein);
            editTextWithHint.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (onClickListener != null) {
                        // Updated before the callback so that isEnableNext sees the new text; it
                        // is only updated while a listener is set.
                        isTyped = StringUtils.isNotBlank(charSequence);
                        onClickListener.onClick(null);
                    }
                    if (StringUtils.isNotBlank(charSequence)) {
                        // The typed text becomes the sub-item's name, which submitData sends and
                        // which, for Freelance, also becomes the new category name.
                        work.name = charSequence.toString().trim();
                        if (!selectedItems.contains(work)) {
                            selectedItems.add(work);
                        }
                    } else {
                        if (selectedItems.contains(work)) {
                            selectedItems.remove(work);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.activity_selectwork_sub_item, null);
            final ImageView img = (ImageView) itemView.findViewById(R.id.iv_select_work_item_icon);
            final TextView name = (TextView) itemView.findViewById(R.id.tv_select_work_item_name);
            final ToggleButton chk = (ToggleButton) itemView.findViewById(R.id.tb_select_work_check);

            // Only the company-mode entries carry an icon; 0 means none.
            if (work.img != 0) {
                img.setVisibility(View.VISIBLE);
                img.setBackgroundDrawable(context.getResources().getDrawable(work.img));
            } else {
                img.setVisibility(View.GONE);
            }
            name.setText(work.name);
            chk.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    name.setTextColor(isChecked ? context.getResources().getColor(R.color.main_background) : context.getResources().getColor(R.color.color_grayfortext));
                    ViewCompat.setBackgroundTintMode(img, isChecked ? PorterDuff.Mode.DST_IN : PorterDuff.Mode.SRC_IN);
                    // The contains checks keep each sub-item in the list at most once.
                    if (isChecked && !selectedItems.contains(work)) {
                        selectedItems.add(work);
                    } else if (!isChecked && selectedItems.contains(work)) {
                        selectedItems.remove(work);
                    }
                    if (onClickListener != null)
                        onClickListener.onClick(null);
                }
            });
            // Runs after the listener is attached, so a row re-created for an already selected
            // item is both checked and recolored; a CompoundButton fires the listener only when
            // the state actually changes.
            chk.setChecked(selectedItems.contains(work));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the row toggles it, which goes through the listener
                    // above.
                    chk.setChecked(!chk.isChecked());
                }
            });
        }
        return itemView;
    }

    /**
     * In company mode this returns the placeholder name isCompany, which serves only as a map key.
     */
    public String getParentName() {
        return works.get(index).name;
    }

    public List<SubWork> getSelectedItems() {
        // These lines of work have no sub-items and map to a single fixed category
        if (index == 1) {
            // Clearing first means repeated calls still return exactly one item.
            selectedItems.clear();
            selectedItems.add(new SubWork("", "Ministry"));
        } else if (index == 2) {
            selectedItems.clear();
            selectedItems.add(new SubWork("", "Business"));
        }
        return selectedItems;
    }

    public boolean isEnableNext() {
        if (index == 1 || index == 2) return true;
        // For Freelance and Other the row is filled by typing, so the flag follows non-blank text;
        // every other line needs at least one toggle on.
        return works.get(index).isTypein ? isTyped : selectedItems.size() > 0;
    }

    /**
     * The order here defines the index passed in: 0 is Driver, 1 is Religious Worker, 2 is
     * Accounting/Bookkeeping, and so on, which the checks for 1 and 2 depend on. Each SubWork
     * pairs the label sent to the server with the local category it maps to.
     */
    private void getList() {
        works = new ArrayList<>();
        if (isCompany) {
            works.add(new Work("isCompany", false, Arrays.asList(new SubWork(R.drawable.ic_setup_work_construction, "Construction", "Business"), new SubWork(R.drawable.ic_setup_work_govenment, "Gov't/Public Services", "Business"), new SubWork(R.drawable.ic_setup_work_health, "Healthcare", "Business"), new SubWork(R.drawable.ic_setup_work_manufactoring, "Manufacturing", "Business"), new SubWork(R.drawable.ic_setup_work_nonprofit, "Non-Profit", "Business"), new SubWork(R.drawable.ic_setup_work_office, "Office/IT Services", "Business"), new SubWork(R.drawable.ic_setup_work_professional, "Professional Services", "Business"), new SubWork(R.drawable.ic_setup_work_realestate, "Real Estate", "Business"), new SubWork(R.drawable.ic_setup_work_retail, "Retail", "Business"), new SubWork(R.drawable.ic_setup_work_transportation, "Transportation", "Business"), new SubWork(R.drawable.ic_setup_work_other, "Other", "Business"))));
        } else {
            works.add(new Work("Driver", false, Arrays.asList(new SubWork("Rideshare", "Rideshare"), new SubWork("Taxi/Limo", "Taxi/Limo"), new SubWork("Trucker", "Trucking"), new SubWork("Delivery", "Delivery"), new SubWork("Other", "Driver"))));
            works.add(new Work("Religious Worker", false, null, "Ministry"));
            works.add(new Work("Accounting/Bookkeeping", false, null, "Business"));
            works.add(new Work("Contract Labor", false, Arrays.asList(new SubWork("Cleaning", "Cleaning"), new SubWork("Landscaping", "Landscaping"), new SubWork("Telecom", "Telecom"), new SubWork("Independent Contractor", "Business"), new SubWork("Construction", "Construction"), new SubWork("Other", "Business"))));
            works.add(new Work("Real Estate & Property Management", false, Arrays.asList(new SubWork("Realtor", "Real Estate"), new SubWork("Landlord", "Rental"), new SubWork("Host", "Host"), new SubWork("Investor", "Real Estate"), new SubWork("Other", "Business"))));
            // The Typed in category makes addActivity in SelectSubWorkActivity use the typed text
            // as the category name.
            works.add(new Work("Freelance", true, Arrays.asList(new SubWork("", "Typed in", true)), "Typed in"));
            works.add(new Work("Salesperson", false, Arrays.asList(new SubWork("Inudstrial Equipment", "Sales"), new SubWork("Pharmaceuticals", "Sales"), new SubWork("Services", "Sales"), new SubWork("Consumer Goods", "Sales"), new SubWork("Software", "Sales"), new SubWork("Other", "Sales")), "Sales"));
            works.add(new Work("Professional Services", false, Arrays.asList(new SubWork("Legal", "Business"), new SubWork("Finanical Services", "Business"), new SubWork("Insurance", "Business"), new SubWork("IT Services", "Business"), new SubWork("Consultant", "Business"), new SubWork("Healthcare", "Business"), new SubWork("Pet Care", "Business")), "Business"));
            works.add(new Work("Other", true, Arrays.asList(new SubWork("", "Business", true)), "Business"));
        }
    }

    /**
     * One line of work; a null subWorks list means it offers no choices.
     */
    public class Work {
        private List<SubWork> subWorks;
        private String name;
        private String category;
        private boolean isTypein;

        Work(String name, boolean isTypein, List<SubWork> subWorks) {
            this.name = name;
            this.isTypein = isTypein;
            this.subWorks = subWorks;
            this.category = null;
        }
        Work(String name, boolean isTypein, List<SubWork> subWorks, String category) {
            this.name = name;
            this.isTypein = isTypein;
            this.subWorks = subWorks;
            this.category = category;
        }
    }

    /**
     * One selectable choice: name is shown and uploaded, category is the local category it maps
     * to, and img is a drawable id or 0.
     */
    public class SubWork {
        private int img = 0;
        public String name;
        public String category;
        public boolean isTypein;

        SubWork(String name, String category, boolean isTypein) {
            this.name = name;
            this.category = category;
            this.isTypein = isTypein;
        }

        public SubWork(String name, String category) {
            this.name = name;
            this.category = category;
            this.isTypein = false;
        }

        SubWork(int img, String name, String category) {
            this.img = img;
            this.name = name;
            this.category = category;
            this.isTypein = false;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
