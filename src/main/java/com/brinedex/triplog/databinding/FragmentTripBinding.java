/*
 * Binds the fragment_trip layout, whose root is a RelativeLayout: its list, map, buttons,
 * empty-state blocks and help views, plus three included sub-layouts held as their own binding
 * objects. inflate inflates the layout and hands the root to bind. bind looks up every required
 * child in a fixed order, wraps each included sub-layout with its binding class as soon as it is
 * found, and builds the instance only when all lookups succeed. The first missing id ends the
 * lookups with a NullPointerException that names it.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.AnimatedExpandableListView;
import com.ralveto.triplog.views.MyHelpBubbleView;
import com.ralveto.triplog.views.TextIconView;
import com.google.android.gms.maps.MapView;
import com.ruffian.library.widget.RRelativeLayout;
import com.ruffian.library.widget.RTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentTripBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; bind's cast fixes its type as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AnimatedExpandableListView elvTripList;

  @NonNull
  public final ImageButton ibTripStart;

  @NonNull
  public final ImageView imgTripMapMinimize;

  @NonNull
  public final ImageView imgTripMapZoom;

  @NonNull
  public final LinearLayout llEmptyTripBody1;

  @NonNull
  public final LinearLayout llEmptyTripBody2;

  @NonNull
  public final LinearLayout llEmptyTripFoot;

  @NonNull
  public final LinearLayout llEmptyTripHead;

  @NonNull
  public final MyHelpBubbleView mhbvHelpBubbleTrip;

  @NonNull
  public final MapView mvTripRunningMap;

  @NonNull
  public final RRelativeLayout rlMinMap;

  /**
   * Not a raw view but a binding wrapped around the included rl_trip_permissions view, so its own
   * children are reached through this object.
   */
  @NonNull
  public final TripPermissionsBinding rlTripPermissions;

  @NonNull
  public final RelativeLayout rlTripRunningMap;

  @NonNull
  public final RTextView rtvChooseOptions;

  @NonNull
  public final TextIconView rtvIntroduction1;

  @NonNull
  public final TextIconView rtvIntroduction2;

  @NonNull
  public final SmartRefreshLayout srlTripList;

  /**
   * Built by FragmentTripHeaderviewBinding.bind on the trip_headerview_layout view, so that view
   * must itself be a LinearLayout holding that binding's required children.
   */
  @NonNull
  public final FragmentTripHeaderviewBinding tripHeaderviewLayout;

  /**
   * Binding for the included trip_tourguide_layout view, built the same way as rlTripPermissions.
   */
  @NonNull
  public final TourguideDialogBinding tripTourguideLayout;

  private FragmentTripBinding(@NonNull RelativeLayout rootView,
      @NonNull AnimatedExpandableListView elvTripList, @NonNull ImageButton ibTripStart,
      @NonNull ImageView imgTripMapMinimize, @NonNull ImageView imgTripMapZoom,
      @NonNull LinearLayout llEmptyTripBody1, @NonNull LinearLayout llEmptyTripBody2,
      @NonNull LinearLayout llEmptyTripFoot, @NonNull LinearLayout llEmptyTripHead,
      @NonNull MyHelpBubbleView mhbvHelpBubbleTrip, @NonNull MapView mvTripRunningMap,
      @NonNull RRelativeLayout rlMinMap, @NonNull TripPermissionsBinding rlTripPermissions,
      @NonNull RelativeLayout rlTripRunningMap, @NonNull RTextView rtvChooseOptions,
      @NonNull TextIconView rtvIntroduction1, @NonNull TextIconView rtvIntroduction2,
      @NonNull SmartRefreshLayout srlTripList,
      @NonNull FragmentTripHeaderviewBinding tripHeaderviewLayout,
      @NonNull TourguideDialogBinding tripTourguideLayout) {
    this.rootView = rootView;
    this.elvTripList = elvTripList;
    this.ibTripStart = ibTripStart;
    this.imgTripMapMinimize = imgTripMapMinimize;
    this.imgTripMapZoom = imgTripMapZoom;
    this.llEmptyTripBody1 = llEmptyTripBody1;
    this.llEmptyTripBody2 = llEmptyTripBody2;
    this.llEmptyTripFoot = llEmptyTripFoot;
    this.llEmptyTripHead = llEmptyTripHead;
    this.mhbvHelpBubbleTrip = mhbvHelpBubbleTrip;
    this.mvTripRunningMap = mvTripRunningMap;
    this.rlMinMap = rlMinMap;
    this.rlTripPermissions = rlTripPermissions;
    this.rlTripRunningMap = rlTripRunningMap;
    this.rtvChooseOptions = rtvChooseOptions;
    this.rtvIntroduction1 = rtvIntroduction1;
    this.rtvIntroduction2 = rtvIntroduction2;
    this.srlTripList = srlTripList;
    this.tripHeaderviewLayout = tripHeaderviewLayout;
    this.tripTourguideLayout = tripTourguideLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTripBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach; a caller adding the root to a container later
    // supplies its layout params then.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here because false is passed; when
    // attachToParent is true, parent.addView below needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTripBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    // The lookup order fixes which id gets reported: when several views are missing, only the
    // first one in this sequence is named, because the break skips all later lookups.
    missingId: {
      id = R.id.elv_trip_list;
      AnimatedExpandableListView elvTripList = ViewBindings.findChildViewById(rootView, id);
      if (elvTripList == null) {
        break missingId;
      }

      id = R.id.ib_trip_start;
      ImageButton ibTripStart = ViewBindings.findChildViewById(rootView, id);
      if (ibTripStart == null) {
        break missingId;
      }

      id = R.id.img_trip_map_minimize;
      ImageView imgTripMapMinimize = ViewBindings.findChildViewById(rootView, id);
      if (imgTripMapMinimize == null) {
        break missingId;
      }

      id = R.id.img_trip_map_zoom;
      ImageView imgTripMapZoom = ViewBindings.findChildViewById(rootView, id);
      if (imgTripMapZoom == null) {
        break missingId;
      }

      id = R.id.ll_empty_trip_body_1;
      LinearLayout llEmptyTripBody1 = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyTripBody1 == null) {
        break missingId;
      }

      id = R.id.ll_empty_trip_body_2;
      LinearLayout llEmptyTripBody2 = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyTripBody2 == null) {
        break missingId;
      }

      id = R.id.ll_empty_trip_foot;
      LinearLayout llEmptyTripFoot = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyTripFoot == null) {
        break missingId;
      }

      id = R.id.ll_empty_trip_head;
      LinearLayout llEmptyTripHead = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyTripHead == null) {
        break missingId;
      }

      id = R.id.mhbv_help_bubble_trip;
      MyHelpBubbleView mhbvHelpBubbleTrip = ViewBindings.findChildViewById(rootView, id);
      if (mhbvHelpBubbleTrip == null) {
        break missingId;
      }

      id = R.id.mv_trip_running_map;
      MapView mvTripRunningMap = ViewBindings.findChildViewById(rootView, id);
      if (mvTripRunningMap == null) {
        break missingId;
      }

      id = R.id.rl_min_map;
      RRelativeLayout rlMinMap = ViewBindings.findChildViewById(rootView, id);
      if (rlMinMap == null) {
        break missingId;
      }

      id = R.id.rl_trip_permissions;
      // Found as a plain View because it is handed on to TripPermissionsBinding rather than stored
      // directly.
      View rlTripPermissions = ViewBindings.findChildViewById(rootView, id);
      if (rlTripPermissions == null) {
        break missingId;
      }
      // The sub-binding is built right away, before the later lookups. Any exception it throws for
      // its own children leaves this method directly and does not go through the missing-view
      // message at the end.
      TripPermissionsBinding binding_rlTripPermissions = TripPermissionsBinding.bind(rlTripPermissions);

      id = R.id.rl_trip_running_map;
      RelativeLayout rlTripRunningMap = ViewBindings.findChildViewById(rootView, id);
      if (rlTripRunningMap == null) {
        break missingId;
      }

      id = R.id.rtv_choose_options;
      RTextView rtvChooseOptions = ViewBindings.findChildViewById(rootView, id);
      if (rtvChooseOptions == null) {
        break missingId;
      }

      id = R.id.rtv_introduction_1;
      TextIconView rtvIntroduction1 = ViewBindings.findChildViewById(rootView, id);
      if (rtvIntroduction1 == null) {
        break missingId;
      }

      id = R.id.rtv_introduction_2;
      TextIconView rtvIntroduction2 = ViewBindings.findChildViewById(rootView, id);
      if (rtvIntroduction2 == null) {
        break missingId;
      }

      id = R.id.srl_trip_list;
      SmartRefreshLayout srlTripList = ViewBindings.findChildViewById(rootView, id);
      if (srlTripList == null) {
        break missingId;
      }

      id = R.id.trip_headerview_layout;
      View tripHeaderviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (tripHeaderviewLayout == null) {
        break missingId;
      }
      // Calls the header binding's bind shown in this set of classes. If one of the header's
      // children is missing, the NullPointerException names that inner id, not
      // trip_headerview_layout, and a header root that is not a LinearLayout fails its cast inside
      // that call.
      FragmentTripHeaderviewBinding binding_tripHeaderviewLayout = FragmentTripHeaderviewBinding.bind(tripHeaderviewLayout);

      id = R.id.trip_tourguide_layout;
      View tripTourguideLayout = ViewBindings.findChildViewById(rootView, id);
      if (tripTourguideLayout == null) {
        break missingId;
      }
      // The last lookup; once it succeeds, all twenty constructor arguments are non-null, which is
      // what the NonNull fields promise.
      TourguideDialogBinding binding_tripTourguideLayout = TourguideDialogBinding.bind(tripTourguideLayout);

      // The three included sub-layouts are passed as their binding objects, not as the views that
      // were found. The root must be a RelativeLayout for this cast to succeed.
      return new FragmentTripBinding((RelativeLayout) rootView, elvTripList, ibTripStart,
          imgTripMapMinimize, imgTripMapZoom, llEmptyTripBody1, llEmptyTripBody2, llEmptyTripFoot,
          llEmptyTripHead, mhbvHelpBubbleTrip, mvTripRunningMap, rlMinMap,
          binding_rlTripPermissions, rlTripRunningMap, rtvChooseOptions, rtvIntroduction1,
          rtvIntroduction2, srlTripList, binding_tripHeaderviewLayout,
          binding_tripTourguideLayout);
    }
    // Reached only by a break. For example, if every view up to rl_min_map exists but
    // rl_trip_permissions does not, id still holds R.id.rl_trip_permissions and the message ends
    // with that resource's full package:id/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
