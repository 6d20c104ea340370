/*
 * Binds the views of R.layout.activity_setting_time_rule to typed final fields and returns them as
 * one object. Both inflate overloads end in bind, which finds two images, five included views, a
 * layout, a RecyclerView, a TitleBarView and a TextView beneath the root. Each of the five
 * includes is wrapped in its own TimeRuleItemBinding as soon as it is found. The first absent id
 * stops the search and is reported by name in a NullPointerException; when every id is found, the
 * private constructor stores them all.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.TitleBarView;
import com.ruffian.library.widget.RLinearLayout;

/**
 * Instances exist only through bind, so a caller that holds one can use every field without null
 * checks.
 */
public final class ActivitySettingTimeRuleBinding implements ViewBinding {
  /**
   * The root LinearLayout from the layout; getRoot() returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgBasicPlanUpgrade;

  @NonNull
  public final AppCompatImageView imgWorkingHoursAdd;

  /**
   * One of five fields of the same binding type; each wraps the distinct view found under its own
   * include id, so reading one never reaches another's children.
   */
  @NonNull
  public final TimeRuleItemBinding includeAfterActivity;

  @NonNull
  public final TimeRuleItemBinding includeBusinessActivity;

  @NonNull
  public final TimeRuleItemBinding includeClassifyHolidays;

  @NonNull
  public final TimeRuleItemBinding includeEndDay;

  @NonNull
  public final TimeRuleItemBinding includeStartDay;

  @NonNull
  public final RLinearLayout llWorkingHoursAdd;

  @NonNull
  public final RecyclerView rvWorkingHours;

  @NonNull
  public final TitleBarView tbvTitleWorkingHours;

  @NonNull
  public final TextView tvWorkingHoursAdd;

