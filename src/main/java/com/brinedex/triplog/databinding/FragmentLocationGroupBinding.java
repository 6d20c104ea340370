/*
 * Holds typed references to the three views of a location group row: an expand icon, a divider and
 * a title under a LinearLayout root. inflate builds R.layout.fragment_location_group and hands the
 * root to bind. bind looks the three ids up in a fixed order and either constructs the holder or
 * throws with the name of the first id not found.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class FragmentLocationGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ibLocationGroupExpand;

  /**
   * Typed as plain View, so the lookup accepts any view class carrying this id; only View methods
   * are available without a cast.
   */
  @NonNull
  public final View tvLocationGroupDivider;

  @NonNull
  public final AppCompatTextView tvLocationGroupTitle;

  private FragmentLocationGroupBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ibLocationGroupExpand, @NonNull View tvLocationGroupDivider,
      @NonNull AppCompatTextView tvLocationGroupTitle) {
    this.rootView = rootView;
    this.ibLocationGroupExpand = ibLocationGroupExpand;
    this.tvLocationGroupDivider = tvLocationGroupDivider;
    this.tvLocationGroupTitle = tvLocationGroupTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocationGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLocationGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned view is the LinearLayout itself; parent, when given, only
    // supplies layout params, and attaching happens below.
    View root = inflater.inflate(R.layout.fragment_location_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is cast to LinearLayout only after all three lookups succeed, so a missing child is
   * reported before a wrong root type would be.
   */
  @NonNull
  public static FragmentLocationGroupBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ib_location_group_expand;
      AppCompatImageView ibLocationGroupExpand = ViewBindings.findChildViewById(rootView, id);
      if (ibLocationGroupExpand == null) {
        break missingId;
      }

      id = R.id.tv_location_group_divider;
      View tvLocationGroupDivider = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationGroupDivider == null) {
        break missingId;
      }

      id = R.id.tv_location_group_title;
      AppCompatTextView tvLocationGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationGroupTitle == null) {
        break missingId;
      }

      return new FragmentLocationGroupBinding((LinearLayout) rootView, ibLocationGroupExpand,
          tvLocationGroupDivider, tvLocationGroupTitle);
    }
    // For example, if only tv_location_group_title is missing, the first two lookups pass, id is
    // left at R.id.tv_location_group_title, and the message ends with that resource's
    // package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
