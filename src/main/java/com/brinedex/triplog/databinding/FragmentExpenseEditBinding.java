/*
 * Binds the expense-edit layout to typed references for each view that carries an ID, so callers
 * don't have to look views up one by one. The inflate overloads inflate the layout and pass its
 * root to bind; bind can also be called directly on a tree that is already inflated. bind looks up
 * each child by ID in a fixed order and wraps two included sub-layouts in their own binding
 * objects. If any lookup returns null, bind throws and builds nothing, so every reference in an
 * instance is non-null. The root must be a FixScrollView, which is exposed both through getRoot
 * and as svExpenseEditView.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.FixRecycleView;
import com.ralveto.triplog.views.FixScrollView;
import com.ralveto.triplog.views.MultiEditTextWithHint;
import com.ralveto.triplog.views.SpinnerView;
import com.ralveto.triplog.views.TextIconView;
import com.ralveto.triplog.views.autoCompleteTextView.AutoCompleteEditTextBase;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;

/**
 * Every field is final and is set once by the private constructor, which only bind calls. After
 * bind returns, the references never point to other views, although the views they hold can still
 * change. A caller that needs a different tree must call bind or inflate again to get a new
 * instance.
 */
public final class FragmentExpenseEditBinding implements ViewBinding {
    /**
     * This is the same object as svExpenseEditView, because bind passes the root view for both
     * constructor arguments. getRoot returns this field, so callers get the scroll view without a
     * cast.
     */
    @NonNull
    private final FixScrollView rootView;

    @NonNull
    public final AutoCompleteEditTextBase actvExpenseEditMerchant;

    @NonNull
    public final AppCompatAutoCompleteTextView actvExpenseSubtype;

    @NonNull
    public final EditText etEthExpenseTax;

    @NonNull
    public final AppCompatEditText etExpenseCost;

    @NonNull
    public final EditText etExpenseEditNotes;

    @NonNull
    public final AppCompatEditText etExpenseEditOdometer;

    @NonNull
    public final EditText etExpenseEditTags;

    @NonNull
    public final FrameLayout flExpenseCategory;

    @NonNull
    public final FrameLayout flExpenseEditLocation;

    @NonNull
    public final FrameLayout flExpenseEditNotes;

    @NonNull
    public final FrameLayout flExpenseEditOdometer;

    @NonNull
    public final FrameLayout flExpenseEditTag;

    @NonNull
    public final FrameLayout flExpenseEditType;

    /**
     * Unlike the other fl-prefixed fields, this one is typed as LinearLayout, not FrameLayout.
     * Casting it to FrameLayout would fail at runtime.
     */
    @NonNull
    public final LinearLayout flExpenseSubtype;

    @NonNull
    public final FrameLayout flExpenseTax;

    @NonNull
    public final FrameLayout flExpenseTaxGroup;

    @NonNull
    public final FrameLayout flExpenseVehicle;

    @NonNull
    public final AppCompatImageView imgExpenseEditMerchant;

    @NonNull
    public final AppCompatImageView imgExpenseEditType;

    @NonNull
    public final ImageView ivExpenseEditLocation;

    @NonNull
    public final ImageButton ivExpenseEditTags;

    /**
     * This holds a binding object for an included layout, not a view. Reach the included views
     * through its own fields. bind builds it from the view found under
     * R.id.ll_expense_attach_receipt.
     */
    @NonNull
    public final IncludeAttachReceiptBinding llExpenseAttachReceipt;

    @NonNull
    public final LinearLayout llExpenseEditReminder;

    @NonNull
    public final RLinearLayout llStatus;

    @NonNull
    public final MultiEditTextWithHint mthExpenseEditReminderDistance;

    @NonNull
    public final MultiEditTextWithHint mthExpenseEditReminderTime;

    @NonNull
    public final RTextView rtvExpenseDate;

    @NonNull
    public final FixRecycleView rvExpenseEditCustom;

    /**
     * Like llExpenseAttachReceipt, this holds a binding for an included layout, here
     * IncludeMissingReceiptBinding, not a list view as its prefix might suggest. bind creates it
     * from the view found under R.id.rv_expense_edit_receipt.
     */
    @NonNull
    public final IncludeMissingReceiptBinding rvExpenseEditReceipt;

    @NonNull
    public final SpinnerView spExpenseEditActivity;

