/*
 * Holds the views of the add-notes layout: an add icon, a ListView and a TitleBarView under a
 * ConstraintLayout root. inflate builds the tree and passes it to bind. bind checks each of the
 * three IDs before creating the holder.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.TitleBarView;

public final class ActivityTripAddnotesBinding implements ViewBinding {
  /**
   * This root is a ConstraintLayout rather than a LinearLayout, so getRoot and the cast in bind
   * use that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgAdd;

  @NonNull
  public final ListView lvTripNotes;

  @NonNull
  public final TitleBarView tbvTitleAddNotes;

  private ActivityTripAddnotesBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgAdd, @NonNull ListView lvTripNotes,
      @NonNull TitleBarView tbvTitleAddNotes) {
    // The constructor stores the views that bind has already checked; it has no logic of its own.
    this.rootView = rootView;
    this.imgAdd = imgAdd;
    this.lvTripNotes = lvTripNotes;
    this.tbvTitleAddNotes = tbvTitleAddNotes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTripAddnotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTripAddnotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater. The flag is applied explicitly below, and parent is
    // used only for LayoutParams.
    View root = inflater.inflate(R.layout.activity_trip_addnotes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTripAddnotesBinding bind(@NonNull View rootView) {
    int id;
    // The lookups stop at the first null, so at most one missing ID is ever reported per call.
    missingId: {
      id = R.id.img_add;
      AppCompatImageView imgAdd = ViewBindings.findChildViewById(rootView, id);
      if (imgAdd == null) {
        break missingId;
      }

      id = R.id.lv_trip_notes;
      ListView lvTripNotes = ViewBindings.findChildViewById(rootView, id);
      if (lvTripNotes == null) {
        break missingId;
      }

      id = R.id.tbv_title_add_notes;
      TitleBarView tbvTitleAddNotes = ViewBindings.findChildViewById(rootView, id);
      if (tbvTitleAddNotes == null) {
        break missingId;
      }

      // This cast throws a ClassCastException if the root is not a ConstraintLayout.
      return new ActivityTripAddnotesBinding((ConstraintLayout) rootView, imgAdd, lvTripNotes,
          tbvTitleAddNotes);
    }
    // getResourceName produces the readable ID for the exception, which is thrown instead of
    // returning a partly filled holder.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
