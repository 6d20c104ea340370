/*
 * Binds the views of the fragment_reports layout to typed, final fields, so calling code can reach
 * each one without repeated id lookups. Callers get an instance from either inflate overload,
 * which inflates the layout and passes its root to bind, or by calling bind directly on a root
 * they inflated themselves. bind looks up every required child by resource id in a fixed order. At
 * the first child it cannot find, it throws an exception naming that id; otherwise it hands all
 * the found views to the private constructor. The fields are all final and are set only once, in
 * that constructor.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.FixScrollView;
import com.ralveto.triplog.views.MyBarChartView;
import com.ralveto.triplog.views.MyHistogramView;
import com.ralveto.triplog.views.MyListView;
import com.ralveto.triplog.views.MyPolylineHistogramView;
import com.ruffian.library.widget.RTextView;

/**
 * Each public field is final and marked non-null because bind creates an instance only after every
 * lookup has succeeded, so no field holds null while the binding exists. Each declared field type
 * must match, or be a supertype of, the element type in the layout. A mismatch shows up as a
 * ClassCastException inside bind.
 */
public final class FragmentReportsBinding implements ViewBinding {
  /**
   * The root of the inflated layout, returned by getRoot. Because it is private, callers reach it
   * only through that method. bind casts whatever view it is given to RelativeLayout before
   * storing it here.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView imgBasicPlanReport;

  @NonNull
  public final AppCompatImageView imgReportSelectActivity;

  @NonNull
  public final AppCompatImageView imgReportSelectTimeRule;

  @NonNull
  public final AppCompatImageView imgReportSelectVehicle;

  @NonNull
  public final AppCompatImageView imgReportsEmpty;

  @NonNull
  public final LinearLayout llDataEmpty;

  @NonNull
  public final LinearLayout llReportSelectTime;

  /**
   * Declared as a plain TextView. bind assigns the looked-up view to this type, so the layout
   * element with this id has to be a TextView or a subclass of it.
   */
  @NonNull
  public final TextView lvReportActivityDeduction;

  /**
   * Held as the MyListView type, so callers can use that class's own methods on it without
   * casting.
   */
  @NonNull
  public final MyListView lvReportActivityMsg;

  /**
   * Typed as AppCompatTextView, which is narrower than the TextView used for several sibling
   * fields. The layout element under this id must match this narrower type.
   */
  @NonNull
  public final AppCompatTextView lvReportFlowBalance;

  @NonNull
  public final TextView lvReportMileageDistance;

  @NonNull
  public final TextView lvReportTimeAllTimeTab;

  /**
   * This field and mbcvReportTimeMsg are two separate views of the same MyBarChartView type, each
   * found under its own id.
   */
  @NonNull
  public final MyBarChartView mbcvReportCategoryMsg;

  @NonNull
  public final MyBarChartView mbcvReportTimeMsg;

  @NonNull
  public final MyHistogramView mhvReportMileageMsg;

  @NonNull
  public final MyPolylineHistogramView mphvReportFlowMsg;

  @NonNull
  public final RelativeLayout rlDefault;

  @NonNull
  public final RelativeLayout rlReportActivityTime;

  @NonNull
  public final RelativeLayout rlReportCategory;

  @NonNull
  public final RelativeLayout rlReportFlow;

  @NonNull
  public final RelativeLayout rlReportMileageTime;

  @NonNull
  public final RelativeLayout rlReportTime;

  /**
   * Typed as FixScrollView and held here so callers can reach this view directly, without walking
   * down from rootView.
   */
  @NonNull
  public final FixScrollView svData;

  @NonNull
  public final TextView tv;

  @NonNull
  public final TextView tvDefault;

  @NonNull
  public final AppCompatTextView tvReportActivityAllMoney;

  @NonNull
  public final TextView tvReportActivityTime;

  @NonNull
  public final AppCompatTextView tvReportActivityTitle;

  @NonNull
  public final TextView tvReportCategoryTime;

  @NonNull
  public final TextView tvReportCategoryTitle;

  @NonNull
  public final AppCompatTextView tvReportFlowAllMoney;

