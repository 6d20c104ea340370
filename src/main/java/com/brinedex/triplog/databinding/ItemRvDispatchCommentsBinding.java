/*
 * Wraps item_rv_dispatch_comments and exposes two ConstraintLayout Groups plus left and right sets
 * of icon, message, date and name views. The inflate overloads build the tree and hand it to bind,
 * which resolves all ten children in a fixed order. bind returns a binding only when each one is
 * present, so a layout must contain both the left and the right set even if only one is shown at a
 * time. Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

/**
 * Binding for item_rv_dispatch_comments. The root must be a ConstraintLayout.
 */
public final class ItemRvDispatchCommentsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * As ConstraintLayout Groups, setting visibility on gLeft or gRight applies it to every view the
   * group references in the layout.
   */
  @NonNull
  public final Group gLeft;

  @NonNull
  public final Group gRight;

  /**
   * Four RTextViews and four TextViews follow, paired by Left and Right in their names; each side
   * is a separate view, not a shared one.
   */
  @NonNull
  public final RTextView rtvChatLeftIcon;

  @NonNull
  public final RTextView rtvChatMsgLeft;

  @NonNull
  public final RTextView rtvChatMsgRight;

  @NonNull
  public final RTextView rtvChatRightIcon;

  @NonNull
  public final TextView tvChatDateLeft;

  @NonNull
  public final TextView tvChatDateRight;

  @NonNull
  public final TextView tvChatNameLeft;

  @NonNull
  public final TextView tvChatNameRight;

  /**
   * Arguments arrive in the order bind finds them: the two groups, then the four RTextViews, then
   * the four TextViews. A mismatch between this order and the call in bind would put views in the
   * wrong fields.
   */
  private ItemRvDispatchCommentsBinding(@NonNull ConstraintLayout rootView, @NonNull Group gLeft,
      @NonNull Group gRight, @NonNull RTextView rtvChatLeftIcon, @NonNull RTextView rtvChatMsgLeft,
      @NonNull RTextView rtvChatMsgRight, @NonNull RTextView rtvChatRightIcon,
      @NonNull TextView tvChatDateLeft, @NonNull TextView tvChatDateRight,
      @NonNull TextView tvChatNameLeft, @NonNull TextView tvChatNameRight) {
    this.rootView = rootView;
    this.gLeft = gLeft;
    this.gRight = gRight;
    this.rtvChatLeftIcon = rtvChatLeftIcon;
    this.rtvChatMsgLeft = rtvChatMsgLeft;
    this.rtvChatMsgRight = rtvChatMsgRight;
    this.rtvChatRightIcon = rtvChatRightIcon;
    this.tvChatDateLeft = tvChatDateLeft;
    this.tvChatDateRight = tvChatDateRight;
    this.tvChatNameLeft = tvChatNameLeft;
    this.tvChatNameRight = tvChatNameRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvDispatchCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached root with no parent; a list adapter usually needs the three-argument form
    // so the row gets layout params from its container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvDispatchCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends its layout params while attach stays false; addView then attaches only if
    // asked, so a null parent is allowed only when attachToParent is false.
    View root = inflater.inflate(R.layout.item_rv_dispatch_comments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvDispatchCommentsBinding bind(@NonNull View rootView) {
    int id;
    // Ten checks run in sequence, each setting id before the lookup. If g_left and g_right resolve
    // but rtv_chat_left_icon does not, the third break fires and the error names
    // rtv_chat_left_icon. No later view is looked up.
    missingId: {
      id = R.id.g_left;
      Group gLeft = ViewBindings.findChildViewById(rootView, id);
      if (gLeft == null) {
        break missingId;
      }

      id = R.id.g_right;
      Group gRight = ViewBindings.findChildViewById(rootView, id);
      if (gRight == null) {
        break missingId;
      }

      id = R.id.rtv_chat_left_icon;
      RTextView rtvChatLeftIcon = ViewBindings.findChildViewById(rootView, id);
      if (rtvChatLeftIcon == null) {
        break missingId;
      }

      id = R.id.rtv_chat_msg_left;
      RTextView rtvChatMsgLeft = ViewBindings.findChildViewById(rootView, id);
      if (rtvChatMsgLeft == null) {
        break missingId;
      }

      id = R.id.rtv_chat_msg_right;
      RTextView rtvChatMsgRight = ViewBindings.findChildViewById(rootView, id);
      if (rtvChatMsgRight == null) {
        break missingId;
      }

      id = R.id.rtv_chat_right_icon;
      RTextView rtvChatRightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rtvChatRightIcon == null) {
        break missingId;
      }

      id = R.id.tv_chat_date_left;
      TextView tvChatDateLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvChatDateLeft == null) {
        break missingId;
      }

      id = R.id.tv_chat_date_right;
      TextView tvChatDateRight = ViewBindings.findChildViewById(rootView, id);
      if (tvChatDateRight == null) {
        break missingId;
      }

      id = R.id.tv_chat_name_left;
      TextView tvChatNameLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvChatNameLeft == null) {
        break missingId;
      }

      id = R.id.tv_chat_name_right;
      TextView tvChatNameRight = ViewBindings.findChildViewById(rootView, id);
      if (tvChatNameRight == null) {
        break missingId;
      }

      // This point is reached only after all ten lookups returned non-null; the root is then cast
      // to ConstraintLayout.
      return new ItemRvDispatchCommentsBinding((ConstraintLayout) rootView, gLeft, gRight,
          rtvChatLeftIcon, rtvChatMsgLeft, rtvChatMsgRight, rtvChatRightIcon, tvChatDateLeft,
          tvChatDateRight, tvChatNameLeft, tvChatNameRight);
    }
    // getResourceName maps the stored id to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