    @NonNull
    public final SpinnerView spExpenseEditVehicle;

    /**
     * This is the root view itself, not a child found by ID. It is the same reference that getRoot
     * returns.
     */
    @NonNull
    public final FixScrollView svExpenseEditView;

    @NonNull
    public final ToggleButton tbExpenseEditReminder;

    @NonNull
    public final TableLayout tblExpenseDetails;

    @NonNull
    public final TextIconView tvAttachReceipt;

    @NonNull
    public final TextView tvExpenseCostSymbol;

    @NonNull
    public final TextView tvExpenseEditLocation;

    @NonNull
    public final TextView tvExpenseEditNotesName;

    @NonNull
    public final TextView tvExpenseEditTagsName;

    @NonNull
    public final TextView tvExpenseEditType;

    @NonNull
    public final TextView tvExpenseTaxGroup;

    @NonNull
    public final TextView tvExpenseTaxSymbol;

    @NonNull
    public final AppCompatTextView tvReceiptPdf;

    @NonNull
    public final TextView tvStatus;

    /**
     * The constructor is private, so bind is the only way to get an instance, and bind only calls
     * it after every lookup has succeeded. The parameter order must match the argument order in
     * the call at the end of bind exactly. Several neighbouring parameters share a type, for
     * example the many FrameLayout and TextView arguments, so swapping two of them would still
     * compile but would bind the wrong views.
     */
    private FragmentExpenseEditBinding(@NonNull FixScrollView rootView,
            @NonNull AutoCompleteEditTextBase actvExpenseEditMerchant,
            @NonNull AppCompatAutoCompleteTextView actvExpenseSubtype, @NonNull EditText etEthExpenseTax,
            @NonNull AppCompatEditText etExpenseCost, @NonNull EditText etExpenseEditNotes,
            @NonNull AppCompatEditText etExpenseEditOdometer, @NonNull EditText etExpenseEditTags,
            @NonNull FrameLayout flExpenseCategory, @NonNull FrameLayout flExpenseEditLocation,
            @NonNull FrameLayout flExpenseEditNotes, @NonNull FrameLayout flExpenseEditOdometer,
            @NonNull FrameLayout flExpenseEditTag, @NonNull FrameLayout flExpenseEditType,
            @NonNull LinearLayout flExpenseSubtype, @NonNull FrameLayout flExpenseTax,
            @NonNull FrameLayout flExpenseTaxGroup, @NonNull FrameLayout flExpenseVehicle,
            @NonNull AppCompatImageView imgExpenseEditMerchant, @NonNull AppCompatImageView imgExpenseEditType,
            @NonNull ImageView ivExpenseEditLocation, @NonNull ImageButton ivExpenseEditTags,
            @NonNull IncludeAttachReceiptBinding llExpenseAttachReceipt,
            @NonNull LinearLayout llExpenseEditReminder, @NonNull RLinearLayout llStatus,
            @NonNull MultiEditTextWithHint mthExpenseEditReminderDistance,
            @NonNull MultiEditTextWithHint mthExpenseEditReminderTime, @NonNull RTextView rtvExpenseDate,
            @NonNull FixRecycleView rvExpenseEditCustom, @NonNull IncludeMissingReceiptBinding rvExpenseEditReceipt,
            @NonNull SpinnerView spExpenseEditActivity, @NonNull SpinnerView spExpenseEditVehicle,
            @NonNull FixScrollView svExpenseEditView, @NonNull ToggleButton tbExpenseEditReminder,
            @NonNull TableLayout tblExpenseDetails, @NonNull TextIconView tvAttachReceipt,
            @NonNull TextView tvExpenseCostSymbol, @NonNull TextView tvExpenseEditLocation,
            @NonNull TextView tvExpenseEditNotesName, @NonNull TextView tvExpenseEditTagsName,
            @NonNull TextView tvExpenseEditType, @NonNull TextView tvExpenseTaxGroup,
            @NonNull TextView tvExpenseTaxSymbol, @NonNull AppCompatTextView tvReceiptPdf,
            @NonNull TextView tvStatus) {
        // The constructor only stores each argument in its field. It does no checks of its own,
        // because bind has already rejected any null before it gets here.
        this.rootView = rootView;
        this.actvExpenseEditMerchant = actvExpenseEditMerchant;
        this.actvExpenseSubtype = actvExpenseSubtype;
        this.etEthExpenseTax = etEthExpenseTax;
        this.etExpenseCost = etExpenseCost;
        this.etExpenseEditNotes = etExpenseEditNotes;
        this.etExpenseEditOdometer = etExpenseEditOdometer;
        this.etExpenseEditTags = etExpenseEditTags;
        this.flExpenseCategory = flExpenseCategory;
        this.flExpenseEditLocation = flExpenseEditLocation;
        this.flExpenseEditNotes = flExpenseEditNotes;
        this.flExpenseEditOdometer = flExpenseEditOdometer;
        this.flExpenseEditTag = flExpenseEditTag;
        this.flExpenseEditType = flExpenseEditType;
        this.flExpenseSubtype = flExpenseSubtype;
        this.flExpenseTax = flExpenseTax;
        this.flExpenseTaxGroup = flExpenseTaxGroup;
        this.flExpenseVehicle = flExpenseVehicle;
        this.imgExpenseEditMerchant = imgExpenseEditMerchant;
        this.imgExpenseEditType = imgExpenseEditType;
        this.ivExpenseEditLocation = ivExpenseEditLocation;
        this.ivExpenseEditTags = ivExpenseEditTags;
        this.llExpenseAttachReceipt = llExpenseAttachReceipt;
        this.llExpenseEditReminder = llExpenseEditReminder;
        this.llStatus = llStatus;
        this.mthExpenseEditReminderDistance = mthExpenseEditReminderDistance;
        this.mthExpenseEditReminderTime = mthExpenseEditReminderTime;
        this.rtvExpenseDate = rtvExpenseDate;
        this.rvExpenseEditCustom = rvExpenseEditCustom;
        this.rvExpenseEditReceipt = rvExpenseEditReceipt;
        this.spExpenseEditActivity = spExpenseEditActivity;
        this.spExpenseEditVehicle = spExpenseEditVehicle;
        this.svExpenseEditView = svExpenseEditView;
        this.tbExpenseEditReminder = tbExpenseEditReminder;
        this.tblExpenseDetails = tblExpenseDetails;
        this.tvAttachReceipt = tvAttachReceipt;
        this.tvExpenseCostSymbol = tvExpenseCostSymbol;
        this.tvExpenseEditLocation = tvExpenseEditLocation;
        this.tvExpenseEditNotesName = tvExpenseEditNotesName;
        this.tvExpenseEditTagsName = tvExpenseEditTagsName;
        this.tvExpenseEditType = tvExpenseEditType;
        this.tvExpenseTaxGroup = tvExpenseTaxGroup;
        this.tvExpenseTaxSymbol = tvExpenseTaxSymbol;
        this.tvReceiptPdf = tvReceiptPdf;
        this.tvStatus = tvStatus;
    }

