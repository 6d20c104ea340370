/*
 * Binds the views of R.layout.activity_show_file to typed final fields with a ConstraintLayout
 * root. Both inflate overloads inflate the layout and call bind, which requires six children by id
 * in a fixed order. The first absent child is reported by its resource name in a
 * NullPointerException. If every child is found, the private constructor stores them, and getRoot
 * returns the root.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

/**
 * Instances exist only after every required view was found, so none of the public fields is null.
 */
public final class ActivityShowFileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgMore;

  /**
   * A RelativeLayout found under R.id.rl_fragment; this class only holds the reference.
   */
  @NonNull
  public final RelativeLayout rlFragment;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvFileName;

  /**
   * Typed only as View, so a caller needs a cast to use any subclass methods.
   */
  @NonNull
  public final View vToolbar;

  /**
   * Called only from bind, after the six lookups have all returned views.
   */
  private ActivityShowFileBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgBack,
      @NonNull ImageView imgMore, @NonNull RelativeLayout rlFragment, @NonNull TextView tvError,
      @NonNull TextView tvFileName, @NonNull View vToolbar) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.imgMore = imgMore;
    this.rlFragment = rlFragment;
    this.tvError = tvError;
    this.tvFileName = tvFileName;
    this.vToolbar = vToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShowFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, leaving the caller to place getRoot().
    return inflate(inflater, null, false);
  }

  /**
   * Inflating against parent gives the root its layout parameters; adding by hand keeps the
   * returned root as the layout's own root. attachToParent true requires a non-null parent.
   */
  @NonNull
  public static ActivityShowFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_show_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout whose descendants carry all six ids; the lookups run in
   * the order written and stop at the first failure.
   */
  @NonNull
  public static ActivityShowFileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break skips the return at the end of this block and reaches the throw after it.
    missingId: {
      // Each lookup first stores its id, so after a break the exception names that id; if img_more
      // and tv_error are both absent, img_more is reported.
      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.img_more;
      ImageView imgMore = ViewBindings.findChildViewById(rootView, id);
      if (imgMore == null) {
        break missingId;
      }

      id = R.id.rl_fragment;
      RelativeLayout rlFragment = ViewBindings.findChildViewById(rootView, id);
      if (rlFragment == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_file_name;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      // The id is spelled with mixed case, unlike the other ids here, and must match the layout
      // exactly for the lookup to find the view.
      id = R.id.v_Toolbar;
      View vToolbar = ViewBindings.findChildViewById(rootView, id);
      if (vToolbar == null) {
        break missingId;
      }

      // All six children are non-null here; only the ConstraintLayout cast of the root can still
      // fail.
      return new ActivityShowFileBinding((ConstraintLayout) rootView, imgBack, imgMore, rlFragment,
          tvError, tvFileName, vToolbar);
    }
    // Resolves the id left by the failed lookup to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
