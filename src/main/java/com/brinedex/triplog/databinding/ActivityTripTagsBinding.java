/*
 * Binds the trip tags layout, whose LinearLayout root holds a search field, a search icon, a
 * recycler list, a title bar and a view-all text. The inflate overloads create the view tree and
 * hand it to bind. bind resolves each child by id in a fixed order and constructs the holder only
 * after all five are found, so every public field is set once a binding exists. The fields are
 * final, so a binding keeps pointing at the same views for its whole life.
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
import com.ruffian.library.widget.RTextView;

public final class ActivityTripTagsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etTagSearch;

  @NonNull
  public final AppCompatImageView imgTagSearch;

  @NonNull
  public final RecyclerView rvTagList;

  @NonNull
  public final TitleBarView tbvTitleTags;

  @NonNull
  public final RTextView tvViewAll;

  private ActivityTripTagsBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etTagSearch, @NonNull AppCompatImageView imgTagSearch,
      @NonNull RecyclerView rvTagList, @NonNull TitleBarView tbvTitleTags,
      @NonNull RTextView tvViewAll) {
    this.rootView = rootView;
    this.etTagSearch = etTagSearch;
    this.imgTagSearch = imgTagSearch;
    this.rvTagList = rvTagList;
    this.tbvTitleTags = tbvTitleTags;
    this.tvViewAll = tvViewAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTripTagsBinding inflate(@NonNull LayoutInflater inflater) {
    // For callers with no container: the root stays detached and has no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTripTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching, when asked for, is done by the
    // explicit addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_trip_tags, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTripTagsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this order, and that order decides the error when several children are
      // absent. For example, if both rv_tag_list and tv_view_all are missing, the break happens at
      // rv_tag_list and only that name is reported.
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

      id = R.id.tbv_title_tags;
      TitleBarView tbvTitleTags = ViewBindings.findChildViewById(rootView, id);
      if (tbvTitleTags == null) {
        break missingId;
      }

      id = R.id.tv_view_all;
      RTextView tvViewAll = ViewBindings.findChildViewById(rootView, id);
      if (tvViewAll == null) {
        break missingId;
      }

      // Casting the root requires a LinearLayout; another root type fails with ClassCastException,
      // not with the missing-view message.
      return new ActivityTripTagsBinding((LinearLayout) rootView, etTagSearch, imgTagSearch,
          rvTagList, tbvTitleTags, tvViewAll);
    }
    // Only the break path gets here; id still holds the failed lookup, which getResourceName
    // renders as package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
