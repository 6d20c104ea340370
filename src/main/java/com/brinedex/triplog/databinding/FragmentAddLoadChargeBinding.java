/*
 * Binds fragment_add_load_charge, a LinearLayout root, to nine typed child views: two EditTexts,
 * three ImageViews, two nested LinearLayouts, an RTextView and a TextView. inflate builds the tree
 * and hands it to bind. bind looks up each child in declaration order and stops at the first
 * missing ID with a NullPointerException naming it. It casts the root only after every lookup
 * succeeds, and instances come only from bind through the private constructor.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

public final class FragmentAddLoadChargeBinding implements ViewBinding {
  /**
   * Holds the root bind was given, cast to LinearLayout and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final EditText etTypeAdd;

  @NonNull
  public final ImageView imgAttAdd;

  @NonNull
  public final ImageView imgAttMore;

  @NonNull
  public final ImageView imgTypeAdd;

  @NonNull
  public final LinearLayout llAddAtt;

  @NonNull
  public final LinearLayout llAtt;

  @NonNull
  public final RTextView rtvAtt;

  @NonNull
  public final TextView tvTypeTitle;

  /**
   * Argument order must match bind's call exactly. The two EditTexts, three ImageViews and two
   * LinearLayouts share types, so a swap would compile but bind the wrong view.
   */
  private FragmentAddLoadChargeBinding(@NonNull LinearLayout rootView, @NonNull EditText etAmount,
      @NonNull EditText etTypeAdd, @NonNull ImageView imgAttAdd, @NonNull ImageView imgAttMore,
      @NonNull ImageView imgTypeAdd, @NonNull LinearLayout llAddAtt, @NonNull LinearLayout llAtt,
      @NonNull RTextView rtvAtt, @NonNull TextView tvTypeTitle) {
    this.rootView = rootView;
    this.etAmount = etAmount;
    this.etTypeAdd = etTypeAdd;
    this.imgAttAdd = imgAttAdd;
    this.imgAttMore = imgAttMore;
    this.imgTypeAdd = imgTypeAdd;
    this.llAddAtt = llAddAtt;
    this.llAtt = llAtt;
    this.rtvAtt = rtvAtt;
    this.tvTypeTitle = tvTypeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddLoadChargeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not resolved until the caller attaches it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddLoadChargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. Attaching happens below via addView, which needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_add_load_charge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddLoadChargeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // Lookups run in field order. If et_amount is found but et_type_add is not, id equals
      // R.id.et_type_add at the break, and that name goes into the message.
      id = R.id.et_amount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.et_type_add;
      EditText etTypeAdd = ViewBindings.findChildViewById(rootView, id);
      if (etTypeAdd == null) {
        break missingId;
      }

      id = R.id.img_att_add;
      ImageView imgAttAdd = ViewBindings.findChildViewById(rootView, id);
      if (imgAttAdd == null) {
        break missingId;
      }

      id = R.id.img_att_more;
      ImageView imgAttMore = ViewBindings.findChildViewById(rootView, id);
      if (imgAttMore == null) {
        break missingId;
      }

      id = R.id.img_type_add;
      ImageView imgTypeAdd = ViewBindings.findChildViewById(rootView, id);
      if (imgTypeAdd == null) {
        break missingId;
      }

      // ll_add_att and ll_att are nested LinearLayouts found beneath the root, not the root
      // LinearLayout itself.
      id = R.id.ll_add_att;
      LinearLayout llAddAtt = ViewBindings.findChildViewById(rootView, id);
      if (llAddAtt == null) {
        break missingId;
      }

      id = R.id.ll_att;
      LinearLayout llAtt = ViewBindings.findChildViewById(rootView, id);
      if (llAtt == null) {
        break missingId;
      }

      id = R.id.rtv_att;
      RTextView rtvAtt = ViewBindings.findChildViewById(rootView, id);
      if (rtvAtt == null) {
        break missingId;
      }

      id = R.id.tv_type_title;
      TextView tvTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all nine children are found, so a wrong root
      // type surfaces as a ClassCastException here.
      return new FragmentAddLoadChargeBinding((LinearLayout) rootView, etAmount, etTypeAdd,
          imgAttAdd, imgAttMore, imgTypeAdd, llAddAtt, llAtt, rtvAtt, tvTypeTitle);
    }
    // id still holds the ID of the lookup that broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
