/*
 * Binds the small time-off date row, an EditText and a TextView under a LinearLayout root, to
 * typed fields. inflate always inflates R.layout.item_time_off_request_date detached and then
 * attaches it only if asked. It then calls bind, which finds both views by id or throws naming the
 * first one that is missing.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class ItemTimeOffRequestDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The lookup result is assigned to an EditText, so the view with this id must be an EditText or
   * a subclass. Otherwise bind throws ClassCastException.
   */
  @NonNull
  public final EditText etTimeOffHour;

  @NonNull
  public final TextView tvTimeOffDate;

  private ItemTimeOffRequestDateBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etTimeOffHour, @NonNull TextView tvTimeOffDate) {
    this.rootView = rootView;
    this.etTimeOffHour = etTimeOffHour;
    this.tvTimeOffDate = tvTimeOffDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimeOffRequestDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimeOffRequestDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes this call return the row itself, which bind needs. A
    // non-null parent passed here still supplies the row's LayoutParams.
    View root = inflater.inflate(R.layout.item_time_off_request_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimeOffRequestDateBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Two checks run in order, et_time_off_hour then tv_time_off_date. Reaching the return means
    // both were found.
    missingId: {
      id = R.id.et_time_off_hour;
      EditText etTimeOffHour = ViewBindings.findChildViewById(rootView, id);
      if (etTimeOffHour == null) {
        break missingId;
      }

      id = R.id.tv_time_off_date;
      TextView tvTimeOffDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeOffDate == null) {
        break missingId;
      }

      return new ItemTimeOffRequestDateBinding((LinearLayout) rootView, etTimeOffHour,
          tvTimeOffDate);
    }
    // getResourceName turns the failing id, the one assigned last before the break, into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