    /**
     * The return type is narrowed from the View declared by ViewBinding to FixScrollView, which
     * matches the root type that bind requires.
     */
    @Override
    @NonNull
    public FixScrollView getRoot() {
        return rootView;
    }

    /**
     * This passes a null parent and no attach, so the root is returned detached. The caller must
     * add it to a container. Without a parent, the inflater has no container from which to build
     * the root's layout params.
     */
    @NonNull
    public static FragmentExpenseEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * If attachToParent is true, parent must be non-null, because the method calls parent.addView
     * on it. With attachToParent false, parent may be null or non-null; a non-null parent is used
     * by the inflater to build the root's layout params, but the root is not added to it.
     */
    @NonNull
    public static FragmentExpenseEditBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always called with attach set to false, even when the caller asks to
        // attach, and the view is then added by hand. With attach set to true,
        // LayoutInflater.inflate returns the parent instead of the inflated root. bind would then
        // search from the parent and cast the parent to FixScrollView, which could fail or pick up
        // views with the same IDs elsewhere in the parent.
        View root = inflater.inflate(R.layout.fragment_expense_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The root is bound after it has been added to the parent, when attaching was requested.
        // Because the lookups search only below the root, attaching first does not change which
        // views are found.
        return bind(root);
    }

    /**
     * rootView must be the top of a tree inflated from fragment_expense_edit, or a tree with the
     * same IDs. It must also be a FixScrollView; otherwise the cast inside the block throws
     * ClassCastException and not the missing-view error.
     */
    @NonNull
    public static FragmentExpenseEditBinding bind(@NonNull View rootView) {
        // id always holds the most recently requested resource ID. When a lookup fails, the code
        // after the labeled block uses it to name the view that was missing.
        int id;
        // Any break missingId jumps to just past this block, skipping the return. Only a run in
        // which every lookup succeeds reaches the constructor call; any failure falls through to
        // the throw at the end.
        missingId: {
            id = R.id.actv_expense_edit_merchant;
            // findChildViewById searches the root's descendants for the ID and returns the match
            // typed to the variable's type. If a view with this ID exists but has a different
            // class, the assignment throws ClassCastException here, not the missing-view error.
            AutoCompleteEditTextBase actvExpenseEditMerchant = ViewBindings.findChildViewById(rootView, id);
            if (actvExpenseEditMerchant == null) {
                break missingId;
            }

            id = R.id.actv_expense_subtype;
            AppCompatAutoCompleteTextView actvExpenseSubtype = ViewBindings.findChildViewById(rootView, id);
            if (actvExpenseSubtype == null) {
                break missingId;
            }

            id = R.id.et_eth_expense_tax;
            EditText etEthExpenseTax = ViewBindings.findChildViewById(rootView, id);
            if (etEthExpenseTax == null) {
                break missingId;
            }

            id = R.id.et_expense_cost;
            AppCompatEditText etExpenseCost = ViewBindings.findChildViewById(rootView, id);
            if (etExpenseCost == null) {
                break missingId;
            }

            id = R.id.et_expense_edit_notes;
            EditText etExpenseEditNotes = ViewBindings.findChildViewById(rootView, id);
            if (etExpenseEditNotes == null) {
                break missingId;
            }

            id = R.id.et_expense_edit_odometer;
            AppCompatEditText etExpenseEditOdometer = ViewBindings.findChildViewById(rootView, id);
            if (etExpenseEditOdometer == null) {
                break missingId;
            }

            id = R.id.et_expense_edit_tags;
            EditText etExpenseEditTags = ViewBindings.findChildViewById(rootView, id);
            if (etExpenseEditTags == null) {
                break missingId;
            }

            id = R.id.fl_expense_category;
            FrameLayout flExpenseCategory = ViewBindings.findChildViewById(rootView, id);
            if (flExpenseCategory == null) {
                break missingId;
            }

            id = R.id.fl_expense_edit_location;
            FrameLayout flExpenseEditLocation = ViewBindings.findChildViewById(rootView, id);
            if (flExpenseEditLocation == null) {
                break missingId;
            }

            id = R.id.fl_expense_edit_notes;
            FrameLayout flExpenseEditNotes = ViewBindings.findChildViewById(rootView, id);
            if (flExpenseEditNotes == null) {
                break missingId;
            }

            id = R.id.fl_expense_edit_odometer;
            FrameLayout flExpenseEditOdometer = ViewBindings.findChildViewById(rootView, id);
            if (flExpenseEditOdometer == null) {
                break missingId;
            }

            id = R.id.fl_expense_edit_tag;
            FrameLayout flExpenseEditTag = ViewBindings.findChildViewById(rootView, id);
            if (flExpenseEditTag == null) {
                break missingId;
            }

            id = R.id.fl_expense_edit_type;
            FrameLayout flExpenseEditType = ViewBindings.findChildViewById(rootView, id);
            if (flExpenseEditType == null) {
                break missingId;
            }

            id = R.id.fl_expense_subtype;
            LinearLayout flExpenseSubtype = ViewBindings.findChildViewById(rootView, id);
            if (flExpenseSubtype == null) {
                break missingId;
            }

            id = R.id.fl_expense_tax;
            FrameLayout flExpenseTax = ViewBindings.findChildViewById(rootView, id);
            if (flExpenseTax == null) {
                break missingId;
            }

            id = R.id.fl_expense_tax_group;
            FrameLayout flExpenseTaxGroup = ViewBindings.findChildViewById(rootView, id);
            if (flExpenseTaxGroup == null) {
                break missingId;
            }

            id = R.id.fl_expense_vehicle;
            FrameLayout flExpenseVehicle = ViewBindings.findChildViewById(rootView, id);
            if (flExpenseVehicle == null) {
                break missingId;
            }

            id = R.id.img_expense_edit_merchant;
            AppCompatImageView imgExpenseEditMerchant = ViewBindings.findChildViewById(rootView, id);
            if (imgExpenseEditMerchant == null) {
                break missingId;
            }

            id = R.id.img_expense_edit_type;
            AppCompatImageView imgExpenseEditType = ViewBindings.findChildViewById(rootView, id);
            if (imgExpenseEditType == null) {
                break missingId;
            }

            id = R.id.iv_expense_edit_location;
            ImageView ivExpenseEditLocation = ViewBindings.findChildViewById(rootView, id);
            if (ivExpenseEditLocation == null) {
                break missingId;
            }

            id = R.id.iv_expense_edit_tags;
            ImageButton ivExpenseEditTags = ViewBindings.findChildViewById(rootView, id);
            if (ivExpenseEditTags == null) {
                break missingId;
            }

            id = R.id.ll_expense_attach_receipt;
            // An included layout is looked up as a plain View, because only its binding class
            // knows the views inside it. A null check still comes first, so a missing include is
            // reported by its own ID.
            View llExpenseAttachReceipt = ViewBindings.findChildViewById(rootView, id);
            if (llExpenseAttachReceipt == null) {
                break missingId;
            }
            // The included view is wrapped in its own binding so the outer binding can expose the
            // include's views through a single field.
            IncludeAttachReceiptBinding binding_llExpenseAttachReceipt = IncludeAttachReceiptBinding.bind(llExpenseAttachReceipt);

            id = R.id.ll_expense_edit_reminder;
            LinearLayout llExpenseEditReminder = ViewBindings.findChildViewById(rootView, id);
            if (llExpenseEditReminder == null) {
                break missingId;
            }

            id = R.id.ll_status;
            RLinearLayout llStatus = ViewBindings.findChildViewById(rootView, id);
            if (llStatus == null) {
                break missingId;
            }

            id = R.id.mth_expense_edit_reminder_distance;
            MultiEditTextWithHint mthExpenseEditReminderDistance = ViewBindings.findChildViewById(rootView, id);
            if (mthExpenseEditReminderDistance == null) {
                break missingId;
            }

            id = R.id.mth_expense_edit_reminder_time;
            MultiEditTextWithHint mthExpenseEditReminderTime = ViewBindings.findChildViewById(rootView, id);
            if (mthExpenseEditReminderTime == null) {
                break missingId;
            }

            id = R.id.rtv_expense_date;
            RTextView rtvExpenseDate = ViewBindings.findChildViewById(rootView, id);
            if (rtvExpenseDate == null) {
                break missingId;
            }

            id = R.id.rv_expense_edit_custom;
            FixRecycleView rvExpenseEditCustom = ViewBindings.findChildViewById(rootView, id);
            if (rvExpenseEditCustom == null) {
                break missingId;
            }

            id = R.id.rv_expense_edit_receipt;
            View rvExpenseEditReceipt = ViewBindings.findChildViewById(rootView, id);
            if (rvExpenseEditReceipt == null) {
                break missingId;
            }
            // This wraps the second include the same way as the attach-receipt include above. Only
            // the binding object is passed on, not the raw view.
            IncludeMissingReceiptBinding binding_rvExpenseEditReceipt = IncludeMissingReceiptBinding.bind(rvExpenseEditReceipt);

            id = R.id.sp_expense_edit_activity;
            SpinnerView spExpenseEditActivity = ViewBindings.findChildViewById(rootView, id);
            if (spExpenseEditActivity == null) {
                break missingId;
            }

            id = R.id.sp_expense_edit_vehicle;
            SpinnerView spExpenseEditVehicle = ViewBindings.findChildViewById(rootView, id);
            if (spExpenseEditVehicle == null) {
                break missingId;
            }

            // The root itself is taken as svExpenseEditView, with no ID lookup and no update to
            // id. If the root is not a FixScrollView, this cast throws ClassCastException, and
            // because id is not updated, any later failure message still names a real child ID,
            // not the root.
            FixScrollView svExpenseEditView = (FixScrollView) rootView;

            // The lookups resume here. Their order decides which ID is reported when several views
            // are missing. For example, if both et_expense_cost and tv_status are absent, the
            // message names et_expense_cost, because its check runs first and breaks out of the
            // block before tv_status is tried.
            id = R.id.tb_expense_edit_reminder;
            ToggleButton tbExpenseEditReminder = ViewBindings.findChildViewById(rootView, id);
            if (tbExpenseEditReminder == null) {
                break missingId;
            }

            id = R.id.tbl_expense_details;
            TableLayout tblExpenseDetails = ViewBindings.findChildViewById(rootView, id);
            if (tblExpenseDetails == null) {
                break missingId;
            }

            id = R.id.tv_attach_receipt;
            TextIconView tvAttachReceipt = ViewBindings.findChildViewById(rootView, id);
            if (tvAttachReceipt == null) {
                break missingId;
            }

            id = R.id.tv_expense_cost_symbol;
            TextView tvExpenseCostSymbol = ViewBindings.findChildViewById(rootView, id);
            if (tvExpenseCostSymbol == null) {
                break missingId;
            }

            id = R.id.tv_expense_edit_location;
            TextView tvExpenseEditLocation = ViewBindings.findChildViewById(rootView, id);
            if (tvExpenseEditLocation == null) {
                break missingId;
            }

            id = R.id.tv_expense_edit_notes_name;
            TextView tvExpenseEditNotesName = ViewBindings.findChildViewById(rootView, id);
            if (tvExpenseEditNotesName == null) {
                break missingId;
            }

            id = R.id.tv_expense_edit_tags_name;
            TextView tvExpenseEditTagsName = ViewBindings.findChildViewById(rootView, id);
            if (tvExpenseEditTagsName == null) {
                break missingId;
            }

            id = R.id.tv_expense_edit_type;
            TextView tvExpenseEditType = ViewBindings.findChildViewById(rootView, id);
            if (tvExpenseEditType == null) {
                break missingId;
            }

            id = R.id.tv_expense_tax_group;
            TextView tvExpenseTaxGroup = ViewBindings.findChildViewById(rootView, id);
            if (tvExpenseTaxGroup == null) {
                break missingId;
            }

            id = R.id.tv_expense_tax_symbol;
            TextView tvExpenseTaxSymbol = ViewBindings.findChildViewById(rootView, id);
            if (tvExpenseTaxSymbol == null) {
                break missingId;
            }

            id = R.id.tv_receipt_pdf;
            AppCompatTextView tvReceiptPdf = ViewBindings.findChildViewById(rootView, id);
            if (tvReceiptPdf == null) {
                break missingId;
            }

            id = R.id.tv_status;
            TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvStatus == null) {
                break missingId;
            }

            // This is reached only when all 42 child lookups returned non-null. The root is cast
            // to FixScrollView again here for the rootView argument, and the same reference is
            // passed a second time as svExpenseEditView.
            return new FragmentExpenseEditBinding((FixScrollView) rootView, actvExpenseEditMerchant,
                    actvExpenseSubtype, etEthExpenseTax, etExpenseCost, etExpenseEditNotes,
                    etExpenseEditOdometer, etExpenseEditTags, flExpenseCategory, flExpenseEditLocation,
                    flExpenseEditNotes, flExpenseEditOdometer, flExpenseEditTag, flExpenseEditType,
                    flExpenseSubtype, flExpenseTax, flExpenseTaxGroup, flExpenseVehicle,
                    imgExpenseEditMerchant, imgExpenseEditType, ivExpenseEditLocation, ivExpenseEditTags,
                    binding_llExpenseAttachReceipt, llExpenseEditReminder, llStatus,
                    mthExpenseEditReminderDistance, mthExpenseEditReminderTime, rtvExpenseDate,
                    rvExpenseEditCustom, binding_rvExpenseEditReceipt, spExpenseEditActivity,
                    spExpenseEditVehicle, svExpenseEditView, tbExpenseEditReminder, tblExpenseDetails,
                    tvAttachReceipt, tvExpenseCostSymbol, tvExpenseEditLocation, tvExpenseEditNotesName,
                    tvExpenseEditTagsName, tvExpenseEditType, tvExpenseTaxGroup, tvExpenseTaxSymbol,
                    tvReceiptPdf, tvStatus);
        }
        // This runs only after a break, when id holds the ID whose lookup returned null.
        // getResourceName turns the integer back into its full name in the package:type/entry
        // form, for example ending in id/tv_status when the last check failed. This makes the
        // error readable instead of a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as a NullPointerException whose message carries the resource
        // name, so the caller never gets a partly built binding. A caller that wants to tolerate a
        // missing view must catch this exception, because bind has no other way to report failure.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
