/*
 * Binds the activity_request_demo layout to six typed views: two images, two texts, a view under
 * v_title_bar and a WebView under web_schedule. inflate creates the tree and calls bind. bind
 * looks up each id in turn and stops at the first one that returns null, then throws an exception
 * naming it. The root is cast to ConstraintLayout only once all lookups have succeeded.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class ActivityRequestDemoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgBack;

  @NonNull
  public final AppCompatImageView imgClose;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as a plain View, so any view type with id v_title_bar satisfies the lookup.
   */
  @NonNull
  public final View vTitleBar;

  @NonNull
  public final WebView webSchedule;

  private ActivityRequestDemoBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgBack, @NonNull AppCompatImageView imgClose,
      @NonNull TextView tvMsg, @NonNull TextView tvTitle, @NonNull View vTitleBar,
      @NonNull WebView webSchedule) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.imgClose = imgClose;
    this.tvMsg = tvMsg;
    this.tvTitle = tvTitle;
    this.vTitleBar = vTitleBar;
    this.webSchedule = webSchedule;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRequestDemoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRequestDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; if attachToParent is true, parent must be non-null
    // for the addView below.
    View root = inflater.inflate(R.layout.activity_request_demo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRequestDemoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The lookup order decides which id gets reported: if both img_close and web_schedule are
      // missing, only img_close is named.
      id = R.id.img_back;
      AppCompatImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.img_close;
      AppCompatImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_title_bar;
      View vTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (vTitleBar == null) {
        break missingId;
      }

      id = R.id.web_schedule;
      WebView webSchedule = ViewBindings.findChildViewById(rootView, id);
      if (webSchedule == null) {
        break missingId;
      }

      // The root's type is checked only here, after all six lookups, so a layout that has every id
      // but a different root type fails with ClassCastException rather than the missing-view
      // message.
      return new ActivityRequestDemoBinding((ConstraintLayout) rootView, imgBack, imgClose, tvMsg,
          tvTitle, vTitleBar, webSchedule);
    }
    // Only a break reaches this line, so id always holds the id of a view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
