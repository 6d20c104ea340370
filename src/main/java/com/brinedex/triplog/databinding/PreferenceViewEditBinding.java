/*
 * Binds the preference_view_edit layout, a ConstraintLayout root with an image, three text views
 * and a plain View. The inflate overloads create the tree and pass it to bind. bind resolves the
 * five ids in a fixed order. It either builds the binding from all of them or throws a
 * NullPointerException naming the first one it could not find. The field set matches
 * PreferenceViewNormalBinding, but each class inflates and expects its own layout.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class PreferenceViewEditBinding implements ViewBinding {
  /**
   * The root view
   */
  private final ConstraintLayout rootView;

  public final AppCompatImageView imgIn;

  public final AppCompatTextView tvSummary;

  public final AppCompatTextView tvTitle;

  public final AppCompatTextView tvValue;

  /**
   * Typed as plain View, so any view class under v_line satisfies the lookup.
   */
  public final View vLine;

  private PreferenceViewEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgIn, @NonNull AppCompatTextView tvSummary,
      @NonNull AppCompatTextView tvTitle, @NonNull AppCompatTextView tvValue, @NonNull View vLine) {
    this.rootView = rootView;
    this.imgIn = imgIn;
    this.tvSummary = tvSummary;
    this.tvTitle = tvTitle;
    this.tvValue = tvValue;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceViewEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent layout parameters and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceViewEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater. When attachToParent is true, the next lines add the
    // root to the parent, which must then be non-null.
    View root = inflater.inflate(R.layout.preference_view_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceViewEditBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // The checks run in the order img_in, tv_summary, tv_title, tv_value, v_line, and the block is
    // left at the first null. A layout missing both tv_title and v_line therefore reports
    // tv_title.
    missingId: {
      id = R.id.img_in;
      AppCompatImageView imgIn = ViewBindings.findChildViewById(rootView, id);
      if (imgIn == null) {
        break missingId;
      }

      id = R.id.tv_summary;
      AppCompatTextView tvSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSummary == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_value;
      AppCompatTextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout; any other root class throws ClassCastException
      // here.
      return new PreferenceViewEditBinding((ConstraintLayout) rootView, imgIn, tvSummary, tvTitle,
          tvValue, vLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
