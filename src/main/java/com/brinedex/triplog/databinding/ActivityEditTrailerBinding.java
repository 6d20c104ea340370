/*
 * Wraps the inflated activity_edit_trailer layout and exposes six of its child views as typed
 * final fields, so callers never look views up themselves. Callers use either inflate overload,
 * which inflates the layout and passes the root to bind, or call bind directly on a root they
 * already have. bind looks up each child by ID in a fixed order. It then either builds the object
 * or throws NullPointerException naming the first ID it could not find. No field changes after
 * construction.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.EditTextHint;

public final class ActivityEditTrailerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditTextHint ethTrailer;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final RecyclerView rvTrailerType;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, which passes only views it found and checked as
   * non-null.
   */
  private ActivityEditTrailerBinding(@NonNull LinearLayout rootView,
      @NonNull EditTextHint ethTrailer, @NonNull ImageView imgBack,
      @NonNull LinearLayout llTitle, @NonNull RecyclerView rvTrailerType,
      @NonNull TextView tvSave, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ethTrailer = ethTrailer;
    this.imgBack = imgBack;
    this.llTitle = llTitle;
    this.rvTrailerType = rvTrailerType;
    this.tvSave = tvSave;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditTrailerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditTrailerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false because inflate would otherwise return the parent instead of
    // the layout's root. Here the parent only supplies layout params, and attaching is done below,
    // so bind always gets the layout's own root.
    View root = inflater.inflate(R.layout.activity_edit_trailer, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditTrailerBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.eth_trailer;
      EditTextHint ethTrailer = ViewBindings.findChildViewById(rootView, id);
      if (ethTrailer == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.rv_trailer_type;
      RecyclerView rvTrailerType = ViewBindings.findChildViewById(rootView, id);
      if (rvTrailerType == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast needs the layout's top element to be a LinearLayout; a root of any other type
      // throws ClassCastException.
      return new ActivityEditTrailerBinding((LinearLayout) rootView, ethTrailer, imgBack, llTitle,
          rvTrailerType, tvSave, tvTitle);
    }
    // Only a break reaches this line, so id still holds the ID of the lookup that failed. For
    // example, if the first four lookups succeed and tv_save is absent, the message ends in
    // id/tv_save.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
