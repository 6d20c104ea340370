/*
 * Gives typed access to the views of the main_toolbar layout. Either inflate overload loads the
 * layout and passes its root to bind, which can also be called on a view inflated elsewhere. bind
 * looks up each required child by id in a fixed order and wraps the two included sub-layouts in
 * their own bindings. Only when every lookup succeeds does it build the instance through the
 * private constructor; otherwise it throws, naming the first missing id. All references are final,
 * so a binding never changes after it is built.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.SearchLocationView;
import com.ralveto.triplog.views.SpinnerOkView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.ruffian.library.widget.RTextView;

public final class MainToolbarBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is narrowed from View to
   * LinearLayout so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCheckBox chkMainRoutePlanning;

  @NonNull
  public final ConstraintLayout clAutostart;

  @NonNull
  public final AppCompatImageButton ibMainMenuMore;

  @NonNull
  public final AppCompatImageButton ibMainMenuSort;

  @NonNull
  public final AppCompatImageView ibMainRouteAdd;

  @NonNull
  public final AppCompatImageView imgMainIcon;

  @NonNull
  public final AppCompatImageView imgPermissionStatus;

  /**
   * Holds a binding rather than a view: bind finds the view with id ll_main_head_msg and stores
   * only the result of IncludeHeadTipBinding.bind on it.
   */
  @NonNull
  public final IncludeHeadTipBinding llMainHeadMsg;

  @NonNull
  public final SearchLocationView slvMainMenuSearch;

  @NonNull
  public final SpinnerOkView spnMainMenuMonth1;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final RTextView tvDotNumber;

  @NonNull
  public final RTextView tvMainAutostartInfo;

  @NonNull
  public final TextView tvMainTitle;

  /**
   * Also a binding, built the same way from the view found under v_bar_line.
   */
  @NonNull
  public final IncludeTopBarLineBinding vBarLine;

  /**
   * Typed only as View, so any view class carrying the id v_main_banner satisfies the lookup and
   * no cast can fail for it.
   */
  @NonNull
  public final View vMainBanner;

  /**
   * Private, so instances come only from bind, which passes a non-null value for every argument.
   */
  private MainToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCheckBox chkMainRoutePlanning, @NonNull ConstraintLayout clAutostart,
      @NonNull AppCompatImageButton ibMainMenuMore, @NonNull AppCompatImageButton ibMainMenuSort,
      @NonNull AppCompatImageView ibMainRouteAdd, @NonNull AppCompatImageView imgMainIcon,
      @NonNull AppCompatImageView imgPermissionStatus, @NonNull IncludeHeadTipBinding llMainHeadMsg,
      @NonNull SearchLocationView slvMainMenuSearch, @NonNull SpinnerOkView spnMainMenuMonth1,
      @NonNull TextView tvAction, @NonNull RTextView tvDotNumber,
      @NonNull RTextView tvMainAutostartInfo, @NonNull TextView tvMainTitle,
      @NonNull IncludeTopBarLineBinding vBarLine, @NonNull View vMainBanner) {
    this.rootView = rootView;
    this.chkMainRoutePlanning = chkMainRoutePlanning;
    this.clAutostart = clAutostart;
    this.ibMainMenuMore = ibMainMenuMore;
    this.ibMainMenuSort = ibMainMenuSort;
    this.ibMainRouteAdd = ibMainRouteAdd;
    this.imgMainIcon = imgMainIcon;
    this.imgPermissionStatus = imgPermissionStatus;
    this.llMainHeadMsg = llMainHeadMsg;
    this.slvMainMenuSearch = slvMainMenuSearch;
    this.spnMainMenuMonth1 = spnMainMenuMonth1;
    this.tvAction = tvAction;
    this.tvDotNumber = tvDotNumber;
    this.tvMainAutostartInfo = tvMainAutostartInfo;
    this.tvMainTitle = tvMainTitle;
    this.vBarLine = vBarLine;
    this.vMainBanner = vMainBanner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes from the XML are not applied by the
    // inflater, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching, so parent only supplies layout params. This keeps the
    // inflated layout root as the view handed to bind; inflating with attach set to true would
    // return parent instead.
    View root = inflater.inflate(R.layout.main_toolbar, parent, false);
    // When attachToParent is true the caller must also pass a non-null parent, since addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainToolbarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step stores its id before the lookup, so a break leaves id naming the view that failed.
    // For example, if the check box is found but cl_autostart is absent, id holds
    // R.id.cl_autostart when control jumps out.
    missingId: {
      id = R.id.chk_main_route_planning;
      // findChildViewById returns null when no view under rootView has this id. Its result is cast
      // to the declared type, so a view of another class with the same id throws
      // ClassCastException instead of being reported as missing.
      MaterialCheckBox chkMainRoutePlanning = ViewBindings.findChildViewById(rootView, id);
      if (chkMainRoutePlanning == null) {
        break missingId;
      }

      id = R.id.cl_autostart;
      ConstraintLayout clAutostart = ViewBindings.findChildViewById(rootView, id);
      if (clAutostart == null) {
        break missingId;
      }

      id = R.id.ib_main_menu_more;
      AppCompatImageButton ibMainMenuMore = ViewBindings.findChildViewById(rootView, id);
      if (ibMainMenuMore == null) {
        break missingId;
      }

      id = R.id.ib_main_menu_sort;
      AppCompatImageButton ibMainMenuSort = ViewBindings.findChildViewById(rootView, id);
      if (ibMainMenuSort == null) {
        break missingId;
      }

      id = R.id.ib_main_route_add;
      AppCompatImageView ibMainRouteAdd = ViewBindings.findChildViewById(rootView, id);
      if (ibMainRouteAdd == null) {
        break missingId;
      }

      id = R.id.img_main_icon;
      AppCompatImageView imgMainIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgMainIcon == null) {
        break missingId;
      }

      id = R.id.img_permission_status;
      AppCompatImageView imgPermissionStatus = ViewBindings.findChildViewById(rootView, id);
      if (imgPermissionStatus == null) {
        break missingId;
      }

      id = R.id.ll_main_head_msg;
      // The included layout's root is looked up as a plain View and then wrapped by
      // IncludeHeadTipBinding.bind. Only that binding reaches the constructor.
      View llMainHeadMsg = ViewBindings.findChildViewById(rootView, id);
      if (llMainHeadMsg == null) {
        break missingId;
      }
      IncludeHeadTipBinding binding_llMainHeadMsg = IncludeHeadTipBinding.bind(llMainHeadMsg);

      id = R.id.slv_main_menu_search;
      SearchLocationView slvMainMenuSearch = ViewBindings.findChildViewById(rootView, id);
      if (slvMainMenuSearch == null) {
        break missingId;
      }

      id = R.id.spn_main_menu_month_1;
      SpinnerOkView spnMainMenuMonth1 = ViewBindings.findChildViewById(rootView, id);
      if (spnMainMenuMonth1 == null) {
        break missingId;
      }

      id = R.id.tv_action;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tv_dot_number;
      RTextView tvDotNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvDotNumber == null) {
        break missingId;
      }

      id = R.id.tv_main_autostart_info;
      RTextView tvMainAutostartInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvMainAutostartInfo == null) {
        break missingId;
      }

      id = R.id.tv_main_title;
      TextView tvMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMainTitle == null) {
        break missingId;
      }

      id = R.id.v_bar_line;
      View vBarLine = ViewBindings.findChildViewById(rootView, id);
      if (vBarLine == null) {
        break missingId;
      }
      IncludeTopBarLineBinding binding_vBarLine = IncludeTopBarLineBinding.bind(vBarLine);

      id = R.id.v_main_banner;
      View vMainBanner = ViewBindings.findChildViewById(rootView, id);
      if (vMainBanner == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded. The cast requires the view given to bind
      // to be a LinearLayout itself; the children were searched beneath it.
      return new MainToolbarBinding((LinearLayout) rootView, chkMainRoutePlanning, clAutostart,
          ibMainMenuMore, ibMainMenuSort, ibMainRouteAdd, imgMainIcon, imgPermissionStatus,
          binding_llMainHeadMsg, slvMainMenuSearch, spnMainMenuMonth1, tvAction, tvDotNumber,
          tvMainAutostartInfo, tvMainTitle, binding_vBarLine, vMainBanner);
    }
    // Converts the numeric id into its full resource name in package:type/entry form, so a missing
    // tv_action is reported by a name ending in id/tv_action rather than by a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Checking stops at the first absent view, so when several are missing only the earliest in
    // the lookup order appears in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
