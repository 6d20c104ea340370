/*
 * Gives typed access to the merge_trip_dialog layout: a check box, an RConstraintLayout, two
 * RTextView buttons and title and body texts under a RelativeLayout root. inflate loads the layout
 * and hands its root to bind, which finds the six children by id in a fixed order. bind builds the
 * binding only if all six are present and otherwise throws, naming the first id it could not find.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class MergeTripDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot with its type narrowed to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialCheckBox chkMergeTripLocation;

  @NonNull
  public final RConstraintLayout rclAll;

  @NonNull
  public final RTextView rtvCancel;

  @NonNull
  public final RTextView rtvOk;

  @NonNull
  public final TextView tvBody;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so every instance comes from bind with all six children already found non-null.
   */
  private MergeTripDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCheckBox chkMergeTripLocation, @NonNull RConstraintLayout rclAll,
      @NonNull RTextView rtvCancel, @NonNull RTextView rtvOk, @NonNull TextView tvBody,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.chkMergeTripLocation = chkMergeTripLocation;
    this.rclAll = rclAll;
    this.rtvCancel = rtvCancel;
    this.rtvOk = rtvOk;
    this.tvBody = tvBody;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MergeTripDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MergeTripDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the inflated root as the view given to bind, whatever
    // attachToParent says; attaching follows explicitly, and a true flag requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.merge_trip_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MergeTripDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The order of the lookups fixes what is reported. If rtv_ok and tv_body are both missing, the
    // check box, rcl_all and rtv_cancel are found first, then id becomes R.id.rtv_ok and the break
    // names rtv_ok. tv_body is never checked.
    missingId: {
      id = R.id.chk_merge_trip_location;
      MaterialCheckBox chkMergeTripLocation = ViewBindings.findChildViewById(rootView, id);
      if (chkMergeTripLocation == null) {
        break missingId;
      }

      id = R.id.rcl_all;
      // The found view is cast to RConstraintLayout on assignment, so a view of another class with
      // id rcl_all throws ClassCastException rather than being reported as missing.
      RConstraintLayout rclAll = ViewBindings.findChildViewById(rootView, id);
      if (rclAll == null) {
        break missingId;
      }

      id = R.id.rtv_cancel;
      RTextView rtvCancel = ViewBindings.findChildViewById(rootView, id);
      if (rtvCancel == null) {
        break missingId;
      }

      id = R.id.rtv_ok;
      RTextView rtvOk = ViewBindings.findChildViewById(rootView, id);
      if (rtvOk == null) {
        break missingId;
      }

      id = R.id.tv_body;
      TextView tvBody = ViewBindings.findChildViewById(rootView, id);
      if (tvBody == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the root itself must be a RelativeLayout for
      // the cast.
      return new MergeTripDialogBinding((RelativeLayout) rootView, chkMergeTripLocation, rclAll,
          rtvCancel, rtvOk, tvBody, tvTitle);
    }
    // getResourceName gives the package:type/entry form, so the exception text ends with, for
    // example, id/tv_title when that view is the one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
