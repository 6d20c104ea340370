/*
 * Binds the text_dialog layout, exposing a message TextView and an editable EditText under a
 * LinearLayout root. inflate creates the view and delegates to bind. bind finds both children by
 * id, throws a named-id NullPointerException if either is absent, and otherwise builds the holder.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class TextDialogBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView txtMessage;

  public final EditText txtText;

  /**
   * The constructor is private, so instances come only from bind, and only after every child has
   * been found.
   */
  private TextDialogBinding(LinearLayout rootView, TextView txtMessage, EditText txtText) {
    this.rootView = rootView;
    this.txtMessage = txtMessage;
    this.txtText = txtText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps attaching under the control of the attachToParent flag and the
    // addView that follows.
    View root = inflater.inflate(R.layout.text_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing child breaks out to the error below.
    int id;
    missingId: {
      id = R.id.txt_message;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txt_text;
      // The generic lookup result is assigned to EditText. A view with this id of some other type
      // throws ClassCastException rather than the missing-view error.
      EditText txtText = ViewBindings.findChildViewById(rootView, id);
      if (txtText == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; a different root type fails here.
      return new TextDialogBinding((LinearLayout) rootView, txtMessage, txtText);
    }
    // Converts whichever id failed last into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
