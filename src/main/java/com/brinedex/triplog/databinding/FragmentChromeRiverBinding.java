/*
 * Binds its layout resource, a LinearLayout root with ten required children, to an object exposing
 * each child as a final field. The children are an RTextView, two nested LinearLayouts, two
 * TextViewArrow views, four text views and one plain view. Each inflate path ends in bind, which
 * resolves the children one at a time in a fixed order and stops at the first one that is missing.
 * Only a complete set reaches the private constructor, so every public field of a returned object
 * is non-null and stays the same for the object's lifetime.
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
import com.ralveto.triplog.views.TextViewArrow;
import com.ruffian.library.widget.RTextView;

public final class FragmentChromeRiverBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RTextView btnConcurSend;

  @NonNull
  public final LinearLayout llConcurAmount;

  @NonNull
  public final LinearLayout llConcurItem;

  @NonNull
  public final TextViewArrow tvConcurActivity;

  @NonNull
  public final TextView tvConcurAmount;

  @NonNull
  public final TextViewArrow tvConcurDate;

  @NonNull
  public final TextView tvConcurMileage;

  @NonNull
  public final TextView tvConcurMileageTitle;

  @NonNull
  public final TextView tvConcurTrips;

  @NonNull
  public final View vConcurShadow;

  /**
   * The parameter order must match the call in bind. Two parameters share the TextViewArrow type
   * and four share TextView, so a swap would still compile but would put views in the wrong
   * fields.
   */
  private FragmentChromeRiverBinding(@NonNull LinearLayout rootView,
      @NonNull RTextView btnConcurSend, @NonNull LinearLayout llConcurAmount,
      @NonNull LinearLayout llConcurItem, @NonNull TextViewArrow tvConcurActivity,
      @NonNull TextView tvConcurAmount, @NonNull TextViewArrow tvConcurDate,
      @NonNull TextView tvConcurMileage, @NonNull TextView tvConcurMileageTitle,
      @NonNull TextView tvConcurTrips, @NonNull View vConcurShadow) {
    this.rootView = rootView;
    this.btnConcurSend = btnConcurSend;
    this.llConcurAmount = llConcurAmount;
    this.llConcurItem = llConcurItem;
    this.tvConcurActivity = tvConcurActivity;
    this.tvConcurAmount = tvConcurAmount;
    this.tvConcurDate = tvConcurDate;
    this.tvConcurMileage = tvConcurMileage;
    this.tvConcurMileageTitle = tvConcurMileageTitle;
    this.tvConcurTrips = tvConcurTrips;
    this.vConcurShadow = vConcurShadow;
  }

  /**
   * Returns the same LinearLayout that bind cast from its argument.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChromeRiverBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout parameters from a container until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChromeRiverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is always told not to attach, so it returns the layout root that bind requires.
    // Attaching happens only through the check below.
    View root = inflater.inflate(R.layout.fragment_chrome_river, parent, false);
    // A true flag requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChromeRiverBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by name.
    int id;
    missingId: {
      // Order matters for errors. If both tv_concur_date and v_concur_shadow are missing, the date
      // id is checked first and is the only one reported.
      id = R.id.btn_concur_send;
      RTextView btnConcurSend = ViewBindings.findChildViewById(rootView, id);
      if (btnConcurSend == null) {
        break missingId;
      }

      id = R.id.ll_concur_amount;
      LinearLayout llConcurAmount = ViewBindings.findChildViewById(rootView, id);
      if (llConcurAmount == null) {
        break missingId;
      }

      // Each of the two LinearLayout children is matched by its own id, so sharing a type does not
      // let one stand in for the other.
      id = R.id.ll_concur_item;
      LinearLayout llConcurItem = ViewBindings.findChildViewById(rootView, id);
      if (llConcurItem == null) {
        break missingId;
      }

      id = R.id.tv_concur_activity;
      TextViewArrow tvConcurActivity = ViewBindings.findChildViewById(rootView, id);
      if (tvConcurActivity == null) {
        break missingId;
      }

      id = R.id.tv_concur_amount;
      TextView tvConcurAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvConcurAmount == null) {
        break missingId;
      }

      id = R.id.tv_concur_date;
      TextViewArrow tvConcurDate = ViewBindings.findChildViewById(rootView, id);
      if (tvConcurDate == null) {
        break missingId;
      }

      id = R.id.tv_concur_mileage;
      TextView tvConcurMileage = ViewBindings.findChildViewById(rootView, id);
      if (tvConcurMileage == null) {
        break missingId;
      }

      id = R.id.tv_concur_mileage_title;
      TextView tvConcurMileageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvConcurMileageTitle == null) {
        break missingId;
      }

      id = R.id.tv_concur_trips;
      TextView tvConcurTrips = ViewBindings.findChildViewById(rootView, id);
      if (tvConcurTrips == null) {
        break missingId;
      }

      id = R.id.v_concur_shadow;
      View vConcurShadow = ViewBindings.findChildViewById(rootView, id);
      if (vConcurShadow == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed. The cast still throws ClassCastException if the
      // root is not a LinearLayout.
      return new FragmentChromeRiverBinding((LinearLayout) rootView, btnConcurSend, llConcurAmount,
          llConcurItem, tvConcurActivity, tvConcurAmount, tvConcurDate, tvConcurMileage,
          tvConcurMileageTitle, tvConcurTrips, vConcurShadow);
    }
    // The message reads, for example, "Missing required view with ID:
    // com.brinedex.triplog:id/tv_concur_date".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
