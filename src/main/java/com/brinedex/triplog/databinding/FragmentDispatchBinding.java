/*
 * Holds typed references to the views of the dispatch screen layout, so callers do not repeat id
 * lookups. A caller either inflates the layout through one of the two inflate methods or passes an
 * already inflated root to bind. Both paths end in bind, which looks up each required view by id
 * and only then calls the private constructor. Every field is final and set once, and getRoot
 * hands back the ConstraintLayout at the top of the layout.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

public final class FragmentDispatchBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot; bind casts the inflated root to
   * ConstraintLayout, so the layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fFragment;

  /**
   * A ConstraintLayout Flow helper, which positions the views it references rather than drawing
   * content of its own.
   */
  @NonNull
  public final Flow gLoadAddFilter;

  @NonNull
  public final ImageView imgMenuIcon;

  @NonNull
  public final ImageView imgMenuTriangle;

  @NonNull
  public final RTextView rivLoadFilter;

  @NonNull
  public final RTextView rtvLoadAdd;

  @NonNull
  public final RTextView rtvNewMsg;

  @NonNull
  public final TextView tvMenu;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vStatusBar;

  @NonNull
  public final View vToolbar;

  /**
   * Private so that instances come only from bind, which calls it only after every argument was
   * found.
   */
  private FragmentDispatchBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout fFragment,
      @NonNull Flow gLoadAddFilter, @NonNull ImageView imgMenuIcon,
      @NonNull ImageView imgMenuTriangle, @NonNull RTextView rivLoadFilter,
      @NonNull RTextView rtvLoadAdd, @NonNull RTextView rtvNewMsg, @NonNull TextView tvMenu,
      @NonNull TextView tvTitle, @NonNull View vStatusBar, @NonNull View vToolbar) {
    this.rootView = rootView;
    this.fFragment = fFragment;
    this.gLoadAddFilter = gLoadAddFilter;
    this.imgMenuIcon = imgMenuIcon;
    this.imgMenuTriangle = imgMenuTriangle;
    this.rivLoadFilter = rivLoadFilter;
    this.rtvLoadAdd = rtvLoadAdd;
    this.rtvNewMsg = rtvNewMsg;
    this.tvMenu = tvMenu;
    this.tvTitle = tvTitle;
    this.vStatusBar = vStatusBar;
    this.vToolbar = vToolbar;
  }

  /**
   * Returns the exact root view that bind received, not a copy or a wrapper.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDispatchBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDispatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false: with true, LayoutInflater returns the parent
    // instead of the layout's own root, and bind would then search and cast the wrong view.
    // Attaching is done by hand just below.
    View root = inflater.inflate(R.layout.fragment_dispatch, parent, false);
    // Callers passing true must also pass a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDispatchBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the first
    // view not found, which the exception then names.
    int id;
    // Lookups run in the order written, and the first null result jumps past the constructor to
    // the error path, so later views are never searched. For example, if img_menu_icon is absent,
    // fFragment and gLoadAddFilter were already found, id equals R.id.img_menu_icon, and the
    // exception names that resource.
    missingId: {
      id = R.id.f_fragment;
      FrameLayout fFragment = ViewBindings.findChildViewById(rootView, id);
      if (fFragment == null) {
        break missingId;
      }

      id = R.id.g_load_add_filter;
      Flow gLoadAddFilter = ViewBindings.findChildViewById(rootView, id);
      if (gLoadAddFilter == null) {
        break missingId;
      }

      id = R.id.img_menu_icon;
      ImageView imgMenuIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgMenuIcon == null) {
        break missingId;
      }

      id = R.id.img_menu_triangle;
      ImageView imgMenuTriangle = ViewBindings.findChildViewById(rootView, id);
      if (imgMenuTriangle == null) {
        break missingId;
      }

      id = R.id.riv_load_filter;
      RTextView rivLoadFilter = ViewBindings.findChildViewById(rootView, id);
      if (rivLoadFilter == null) {
        break missingId;
      }

      id = R.id.rtv_load_add;
      RTextView rtvLoadAdd = ViewBindings.findChildViewById(rootView, id);
      if (rtvLoadAdd == null) {
        break missingId;
      }

      id = R.id.rtv_new_msg;
      RTextView rtvNewMsg = ViewBindings.findChildViewById(rootView, id);
      if (rtvNewMsg == null) {
        break missingId;
      }

      id = R.id.tv_menu;
      TextView tvMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvMenu == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_status_bar;
      View vStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (vStatusBar == null) {
        break missingId;
      }

      id = R.id.v_Toolbar;
      View vToolbar = ViewBindings.findChildViewById(rootView, id);
      if (vToolbar == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new FragmentDispatchBinding((ConstraintLayout) rootView, fFragment, gLoadAddFilter,
          imgMenuIcon, imgMenuTriangle, rivLoadFilter, rtvLoadAdd, rtvNewMsg, tvMenu, tvTitle,
          vStatusBar, vToolbar);
    }
    // getResourceName gives the package-qualified name in the form package:id/name, which is
    // easier to trace than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view fails here at bind time, not later when a field is first
    // used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
