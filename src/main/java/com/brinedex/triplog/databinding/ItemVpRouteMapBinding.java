/*
 * Binds the route map item layout to thirteen typed child views under a ConstraintLayout root.
 * inflate inflates R.layout.item_vp_route_map without attaching it, adds it to the parent only if
 * requested, and then calls bind. bind resolves each id in a fixed order and throws on the first
 * missing one. Several fields use the com.ruffian widget classes, so the views behind those ids
 * must be of those classes for bind's casts to succeed.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;

public final class ItemVpRouteMapBinding implements ViewBinding {
  /**
   * bind casts its argument to ConstraintLayout, so the layout's top-level element must be a
   * ConstraintLayout or a subclass.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgMenu;

  @NonNull
  public final AppCompatImageView imgNote;

  @NonNull
  public final RConstraintLayout rclTripLocation;

  @NonNull
  public final RLinearLayout rllCategory;

  /**
   * Both this field and tvCategory are RTextView, not TextView. The lookup result is cast to that
   * type, so a plain TextView under either id makes bind throw ClassCastException.
   */
  @NonNull
  public final RTextView sovTripCategory;

  @NonNull
  public final RTextView tvCategory;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvFormLocation;

  @NonNull
  public final TextView tvMarkerEnd;

  @NonNull
  public final TextView tvMarkerStart;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvToLocation;

  /**
   * Declared as plain View, so any view class under v_line satisfies bind. Only its presence is
   * checked.
   */
  @NonNull
  public final View vLine;

  /**
   * Instances come only from bind, which passes non-null views that it has already found.
   */
  private ItemVpRouteMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgMenu, @NonNull AppCompatImageView imgNote,
      @NonNull RConstraintLayout rclTripLocation, @NonNull RLinearLayout rllCategory,
      @NonNull RTextView sovTripCategory, @NonNull RTextView tvCategory, @NonNull TextView tvEndTime,
      @NonNull TextView tvFormLocation, @NonNull TextView tvMarkerEnd,
      @NonNull TextView tvMarkerStart, @NonNull TextView tvStartTime, @NonNull TextView tvToLocation,
      @NonNull View vLine) {
    this.rootView = rootView;
    this.imgMenu = imgMenu;
    this.imgNote = imgNote;
    this.rclTripLocation = rclTripLocation;
    this.rllCategory = rllCategory;
    this.sovTripCategory = sovTripCategory;
    this.tvCategory = tvCategory;
    this.tvEndTime = tvEndTime;
    this.tvFormLocation = tvFormLocation;
    this.tvMarkerEnd = tvMarkerEnd;
    this.tvMarkerStart = tvMarkerStart;
    this.tvStartTime = tvStartTime;
    this.tvToLocation = tvToLocation;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVpRouteMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the item is inflated with no container LayoutParams and is not added to
    // any view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVpRouteMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the item's own root instead of the parent.
    // Attaching, when asked, happens through addView below, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.item_vp_route_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVpRouteMapBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Each failed check breaks to the code after this block, which reports the id that was
    // assigned last. The return inside the block is reached only when all thirteen views exist.
    missingId: {
      id = R.id.img_menu;
      AppCompatImageView imgMenu = ViewBindings.findChildViewById(rootView, id);
      if (imgMenu == null) {
        break missingId;
      }

      id = R.id.img_note;
      AppCompatImageView imgNote = ViewBindings.findChildViewById(rootView, id);
      if (imgNote == null) {
        break missingId;
      }

      id = R.id.rcl_trip_location;
      RConstraintLayout rclTripLocation = ViewBindings.findChildViewById(rootView, id);
      if (rclTripLocation == null) {
        break missingId;
      }

      id = R.id.rll_category;
      RLinearLayout rllCategory = ViewBindings.findChildViewById(rootView, id);
      if (rllCategory == null) {
        break missingId;
      }

      id = R.id.sov_trip_category;
      RTextView sovTripCategory = ViewBindings.findChildViewById(rootView, id);
      if (sovTripCategory == null) {
        break missingId;
      }

      id = R.id.tv_category;
      RTextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      id = R.id.tv_end_time;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tv_form_location;
      TextView tvFormLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvFormLocation == null) {
        break missingId;
      }

      id = R.id.tv_marker_end;
      TextView tvMarkerEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkerEnd == null) {
        break missingId;
      }

      id = R.id.tv_marker_start;
      TextView tvMarkerStart = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkerStart == null) {
        break missingId;
      }

      id = R.id.tv_start_time;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tv_to_location;
      TextView tvToLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvToLocation == null) {
        break missingId;
      }

      // v_line is the last lookup. A layout missing only this view still fails after the twelve
      // earlier lookups have succeeded.
      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // The root cast happens only after every child lookup has passed. A root of the wrong class
      // is therefore reported only when no child id is missing.
      return new ItemVpRouteMapBinding((ConstraintLayout) rootView, imgMenu, imgNote,
          rclTripLocation, rllCategory, sovTripCategory, tvCategory, tvEndTime, tvFormLocation,
          tvMarkerEnd, tvMarkerStart, tvStartTime, tvToLocation, vLine);
    }
    // Turns the failing id into its resource name. For example, a missing img_note gives a message
    // that ends with that entry's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
