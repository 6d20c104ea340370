/*
 * Wraps a dialog layout holding a hinted multi-field input, a label and two RTextView actions, all
 * exposed as final fields. Either inflate overload builds the tree and hands it to bind. bind
 * resolves the four children in a fixed order and constructs the binding only when every one
 * exists. A missing view ends with an exception naming the first absent ID. The fields never
 * change after construction.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.MultiEditTextWithHint;
import com.ruffian.library.widget.RTextView;

public final class ExpenseReminderDistanceDialogBinding implements ViewBinding {
    /**
     * A view class from another package; bind casts to it, so the layout must place that class or
     * a subclass at this ID.
     */
    public final MultiEditTextWithHint mthExpenseReminderDistance;
    public final RTextView rtvCancel;
    public final RTextView rtvOk;
    private final LinearLayout rootView;
    public final TextView tvExpenseReminderDistance;

    private ExpenseReminderDistanceDialogBinding(LinearLayout rootView, MultiEditTextWithHint mthExpenseReminderDistance, RTextView rtvCancel, RTextView rtvOk, TextView tvExpenseReminderDistance) {
        this.rootView = rootView;
        this.mthExpenseReminderDistance = mthExpenseReminderDistance;
        this.rtvCancel = rtvCancel;
        this.rtvOk = rtvOk;
        this.tvExpenseReminderDistance = tvExpenseReminderDistance;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ExpenseReminderDistanceDialogBinding inflate(LayoutInflater inflater) {
        // Inflates with a null parent, so no layout params come from a container and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    public static ExpenseReminderDistanceDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns the layout root; the manual addView runs only when asked and
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.expense_reminder_distance_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ExpenseReminderDistanceDialogBinding bind(View rootView) {
        // i records the ID being looked up. For example, if the input and rtv_cancel are found but
        // rtv_ok is not, the exception names rtv_ok.
        int i = R.id.mth_expense_reminder_distance;
        MultiEditTextWithHint mthExpenseReminderDistance = (MultiEditTextWithHint) ViewBindings.findChildViewById(rootView, R.id.mth_expense_reminder_distance);
        if (mthExpenseReminderDistance != null) {
            i = R.id.rtv_cancel;
            RTextView rtvCancel = (RTextView) ViewBindings.findChildViewById(rootView, R.id.rtv_cancel);
            if (rtvCancel != null) {
                i = R.id.rtv_ok;
                RTextView rtvOk = (RTextView) ViewBindings.findChildViewById(rootView, R.id.rtv_ok);
                if (rtvOk != null) {
                    i = R.id.tv_expense_reminder_distance;
                    TextView tvExpenseReminderDistance = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_expense_reminder_distance);
                    if (tvExpenseReminderDistance != null) {
                        // The root cast comes last, so a non-LinearLayout root fails with a
                        // ClassCastException rather than the missing-view message.
                        return new ExpenseReminderDistanceDialogBinding((LinearLayout) rootView, mthExpenseReminderDistance, rtvCancel, rtvOk, tvExpenseReminderDistance);
                    }
                }
            }
        }
        // getResourceName expands the ID to its full package:type/entry name.
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
