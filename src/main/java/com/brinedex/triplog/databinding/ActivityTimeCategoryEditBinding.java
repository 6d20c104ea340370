/*
 * Holds the views of the time-category edit layout: a colour card, name and rate text fields, four
 * LinearLayout rows, a ToggleButton, a TitleBarView and a time TextView, all under a LinearLayout
 * root. inflate builds the view tree and hands it to bind. bind checks each of the ten IDs in turn
 * before calling the private constructor, so a holder exists only when every field is non-null.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.TitleBarView;

public final class ActivityTimeCategoryEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field refers to the card view itself, not the llEditCategoryColor row. bind requires both
   * to be present.
   */
  @NonNull
  public final CardView cvEditCategoryColor;

  @NonNull
  public final EditText etEditCategoryName;

  @NonNull
  public final EditText etEditCategoryRate;

  /**
   * The four ll fields are the row containers. bind checks them separately from the controls
   * inside them, so removing a row from the layout also breaks binding here.
   */
  @NonNull
  public final LinearLayout llEditCategoryColor;

  @NonNull
  public final LinearLayout llEditCategoryName;

  @NonNull
  public final LinearLayout llEditCategoryRate;

  @NonNull
  public final LinearLayout llEditCategoryTime;

  @NonNull
  public final ToggleButton tbCategoryEditDisabled;

  @NonNull
  public final TitleBarView tbvTitle;

  @NonNull
  public final TextView tvEditCategoryTime;

  /**
   * The constructor only stores the views it is given; every null check has already happened in
   * bind.
   */
  private ActivityTimeCategoryEditBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cvEditCategoryColor, @NonNull EditText etEditCategoryName,
      @NonNull EditText etEditCategoryRate, @NonNull LinearLayout llEditCategoryColor,
      @NonNull LinearLayout llEditCategoryName, @NonNull LinearLayout llEditCategoryRate,
      @NonNull LinearLayout llEditCategoryTime, @NonNull ToggleButton tbCategoryEditDisabled,
      @NonNull TitleBarView tbvTitle, @NonNull TextView tvEditCategoryTime) {
    this.rootView = rootView;
    this.cvEditCategoryColor = cvEditCategoryColor;
    this.etEditCategoryName = etEditCategoryName;
    this.etEditCategoryRate = etEditCategoryRate;
    this.llEditCategoryColor = llEditCategoryColor;
    this.llEditCategoryName = llEditCategoryName;
    this.llEditCategoryRate = llEditCategoryRate;
    this.llEditCategoryTime = llEditCategoryTime;
    this.tbCategoryEditDisabled = tbCategoryEditDisabled;
    this.tbvTitle = tbvTitle;
    this.tvEditCategoryTime = tvEditCategoryTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTimeCategoryEditBinding inflate(@NonNull LayoutInflater inflater) {
    // This is shorthand for inflating with no parent and no attachment. The caller then sets the
    // returned root as content or adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTimeCategoryEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using false here keeps the inflater from attaching. When the flag is set, the addView below
    // attaches the root instead, so parent is then required to be non-null.
    View root = inflater.inflate(R.layout.activity_time_category_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTimeCategoryEditBinding bind(@NonNull View rootView) {
    // After a failed lookup, id still holds the ID that came back null, and the message after the
    // block reports that view.
    int id;
    missingId: {
      // Lookups run in the order the fields are declared. If both et_edit_category_rate and
      // tv_edit_category_time were absent, only et_edit_category_rate would be reported, because
      // the block is left at the first miss.
      id = R.id.cv_edit_category_color;
      CardView cvEditCategoryColor = ViewBindings.findChildViewById(rootView, id);
      if (cvEditCategoryColor == null) {
        break missingId;
      }

      id = R.id.et_edit_category_name;
      EditText etEditCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (etEditCategoryName == null) {
        break missingId;
      }

      id = R.id.et_edit_category_rate;
      EditText etEditCategoryRate = ViewBindings.findChildViewById(rootView, id);
      if (etEditCategoryRate == null) {
        break missingId;
      }

      id = R.id.ll_edit_category_color;
      LinearLayout llEditCategoryColor = ViewBindings.findChildViewById(rootView, id);
      if (llEditCategoryColor == null) {
        break missingId;
      }

      id = R.id.ll_edit_category_name;
      LinearLayout llEditCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (llEditCategoryName == null) {
        break missingId;
      }

      id = R.id.ll_edit_category_rate;
      LinearLayout llEditCategoryRate = ViewBindings.findChildViewById(rootView, id);
      if (llEditCategoryRate == null) {
        break missingId;
      }

      id = R.id.ll_edit_category_time;
      LinearLayout llEditCategoryTime = ViewBindings.findChildViewById(rootView, id);
      if (llEditCategoryTime == null) {
        break missingId;
      }

      id = R.id.tb_category_edit_disabled;
      ToggleButton tbCategoryEditDisabled = ViewBindings.findChildViewById(rootView, id);
      if (tbCategoryEditDisabled == null) {
        break missingId;
      }

      // tbv_title is the same ID used by the time-category list layout. This causes no clash,
      // because the search is limited to the views under rootView.
      id = R.id.tbv_title;
      TitleBarView tbvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tbvTitle == null) {
        break missingId;
      }

      id = R.id.tv_edit_category_time;
      TextView tvEditCategoryTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEditCategoryTime == null) {
        break missingId;
      }

      // This cast needs the layout's root element to be a LinearLayout; any other root type fails
      // with a ClassCastException.
      return new ActivityTimeCategoryEditBinding((LinearLayout) rootView, cvEditCategoryColor,
          etEditCategoryName, etEditCategoryRate, llEditCategoryColor, llEditCategoryName,
          llEditCategoryRate, llEditCategoryTime, tbCategoryEditDisabled, tbvTitle,
          tvEditCategoryTime);
    }
    // The failure surfaces as a NullPointerException whose message carries the full resource name,
    // for example a name ending in id/tv_edit_category_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
