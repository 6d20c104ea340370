/*
 * Wraps a dialog layout with a hinted input, a SpinnerView and two RTextView actions, all exposed
 * as final fields. Either inflate overload builds the tree and passes it to bind. bind finds the
 * four children in order and builds the binding only if all are present. Otherwise it throws
 * naming the first missing ID.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.MultiEditTextWithHint;
import com.ralveto.triplog.views.SpinnerView;
import com.ruffian.library.widget.RTextView;

public final class ExpenseReminderTimeDialogBinding implements ViewBinding {
    public final MultiEditTextWithHint mthExpenseReminderTime;
    public final RTextView rtvCancel;
    public final RTextView rtvOk;
    private final LinearLayout rootView;
    public final SpinnerView svExpenseReminderTime;

    private ExpenseReminderTimeDialogBinding(LinearLayout rootView, MultiEditTextWithHint mthExpenseReminderTime, RTextView rtvCancel, RTextView rtvOk, SpinnerView svExpenseReminderTime) {
        this.rootView = rootView;
        this.mthExpenseReminderTime = mthExpenseReminderTime;
        this.rtvCancel = rtvCancel;
        this.rtvOk = rtvOk;
        this.svExpenseReminderTime = svExpenseReminderTime;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ExpenseReminderTimeDialogBinding inflate(LayoutInflater inflater) {
        // The result has no parent-derived layout params and is not attached anywhere.
        return inflate(inflater, null, false);
    }

    public static ExpenseReminderTimeDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the layout root as the return value; attaching by addView needs
        // a non-null parent.
        View root = inflater.inflate(R.layout.expense_reminder_time_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ExpenseReminderTimeDialogBinding bind(View rootView) {
        // i tracks the lookup in progress. For example, if the input resolves but rtv_cancel does
        // not, the exception names rtv_cancel.
        int i = R.id.mth_expense_reminder_time;
        MultiEditTextWithHint mthExpenseReminderTime = (MultiEditTextWithHint) ViewBindings.findChildViewById(rootView, R.id.mth_expense_reminder_time);
        if (mthExpenseReminderTime != null) {
            // rtv_cancel and rtv_ok are the same ID constants the distance dialog uses. Lookups
            // search only below this root, so the two layouts do not clash.
            i = R.id.rtv_cancel;
            RTextView rtvCancel = (RTextView) ViewBindings.findChildViewById(rootView, R.id.rtv_cancel);
            if (rtvCancel != null) {
                i = R.id.rtv_ok;
                RTextView rtvOk = (RTextView) ViewBindings.findChildViewById(rootView, R.id.rtv_ok);
                if (rtvOk != null) {
                    i = R.id.sv_expense_reminder_time;
                    SpinnerView svExpenseReminderTime = (SpinnerView) ViewBindings.findChildViewById(rootView, R.id.sv_expense_reminder_time);
                    if (svExpenseReminderTime != null) {
                        // The root is cast to LinearLayout only after every child is found; a
                        // different root type throws a ClassCastException here.
                        return new ExpenseReminderTimeDialogBinding((LinearLayout) rootView, mthExpenseReminderTime, rtvCancel, rtvOk, svExpenseReminderTime);
                    }
                }
            }
        }
        // The unchecked NullPointerException carries the full resource name of the first missing
        // view.
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
