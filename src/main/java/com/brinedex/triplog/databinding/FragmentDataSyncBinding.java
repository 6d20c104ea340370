/*
 * Inflates or wraps the fragment_data_sync layout, whose root must be a ScrollView, and hands back
 * typed references to twenty-four child views. Both inflate overloads end in bind. bind looks up
 * each view by its resource id in a fixed order and builds the holder only once every lookup has
 * succeeded. The views form three parallel sets named merge, pull and push: each set has three
 * images, a radio button, a ConstraintLayout and three text views. An instance holds only these
 * final references and does no work after construction.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.google.android.material.radiobutton.MaterialRadioButton;

public final class FragmentDataSyncBinding implements ViewBinding {
  /**
   * The view passed to bind; every public field refers to a view found beneath it.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Three images per set, numbered 1 to 3, and the pull and push sets below use the same
   * numbering. Every field is final and non-null because bind throws instead of building an
   * instance when any lookup fails.
   */
  @NonNull
  public final AppCompatImageView imgMerge1;

  @NonNull
  public final AppCompatImageView imgMerge2;

  @NonNull
  public final AppCompatImageView imgMerge3;

  @NonNull
  public final AppCompatImageView imgPull1;

  @NonNull
  public final AppCompatImageView imgPull2;

  @NonNull
  public final AppCompatImageView imgPull3;

  @NonNull
  public final AppCompatImageView imgPush1;

  @NonNull
  public final AppCompatImageView imgPush2;

  @NonNull
  public final AppCompatImageView imgPush3;

  /**
   * One radio button per set, each found independently by its own id.
   */
  @NonNull
  public final MaterialRadioButton rbDataSyncMerge;

  @NonNull
  public final MaterialRadioButton rbDataSyncPull;

  @NonNull
  public final MaterialRadioButton rbDataSyncPush;

  /**
   * Each set's ConstraintLayout is stored beside its children as a separate reference, so callers
   * reach those children through the fields, not through the container.
   */
  @NonNull
  public final ConstraintLayout rlDataSyncMerge;

  @NonNull
  public final ConstraintLayout rlDataSyncPull;

  @NonNull
  public final ConstraintLayout rlDataSyncPush;

  /**
   * Each set has three text views: tvDataSync…, tvDataSync…1 and tv…1, which makes nine in all.
   */
  @NonNull
  public final TextView tvDataSyncMerge;

  @NonNull
  public final TextView tvDataSyncMerge1;

  @NonNull
  public final TextView tvDataSyncPull;

  @NonNull
  public final TextView tvDataSyncPull1;

  @NonNull
  public final TextView tvDataSyncPush;

  @NonNull
  public final TextView tvDataSyncPush1;

  @NonNull
  public final TextView tvMerge1;

  @NonNull
  public final TextView tvPull1;

  @NonNull
  public final TextView tvPush1;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor only stores the references.
   */
  private FragmentDataSyncBinding(@NonNull ScrollView rootView, @NonNull AppCompatImageView imgMerge1,
      @NonNull AppCompatImageView imgMerge2, @NonNull AppCompatImageView imgMerge3,
      @NonNull AppCompatImageView imgPull1, @NonNull AppCompatImageView imgPull2,
      @NonNull AppCompatImageView imgPull3, @NonNull AppCompatImageView imgPush1,
      @NonNull AppCompatImageView imgPush2, @NonNull AppCompatImageView imgPush3,
      @NonNull MaterialRadioButton rbDataSyncMerge, @NonNull MaterialRadioButton rbDataSyncPull,
      @NonNull MaterialRadioButton rbDataSyncPush, @NonNull ConstraintLayout rlDataSyncMerge,
      @NonNull ConstraintLayout rlDataSyncPull, @NonNull ConstraintLayout rlDataSyncPush,
      @NonNull TextView tvDataSyncMerge, @NonNull TextView tvDataSyncMerge1,
      @NonNull TextView tvDataSyncPull, @NonNull TextView tvDataSyncPull1,
      @NonNull TextView tvDataSyncPush, @NonNull TextView tvDataSyncPush1,
      @NonNull TextView tvMerge1, @NonNull TextView tvPull1, @NonNull TextView tvPush1) {
    this.rootView = rootView;
    this.imgMerge1 = imgMerge1;
    this.imgMerge2 = imgMerge2;
    this.imgMerge3 = imgMerge3;
    this.imgPull1 = imgPull1;
    this.imgPull2 = imgPull2;
    this.imgPull3 = imgPull3;
    this.imgPush1 = imgPush1;
    this.imgPush2 = imgPush2;
    this.imgPush3 = imgPush3;
    this.rbDataSyncMerge = rbDataSyncMerge;
    this.rbDataSyncPull = rbDataSyncPull;
    this.rbDataSyncPush = rbDataSyncPush;
    this.rlDataSyncMerge = rlDataSyncMerge;
    this.rlDataSyncPull = rlDataSyncPull;
    this.rlDataSyncPush = rlDataSyncPush;
    this.tvDataSyncMerge = tvDataSyncMerge;
    this.tvDataSyncMerge1 = tvDataSyncMerge1;
    this.tvDataSyncPull = tvDataSyncPull;
    this.tvDataSyncPull1 = tvDataSyncPull1;
    this.tvDataSyncPush = tvDataSyncPush;
    this.tvDataSyncPush1 = tvDataSyncPush1;
    this.tvMerge1 = tvMerge1;
    this.tvPull1 = tvPull1;
    this.tvPush1 = tvPush1;
  }

  /**
   * Returns the same ScrollView that bind received, so the root always matches the view the holder
   * was built from.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout parameters from a container and is not attached;
   * the caller must add it to a hierarchy.
   */
  @NonNull
  public static FragmentDataSyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always passes false to the inflater, so parent only supplies layout parameters for the root,
   * and the explicit addView below does any attaching. When attachToParent is true, parent must be
   * non-null, since addView is called on it.
   */
  @NonNull
  public static FragmentDataSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_data_sync, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws with the root already added to parent.
    return bind(root);
  }

  /**
   * Wraps an already-inflated view without creating or changing any view. It looks up each child
   * id in field order and either returns the holder or throws a NullPointerException naming the
   * first id that was not found.
   */
  @NonNull
  public static FragmentDataSyncBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to the shared error path with a single
    // break. Falling out of the block normally cannot happen, because its last statement returns.
    missingId: {
      // id is assigned before each lookup so that after a break it still holds the id that failed,
      // which the error path turns into a name.
      id = R.id.img_merge_1;
      AppCompatImageView imgMerge1 = ViewBindings.findChildViewById(rootView, id);
      if (imgMerge1 == null) {
        break missingId;
      }

      id = R.id.img_merge_2;
      AppCompatImageView imgMerge2 = ViewBindings.findChildViewById(rootView, id);
      if (imgMerge2 == null) {
        break missingId;
      }

      id = R.id.img_merge_3;
      AppCompatImageView imgMerge3 = ViewBindings.findChildViewById(rootView, id);
      if (imgMerge3 == null) {
        break missingId;
      }

      id = R.id.img_pull_1;
      AppCompatImageView imgPull1 = ViewBindings.findChildViewById(rootView, id);
      if (imgPull1 == null) {
        break missingId;
      }

      id = R.id.img_pull_2;
      AppCompatImageView imgPull2 = ViewBindings.findChildViewById(rootView, id);
      if (imgPull2 == null) {
        break missingId;
      }

      id = R.id.img_pull_3;
      AppCompatImageView imgPull3 = ViewBindings.findChildViewById(rootView, id);
      if (imgPull3 == null) {
        break missingId;
      }

      id = R.id.img_push_1;
      AppCompatImageView imgPush1 = ViewBindings.findChildViewById(rootView, id);
      if (imgPush1 == null) {
        break missingId;
      }

      id = R.id.img_push_2;
      AppCompatImageView imgPush2 = ViewBindings.findChildViewById(rootView, id);
      if (imgPush2 == null) {
        break missingId;
      }

      id = R.id.img_push_3;
      AppCompatImageView imgPush3 = ViewBindings.findChildViewById(rootView, id);
      if (imgPush3 == null) {
        break missingId;
      }

      id = R.id.rb_data_sync_merge;
      MaterialRadioButton rbDataSyncMerge = ViewBindings.findChildViewById(rootView, id);
      if (rbDataSyncMerge == null) {
        break missingId;
      }

      id = R.id.rb_data_sync_pull;
      MaterialRadioButton rbDataSyncPull = ViewBindings.findChildViewById(rootView, id);
      if (rbDataSyncPull == null) {
        break missingId;
      }

      id = R.id.rb_data_sync_push;
      MaterialRadioButton rbDataSyncPush = ViewBindings.findChildViewById(rootView, id);
      if (rbDataSyncPush == null) {
        break missingId;
      }

      id = R.id.rl_data_sync_merge;
      ConstraintLayout rlDataSyncMerge = ViewBindings.findChildViewById(rootView, id);
      if (rlDataSyncMerge == null) {
        break missingId;
      }

      id = R.id.rl_data_sync_pull;
      ConstraintLayout rlDataSyncPull = ViewBindings.findChildViewById(rootView, id);
      if (rlDataSyncPull == null) {
        break missingId;
      }

      id = R.id.rl_data_sync_push;
      ConstraintLayout rlDataSyncPush = ViewBindings.findChildViewById(rootView, id);
      if (rlDataSyncPush == null) {
        break missingId;
      }

      id = R.id.tv_data_sync_merge;
      TextView tvDataSyncMerge = ViewBindings.findChildViewById(rootView, id);
      if (tvDataSyncMerge == null) {
        break missingId;
      }

      id = R.id.tv_data_sync_merge_1;
      TextView tvDataSyncMerge1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDataSyncMerge1 == null) {
        break missingId;
      }

      id = R.id.tv_data_sync_pull;
      TextView tvDataSyncPull = ViewBindings.findChildViewById(rootView, id);
      if (tvDataSyncPull == null) {
        break missingId;
      }

      id = R.id.tv_data_sync_pull_1;
      TextView tvDataSyncPull1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDataSyncPull1 == null) {
        break missingId;
      }

      id = R.id.tv_data_sync_push;
      TextView tvDataSyncPush = ViewBindings.findChildViewById(rootView, id);
      if (tvDataSyncPush == null) {
        break missingId;
      }

      id = R.id.tv_data_sync_push_1;
      TextView tvDataSyncPush1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDataSyncPush1 == null) {
        break missingId;
      }

      id = R.id.tv_merge_1;
      TextView tvMerge1 = ViewBindings.findChildViewById(rootView, id);
      if (tvMerge1 == null) {
        break missingId;
      }

      id = R.id.tv_pull_1;
      TextView tvPull1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPull1 == null) {
        break missingId;
      }

      id = R.id.tv_push_1;
      TextView tvPush1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPush1 == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ScrollView; any other root type throws
      // ClassCastException here, after all lookups have succeeded.
      return new FragmentDataSyncBinding((ScrollView) rootView, imgMerge1, imgMerge2, imgMerge3,
          imgPull1, imgPull2, imgPull3, imgPush1, imgPush2, imgPush3, rbDataSyncMerge, rbDataSyncPull,
          rbDataSyncPush, rlDataSyncMerge, rlDataSyncPull, rlDataSyncPush, tvDataSyncMerge,
          tvDataSyncMerge1, tvDataSyncPull, tvDataSyncPull1, tvDataSyncPush, tvDataSyncPush1,
          tvMerge1, tvPull1, tvPush1);
    }
    // getResourceName gives the package-qualified "package:type/entry" form. For example, if
    // img_merge_1 is found but img_merge_2 is not, id still equals R.id.img_merge_2 and the
    // message ends in ":id/img_merge_2".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
