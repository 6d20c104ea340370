/*
 * Binds nine views of the dialog_e_signature layout, among them a signature pad and several text
 * controls, to typed final fields under a ConstraintLayout root. inflate creates the layout and
 * delegates to bind, and bind may also be called on an existing view. Lookups run in a fixed
 * order, and the first one that finds nothing ends binding with a NullPointerException naming its
 * id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.TextIconView;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.RView;

public final class DialogESignatureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SignaturePad spView;

  @NonNull
  public final TextIconView tivLocation;

  @NonNull
  public final RTextView tvClear;

  @NonNull
  public final RTextView tvSave1;

  @NonNull
  public final RTextView tvSave2;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final View v1;

  @NonNull
  public final RView v2;

  @NonNull
  public final RView vBg;

  /**
   * Private; bind is the only caller and passes views already found under the same root, so no
   * field is ever null.
   */
  private DialogESignatureBinding(@NonNull ConstraintLayout rootView, @NonNull SignaturePad spView,
      @NonNull TextIconView tivLocation, @NonNull RTextView tvClear, @NonNull RTextView tvSave1,
      @NonNull RTextView tvSave2, @NonNull AppCompatTextView tvTitle, @NonNull View v1,
      @NonNull RView v2, @NonNull RView vBg) {
    this.rootView = rootView;
    this.spView = spView;
    this.tivLocation = tivLocation;
    this.tvClear = tvClear;
    this.tvSave1 = tvSave1;
    this.tvSave2 = tvSave2;
    this.tvTitle = tvTitle;
    this.v1 = v1;
    this.v2 = v2;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogESignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogESignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; attachment, when asked for, happens in the next
    // step.
    View root = inflater.inflate(R.layout.dialog_e_signature, parent, false);
    // attachToParent true with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogESignatureBinding bind(@NonNull View rootView) {
    int id;
    // Because the lookups run in this order, a layout missing both sp_view and v_bg reports
    // sp_view; after sp_view is restored, rebinding would then report v_bg.
    missingId: {
      id = R.id.sp_view;
      SignaturePad spView = ViewBindings.findChildViewById(rootView, id);
      if (spView == null) {
        break missingId;
      }

      id = R.id.tiv_location;
      TextIconView tivLocation = ViewBindings.findChildViewById(rootView, id);
      if (tivLocation == null) {
        break missingId;
      }

      id = R.id.tv_clear;
      RTextView tvClear = ViewBindings.findChildViewById(rootView, id);
      if (tvClear == null) {
        break missingId;
      }

      id = R.id.tv_save_1;
      RTextView tvSave1 = ViewBindings.findChildViewById(rootView, id);
      if (tvSave1 == null) {
        break missingId;
      }

      id = R.id.tv_save_2;
      RTextView tvSave2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSave2 == null) {
        break missingId;
      }

      id = R.id.tv_title;
      // The view found under tv_title must be an AppCompatTextView or a subclass; the generic
      // result is cast on assignment, so another type throws ClassCastException rather than taking
      // the missing-id path.
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_1;
      View v1 = ViewBindings.findChildViewById(rootView, id);
      if (v1 == null) {
        break missingId;
      }

      id = R.id.v_2;
      RView v2 = ViewBindings.findChildViewById(rootView, id);
      if (v2 == null) {
        break missingId;
      }

      id = R.id.v_bg;
      RView vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise this cast throws ClassCastException even
      // though every child lookup succeeded.
      return new DialogESignatureBinding((ConstraintLayout) rootView, spView, tivLocation, tvClear,
          tvSave1, tvSave2, tvTitle, v1, v2, vBg);
    }
    // The message holds the full resource name of whichever id failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
