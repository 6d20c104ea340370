/*
 * Wraps item_rv_dispatch_past and exposes ten TextViews for addresses, start and end times, load
 * number, status, status time, trailer type and weight. Both inflate overloads create the view
 * tree and delegate to bind. bind resolves the ten ids in sequence under a ConstraintLayout root
 * and builds the binding once all are present. If one is absent, it throws a NullPointerException
 * naming the first missing id, so later ids are not checked.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

/**
 * Binding for item_rv_dispatch_past. The root must be a ConstraintLayout.
 */
public final class ItemRvDispatchPastBinding implements ViewBinding {
  /**
   * getRoot hands this out unchanged; it is the view that was passed to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvPastAddressEnd;

  @NonNull
  public final TextView tvPastAddressNum;

  @NonNull
  public final TextView tvPastAddressStart;

  @NonNull
  public final TextView tvPastEndTime;

  @NonNull
  public final TextView tvPastLoadNum;

  @NonNull
  public final TextView tvPastStartTime;

  @NonNull
  public final TextView tvPastStatus;

  /**
   * This is one of two status fields here, tv_past_status and tv_past_status_time. Both must exist
   * in the layout, because bind treats every field as required.
   */
  @NonNull
  public final TextView tvPastStatusTime;

  @NonNull
  public final TextView tvPastTrailerType;

  @NonNull
  public final TextView tvPastWeight;

  /**
   * Ten TextViews follow the root in the same order bind resolves them; keeping this order in step
   * with the return in bind maps each view to its own field.
   */
  private ItemRvDispatchPastBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvPastAddressEnd, @NonNull TextView tvPastAddressNum,
      @NonNull TextView tvPastAddressStart, @NonNull TextView tvPastEndTime,
      @NonNull TextView tvPastLoadNum, @NonNull TextView tvPastStartTime,
      @NonNull TextView tvPastStatus, @NonNull TextView tvPastStatusTime,
      @NonNull TextView tvPastTrailerType, @NonNull TextView tvPastWeight) {
    this.rootView = rootView;
    this.tvPastAddressEnd = tvPastAddressEnd;
    this.tvPastAddressNum = tvPastAddressNum;
    this.tvPastAddressStart = tvPastAddressStart;
    this.tvPastEndTime = tvPastEndTime;
    this.tvPastLoadNum = tvPastLoadNum;
    this.tvPastStartTime = tvPastStartTime;
    this.tvPastStatus = tvPastStatus;
    this.tvPastStatusTime = tvPastStatusTime;
    this.tvPastTrailerType = tvPastTrailerType;
    this.tvPastWeight = tvPastWeight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvDispatchPastBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached root with no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvDispatchPastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, supplies layout params, while attaching waits for the addView below.
    // Passing true with a null parent would throw there.
    View root = inflater.inflate(R.layout.item_rv_dispatch_past, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvDispatchPastBinding bind(@NonNull View rootView) {
    int id;
    // The sequence runs address_end, address_num, address_start, end_time, load_num, start_time,
    // status, status_time, trailer_type, weight. If only tv_past_weight is missing, nine lookups
    // succeed and the tenth break reports tv_past_weight.
    missingId: {
      id = R.id.tv_past_address_end;
      TextView tvPastAddressEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvPastAddressEnd == null) {
        break missingId;
      }

      id = R.id.tv_past_address_num;
      TextView tvPastAddressNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPastAddressNum == null) {
        break missingId;
      }

      id = R.id.tv_past_address_start;
      TextView tvPastAddressStart = ViewBindings.findChildViewById(rootView, id);
      if (tvPastAddressStart == null) {
        break missingId;
      }

      id = R.id.tv_past_end_time;
      TextView tvPastEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPastEndTime == null) {
        break missingId;
      }

      id = R.id.tv_past_load_num;
      TextView tvPastLoadNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPastLoadNum == null) {
        break missingId;
      }

      id = R.id.tv_past_start_time;
      TextView tvPastStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPastStartTime == null) {
        break missingId;
      }

      id = R.id.tv_past_status;
      TextView tvPastStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPastStatus == null) {
        break missingId;
      }

      id = R.id.tv_past_status_time;
      TextView tvPastStatusTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPastStatusTime == null) {
        break missingId;
      }

      id = R.id.tv_past_trailer_type;
      TextView tvPastTrailerType = ViewBindings.findChildViewById(rootView, id);
      if (tvPastTrailerType == null) {
        break missingId;
      }

      id = R.id.tv_past_weight;
      TextView tvPastWeight = ViewBindings.findChildViewById(rootView, id);
      if (tvPastWeight == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned views; a root that is not a ConstraintLayout
      // makes the cast throw ClassCastException.
      return new ItemRvDispatchPastBinding((ConstraintLayout) rootView, tvPastAddressEnd,
          tvPastAddressNum, tvPastAddressStart, tvPastEndTime, tvPastLoadNum, tvPastStartTime,
          tvPastStatus, tvPastStatusTime, tvPastTrailerType, tvPastWeight);
    }
    // The stored id is converted to its resource name so the error text identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
