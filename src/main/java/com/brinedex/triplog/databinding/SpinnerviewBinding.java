/*
 * Gives typed access to the spinnerview layout: its LinearLayout root, an image view and a
 * SpinnerOkView. Both inflate overloads funnel into bind, which looks up each child once and
 * stores the references in final fields. Any binding, however it was obtained, therefore holds the
 * same three views for its whole life.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.SpinnerOkView;

public final class SpinnerviewBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final AppCompatImageView imgSpinner;

  public final SpinnerOkView spinner;

  private SpinnerviewBinding(LinearLayout rootView, AppCompatImageView imgSpinner,
      SpinnerOkView spinner) {
    this.rootView = rootView;
    this.imgSpinner = imgSpinner;
    this.spinner = spinner;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false still lets the parent supply layout params. Attaching, when asked for,
    // is left to the addView below, so the view is added exactly once.
    View root = inflater.inflate(R.layout.spinnerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing child breaks out to the error below.
    int id;
    missingId: {
      id = R.id.img_spinner;
      AppCompatImageView imgSpinner = ViewBindings.findChildViewById(rootView, id);
      if (imgSpinner == null) {
        break missingId;
      }

      // Lookups run image first, then spinner. If both are absent, the error names img_spinner.
      id = R.id.spinner;
      SpinnerOkView spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with a ClassCastException.
      return new SpinnerviewBinding((LinearLayout) rootView, imgSpinner, spinner);
    }
    // Converts the numeric id of the first child not found into its resource name, so the message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
