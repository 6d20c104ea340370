/*
 * Gives typed access to the fragment_load_filter_truck layout. It has the same shape as the load
 * filter binding, with rv_truck_search as its RecyclerView. inflate turns the layout into a view
 * tree and passes the root to bind. bind finds four children by id and wraps them with the
 * ConstraintLayout root. Any missing id stops bind with an exception naming it, so a returned
 * binding always holds four non-null views.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RLinearLayout;

public final class FragmentLoadFilterTruckBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final AppCompatImageView imgSearch;

  @NonNull
  public final RLinearLayout rllSearch;

  @NonNull
  public final RecyclerView rvTruckSearch;

  /**
   * Private, so the only way to get an instance is through bind or the inflate overloads that call
   * it.
   */
  private FragmentLoadFilterTruckBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etSearch, @NonNull AppCompatImageView imgSearch,
      @NonNull RLinearLayout rllSearch, @NonNull RecyclerView rvTruckSearch) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.imgSearch = imgSearch;
    this.rllSearch = rllSearch;
    this.rvTruckSearch = rvTruckSearch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoadFilterTruckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoadFilterTruckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout's root rather than parent, which bind
    // needs. When attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_load_filter_truck, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoadFilterTruckBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.img_search;
      AppCompatImageView imgSearch = ViewBindings.findChildViewById(rootView, id);
      if (imgSearch == null) {
        break missingId;
      }

      id = R.id.rll_search;
      RLinearLayout rllSearch = ViewBindings.findChildViewById(rootView, id);
      if (rllSearch == null) {
        break missingId;
      }

      // Example: if rv_truck_search is absent, the three earlier lookups succeed and id holds
      // R.id.rv_truck_search at the break. The message then ends in
      // com.brinedex.triplog:id/rv_truck_search.
      id = R.id.rv_truck_search;
      RecyclerView rvTruckSearch = ViewBindings.findChildViewById(rootView, id);
      if (rvTruckSearch == null) {
        break missingId;
      }

      return new FragmentLoadFilterTruckBinding((ConstraintLayout) rootView, etSearch, imgSearch,
          rllSearch, rvTruckSearch);
    }
    // getResourceName turns the int id back into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
