/*
 * Gives typed access to the three child views of the dialog_simple_bottom layout, with a
 * RelativeLayout root. Both inflate overloads build the tree and end in bind, which resolves the
 * children in order before calling the private constructor. If any child is missing, bind throws
 * and names the first one absent.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RView;

public final class DialogSimpleBottomBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RConstraintLayout rclAll;

  @NonNull
  public final FrameLayout vContainer;

  @NonNull
  public final RView vTouch;

  private DialogSimpleBottomBinding(@NonNull RelativeLayout rootView,
      @NonNull RConstraintLayout rclAll, @NonNull FrameLayout vContainer,
      @NonNull RView vTouch) {
    this.rootView = rootView;
    this.rclAll = rclAll;
    this.vContainer = vContainer;
    this.vTouch = vTouch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent, so the root stays detached.
   */
  @NonNull
  public static DialogSimpleBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only affects the root's layout params while inflating; with attachToParent set to true,
   * the root is added to parent afterwards, so parent must not be null.
   */
  @NonNull
  public static DialogSimpleBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_simple_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks rcl_all, v_container and v_touch in that order; if v_container and v_touch are both
   * missing, the exception names v_container.
   */
  @NonNull
  public static DialogSimpleBottomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rcl_all;
      RConstraintLayout rclAll = ViewBindings.findChildViewById(rootView, id);
      if (rclAll == null) {
        break missingId;
      }

      id = R.id.v_container;
      FrameLayout vContainer = ViewBindings.findChildViewById(rootView, id);
      if (vContainer == null) {
        break missingId;
      }

      id = R.id.v_touch;
      RView vTouch = ViewBindings.findChildViewById(rootView, id);
      if (vTouch == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a RelativeLayout.
      return new DialogSimpleBottomBinding((RelativeLayout) rootView, rclAll, vContainer, vTouch);
    }
    // Only reached through a break, with id set to the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
