/*
 * Binds the dialog_normal_list layout: the same title, body, container and cancel, continue and ok
 * views as DialogNormalBinding, plus an rv_list view typed as FixRecycleView. bind resolves these
 * seven views in order and builds the binding, throwing with the first missing id. Both inflate
 * overloads end in bind.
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
import com.ralveto.triplog.views.FixRecycleView;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class DialogNormalListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RConstraintLayout rclAll;

  @NonNull
  public final RTextView rtvCancel;

  @NonNull
  public final RTextView rtvContinue;

  @NonNull
  public final RTextView rtvOk;

  /**
   * Typed as FixRecycleView, so the rv_list view in the layout must be of that class; a view of
   * another class there fails the cast in bind.
   */
  @NonNull
  public final FixRecycleView rvList;

  @NonNull
  public final TextView tvBody;

  @NonNull
  public final TextView tvTitle;

  private DialogNormalListBinding(@NonNull RelativeLayout rootView,
      @NonNull RConstraintLayout rclAll, @NonNull RTextView rtvCancel,
      @NonNull RTextView rtvContinue, @NonNull RTextView rtvOk, @NonNull FixRecycleView rvList,
      @NonNull TextView tvBody, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rclAll = rclAll;
    this.rtvCancel = rtvCancel;
    this.rtvContinue = rtvContinue;
    this.rtvOk = rtvOk;
    this.rvList = rvList;
    this.tvBody = tvBody;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNormalListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and attachToParent false, so the root is left detached
    // for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNormalListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; parent, when given, only supplies layout params, and
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_normal_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNormalListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow constructor order and the first miss stops the rest, so one exception reports
    // one id even if several are absent.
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

      // The generic result is cast to FixRecycleView at this assignment, so a wrong view type
      // throws ClassCastException instead of reaching the missing-id path.
      FixRecycleView rvList = ViewBindings.findChildViewById(rootView, R.id.rv_list);
      if (rvList == null) {
        id = R.id.rv_list;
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

      return new DialogNormalListBinding((RelativeLayout) rootView, rclAll, rtvCancel, rtvContinue,
          rtvOk, rvList, tvBody, tvTitle);
    }
    // id holds whichever check broke out, for example rv_list when only the list is absent, and
    // becomes a full resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
