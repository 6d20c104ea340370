/*
 * Wraps item_rv_dispatch_upcoming and exposes one ConstraintLayout Group and thirteen TextViews
 * for loads, times, addresses, priority, trailer type, weight and accept or refuse controls.
 * inflate builds the tree and passes it to bind, which resolves all fourteen children in a fixed
 * order. The private constructor then stores them with the root in final fields. The first missing
 * id stops bind with a NullPointerException carrying that id's resource name.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

/**
 * Binding for item_rv_dispatch_upcoming. The root must be a ConstraintLayout.
 */
public final class ItemRvDispatchUpcomingBinding implements ViewBinding {
  /**
   * The same ConstraintLayout is returned by every getRoot call.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * As a ConstraintLayout Group, its visibility setting carries over to each view it references in
   * the layout; the referenced views are not listed here.
   */
  @NonNull
  public final Group gAcceptRefuse;

  /**
   * Thirteen TextViews follow; fields such as tv_upcoming_accept_load, tv_upcoming_refuse_load and
   * tv_upcoming_open are plain TextViews, not buttons, as far as this binding is concerned.
   */
  @NonNull
  public final TextView tvUpcomingAcceptLoad;

  @NonNull
  public final TextView tvUpcomingAcceptTime;

  @NonNull
  public final TextView tvUpcomingAddressEnd;

  @NonNull
  public final TextView tvUpcomingAddressNum;

  @NonNull
  public final TextView tvUpcomingAddressStart;

  @NonNull
  public final TextView tvUpcomingEndTime;

  @NonNull
  public final TextView tvUpcomingLoadNum;

  @NonNull
  public final TextView tvUpcomingOpen;

  @NonNull
  public final TextView tvUpcomingPriority;

  @NonNull
  public final TextView tvUpcomingRefuseLoad;

  @NonNull
  public final TextView tvUpcomingStartTime;

  @NonNull
  public final TextView tvUpcomingTrailerType;

  @NonNull
  public final TextView tvUpcomingWeight;

