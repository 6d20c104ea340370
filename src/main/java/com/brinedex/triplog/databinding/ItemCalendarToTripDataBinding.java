/*
 * Wraps one inflated item_calendar_to_trip_data layout and keeps typed references to its fifteen
 * required child views, so callers reach them without repeated lookups. Instances come only from
 * the static factories: inflate builds the view tree from the layout and passes it to bind, and
 * bind can also be called alone on a tree that already exists. bind looks up every child by id and
 * throws a NullPointerException naming the first id it cannot find, so a returned binding never
 * has a null field. The root is exposed through getRoot as a CardView.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.google.android.gms.maps.MapView;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.RView;

public final class ItemCalendarToTripDataBinding implements ViewBinding {
  /**
   * The root of the inflated tree, typed as CardView because bind casts the root to that type;
   * kept private and reached only through getRoot.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RTextView btnCalendarEnd;

  @NonNull
  public final RTextView btnCalendarStart;

  @NonNull
  public final ImageView imgCalendarAdd;

  @NonNull
  public final AppCompatImageView imgCalendarMore;

  @NonNull
  public final AppCompatImageView imgCalendarOpenClose;

  @NonNull
  public final RView imgEndDot;

  @NonNull
  public final RView imgStartDot;

  /**
   * Only a reference to the map widget; nothing in this class forwards lifecycle calls to it, so
   * whoever owns the binding has to drive the MapView lifecycle.
   */
  @NonNull
  public final MapView mapCalendarLocation;

  @NonNull
  public final RelativeLayout rlCalendarDetailed;

  @NonNull
  public final TextView tvCalendarGuests;

  @NonNull
  public final TextView tvCalendarGuestsMsg;

  @NonNull
  public final TextView tvCalendarLocation;

  @NonNull
  public final TextView tvCalendarName;

  @NonNull
  public final TextView tvCalendarTime;

  @NonNull
  public final TextView tvLine;

  /**
   * Private so that every instance goes through bind, which has already checked that each argument
   * was found.
   */
  private ItemCalendarToTripDataBinding(@NonNull CardView rootView,
      @NonNull RTextView btnCalendarEnd, @NonNull RTextView btnCalendarStart,
      @NonNull ImageView imgCalendarAdd, @NonNull AppCompatImageView imgCalendarMore,
      @NonNull AppCompatImageView imgCalendarOpenClose, @NonNull RView imgEndDot,
      @NonNull RView imgStartDot, @NonNull MapView mapCalendarLocation,
      @NonNull RelativeLayout rlCalendarDetailed, @NonNull TextView tvCalendarGuests,
      @NonNull TextView tvCalendarGuestsMsg, @NonNull TextView tvCalendarLocation,
      @NonNull TextView tvCalendarName, @NonNull TextView tvCalendarTime,
      @NonNull TextView tvLine) {
    this.rootView = rootView;
    this.btnCalendarEnd = btnCalendarEnd;
    this.btnCalendarStart = btnCalendarStart;
    this.imgCalendarAdd = imgCalendarAdd;
    this.imgCalendarMore = imgCalendarMore;
    this.imgCalendarOpenClose = imgCalendarOpenClose;
    this.imgEndDot = imgEndDot;
    this.imgStartDot = imgStartDot;
    this.mapCalendarLocation = mapCalendarLocation;
    this.rlCalendarDetailed = rlCalendarDetailed;
    this.tvCalendarGuests = tvCalendarGuests;
    this.tvCalendarGuestsMsg = tvCalendarGuestsMsg;
    this.tvCalendarLocation = tvCalendarLocation;
    this.tvCalendarName = tvCalendarName;
    this.tvCalendarTime = tvCalendarTime;
    this.tvLine = tvLine;
  }

  /**
   * Covariant return: the ViewBinding contract asks for a View, and this narrows it to CardView so
   * callers can use card methods without a cast.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Convenience form for a detached tree: it passes a null parent and false, so the root's layout
   * params come from the layout alone and nothing is attached.
   */
  @NonNull
  public static ItemCalendarToTripDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCalendarToTripDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params can be resolved, but attach stays false
    // here and is done by hand below; with attach true, LayoutInflater would return the parent
    // instead of the item's own root, and bind needs the item root.
    View root = inflater.inflate(R.layout.item_calendar_to_trip_data, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a tree inflated elsewhere as well as on one from inflate; the root must be a
   * CardView, or the cast in the constructor call throws ClassCastException after all lookups
   * succeed.
   */
  @NonNull
  public static ItemCalendarToTripDataBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error message.
    int id;
    // The labeled block lets each failed lookup jump past the constructor call to the error path,
    // with id still holding the id that failed; full success returns from inside the block.
    // Lookups run in declaration order, so only the first missing view is reported: if
    // tv_calendar_name is absent, tv_calendar_time and tv_line are never looked up and the message
    // names tv_calendar_name.
    missingId: {
      id = R.id.btn_calendar_end;
      RTextView btnCalendarEnd = ViewBindings.findChildViewById(rootView, id);
      if (btnCalendarEnd == null) {
        break missingId;
      }

      id = R.id.btn_calendar_start;
      RTextView btnCalendarStart = ViewBindings.findChildViewById(rootView, id);
      if (btnCalendarStart == null) {
        break missingId;
      }

      id = R.id.img_calendar_add;
      ImageView imgCalendarAdd = ViewBindings.findChildViewById(rootView, id);
      if (imgCalendarAdd == null) {
        break missingId;
      }

      id = R.id.img_calendar_more;
      AppCompatImageView imgCalendarMore = ViewBindings.findChildViewById(rootView, id);
      if (imgCalendarMore == null) {
        break missingId;
      }

      id = R.id.img_calendar_open_close;
      AppCompatImageView imgCalendarOpenClose = ViewBindings.findChildViewById(rootView, id);
      if (imgCalendarOpenClose == null) {
        break missingId;
      }

      id = R.id.img_end_dot;
      RView imgEndDot = ViewBindings.findChildViewById(rootView, id);
      if (imgEndDot == null) {
        break missingId;
      }

      id = R.id.img_start_dot;
      RView imgStartDot = ViewBindings.findChildViewById(rootView, id);
      if (imgStartDot == null) {
        break missingId;
      }

      id = R.id.map_calendar_location;
      MapView mapCalendarLocation = ViewBindings.findChildViewById(rootView, id);
      if (mapCalendarLocation == null) {
        break missingId;
      }

      id = R.id.rl_calendar_detailed;
      RelativeLayout rlCalendarDetailed = ViewBindings.findChildViewById(rootView, id);
      if (rlCalendarDetailed == null) {
        break missingId;
      }

      id = R.id.tv_calendar_guests;
      TextView tvCalendarGuests = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarGuests == null) {
        break missingId;
      }

      id = R.id.tv_calendar_guests_msg;
      TextView tvCalendarGuestsMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarGuestsMsg == null) {
        break missingId;
      }

      id = R.id.tv_calendar_location;
      TextView tvCalendarLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarLocation == null) {
        break missingId;
      }

      id = R.id.tv_calendar_name;
      TextView tvCalendarName = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarName == null) {
        break missingId;
      }

      id = R.id.tv_calendar_time;
      TextView tvCalendarTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarTime == null) {
        break missingId;
      }

      id = R.id.tv_line;
      TextView tvLine = ViewBindings.findChildViewById(rootView, id);
      if (tvLine == null) {
        break missingId;
      }

      return new ItemCalendarToTripDataBinding((CardView) rootView, btnCalendarEnd, btnCalendarStart,
          imgCalendarAdd, imgCalendarMore, imgCalendarOpenClose, imgEndDot, imgStartDot,
          mapCalendarLocation, rlCalendarDetailed, tvCalendarGuests, tvCalendarGuestsMsg,
          tvCalendarLocation, tvCalendarName, tvCalendarTime, tvLine);
    }
    // getResourceName turns the numeric id into its readable package:type/entry name, so the
    // exception text points at the layout entry instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException to match the @NonNull promise on every field; no binding with
    // a null child is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
