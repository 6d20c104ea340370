/*
 * Binds the head tip include, a message text view and an RTextView under a linear layout root.
 * bind finds the message first and the RTextView second, and builds the binding only when both
 * exist; otherwise it throws with the missing id's name.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

public final class IncludeHeadTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvHeadMsg;

  @NonNull
  public final RTextView tvHeadMsgBtn;

  private IncludeHeadTipBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView tvHeadMsg, @NonNull RTextView tvHeadMsgBtn) {
    this.rootView = rootView;
    this.tvHeadMsg = tvHeadMsg;
    this.tvHeadMsgBtn = tvHeadMsgBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeHeadTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeHeadTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the include root because attaching is left to addView, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.include_head_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeHeadTipBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its id.
    int id;
    // If tv_head_msg exists but tv_head_msg_btn does not, id is R.id.tv_head_msg_btn at the break,
    // and the message names that id.
    missingId: {
      id = R.id.tv_head_msg;
      AppCompatTextView tvHeadMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadMsg == null) {
        break missingId;
      }

      id = R.id.tv_head_msg_btn;
      // A view with this id that is not an RTextView fails with ClassCastException at this
      // assignment rather than reaching the null check.
      RTextView tvHeadMsgBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadMsgBtn == null) {
        break missingId;
      }

      return new IncludeHeadTipBinding((LinearLayout) rootView, tvHeadMsg, tvHeadMsgBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
