/*
 * Binds the activity_edit_customer layout: five EditTextHint inputs, a back ImageView, a title
 * LinearLayout and two TextViews, kept in public final fields. inflate loads the layout and
 * forwards the root to bind. bind looks up the nine ids in declaration order and either builds the
 * binding from all of them or throws with the first missing id's name. The eth_*, img_back,
 * ll_title and tv_save ids are the same ones the driver binding uses, but each lookup searches
 * only the root passed in, so the two layouts never mix.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.EditTextHint;

public final class ActivityEditCustomerBinding implements ViewBinding {
  /**
   * Private root, reached through getRoot and typed LinearLayout to match the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The five EditTextHint fields share one type, so only the id each was found under tells them
   * apart.
   */
  @NonNull
  public final EditTextHint ethCompanyName;

  @NonNull
  public final EditTextHint ethEmail;

  @NonNull
  public final EditTextHint ethFName;

  @NonNull
  public final EditTextHint ethLName;

  @NonNull
  public final EditTextHint ethPhone;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTitle;

  /**
   * Argument order must follow the bind call; with five EditTextHint and two TextView parameters,
   * a swapped pair of the same type compiles but binds the wrong view.
   */
  private ActivityEditCustomerBinding(@NonNull LinearLayout rootView,
      @NonNull EditTextHint ethCompanyName, @NonNull EditTextHint ethEmail,
      @NonNull EditTextHint ethFName, @NonNull EditTextHint ethLName,
      @NonNull EditTextHint ethPhone, @NonNull ImageView imgBack, @NonNull LinearLayout llTitle,
      @NonNull TextView tvSave, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ethCompanyName = ethCompanyName;
    this.ethEmail = ethEmail;
    this.ethFName = ethFName;
    this.ethLName = ethLName;
    this.ethPhone = ethPhone;
    this.imgBack = imgBack;
    this.llTitle = llTitle;
    this.tvSave = tvSave;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent supplies layout parameters only; if attachToParent is true, parent must be
    // non-null since addView is called on it.
    View root = inflater.inflate(R.layout.activity_edit_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditCustomerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The search starts at eth_company_name. For example, if it and eth_email exist but eth_f_name
    // does not, id stays R.id.eth_f_name and the remaining six ids are never searched.
    missingId: {
      id = R.id.eth_company_name;
      EditTextHint ethCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (ethCompanyName == null) {
        break missingId;
      }

      id = R.id.eth_email;
      EditTextHint ethEmail = ViewBindings.findChildViewById(rootView, id);
      if (ethEmail == null) {
        break missingId;
      }

      id = R.id.eth_f_name;
      EditTextHint ethFName = ViewBindings.findChildViewById(rootView, id);
      if (ethFName == null) {
        break missingId;
      }

      id = R.id.eth_l_name;
      EditTextHint ethLName = ViewBindings.findChildViewById(rootView, id);
      if (ethLName == null) {
        break missingId;
      }

      id = R.id.eth_phone;
      EditTextHint ethPhone = ViewBindings.findChildViewById(rootView, id);
      if (ethPhone == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      // ll_title is a LinearLayout inside the root, separate from the root LinearLayout itself,
      // and must exist for bind to succeed.
      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; the cast throws ClassCastException when the
      // root is not a LinearLayout.
      return new ActivityEditCustomerBinding((LinearLayout) rootView, ethCompanyName, ethEmail,
          ethFName, ethLName, ethPhone, imgBack, llTitle, tvSave, tvTitle);
    }
    // Resolves the id left by the failed lookup to its resource name, so the exception names the
    // layout entry instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
