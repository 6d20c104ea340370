/*
 * Binds the RecyclerView and TitleBarView of the activity_select_tax_group layout to final fields
 * over its LinearLayout root. The inflate overloads delegate to bind. bind resolves the two IDs in
 * order and throws with the name of whichever one is first absent.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.TitleBarView;

public final class ActivitySelectTaxGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvTaxGroup;

  @NonNull
  public final TitleBarView tbvTitleTaxGroup;

  /**
   * Called only by bind, once both child views have been found.
   */
  private ActivitySelectTaxGroupBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvTaxGroup, @NonNull TitleBarView tbvTitleTaxGroup) {
    this.rootView = rootView;
    this.rvTaxGroup = rvTaxGroup;
    this.tbvTitleTaxGroup = tbvTitleTaxGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectTaxGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectTaxGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so attaching happens only through the addView below when
    // attachToParent is true; that call requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_select_tax_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectTaxGroupBinding bind(@NonNull View rootView) {
    int id;
    // There are two lookups. If rv_tax_group is missing, the break comes at once with id set to
    // R.id.rv_tax_group, and tbv_title_tax_group is never checked.
    missingId: {
      id = R.id.rv_tax_group;
      RecyclerView rvTaxGroup = ViewBindings.findChildViewById(rootView, id);
      if (rvTaxGroup == null) {
        break missingId;
      }

      id = R.id.tbv_title_tax_group;
      TitleBarView tbvTitleTaxGroup = ViewBindings.findChildViewById(rootView, id);
      if (tbvTitleTaxGroup == null) {
        break missingId;
      }

      // Requires the inflated root to be a LinearLayout.
      return new ActivitySelectTaxGroupBinding((LinearLayout) rootView, rvTaxGroup,
          tbvTitleTaxGroup);
    }
    // Gets the resource name of the first missing ID, used for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
