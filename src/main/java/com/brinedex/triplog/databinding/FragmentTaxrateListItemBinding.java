/*
 * Binds one tax rate list row laid out in a LinearLayout: an ImageButton, an RTextView and four
 * TextViews. The static inflate methods inflate fragment_taxrate_list_item and pass the root to
 * bind. bind finds each view by id and stops at the first absent one with a NullPointerException.
 * Otherwise it returns a binding whose six public fields are final and non-null.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

public final class FragmentTaxrateListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibMenu;

  /**
   * Typed as RTextView, so the view at rtv_purpose must be that class; a plain TextView there
   * would fail the lookup's implicit cast.
   */
  @NonNull
  public final RTextView rtvPurpose;

  @NonNull
  public final TextView tvTaxrateDate;

  @NonNull
  public final TextView tvTaxratePurpose;

  @NonNull
  public final TextView tvTaxrateRate;

  @NonNull
  public final TextView tvTaxrateYear;

  private FragmentTaxrateListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton ibMenu, @NonNull RTextView rtvPurpose, @NonNull TextView tvTaxrateDate,
      @NonNull TextView tvTaxratePurpose, @NonNull TextView tvTaxrateRate,
      @NonNull TextView tvTaxrateYear) {
    this.rootView = rootView;
    this.ibMenu = ibMenu;
    this.rtvPurpose = rtvPurpose;
    this.tvTaxrateDate = tvTaxrateDate;
    this.tvTaxratePurpose = tvTaxratePurpose;
    this.tvTaxrateRate = tvTaxrateRate;
    this.tvTaxrateYear = tvTaxrateYear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaxrateListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaxrateListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root must be a LinearLayout, since bind casts to it; the parent argument only
    // supplies layout parameters here.
    View root = inflater.inflate(R.layout.fragment_taxrate_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaxrateListItemBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its id.
    int id;
    missingId: {
      // ib_menu is looked up first, so it is the id named when the row layout lacks several of
      // these views.
      id = R.id.ib_menu;
      ImageButton ibMenu = ViewBindings.findChildViewById(rootView, id);
      if (ibMenu == null) {
        break missingId;
      }

      id = R.id.rtv_purpose;
      RTextView rtvPurpose = ViewBindings.findChildViewById(rootView, id);
      if (rtvPurpose == null) {
        break missingId;
      }

      id = R.id.tv_taxrate_date;
      TextView tvTaxrateDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTaxrateDate == null) {
        break missingId;
      }

      id = R.id.tv_taxrate_purpose;
      TextView tvTaxratePurpose = ViewBindings.findChildViewById(rootView, id);
      if (tvTaxratePurpose == null) {
        break missingId;
      }

      id = R.id.tv_taxrate_rate;
      TextView tvTaxrateRate = ViewBindings.findChildViewById(rootView, id);
      if (tvTaxrateRate == null) {
        break missingId;
      }

      id = R.id.tv_taxrate_year;
      TextView tvTaxrateYear = ViewBindings.findChildViewById(rootView, id);
      if (tvTaxrateYear == null) {
        break missingId;
      }

      // The two purpose views are separate fields: rtvPurpose comes from rtv_purpose and
      // tvTaxratePurpose comes from tv_taxrate_purpose.
      return new FragmentTaxrateListItemBinding((LinearLayout) rootView, ibMenu, rtvPurpose,
          tvTaxrateDate, tvTaxratePurpose, tvTaxrateRate, tvTaxrateYear);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // String.concat builds the message, for example the fixed prefix followed by a name ending in
    // id/tv_taxrate_year when that view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
