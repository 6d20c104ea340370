/*
 * Binds the time-off item layout to typed fields. inflate turns R.layout.item_time_off into a view
 * tree and hands it to bind, which looks up seven child views by id and stores them, with the
 * LinearLayout root, in a new instance. Callers that already hold an inflated view can call bind
 * directly. Each field is set once in the private constructor, and bind throws rather than return
 * an instance with a missing view.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class ItemTimeOffBinding implements ViewBinding {
  /**
   * getRoot returns this view, and bind casts the view it is given to LinearLayout, so a root of
   * any other class fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTimeOffAllowance;

  @NonNull
  public final TextView tvTimeOffRemainingBalance;

  /**
   * This field is declared as AppCompatTextView, not TextView. The lookup result is cast to that
   * type, so a view of a plain TextView class under this id fails in bind with ClassCastException.
   */
  @NonNull
  public final AppCompatTextView tvTimeOffRequests;

  @NonNull
  public final TextView tvTimeOffRollover;

  @NonNull
  public final TextView tvTimeOffStartDate;

  @NonNull
  public final TextView tvTimeOffType;

  @NonNull
  public final TextView tvTimeOffUsed;

  /**
   * Private, so bind is the only way to build an instance, and it calls this only after every
   * lookup returned non-null.
   */
  private ItemTimeOffBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvTimeOffAllowance, @NonNull TextView tvTimeOffRemainingBalance,
      @NonNull AppCompatTextView tvTimeOffRequests, @NonNull TextView tvTimeOffRollover,
      @NonNull TextView tvTimeOffStartDate, @NonNull TextView tvTimeOffType,
      @NonNull TextView tvTimeOffUsed) {
    this.rootView = rootView;
    this.tvTimeOffAllowance = tvTimeOffAllowance;
    this.tvTimeOffRemainingBalance = tvTimeOffRemainingBalance;
    this.tvTimeOffRequests = tvTimeOffRequests;
    this.tvTimeOffRollover = tvTimeOffRollover;
    this.tvTimeOffStartDate = tvTimeOffStartDate;
    this.tvTimeOffType = tvTimeOffType;
    this.tvTimeOffUsed = tvTimeOffUsed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimeOffBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from a container and is not attached anywhere;
    // the caller must add getRoot() to a view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimeOffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here, and attaching is done below. With attachToRoot true,
    // LayoutInflater would return the parent rather than the inflated root, and bind needs the
    // root. A non-null parent still supplies LayoutParams.
    View root = inflater.inflate(R.layout.item_time_off, parent, false);
    // When this is true, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimeOffBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Any missing view breaks out of this block to the throw after it, so the return at the end of
    // the block is the only normal exit.
    missingId: {
      id = R.id.tv_time_off_allowance;
      TextView tvTimeOffAllowance = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeOffAllowance == null) {
        break missingId;
      }

      id = R.id.tv_time_off_remaining_balance;
      TextView tvTimeOffRemainingBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeOffRemainingBalance == null) {
        break missingId;
      }

      id = R.id.tv_time_off_requests;
      AppCompatTextView tvTimeOffRequests = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeOffRequests == null) {
        break missingId;
      }

      id = R.id.tv_time_off_rollover;
      TextView tvTimeOffRollover = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeOffRollover == null) {
        break missingId;
      }

      id = R.id.tv_time_off_start_date;
      TextView tvTimeOffStartDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeOffStartDate == null) {
        break missingId;
      }

      id = R.id.tv_time_off_type;
      TextView tvTimeOffType = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeOffType == null) {
        break missingId;
      }

      id = R.id.tv_time_off_used;
      TextView tvTimeOffUsed = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeOffUsed == null) {
        break missingId;
      }

      return new ItemTimeOffBinding((LinearLayout) rootView, tvTimeOffAllowance,
          tvTimeOffRemainingBalance, tvTimeOffRequests, tvTimeOffRollover, tvTimeOffStartDate,
          tvTimeOffType, tvTimeOffUsed);
    }
    // id still holds the lookup that failed. For example, if tv_time_off_rollover is absent, id is
    // R.id.tv_time_off_rollover, and the message ends with its full resource name in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
