/*
 * Turns the fragment_batch_approval layout into an object that keeps a typed, final reference to
 * its root ConstraintLayout and to seven named child views. Both inflate overloads feed into bind,
 * which looks each child up under the root in a fixed order and then either builds the object
 * through the private constructor or throws. The v_line child is not stored as a bare view: it is
 * passed to IncludeTopBarLineBinding.bind, so that field holds a nested binding. Callers receive
 * either a fully populated object or an exception, never a partial one.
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

public final class FragmentBatchApprovalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgWebBack;

  @NonNull
  public final AppCompatImageView imgWebClose;

  @NonNull
  public final TextView tvWebTitle;

  @NonNull
  public final IncludeTopBarLineBinding vLine;

  @NonNull
  public final View vStatusBar;

  @NonNull
  public final View vTitleBar;

  @NonNull
  public final WebView webV;

  /**
   * The constructor is private, so bind is the only way to get an instance, and each field is
   * assigned exactly once here.
   */
  private FragmentBatchApprovalBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgWebBack, @NonNull AppCompatImageView imgWebClose,
      @NonNull TextView tvWebTitle, @NonNull IncludeTopBarLineBinding vLine,
      @NonNull View vStatusBar, @NonNull View vTitleBar, @NonNull WebView webV) {
    this.rootView = rootView;
    this.imgWebBack = imgWebBack;
    this.imgWebClose = imgWebClose;
    this.tvWebTitle = tvWebTitle;
    this.vLine = vLine;
    this.vStatusBar = vStatusBar;
    this.vTitleBar = vTitleBar;
    this.webV = webV;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, which matches the cast bind
   * applies to the same object.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBatchApprovalBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the new hierarchy is not attached anywhere and gets no
    // layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBatchApprovalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's own root rather than the
    // parent, which bind needs. A parent that is given still supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_batch_approval, parent, false);
    // If attachToParent is true while parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBatchApprovalBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by name.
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

      id = R.id.tv_web_title;
      TextView tvWebTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWebTitle == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }
      // The include's root is wrapped in its own binding at once. Anything that call throws
      // escapes before the status bar, title bar and web view are looked up.
      IncludeTopBarLineBinding binding_vLine = IncludeTopBarLineBinding.bind(vLine);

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

      // The cast throws ClassCastException if the root passed in is not a ConstraintLayout, even
      // when every child was found.
      return new FragmentBatchApprovalBinding((ConstraintLayout) rootView, imgWebBack, imgWebClose,
          tvWebTitle, binding_vLine, vStatusBar, vTitleBar, webV);
    }
    // id still holds the last id assigned, which is the one whose lookup returned null. For
    // example, if only tv_web_title is absent, the first two lookups pass and the message names
    // tv_web_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
