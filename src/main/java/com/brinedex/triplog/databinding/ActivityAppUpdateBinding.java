/*
 * Gives typed access to the five views of the app update layout, whose root must be a
 * NestedScrollView. inflate builds the layout and passes its root to bind. bind finds each child
 * by id in order and returns a binding only if all are present; otherwise it throws a
 * NullPointerException with the first missing view's name.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

public final class ActivityAppUpdateBinding implements ViewBinding {
  /**
   * Held for getRoot. bind casts the root to NestedScrollView, so a layout with another root type
   * fails with ClassCastException.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatImageView imgUpdate;

  @NonNull
  public final RTextView rtvLater;

  @NonNull
  public final RTextView rtvUpdate;

  @NonNull
  public final AppCompatTextView tvMessage;

  @NonNull
  public final AppCompatTextView tvTitle;

  private ActivityAppUpdateBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatImageView imgUpdate, @NonNull RTextView rtvLater,
      @NonNull RTextView rtvUpdate, @NonNull AppCompatTextView tvMessage,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.imgUpdate = imgUpdate;
    this.rtvLater = rtvLater;
    this.rtvUpdate = rtvUpdate;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached, so the caller must place getRoot() into a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens through addView, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_app_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run from img_update to tv_title. A missing view ends the block at once, so later ids
   * are not checked and only the first absent one is reported.
   */
  @NonNull
  public static ActivityAppUpdateBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.img_update;
      AppCompatImageView imgUpdate = ViewBindings.findChildViewById(rootView, id);
      if (imgUpdate == null) {
        break missingId;
      }

      id = R.id.rtv_later;
      RTextView rtvLater = ViewBindings.findChildViewById(rootView, id);
      if (rtvLater == null) {
        break missingId;
      }

      id = R.id.rtv_update;
      RTextView rtvUpdate = ViewBindings.findChildViewById(rootView, id);
      if (rtvUpdate == null) {
        break missingId;
      }

      id = R.id.tv_message;
      AppCompatTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all five lookups returned views.
      return new ActivityAppUpdateBinding((NestedScrollView) rootView, imgUpdate, rtvLater,
          rtvUpdate, tvMessage, tvTitle);
    }
    // The message gives the full resource name, for example "com.brinedex.triplog:id/rtv_update".
    String missingId = rootView.getResources().getResourceName(id);
    // If rtv_later and tv_message are both absent, the break happens at rtv_later, so only
    // rtv_later is named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
