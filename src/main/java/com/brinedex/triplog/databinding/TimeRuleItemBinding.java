/*
 * Binds the time_rule_item layout: a ConstraintLayout root with an image, a title text, a value
 * text and a plain line view. inflate creates the view and passes it to bind. bind looks up the
 * four children in sequence, throws a named-id NullPointerException at the first gap, and
 * otherwise fills the final fields once.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class TimeRuleItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final AppCompatImageView imgIn;

  public final TextView tvTitle;

  public final TextView tvValue;

  /**
   * Typed as a plain View, so any widget carrying R.id.v_line satisfies the lookup.
   */
  public final View vLine;

  private TimeRuleItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgIn, @NonNull TextView tvTitle, @NonNull TextView tvValue,
      @NonNull View vLine) {
    this.rootView = rootView;
    this.imgIn = imgIn;
    this.tvTitle = tvTitle;
    this.tvValue = tvValue;
    this.vLine = vLine;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeRuleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimeRuleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false still gives layout params from the parent; the following addView
    // attaches exactly once when asked.
    View root = inflater.inflate(R.layout.time_rule_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeRuleItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing child breaks out to the error below.
    int id;
    missingId: {
      // Order is image, title, value, then line. For example, a layout lacking only tv_value
      // passes the first two checks and breaks out with id equal to R.id.tv_value.
      id = R.id.img_in;
      AppCompatImageView imgIn = ViewBindings.findChildViewById(rootView, id);
      if (imgIn == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; a different root type throws
      // ClassCastException.
      return new TimeRuleItemBinding((ConstraintLayout) rootView, imgIn, tvTitle, tvValue, vLine);
    }
    // Converts the failing id into its resource name so the exception identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
