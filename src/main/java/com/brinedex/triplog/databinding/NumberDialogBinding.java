/*
 * Binds the number_dialog layout, exposing its LinearLayout root and the single NumberPicker found
 * under it. The inflate overloads create the tree and delegate to bind, which throws a
 * NullPointerException naming the id when the picker cannot be found.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.appwidget.NumberPicker;

public final class NumberDialogBinding implements ViewBinding {
  /**
   * The root view
   */
  private final LinearLayout rootView;

  public final NumberPicker widgetNpNumber;

  private NumberDialogBinding(@NonNull LinearLayout rootView,
      @NonNull NumberPicker widgetNpNumber) {
    this.rootView = rootView;
    this.widgetNpNumber = widgetNpNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NumberDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NumberDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled below rather than by the inflater, so a parent passed here affects
    // only layout parameters.
    View root = inflater.inflate(R.layout.number_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NumberDialogBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.widget_np_number;
      // The assignment casts the found view to NumberPicker, so a view of another class under
      // widget_np_number throws ClassCastException rather than reaching the missing-id path.
      NumberPicker widgetNpNumber = ViewBindings.findChildViewById(rootView, id);
      if (widgetNpNumber == null) {
        break missingId;
      }

      return new NumberDialogBinding((LinearLayout) rootView, widgetNpNumber);
    }
    // getResourceName turns the numeric id into its full resource name for the message, made of
    // the package, type and entry name of widget_np_number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
