/*
 * Binds the dialog_calendar_start_end_date layout to typed fields. inflate builds the tree and
 * gives its root to bind, which finds five required TextViews by id and stores them with the
 * CardView root. Both factory paths end in bind, which throws NullPointerException naming the
 * first id it cannot find.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class DialogCalendarStartEndDateBinding implements ViewBinding {
  /**
   * Typed as CardView because bind casts the root to it; any other root type makes bind throw
   * ClassCastException.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tvDialogCancel;

  @NonNull
  public final TextView tvDialogEndDate;

  @NonNull
  public final TextView tvDialogOk;

  @NonNull
  public final TextView tvDialogStartDate;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so objects come only from bind, and only after all five lookups succeed.
   */
  private DialogCalendarStartEndDateBinding(@NonNull CardView rootView,
      @NonNull TextView tvDialogCancel, @NonNull TextView tvDialogEndDate,
      @NonNull TextView tvDialogOk, @NonNull TextView tvDialogStartDate,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvDialogCancel = tvDialogCancel;
    this.tvDialogEndDate = tvDialogEndDate;
    this.tvDialogOk = tvDialogOk;
    this.tvDialogStartDate = tvDialogStartDate;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCalendarStartEndDateBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root is returned detached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCalendarStartEndDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so LayoutInflater returns the inflated root rather than parent; parent,
    // when given, still shapes the layout params.
    View root = inflater.inflate(R.layout.dialog_calendar_start_end_date, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCalendarStartEndDateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step records its id before searching, and the first null leaves the block, so the error
    // always names the earliest missing view in this order.
    missingId: {
      id = R.id.tv_dialog_cancel;
      TextView tvDialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogCancel == null) {
        break missingId;
      }

      id = R.id.tv_dialog_end_date;
      TextView tvDialogEndDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogEndDate == null) {
        break missingId;
      }

      id = R.id.tv_dialog_ok;
      TextView tvDialogOk = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogOk == null) {
        break missingId;
      }

      id = R.id.tv_dialog_start_date;
      TextView tvDialogStartDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogStartDate == null) {
        break missingId;
      }

      // tv_title is also used by other layouts, but the search is limited to this root's tree, so
      // a title view elsewhere cannot be picked up.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogCalendarStartEndDateBinding((CardView) rootView, tvDialogCancel,
          tvDialogEndDate, tvDialogOk, tvDialogStartDate, tvTitle);
    }
    // For example, with tv_dialog_ok absent the two lookups before it succeed, id is left at
    // R.id.tv_dialog_ok, and the message ends in id/tv_dialog_ok.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
