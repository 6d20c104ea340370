/*
 * Binds the fragment_approval_manager layout, a ConstraintLayout holding a WebView with back and
 * close icons, a title, a progress bar and two plain views named for the status and title bars.
 * inflate creates the tree and passes it to bind, which finds the seven children by ID and either
 * returns the binding or throws, naming the first child it could not find.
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

public final class FragmentApprovalManagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgWebBack;

  @NonNull
  public final AppCompatImageView imgWebClose;

  @NonNull
  public final ContentLoadingProgressBar pbWeb;

  @NonNull
  public final TextView tvWebTitle;

  /**
   * Typed as plain View, so any view class carrying this ID satisfies bind; the same holds for
   * vTitleBar.
   */
  @NonNull
  public final View vStatusBar;

  @NonNull
  public final View vTitleBar;

  @NonNull
  public final WebView webV;

  private FragmentApprovalManagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgWebBack, @NonNull AppCompatImageView imgWebClose,
      @NonNull ContentLoadingProgressBar pbWeb, @NonNull TextView tvWebTitle,
      @NonNull View vStatusBar, @NonNull View vTitleBar, @NonNull WebView webV) {
    this.rootView = rootView;
    this.imgWebBack = imgWebBack;
    this.imgWebClose = imgWebClose;
    this.pbWeb = pbWeb;
    this.tvWebTitle = tvWebTitle;
    this.vStatusBar = vStatusBar;
    this.vTitleBar = vTitleBar;
    this.webV = webV;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentApprovalManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root's layout_ attributes have no container to resolve against, and the view
    // stays unattached until the caller adds getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentApprovalManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; with attach false the inflater returns this layout's
    // root, which bind needs, and attaching happens below.
    View root = inflater.inflate(R.layout.fragment_approval_manager, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, or else a NullPointerException is
      // thrown.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentApprovalManagerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookup order decides what the error names: if both pb_web and web_v are absent, id is left
      // at pb_web because the search breaks there first.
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

      id = R.id.tv_web_title;
      TextView tvWebTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWebTitle == null) {
        break missingId;
      }

      id = R.id.v_status_bar;
      View vStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (vStatusBar == null) {
        break missingId;
      }

      id = R.id.v_title_bar;
      View vTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (vTitleBar == null) {
        break missingId;
      }

      id = R.id.web_v;
      WebView webV = ViewBindings.findChildViewById(rootView, id);
      if (webV == null) {
        break missingId;
      }

      // A root other than ConstraintLayout throws ClassCastException here, even though every child
      // was found.
      return new FragmentApprovalManagerBinding((ConstraintLayout) rootView, imgWebBack,
          imgWebClose, pbWeb, tvWebTitle, vStatusBar, vTitleBar, webV);
    }
    // getResourceName turns the numeric ID into package:type/entry form, e.g.
    // "com.brinedex.triplog:id/web_v" when the WebView is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
