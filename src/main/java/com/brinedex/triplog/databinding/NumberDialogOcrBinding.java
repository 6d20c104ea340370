/*
 * Binds the number_dialog_ocr layout: a LinearLayout root with an image and a NumberPicker beneath
 * it. inflate creates the tree and calls bind. bind resolves img_np_ocr first and widget_np_number
 * second, and builds the binding only when both are present. Otherwise it throws, naming the first
 * id that failed.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.appwidget.NumberPicker;

public final class NumberDialogOcrBinding implements ViewBinding {
  /**
   * The root view
   */
  private final LinearLayout rootView;

  /**
   * Set from the view with id img_np_ocr; because the type is ImageView, any ImageView subclass in
   * the layout is accepted.
   */
  public final ImageView imgNpOcr;

  public final NumberPicker widgetNpNumber;

  private NumberDialogOcrBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgNpOcr,
      @NonNull NumberPicker widgetNpNumber) {
    this.rootView = rootView;
    this.imgNpOcr = imgNpOcr;
    this.widgetNpNumber = widgetNpNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NumberDialogOcrBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is inflated without parent-derived layout parameters and is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NumberDialogOcrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.number_dialog_ocr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NumberDialogOcrBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    missingId: {
      // Because img_np_ocr is checked before widget_np_number, a layout missing both reports
      // img_np_ocr.
      id = R.id.img_np_ocr;
      ImageView imgNpOcr = ViewBindings.findChildViewById(rootView, id);
      if (imgNpOcr == null) {
        break missingId;
      }

      id = R.id.widget_np_number;
      NumberPicker widgetNpNumber = ViewBindings.findChildViewById(rootView, id);
      if (widgetNpNumber == null) {
        break missingId;
      }

      // Reached only after both lookups returned non-null views, which matches the constructor's
      // @NonNull parameters.
      return new NumberDialogOcrBinding((LinearLayout) rootView, imgNpOcr, widgetNpNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