  /**
   * Reached only from bind once all eleven lookups have succeeded; it stores the references and
   * does no work of its own.
   */
  private ActivitySettingTimeRuleBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgBasicPlanUpgrade,
      @NonNull AppCompatImageView imgWorkingHoursAdd,
      @NonNull TimeRuleItemBinding includeAfterActivity,
      @NonNull TimeRuleItemBinding includeBusinessActivity,
      @NonNull TimeRuleItemBinding includeClassifyHolidays,
      @NonNull TimeRuleItemBinding includeEndDay, @NonNull TimeRuleItemBinding includeStartDay,
      @NonNull RLinearLayout llWorkingHoursAdd, @NonNull RecyclerView rvWorkingHours,
      @NonNull TitleBarView tbvTitleWorkingHours, @NonNull TextView tvWorkingHoursAdd) {
    this.rootView = rootView;
    this.imgBasicPlanUpgrade = imgBasicPlanUpgrade;
    this.imgWorkingHoursAdd = imgWorkingHoursAdd;
    this.includeAfterActivity = includeAfterActivity;
    this.includeBusinessActivity = includeBusinessActivity;
    this.includeClassifyHolidays = includeClassifyHolidays;
    this.includeEndDay = includeEndDay;
    this.includeStartDay = includeStartDay;
    this.llWorkingHoursAdd = llWorkingHoursAdd;
    this.rvWorkingHours = rvWorkingHours;
    this.tbvTitleWorkingHours = tbvTitleWorkingHours;
    this.tvWorkingHoursAdd = tvWorkingHoursAdd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingTimeRuleBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the returned root is detached and has no
    // layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  /**
   * parent is used only to build layout parameters for the root during inflation; the explicit
   * addView keeps the returned root equal to the layout's own root, so bind receives that root and
   * not parent. Passing attachToParent true with a null parent fails at addView.
   */
  @NonNull
  public static ActivitySettingTimeRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag matters: with true, inflate would return parent, and bind would search and
    // cast the wrong view.
    View root = inflater.inflate(R.layout.activity_setting_time_rule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a LinearLayout root whose descendants carry all eleven ids; the lookups run in a
   * fixed order and the first failure ends the method.
   */
  @NonNull
  public static ActivitySettingTimeRuleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Leaving this block by break is the only way to reach the throw after it; a full pass returns
    // from inside.
    missingId: {
      // id always holds the id being tried, so the exception can name it; if include_end_day and
      // tv_working_hours_add are both absent, the message names include_end_day, because the first
      // break wins.
      id = R.id.img_basic_plan_upgrade;
      AppCompatImageView imgBasicPlanUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (imgBasicPlanUpgrade == null) {
        break missingId;
      }

      id = R.id.img_working_hours_add;
      AppCompatImageView imgWorkingHoursAdd = ViewBindings.findChildViewById(rootView, id);
      if (imgWorkingHoursAdd == null) {
        break missingId;
      }

      id = R.id.include_after_activity;
      View includeAfterActivity = ViewBindings.findChildViewById(rootView, id);
      if (includeAfterActivity == null) {
        break missingId;
      }
      // Each include is wrapped before the next id is tried, so five separate nested bindings are
      // created in the order after, business, classify, end, start.
      TimeRuleItemBinding binding_includeAfterActivity = TimeRuleItemBinding.bind(includeAfterActivity);

      id = R.id.include_business_activity;
      View includeBusinessActivity = ViewBindings.findChildViewById(rootView, id);
      if (includeBusinessActivity == null) {
        break missingId;
      }
      TimeRuleItemBinding binding_includeBusinessActivity = TimeRuleItemBinding.bind(includeBusinessActivity);

      id = R.id.include_classify_holidays;
      View includeClassifyHolidays = ViewBindings.findChildViewById(rootView, id);
      if (includeClassifyHolidays == null) {
        break missingId;
      }
      TimeRuleItemBinding binding_includeClassifyHolidays = TimeRuleItemBinding.bind(includeClassifyHolidays);

      id = R.id.include_end_day;
      View includeEndDay = ViewBindings.findChildViewById(rootView, id);
      if (includeEndDay == null) {
        break missingId;
      }
      TimeRuleItemBinding binding_includeEndDay = TimeRuleItemBinding.bind(includeEndDay);

      id = R.id.include_start_day;
      View includeStartDay = ViewBindings.findChildViewById(rootView, id);
      if (includeStartDay == null) {
        break missingId;
      }
      // The last of the five includes; the remaining lookups cover the add row, the list and the
      // title.
      TimeRuleItemBinding binding_includeStartDay = TimeRuleItemBinding.bind(includeStartDay);

      id = R.id.ll_working_hours_add;
      RLinearLayout llWorkingHoursAdd = ViewBindings.findChildViewById(rootView, id);
      if (llWorkingHoursAdd == null) {
        break missingId;
      }

      id = R.id.rv_working_hours;
      RecyclerView rvWorkingHours = ViewBindings.findChildViewById(rootView, id);
      if (rvWorkingHours == null) {
        break missingId;
      }

      id = R.id.tbv_title_working_hours;
      TitleBarView tbvTitleWorkingHours = ViewBindings.findChildViewById(rootView, id);
      if (tbvTitleWorkingHours == null) {
        break missingId;
      }

      id = R.id.tv_working_hours_add;
      TextView tvWorkingHoursAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkingHoursAdd == null) {
        break missingId;
      }

      // Every lookup has succeeded here; the cast of rootView to LinearLayout is the one step left
      // that can fail.
      return new ActivitySettingTimeRuleBinding((LinearLayout) rootView, imgBasicPlanUpgrade,
          imgWorkingHoursAdd, binding_includeAfterActivity, binding_includeBusinessActivity,
          binding_includeClassifyHolidays, binding_includeEndDay, binding_includeStartDay,
          llWorkingHoursAdd, rvWorkingHours, tbvTitleWorkingHours, tvWorkingHoursAdd);
    }
    // Reached only through a break; getResourceName turns the int held in id into a readable
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so the failure propagates through inflate to the caller without any declared
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
