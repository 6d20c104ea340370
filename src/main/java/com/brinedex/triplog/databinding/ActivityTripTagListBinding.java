/*
 * Gives typed access to the views of the trip tag list layout: a search field, a search icon, a
 * recycler list and a title bar, all under a LinearLayout root. Callers either inflate the layout
 * through one of the two inflate methods or pass an existing view to bind, and both paths end in
 * bind. bind looks up every required child by id and only then builds the holder. A layout missing
 * any of these children makes bind throw instead of returning a partial binding.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.TitleBarView;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityTripTagListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etTagSearch;

  @NonNull
  public final AppCompatImageView imgTagSearch;

  @NonNull
  public final RecyclerView rvTagList;

  @NonNull
  public final TitleBarView tbvTitleChecklist;

  private ActivityTripTagListBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etTagSearch, @NonNull AppCompatImageView imgTagSearch,
      @NonNull RecyclerView rvTagList, @NonNull TitleBarView tbvTitleChecklist) {
    this.rootView = rootView;
    this.etTagSearch = etTagSearch;
    this.imgTagSearch = imgTagSearch;
    this.rvTagList = rvTagList;
    this.tbvTitleChecklist = tbvTitleChecklist;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTripTagListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTripTagListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, but still passes the parent so the root receives layout
    // params suited to that container; the addView below then does the attaching. Passing
    // attachToParent true with a null parent throws, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_trip_tag_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTripTagListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.et_tag_search;
      TextInputEditText etTagSearch = ViewBindings.findChildViewById(rootView, id);
      if (etTagSearch == null) {
        break missingId;
      }

      id = R.id.img_tag_search;
      AppCompatImageView imgTagSearch = ViewBindings.findChildViewById(rootView, id);
      if (imgTagSearch == null) {
        break missingId;
      }

      id = R.id.rv_tag_list;
      RecyclerView rvTagList = ViewBindings.findChildViewById(rootView, id);
      if (rvTagList == null) {
        break missingId;
      }

      id = R.id.tbv_title_checklist;
      TitleBarView tbvTitleChecklist = ViewBindings.findChildViewById(rootView, id);
      if (tbvTitleChecklist == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException here rather than the missing-view error.
      return new ActivityTripTagListBinding((LinearLayout) rootView, etTagSearch, imgTagSearch,
          rvTagList, tbvTitleChecklist);
    }
    // Reached only through a break, with id holding the first lookup that failed; getResourceName
    // turns it into a package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
