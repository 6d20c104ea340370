/*
 * Binds the daterange_dialog layout to typed fields. Both inflate overloads build the view tree
 * and pass its root to bind. bind finds the end-date and start-date buttons by id and keeps them,
 * with the TableLayout root, in final fields, throwing if either button is absent.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

/**
 * Обертка View для ввода даты начала/окончания
 */
public final class DaterangeDialogBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final Button btnDaterangeEndDate;

  @NonNull
  public final Button btnDaterangeStartDate;

  private DaterangeDialogBinding(@NonNull TableLayout rootView,
      @NonNull Button btnDaterangeEndDate, @NonNull Button btnDaterangeStartDate) {
    this.rootView = rootView;
    this.btnDaterangeEndDate = btnDaterangeEndDate;
    this.btnDaterangeStartDate = btnDaterangeStartDate;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DaterangeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root comes back detached and gets no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DaterangeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false even when attaching, because LayoutInflater would otherwise return
    // parent instead of the layout's own root; a non-null parent still supplies the root's layout
    // params.
    View root = inflater.inflate(R.layout.daterange_dialog, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which therefore needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DaterangeDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so after a break it holds the id that was not found; the
    // end-date button is searched first and is the one reported when both are missing.
    missingId: {
      id = R.id.btn_daterange_end_date;
      Button btnDaterangeEndDate = ViewBindings.findChildViewById(rootView, id);
      if (btnDaterangeEndDate == null) {
        break missingId;
      }

      id = R.id.btn_daterange_start_date;
      Button btnDaterangeStartDate = ViewBindings.findChildViewById(rootView, id);
      if (btnDaterangeStartDate == null) {
        break missingId;
      }

      return new DaterangeDialogBinding((TableLayout) rootView, btnDaterangeEndDate,
          btnDaterangeStartDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
