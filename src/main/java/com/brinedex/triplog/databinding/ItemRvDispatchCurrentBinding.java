/*
 * Wraps item_rv_dispatch_current and exposes nine TextViews covering addresses, times, load
 * number, status, trailer type and weight. The inflate overloads create the tree and pass it to
 * bind, which resolves each id in turn under the ConstraintLayout root. Once all nine are found,
 * the private constructor stores them with the root in final fields. The first id that cannot be
 * found stops bind with a NullPointerException carrying its resource name.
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
 * Binding for item_rv_dispatch_current. The root must be a ConstraintLayout.
 */
public final class ItemRvDispatchCurrentBinding implements ViewBinding {
  /**
   * This is the object getRoot returns, cast to ConstraintLayout by bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * All nine public fields are plain TextViews, so callers set their text directly; none of them
   * is a group or a custom widget.
   */
  @NonNull
  public final TextView tvCurrentAddressEnd;

  @NonNull
  public final TextView tvCurrentAddressNum;

  @NonNull
  public final TextView tvCurrentAddressStart;

  @NonNull
  public final TextView tvCurrentEndTime;

  @NonNull
  public final TextView tvCurrentLoadNum;

  @NonNull
  public final TextView tvCurrentStartTime;

  @NonNull
  public final TextView tvCurrentStatus;

  @NonNull
  public final TextView tvCurrentTrailerType;

  @NonNull
  public final TextView tvCurrentWeight;

  /**
   * Parameters follow the alphabetical field order used by bind's lookups, from address_end
   * through weight.
   */
  private ItemRvDispatchCurrentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvCurrentAddressEnd, @NonNull TextView tvCurrentAddressNum,
      @NonNull TextView tvCurrentAddressStart, @NonNull TextView tvCurrentEndTime,
      @NonNull TextView tvCurrentLoadNum, @NonNull TextView tvCurrentStartTime,
      @NonNull TextView tvCurrentStatus, @NonNull TextView tvCurrentTrailerType,
      @NonNull TextView tvCurrentWeight) {
    this.rootView = rootView;
    this.tvCurrentAddressEnd = tvCurrentAddressEnd;
    this.tvCurrentAddressNum = tvCurrentAddressNum;
    this.tvCurrentAddressStart = tvCurrentAddressStart;
    this.tvCurrentEndTime = tvCurrentEndTime;
    this.tvCurrentLoadNum = tvCurrentLoadNum;
    this.tvCurrentStartTime = tvCurrentStartTime;
    this.tvCurrentStatus = tvCurrentStatus;
    this.tvCurrentTrailerType = tvCurrentTrailerType;
    this.tvCurrentWeight = tvCurrentWeight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvDispatchCurrentBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form gives no parent, so the root is detached and has no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvDispatchCurrentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view equal to the layout root; the optional
    // addView attaches it and requires a non-null parent.
    View root = inflater.inflate(R.layout.item_rv_dispatch_current, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvDispatchCurrentBinding bind(@NonNull View rootView) {
    int id;
    // Each block assigns id and then looks it up. For example, if the first six views exist but
    // tv_current_status does not, the seventh break leaves id as tv_current_status;
    // tv_current_trailer_type and tv_current_weight are then skipped.
    missingId: {
      id = R.id.tv_current_address_end;
      TextView tvCurrentAddressEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentAddressEnd == null) {
        break missingId;
      }

      id = R.id.tv_current_address_num;
      TextView tvCurrentAddressNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentAddressNum == null) {
        break missingId;
      }

      id = R.id.tv_current_address_start;
      TextView tvCurrentAddressStart = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentAddressStart == null) {
        break missingId;
      }

      id = R.id.tv_current_end_time;
      TextView tvCurrentEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentEndTime == null) {
        break missingId;
      }

      id = R.id.tv_current_load_num;
      TextView tvCurrentLoadNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentLoadNum == null) {
        break missingId;
      }

      id = R.id.tv_current_start_time;
      TextView tvCurrentStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentStartTime == null) {
        break missingId;
      }

      id = R.id.tv_current_status;
      TextView tvCurrentStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentStatus == null) {
        break missingId;
      }

      id = R.id.tv_current_trailer_type;
      TextView tvCurrentTrailerType = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTrailerType == null) {
        break missingId;
      }

      id = R.id.tv_current_weight;
      TextView tvCurrentWeight = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentWeight == null) {
        break missingId;
      }

      // All nine references are non-null here; the cast requires the layout root to be a
      // ConstraintLayout.
      return new ItemRvDispatchCurrentBinding((ConstraintLayout) rootView, tvCurrentAddressEnd,
          tvCurrentAddressNum, tvCurrentAddressStart, tvCurrentEndTime, tvCurrentLoadNum,
          tvCurrentStartTime, tvCurrentStatus, tvCurrentTrailerType, tvCurrentWeight);
    }
    // id is definitely assigned on every break path, since each break follows its own assignment,
    // which lets this line read it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