  /**
   * The group comes first, then the thirteen TextViews in the alphabetical order of their ids.
   * This matches bind's lookups and its final constructor call, so the three must change together.
   */
  private ItemRvDispatchUpcomingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group gAcceptRefuse, @NonNull TextView tvUpcomingAcceptLoad,
      @NonNull TextView tvUpcomingAcceptTime, @NonNull TextView tvUpcomingAddressEnd,
      @NonNull TextView tvUpcomingAddressNum, @NonNull TextView tvUpcomingAddressStart,
      @NonNull TextView tvUpcomingEndTime, @NonNull TextView tvUpcomingLoadNum,
      @NonNull TextView tvUpcomingOpen, @NonNull TextView tvUpcomingPriority,
      @NonNull TextView tvUpcomingRefuseLoad, @NonNull TextView tvUpcomingStartTime,
      @NonNull TextView tvUpcomingTrailerType, @NonNull TextView tvUpcomingWeight) {
    this.rootView = rootView;
    this.gAcceptRefuse = gAcceptRefuse;
    this.tvUpcomingAcceptLoad = tvUpcomingAcceptLoad;
    this.tvUpcomingAcceptTime = tvUpcomingAcceptTime;
    this.tvUpcomingAddressEnd = tvUpcomingAddressEnd;
    this.tvUpcomingAddressNum = tvUpcomingAddressNum;
    this.tvUpcomingAddressStart = tvUpcomingAddressStart;
    this.tvUpcomingEndTime = tvUpcomingEndTime;
    this.tvUpcomingLoadNum = tvUpcomingLoadNum;
    this.tvUpcomingOpen = tvUpcomingOpen;
    this.tvUpcomingPriority = tvUpcomingPriority;
    this.tvUpcomingRefuseLoad = tvUpcomingRefuseLoad;
    this.tvUpcomingStartTime = tvUpcomingStartTime;
    this.tvUpcomingTrailerType = tvUpcomingTrailerType;
    this.tvUpcomingWeight = tvUpcomingWeight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvDispatchUpcomingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the returned root carries no container layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvDispatchUpcomingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so inflate returns the layout root itself; the separate addView
    // attaches it only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_rv_dispatch_upcoming, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvDispatchUpcomingBinding bind(@NonNull View rootView) {
    int id;
    // Fourteen checks run in order, each assigning id before the lookup. For example, if
    // g_accept_refuse and the next eight views exist but tv_upcoming_priority does not, the tenth
    // break leaves id as tv_upcoming_priority. The four views after it are never looked up.
    missingId: {
      id = R.id.g_accept_refuse;
      Group gAcceptRefuse = ViewBindings.findChildViewById(rootView, id);
      if (gAcceptRefuse == null) {
        break missingId;
      }

      id = R.id.tv_upcoming_accept_load;
      TextView tvUpcomingAcceptLoad = ViewBindings.findChildViewById(rootView, id);
      if (tvUpcomingAcceptLoad == null) {
        break missingId;
      }

      id = R.id.tv_upcoming_accept_time;
      TextView tvUpcomingAcceptTime = ViewBindings.findChildViewById(rootView, id);
      if (tvUpcomingAcceptTime == null) {
        break missingId;
      }

      id = R.id.tv_upcoming_address_end;
      TextView tvUpcomingAddressEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvUpcomingAddressEnd == null) {
        break missingId;
      }

      id = R.id.tv_upcoming_address_num;
      TextView tvUpcomingAddressNum = ViewBindings.findChildViewById(rootView, id);
      if (tvUpcomingAddressNum == null) {
        break missingId;
      }

      id = R.id.tv_upcoming_address_start;
      TextView tvUpcomingAddressStart = ViewBindings.findChildViewById(rootView, id);
      if (tvUpcomingAddressStart == null) {
        break missingId;
      }

      id = R.id.tv_upcoming_end_time;
      TextView tvUpcomingEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvUpcomingEndTime == null) {
        break missingId;
      }

      id = R.id.tv_upcoming_load_num;
      TextView tvUpcomingLoadNum = ViewBindings.findChildViewById(rootView, id);
      if (tvUpcomingLoadNum == null) {
        break missingId;
      }

      id = R.id.tv_upcoming_open;
      TextView tvUpcomingOpen = ViewBindings.findChildViewById(rootView, id);
      if (tvUpcomingOpen == null) {
        break missingId;
      }

      id = R.id.tv_upcoming_priority;
      TextView tvUpcomingPriority = ViewBindings.findChildViewById(rootView, id);
      if (tvUpcomingPriority == null) {
        break missingId;
      }

      id = R.id.tv_upcoming_refuse_load;
      TextView tvUpcomingRefuseLoad = ViewBindings.findChildViewById(rootView, id);
      if (tvUpcomingRefuseLoad == null) {
        break missingId;
      }

      id = R.id.tv_upcoming_start_time;
      TextView tvUpcomingStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvUpcomingStartTime == null) {
        break missingId;
      }

      id = R.id.tv_upcoming_trailer_type;
      TextView tvUpcomingTrailerType = ViewBindings.findChildViewById(rootView, id);
      if (tvUpcomingTrailerType == null) {
        break missingId;
      }

      // This is the last required view; once it is found, control falls through to the return
      // instead of the error path.
      id = R.id.tv_upcoming_weight;
      TextView tvUpcomingWeight = ViewBindings.findChildViewById(rootView, id);
      if (tvUpcomingWeight == null) {
        break missingId;
      }

      // All fourteen references are non-null here; the root must be a ConstraintLayout for the
      // cast to succeed.
      return new ItemRvDispatchUpcomingBinding((ConstraintLayout) rootView, gAcceptRefuse,
          tvUpcomingAcceptLoad, tvUpcomingAcceptTime, tvUpcomingAddressEnd, tvUpcomingAddressNum,
          tvUpcomingAddressStart, tvUpcomingEndTime, tvUpcomingLoadNum, tvUpcomingOpen,
          tvUpcomingPriority, tvUpcomingRefuseLoad, tvUpcomingStartTime, tvUpcomingTrailerType,
          tvUpcomingWeight);
    }
    // This is reached only by a break, so id holds the one lookup that failed, and getResourceName
    // turns it into the readable name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
