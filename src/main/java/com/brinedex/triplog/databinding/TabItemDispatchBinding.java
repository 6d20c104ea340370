/*
 * Binds the tab_item_dispatch layout: a ConstraintLayout root holding an image, a title text and
 * an RTextView message. The inflate overloads create the view, optionally add it to a parent, then
 * pass it to bind. bind resolves the three children in a fixed order and stops at the first one
 * missing. Only a fully resolved set reaches the private constructor, so no field is ever null.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

public final class TabItemDispatchBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView imgDispatchTab;

  public final TextView tvDispatchTab;

  public final RTextView tvDispatchTabMsg;

  private TabItemDispatchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgDispatchTab, @NonNull TextView tvDispatchTab,
      @NonNull RTextView tvDispatchTabMsg) {
    this.rootView = rootView;
    this.imgDispatchTab = imgDispatchTab;
    this.tvDispatchTab = tvDispatchTab;
    this.tvDispatchTabMsg = tvDispatchTabMsg;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabItemDispatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabItemDispatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false gives correct layout params without attaching. The addView
    // below does the attaching exactly once when requested.
    View root = inflater.inflate(R.layout.tab_item_dispatch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabItemDispatchBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing child breaks out to the error below.
    int id;
    missingId: {
      // Order is image, title, message. When several are missing, the error names whichever comes
      // first in this order.
      id = R.id.img_dispatch_tab;
      ImageView imgDispatchTab = ViewBindings.findChildViewById(rootView, id);
      if (imgDispatchTab == null) {
        break missingId;
      }

      id = R.id.tv_dispatch_tab;
      TextView tvDispatchTab = ViewBindings.findChildViewById(rootView, id);
      if (tvDispatchTab == null) {
        break missingId;
      }

      id = R.id.tv_dispatch_tab_msg;
      RTextView tvDispatchTabMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvDispatchTabMsg == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; another root type throws
      // ClassCastException.
      return new TabItemDispatchBinding((ConstraintLayout) rootView, imgDispatchTab, tvDispatchTab,
          tvDispatchTabMsg);
    }
    // For example, if the image is found but tv_dispatch_tab is not, id still holds
    // R.id.tv_dispatch_tab here. The message then names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
