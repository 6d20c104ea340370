/*
 * Binds a statemileage list row whose root is a ConstraintLayout, holding a CalendarPicker, an
 * image view, three text views and a plain View field. bind looks these up in the order they are
 * declared and constructs the binding only when all six exist. The two inflate overloads inflate
 * fragment_statemileage_list_item and then call bind. bind can also be called directly on a root
 * that is already inflated, which finds the views again without inflating.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.appwidget.CalendarPicker;

public final class FragmentStatemileageListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CalendarPicker cpDate;

  @NonNull
  public final AppCompatImageView ibStatemileageItemMore;

  @NonNull
  public final TextView tvStatemileageListHighways;

  @NonNull
  public final TextView tvStatemileageListMileage;

  @NonNull
  public final TextView tvStatemileageListState;

  @NonNull
  public final View v1;

  private FragmentStatemileageListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CalendarPicker cpDate, @NonNull AppCompatImageView ibStatemileageItemMore,
      @NonNull TextView tvStatemileageListHighways, @NonNull TextView tvStatemileageListMileage,
      @NonNull TextView tvStatemileageListState, @NonNull View v1) {
    this.rootView = rootView;
    this.cpDate = cpDate;
    this.ibStatemileageItemMore = ibStatemileageItemMore;
    this.tvStatemileageListHighways = tvStatemileageListHighways;
    this.tvStatemileageListMileage = tvStatemileageListMileage;
    this.tvStatemileageListState = tvStatemileageListState;
    this.v1 = v1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStatemileageListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The row comes back detached, with no layout parameters from a container until it is added to
    // one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStatemileageListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_statemileage_list_item, parent, false);
    if (attachToParent) {
      // With attachToParent false, a passed parent is used only for layout parameters and is left
      // unchanged.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStatemileageListItemBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its id.
    int id;
    missingId: {
      // cp_date is checked first, so when several ids are absent it is the one named in the
      // exception.
      id = R.id.cp_date;
      CalendarPicker cpDate = ViewBindings.findChildViewById(rootView, id);
      if (cpDate == null) {
        break missingId;
      }

      id = R.id.ib_statemileage_item_more;
      AppCompatImageView ibStatemileageItemMore = ViewBindings.findChildViewById(rootView, id);
      if (ibStatemileageItemMore == null) {
        break missingId;
      }

      id = R.id.tv_statemileage_list_highways;
      TextView tvStatemileageListHighways = ViewBindings.findChildViewById(rootView, id);
      if (tvStatemileageListHighways == null) {
        break missingId;
      }

      id = R.id.tv_statemileage_list_mileage;
      TextView tvStatemileageListMileage = ViewBindings.findChildViewById(rootView, id);
      if (tvStatemileageListMileage == null) {
        break missingId;
      }

      id = R.id.tv_statemileage_list_state;
      TextView tvStatemileageListState = ViewBindings.findChildViewById(rootView, id);
      if (tvStatemileageListState == null) {
        break missingId;
      }

      id = R.id.v_1;
      // The field is typed as plain View, so any view class carrying this id passes the lookup;
      // only its presence is required.
      View v1 = ViewBindings.findChildViewById(rootView, id);
      if (v1 == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Swapping two of the TextView arguments
      // would still compile but put the wrong view in a field.
      return new FragmentStatemileageListItemBinding((ConstraintLayout) rootView, cpDate,
          ibStatemileageItemMore, tvStatemileageListHighways, tvStatemileageListMileage,
          tvStatemileageListState, v1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, since every successful path returns inside the labelled block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
