/*
 * Gives typed access to the multiedittext_hint layout: an edit text, an image and two hint text
 * views under a LinearLayout root. inflate loads the layout and hands the root to bind, which
 * finds the four children by id in a fixed order. bind builds the binding once all are present and
 * otherwise throws, naming the first missing id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class MultiedittextHintBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText etEdtHint;

  @NonNull
  public final AppCompatImageView ivEdtHint;

  @NonNull
  public final TextView tvEdtHint;

  @NonNull
  public final TextView tvEdtHintPre;

  /**
   * Private, so instances come only from bind, after each of the four lookups has returned a
   * non-null view.
   */
  private MultiedittextHintBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText etEdtHint, @NonNull AppCompatImageView ivEdtHint,
      @NonNull TextView tvEdtHint, @NonNull TextView tvEdtHintPre) {
    this.rootView = rootView;
    this.etEdtHint = etEdtHint;
    this.ivEdtHint = ivEdtHint;
    this.tvEdtHint = tvEdtHint;
    this.tvEdtHintPre = tvEdtHintPre;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiedittextHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultiedittextHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind always receives the layout root; with a null parent
    // the root's layout_ attributes are not applied.
    View root = inflater.inflate(R.layout.multiedittext_hint, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiedittextHintBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run et_edt_hint, iv_edt_hint, tv_edt_hint, then tv_edt_hint_pre. If only
    // tv_edt_hint_pre is absent, the first three succeed and the break carries
    // R.id.tv_edt_hint_pre.
    missingId: {
      id = R.id.et_edt_hint;
      // A view with this id that is not an AppCompatEditText throws ClassCastException here
      // instead of producing the missing-view message.
      AppCompatEditText etEdtHint = ViewBindings.findChildViewById(rootView, id);
      if (etEdtHint == null) {
        break missingId;
      }

      id = R.id.iv_edt_hint;
      AppCompatImageView ivEdtHint = ViewBindings.findChildViewById(rootView, id);
      if (ivEdtHint == null) {
        break missingId;
      }

      id = R.id.tv_edt_hint;
      TextView tvEdtHint = ViewBindings.findChildViewById(rootView, id);
      if (tvEdtHint == null) {
        break missingId;
      }

      id = R.id.tv_edt_hint_pre;
      TextView tvEdtHintPre = ViewBindings.findChildViewById(rootView, id);
      if (tvEdtHintPre == null) {
        break missingId;
      }

      // The view given to bind must itself be a LinearLayout; the four children were all found
      // beneath it.
      return new MultiedittextHintBinding((LinearLayout) rootView, etEdtHint, ivEdtHint, tvEdtHint,
          tvEdtHintPre);
    }
    // Turns the numeric id into its full resource name so the message names the view, for example
    // one ending in id/iv_edt_hint.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
