/*
 * Binds the fragment_info_stop layout to nine typed fields: two ImageViews, two RecyclerViews, two
 * TextViews and three RTextViews, with a NestedScrollView root. Both inflate overloads inflate the
 * layout and delegate to bind. bind looks each child up by R.id in a fixed order and passes them
 * to the private constructor only when every one is found. Otherwise it throws a
 * NullPointerException carrying the full name of the first id that found nothing.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

/**
 * Only bind creates instances, so each field is final and holds a view that was present when
 * binding ran.
 */
public final class FragmentInfoStopBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView imgAddOffStop;

  @NonNull
  public final ImageView imgAddUpStop;

  @NonNull
  public final RecyclerView rvDropOff;

  @NonNull
  public final RecyclerView rvPickUp;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final RTextView tvApprove;

  @NonNull
  public final RTextView tvReject;

  @NonNull
  public final RTextView tvSubmit;

  /**
   * Parameter order must match the argument list in bind. Several parameters share a type, so a
   * mismatch compiles but pairs views with the wrong fields.
   */
  private FragmentInfoStopBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView imgAddOffStop, @NonNull ImageView imgAddUpStop,
      @NonNull RecyclerView rvDropOff, @NonNull RecyclerView rvPickUp, @NonNull TextView tv1,
      @NonNull TextView tv2, @NonNull RTextView tvApprove, @NonNull RTextView tvReject,
      @NonNull RTextView tvSubmit) {
    this.rootView = rootView;
    this.imgAddOffStop = imgAddOffStop;
    this.imgAddUpStop = imgAddUpStop;
    this.rvDropOff = rvDropOff;
    this.rvPickUp = rvPickUp;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tvApprove = tvApprove;
    this.tvReject = tvReject;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInfoStopBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no LayoutParams from one and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInfoStopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching stays off so that inflate returns the layout's root, which bind then casts to
    // NestedScrollView.
    View root = inflater.inflate(R.layout.fragment_info_stop, parent, false);
    // Attaching needs a non-null parent; a null parent with attachToParent true throws from
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInfoStopBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // The first failure ends the scan. For example, if rv_pick_up is absent, both ImageViews and
    // rv_drop_off are found, binding stops there, and tv_1 through tv_submit are never looked up.
    missingId: {
      id = R.id.img_add_off_stop;
      ImageView imgAddOffStop = ViewBindings.findChildViewById(rootView, id);
      if (imgAddOffStop == null) {
        break missingId;
      }

      id = R.id.img_add_up_stop;
      ImageView imgAddUpStop = ViewBindings.findChildViewById(rootView, id);
      if (imgAddUpStop == null) {
        break missingId;
      }

      id = R.id.rv_drop_off;
      RecyclerView rvDropOff = ViewBindings.findChildViewById(rootView, id);
      if (rvDropOff == null) {
        break missingId;
      }

      id = R.id.rv_pick_up;
      RecyclerView rvPickUp = ViewBindings.findChildViewById(rootView, id);
      if (rvPickUp == null) {
        break missingId;
      }

      id = R.id.tv_1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv_2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv_approve;
      // The last three lookups expect RTextView. A plain view under one of these ids throws a
      // ClassCastException on assignment rather than being reported as missing.
      RTextView tvApprove = ViewBindings.findChildViewById(rootView, id);
      if (tvApprove == null) {
        break missingId;
      }

      id = R.id.tv_reject;
      RTextView tvReject = ViewBindings.findChildViewById(rootView, id);
      if (tvReject == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      RTextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      // The root is cast only after all nine children were found, so a root of another class fails
      // here with a ClassCastException.
      return new FragmentInfoStopBinding((NestedScrollView) rootView, imgAddOffStop, imgAddUpStop,
          rvDropOff, rvPickUp, tv1, tv2, tvApprove, tvReject, tvSubmit);
    }
    // id names the lookup that returned null. For example, it gives
    // com.brinedex.triplog:id/tv_submit when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
