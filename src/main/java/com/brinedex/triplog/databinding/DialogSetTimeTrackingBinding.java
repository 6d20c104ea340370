/*
 * Gives typed access to the views of the dialog_set_time_tracking layout, whose root is a
 * ScrollView. Both inflate overloads build the tree from that layout and end in bind. bind finds
 * seven required child views by id and passes them to the private constructor. A binding is
 * returned only when all seven are found; otherwise bind throws and names the first missing id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

public final class DialogSetTimeTrackingBinding implements ViewBinding {
  /**
   * Root of the tree, kept as a ScrollView so getRoot returns that type directly.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatImageView img1;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tvTimeTrackingDay;

  @NonNull
  public final TextView tvTimeTrackingDismiss;

  @NonNull
  public final RTextView tvTimeTrackingNot;

  @NonNull
  public final RTextView tvTimeTrackingOk;

  @NonNull
  public final TextView tvTimeTrackingPlans;

  /**
   * Stores the references unchanged; bind has already checked them for null.
   */
  private DialogSetTimeTrackingBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatImageView img1, @NonNull TextView tv1, @NonNull TextView tvTimeTrackingDay,
      @NonNull TextView tvTimeTrackingDismiss, @NonNull RTextView tvTimeTrackingNot,
      @NonNull RTextView tvTimeTrackingOk, @NonNull TextView tvTimeTrackingPlans) {
    this.rootView = rootView;
    this.img1 = img1;
    this.tv1 = tv1;
    this.tvTimeTrackingDay = tvTimeTrackingDay;
    this.tvTimeTrackingDismiss = tvTimeTrackingDismiss;
    this.tvTimeTrackingNot = tvTimeTrackingNot;
    this.tvTimeTrackingOk = tvTimeTrackingOk;
    this.tvTimeTrackingPlans = tvTimeTrackingPlans;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching.
   */
  @NonNull
  public static DialogSetTimeTrackingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only shapes the root's layout params during inflation; attaching is done by hand
   * afterwards, so attachToParent set to true with a null parent is not allowed.
   */
  @NonNull
  public static DialogSetTimeTrackingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_set_time_tracking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the ids in the order listed, and the first one not found ends the search. For example,
   * if tv_time_tracking_day and tv_time_tracking_plans are both missing, the exception names
   * tv_time_tracking_day.
   */
  @NonNull
  public static DialogSetTimeTrackingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_1;
      AppCompatImageView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      id = R.id.tv_1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv_time_tracking_day;
      TextView tvTimeTrackingDay = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeTrackingDay == null) {
        break missingId;
      }

      id = R.id.tv_time_tracking_dismiss;
      TextView tvTimeTrackingDismiss = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeTrackingDismiss == null) {
        break missingId;
      }

      id = R.id.tv_time_tracking_not;
      RTextView tvTimeTrackingNot = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeTrackingNot == null) {
        break missingId;
      }

      id = R.id.tv_time_tracking_ok;
      RTextView tvTimeTrackingOk = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeTrackingOk == null) {
        break missingId;
      }

      id = R.id.tv_time_tracking_plans;
      TextView tvTimeTrackingPlans = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeTrackingPlans == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a ScrollView.
      return new DialogSetTimeTrackingBinding((ScrollView) rootView, img1, tv1, tvTimeTrackingDay,
          tvTimeTrackingDismiss, tvTimeTrackingNot, tvTimeTrackingOk, tvTimeTrackingPlans);
    }
    // Only reached by a break, with id holding the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
