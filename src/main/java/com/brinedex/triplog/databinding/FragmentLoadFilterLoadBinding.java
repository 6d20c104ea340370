/*
 * Gives typed access to the fragment_load_filter_load layout under a ConstraintLayout root. The
 * layout holds a search EditText, an AppCompatImageView, an RLinearLayout and a RecyclerView.
 * inflate builds the view tree and passes it to bind. bind resolves the four ids in order and
 * constructs the binding only when each is found. Fields are final references, so reads after bind
 * need no further lookup.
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

public final class FragmentLoadFilterLoadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final AppCompatImageView imgSearch;

  @NonNull
  public final RLinearLayout rllSearch;

  @NonNull
  public final RecyclerView rvLoadSearch;

  private FragmentLoadFilterLoadBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etSearch, @NonNull AppCompatImageView imgSearch,
      @NonNull RLinearLayout rllSearch, @NonNull RecyclerView rvLoadSearch) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.imgSearch = imgSearch;
    this.rllSearch = rllSearch;
    this.rvLoadSearch = rvLoadSearch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoadFilterLoadBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoadFilterLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater take the root's layout params from it, while attaching
    // stays under the attachToParent flag below.
    View root = inflater.inflate(R.layout.fragment_load_filter_load, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoadFilterLoadBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The ids et_search, img_search and rll_search are the same ones the truck filter binding
      // looks up. Each lookup is scoped to this rootView, so the two layouts do not clash.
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

      id = R.id.rv_load_search;
      RecyclerView rvLoadSearch = ViewBindings.findChildViewById(rootView, id);
      if (rvLoadSearch == null) {
        break missingId;
      }

      // Reached only after all four lookups returned non-null views; the cast requires a
      // ConstraintLayout root.
      return new FragmentLoadFilterLoadBinding((ConstraintLayout) rootView, etSearch, imgSearch,
          rllSearch, rvLoadSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
