/*
 * Binds the back image, title LinearLayout and RecyclerView of the activity_select_priority
 * layout. inflate builds the view tree and passes its root to bind. bind finds each of the three
 * children by ID in order and fails with the name of the first missing one.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class ActivitySelectPriorityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final RecyclerView rvPriority;

  /**
   * Reached only from bind, after all three lookups have returned non-null views.
   */
  private ActivitySelectPriorityBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgBack, @NonNull LinearLayout llTitle,
      @NonNull RecyclerView rvPriority) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.llTitle = llTitle;
    this.rvPriority = rvPriority;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectPriorityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectPriorityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params. Attaching is left to the addView call below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_select_priority, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectPriorityBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup. For instance, with img_back and ll_title present but
    // rv_priority absent, the third check breaks with id equal to R.id.rv_priority.
    missingId: {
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

      id = R.id.rv_priority;
      RecyclerView rvPriority = ViewBindings.findChildViewById(rootView, id);
      if (rvPriority == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast.
      return new ActivitySelectPriorityBinding((LinearLayout) rootView, imgBack, llTitle,
          rvPriority);
    }
    // Converts the leftover id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