  @NonNull
  public final TextView tvReportFlowExpenses;

  @NonNull
  public final TextView tvReportFlowExpensesColor;

  @NonNull
  public final TextView tvReportFlowIncome;

  @NonNull
  public final TextView tvReportFlowIncomeColor;

  @NonNull
  public final AppCompatTextView tvReportFlowTime;

  @NonNull
  public final AppCompatTextView tvReportFlowTitle;

  @NonNull
  public final AppCompatTextView tvReportMileageAllMileage;

  @NonNull
  public final AppCompatTextView tvReportMileageTime;

  @NonNull
  public final AppCompatTextView tvReportMileageTitle;

  @NonNull
  public final AppCompatTextView tvReportSelectActivity;

  @NonNull
  public final AppCompatTextView tvReportSelectTimeRule;

  @NonNull
  public final AppCompatTextView tvReportSelectVehicle;

  @NonNull
  public final TextView tvReportTimeAllTime;

  @NonNull
  public final TextView tvReportTimeTime;

  @NonNull
  public final TextView tvReportTimeTitle;

  /**
   * Typed as RTextView, so the element with id btn_upgrading must be an RTextView or a subclass of
   * it, or bind throws a ClassCastException.
   */
  @NonNull
  public final RTextView btnUpgrading;

  /**
   * Declared last among the fields yet looked up first in bind. The field order here and the
   * lookup order there are independent of each other.
   */
  @NonNull
  public final AppCompatImageView btnReportListEmail;

