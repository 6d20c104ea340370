/*
 * Binds its layout resource, a LinearLayout root with fourteen required children, to an object
 * exposing each child as a final field. The children are four LinearLayouts, a SpinnerView, two
 * TextViewArrow views, six text views and one plain view. Both inflate overloads inflate the
 * resource and pass its root to bind, which walks the ids in a fixed order and gives up at the
 * first one it cannot find. Construction happens only after every lookup succeeds, so a returned
 * object never holds a null view. Otherwise a NullPointerException carries the resource name of
 * the missing id.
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
import com.ralveto.triplog.views.SpinnerView;
import com.ralveto.triplog.views.TextViewArrow;

public final class FragmentConcurBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llConcurAmount;

  @NonNull
  public final LinearLayout llConcurCreate;

  @NonNull
  public final LinearLayout llConcurItem;

  @NonNull
  public final LinearLayout llConcurReport;

  @NonNull
  public final SpinnerView svConcurReport;

  @NonNull
  public final TextViewArrow tvConcurActivity;

  @NonNull
  public final TextView tvConcurAmount;

  @NonNull
  public final TextView tvConcurCreate;

  @NonNull
  public final TextViewArrow tvConcurDate;

  @NonNull
  public final TextView tvConcurMileage;

  @NonNull
  public final TextView tvConcurMileageTitle;

  @NonNull
  public final TextView tvConcurTrips;

  @NonNull
  public final TextView tvConcurUpload;

  @NonNull
  public final View vConcurShadow;

  /**
   * There are fourteen arguments, four of them LinearLayout and six TextView, so their order must
   * line up with the call in bind. Swapped views of the same type would still compile but would be
   * stored in the wrong fields.
   */
  private FragmentConcurBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llConcurAmount, @NonNull LinearLayout llConcurCreate,
      @NonNull LinearLayout llConcurItem, @NonNull LinearLayout llConcurReport,
      @NonNull SpinnerView svConcurReport, @NonNull TextViewArrow tvConcurActivity,
      @NonNull TextView tvConcurAmount, @NonNull TextView tvConcurCreate,
      @NonNull TextViewArrow tvConcurDate, @NonNull TextView tvConcurMileage,
      @NonNull TextView tvConcurMileageTitle, @NonNull TextView tvConcurTrips,
      @NonNull TextView tvConcurUpload, @NonNull View vConcurShadow) {
    this.rootView = rootView;
    this.llConcurAmount = llConcurAmount;
    this.llConcurCreate = llConcurCreate;
    this.llConcurItem = llConcurItem;
    this.llConcurReport = llConcurReport;
    this.svConcurReport = svConcurReport;
    this.tvConcurActivity = tvConcurActivity;
    this.tvConcurAmount = tvConcurAmount;
    this.tvConcurCreate = tvConcurCreate;
    this.tvConcurDate = tvConcurDate;
    this.tvConcurMileage = tvConcurMileage;
    this.tvConcurMileageTitle = tvConcurMileageTitle;
    this.tvConcurTrips = tvConcurTrips;
    this.tvConcurUpload = tvConcurUpload;
    this.vConcurShadow = vConcurShadow;
  }

  /**
   * Returns the LinearLayout that bind cast from its argument, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConcurBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach. The root stays detached until the caller adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConcurBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false always makes inflate return the layout root rather than the parent, which bind
    // needs in order to find the children and cast the root.
    View root = inflater.inflate(R.layout.fragment_concur, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConcurBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by name.
    int id;
    missingId: {
      id = R.id.ll_concur_amount;
      LinearLayout llConcurAmount = ViewBindings.findChildViewById(rootView, id);
      if (llConcurAmount == null) {
        break missingId;
      }

      id = R.id.ll_concur_create;
      LinearLayout llConcurCreate = ViewBindings.findChildViewById(rootView, id);
      if (llConcurCreate == null) {
        break missingId;
      }

      id = R.id.ll_concur_item;
      LinearLayout llConcurItem = ViewBindings.findChildViewById(rootView, id);
      if (llConcurItem == null) {
        break missingId;
      }

      id = R.id.ll_concur_report;
      LinearLayout llConcurReport = ViewBindings.findChildViewById(rootView, id);
      if (llConcurReport == null) {
        break missingId;
      }

      // The spinner is checked after the four LinearLayouts, so if it alone is missing, those four
      // have already been found and its id is the one reported.
      id = R.id.sv_concur_report;
      SpinnerView svConcurReport = ViewBindings.findChildViewById(rootView, id);
      if (svConcurReport == null) {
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

      id = R.id.tv_concur_create;
      TextView tvConcurCreate = ViewBindings.findChildViewById(rootView, id);
      if (tvConcurCreate == null) {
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

      id = R.id.tv_concur_upload;
      TextView tvConcurUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvConcurUpload == null) {
        break missingId;
      }

      id = R.id.v_concur_shadow;
      View vConcurShadow = ViewBindings.findChildViewById(rootView, id);
      if (vConcurShadow == null) {
        break missingId;
      }

      // Runs only after all fourteen lookups have returned non-null views. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      return new FragmentConcurBinding((LinearLayout) rootView, llConcurAmount, llConcurCreate,
          llConcurItem, llConcurReport, svConcurReport, tvConcurActivity, tvConcurAmount,
          tvConcurCreate, tvConcurDate, tvConcurMileage, tvConcurMileageTitle, tvConcurTrips,
          tvConcurUpload, vConcurShadow);
    }
    // id holds the failed lookup. For example, if every child except tv_concur_upload exists,
    // twelve lookups pass, v_concur_shadow is never checked, and the message names the upload id
    // in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
