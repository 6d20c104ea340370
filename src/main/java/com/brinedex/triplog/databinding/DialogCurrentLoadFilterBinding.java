/*
 * Binds the dialog_current_load_filter layout to typed fields. inflate builds the tree and passes
 * its root to bind, which finds ten required views by id and keeps them with the NestedScrollView
 * root. Besides seven RTextViews there is a ConstraintLayout Flow helper, an RView and a
 * ViewPager2. The Flow is looked up and held like any other view, so it must be present in the
 * layout even though it only arranges the views it references. bind throws, naming the first
 * missing id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.RView;

public final class DialogCurrentLoadFilterBinding implements ViewBinding {
  /**
   * Typed as NestedScrollView because bind casts the root to it; another root type fails with
   * ClassCastException.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Flow gFilter;

  @NonNull
  public final RTextView rtvApply;

  @NonNull
  public final RTextView rtvDate;

  @NonNull
  public final RTextView rtvDept;

  @NonNull
  public final RTextView rtvLoad;

  @NonNull
  public final RTextView rtvMove;

  @NonNull
  public final RTextView rtvReset;

  @NonNull
  public final RTextView rtvTruck;

  @NonNull
  public final RView rvTouch;

  @NonNull
  public final ViewPager2 vp2Option;

  /**
   * Private, so an instance exists only after bind has found all ten views.
   */
  private DialogCurrentLoadFilterBinding(@NonNull NestedScrollView rootView, @NonNull Flow gFilter,
      @NonNull RTextView rtvApply, @NonNull RTextView rtvDate, @NonNull RTextView rtvDept,
      @NonNull RTextView rtvLoad, @NonNull RTextView rtvMove, @NonNull RTextView rtvReset,
      @NonNull RTextView rtvTruck, @NonNull RView rvTouch, @NonNull ViewPager2 vp2Option) {
    this.rootView = rootView;
    this.gFilter = gFilter;
    this.rtvApply = rtvApply;
    this.rtvDate = rtvDate;
    this.rtvDept = rtvDept;
    this.rtvLoad = rtvLoad;
    this.rtvMove = rtvMove;
    this.rtvReset = rtvReset;
    this.rtvTruck = rtvTruck;
    this.rvTouch = rvTouch;
    this.vp2Option = vp2Option;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCurrentLoadFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, leaving the root detached and without container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCurrentLoadFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so LayoutInflater returns the layout's root rather than parent; a
    // non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.dialog_current_load_filter, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and then parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCurrentLoadFilterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each id is stored before its search, and the first null breaks out, so later views are never
    // searched once one is missing.
    missingId: {
      id = R.id.g_filter;
      // Flow is a View subclass, so the same generic lookup finds it; the result is cast to Flow
      // on assignment.
      Flow gFilter = ViewBindings.findChildViewById(rootView, id);
      if (gFilter == null) {
        break missingId;
      }

      id = R.id.rtv_apply;
      RTextView rtvApply = ViewBindings.findChildViewById(rootView, id);
      if (rtvApply == null) {
        break missingId;
      }

      id = R.id.rtv_date;
      RTextView rtvDate = ViewBindings.findChildViewById(rootView, id);
      if (rtvDate == null) {
        break missingId;
      }

      id = R.id.rtv_dept;
      RTextView rtvDept = ViewBindings.findChildViewById(rootView, id);
      if (rtvDept == null) {
        break missingId;
      }

      id = R.id.rtv_load;
      RTextView rtvLoad = ViewBindings.findChildViewById(rootView, id);
      if (rtvLoad == null) {
        break missingId;
      }

      id = R.id.rtv_move;
      RTextView rtvMove = ViewBindings.findChildViewById(rootView, id);
      if (rtvMove == null) {
        break missingId;
      }

      id = R.id.rtv_reset;
      RTextView rtvReset = ViewBindings.findChildViewById(rootView, id);
      if (rtvReset == null) {
        break missingId;
      }

      id = R.id.rtv_truck;
      RTextView rtvTruck = ViewBindings.findChildViewById(rootView, id);
      if (rtvTruck == null) {
        break missingId;
      }

      id = R.id.rv_touch;
      // The generic lookup casts to RView on assignment, so a view of another class under rv_touch
      // throws ClassCastException rather than returning null.
      RView rvTouch = ViewBindings.findChildViewById(rootView, id);
      if (rvTouch == null) {
        break missingId;
      }

      id = R.id.vp2_option;
      // vp2_option is searched last, so it is reported only when all nine views before it are
      // present.
      ViewPager2 vp2Option = ViewBindings.findChildViewById(rootView, id);
      if (vp2Option == null) {
        break missingId;
      }

      // Reached only when every lookup found its view; the root is cast, not searched by id.
      return new DialogCurrentLoadFilterBinding((NestedScrollView) rootView, gFilter, rtvApply,
          rtvDate, rtvDept, rtvLoad, rtvMove, rtvReset, rtvTruck, rvTouch, vp2Option);
    }
    // For example, if rtv_date is missing, g_filter and rtv_apply are found first, id stays
    // R.id.rtv_date, and the message ends in id/rtv_date.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
