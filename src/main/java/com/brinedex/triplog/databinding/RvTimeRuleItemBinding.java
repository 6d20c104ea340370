/*
 * Holds the views of the rv_time_rule_item layout: an RLinearLayout root with thirteen children.
 * These are a DoubleSlideSeekBar, seven RTextView day fields, start and end time RTextViews, a
 * title RTextView, an AppCompatTextView and a plain View. Both inflate overloads hand the inflated
 * tree to bind, which resolves each child by id in a fixed order and builds the holder only when
 * every lookup succeeds. A missing id aborts construction with a NullPointerException naming it,
 * so no holder carries a null field.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.DoubleSlideSeekBar;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;

public final class RvTimeRuleItemBinding implements ViewBinding {
  @NonNull
  private final RLinearLayout rootView;

  @NonNull
  public final DoubleSlideSeekBar dssbTimeRuleTime;

  /**
   * The seven day fields are declared alphabetically (Fri, Mon, Sat, Sun, Thurs, Tues, Wed), not
   * in weekday order, and bind and the constructor take them in that same order.
   */
  @NonNull
  public final RTextView rivTimeRuleFri;

  @NonNull
  public final RTextView rivTimeRuleMon;

  @NonNull
  public final RTextView rivTimeRuleSat;

  @NonNull
  public final RTextView rivTimeRuleSun;

  @NonNull
  public final RTextView rivTimeRuleThurs;

  @NonNull
  public final RTextView rivTimeRuleTues;

  @NonNull
  public final RTextView rivTimeRuleWed;

  @NonNull
  public final AppCompatTextView tvTimeRuleDel;

  @NonNull
  public final RTextView tvTimeRuleEndTime;

  @NonNull
  public final RTextView tvTimeRuleStartTime;

  @NonNull
  public final RTextView tvTitle;

  @NonNull
  public final View vLine;

  /**
   * Takes the children in the order bind finds them; since ten parameters are RTextViews, swapping
   * two of them would still compile but store the wrong view in a field.
   */
  private RvTimeRuleItemBinding(@NonNull RLinearLayout rootView,
      @NonNull DoubleSlideSeekBar dssbTimeRuleTime, @NonNull RTextView rivTimeRuleFri,
      @NonNull RTextView rivTimeRuleMon, @NonNull RTextView rivTimeRuleSat,
      @NonNull RTextView rivTimeRuleSun, @NonNull RTextView rivTimeRuleThurs,
      @NonNull RTextView rivTimeRuleTues, @NonNull RTextView rivTimeRuleWed,
      @NonNull AppCompatTextView tvTimeRuleDel, @NonNull RTextView tvTimeRuleEndTime,
      @NonNull RTextView tvTimeRuleStartTime, @NonNull RTextView tvTitle, @NonNull View vLine) {
    this.rootView = rootView;
    this.dssbTimeRuleTime = dssbTimeRuleTime;
    this.rivTimeRuleFri = rivTimeRuleFri;
    this.rivTimeRuleMon = rivTimeRuleMon;
    this.rivTimeRuleSat = rivTimeRuleSat;
    this.rivTimeRuleSun = rivTimeRuleSun;
    this.rivTimeRuleThurs = rivTimeRuleThurs;
    this.rivTimeRuleTues = rivTimeRuleTues;
    this.rivTimeRuleWed = rivTimeRuleWed;
    this.tvTimeRuleDel = tvTimeRuleDel;
    this.tvTimeRuleEndTime = tvTimeRuleEndTime;
    this.tvTimeRuleStartTime = tvTimeRuleStartTime;
    this.tvTitle = tvTitle;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public RLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvTimeRuleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvTimeRuleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the row root as the return value and uses parent only for its layout
    // params; the row is added by hand afterwards, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.rv_time_rule_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvTimeRuleItemBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that, on a break, it identifies the view that failed.
    // In a layout missing only riv_time_rule_sun, the first four lookups succeed, the fifth
    // breaks, and the message names riv_time_rule_sun.
    missingId: {
      id = R.id.dssb_time_rule_time;
      DoubleSlideSeekBar dssbTimeRuleTime = ViewBindings.findChildViewById(rootView, id);
      if (dssbTimeRuleTime == null) {
        break missingId;
      }

      id = R.id.riv_time_rule_fri;
      RTextView rivTimeRuleFri = ViewBindings.findChildViewById(rootView, id);
      if (rivTimeRuleFri == null) {
        break missingId;
      }

      id = R.id.riv_time_rule_mon;
      RTextView rivTimeRuleMon = ViewBindings.findChildViewById(rootView, id);
      if (rivTimeRuleMon == null) {
        break missingId;
      }

      id = R.id.riv_time_rule_sat;
      RTextView rivTimeRuleSat = ViewBindings.findChildViewById(rootView, id);
      if (rivTimeRuleSat == null) {
        break missingId;
      }

      id = R.id.riv_time_rule_sun;
      RTextView rivTimeRuleSun = ViewBindings.findChildViewById(rootView, id);
      if (rivTimeRuleSun == null) {
        break missingId;
      }

      id = R.id.riv_time_rule_thurs;
      RTextView rivTimeRuleThurs = ViewBindings.findChildViewById(rootView, id);
      if (rivTimeRuleThurs == null) {
        break missingId;
      }

      id = R.id.riv_time_rule_tues;
      RTextView rivTimeRuleTues = ViewBindings.findChildViewById(rootView, id);
      if (rivTimeRuleTues == null) {
        break missingId;
      }

      id = R.id.riv_time_rule_wed;
      RTextView rivTimeRuleWed = ViewBindings.findChildViewById(rootView, id);
      if (rivTimeRuleWed == null) {
        break missingId;
      }

      id = R.id.tv_time_rule_del;
      AppCompatTextView tvTimeRuleDel = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeRuleDel == null) {
        break missingId;
      }

      id = R.id.tv_time_rule_end_time;
      RTextView tvTimeRuleEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeRuleEndTime == null) {
        break missingId;
      }

      id = R.id.tv_time_rule_start_time;
      RTextView tvTimeRuleStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeRuleStartTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      RTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // vLine is looked up as a plain View, so a view of any type with this id satisfies the
      // check.
      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // The argument order matches the constructor's parameter list one for one; the root cast
      // throws ClassCastException if the layout root is not an RLinearLayout.
      return new RvTimeRuleItemBinding((RLinearLayout) rootView, dssbTimeRuleTime, rivTimeRuleFri,
          rivTimeRuleMon, rivTimeRuleSat, rivTimeRuleSun, rivTimeRuleThurs, rivTimeRuleTues,
          rivTimeRuleWed, tvTimeRuleDel, tvTimeRuleEndTime, tvTimeRuleStartTime, tvTitle, vLine);
    }
    // Runs only when a lookup broke out; the resource name replaces the bare integer id in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
