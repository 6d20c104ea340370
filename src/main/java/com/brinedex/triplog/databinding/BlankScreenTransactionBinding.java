/*
 * Binds the blank_screen_transaction layout. After inflation, bind looks up five child views by id
 * in a fixed order and stores them with the LinearLayout root in final fields. Both inflate
 * overloads end in bind, so a caller holding a view from elsewhere can call bind itself. A missing
 * child stops the lookup at once and becomes a NullPointerException naming that id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class BlankScreenTransactionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RConstraintLayout clBlankScreenConnectBank;

  @NonNull
  public final AppCompatImageView imgBasicIcon;

  @NonNull
  public final LinearLayout llBlankScreenConnectBank;

  @NonNull
  public final RTextView tvBlankScreenConnectBank;

  /**
   * Typed as plain View, so the view under this id may be any widget class; a caller needing text
   * methods must cast it.
   */
  @NonNull
  public final View tvBlankScreenTripLineMonth;

  private BlankScreenTransactionBinding(@NonNull LinearLayout rootView,
      @NonNull RConstraintLayout clBlankScreenConnectBank,
      @NonNull AppCompatImageView imgBasicIcon, @NonNull LinearLayout llBlankScreenConnectBank,
      @NonNull RTextView tvBlankScreenConnectBank, @NonNull View tvBlankScreenTripLineMonth) {
    this.rootView = rootView;
    this.clBlankScreenConnectBank = clBlankScreenConnectBank;
    this.imgBasicIcon = imgBasicIcon;
    this.llBlankScreenConnectBank = llBlankScreenConnectBank;
    this.tvBlankScreenConnectBank = tvBlankScreenConnectBank;
    this.tvBlankScreenTripLineMonth = tvBlankScreenTripLineMonth;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlankScreenTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlankScreenTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout parameters here; the view is attached below just when
    // attachToParent is true, which then needs parent to be non-null.
    View root = inflater.inflate(R.layout.blank_screen_transaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlankScreenTransactionBinding bind(@NonNull View rootView) {
    // id holds the view that could not be found when the block is left early.
    int id;
    missingId: {
      // Lookups run in this order and the first absent id wins: if both img_basic_icon and
      // tv_blank_screen_connect_bank are missing, only img_basic_icon is reported.
      id = R.id.cl_blank_screen_connect_bank;
      RConstraintLayout clBlankScreenConnectBank = ViewBindings.findChildViewById(rootView, id);
      if (clBlankScreenConnectBank == null) {
        break missingId;
      }

      id = R.id.img_basic_icon;
      AppCompatImageView imgBasicIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgBasicIcon == null) {
        break missingId;
      }

      id = R.id.ll_blank_screen_connect_bank;
      LinearLayout llBlankScreenConnectBank = ViewBindings.findChildViewById(rootView, id);
      if (llBlankScreenConnectBank == null) {
        break missingId;
      }

      id = R.id.tv_blank_screen_connect_bank;
      RTextView tvBlankScreenConnectBank = ViewBindings.findChildViewById(rootView, id);
      if (tvBlankScreenConnectBank == null) {
        break missingId;
      }

      id = R.id.tv_blank_screen_trip_line_month;
      View tvBlankScreenTripLineMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvBlankScreenTripLineMonth == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new BlankScreenTransactionBinding((LinearLayout) rootView, clBlankScreenConnectBank,
          imgBasicIcon, llBlankScreenConnectBank, tvBlankScreenConnectBank,
          tvBlankScreenTripLineMonth);
    }
    // Each break leaves id set to the failed lookup, and getResourceName turns it into the
    // readable resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
