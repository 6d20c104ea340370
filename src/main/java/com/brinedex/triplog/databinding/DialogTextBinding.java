/*
 * Binds the dialog_text layout and exposes a message TextView and an EditText. inflate builds the
 * view tree, and bind checks that both children exist before returning an instance.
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

public final class DialogTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtMessageT;

  @NonNull
  public final EditText txtTextT;

  private DialogTextBinding(@NonNull LinearLayout rootView, @NonNull TextView txtMessageT,
      @NonNull EditText txtTextT) {
    this.rootView = rootView;
    this.txtMessageT = txtMessageT;
    this.txtTextT = txtTextT;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added by hand, so bind always receives the layout root;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTextBinding bind(@NonNull View rootView) {
    int id;
    // There are only two lookups: a miss on txt_message_t skips the txt_text_t check, and id
    // records which one failed.
    missingId: {
      id = R.id.txt_message_t;
      TextView txtMessageT = ViewBindings.findChildViewById(rootView, id);
      if (txtMessageT == null) {
        break missingId;
      }

      id = R.id.txt_text_t;
      EditText txtTextT = ViewBindings.findChildViewById(rootView, id);
      if (txtTextT == null) {
        break missingId;
      }

      return new DialogTextBinding((LinearLayout) rootView, txtMessageT, txtTextT);
    }
    // Reached only after a break, so id is always an ID that was searched for and not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
