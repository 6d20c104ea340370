/*
 * Gives the fragment_settings_permission layout typed access to twenty required views under a
 * FixScrollView root. These are two RTextViews, then six AppCompatImageViews, six LinearLayouts
 * and six TextViews that share the same six suffixes: accuracy, battery optimization, battery
 * saving, bg networking, location all and notify. The inflate overloads create the tree and
 * delegate to bind. bind resolves every ID in that grouped order and builds the object through a
 * private constructor, or throws naming the first ID it cannot find. All fields are final, so
 * binding a different tree means calling bind again.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.FixScrollView;
import com.ruffian.library.widget.RTextView;

public final class FragmentSettingsPermissionBinding implements ViewBinding {
  @NonNull
  private final FixScrollView rootView;

  /**
   * Fields are grouped by view type. Views that share a suffix, such as imgPermissionNotify,
   * llPermissionNotify and tvPermissionNotify, are held independently, and nothing in this class
   * ties them together.
   */
  @NonNull
  public final RTextView btnPermissionHelp;

  @NonNull
  public final RTextView btnPermissionLocation;

  @NonNull
  public final AppCompatImageView imgPermissionAccuracy;

  @NonNull
  public final AppCompatImageView imgPermissionBatteryOptimization;

  @NonNull
  public final AppCompatImageView imgPermissionBatterySaving;

  @NonNull
  public final AppCompatImageView imgPermissionBgNetworking;

  @NonNull
  public final AppCompatImageView imgPermissionLocationAll;

  @NonNull
  public final AppCompatImageView imgPermissionNotify;

  /**
   * Six LinearLayout fields, one per suffix, in the same order as the image and text groups.
   */
  @NonNull
  public final LinearLayout llPermissionAccuracy;

  @NonNull
  public final LinearLayout llPermissionBatteryOptimization;

  @NonNull
  public final LinearLayout llPermissionBatterySaving;

  @NonNull
  public final LinearLayout llPermissionBgNetworking;

  @NonNull
  public final LinearLayout llPermissionLocationAll;

  @NonNull
  public final LinearLayout llPermissionNotify;

  @NonNull
  public final TextView tvPermissionAccuracy;

  @NonNull
  public final TextView tvPermissionBatteryOptimization;

  @NonNull
  public final TextView tvPermissionBatterySaving;

  @NonNull
  public final TextView tvPermissionBgNetworking;

  @NonNull
  public final TextView tvPermissionLocationAll;

  @NonNull
  public final TextView tvPermissionNotify;

  /**
   * Takes twenty view parameters in declaration order. bind must pass them in exactly this order:
   * several share a type, so a swap would still compile but would bind the wrong views.
   */
  private FragmentSettingsPermissionBinding(@NonNull FixScrollView rootView,
      @NonNull RTextView btnPermissionHelp, @NonNull RTextView btnPermissionLocation,
      @NonNull AppCompatImageView imgPermissionAccuracy,
      @NonNull AppCompatImageView imgPermissionBatteryOptimization,
      @NonNull AppCompatImageView imgPermissionBatterySaving,
      @NonNull AppCompatImageView imgPermissionBgNetworking,
      @NonNull AppCompatImageView imgPermissionLocationAll,
      @NonNull AppCompatImageView imgPermissionNotify, @NonNull LinearLayout llPermissionAccuracy,
      @NonNull LinearLayout llPermissionBatteryOptimization,
      @NonNull LinearLayout llPermissionBatterySaving,
      @NonNull LinearLayout llPermissionBgNetworking,
      @NonNull LinearLayout llPermissionLocationAll, @NonNull LinearLayout llPermissionNotify,
      @NonNull TextView tvPermissionAccuracy, @NonNull TextView tvPermissionBatteryOptimization,
      @NonNull TextView tvPermissionBatterySaving, @NonNull TextView tvPermissionBgNetworking,
      @NonNull TextView tvPermissionLocationAll, @NonNull TextView tvPermissionNotify) {
    this.rootView = rootView;
    this.btnPermissionHelp = btnPermissionHelp;
    this.btnPermissionLocation = btnPermissionLocation;
    this.imgPermissionAccuracy = imgPermissionAccuracy;
    this.imgPermissionBatteryOptimization = imgPermissionBatteryOptimization;
    this.imgPermissionBatterySaving = imgPermissionBatterySaving;
    this.imgPermissionBgNetworking = imgPermissionBgNetworking;
    this.imgPermissionLocationAll = imgPermissionLocationAll;
    this.imgPermissionNotify = imgPermissionNotify;
    this.llPermissionAccuracy = llPermissionAccuracy;
    this.llPermissionBatteryOptimization = llPermissionBatteryOptimization;
    this.llPermissionBatterySaving = llPermissionBatterySaving;
    this.llPermissionBgNetworking = llPermissionBgNetworking;
    this.llPermissionLocationAll = llPermissionLocationAll;
    this.llPermissionNotify = llPermissionNotify;
    this.tvPermissionAccuracy = tvPermissionAccuracy;
    this.tvPermissionBatteryOptimization = tvPermissionBatteryOptimization;
    this.tvPermissionBatterySaving = tvPermissionBatterySaving;
    this.tvPermissionBgNetworking = tvPermissionBgNetworking;
    this.tvPermissionLocationAll = tvPermissionLocationAll;
    this.tvPermissionNotify = tvPermissionNotify;
  }

  @Override
  @NonNull
  public FixScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the result is detached and the XML root's layout attributes have
    // no parent to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned View is the layout's own root, which is what bind
    // needs; the attach happens separately.
    View root = inflater.inflate(R.layout.fragment_settings_permission, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws NullPointerException, after
      // inflation but before any binding.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Static and stateless, so it can bind any already inflated tree that contains these IDs, not
   * only one made by inflate.
   */
  @NonNull
  public static FragmentSettingsPermissionBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    missingId: {
      // Checks run in field order, buttons first. If btn_permission_location and every tv_ view
      // were absent, only btn_permission_location would be named, because the block is left at the
      // first failure and no later IDs are tried.
      id = R.id.btn_permission_help;
      RTextView btnPermissionHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnPermissionHelp == null) {
        break missingId;
      }

      id = R.id.btn_permission_location;
      RTextView btnPermissionLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnPermissionLocation == null) {
        break missingId;
      }

      id = R.id.img_permission_accuracy;
      // Each lookup searches the descendants of rootView; a matching ID on the root itself would
      // not be found.
      AppCompatImageView imgPermissionAccuracy = ViewBindings.findChildViewById(rootView, id);
      if (imgPermissionAccuracy == null) {
        break missingId;
      }

      id = R.id.img_permission_battery_optimization;
      AppCompatImageView imgPermissionBatteryOptimization = ViewBindings.findChildViewById(rootView, id);
      if (imgPermissionBatteryOptimization == null) {
        break missingId;
      }

      id = R.id.img_permission_battery_saving;
      AppCompatImageView imgPermissionBatterySaving = ViewBindings.findChildViewById(rootView, id);
      if (imgPermissionBatterySaving == null) {
        break missingId;
      }

      id = R.id.img_permission_bg_networking;
      AppCompatImageView imgPermissionBgNetworking = ViewBindings.findChildViewById(rootView, id);
      if (imgPermissionBgNetworking == null) {
        break missingId;
      }

      id = R.id.img_permission_location_all;
      AppCompatImageView imgPermissionLocationAll = ViewBindings.findChildViewById(rootView, id);
      if (imgPermissionLocationAll == null) {
        break missingId;
      }

      id = R.id.img_permission_notify;
      AppCompatImageView imgPermissionNotify = ViewBindings.findChildViewById(rootView, id);
      if (imgPermissionNotify == null) {
        break missingId;
      }

      id = R.id.ll_permission_accuracy;
      // The LinearLayout group starts here, after all six images have been found.
      LinearLayout llPermissionAccuracy = ViewBindings.findChildViewById(rootView, id);
      if (llPermissionAccuracy == null) {
        break missingId;
      }

      id = R.id.ll_permission_battery_optimization;
      LinearLayout llPermissionBatteryOptimization = ViewBindings.findChildViewById(rootView, id);
      if (llPermissionBatteryOptimization == null) {
        break missingId;
      }

      id = R.id.ll_permission_battery_saving;
      LinearLayout llPermissionBatterySaving = ViewBindings.findChildViewById(rootView, id);
      if (llPermissionBatterySaving == null) {
        break missingId;
      }

      id = R.id.ll_permission_bg_networking;
      LinearLayout llPermissionBgNetworking = ViewBindings.findChildViewById(rootView, id);
      if (llPermissionBgNetworking == null) {
        break missingId;
      }

      id = R.id.ll_permission_location_all;
      LinearLayout llPermissionLocationAll = ViewBindings.findChildViewById(rootView, id);
      if (llPermissionLocationAll == null) {
        break missingId;
      }

      id = R.id.ll_permission_notify;
      LinearLayout llPermissionNotify = ViewBindings.findChildViewById(rootView, id);
      if (llPermissionNotify == null) {
        break missingId;
      }

      id = R.id.tv_permission_accuracy;
      // Last group: the six TextViews, checked in the same suffix order as the two groups above.
      TextView tvPermissionAccuracy = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionAccuracy == null) {
        break missingId;
      }

      id = R.id.tv_permission_battery_optimization;
      TextView tvPermissionBatteryOptimization = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionBatteryOptimization == null) {
        break missingId;
      }

      id = R.id.tv_permission_battery_saving;
      TextView tvPermissionBatterySaving = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionBatterySaving == null) {
        break missingId;
      }

      id = R.id.tv_permission_bg_networking;
      TextView tvPermissionBgNetworking = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionBgNetworking == null) {
        break missingId;
      }

      id = R.id.tv_permission_location_all;
      TextView tvPermissionLocationAll = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionLocationAll == null) {
        break missingId;
      }

      id = R.id.tv_permission_notify;
      TextView tvPermissionNotify = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionNotify == null) {
        break missingId;
      }

      // Reached only if all twenty lookups found a view. The argument order mirrors the
      // constructor exactly, and the root cast throws ClassCastException for anything but a
      // FixScrollView.
      return new FragmentSettingsPermissionBinding((FixScrollView) rootView, btnPermissionHelp,
          btnPermissionLocation, imgPermissionAccuracy, imgPermissionBatteryOptimization,
          imgPermissionBatterySaving, imgPermissionBgNetworking, imgPermissionLocationAll,
          imgPermissionNotify, llPermissionAccuracy, llPermissionBatteryOptimization,
          llPermissionBatterySaving, llPermissionBgNetworking, llPermissionLocationAll,
          llPermissionNotify, tvPermissionAccuracy, tvPermissionBatteryOptimization,
          tvPermissionBatterySaving, tvPermissionBgNetworking, tvPermissionLocationAll,
          tvPermissionNotify);
    }
    // id still holds the ID whose lookup broke out of the block. getResourceName turns it into a
    // readable name before the NullPointerException is raised.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
