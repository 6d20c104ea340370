/*
 * Binds the dispatch_menu_item_popup_window layout, whose root is itself a single TextView, so the
 * binding holds that one view twice: as the root and as tv1.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brinedex.triplog.R;

public final class DispatchMenuItemPopupWindowBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tv1;

  private DispatchMenuItemPopupWindowBinding(@NonNull TextView rootView, @NonNull TextView tv1) {
    this.rootView = rootView;
    this.tv1 = tv1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DispatchMenuItemPopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DispatchMenuItemPopupWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added by hand so that bind gets the TextView itself rather than the
    // parent.
    View root = inflater.inflate(R.layout.dispatch_menu_item_popup_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DispatchMenuItemPopupWindowBinding bind(@NonNull View rootView) {
    // With no children to look up, the only check is on the root; a null root throws with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // tv1 and rootView are the same object; a root that is not a TextView throws
    // ClassCastException here.
    TextView tv1 = (TextView) rootView;

    return new DispatchMenuItemPopupWindowBinding((TextView) rootView, tv1);
  }
}
