/*
 * Gives typed access to the three child views of the dialog_show_mileage_rates_tips layout and to
 * its LinearLayout root. Both inflate overloads end in bind, which checks each child in turn
 * before calling the private constructor. When a child is missing, bind throws with the name of
 * the first one not found instead of returning a binding.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RTextView;

public final class DialogShowMileageRatesTipsBinding implements ViewBinding {
  /**
   * Root view, typed as a LinearLayout for getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RImageView imgRates;

  @NonNull
  public final RTextView rtvRatesTipsOk;

  @NonNull
  public final TextView tvRatesTipsMsg;

  private DialogShowMileageRatesTipsBinding(@NonNull LinearLayout rootView,
      @NonNull RImageView imgRates, @NonNull RTextView rtvRatesTipsOk,
      @NonNull TextView tvRatesTipsMsg) {
    this.rootView = rootView;
    this.imgRates = imgRates;
    this.rtvRatesTipsOk = rtvRatesTipsOk;
    this.tvRatesTipsMsg = tvRatesTipsMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching.
   */
  @NonNull
  public static DialogShowMileageRatesTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Uses parent only for layout params while inflating; the root is added to parent afterwards
   * when attachToParent is true, so that case needs a non-null parent.
   */
  @NonNull
  public static DialogShowMileageRatesTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_show_mileage_rates_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up img_rates, rtv_rates_tips_ok and tv_rates_tips_msg in that order; if the last two are
   * both absent, the error names rtv_rates_tips_ok.
   */
  @NonNull
  public static DialogShowMileageRatesTipsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_rates;
      RImageView imgRates = ViewBindings.findChildViewById(rootView, id);
      if (imgRates == null) {
        break missingId;
      }

      id = R.id.rtv_rates_tips_ok;
      RTextView rtvRatesTipsOk = ViewBindings.findChildViewById(rootView, id);
      if (rtvRatesTipsOk == null) {
        break missingId;
      }

      id = R.id.tv_rates_tips_msg;
      TextView tvRatesTipsMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvRatesTipsMsg == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a LinearLayout.
      return new DialogShowMileageRatesTipsBinding((LinearLayout) rootView, imgRates,
          rtvRatesTipsOk, tvRatesTipsMsg);
    }
    // Reached only after a break, so id names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
