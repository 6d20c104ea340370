/*
 * Binds activity_scan_qrcode, whose ConstraintLayout root holds a single ZXingView under
 * zxv_scan_qr. inflate builds the tree and calls bind. bind returns a binding that holds that
 * view, or throws an exception naming zxv_scan_qr.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.brinedex.triplog.R;

public final class ActivityScanQrcodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ZXingView zxvScanQr;

  private ActivityScanQrcodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ZXingView zxvScanQr) {
    this.rootView = rootView;
    this.zxvScanQr = zxvScanQr;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is done by hand and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_scan_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanQrcodeBinding bind(@NonNull View rootView) {
    // id is declared outside the labelled block so the code after the block can read it; with one
    // lookup, it can only name zxv_scan_qr.
    int id;
    missingId: {
      id = R.id.zxv_scan_qr;
      ZXingView zxvScanQr = ViewBindings.findChildViewById(rootView, id);
      if (zxvScanQr == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after the lookup succeeds; a root of another
      // type throws ClassCastException here.
      return new ActivityScanQrcodeBinding((ConstraintLayout) rootView, zxvScanQr);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
