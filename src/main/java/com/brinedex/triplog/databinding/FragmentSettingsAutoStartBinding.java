/*
 * Wraps the fragment_settings_auto_start layout, rooted at a FixScrollView, in an object holding
 * ten required children. bind walks the IDs in a fixed order. Eight are stored as found views,
 * while the two include IDs are turned into IncludeSettingAutoStartNormalBinding objects by
 * passing the found view to that class's bind. Both nested fields use the same binding type for
 * different IDs, so each holds its own instance over its own subtree. The inflate overloads only
 * build the view tree and delegate to bind.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.FixScrollView;
import com.ruffian.library.widget.RTextView;

public final class FragmentSettingsAutoStartBinding implements ViewBinding {
  @NonNull
  private final FixScrollView rootView;

  @NonNull
  public final RTextView autoStartTakeQuiz;

  @NonNull
  public final ConstraintLayout clPermissions;

  @NonNull
  public final AppCompatImageView imgBasicUpgrade;

  @NonNull
  public final AppCompatImageView imgIn;

  @NonNull
  public final AppCompatImageView imgPermissions;

  /**
   * A binding object over the include_auto_start_basic_plan_hide subtree, not a View; that
   * subtree's views are reached through this object.
   */
  @NonNull
  public final IncludeSettingAutoStartNormalBinding includeAutoStartBasicPlanHide;

  /**
   * A separate instance of the same binding type, built over the view found under
   * include_auto_start_normal.
   */
  @NonNull
  public final IncludeSettingAutoStartNormalBinding includeAutoStartNormal;

  @NonNull
  public final LinearLayout llSettingSchedule;

  @NonNull
  public final TextView tvPermissions;

  @NonNull
  public final AppCompatTextView tvSettingSchedule;

  /**
   * Private; bind is the only path that supplies these arguments, each already checked.
   */
  private FragmentSettingsAutoStartBinding(@NonNull FixScrollView rootView,
      @NonNull RTextView autoStartTakeQuiz, @NonNull ConstraintLayout clPermissions,
      @NonNull AppCompatImageView imgBasicUpgrade, @NonNull AppCompatImageView imgIn,
      @NonNull AppCompatImageView imgPermissions,
      @NonNull IncludeSettingAutoStartNormalBinding includeAutoStartBasicPlanHide,
      @NonNull IncludeSettingAutoStartNormalBinding includeAutoStartNormal,
      @NonNull LinearLayout llSettingSchedule, @NonNull TextView tvPermissions,
      @NonNull AppCompatTextView tvSettingSchedule) {
    this.rootView = rootView;
    this.autoStartTakeQuiz = autoStartTakeQuiz;
    this.clPermissions = clPermissions;
    this.imgBasicUpgrade = imgBasicUpgrade;
    this.imgIn = imgIn;
    this.imgPermissions = imgPermissions;
    this.includeAutoStartBasicPlanHide = includeAutoStartBasicPlanHide;
    this.includeAutoStartNormal = includeAutoStartNormal;
    this.llSettingSchedule = llSettingSchedule;
    this.tvPermissions = tvPermissions;
    this.tvSettingSchedule = tvSettingSchedule;
  }

  @Override
  @NonNull
  public FixScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsAutoStartBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflation with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsAutoStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. attachToParent is honoured by the explicit addView below,
    // and bind still receives the inflated root.
    View root = inflater.inflate(R.layout.fragment_settings_auto_start, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsAutoStartBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    missingId: {
      // id is reassigned before every lookup, so the failure path can name whichever ID was being
      // searched when the block was left.
      id = R.id.auto_start_take_quiz;
      RTextView autoStartTakeQuiz = ViewBindings.findChildViewById(rootView, id);
      if (autoStartTakeQuiz == null) {
        break missingId;
      }

      id = R.id.cl_permissions;
      ConstraintLayout clPermissions = ViewBindings.findChildViewById(rootView, id);
      if (clPermissions == null) {
        break missingId;
      }

      id = R.id.img_basic_upgrade;
      AppCompatImageView imgBasicUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (imgBasicUpgrade == null) {
        break missingId;
      }

      id = R.id.img_in;
      AppCompatImageView imgIn = ViewBindings.findChildViewById(rootView, id);
      if (imgIn == null) {
        break missingId;
      }

      id = R.id.img_permissions;
      AppCompatImageView imgPermissions = ViewBindings.findChildViewById(rootView, id);
      if (imgPermissions == null) {
        break missingId;
      }

      id = R.id.include_auto_start_basic_plan_hide;
      // Looked up as a plain View because this ID belongs to an include; the typed wrapping is
      // left to the nested binding.
      View includeAutoStartBasicPlanHide = ViewBindings.findChildViewById(rootView, id);
      if (includeAutoStartBasicPlanHide == null) {
        break missingId;
      }
      // Called right after the null check and before the later lookups, so anything the nested
      // bind throws comes before the views further down are checked.
      IncludeSettingAutoStartNormalBinding binding_includeAutoStartBasicPlanHide = IncludeSettingAutoStartNormalBinding.bind(includeAutoStartBasicPlanHide);

      id = R.id.include_auto_start_normal;
      View includeAutoStartNormal = ViewBindings.findChildViewById(rootView, id);
      if (includeAutoStartNormal == null) {
        break missingId;
      }
      // Same pattern for the second include, bound from the view found under
      // include_auto_start_normal.
      IncludeSettingAutoStartNormalBinding binding_includeAutoStartNormal = IncludeSettingAutoStartNormalBinding.bind(includeAutoStartNormal);

      id = R.id.ll_setting_schedule;
      LinearLayout llSettingSchedule = ViewBindings.findChildViewById(rootView, id);
      if (llSettingSchedule == null) {
        break missingId;
      }

      id = R.id.tv_permissions;
      TextView tvPermissions = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissions == null) {
        break missingId;
      }

      id = R.id.tv_setting_schedule;
      AppCompatTextView tvSettingSchedule = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingSchedule == null) {
        break missingId;
      }

      // All ten lookups succeeded. The root is cast to FixScrollView, which throws
      // ClassCastException for any other root type.
      return new FragmentSettingsAutoStartBinding((FixScrollView) rootView, autoStartTakeQuiz,
          clPermissions, imgBasicUpgrade, imgIn, imgPermissions, binding_includeAutoStartBasicPlanHide,
          binding_includeAutoStartNormal, llSettingSchedule, tvPermissions, tvSettingSchedule);
    }
    // getResourceName turns the numeric ID left in id into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
