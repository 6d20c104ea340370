/*
 * Binds the dialog_confirm_copy layout to typed fields. inflate builds the tree and passes its
 * root to bind, which finds seven required views by id and stores them with the RelativeLayout
 * root. The views are an RConstraintLayout, three RTextViews, a FixRecycleView and two TextViews.
 * tvTitle is an RTextView here, although the same tv_title id maps to a plain TextView in other
 * bindings. A missing view stops construction with a NullPointerException.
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

public final class DialogConfirmCopyBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout because bind casts the root to it; another root type fails there with
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RConstraintLayout rclAa;

  @NonNull
  public final RTextView rtvCancel;

  @NonNull
  public final RTextView rtvConfirm;

  @NonNull
  public final FixRecycleView rvDataList;

  @NonNull
  public final TextView tvDataTitle;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final RTextView tvTitle;

  /**
   * Private; only bind builds instances, after all seven lookups return a view.
   */
  private DialogConfirmCopyBinding(@NonNull RelativeLayout rootView,
      @NonNull RConstraintLayout rclAa, @NonNull RTextView rtvCancel, @NonNull RTextView rtvConfirm,
      @NonNull FixRecycleView rvDataList, @NonNull TextView tvDataTitle, @NonNull TextView tvMsg,
      @NonNull RTextView tvTitle) {
    this.rootView = rootView;
    this.rclAa = rclAa;
    this.rtvCancel = rtvCancel;
    this.rtvConfirm = rtvConfirm;
    this.rvDataList = rvDataList;
    this.tvDataTitle = tvDataTitle;
    this.tvMsg = tvMsg;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmCopyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmCopyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflated root, not parent, comes back; attaching, when asked for, is
    // done by hand just below.
    View root = inflater.inflate(R.layout.dialog_confirm_copy, parent, false);
    if (attachToParent) {
      // Needs parent to be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmCopyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is assigned before every search so that, after a break, it names the view that was not
    // found; the order below decides which id is reported first.
    missingId: {
      id = R.id.rcl_aa;
      // The lookup is generic and casts on assignment, so a view of the wrong class under this id
      // throws ClassCastException instead of reaching the null check.
      RConstraintLayout rclAa = ViewBindings.findChildViewById(rootView, id);
      if (rclAa == null) {
        break missingId;
      }

      id = R.id.rtv_cancel;
      RTextView rtvCancel = ViewBindings.findChildViewById(rootView, id);
      if (rtvCancel == null) {
        break missingId;
      }

      id = R.id.rtv_confirm;
      RTextView rtvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (rtvConfirm == null) {
        break missingId;
      }

      id = R.id.rv_data_list;
      FixRecycleView rvDataList = ViewBindings.findChildViewById(rootView, id);
      if (rvDataList == null) {
        break missingId;
      }

      id = R.id.tv_data_title;
      TextView tvDataTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDataTitle == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tv_title;
      // Declared as RTextView, unlike the TextView used for tv_title elsewhere, so this layout
      // must hold an RTextView or subclass under that id.
      RTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all seven views were found.
      return new DialogConfirmCopyBinding((RelativeLayout) rootView, rclAa, rtvCancel, rtvConfirm,
          rvDataList, tvDataTitle, tvMsg, tvTitle);
    }
    // For example, if rv_data_list is missing, the three lookups before it succeed, id stays
    // R.id.rv_data_list, and the message ends in id/rv_data_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
