/*
 * Binds the preference_view_switch layout: a ConstraintLayout root with a SwitchButton, two text
 * views and a View. inflate builds the tree and passes it to bind. bind finds switch_btn,
 * tv_summary, tv_title and v_line in that order and builds the binding only when all four exist.
 * The first missing id stops the search and is named in a NullPointerException.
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
import com.ralveto.triplog.views.SwitchButton;

public final class PreferenceViewSwitchBinding implements ViewBinding {
  /**
   * The root view
   */
  private final ConstraintLayout rootView;

  /**
   * Filled from switch_btn, the first id bind checks, so a layout without it is reported before
   * any other missing view.
   */
  public final SwitchButton switchBtn;

  public final AppCompatTextView tvSummary;

  public final AppCompatTextView tvTitle;

  public final View vLine;

  private PreferenceViewSwitchBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchButton switchBtn, @NonNull AppCompatTextView tvSummary,
      @NonNull AppCompatTextView tvTitle, @NonNull View vLine) {
    this.rootView = rootView;
    this.switchBtn = switchBtn;
    this.tvSummary = tvSummary;
    this.tvTitle = tvTitle;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceViewSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates without a parent, so the root stays detached and gets no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceViewSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the addView below does it instead and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.preference_view_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceViewSwitchBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.switch_btn;
      // The lookup result is cast to SwitchButton on assignment, so a view of another class under
      // switch_btn throws ClassCastException, not the missing-view error.
      SwitchButton switchBtn = ViewBindings.findChildViewById(rootView, id);
      if (switchBtn == null) {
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

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new PreferenceViewSwitchBinding((ConstraintLayout) rootView, switchBtn, tvSummary,
          tvTitle, vLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
