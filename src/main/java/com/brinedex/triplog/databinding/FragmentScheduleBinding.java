/*
 * Wraps the schedule layout, rooted at a LinearLayout, in twelve typed final fields for its
 * children, among them a ScheduleView, a ScrollView, left and right arrow images and several
 * containers and labels. Both inflate overloads inflate the layout resource, optionally add it to
 * a parent, and hand off to bind. bind looks up the twelve ids in a fixed order. It either returns
 * a binding whose every field is non-null or throws before any binding exists, so holders never
 * see a half-filled object.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.scheduleView.ScheduleView;

public final class FragmentScheduleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView img1;

  @NonNull
  public final ImageView ivScheduleLeftArrow;

  @NonNull
  public final AppCompatImageView ivScheduleRightArrow;

  @NonNull
  public final LinearLayout llScheduleSelectDay;

  @NonNull
  public final LinearLayout llScheduleTasks;

  @NonNull
  public final ConstraintLayout rlScheduleEmpty;

  @NonNull
  public final ScheduleView scheduleView;

  @NonNull
  public final ScrollView svScheduleView;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final View tv2;

  @NonNull
  public final TextView tvScheduleDay;

  @NonNull
  public final TextView tvScheduleTasks;

  /**
   * Private, so instances come only from bind after it has checked every argument for null. The
   * parameters follow the lookup order in bind. Adding a view means adding a field, a parameter,
   * an assignment, a lookup and an argument in the final call of bind.
   */
  private FragmentScheduleBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView img1, @NonNull ImageView ivScheduleLeftArrow,
      @NonNull AppCompatImageView ivScheduleRightArrow, @NonNull LinearLayout llScheduleSelectDay,
      @NonNull LinearLayout llScheduleTasks, @NonNull ConstraintLayout rlScheduleEmpty,
      @NonNull ScheduleView scheduleView, @NonNull ScrollView svScheduleView,
      @NonNull TextView tv1, @NonNull View tv2, @NonNull TextView tvScheduleDay,
      @NonNull TextView tvScheduleTasks) {
    this.rootView = rootView;
    this.img1 = img1;
    this.ivScheduleLeftArrow = ivScheduleLeftArrow;
    this.ivScheduleRightArrow = ivScheduleRightArrow;
    this.llScheduleSelectDay = llScheduleSelectDay;
    this.llScheduleTasks = llScheduleTasks;
    this.rlScheduleEmpty = rlScheduleEmpty;
    this.scheduleView = scheduleView;
    this.svScheduleView = svScheduleView;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tvScheduleDay = tvScheduleDay;
    this.tvScheduleTasks = tvScheduleTasks;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the inflated view unattached and without parent-derived layout params; the caller
    // must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching is
    // done separately because an attachToRoot of true would make the inflater return the parent
    // rather than the inflated root that the binding wraps. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    missingId: {
      id = R.id.img_1;
      // findChildViewById searches the views beneath rootView and returns null when none has this
      // id. Its generic result is cast to the local type on assignment, so a view of another class
      // under this id throws ClassCastException here rather than breaking out.
      AppCompatImageView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      id = R.id.iv_schedule_left_arrow;
      ImageView ivScheduleLeftArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivScheduleLeftArrow == null) {
        break missingId;
      }

      id = R.id.iv_schedule_right_arrow;
      AppCompatImageView ivScheduleRightArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivScheduleRightArrow == null) {
        break missingId;
      }

      id = R.id.ll_schedule_select_day;
      LinearLayout llScheduleSelectDay = ViewBindings.findChildViewById(rootView, id);
      if (llScheduleSelectDay == null) {
        break missingId;
      }

      id = R.id.ll_schedule_tasks;
      LinearLayout llScheduleTasks = ViewBindings.findChildViewById(rootView, id);
      if (llScheduleTasks == null) {
        break missingId;
      }

      id = R.id.rl_schedule_empty;
      ConstraintLayout rlScheduleEmpty = ViewBindings.findChildViewById(rootView, id);
      if (rlScheduleEmpty == null) {
        break missingId;
      }

      id = R.id.schedule_view;
      ScheduleView scheduleView = ViewBindings.findChildViewById(rootView, id);
      if (scheduleView == null) {
        break missingId;
      }

      id = R.id.sv_schedule_view;
      ScrollView svScheduleView = ViewBindings.findChildViewById(rootView, id);
      if (svScheduleView == null) {
        break missingId;
      }

      id = R.id.tv_1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv_2;
      View tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv_schedule_day;
      TextView tvScheduleDay = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleDay == null) {
        break missingId;
      }

      id = R.id.tv_schedule_tasks;
      TextView tvScheduleTasks = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleTasks == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null; the cast also requires the root to
      // be a LinearLayout.
      return new FragmentScheduleBinding((LinearLayout) rootView, img1, ivScheduleLeftArrow,
          ivScheduleRightArrow, llScheduleSelectDay, llScheduleTasks, rlScheduleEmpty, scheduleView,
          svScheduleView, tv1, tv2, tvScheduleDay, tvScheduleTasks);
    }
    // If the first four lookups succeed and ll_schedule_tasks is absent, id still holds
    // R.id.ll_schedule_tasks when the block is left. The message names that entry, and none of the
    // seven later lookups runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
