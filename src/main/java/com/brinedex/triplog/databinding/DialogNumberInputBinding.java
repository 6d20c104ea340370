/*
 * Binds the dialog_number_input layout: a LinearLayout root with an image, ok and cancel
 * RTextViews, a title and a number picker. The inflate overloads inflate that layout and pass it
 * to bind. bind resolves the five views in order and either builds the binding or throws
 * NullPointerException with the first missing id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.appwidget.NumberPicker;
import com.ruffian.library.widget.RTextView;

/**
 * Binds R.layout.dialog_number_input. widgetNpNumber is the NumberPicker from
 * com.ralveto.triplog.appwidget, not android.widget.NumberPicker.
 */
public final class DialogNumberInputBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout, matching the cast bind applies to the view it is given.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed AppCompatImageView; the assignment in bind casts the img_np_ocr view to it, so a view of
   * another class there throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView imgNpOcr;

  @NonNull
  public final RTextView rtvCancel;

  @NonNull
  public final RTextView rtvOk;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final NumberPicker widgetNpNumber;

  private DialogNumberInputBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgNpOcr, @NonNull RTextView rtvCancel,
      @NonNull RTextView rtvOk, @NonNull TextView tvTitle, @NonNull NumberPicker widgetNpNumber) {
    this.rootView = rootView;
    this.imgNpOcr = imgNpOcr;
    this.rtvCancel = rtvCancel;
    this.rtvOk = rtvOk;
    this.tvTitle = tvTitle;
    this.widgetNpNumber = widgetNpNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNumberInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNumberInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false in every case; attachToParent true adds the root afterwards
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_number_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNumberInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first, so img_np_ocr is the id reported whenever it is missing, whichever later
      // views are also absent.
      AppCompatImageView imgNpOcr = ViewBindings.findChildViewById(rootView, R.id.img_np_ocr);
      if (imgNpOcr == null) {
        id = R.id.img_np_ocr;
        break missingId;
      }

      RTextView rtvCancel = ViewBindings.findChildViewById(rootView, R.id.rtv_cancel);
      if (rtvCancel == null) {
        id = R.id.rtv_cancel;
        break missingId;
      }

      RTextView rtvOk = ViewBindings.findChildViewById(rootView, R.id.rtv_ok);
      if (rtvOk == null) {
        id = R.id.rtv_ok;
        break missingId;
      }

      TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tv_title);
      if (tvTitle == null) {
        id = R.id.tv_title;
        break missingId;
      }

      // Checked last; the picker is only looked up after the image, both buttons and the title
      // have been found.
      NumberPicker widgetNpNumber = ViewBindings.findChildViewById(rootView, R.id.widget_np_number);
      if (widgetNpNumber == null) {
        id = R.id.widget_np_number;
        break missingId;
      }

      return new DialogNumberInputBinding((LinearLayout) rootView, imgNpOcr, rtvCancel, rtvOk,
          tvTitle, widgetNpNumber);
    }
    // The integer id is turned back into its resource name, so the message reads as
    // package:id/entry instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
