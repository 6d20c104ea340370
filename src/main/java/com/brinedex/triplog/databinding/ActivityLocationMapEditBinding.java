/*
 * Gives typed, non-null access to the views of the map location edit layout: the name and address
 * rows, the suggested list, the scroll container, the title bar and several text views. inflate
 * loads the layout, attaches it to a parent only on request, and passes the root to bind. bind
 * resolves 15 children by id in a fixed order. It either returns a complete binding or throws a
 * NullPointerException naming the first id it could not find, so no field is ever null.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.FixScrollView;
import com.ralveto.triplog.views.TitleBarView;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RRelativeLayout;
import com.ruffian.library.widget.RTextView;

public final class ActivityLocationMapEditBinding implements ViewBinding {
  /**
   * The root must be a LinearLayout. bind casts to it as its final step, so a different top
   * element fails with a ClassCastException after all lookups pass.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText etLocationMapName;

  @NonNull
  public final AppCompatImageView imgLocationMapMenu;

  @NonNull
  public final AppCompatImageView imgMapName;

  @NonNull
  public final LinearLayout llLocationEditMap;

  @NonNull
  public final RLinearLayout rllMapAddress;

  @NonNull
  public final RLinearLayout rllMapName;

  @NonNull
  public final RRelativeLayout rrlSuggested;

  /**
   * Only located here. This class gives it no adapter or layout manager, so the caller must set
   * both before it shows any items.
   */
  @NonNull
  public final RecyclerView rvSuggestedList;

  @NonNull
  public final FixScrollView svAll;

  @NonNull
  public final TitleBarView tbvTitleLocationChange;

  @NonNull
  public final TextView tvLocationMapAddress;

  @NonNull
  public final RTextView tvLocationMapDiff;

  @NonNull
  public final RTextView tvLocationMapSave;

  @NonNull
  public final RTextView tvSuggestedHint;

  /**
   * Declared as a plain View, so its lookup needs no narrowing and succeeds for any view type as
   * long as the id v_1 exists.
   */
  @NonNull
  public final View v1;

  /**
   * Private and check-free; it is reached only from bind, after all 15 views have been found.
   */
  private ActivityLocationMapEditBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText etLocationMapName, @NonNull AppCompatImageView imgLocationMapMenu,
      @NonNull AppCompatImageView imgMapName, @NonNull LinearLayout llLocationEditMap,
      @NonNull RLinearLayout rllMapAddress, @NonNull RLinearLayout rllMapName,
      @NonNull RRelativeLayout rrlSuggested, @NonNull RecyclerView rvSuggestedList,
      @NonNull FixScrollView svAll, @NonNull TitleBarView tbvTitleLocationChange,
      @NonNull TextView tvLocationMapAddress, @NonNull RTextView tvLocationMapDiff,
      @NonNull RTextView tvLocationMapSave, @NonNull RTextView tvSuggestedHint, @NonNull View v1) {
    this.rootView = rootView;
    this.etLocationMapName = etLocationMapName;
    this.imgLocationMapMenu = imgLocationMapMenu;
    this.imgMapName = imgMapName;
    this.llLocationEditMap = llLocationEditMap;
    this.rllMapAddress = rllMapAddress;
    this.rllMapName = rllMapName;
    this.rrlSuggested = rrlSuggested;
    this.rvSuggestedList = rvSuggestedList;
    this.svAll = svAll;
    this.tbvTitleLocationChange = tbvTitleLocationChange;
    this.tvLocationMapAddress = tvLocationMapAddress;
    this.tvLocationMapDiff = tvLocationMapDiff;
    this.tvLocationMapSave = tvLocationMapSave;
    this.tvSuggestedHint = tvSuggestedHint;
    this.v1 = v1;
  }

  /**
   * Returns the root LinearLayout that bind received, typed as LinearLayout rather than View.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as passing a null parent with no attaching, so the root carries no layout params built by
   * a container.
   */
  @NonNull
  public static ActivityLocationMapEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocationMapEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view afterwards, so the returned root is the layout's own
    // view and not the parent that LayoutInflater returns when attaching. parent must be non-null
    // if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_location_map_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every id below must exist under rootView or this throws. The labeled block lets any failed
   * lookup jump past the constructor to the error path, with id still set to the failing id.
   */
  @NonNull
  public static ActivityLocationMapEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order decides what is reported: if both et_location_map_name and v_1 are absent, only
      // et_location_map_name is named, since the first miss ends the search.
      id = R.id.et_location_map_name;
      AppCompatEditText etLocationMapName = ViewBindings.findChildViewById(rootView, id);
      if (etLocationMapName == null) {
        break missingId;
      }

      id = R.id.img_location_map_menu;
      AppCompatImageView imgLocationMapMenu = ViewBindings.findChildViewById(rootView, id);
      if (imgLocationMapMenu == null) {
        break missingId;
      }

      id = R.id.img_map_name;
      AppCompatImageView imgMapName = ViewBindings.findChildViewById(rootView, id);
      if (imgMapName == null) {
        break missingId;
      }

      id = R.id.ll_location_edit_map;
      LinearLayout llLocationEditMap = ViewBindings.findChildViewById(rootView, id);
      if (llLocationEditMap == null) {
        break missingId;
      }

      id = R.id.rll_map_address;
      RLinearLayout rllMapAddress = ViewBindings.findChildViewById(rootView, id);
      if (rllMapAddress == null) {
        break missingId;
      }

      id = R.id.rll_map_name;
      RLinearLayout rllMapName = ViewBindings.findChildViewById(rootView, id);
      if (rllMapName == null) {
        break missingId;
      }

      id = R.id.rrl_suggested;
      RRelativeLayout rrlSuggested = ViewBindings.findChildViewById(rootView, id);
      if (rrlSuggested == null) {
        break missingId;
      }

      id = R.id.rv_suggested_list;
      RecyclerView rvSuggestedList = ViewBindings.findChildViewById(rootView, id);
      if (rvSuggestedList == null) {
        break missingId;
      }

      id = R.id.sv_all;
      FixScrollView svAll = ViewBindings.findChildViewById(rootView, id);
      if (svAll == null) {
        break missingId;
      }

      id = R.id.tbv_title_location_change;
      TitleBarView tbvTitleLocationChange = ViewBindings.findChildViewById(rootView, id);
      if (tbvTitleLocationChange == null) {
        break missingId;
      }

      id = R.id.tv_location_map_address;
      TextView tvLocationMapAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationMapAddress == null) {
        break missingId;
      }

      id = R.id.tv_location_map_diff;
      // The found view is cast to RTextView on return. A layout that declares another view class
      // under this id fails with a ClassCastException, not the missing-id error.
      RTextView tvLocationMapDiff = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationMapDiff == null) {
        break missingId;
      }

      id = R.id.tv_location_map_save;
      RTextView tvLocationMapSave = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationMapSave == null) {
        break missingId;
      }

      id = R.id.tv_suggested_hint;
      RTextView tvSuggestedHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSuggestedHint == null) {
        break missingId;
      }

      id = R.id.v_1;
      View v1 = ViewBindings.findChildViewById(rootView, id);
      if (v1 == null) {
        break missingId;
      }

      // Reached only after all 15 lookups succeed; the cast of rootView to LinearLayout is the
      // last check.
      return new ActivityLocationMapEditBinding((LinearLayout) rootView, etLocationMapName,
          imgLocationMapMenu, imgMapName, llLocationEditMap, rllMapAddress, rllMapName,
          rrlSuggested, rvSuggestedList, svAll, tbvTitleLocationChange, tvLocationMapAddress,
          tvLocationMapDiff, tvLocationMapSave, tvSuggestedHint, v1);
    }
    // Turns the numeric id into a name of the form package:id/entry, for example one ending in
    // id/v_1, so the error says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps every public field non-null for callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
