/*
 * Binds the rv_item_time layout to twelve typed final fields. Its LinearLayout root's subtree
 * includes a menu image, two LinearLayouts, a RelativeLayout header, a ScheduleView, five
 * TextViews and two plain Views. inflate creates the tree and hands its root to bind, which checks
 * all twelve ids in their declared order and throws at the first absent one. The binding is built
 * only when every lookup succeeds. Each lookup searches the whole subtree below the root, whatever
 * nesting the layout has among these views.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.scheduleView.ScheduleView;

public final class RvItemTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ibTimeTitleMenu;

  @NonNull
  public final LinearLayout llSv;

  @NonNull
  public final LinearLayout llTimeWeek;

  @NonNull
  public final RelativeLayout rlTimeRowHeader;

  /**
   * ScheduleView is found by the same typed lookup as the rest, so the view at schedule_view must
   * be that class or a subclass.
   */
  @NonNull
  public final ScheduleView scheduleView;

  @NonNull
  public final TextView tvTimeListGroupDay;

  @NonNull
  public final TextView tvTimeListGroupMile;

  @NonNull
  public final TextView tvTimeListGroupWeek;

  @NonNull
  public final TextView tvTimeWeek;

  @NonNull
  public final TextView tvTimeWeekTime;

  @NonNull
  public final View vLine;

  @NonNull
  public final View vTimeMargin;

  /**
   * The thirteen parameters are positional. Same-typed neighbours, such as the five TextViews or
   * the two Views, can be swapped without a compile error, so the call in bind must match this
   * order exactly.
   */
  private RvItemTimeBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ibTimeTitleMenu, @NonNull LinearLayout llSv,
      @NonNull LinearLayout llTimeWeek, @NonNull RelativeLayout rlTimeRowHeader,
      @NonNull ScheduleView scheduleView, @NonNull TextView tvTimeListGroupDay,
      @NonNull TextView tvTimeListGroupMile, @NonNull TextView tvTimeListGroupWeek,
      @NonNull TextView tvTimeWeek, @NonNull TextView tvTimeWeekTime, @NonNull View vLine,
      @NonNull View vTimeMargin) {
    this.rootView = rootView;
    this.ibTimeTitleMenu = ibTimeTitleMenu;
    this.llSv = llSv;
    this.llTimeWeek = llTimeWeek;
    this.rlTimeRowHeader = rlTimeRowHeader;
    this.scheduleView = scheduleView;
    this.tvTimeListGroupDay = tvTimeListGroupDay;
    this.tvTimeListGroupMile = tvTimeListGroupMile;
    this.tvTimeListGroupWeek = tvTimeListGroupWeek;
    this.tvTimeWeek = tvTimeWeek;
    this.tvTimeWeekTime = tvTimeWeekTime;
    this.vLine = vLine;
    this.vTimeMargin = vTimeMargin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach, so the returned root carries no parent-derived layout
    // parameters until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below. This way bind always gets the layout's own root, and a
    // true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.rv_item_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemTimeBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.ib_time_title_menu;
      AppCompatImageView ibTimeTitleMenu = ViewBindings.findChildViewById(rootView, id);
      if (ibTimeTitleMenu == null) {
        break missingId;
      }

      id = R.id.ll_sv;
      LinearLayout llSv = ViewBindings.findChildViewById(rootView, id);
      if (llSv == null) {
        break missingId;
      }

      id = R.id.ll_time_week;
      LinearLayout llTimeWeek = ViewBindings.findChildViewById(rootView, id);
      if (llTimeWeek == null) {
        break missingId;
      }

      id = R.id.rl_time_row_header;
      RelativeLayout rlTimeRowHeader = ViewBindings.findChildViewById(rootView, id);
      if (rlTimeRowHeader == null) {
        break missingId;
      }

      id = R.id.schedule_view;
      ScheduleView scheduleView = ViewBindings.findChildViewById(rootView, id);
      if (scheduleView == null) {
        break missingId;
      }

      id = R.id.tv_time_list_group_day;
      TextView tvTimeListGroupDay = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeListGroupDay == null) {
        break missingId;
      }

      id = R.id.tv_time_list_group_mile;
      TextView tvTimeListGroupMile = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeListGroupMile == null) {
        break missingId;
      }

      id = R.id.tv_time_list_group_week;
      TextView tvTimeListGroupWeek = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeListGroupWeek == null) {
        break missingId;
      }

      id = R.id.tv_time_week;
      TextView tvTimeWeek = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeWeek == null) {
        break missingId;
      }

      id = R.id.tv_time_week_time;
      TextView tvTimeWeekTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeWeekTime == null) {
        break missingId;
      }

      // vLine and vTimeMargin are plain Views, so a widget of any type at those ids passes the
      // lookup.
      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      id = R.id.v_time_margin;
      View vTimeMargin = ViewBindings.findChildViewById(rootView, id);
      if (vTimeMargin == null) {
        break missingId;
      }

      // The root cast runs only after all twelve lookups succeed. A root that is not a
      // LinearLayout therefore surfaces as ClassCastException, not as the missing-view message.
      return new RvItemTimeBinding((LinearLayout) rootView, ibTimeTitleMenu, llSv, llTimeWeek,
          rlTimeRowHeader, scheduleView, tvTimeListGroupDay, tvTimeListGroupMile, tvTimeListGroupWeek,
          tvTimeWeek, tvTimeWeekTime, vLine, vTimeMargin);
    }
    // The error names the full resource, for example "com.brinedex.triplog:id/v_time_margin".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
