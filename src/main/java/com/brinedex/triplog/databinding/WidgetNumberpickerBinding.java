/*
 * Binds the widget_numberpicker layout: a LinearLayout root holding add and minus image buttons
 * and a Material TextInputEditText. inflate inflates the layout and passes its root to bind. bind
 * looks up the three children by ID in order and throws on the first one absent. The binding only
 * holds references and attaches no listeners to the buttons or the text field.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.google.android.material.textfield.TextInputEditText;

public final class WidgetNumberpickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibWidgetNumberpickerAdd;

  @NonNull
  public final ImageButton ibWidgetNumberpickerMinus;

  /**
   * The cast to TextInputEditText happens at the assignment in bind, so a view with this ID of
   * another EditText type throws ClassCastException there rather than being reported as missing.
   */
  @NonNull
  public final TextInputEditText txtWidgetNumberpicker;

  private WidgetNumberpickerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton ibWidgetNumberpickerAdd,
      @NonNull ImageButton ibWidgetNumberpickerMinus,
      @NonNull TextInputEditText txtWidgetNumberpicker) {
    this.rootView = rootView;
    this.ibWidgetNumberpickerAdd = ibWidgetNumberpickerAdd;
    this.ibWidgetNumberpickerMinus = ibWidgetNumberpickerMinus;
    this.txtWidgetNumberpicker = txtWidgetNumberpicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetNumberpickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetNumberpickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the parent only supplies layout params; attachToParent set to true
    // with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.widget_numberpicker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetNumberpickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The add button is checked first, then minus, then the text field, so when several views
      // are absent the message names the earliest in that order.
      id = R.id.ib_widget_numberpicker_add;
      ImageButton ibWidgetNumberpickerAdd = ViewBindings.findChildViewById(rootView, id);
      if (ibWidgetNumberpickerAdd == null) {
        break missingId;
      }

      id = R.id.ib_widget_numberpicker_minus;
      ImageButton ibWidgetNumberpickerMinus = ViewBindings.findChildViewById(rootView, id);
      if (ibWidgetNumberpickerMinus == null) {
        break missingId;
      }

      id = R.id.txt_widget_numberpicker;
      TextInputEditText txtWidgetNumberpicker = ViewBindings.findChildViewById(rootView, id);
      if (txtWidgetNumberpicker == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new WidgetNumberpickerBinding((LinearLayout) rootView, ibWidgetNumberpickerAdd,
          ibWidgetNumberpickerMinus, txtWidgetNumberpicker);
    }
    // The numeric ID is resolved to its full resource name so the exception says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
