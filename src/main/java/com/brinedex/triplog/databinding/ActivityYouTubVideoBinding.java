/*
 * Binds the video screen layout, a ConstraintLayout root holding a FrameLayout container and a
 * YouTubePlayerView. Inflating always ends in bind, which resolves both children by id and throws
 * naming the first one missing, so a constructed binding has both.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public final class ActivityYouTubVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fullYtpvContainer;

  @NonNull
  public final YouTubePlayerView ytpvView;

  private ActivityYouTubVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fullYtpvContainer, @NonNull YouTubePlayerView ytpvView) {
    this.rootView = rootView;
    this.fullYtpvContainer = fullYtpvContainer;
    this.ytpvView = ytpvView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityYouTubVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityYouTubVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by addView, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_you_tub_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityYouTubVideoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // If both children are absent, only full_ytpv_container is reported, because it is checked
      // first.
      id = R.id.full_ytpv_container;
      FrameLayout fullYtpvContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullYtpvContainer == null) {
        break missingId;
      }

      id = R.id.ytpv_view;
      YouTubePlayerView ytpvView = ViewBindings.findChildViewById(rootView, id);
      if (ytpvView == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; another type throws ClassCastException here instead of
      // the missing-view error.
      return new ActivityYouTubVideoBinding((ConstraintLayout) rootView, fullYtpvContainer, ytpvView);
    }
    // id still holds the lookup that failed, turned into a package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
