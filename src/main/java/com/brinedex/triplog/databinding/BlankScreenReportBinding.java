/*
 * Wraps the inflated blank_screen_report layout and exposes its one required TextView as a field.
 * Both inflate overloads build the view tree and pass it to bind. bind looks the TextView up by
 * id, casts the root to RelativeLayout and returns a binding holding both. A caller may also call
 * bind directly on a view inflated elsewhere.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class BlankScreenReportBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvBlankScreenTripLineMonth;

  private BlankScreenReportBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvBlankScreenTripLineMonth) {
    this.rootView = rootView;
    this.tvBlankScreenTripLineMonth = tvBlankScreenTripLineMonth;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlankScreenReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlankScreenReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachment fixed to false lets parent supply layout parameters without adding
    // the view; attaching is done separately below, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.blank_screen_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlankScreenReportBinding bind(@NonNull View rootView) {
    // id holds the view that could not be found when the block is left early.
    int id;
    missingId: {
      id = R.id.tv_blank_screen_trip_line_month;
      TextView tvBlankScreenTripLineMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvBlankScreenTripLineMonth == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout, even when the
      // child was found.
      return new BlankScreenReportBinding((RelativeLayout) rootView, tvBlankScreenTripLineMonth);
    }
    // The label and this local share the name missingId without clash, since Java keeps labels and
    // variables apart; getResourceName turns the failed id into its readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
