/*
 * Binds the eight children of the rv_item_notify layout under a ConstraintLayout root: an
 * RImageView, two AppCompatImageViews, two RTextViews and three TextViews. inflate builds the
 * layout and passes its root to bind, while bind alone serves a view inflated elsewhere. bind
 * looks up every child before constructing anything. A binding therefore either has all eight
 * references or is not created at all.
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
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RTextView;

public final class RvItemNotifyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RImageView imgData;

  @NonNull
  public final AppCompatImageView imgPin;

  @NonNull
  public final AppCompatImageView imgReoccurring;

  @NonNull
  public final RTextView rtvSender;

  @NonNull
  public final RTextView rtvTag;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, after every child has been found.
   */
  private RvItemNotifyBinding(@NonNull ConstraintLayout rootView, @NonNull RImageView imgData,
      @NonNull AppCompatImageView imgPin, @NonNull AppCompatImageView imgReoccurring,
      @NonNull RTextView rtvSender, @NonNull RTextView rtvTag, @NonNull TextView tvDate,
      @NonNull TextView tvName, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgData = imgData;
    this.imgPin = imgPin;
    this.imgReoccurring = imgReoccurring;
    this.rtvSender = rtvSender;
    this.rtvTag = rtvTag;
    this.tvDate = tvDate;
    this.tvName = tvName;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemNotifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemNotifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the inflated view instead of parent, which the cast in bind depends on.
    // parent may still shape the root's layout parameters.
    View root = inflater.inflate(R.layout.rv_item_notify, parent, false);
    if (attachToParent) {
      // Adding is done by hand, only when asked, and needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemNotifyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The eight lookups run in field order, and the first that returns null breaks out with id
    // holding its id. For example, if the layout has no rtv_tag, img_data through rtv_sender
    // succeed and id becomes R.id.rtv_tag. The break then fires, and tv_date, tv_name and tv_title
    // are never searched.
    missingId: {
      id = R.id.img_data;
      RImageView imgData = ViewBindings.findChildViewById(rootView, id);
      if (imgData == null) {
        break missingId;
      }

      id = R.id.img_pin;
      AppCompatImageView imgPin = ViewBindings.findChildViewById(rootView, id);
      if (imgPin == null) {
        break missingId;
      }

      id = R.id.img_reoccurring;
      AppCompatImageView imgReoccurring = ViewBindings.findChildViewById(rootView, id);
      if (imgReoccurring == null) {
        break missingId;
      }

      id = R.id.rtv_sender;
      RTextView rtvSender = ViewBindings.findChildViewById(rootView, id);
      if (rtvSender == null) {
        break missingId;
      }

      id = R.id.rtv_tag;
      RTextView rtvTag = ViewBindings.findChildViewById(rootView, id);
      if (rtvTag == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new RvItemNotifyBinding((ConstraintLayout) rootView, imgData, imgPin, imgReoccurring,
          rtvSender, rtvTag, tvDate, tvName, tvTitle);
    }
    // The failing id is turned into its resource name so the exception points at the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
