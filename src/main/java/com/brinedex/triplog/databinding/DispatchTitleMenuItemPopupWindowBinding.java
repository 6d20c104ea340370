/*
 * Binds the dispatch_title_menu_item_popup_window layout, a ConstraintLayout that holds an
 * RTextView and a title TextView. inflate creates the layout, and bind resolves both children,
 * returning a binding only when both exist.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

public final class DispatchTitleMenuItemPopupWindowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RTextView rtvNewMsg;

  @NonNull
  public final TextView tvTitle;

  private DispatchTitleMenuItemPopupWindowBinding(@NonNull ConstraintLayout rootView,
      @NonNull RTextView rtvNewMsg, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rtvNewMsg = rtvNewMsg;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DispatchTitleMenuItemPopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DispatchTitleMenuItemPopupWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adding after detached inflation means bind receives the ConstraintLayout root; a null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.dispatch_title_menu_item_popup_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DispatchTitleMenuItemPopupWindowBinding bind(@NonNull View rootView) {
    int id;
    // rtv_new_msg is checked first. If it is missing, tv_title is not searched, and the error
    // names rtv_new_msg even when both views are absent.
    missingId: {
      id = R.id.rtv_new_msg;
      RTextView rtvNewMsg = ViewBindings.findChildViewById(rootView, id);
      if (rtvNewMsg == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be an androidx ConstraintLayout, matching getRoot, or this cast throws.
      return new DispatchTitleMenuItemPopupWindowBinding((ConstraintLayout) rootView, rtvNewMsg,
          tvTitle);
    }
    // Only the ID from the failed lookup reaches here, turned into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
