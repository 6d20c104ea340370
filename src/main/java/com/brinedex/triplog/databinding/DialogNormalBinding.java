/*
 * Binds the dialog_normal layout: a RelativeLayout root holding an RConstraintLayout container,
 * cancel, continue and ok RTextViews, and title and body TextViews. Inflating always goes through
 * bind, which resolves the six views in a fixed order and fails fast with the first missing id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class DialogNormalBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout because bind casts the root to that class; a root layout of another
   * type throws ClassCastException in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RConstraintLayout rclAll;

  /**
   * rtvCancel, rtvContinue and rtvOk are three separate views with distinct ids, and bind requires
   * all three, so the layout must define every one.
   */
  @NonNull
  public final RTextView rtvCancel;

  @NonNull
  public final RTextView rtvContinue;

  @NonNull
  public final RTextView rtvOk;

  @NonNull
  public final TextView tvBody;

  @NonNull
  public final TextView tvTitle;

  private DialogNormalBinding(@NonNull RelativeLayout rootView, @NonNull RConstraintLayout rclAll,
      @NonNull RTextView rtvCancel, @NonNull RTextView rtvContinue, @NonNull RTextView rtvOk,
      @NonNull TextView tvBody, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rclAll = rclAll;
    this.rtvCancel = rtvCancel;
    this.rtvContinue = rtvContinue;
    this.rtvOk = rtvOk;
    this.tvBody = tvBody;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNormalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated detached; when attachToParent is true it is added to parent
    // afterwards, and parent must then not be null.
    View root = inflater.inflate(R.layout.dialog_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNormalBinding bind(@NonNull View rootView) {
    int id;
    // Each miss assigns id and breaks out of this block, skipping the return so control reaches
    // the throw; if all six are found, the method returns from inside the block.
    missingId: {
      RConstraintLayout rclAll = ViewBindings.findChildViewById(rootView, R.id.rcl_all);
      if (rclAll == null) {
        id = R.id.rcl_all;
        break missingId;
      }

      RTextView rtvCancel = ViewBindings.findChildViewById(rootView, R.id.rtv_cancel);
      if (rtvCancel == null) {
        id = R.id.rtv_cancel;
        break missingId;
      }

      RTextView rtvContinue = ViewBindings.findChildViewById(rootView, R.id.rtv_continue);
      if (rtvContinue == null) {
        id = R.id.rtv_continue;
        break missingId;
      }

      RTextView rtvOk = ViewBindings.findChildViewById(rootView, R.id.rtv_ok);
      if (rtvOk == null) {
        id = R.id.rtv_ok;
        break missingId;
      }

      TextView tvBody = ViewBindings.findChildViewById(rootView, R.id.tv_body);
      if (tvBody == null) {
        id = R.id.tv_body;
        break missingId;
      }

      TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tv_title);
      if (tvTitle == null) {
        id = R.id.tv_title;
        break missingId;
      }

      return new DialogNormalBinding((RelativeLayout) rootView, rclAll, rtvCancel, rtvContinue,
          rtvOk, tvBody, tvTitle);
    }
    // Only reached after a break, so id is always assigned here; the resource name lookup turns
    // the integer id back into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
