/*
 * Binds the view_title_bar layout, whose root must be a ConstraintLayout. Three text views become
 * typed fields, and the view with ID v_line is handed to IncludeTopBarLineBinding.bind, so its
 * contents are reached through the nested binding in vLine. inflate inflates the layout and passes
 * the root to bind. bind checks the IDs in the order tv_action, tv_action_right, tv_title, v_line
 * and throws on the first one absent.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class ViewTitleBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView tvAction;

  @NonNull
  public final AppCompatTextView tvActionRight;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Holds the nested binding built from the view with ID v_line, not that view itself.
   */
  @NonNull
  public final IncludeTopBarLineBinding vLine;

  private ViewTitleBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView tvAction, @NonNull AppCompatTextView tvActionRight,
      @NonNull AppCompatTextView tvTitle, @NonNull IncludeTopBarLineBinding vLine) {
    this.rootView = rootView;
    this.tvAction = tvAction;
    this.tvActionRight = tvActionRight;
    this.tvTitle = tvTitle;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; when attachToParent is true, it must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.view_title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTitleBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.tv_action;
      AppCompatTextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tv_action_right;
      AppCompatTextView tvActionRight = ViewBindings.findChildViewById(rootView, id);
      if (tvActionRight == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_line;
      // Looked up as a plain View because this class only checks that it is present; its typed
      // contents come from the nested bind call below.
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }
      // Runs only after all four IDs have been found, and any exception it throws comes from
      // IncludeTopBarLineBinding rather than from the missing-ID path of this method.
      IncludeTopBarLineBinding binding_vLine = IncludeTopBarLineBinding.bind(vLine);

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ViewTitleBarBinding((ConstraintLayout) rootView, tvAction, tvActionRight, tvTitle,
          binding_vLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