  /**
   * Private, so an instance can only come from bind, which supplies every argument after checking
   * that it is non-null. The parameter order follows the field declarations, not the lookup order
   * in bind.
   */
  private FragmentReportsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView imgBasicPlanReport,
      @NonNull AppCompatImageView imgReportSelectActivity,
      @NonNull AppCompatImageView imgReportSelectTimeRule,
      @NonNull AppCompatImageView imgReportSelectVehicle,
      @NonNull AppCompatImageView imgReportsEmpty, @NonNull LinearLayout llDataEmpty,
      @NonNull LinearLayout llReportSelectTime, @NonNull TextView lvReportActivityDeduction,
      @NonNull MyListView lvReportActivityMsg,
      @NonNull AppCompatTextView lvReportFlowBalance,
      @NonNull TextView lvReportMileageDistance, @NonNull TextView lvReportTimeAllTimeTab,
      @NonNull MyBarChartView mbcvReportCategoryMsg, @NonNull MyBarChartView mbcvReportTimeMsg,
      @NonNull MyHistogramView mhvReportMileageMsg,
      @NonNull MyPolylineHistogramView mphvReportFlowMsg, @NonNull RelativeLayout rlDefault,
      @NonNull RelativeLayout rlReportActivityTime, @NonNull RelativeLayout rlReportCategory,
      @NonNull RelativeLayout rlReportFlow, @NonNull RelativeLayout rlReportMileageTime,
      @NonNull RelativeLayout rlReportTime, @NonNull FixScrollView svData, @NonNull TextView tv,
      @NonNull TextView tvDefault, @NonNull AppCompatTextView tvReportActivityAllMoney,
      @NonNull TextView tvReportActivityTime, @NonNull AppCompatTextView tvReportActivityTitle,
      @NonNull TextView tvReportCategoryTime, @NonNull TextView tvReportCategoryTitle,
      @NonNull AppCompatTextView tvReportFlowAllMoney, @NonNull TextView tvReportFlowExpenses,
      @NonNull TextView tvReportFlowExpensesColor, @NonNull TextView tvReportFlowIncome,
      @NonNull TextView tvReportFlowIncomeColor, @NonNull AppCompatTextView tvReportFlowTime,
      @NonNull AppCompatTextView tvReportFlowTitle,
      @NonNull AppCompatTextView tvReportMileageAllMileage,
      @NonNull AppCompatTextView tvReportMileageTime,
      @NonNull AppCompatTextView tvReportMileageTitle,
      @NonNull AppCompatTextView tvReportSelectActivity,
      @NonNull AppCompatTextView tvReportSelectTimeRule,
      @NonNull AppCompatTextView tvReportSelectVehicle, @NonNull TextView tvReportTimeAllTime,
      @NonNull TextView tvReportTimeTime, @NonNull TextView tvReportTimeTitle,
      @NonNull RTextView btnUpgrading, @NonNull AppCompatImageView btnReportListEmail) {
    // Plain assignments with no checks. The constructor relies on bind having already rejected any
    // missing view.
    this.rootView = rootView;
    this.imgBasicPlanReport = imgBasicPlanReport;
    this.imgReportSelectActivity = imgReportSelectActivity;
    this.imgReportSelectTimeRule = imgReportSelectTimeRule;
    this.imgReportSelectVehicle = imgReportSelectVehicle;
    this.imgReportsEmpty = imgReportsEmpty;
    this.llDataEmpty = llDataEmpty;
    this.llReportSelectTime = llReportSelectTime;
    this.lvReportActivityDeduction = lvReportActivityDeduction;
    this.lvReportActivityMsg = lvReportActivityMsg;
    this.lvReportFlowBalance = lvReportFlowBalance;
    this.lvReportMileageDistance = lvReportMileageDistance;
    this.lvReportTimeAllTimeTab = lvReportTimeAllTimeTab;
    this.mbcvReportCategoryMsg = mbcvReportCategoryMsg;
    this.mbcvReportTimeMsg = mbcvReportTimeMsg;
    this.mhvReportMileageMsg = mhvReportMileageMsg;
    this.mphvReportFlowMsg = mphvReportFlowMsg;
    this.rlDefault = rlDefault;
    this.rlReportActivityTime = rlReportActivityTime;
    this.rlReportCategory = rlReportCategory;
    this.rlReportFlow = rlReportFlow;
    this.rlReportMileageTime = rlReportMileageTime;
    this.rlReportTime = rlReportTime;
    this.svData = svData;
    this.tv = tv;
    this.tvDefault = tvDefault;
    this.tvReportActivityAllMoney = tvReportActivityAllMoney;
    this.tvReportActivityTime = tvReportActivityTime;
    this.tvReportActivityTitle = tvReportActivityTitle;
    this.tvReportCategoryTime = tvReportCategoryTime;
    this.tvReportCategoryTitle = tvReportCategoryTitle;
    this.tvReportFlowAllMoney = tvReportFlowAllMoney;
    this.tvReportFlowExpenses = tvReportFlowExpenses;
    this.tvReportFlowExpensesColor = tvReportFlowExpensesColor;
    this.tvReportFlowIncome = tvReportFlowIncome;
    this.tvReportFlowIncomeColor = tvReportFlowIncomeColor;
    this.tvReportFlowTime = tvReportFlowTime;
    this.tvReportFlowTitle = tvReportFlowTitle;
    this.tvReportMileageAllMileage = tvReportMileageAllMileage;
    this.tvReportMileageTime = tvReportMileageTime;
    this.tvReportMileageTitle = tvReportMileageTitle;
    this.tvReportSelectActivity = tvReportSelectActivity;
    this.tvReportSelectTimeRule = tvReportSelectTimeRule;
    this.tvReportSelectVehicle = tvReportSelectVehicle;
    this.tvReportTimeAllTime = tvReportTimeAllTime;
    this.tvReportTimeTime = tvReportTimeTime;
    this.tvReportTimeTitle = tvReportTimeTitle;
    this.btnUpgrading = btnUpgrading;
    this.btnReportListEmail = btnReportListEmail;
  }

  /**
   * Returns the same RelativeLayout passed to the constructor, as the ViewBinding interface
   * requires. The narrower return type lets callers use it as a RelativeLayout without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent and no attaching. The root is inflated
   * without a parent, so layout parameters that depend on a parent container are not generated for
   * it.
   */
  @NonNull
  public static FragmentReportsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static FragmentReportsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot set to false lets the inflater build layout parameters
    // suited to parent while still returning the inflated root itself. Passing true would make
    // inflate return parent instead, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.fragment_reports, parent, false);
    // Attaching is done by hand after inflation, so the view added to parent is exactly the root
    // that bind will wrap.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a child is missing, bind throws here, after the root may already have been added to
    // parent.
    return bind(root);
  }

  /**
   * Also usable on its own for a root inflated elsewhere. rootView must be a RelativeLayout
   * holding every required child. Otherwise this method throws a NullPointerException for a
   * missing child or a ClassCastException for a wrong type.
   */
  @NonNull
  public static FragmentReportsBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id held in "id".
    int id;
    // Leaving this labeled block through a break skips the return, so control reaches the error
    // path with id naming the view that failed. When every check passes, the block is left only by
    // returning.
    missingId: {
      // Lookups run in this fixed order and stop at the first failure, so only one missing id is
      // ever reported. For example, if btn_report_list_email is found but btn_upgrading is not, id
      // still holds R.id.btn_upgrading when the break runs, and the message names that resource.
      id = R.id.btn_report_list_email;
      // findChildViewById is generic and returns null when no descendant of rootView carries the
      // id. The result is cast to the declared local type on assignment.
      AppCompatImageView btnReportListEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnReportListEmail == null) {
        break missingId;
      }

      id = R.id.btn_upgrading;
      RTextView btnUpgrading = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgrading == null) {
        break missingId;
      }

      id = R.id.img_basic_plan_report;
      AppCompatImageView imgBasicPlanReport = ViewBindings.findChildViewById(rootView, id);
      if (imgBasicPlanReport == null) {
        break missingId;
      }

      id = R.id.img_report_select_activity;
      AppCompatImageView imgReportSelectActivity = ViewBindings.findChildViewById(rootView, id);
      if (imgReportSelectActivity == null) {
        break missingId;
      }

      id = R.id.img_report_select_time_rule;
      AppCompatImageView imgReportSelectTimeRule = ViewBindings.findChildViewById(rootView, id);
      if (imgReportSelectTimeRule == null) {
        break missingId;
      }

      id = R.id.img_report_select_vehicle;
      AppCompatImageView imgReportSelectVehicle = ViewBindings.findChildViewById(rootView, id);
      if (imgReportSelectVehicle == null) {
        break missingId;
      }

      id = R.id.img_reports_empty;
      AppCompatImageView imgReportsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (imgReportsEmpty == null) {
        break missingId;
      }

      id = R.id.ll_data_empty;
      LinearLayout llDataEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llDataEmpty == null) {
        break missingId;
      }

      id = R.id.ll_report_select_time;
      LinearLayout llReportSelectTime = ViewBindings.findChildViewById(rootView, id);
      if (llReportSelectTime == null) {
        break missingId;
      }

      id = R.id.lv_report_activity_deduction;
      TextView lvReportActivityDeduction = ViewBindings.findChildViewById(rootView, id);
      if (lvReportActivityDeduction == null) {
        break missingId;
      }

      id = R.id.lv_report_activity_msg;
      // A view of the wrong type under this id fails here with a ClassCastException rather than
      // through the missing-id path, because only null results are checked.
      MyListView lvReportActivityMsg = ViewBindings.findChildViewById(rootView, id);
      if (lvReportActivityMsg == null) {
        break missingId;
      }

      id = R.id.lv_report_flow_balance;
      AppCompatTextView lvReportFlowBalance = ViewBindings.findChildViewById(rootView, id);
      if (lvReportFlowBalance == null) {
        break missingId;
      }

      id = R.id.lv_report_mileage_distance;
      TextView lvReportMileageDistance = ViewBindings.findChildViewById(rootView, id);
      if (lvReportMileageDistance == null) {
        break missingId;
      }

      id = R.id.lv_report_time_all_time_tab;
      TextView lvReportTimeAllTimeTab = ViewBindings.findChildViewById(rootView, id);
      if (lvReportTimeAllTimeTab == null) {
        break missingId;
      }

      id = R.id.mbcv_report_category_msg;
      MyBarChartView mbcvReportCategoryMsg = ViewBindings.findChildViewById(rootView, id);
      if (mbcvReportCategoryMsg == null) {
        break missingId;
      }

      id = R.id.mbcv_report_time_msg;
      MyBarChartView mbcvReportTimeMsg = ViewBindings.findChildViewById(rootView, id);
      if (mbcvReportTimeMsg == null) {
        break missingId;
      }

      id = R.id.mhv_report_mileage_msg;
      MyHistogramView mhvReportMileageMsg = ViewBindings.findChildViewById(rootView, id);
      if (mhvReportMileageMsg == null) {
        break missingId;
      }

      id = R.id.mphv_report_flow_msg;
      MyPolylineHistogramView mphvReportFlowMsg = ViewBindings.findChildViewById(rootView, id);
      if (mphvReportFlowMsg == null) {
        break missingId;
      }

      id = R.id.rl_default;
      RelativeLayout rlDefault = ViewBindings.findChildViewById(rootView, id);
      if (rlDefault == null) {
        break missingId;
      }

      id = R.id.rl_report_activity_time;
      RelativeLayout rlReportActivityTime = ViewBindings.findChildViewById(rootView, id);
      if (rlReportActivityTime == null) {
        break missingId;
      }

      id = R.id.rl_report_category;
      RelativeLayout rlReportCategory = ViewBindings.findChildViewById(rootView, id);
      if (rlReportCategory == null) {
        break missingId;
      }

      id = R.id.rl_report_flow;
      RelativeLayout rlReportFlow = ViewBindings.findChildViewById(rootView, id);
      if (rlReportFlow == null) {
        break missingId;
      }

      id = R.id.rl_report_mileage_time;
      RelativeLayout rlReportMileageTime = ViewBindings.findChildViewById(rootView, id);
      if (rlReportMileageTime == null) {
        break missingId;
      }

      id = R.id.rl_report_time;
      RelativeLayout rlReportTime = ViewBindings.findChildViewById(rootView, id);
      if (rlReportTime == null) {
        break missingId;
      }

      // Each step sets id before its lookup, which keeps the error message in step with the view
      // being sought. Moving a lookup above its id assignment would report the wrong resource.
      id = R.id.sv_data;
      FixScrollView svData = ViewBindings.findChildViewById(rootView, id);
      if (svData == null) {
        break missingId;
      }

      id = R.id.tv_;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      id = R.id.tv_default;
      TextView tvDefault = ViewBindings.findChildViewById(rootView, id);
      if (tvDefault == null) {
        break missingId;
      }

      id = R.id.tv_report_activity_all_money;
      AppCompatTextView tvReportActivityAllMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvReportActivityAllMoney == null) {
        break missingId;
      }

      id = R.id.tv_report_activity_time;
      TextView tvReportActivityTime = ViewBindings.findChildViewById(rootView, id);
      if (tvReportActivityTime == null) {
        break missingId;
      }

      id = R.id.tv_report_activity_title;
      AppCompatTextView tvReportActivityTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReportActivityTitle == null) {
        break missingId;
      }

      id = R.id.tv_report_category_time;
      TextView tvReportCategoryTime = ViewBindings.findChildViewById(rootView, id);
      if (tvReportCategoryTime == null) {
        break missingId;
      }

      id = R.id.tv_report_category_title;
      TextView tvReportCategoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReportCategoryTitle == null) {
        break missingId;
      }

      id = R.id.tv_report_flow_all_money;
      AppCompatTextView tvReportFlowAllMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvReportFlowAllMoney == null) {
        break missingId;
      }

      id = R.id.tv_report_flow_expenses;
      TextView tvReportFlowExpenses = ViewBindings.findChildViewById(rootView, id);
      if (tvReportFlowExpenses == null) {
        break missingId;
      }

      id = R.id.tv_report_flow_expenses_color;
      TextView tvReportFlowExpensesColor = ViewBindings.findChildViewById(rootView, id);
      if (tvReportFlowExpensesColor == null) {
        break missingId;
      }

      id = R.id.tv_report_flow_income;
      TextView tvReportFlowIncome = ViewBindings.findChildViewById(rootView, id);
      if (tvReportFlowIncome == null) {
        break missingId;
      }

      id = R.id.tv_report_flow_income_color;
      TextView tvReportFlowIncomeColor = ViewBindings.findChildViewById(rootView, id);
      if (tvReportFlowIncomeColor == null) {
        break missingId;
      }

      id = R.id.tv_report_flow_time;
      AppCompatTextView tvReportFlowTime = ViewBindings.findChildViewById(rootView, id);
      if (tvReportFlowTime == null) {
        break missingId;
      }

      id = R.id.tv_report_flow_title;
      AppCompatTextView tvReportFlowTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReportFlowTitle == null) {
        break missingId;
      }

      id = R.id.tv_report_mileage_all_mileage;
      AppCompatTextView tvReportMileageAllMileage = ViewBindings.findChildViewById(rootView, id);
      if (tvReportMileageAllMileage == null) {
        break missingId;
      }

      id = R.id.tv_report_mileage_time;
      AppCompatTextView tvReportMileageTime = ViewBindings.findChildViewById(rootView, id);
      if (tvReportMileageTime == null) {
        break missingId;
      }

      id = R.id.tv_report_mileage_title;
      AppCompatTextView tvReportMileageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReportMileageTitle == null) {
        break missingId;
      }

      id = R.id.tv_report_select_activity;
      AppCompatTextView tvReportSelectActivity = ViewBindings.findChildViewById(rootView, id);
      if (tvReportSelectActivity == null) {
        break missingId;
      }

      id = R.id.tv_report_select_time_rule;
      AppCompatTextView tvReportSelectTimeRule = ViewBindings.findChildViewById(rootView, id);
      if (tvReportSelectTimeRule == null) {
        break missingId;
      }

      id = R.id.tv_report_select_vehicle;
      AppCompatTextView tvReportSelectVehicle = ViewBindings.findChildViewById(rootView, id);
      if (tvReportSelectVehicle == null) {
        break missingId;
      }

      id = R.id.tv_report_time_all_time;
      TextView tvReportTimeAllTime = ViewBindings.findChildViewById(rootView, id);
      if (tvReportTimeAllTime == null) {
        break missingId;
      }

      id = R.id.tv_report_time_time;
      TextView tvReportTimeTime = ViewBindings.findChildViewById(rootView, id);
      if (tvReportTimeTime == null) {
        break missingId;
      }

      // This is the last check. Once this view is found, every required child exists, and the
      // construction below cannot fail on a null.
      id = R.id.tv_report_time_title;
      TextView tvReportTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReportTimeTitle == null) {
        break missingId;
      }

      // The arguments follow the constructor's order, so btnUpgrading and btnReportListEmail,
      // although looked up first, are passed last. The cast makes a root that is not a
      // RelativeLayout fail here with a ClassCastException.
      return new FragmentReportsBinding((RelativeLayout) rootView, imgBasicPlanReport,
          imgReportSelectActivity, imgReportSelectTimeRule, imgReportSelectVehicle, imgReportsEmpty,
          llDataEmpty, llReportSelectTime, lvReportActivityDeduction, lvReportActivityMsg,
          lvReportFlowBalance, lvReportMileageDistance, lvReportTimeAllTimeTab,
          mbcvReportCategoryMsg, mbcvReportTimeMsg, mhvReportMileageMsg, mphvReportFlowMsg,
          rlDefault, rlReportActivityTime, rlReportCategory, rlReportFlow, rlReportMileageTime,
          rlReportTime, svData, tv, tvDefault, tvReportActivityAllMoney, tvReportActivityTime,
          tvReportActivityTitle, tvReportCategoryTime, tvReportCategoryTitle, tvReportFlowAllMoney,
          tvReportFlowExpenses, tvReportFlowExpensesColor, tvReportFlowIncome,
          tvReportFlowIncomeColor, tvReportFlowTime, tvReportFlowTitle, tvReportMileageAllMileage,
          tvReportMileageTime, tvReportMileageTitle, tvReportSelectActivity, tvReportSelectTimeRule,
          tvReportSelectVehicle, tvReportTimeAllTime, tvReportTimeTime, tvReportTimeTitle,
          btnUpgrading, btnReportListEmail);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name so the message is readable, and it throws
    // Resources.NotFoundException if the id is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException reports the absent view, matching the non-null contract of the
    // fields, so bind never returns a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
