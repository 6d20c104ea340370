/*
 * Binds activity_select_category to its ConstraintLayout root, a RecyclerView and a TitleBarView.
 * inflate creates the tree and passes it to bind. bind casts the root first and then looks up
 * rv_category_list and title_bar in order. The first lookup that returns null ends the sequence,
 * and the exception names that id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.TitleBarView;

public final class ActivitySelectCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The root view itself, so main and getRoot() are the same object.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final RecyclerView rvCategoryList;

  @NonNull
  public final TitleBarView titleBar;

  private ActivitySelectCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout main, @NonNull RecyclerView rvCategoryList,
      @NonNull TitleBarView titleBar) {
    this.rootView = rootView;
    this.main = main;
    this.rvCategoryList = rvCategoryList;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; attaching is done by hand and needs a non-null parent
    // when requested.
    View root = inflater.inflate(R.layout.activity_select_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectCategoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of the wrong type throws ClassCastException
      // before any id is checked; this line does not set id because it cannot break.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.rv_category_list;
      RecyclerView rvCategoryList = ViewBindings.findChildViewById(rootView, id);
      if (rvCategoryList == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new ActivitySelectCategoryBinding((ConstraintLayout) rootView, main, rvCategoryList,
          titleBar);
    }
    // Reached only through a break, so id has been set to rv_category_list or title_bar, whichever
    // was missing first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
