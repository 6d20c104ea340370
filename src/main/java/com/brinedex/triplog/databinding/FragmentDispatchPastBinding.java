/*
 * Holds typed references to the views of the past-dispatch layout. inflate produces the view tree
 * and passes its root to bind. bind checks for a blank-state group, an image, a list and two text
 * views in a fixed order. It builds the binding only when every one is present and otherwise
 * throws, naming the first missing id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class FragmentDispatchPastBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up with the same R.id.g_balnk constant as the current and upcoming bindings. The search
   * runs only under this root, so the same id in other layouts does not clash.
   */
  @NonNull
  public final Group gBalnk;

  @NonNull
  public final ImageView imgPast;

  /**
   * Only the view is bound; its adapter and items are set by callers.
   */
  @NonNull
  public final RecyclerView rvPastList;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  private FragmentDispatchPastBinding(@NonNull ConstraintLayout rootView, @NonNull Group gBalnk,
      @NonNull ImageView imgPast, @NonNull RecyclerView rvPastList, @NonNull TextView tv1,
      @NonNull TextView tv2) {
    this.rootView = rootView;
    this.gBalnk = gBalnk;
    this.imgPast = imgPast;
    this.rvPastList = rvPastList;
    this.tv1 = tv1;
    this.tv2 = tv2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDispatchPastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDispatchPastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root for bind. With true, inflate
    // would return the parent.
    View root = inflater.inflate(R.layout.fragment_dispatch_past, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDispatchPastBinding bind(@NonNull View rootView) {
    // Kept outside the block so the error path knows which lookup failed.
    int id;
    // The first null result breaks out. For example, if img_past is missing, gBalnk was already
    // found, id equals R.id.img_past, and rv_past_list, tv_1 and tv_2 are never searched.
    missingId: {
      id = R.id.g_balnk;
      Group gBalnk = ViewBindings.findChildViewById(rootView, id);
      if (gBalnk == null) {
        break missingId;
      }

      id = R.id.img_past;
      ImageView imgPast = ViewBindings.findChildViewById(rootView, id);
      if (imgPast == null) {
        break missingId;
      }

      id = R.id.rv_past_list;
      RecyclerView rvPastList = ViewBindings.findChildViewById(rootView, id);
      if (rvPastList == null) {
        break missingId;
      }

      id = R.id.tv_1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv_2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      // Runs only after all five views were found; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new FragmentDispatchPastBinding((ConstraintLayout) rootView, gBalnk, imgPast,
          rvPastList, tv1, tv2);
    }
    // getResourceName turns the integer id into the package:id/name text used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
