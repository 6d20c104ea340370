/*
 * Binds the in-app web screen: a WebView, a progress bar, a title text, back and close icons and a
 * title bar view, with rlWeb being the ConstraintLayout root itself. The inflate overloads
 * delegate to bind. bind looks up six children by id and throws on the first one not found, naming
 * it. Only a complete set produces a binding, so callers may use any field without checks.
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
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class ActivityWebBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgWebBack;

  @NonNull
  public final AppCompatImageView imgWebClose;

  @NonNull
  public final ContentLoadingProgressBar pbWeb;

  /**
   * Not a child: bind assigns the root itself here, so rlWeb and getRoot return the same view.
   */
  @NonNull
  public final ConstraintLayout rlWeb;

  @NonNull
  public final TextView tvWebTitle;

  /**
   * Typed as plain View, so any widget class used for this id in the layout satisfies the lookup.
   */
  @NonNull
  public final View vTitleBar;

  @NonNull
  public final WebView webUpgrade;

  private ActivityWebBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgWebBack, @NonNull AppCompatImageView imgWebClose,
      @NonNull ContentLoadingProgressBar pbWeb, @NonNull ConstraintLayout rlWeb,
      @NonNull TextView tvWebTitle, @NonNull View vTitleBar, @NonNull WebView webUpgrade) {
    this.rootView = rootView;
    this.imgWebBack = imgWebBack;
    this.imgWebClose = imgWebClose;
    this.pbWeb = pbWeb;
    this.rlWeb = rlWeb;
    this.tvWebTitle = tvWebTitle;
    this.vTitleBar = vTitleBar;
    this.webUpgrade = webUpgrade;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container; the root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in the inflate call, and the parent is passed only for layout params.
    // When attachToParent is true, the addView below does the attaching and requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.img_web_back;
      AppCompatImageView imgWebBack = ViewBindings.findChildViewById(rootView, id);
      if (imgWebBack == null) {
        break missingId;
      }

      id = R.id.img_web_close;
      AppCompatImageView imgWebClose = ViewBindings.findChildViewById(rootView, id);
      if (imgWebClose == null) {
        break missingId;
      }

      id = R.id.pb_web;
      ContentLoadingProgressBar pbWeb = ViewBindings.findChildViewById(rootView, id);
      if (pbWeb == null) {
        break missingId;
      }

      // Taken from the root without a lookup, with id unchanged. A root that is not a
      // ConstraintLayout throws ClassCastException here, before the remaining children are
      // checked.
      ConstraintLayout rlWeb = (ConstraintLayout) rootView;

      id = R.id.tv_web_title;
      TextView tvWebTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWebTitle == null) {
        break missingId;
      }

      id = R.id.v_title_bar;
      View vTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (vTitleBar == null) {
        break missingId;
      }

      id = R.id.web_upgrade;
      WebView webUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (webUpgrade == null) {
        break missingId;
      }

      // rootView is cast once more and passed both as the root and as rlWeb.
      return new ActivityWebBinding((ConstraintLayout) rootView, imgWebBack, imgWebClose, pbWeb,
          rlWeb, tvWebTitle, vTitleBar, webUpgrade);
    }
    // Only the break path reaches this; id names the first missing child, shown as
    // package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
