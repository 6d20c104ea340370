/*
 * Binds the activity_register2 layout, whose root is a ConstraintLayout, to five typed view
 * fields. inflate builds the tree and hands it to bind. bind finds pb_progress, rtv_back, v_ and
 * vp_page in that order and casts the root into pclAll. It throws an exception naming the first id
 * it cannot find.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.TextIconView;

public final class ActivityRegister2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ContentLoadingProgressBar pbProgress;

  /**
   * This is the root itself, not a child, so pclAll and getRoot() are the same object.
   */
  @NonNull
  public final ConstraintLayout pclAll;

  @NonNull
  public final TextIconView rtvBack;

  /**
   * Typed as a plain View, so a view of any type with id v_ satisfies the lookup.
   */
  @NonNull
  public final View v;

  @NonNull
  public final ViewPager2 vpPage;

  private ActivityRegister2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ContentLoadingProgressBar pbProgress, @NonNull ConstraintLayout pclAll,
      @NonNull TextIconView rtvBack, @NonNull View v, @NonNull ViewPager2 vpPage) {
    this.rootView = rootView;
    this.pbProgress = pbProgress;
    this.pclAll = pclAll;
    this.rtvBack = rtvBack;
    this.v = v;
    this.vpPage = vpPage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegister2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegister2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout params; attaching happens below,
    // and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_register2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegister2Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.pb_progress;
      ContentLoadingProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, and this happens
      // only after pb_progress has been found.
      ConstraintLayout pclAll = (ConstraintLayout) rootView;

      id = R.id.rtv_back;
      TextIconView rtvBack = ViewBindings.findChildViewById(rootView, id);
      if (rtvBack == null) {
        break missingId;
      }

      id = R.id.v_;
      View v = ViewBindings.findChildViewById(rootView, id);
      if (v == null) {
        break missingId;
      }

      id = R.id.vp_page;
      ViewPager2 vpPage = ViewBindings.findChildViewById(rootView, id);
      if (vpPage == null) {
        break missingId;
      }

      return new ActivityRegister2Binding((ConstraintLayout) rootView, pbProgress, pclAll, rtvBack,
          v, vpPage);
    }
    // Reached only after a break, with id still naming the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
