/*
 * Inflates or wraps the fragment_define_whitelist_app layout, whose root must be a RelativeLayout,
 * and holds its two required children: an RTextView and a RecyclerView. Both inflate overloads
 * lead to bind, which looks the children up in order and throws a NullPointerException naming the
 * first id it cannot find. No adapter, listener or other state is set up here.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

public final class FragmentDefineWhitelistAppBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RTextView btnDefineWhitelistSave;

  @NonNull
  public final RecyclerView rvDefineWhitelistAppList;

  private FragmentDefineWhitelistAppBinding(@NonNull RelativeLayout rootView,
      @NonNull RTextView btnDefineWhitelistSave,
      @NonNull RecyclerView rvDefineWhitelistAppList) {
    this.rootView = rootView;
    this.btnDefineWhitelistSave = btnDefineWhitelistSave;
    this.rvDefineWhitelistAppList = rvDefineWhitelistAppList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDefineWhitelistAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout parameters, since the inflater never attaches; it must be non-null
   * when attachToParent is true.
   */
  @NonNull
  public static FragmentDefineWhitelistAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_define_whitelist_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If both views are missing, only btn_define_whitelist_save is reported, because its lookup runs
   * first and breaks out before the RecyclerView is tried.
   */
  @NonNull
  public static FragmentDefineWhitelistAppBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_define_whitelist_save;
      RTextView btnDefineWhitelistSave = ViewBindings.findChildViewById(rootView, id);
      if (btnDefineWhitelistSave == null) {
        break missingId;
      }

      id = R.id.rv_define_whitelist_app_list;
      RecyclerView rvDefineWhitelistAppList = ViewBindings.findChildViewById(rootView, id);
      if (rvDefineWhitelistAppList == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new FragmentDefineWhitelistAppBinding((RelativeLayout) rootView,
          btnDefineWhitelistSave, rvDefineWhitelistAppList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
