/*
 * Binds the preference_view_list layout, exposing a ConstraintLayout root and six views found
 * under it, among them the LinearLayout ll1. inflate builds the tree and delegates to bind, which
 * looks up img_in, ll_1, tv_summary, tv_title, tv_value and v_line in that order. The binding is
 * constructed only when all six are found. The first absent id ends the search and is reported by
 * name in a NullPointerException.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class PreferenceViewListBinding implements ViewBinding {
  /**
   * The root view
   */
  private final ConstraintLayout rootView;

  public final AppCompatImageView imgIn;

  /**
   * Bound from the id ll_1 while the field name drops the underscore, so search the layout for
   * ll_1 when changing it.
   */
  public final LinearLayout ll1;

  public final AppCompatTextView tvSummary;

  public final AppCompatTextView tvTitle;

  public final AppCompatTextView tvValue;

  /**
   * Any View class under v_line satisfies this field, since no narrower type is required.
   */
  public final View vLine;

  private PreferenceViewListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgIn, @NonNull LinearLayout ll1,
      @NonNull AppCompatTextView tvSummary, @NonNull AppCompatTextView tvTitle,
      @NonNull AppCompatTextView tvValue, @NonNull View vLine) {
    this.rootView = rootView;
    this.imgIn = imgIn;
    this.ll1 = ll1;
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
  public static PreferenceViewListBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without parent layout parameters; callers attach getRoot()
    // themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceViewListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only shapes layout parameters. The addView below is the single attaching step
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.preference_view_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceViewListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.img_in;
      AppCompatImageView imgIn = ViewBindings.findChildViewById(rootView, id);
      if (imgIn == null) {
        break missingId;
      }

      id = R.id.ll_1;
      // Checked second, so its absence is reported before any missing text view or v_line.
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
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

      // All six references are non-null here; a root that is not a ConstraintLayout fails this
      // cast with ClassCastException.
      return new PreferenceViewListBinding((ConstraintLayout) rootView, imgIn, ll1, tvSummary,
          tvTitle, tvValue, vLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
