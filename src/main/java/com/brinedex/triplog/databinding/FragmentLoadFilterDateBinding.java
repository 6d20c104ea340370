/*
 * Gives typed access to the fragment_load_filter_date layout under a ConstraintLayout root. The
 * layout holds two RLinearLayout rows, each with an RTextView, two ImageViews and a TextView
 * title. inflate produces the root from the layout and hands it to bind. bind resolves the ten ids
 * in a fixed order and constructs the binding only when all are present. Fields are final and set
 * once in the private constructor, so callers read them directly without further lookups.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;

public final class FragmentLoadFilterDateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RLinearLayout rllEnd;

  @NonNull
  public final RLinearLayout rllStart;

  @NonNull
  public final RTextView rtvEnd;

  /**
   * Typed as ImageView, as are rtvEndDel, rtvStartAdd and rtvStartDel, so RTextView methods are
   * not available on it.
   */
  @NonNull
  public final ImageView rtvEndAdd;

  @NonNull
  public final ImageView rtvEndDel;

  @NonNull
  public final RTextView rtvStart;

  @NonNull
  public final ImageView rtvStartAdd;

  @NonNull
  public final ImageView rtvStartDel;

  @NonNull
  public final TextView tvEndTitle;

  @NonNull
  public final TextView tvStartTitle;

  /**
   * Parameters follow the alphabetical order of the field names, matching the argument order in
   * bind. Several share a type, so swapping two ImageView arguments would still compile but wire
   * the wrong views.
   */
  private FragmentLoadFilterDateBinding(@NonNull ConstraintLayout rootView,
      @NonNull RLinearLayout rllEnd, @NonNull RLinearLayout rllStart, @NonNull RTextView rtvEnd,
      @NonNull ImageView rtvEndAdd, @NonNull ImageView rtvEndDel, @NonNull RTextView rtvStart,
      @NonNull ImageView rtvStartAdd, @NonNull ImageView rtvStartDel, @NonNull TextView tvEndTitle,
      @NonNull TextView tvStartTitle) {
    this.rootView = rootView;
    this.rllEnd = rllEnd;
    this.rllStart = rllStart;
    this.rtvEnd = rtvEnd;
    this.rtvEndAdd = rtvEndAdd;
    this.rtvEndDel = rtvEndDel;
    this.rtvStart = rtvStart;
    this.rtvStartAdd = rtvStartAdd;
    this.rtvStartDel = rtvStartDel;
    this.tvEndTitle = tvEndTitle;
    this.tvStartTitle = tvStartTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoadFilterDateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoadFilterDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens below, and attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_load_filter_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoadFilterDateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in the same order as the fields, and the first null stops the chain. With both
      // rll_end and tv_start_title missing, only rll_end is reported.
      id = R.id.rll_end;
      RLinearLayout rllEnd = ViewBindings.findChildViewById(rootView, id);
      if (rllEnd == null) {
        break missingId;
      }

      id = R.id.rll_start;
      RLinearLayout rllStart = ViewBindings.findChildViewById(rootView, id);
      if (rllStart == null) {
        break missingId;
      }

      id = R.id.rtv_end;
      RTextView rtvEnd = ViewBindings.findChildViewById(rootView, id);
      if (rtvEnd == null) {
        break missingId;
      }

      id = R.id.rtv_end_add;
      ImageView rtvEndAdd = ViewBindings.findChildViewById(rootView, id);
      if (rtvEndAdd == null) {
        break missingId;
      }

      id = R.id.rtv_end_del;
      ImageView rtvEndDel = ViewBindings.findChildViewById(rootView, id);
      if (rtvEndDel == null) {
        break missingId;
      }

      id = R.id.rtv_start;
      RTextView rtvStart = ViewBindings.findChildViewById(rootView, id);
      if (rtvStart == null) {
        break missingId;
      }

      id = R.id.rtv_start_add;
      ImageView rtvStartAdd = ViewBindings.findChildViewById(rootView, id);
      if (rtvStartAdd == null) {
        break missingId;
      }

      id = R.id.rtv_start_del;
      ImageView rtvStartDel = ViewBindings.findChildViewById(rootView, id);
      if (rtvStartDel == null) {
        break missingId;
      }

      id = R.id.tv_end_title;
      TextView tvEndTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTitle == null) {
        break missingId;
      }

      id = R.id.tv_start_title;
      TextView tvStartTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTitle == null) {
        break missingId;
      }

      // Only reached when all ten lookups are non-null; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new FragmentLoadFilterDateBinding((ConstraintLayout) rootView, rllEnd, rllStart,
          rtvEnd, rtvEndAdd, rtvEndDel, rtvStart, rtvStartAdd, rtvStartDel, tvEndTitle,
          tvStartTitle);
    }
    // Resource names take the form package:type/entry, for example
    // "com.brinedex.triplog:id/rll_end".
    String missingId = rootView.getResources().getResourceName(id);
    // The full resource name in the message means that dropping or renaming one of these ids in
    // the layout shows up at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
