/*
 * Binds the tourguide_dialog layout: a RelativeLayout root holding two arrow images, several text
 * views, and slide, next and previous step texts. The inflate overloads create the view and
 * delegate to bind. bind resolves all eight children in a fixed order before constructing
 * anything. Any missing child aborts with an exception naming the first one absent. The result is
 * a holder whose eight references are final and all non-null.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class TourguideDialogBinding implements ViewBinding {
  private final RelativeLayout rootView;

  /**
   * This arrow and ivTourguideLocationArrow are both AppCompatImageView, differing only by the id
   * resolved in bind.
   */
  public final AppCompatImageView ivTourguideActivityArrow;

  public final AppCompatImageView ivTourguideLocationArrow;

  public final TextView tvTourguideActivity;

  public final TextView tvTourguideLocation;

  /**
   * The slide text and the two step texts are AppCompatTextView. The remaining texts are plain
   * TextView, and bind's lookups are typed to match.
   */
  public final AppCompatTextView tvTourguideSlide;

  public final AppCompatTextView tvTourguideStepNext;

  public final AppCompatTextView tvTourguideStepPre;

  public final TextView tvTourguideTitle;

  /**
   * Private, so only bind creates instances, and only after all eight lookups have succeeded.
   */
  private TourguideDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView ivTourguideActivityArrow,
      @NonNull AppCompatImageView ivTourguideLocationArrow,
      @NonNull TextView tvTourguideActivity, @NonNull TextView tvTourguideLocation,
      @NonNull AppCompatTextView tvTourguideSlide,
      @NonNull AppCompatTextView tvTourguideStepNext,
      @NonNull AppCompatTextView tvTourguideStepPre, @NonNull TextView tvTourguideTitle) {
    this.rootView = rootView;
    this.ivTourguideActivityArrow = ivTourguideActivityArrow;
    this.ivTourguideLocationArrow = ivTourguideLocationArrow;
    this.tvTourguideActivity = tvTourguideActivity;
    this.tvTourguideLocation = tvTourguideLocation;
    this.tvTourguideSlide = tvTourguideSlide;
    this.tvTourguideStepNext = tvTourguideStepNext;
    this.tvTourguideStepPre = tvTourguideStepPre;
    this.tvTourguideTitle = tvTourguideTitle;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TourguideDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TourguideDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false lets the parent supply layout params. Attachment, when requested,
    // happens once through the addView below.
    View root = inflater.inflate(R.layout.tourguide_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TourguideDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing child breaks out to the error below.
    int id;
    missingId: {
      // Lookups run activity arrow, location arrow, activity text, location text, slide, next,
      // previous, then title. When more than one view is missing, the error reports only the
      // earliest in this order.
      id = R.id.iv_tourguide_activity_arrow;
      AppCompatImageView ivTourguideActivityArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivTourguideActivityArrow == null) {
        break missingId;
      }

      id = R.id.iv_tourguide_location_arrow;
      AppCompatImageView ivTourguideLocationArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivTourguideLocationArrow == null) {
        break missingId;
      }

      id = R.id.tv_tourguide_activity;
      TextView tvTourguideActivity = ViewBindings.findChildViewById(rootView, id);
      if (tvTourguideActivity == null) {
        break missingId;
      }

      id = R.id.tv_tourguide_location;
      TextView tvTourguideLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvTourguideLocation == null) {
        break missingId;
      }

      id = R.id.tv_tourguide_slide;
      // Assigning the generic lookup to AppCompatTextView means a view with this id of another
      // type throws ClassCastException, not the missing-view error.
      AppCompatTextView tvTourguideSlide = ViewBindings.findChildViewById(rootView, id);
      if (tvTourguideSlide == null) {
        break missingId;
      }

      id = R.id.tv_tourguide_step_next;
      AppCompatTextView tvTourguideStepNext = ViewBindings.findChildViewById(rootView, id);
      if (tvTourguideStepNext == null) {
        break missingId;
      }

      id = R.id.tv_tourguide_step_pre;
      AppCompatTextView tvTourguideStepPre = ViewBindings.findChildViewById(rootView, id);
      if (tvTourguideStepPre == null) {
        break missingId;
      }

      id = R.id.tv_tourguide_title;
      TextView tvTourguideTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTourguideTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; any other root type throws
      // ClassCastException.
      return new TourguideDialogBinding((RelativeLayout) rootView, ivTourguideActivityArrow,
          ivTourguideLocationArrow, tvTourguideActivity, tvTourguideLocation, tvTourguideSlide,
          tvTourguideStepNext, tvTourguideStepPre, tvTourguideTitle);
    }
    // id still holds the failed id. For example, if only tv_tourguide_step_pre is missing, the
    // message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
