/*
 * Wraps the reports_popup_window layout, a LinearLayout root holding one ListView exposed as
 * lvReportsPopup. Inflation goes through bind, which looks up the list by id and throws if it is
 * absent, so a built binding always holds a non-null list.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class ReportsPopupWindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView lvReportsPopup;

  private ReportsPopupWindowBinding(@NonNull LinearLayout rootView,
      @NonNull ListView lvReportsPopup) {
    this.rootView = rootView;
    this.lvReportsPopup = lvReportsPopup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportsPopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportsPopupWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so bind runs on the layout's own root. When
    // attachToParent is true, the root is added to parent afterwards, which requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.reports_popup_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportsPopupWindowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.lv_reports_popup;
      ListView lvReportsPopup = ViewBindings.findChildViewById(rootView, id);
      if (lvReportsPopup == null) {
        break missingId;
      }

      return new ReportsPopupWindowBinding((LinearLayout) rootView, lvReportsPopup);
    }
    // Only the break above reaches this point, with id still set to lv_reports_popup. The resource
    // name turns the numeric id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
