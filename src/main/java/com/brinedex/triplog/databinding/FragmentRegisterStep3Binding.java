/*
 * Binds fragment_register_step3, rooted in a ConstraintLayout, to sixteen child views. Fifteen are
 * required and the g_b_c Group is optional. bind looks up each child by ID in declaration order
 * and stops with NullPointerException at the first required miss. The optional lookup may yield
 * null, and that result is passed through as it is. Both inflate overloads build the tree from the
 * resource and end in bind, so every binding obtained here went through the same checks.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.RView;

public final class FragmentRegisterStep3Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clChoose;

  @NonNull
  public final Group gBB;

  /**
   * The only field here that may be null; code using it must check it before calling methods on
   * it.
   */
  @Nullable
  public final Group gBC;

  @NonNull
  public final RImageView imgBB;

  @NonNull
  public final RImageView imgBC;

  @NonNull
  public final RTextView rtvContinue;

  @NonNull
  public final RTextView tvBBMsg;

  @NonNull
  public final RTextView tvBBTitle;

  @NonNull
  public final RTextView tvBCMsg;

  @NonNull
  public final RTextView tvBCTitle;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RView vBB;

  @NonNull
  public final RView vBBSelect;

  @NonNull
  public final RView vBC;

  /**
   * Typed as plain View, unlike the RView fields around it, so only View methods are available on
   * it without a cast.
   */
  @NonNull
  public final View vBCSelect;

  private FragmentRegisterStep3Binding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clChoose, @NonNull Group gBB, @Nullable Group gBC,
      @NonNull RImageView imgBB, @NonNull RImageView imgBC, @NonNull RTextView rtvContinue,
      @NonNull RTextView tvBBMsg, @NonNull RTextView tvBBTitle, @NonNull RTextView tvBCMsg,
      @NonNull RTextView tvBCTitle, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle,
      @NonNull RView vBB, @NonNull RView vBBSelect, @NonNull RView vBC, @NonNull View vBCSelect) {
    this.rootView = rootView;
    this.clChoose = clChoose;
    this.gBB = gBB;
    this.gBC = gBC;
    this.imgBB = imgBB;
    this.imgBC = imgBC;
    this.rtvContinue = rtvContinue;
    this.tvBBMsg = tvBBMsg;
    this.tvBBTitle = tvBBTitle;
    this.tvBCMsg = tvBCMsg;
    this.tvBCTitle = tvBCTitle;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.vBB = vBB;
    this.vBBSelect = vBBSelect;
    this.vBC = vBC;
    this.vBCSelect = vBCSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no container; the caller decides where getRoot ends up.
   */
  @NonNull
  public static FragmentRegisterStep3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterStep3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, since addView is then invoked on it;
    // otherwise the root is returned detached.
    View root = inflater.inflate(R.layout.fragment_register_step3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterStep3Binding bind(@NonNull View rootView) {
    // Leaves the block at the first missing required view and reports its ID.
    int id;
    // Only required lookups assign id, so a failure message always names one of the fifteen
    // required views.
    missingId: {
      id = R.id.cl_choose;
      ConstraintLayout clChoose = ViewBindings.findChildViewById(rootView, id);
      if (clChoose == null) {
        break missingId;
      }

      id = R.id.g_b_b;
      Group gBB = ViewBindings.findChildViewById(rootView, id);
      if (gBB == null) {
        break missingId;
      }

      // Optional: not present in every layout variant.
      Group gBC = ViewBindings.findChildViewById(rootView, R.id.g_b_c);

      // id was not updated for the optional g_b_c lookup, so it still holds g_b_b here. It is
      // reassigned before img_b_b is checked, which keeps the error report accurate.
      id = R.id.img_b_b;
      RImageView imgBB = ViewBindings.findChildViewById(rootView, id);
      if (imgBB == null) {
        break missingId;
      }

      id = R.id.img_b_c;
      RImageView imgBC = ViewBindings.findChildViewById(rootView, id);
      if (imgBC == null) {
        break missingId;
      }

      id = R.id.rtv_continue;
      RTextView rtvContinue = ViewBindings.findChildViewById(rootView, id);
      if (rtvContinue == null) {
        break missingId;
      }

      id = R.id.tv_b_b_msg;
      RTextView tvBBMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvBBMsg == null) {
        break missingId;
      }

      id = R.id.tv_b_b_title;
      RTextView tvBBTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBBTitle == null) {
        break missingId;
      }

      id = R.id.tv_b_c_msg;
      RTextView tvBCMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvBCMsg == null) {
        break missingId;
      }

      id = R.id.tv_b_c_title;
      RTextView tvBCTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBCTitle == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_b_b;
      RView vBB = ViewBindings.findChildViewById(rootView, id);
      if (vBB == null) {
        break missingId;
      }

      id = R.id.v_b_b_select;
      RView vBBSelect = ViewBindings.findChildViewById(rootView, id);
      if (vBBSelect == null) {
        break missingId;
      }

      id = R.id.v_b_c;
      RView vBC = ViewBindings.findChildViewById(rootView, id);
      if (vBC == null) {
        break missingId;
      }

      // The result is assigned to a View, so any view class at v_b_c_select passes this lookup;
      // only an absent view fails.
      id = R.id.v_b_c_select;
      View vBCSelect = ViewBindings.findChildViewById(rootView, id);
      if (vBCSelect == null) {
        break missingId;
      }

      // gBC may be null here, and every other argument has passed its null check.
      return new FragmentRegisterStep3Binding((ConstraintLayout) rootView, clChoose, gBB, gBC,
          imgBB, imgBC, rtvContinue, tvBBMsg, tvBBTitle, tvBCMsg, tvBCTitle, tvSubtitle, tvTitle,
          vBB, vBBSelect, vBC, vBCSelect);
    }
    // getResourceName yields the full resource name, for example one ending in id/tv_b_c_title
    // when that view is the first absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
