/*
 * Gives field access to the search box, search icon, RecyclerView and back text of the
 * activity_custom_field layout. Inflating loads the layout and forwards its root to bind. bind
 * checks the four ids in order and either returns a binding holding all of them or throws, naming
 * the first one that is absent.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityCustomFieldBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot as the LinearLayout that bind cast it to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etCustomSearch;

  @NonNull
  public final ImageView imgCustomSearch;

  @NonNull
  public final RecyclerView rvCustomList;

  @NonNull
  public final AppCompatTextView tvBack;

  private ActivityCustomFieldBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etCustomSearch, @NonNull ImageView imgCustomSearch,
      @NonNull RecyclerView rvCustomList, @NonNull AppCompatTextView tvBack) {
    this.rootView = rootView;
    this.etCustomSearch = etCustomSearch;
    this.imgCustomSearch = imgCustomSearch;
    this.rvCustomList = rvCustomList;
    this.tvBack = tvBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root stays detached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent may be true only with a non-null parent, because addView is then called on
    // it; the view is added after inflating, not by the inflater.
    View root = inflater.inflate(R.layout.activity_custom_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomFieldBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in declaration order, so when several views are absent only the earliest is
    // reported, starting with et_custom_search.
    missingId: {
      id = R.id.et_custom_search;
      TextInputEditText etCustomSearch = ViewBindings.findChildViewById(rootView, id);
      if (etCustomSearch == null) {
        break missingId;
      }

      id = R.id.img_custom_search;
      ImageView imgCustomSearch = ViewBindings.findChildViewById(rootView, id);
      if (imgCustomSearch == null) {
        break missingId;
      }

      id = R.id.rv_custom_list;
      RecyclerView rvCustomList = ViewBindings.findChildViewById(rootView, id);
      if (rvCustomList == null) {
        break missingId;
      }

      id = R.id.tv_back;
      AppCompatTextView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout and throws ClassCastException
      // otherwise, even when all four children were found.
      return new ActivityCustomFieldBinding((LinearLayout) rootView, etCustomSearch,
          imgCustomSearch, rvCustomList, tvBack);
    }
    // getResourceName turns the saved int id back into its name. For example, a missing
    // rv_custom_list after the first two lookups succeed gives a message ending in
    // id/rv_custom_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
