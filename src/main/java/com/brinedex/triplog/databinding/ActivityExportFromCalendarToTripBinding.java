/*
 * Wraps the activity_export_from_calendar_to_trip layout and gives callers twelve typed child
 * views plus the root. Both inflate overloads end in bind, which is also public for roots inflated
 * elsewhere. bind performs twelve lookups in alphabetical ID order, and each must succeed before
 * the next runs. The first miss throws NullPointerException naming that ID, so when several views
 * are absent only one is reported. A successful bind passes all twelve views and the cast root to
 * the private constructor, and nothing is reassigned afterwards.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.TitleBarView;
import com.ruffian.library.widget.RTextView;

public final class ActivityExportFromCalendarToTripBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; every child field was found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExpandableListView evCalendarData;

  @NonNull
  public final RTextView imgCalendarSelectGoogle;

  @NonNull
  public final RTextView imgCalendarSelectOutlook;

  @NonNull
  public final RTextView imgCalendarSelectSalesforce;

  @NonNull
  public final AppCompatImageView imgCalendarType;

  @NonNull
  public final LinearLayout llCalendarData;

  @NonNull
  public final LinearLayout llCalendarSelectType;

  @NonNull
  public final TitleBarView tbvExportTitle;

  @NonNull
  public final TextView tvCalendarDataNull;

  @NonNull
  public final RTextView tvCalendarDate;

  @NonNull
  public final TextView tvCalendarEmail;

  @NonNull
  public final TextView tvCalendarType;

  /**
   * Arguments follow the field order, and bind passes them in that same order. Several share a
   * type: four RTextView, three TextView, and three LinearLayout counting the root. Swapping two
   * of the same type would still compile but bind the wrong views, so the call in bind and this
   * list must change together.
   */
  private ActivityExportFromCalendarToTripBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandableListView evCalendarData, @NonNull RTextView imgCalendarSelectGoogle,
      @NonNull RTextView imgCalendarSelectOutlook,
      @NonNull RTextView imgCalendarSelectSalesforce,
      @NonNull AppCompatImageView imgCalendarType, @NonNull LinearLayout llCalendarData,
      @NonNull LinearLayout llCalendarSelectType, @NonNull TitleBarView tbvExportTitle,
      @NonNull TextView tvCalendarDataNull, @NonNull RTextView tvCalendarDate,
      @NonNull TextView tvCalendarEmail, @NonNull TextView tvCalendarType) {
    this.rootView = rootView;
    this.evCalendarData = evCalendarData;
    this.imgCalendarSelectGoogle = imgCalendarSelectGoogle;
    this.imgCalendarSelectOutlook = imgCalendarSelectOutlook;
    this.imgCalendarSelectSalesforce = imgCalendarSelectSalesforce;
    this.imgCalendarType = imgCalendarType;
    this.llCalendarData = llCalendarData;
    this.llCalendarSelectType = llCalendarSelectType;
    this.tbvExportTitle = tbvExportTitle;
    this.tvCalendarDataNull = tvCalendarDataNull;
    this.tvCalendarDate = tvCalendarDate;
    this.tvCalendarEmail = tvCalendarEmail;
    this.tvCalendarType = tvCalendarType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExportFromCalendarToTripBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExportFromCalendarToTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's own root; the parent, when
    // given, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_export_from_calendar_to_trip, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExportFromCalendarToTripBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.ev_calendar_data;
      // findChildViewById is generic, so the declared type here is what gets enforced. If the view
      // at this ID exists but is not an ExpandableListView, the assignment throws
      // ClassCastException rather than taking the missing-view path.
      ExpandableListView evCalendarData = ViewBindings.findChildViewById(rootView, id);
      if (evCalendarData == null) {
        break missingId;
      }

      id = R.id.img_calendar_select_google;
      RTextView imgCalendarSelectGoogle = ViewBindings.findChildViewById(rootView, id);
      if (imgCalendarSelectGoogle == null) {
        break missingId;
      }

      id = R.id.img_calendar_select_outlook;
      RTextView imgCalendarSelectOutlook = ViewBindings.findChildViewById(rootView, id);
      if (imgCalendarSelectOutlook == null) {
        break missingId;
      }

      id = R.id.img_calendar_select_salesforce;
      RTextView imgCalendarSelectSalesforce = ViewBindings.findChildViewById(rootView, id);
      if (imgCalendarSelectSalesforce == null) {
        break missingId;
      }

      id = R.id.img_calendar_type;
      // This child is typed AppCompatImageView while the three lookups before it expect RTextView;
      // the layout must match each declared type.
      AppCompatImageView imgCalendarType = ViewBindings.findChildViewById(rootView, id);
      if (imgCalendarType == null) {
        break missingId;
      }

      id = R.id.ll_calendar_data;
      LinearLayout llCalendarData = ViewBindings.findChildViewById(rootView, id);
      if (llCalendarData == null) {
        break missingId;
      }

      id = R.id.ll_calendar_select_type;
      LinearLayout llCalendarSelectType = ViewBindings.findChildViewById(rootView, id);
      if (llCalendarSelectType == null) {
        break missingId;
      }

      id = R.id.tbv_export_title;
      TitleBarView tbvExportTitle = ViewBindings.findChildViewById(rootView, id);
      if (tbvExportTitle == null) {
        break missingId;
      }

      id = R.id.tv_calendar_data_null;
      TextView tvCalendarDataNull = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarDataNull == null) {
        break missingId;
      }

      id = R.id.tv_calendar_date;
      RTextView tvCalendarDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarDate == null) {
        break missingId;
      }

      id = R.id.tv_calendar_email;
      TextView tvCalendarEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarEmail == null) {
        break missingId;
      }

      id = R.id.tv_calendar_type;
      TextView tvCalendarType = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarType == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose top element is another type throws
      // ClassCastException.
      return new ActivityExportFromCalendarToTripBinding((LinearLayout) rootView, evCalendarData,
          imgCalendarSelectGoogle, imgCalendarSelectOutlook, imgCalendarSelectSalesforce,
          imgCalendarType, llCalendarData, llCalendarSelectType, tbvExportTitle,
          tvCalendarDataNull, tvCalendarDate, tvCalendarEmail, tvCalendarType);
    }
    // id holds the ID of the lookup that broke out. For example, if the first eleven succeed and
    // tv_calendar_type is absent, the message ends in id/tv_calendar_type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
