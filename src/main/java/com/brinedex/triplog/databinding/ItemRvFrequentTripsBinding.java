/*
 * Holds typed references to the twenty-one named children of the item_rv_frequent_trips layout,
 * plus its RelativeLayout root, so callers can reach them without repeated lookups. The static
 * inflate methods create the view tree from that layout and pass its root to bind. bind looks up
 * every child by id in a fixed order and builds the instance through the private constructor. If
 * any child is absent, bind stops at the first missing one and throws with that id's resource
 * name, so no instance exists with a null field. Once built, the references are final and point at
 * views inside the tree returned by getRoot.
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
import com.ralveto.triplog.views.SwitchButton;

public final class ItemRvFrequentTripsBinding implements ViewBinding {
  /**
   * Stays private; callers reach the root through getRoot, and its declared type matches the cast
   * in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView imgFrequentMenu;

  @NonNull
  public final AppCompatImageView imgFrequentRule;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final LinearLayout llRule;

  @NonNull
  public final RelativeLayout rlFrom;

  @NonNull
  public final RelativeLayout rlTo;

  /**
   * The one child whose class comes from the project's own views package; bind needs the view
   * under switch_frequent_rule to be of this class.
   */
  @NonNull
  public final SwitchButton switchFrequentRule;

  @NonNull
  public final AppCompatTextView tvFrequentActivity;

  @NonNull
  public final TextView tvFrequentFromAddress;

  @NonNull
  public final TextView tvFrequentFromName;

  @NonNull
  public final TextView tvFrequentRule;

  @NonNull
  public final TextView tvFrequentRuleName;

  @NonNull
  public final TextView tvFrequentToAddress;

  @NonNull
  public final TextView tvFrequentToName;

  @NonNull
  public final TextView tvFrom;

  @NonNull
  public final TextView tvFromSelect;

  @NonNull
  public final TextView tvFromSelectLine;

  @NonNull
  public final TextView tvLine;

  @NonNull
  public final TextView tvTo;

  @NonNull
  public final TextView tvToSelect;

  @NonNull
  public final TextView tvToSelectLine;

  /**
   * Called only from bind, after every lookup returned a view; many parameters share the TextView
   * type, so a swapped argument would still compile while wiring a field to the wrong view.
   */
  private ItemRvFrequentTripsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView imgFrequentMenu, @NonNull AppCompatImageView imgFrequentRule,
      @NonNull LinearLayout ll, @NonNull LinearLayout llRule, @NonNull RelativeLayout rlFrom,
      @NonNull RelativeLayout rlTo, @NonNull SwitchButton switchFrequentRule,
      @NonNull AppCompatTextView tvFrequentActivity, @NonNull TextView tvFrequentFromAddress,
      @NonNull TextView tvFrequentFromName, @NonNull TextView tvFrequentRule,
      @NonNull TextView tvFrequentRuleName, @NonNull TextView tvFrequentToAddress,
      @NonNull TextView tvFrequentToName, @NonNull TextView tvFrom, @NonNull TextView tvFromSelect,
      @NonNull TextView tvFromSelectLine, @NonNull TextView tvLine, @NonNull TextView tvTo,
      @NonNull TextView tvToSelect, @NonNull TextView tvToSelectLine) {
    this.rootView = rootView;
    this.imgFrequentMenu = imgFrequentMenu;
    this.imgFrequentRule = imgFrequentRule;
    this.ll = ll;
    this.llRule = llRule;
    this.rlFrom = rlFrom;
    this.rlTo = rlTo;
    this.switchFrequentRule = switchFrequentRule;
    this.tvFrequentActivity = tvFrequentActivity;
    this.tvFrequentFromAddress = tvFrequentFromAddress;
    this.tvFrequentFromName = tvFrequentFromName;
    this.tvFrequentRule = tvFrequentRule;
    this.tvFrequentRuleName = tvFrequentRuleName;
    this.tvFrequentToAddress = tvFrequentToAddress;
    this.tvFrequentToName = tvFrequentToName;
    this.tvFrom = tvFrom;
    this.tvFromSelect = tvFromSelect;
    this.tvFromSelectLine = tvFromSelectLine;
    this.tvLine = tvLine;
    this.tvTo = tvTo;
    this.tvToSelect = tvToSelect;
    this.tvToSelectLine = tvToSelectLine;
  }

  /**
   * Returns the root passed to bind, which is the tree the fields live in.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's own layout attributes have no container to build layout params from
   * and are not applied at inflation time.
   */
  @NonNull
  public static ItemRvFrequentTripsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because the method then calls addView on
   * it.
   */
  @NonNull
  public static ItemRvFrequentTripsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the new root rather than parent, and that
    // root is what bind must receive; parent still supplies layout params, and attaching follows
    // in the next step.
    View root = inflater.inflate(R.layout.item_rv_frequent_trips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a view inflated elsewhere, as long as it is a RelativeLayout holding all
   * twenty-one ids; a view found under an id but of a different class throws ClassCastException at
   * its assignment.
   */
  @NonNull
  public static ItemRvFrequentTripsBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // The label shares its name with the String declared after the block, which compiles because
    // labels and variables are separate namespaces.
    missingId: {
      id = R.id.img_frequent_menu;
      AppCompatImageView imgFrequentMenu = ViewBindings.findChildViewById(rootView, id);
      if (imgFrequentMenu == null) {
        break missingId;
      }

      id = R.id.img_frequent_rule;
      AppCompatImageView imgFrequentRule = ViewBindings.findChildViewById(rootView, id);
      if (imgFrequentRule == null) {
        break missingId;
      }

      // The id used here is ll_, which differs from the field name ll.
      id = R.id.ll_;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.ll_rule;
      LinearLayout llRule = ViewBindings.findChildViewById(rootView, id);
      if (llRule == null) {
        break missingId;
      }

      id = R.id.rl_from;
      RelativeLayout rlFrom = ViewBindings.findChildViewById(rootView, id);
      if (rlFrom == null) {
        break missingId;
      }

      id = R.id.rl_to;
      RelativeLayout rlTo = ViewBindings.findChildViewById(rootView, id);
      if (rlTo == null) {
        break missingId;
      }

      id = R.id.switch_frequent_rule;
      SwitchButton switchFrequentRule = ViewBindings.findChildViewById(rootView, id);
      if (switchFrequentRule == null) {
        break missingId;
      }

      id = R.id.tv_frequent_activity;
      AppCompatTextView tvFrequentActivity = ViewBindings.findChildViewById(rootView, id);
      if (tvFrequentActivity == null) {
        break missingId;
      }

      id = R.id.tv_frequent_from_address;
      TextView tvFrequentFromAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvFrequentFromAddress == null) {
        break missingId;
      }

      id = R.id.tv_frequent_from_name;
      TextView tvFrequentFromName = ViewBindings.findChildViewById(rootView, id);
      if (tvFrequentFromName == null) {
        break missingId;
      }

      id = R.id.tv_frequent_rule;
      TextView tvFrequentRule = ViewBindings.findChildViewById(rootView, id);
      if (tvFrequentRule == null) {
        break missingId;
      }

      id = R.id.tv_frequent_rule_name;
      TextView tvFrequentRuleName = ViewBindings.findChildViewById(rootView, id);
      if (tvFrequentRuleName == null) {
        break missingId;
      }

      id = R.id.tv_frequent_to_address;
      TextView tvFrequentToAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvFrequentToAddress == null) {
        break missingId;
      }

      id = R.id.tv_frequent_to_name;
      TextView tvFrequentToName = ViewBindings.findChildViewById(rootView, id);
      if (tvFrequentToName == null) {
        break missingId;
      }

      id = R.id.tv_from;
      TextView tvFrom = ViewBindings.findChildViewById(rootView, id);
      if (tvFrom == null) {
        break missingId;
      }

      id = R.id.tv_from_select;
      TextView tvFromSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvFromSelect == null) {
        break missingId;
      }

      id = R.id.tv_from_select_line;
      TextView tvFromSelectLine = ViewBindings.findChildViewById(rootView, id);
      if (tvFromSelectLine == null) {
        break missingId;
      }

      id = R.id.tv_line;
      TextView tvLine = ViewBindings.findChildViewById(rootView, id);
      if (tvLine == null) {
        break missingId;
      }

      id = R.id.tv_to;
      TextView tvTo = ViewBindings.findChildViewById(rootView, id);
      if (tvTo == null) {
        break missingId;
      }

      id = R.id.tv_to_select;
      TextView tvToSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvToSelect == null) {
        break missingId;
      }

      id = R.id.tv_to_select_line;
      TextView tvToSelectLine = ViewBindings.findChildViewById(rootView, id);
      if (tvToSelectLine == null) {
        break missingId;
      }

      // Reached only when no lookup broke out, so every argument here is non-null; the cast is
      // where a root of another type fails.
      return new ItemRvFrequentTripsBinding((RelativeLayout) rootView, imgFrequentMenu,
          imgFrequentRule, ll, llRule, rlFrom, rlTo, switchFrequentRule, tvFrequentActivity,
          tvFrequentFromAddress, tvFrequentFromName, tvFrequentRule, tvFrequentRuleName,
          tvFrequentToAddress, tvFrequentToName, tvFrom, tvFromSelect, tvFromSelectLine, tvLine,
          tvTo, tvToSelect, tvToSelectLine);
    }
    // getResourceName returns a name of the form package:id/entry, so if tv_from alone were absent
    // the message would end in id/tv_from.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, instead of returning null, requires the layout file and this class to declare
    // the same ids.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
