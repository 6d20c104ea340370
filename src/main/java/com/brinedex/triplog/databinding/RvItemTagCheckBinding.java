/*
 * Binds the rv_item_tag_check layout, a LinearLayout holding a MaterialCheckBox and a name
 * TextView, to typed final fields. inflate creates the tree and passes its root to bind. bind
 * resolves the check box and then the text by id, returning the binding only when both exist and
 * otherwise throwing with the first missing id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.google.android.material.checkbox.MaterialCheckBox;

public final class RvItemTagCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Exposed as MaterialCheckBox, so its checked state can be reached without casting. The binding
   * itself keeps no copy of that state.
   */
  @NonNull
  public final MaterialCheckBox chkTagSelect;

  @NonNull
  public final TextView tvTagName;

  private RvItemTagCheckBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCheckBox chkTagSelect, @NonNull TextView tvTagName) {
    this.rootView = rootView;
    this.chkTagSelect = chkTagSelect;
    this.tvTagName = tvTagName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemTagCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemTagCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view. Attaching happens only through addView below, and a
    // true attachToParent then requires a non-null parent.
    View root = inflater.inflate(R.layout.rv_item_tag_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemTagCheckBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.chk_tag_select;
      MaterialCheckBox chkTagSelect = ViewBindings.findChildViewById(rootView, id);
      if (chkTagSelect == null) {
        break missingId;
      }

      id = R.id.tv_tag_name;
      TextView tvTagName = ViewBindings.findChildViewById(rootView, id);
      if (tvTagName == null) {
        break missingId;
      }

      return new RvItemTagCheckBinding((LinearLayout) rootView, chkTagSelect, tvTagName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
