/*
 * Binds the date_time_picker layout: an RLinearLayout root holding four TextViews and three
 * WheelViews found by id. Both inflate overloads build the tree and pass it to bind. bind checks
 * each id in the order tv_1 to tv_4, then wv_1 to wv_3, and stores the views with the root in
 * final fields. A missing view ends the search and becomes a NullPointerException naming it.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.kevin.wheel.WheelView;
import com.ruffian.library.widget.RLinearLayout;

public final class DateTimePickerBinding implements ViewBinding {
  @NonNull
  private final RLinearLayout rootView;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tv4;

  /**
   * WheelView comes from an imported library; bind requires each wv_ id to hold that class, or the
   * assignment fails with ClassCastException.
   */
  @NonNull
  public final WheelView wv1;

  @NonNull
  public final WheelView wv2;

  @NonNull
  public final WheelView wv3;

  private DateTimePickerBinding(@NonNull RLinearLayout rootView, @NonNull TextView tv1,
      @NonNull TextView tv2, @NonNull TextView tv3, @NonNull TextView tv4, @NonNull WheelView wv1,
      @NonNull WheelView wv2, @NonNull WheelView wv3) {
    this.rootView = rootView;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.tv4 = tv4;
    this.wv1 = wv1;
    this.wv2 = wv2;
    this.wv3 = wv3;
  }

  @Override
  @NonNull
  public RLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DateTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DateTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout parameters here; the view is added below only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.date_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DateTimePickerBinding bind(@NonNull View rootView) {
    // id holds the view that could not be found when the block is left early.
    int id;
    missingId: {
      // Text views are checked before wheels: if tv_4 and wv_2 are both absent, only tv_4 is
      // reported.
      id = R.id.tv_1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv_2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv_3;
      TextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.tv_4;
      TextView tv4 = ViewBindings.findChildViewById(rootView, id);
      if (tv4 == null) {
        break missingId;
      }

      id = R.id.wv_1;
      WheelView wv1 = ViewBindings.findChildViewById(rootView, id);
      if (wv1 == null) {
        break missingId;
      }

      id = R.id.wv_2;
      WheelView wv2 = ViewBindings.findChildViewById(rootView, id);
      if (wv2 == null) {
        break missingId;
      }

      id = R.id.wv_3;
      WheelView wv3 = ViewBindings.findChildViewById(rootView, id);
      if (wv3 == null) {
        break missingId;
      }

      // The cast to RLinearLayout happens last, after all seven views were found.
      return new DateTimePickerBinding((RLinearLayout) rootView, tv1, tv2, tv3, tv4, wv1, wv2, wv3);
    }
    // getResourceName turns the failed id into its readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
