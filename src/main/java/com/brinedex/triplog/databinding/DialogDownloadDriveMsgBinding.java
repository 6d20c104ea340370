/*
 * Binds the dialog_download_drive_msg layout, whose CardView root holds a single required TextView
 * bound as tvDialogOk. inflate hands the inflated root to bind, which returns a binding or throws
 * NullPointerException if that view is absent.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class DialogDownloadDriveMsgBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tvDialogOk;

  private DialogDownloadDriveMsgBinding(@NonNull CardView rootView, @NonNull TextView tvDialogOk) {
    this.rootView = rootView;
    this.tvDialogOk = tvDialogOk;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDownloadDriveMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDownloadDriveMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the parent, if any, only sets layout params, and a true attachToParent
    // adds the root afterwards.
    View root = inflater.inflate(R.layout.dialog_download_drive_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDownloadDriveMsgBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_dialog_ok;
      TextView tvDialogOk = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogOk == null) {
        break missingId;
      }

      // Casting to CardView requires the layout root to be one; a different root type throws
      // ClassCastException here.
      return new DialogDownloadDriveMsgBinding((CardView) rootView, tvDialogOk);
    }
    // id is tv_dialog_ok here, the only lookup that can fail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
