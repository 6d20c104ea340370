/*
 * Binds the calendar_view_plus layout, whose CardView root holds a CalendarView, two image views,
 * a bottom LinearLayout, an RLinearLayout and several text views. bind first takes the root itself
 * as cvAll, then looks up eleven children by id and stores everything in final fields. Both
 * inflate overloads build the tree and delegate to bind. The first child that cannot be found ends
 * the search and is reported by resource name in a NullPointerException.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.haibin.calendarview.CalendarView;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;

public final class CalendarViewPlusBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView: bind fills it from the root itself rather than from a child lookup.
   */
  @NonNull
  public final CardView cvAll;

  @NonNull
  public final CalendarView cvDatePicker;

  @NonNull
  public final AppCompatImageView imgDatePickerNext;

  @NonNull
  public final AppCompatImageView imgDatePickerPrevious;

  @NonNull
  public final LinearLayout llBottomBtn;

  @NonNull
  public final RLinearLayout rllDate;

  @NonNull
  public final RTextView rtvDatePickerCancel;

  @NonNull
  public final RTextView rtvDatePickerSave;

  /**
   * Declared as RTextView although its name starts with tv; a view of another class under
   * tv_date_picker_month fails with ClassCastException in bind.
   */
  @NonNull
  public final RTextView tvDatePickerMonth;

  /**
   * The only plain TextView among the labels; the other tv fields are RTextView.
   */
  @NonNull
  public final TextView tvDatePickerNum;

  @NonNull
  public final RTextView tvDatePickerTitle;

  @NonNull
  public final RTextView tvDatePickerYear;

  private CalendarViewPlusBinding(@NonNull CardView rootView, @NonNull CardView cvAll,
      @NonNull CalendarView cvDatePicker, @NonNull AppCompatImageView imgDatePickerNext,
      @NonNull AppCompatImageView imgDatePickerPrevious, @NonNull LinearLayout llBottomBtn,
      @NonNull RLinearLayout rllDate, @NonNull RTextView rtvDatePickerCancel,
      @NonNull RTextView rtvDatePickerSave, @NonNull RTextView tvDatePickerMonth,
      @NonNull TextView tvDatePickerNum, @NonNull RTextView tvDatePickerTitle,
      @NonNull RTextView tvDatePickerYear) {
    this.rootView = rootView;
    this.cvAll = cvAll;
    this.cvDatePicker = cvDatePicker;
    this.imgDatePickerNext = imgDatePickerNext;
    this.imgDatePickerPrevious = imgDatePickerPrevious;
    this.llBottomBtn = llBottomBtn;
    this.rllDate = rllDate;
    this.rtvDatePickerCancel = rtvDatePickerCancel;
    this.rtvDatePickerSave = rtvDatePickerSave;
    this.tvDatePickerMonth = tvDatePickerMonth;
    this.tvDatePickerNum = tvDatePickerNum;
    this.tvDatePickerTitle = tvDatePickerTitle;
    this.tvDatePickerYear = tvDatePickerYear;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarViewPlusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarViewPlusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent only sets layout parameters; attachToParent true then
    // adds the view, and needs a non-null parent.
    View root = inflater.inflate(R.layout.calendar_view_plus, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarViewPlusBinding bind(@NonNull View rootView) {
    // id holds the view that could not be found when the block is left early.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a CardView fails with
      // ClassCastException ahead of any missing-id report; no id is checked for cvAll, so it can
      // never be the id named in the exception.
      CardView cvAll = (CardView) rootView;

      // The eleven lookups run in this order and stop at the first null; with both rll_date and
      // tv_date_picker_year absent, only rll_date is reported.
      id = R.id.cv_date_picker;
      CalendarView cvDatePicker = ViewBindings.findChildViewById(rootView, id);
      if (cvDatePicker == null) {
        break missingId;
      }

      id = R.id.img_date_picker_next;
      AppCompatImageView imgDatePickerNext = ViewBindings.findChildViewById(rootView, id);
      if (imgDatePickerNext == null) {
        break missingId;
      }

      id = R.id.img_date_picker_previous;
      AppCompatImageView imgDatePickerPrevious = ViewBindings.findChildViewById(rootView, id);
      if (imgDatePickerPrevious == null) {
        break missingId;
      }

      id = R.id.ll_bottom_btn;
      LinearLayout llBottomBtn = ViewBindings.findChildViewById(rootView, id);
      if (llBottomBtn == null) {
        break missingId;
      }

      id = R.id.rll_date;
      RLinearLayout rllDate = ViewBindings.findChildViewById(rootView, id);
      if (rllDate == null) {
        break missingId;
      }

      id = R.id.rtv_date_picker_cancel;
      RTextView rtvDatePickerCancel = ViewBindings.findChildViewById(rootView, id);
      if (rtvDatePickerCancel == null) {
        break missingId;
      }

      id = R.id.rtv_date_picker_save;
      RTextView rtvDatePickerSave = ViewBindings.findChildViewById(rootView, id);
      if (rtvDatePickerSave == null) {
        break missingId;
      }

      id = R.id.tv_date_picker_month;
      RTextView tvDatePickerMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvDatePickerMonth == null) {
        break missingId;
      }

      id = R.id.tv_date_picker_num;
      TextView tvDatePickerNum = ViewBindings.findChildViewById(rootView, id);
      if (tvDatePickerNum == null) {
        break missingId;
      }

      id = R.id.tv_date_picker_title;
      RTextView tvDatePickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDatePickerTitle == null) {
        break missingId;
      }

      id = R.id.tv_date_picker_year;
      RTextView tvDatePickerYear = ViewBindings.findChildViewById(rootView, id);
      if (tvDatePickerYear == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field, so cvAll and getRoot return the same
      // CardView.
      return new CalendarViewPlusBinding((CardView) rootView, cvAll, cvDatePicker,
          imgDatePickerNext, imgDatePickerPrevious, llBottomBtn, rllDate, rtvDatePickerCancel,
          rtvDatePickerSave, tvDatePickerMonth, tvDatePickerNum, tvDatePickerTitle,
          tvDatePickerYear);
    }
    // id still holds the lookup that failed, and getResourceName turns it into the readable name,
    // so the message reads "Missing required view with ID: " followed by a name ending in
    // id/rll_date in the example above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
