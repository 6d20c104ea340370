/*
 * Binds the dialog_ocr_progress layout, a LinearLayout root holding a ProgressBar and a TextView.
 * Both inflate overloads inflate the layout and hand the root to bind. bind looks up the two views
 * and returns the binding, or throws NullPointerException naming the one not found.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class DialogOcrProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar pbDialogOcr;

  @NonNull
  public final TextView tvDialogOcr;

  private DialogOcrProgressBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar pbDialogOcr, @NonNull TextView tvDialogOcr) {
    this.rootView = rootView;
    this.pbDialogOcr = pbDialogOcr;
    this.tvDialogOcr = tvDialogOcr;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOcrProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOcrProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached; when attachToParent is true the root is added to parent afterwards, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_ocr_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOcrProgressBinding bind(@NonNull View rootView) {
    int id;
    // pb_dialog_ocr is looked up before tv_dialog_ocr, so if both are missing the message names
    // pb_dialog_ocr.
    missingId: {
      ProgressBar pbDialogOcr = ViewBindings.findChildViewById(rootView, R.id.pb_dialog_ocr);
      if (pbDialogOcr == null) {
        id = R.id.pb_dialog_ocr;
        break missingId;
      }

      TextView tvDialogOcr = ViewBindings.findChildViewById(rootView, R.id.tv_dialog_ocr);
      if (tvDialogOcr == null) {
        id = R.id.tv_dialog_ocr;
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another class throws ClassCastException here.
      return new DialogOcrProgressBinding((LinearLayout) rootView, pbDialogOcr, tvDialogOcr);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
