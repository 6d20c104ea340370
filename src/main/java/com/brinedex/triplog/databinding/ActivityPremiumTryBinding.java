/*
 * Binds the activity_premium_try layout to seventeen public view fields plus the private root.
 * bind resolves sixteen of those fields by id, in declaration order. The field main is not looked
 * up: it is the root view itself, so main and getRoot() return the same ConstraintLayout. Because
 * bind throws on the first id it cannot find, an instance it returns always has every field set.
 * The two inflate overloads differ only in whether a parent supplies layout params and receives
 * the root.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.TitleBarView;
import com.ruffian.library.widget.RTextView;

public final class ActivityPremiumTryBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as main.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgBasicExpense;

  @NonNull
  public final AppCompatImageView imgBasicPremiumTry;

  @NonNull
  public final AppCompatImageView imgBasicTracking;

  @NonNull
  public final AppCompatImageView imgPremiumTryStatus;

  /**
   * The same object as rootView. bind casts the root instead of searching for a child, so no
   * lookup can fail for this field, and no child with a matching id is needed.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TitleBarView tbvTitle7Days;

  @NonNull
  public final TextView tvBasicPremiumTry;

  @NonNull
  public final AppCompatTextView tvBenefitsTitle;

  @NonNull
  public final RTextView tvBtnActivate;

  @NonNull
  public final TextView tvBtnLearnMore;

  @NonNull
  public final RTextView tvBtnSubscribe;

  @NonNull
  public final TextView tvPremiumTryNextDate;

  @NonNull
  public final TextView tvPremiumTryPassDate;

  @NonNull
  public final AppCompatTextView tvPremiumTryStatusMsg;

  @NonNull
  public final AppCompatTextView tvPremiumTryStatusTitle;

  @NonNull
  public final AppCompatTextView tvStatusInfo;

  /**
   * A plain View. Like every other looked-up field, its absence makes bind throw.
   */
  @NonNull
  public final View vSpacing;

  /**
   * Private: only bind constructs instances. Both rootView and main arrive as the same root, and
   * every argument has already been null-checked.
   */
  private ActivityPremiumTryBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgBasicExpense,
      @NonNull AppCompatImageView imgBasicPremiumTry, @NonNull AppCompatImageView imgBasicTracking,
      @NonNull AppCompatImageView imgPremiumTryStatus, @NonNull ConstraintLayout main,
      @NonNull TitleBarView tbvTitle7Days, @NonNull TextView tvBasicPremiumTry,
      @NonNull AppCompatTextView tvBenefitsTitle, @NonNull RTextView tvBtnActivate,
      @NonNull TextView tvBtnLearnMore, @NonNull RTextView tvBtnSubscribe,
      @NonNull TextView tvPremiumTryNextDate, @NonNull TextView tvPremiumTryPassDate,
      @NonNull AppCompatTextView tvPremiumTryStatusMsg,
      @NonNull AppCompatTextView tvPremiumTryStatusTitle,
      @NonNull AppCompatTextView tvStatusInfo, @NonNull View vSpacing) {
    this.rootView = rootView;
    this.imgBasicExpense = imgBasicExpense;
    this.imgBasicPremiumTry = imgBasicPremiumTry;
    this.imgBasicTracking = imgBasicTracking;
    this.imgPremiumTryStatus = imgPremiumTryStatus;
    this.main = main;
    this.tbvTitle7Days = tbvTitle7Days;
    this.tvBasicPremiumTry = tvBasicPremiumTry;
    this.tvBenefitsTitle = tvBenefitsTitle;
    this.tvBtnActivate = tvBtnActivate;
    this.tvBtnLearnMore = tvBtnLearnMore;
    this.tvBtnSubscribe = tvBtnSubscribe;
    this.tvPremiumTryNextDate = tvPremiumTryNextDate;
    this.tvPremiumTryPassDate = tvPremiumTryPassDate;
    this.tvPremiumTryStatusMsg = tvPremiumTryStatusMsg;
    this.tvPremiumTryStatusTitle = tvPremiumTryStatusTitle;
    this.tvStatusInfo = tvStatusInfo;
    this.vSpacing = vSpacing;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPremiumTryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent. The root gets no layout params from a container and is left
    // unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPremiumTryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the parent only shapes layout params. Manual attaching
    // below keeps the layout root as the value passed to bind.
    View root = inflater.inflate(R.layout.activity_premium_try, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works in three steps: resolve each required view, build the binding, or throw on the first
   * absent id.
   */
  @NonNull
  public static ActivityPremiumTryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any null lookup breaks out of this block with id holding the id that failed. For example, if
    // only tv_btn_subscribe is absent, the nine lookups before it succeed, the tenth breaks, and
    // the message ends in id/tv_btn_subscribe.
    missingId: {
      id = R.id.img_basic_expense;
      // findChildViewById searches beneath rootView. Null means the inflated layout lacks this id.
      AppCompatImageView imgBasicExpense = ViewBindings.findChildViewById(rootView, id);
      if (imgBasicExpense == null) {
        break missingId;
      }

      id = R.id.img_basic_premium_try;
      AppCompatImageView imgBasicPremiumTry = ViewBindings.findChildViewById(rootView, id);
      if (imgBasicPremiumTry == null) {
        break missingId;
      }

      id = R.id.img_basic_tracking;
      AppCompatImageView imgBasicTracking = ViewBindings.findChildViewById(rootView, id);
      if (imgBasicTracking == null) {
        break missingId;
      }

      id = R.id.img_premium_try_status;
      AppCompatImageView imgPremiumTryStatus = ViewBindings.findChildViewById(rootView, id);
      if (imgPremiumTryStatus == null) {
        break missingId;
      }

      // The cast is made midway through the lookups. If the root is not a ConstraintLayout,
      // ClassCastException is thrown here, after the four image lookups pass. In that case, a view
      // missing later in the list is not reported.
      ConstraintLayout main2 = (ConstraintLayout) rootView;

      id = R.id.tbv_title_7_days;
      TitleBarView tbvTitle7Days = ViewBindings.findChildViewById(rootView, id);
      if (tbvTitle7Days == null) {
        break missingId;
      }

      id = R.id.tv_basic_premium_try;
      TextView tvBasicPremiumTry = ViewBindings.findChildViewById(rootView, id);
      if (tvBasicPremiumTry == null) {
        break missingId;
      }

      id = R.id.tv_benefits_title;
      AppCompatTextView tvBenefitsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBenefitsTitle == null) {
        break missingId;
      }

      id = R.id.tv_btn_activate;
      RTextView tvBtnActivate = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnActivate == null) {
        break missingId;
      }

      id = R.id.tv_btn_learn_more;
      TextView tvBtnLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnLearnMore == null) {
        break missingId;
      }

      id = R.id.tv_btn_subscribe;
      RTextView tvBtnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnSubscribe == null) {
        break missingId;
      }

      id = R.id.tv_premium_try_next_date;
      TextView tvPremiumTryNextDate = ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumTryNextDate == null) {
        break missingId;
      }

      id = R.id.tv_premium_try_pass_date;
      TextView tvPremiumTryPassDate = ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumTryPassDate == null) {
        break missingId;
      }

      id = R.id.tv_premium_try_status_msg;
      AppCompatTextView tvPremiumTryStatusMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumTryStatusMsg == null) {
        break missingId;
      }

      id = R.id.tv_premium_try_status_title;
      AppCompatTextView tvPremiumTryStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumTryStatusTitle == null) {
        break missingId;
      }

      id = R.id.tv_status_info;
      AppCompatTextView tvStatusInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusInfo == null) {
        break missingId;
      }

      id = R.id.v_spacing;
      View vSpacing = ViewBindings.findChildViewById(rootView, id);
      if (vSpacing == null) {
        break missingId;
      }

      // Casts rootView again for the root field, so the root field and main2 refer to one object.
      return new ActivityPremiumTryBinding((ConstraintLayout) rootView, imgBasicExpense,
          imgBasicPremiumTry, imgBasicTracking, imgPremiumTryStatus, main2, tbvTitle7Days,
          tvBasicPremiumTry, tvBenefitsTitle, tvBtnActivate, tvBtnLearnMore, tvBtnSubscribe,
          tvPremiumTryNextDate, tvPremiumTryPassDate, tvPremiumTryStatusMsg,
          tvPremiumTryStatusTitle, tvStatusInfo, vSpacing);
    }
    // getResourceName gives the package:type/entry name of the id left by the failed lookup. That
    // name goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
