/*
 * Builds or wraps the dialog_ocr_result layout and exposes seven of its child views as final
 * fields of one object. Both inflate overloads end in bind. bind looks up each id in a fixed
 * order, stops at the first one that is absent and throws an exception naming it, so any instance
 * it returns holds every view. The root must be a ConstraintLayout, or the final cast fails.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.FixScrollView;
import com.ruffian.library.widget.RTextView;

public final class DialogOcrResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RTextView btnDialogSubmitOcr;

  @NonNull
  public final AppCompatImageView imgDialogOcr;

  @NonNull
  public final AppCompatImageView imgOcrBack;

  /**
   * This field holds a binding, not a raw view, so the included top bar's own child views are
   * reached through it.
   */
  @NonNull
  public final IncludeTopBarLineBinding includeBar;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final RecyclerView rvDialogDataOcr;

  @NonNull
  public final FixScrollView svDialogOcr;

  /**
   * The constructor is private, so the only way to get an instance is through bind, which has
   * already checked every argument for null.
   */
  private DialogOcrResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull RTextView btnDialogSubmitOcr, @NonNull AppCompatImageView imgDialogOcr,
      @NonNull AppCompatImageView imgOcrBack, @NonNull IncludeTopBarLineBinding includeBar,
      @NonNull LinearLayout llTitle, @NonNull RecyclerView rvDialogDataOcr,
      @NonNull FixScrollView svDialogOcr) {
    this.rootView = rootView;
    this.btnDialogSubmitOcr = btnDialogSubmitOcr;
    this.imgDialogOcr = imgDialogOcr;
    this.imgOcrBack = imgOcrBack;
    this.includeBar = includeBar;
    this.llTitle = llTitle;
    this.rvDialogDataOcr = rvDialogDataOcr;
    this.svDialogOcr = svDialogOcr;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOcrResultBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOcrResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching through inflate would return the
    // parent instead of this layout's root, and bind would then search and cast the wrong view.
    // Passing true for attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_ocr_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOcrResultBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Any lookup that returns null breaks out of this labeled block with id still set to that
    // lookup. Code after the block therefore runs only on failure.
    missingId: {
      id = R.id.btn_dialog_submit_ocr;
      RTextView btnDialogSubmitOcr = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogSubmitOcr == null) {
        break missingId;
      }

      id = R.id.img_dialog_ocr;
      AppCompatImageView imgDialogOcr = ViewBindings.findChildViewById(rootView, id);
      if (imgDialogOcr == null) {
        break missingId;
      }

      id = R.id.img_ocr_back;
      AppCompatImageView imgOcrBack = ViewBindings.findChildViewById(rootView, id);
      if (imgOcrBack == null) {
        break missingId;
      }

      id = R.id.include_bar;
      View includeBar = ViewBindings.findChildViewById(rootView, id);
      if (includeBar == null) {
        break missingId;
      }
      // The included layout's root is wrapped in its own binding before the next id is checked.
      IncludeTopBarLineBinding binding_includeBar = IncludeTopBarLineBinding.bind(includeBar);

      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.rv_dialog_data_ocr;
      RecyclerView rvDialogDataOcr = ViewBindings.findChildViewById(rootView, id);
      if (rvDialogDataOcr == null) {
        break missingId;
      }

      id = R.id.sv_dialog_ocr;
      FixScrollView svDialogOcr = ViewBindings.findChildViewById(rootView, id);
      if (svDialogOcr == null) {
        break missingId;
      }

      // This line is reached only when all seven lookups succeeded. The cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new DialogOcrResultBinding((ConstraintLayout) rootView, btnDialogSubmitOcr,
          imgDialogOcr, imgOcrBack, binding_includeBar, llTitle, rvDialogDataOcr, svDialogOcr);
    }
    // getResourceName turns the int id into its full name, such as
    // com.brinedex.triplog:id/img_ocr_back, so the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
