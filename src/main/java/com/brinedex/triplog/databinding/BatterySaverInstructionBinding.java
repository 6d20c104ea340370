/*
 * Wraps the battery_saver_instruction layout and exposes its checkbox and RTextView as fields.
 * inflate builds the tree and passes it to bind, which resolves both children in order. If one is
 * missing, bind throws a NullPointerException naming the first id it could not find.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

/**
 * Binding for battery_saver_instruction. The root must be a LinearLayout.
 */
public final class BatterySaverInstructionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatCheckBox cbBatterySaver;

  @NonNull
  public final RTextView rtvOk;

  private BatterySaverInstructionBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox cbBatterySaver, @NonNull RTextView rtvOk) {
    this.rootView = rootView;
    this.cbBatterySaver = cbBatterySaver;
    this.rtvOk = rtvOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BatterySaverInstructionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BatterySaverInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The root is added by hand when attachToParent
    // is set, so a null parent together with true would throw from addView.
    View root = inflater.inflate(R.layout.battery_saver_instruction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BatterySaverInstructionBinding bind(@NonNull View rootView) {
    int id;
    // This labeled block is left in one of two ways: by the return once both views are found, or
    // by a break. A break jumps to building the error from the id assigned just before the failed
    // lookup.
    missingId: {
      id = R.id.cb_battery_saver;
      AppCompatCheckBox cbBatterySaver = ViewBindings.findChildViewById(rootView, id);
      if (cbBatterySaver == null) {
        break missingId;
      }

      id = R.id.rtv_ok;
      RTextView rtvOk = ViewBindings.findChildViewById(rootView, id);
      if (rtvOk == null) {
        break missingId;
      }

      // The layout root has to be a LinearLayout; any other root class makes this cast throw
      // ClassCastException.
      return new BatterySaverInstructionBinding((LinearLayout) rootView, cbBatterySaver, rtvOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
