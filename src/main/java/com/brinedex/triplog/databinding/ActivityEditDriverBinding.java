/*
 * Binds the activity_edit_driver layout: five EditTextHint inputs including eth_rate, a back
 * ImageView, a title LinearLayout and two TextViews, held in public final fields. inflate loads
 * the layout and hands the root to bind. bind checks the nine ids in order and builds the binding
 * only when every one is found, otherwise throwing with the first missing id's name. Several ids
 * match those in the customer binding, but each lookup searches only the given root.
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

public final class ActivityEditDriverBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot as the LinearLayout that bind casts it to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditTextHint ethEmail;

  @NonNull
  public final EditTextHint ethFName;

  @NonNull
  public final EditTextHint ethLName;

  @NonNull
  public final EditTextHint ethPhone;

  /**
   * ethRate is the one EditTextHint this binding has that the customer binding lacks; it has no
   * eth_company_name field instead.
   */
  @NonNull
  public final EditTextHint ethRate;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTitle;

  /**
   * Argument order must match the bind call; with five EditTextHint and two TextView parameters,
   * swapping two of the same type compiles but binds the wrong view.
   */
  private ActivityEditDriverBinding(@NonNull LinearLayout rootView,
      @NonNull EditTextHint ethEmail, @NonNull EditTextHint ethFName,
      @NonNull EditTextHint ethLName, @NonNull EditTextHint ethPhone,
      @NonNull EditTextHint ethRate, @NonNull ImageView imgBack, @NonNull LinearLayout llTitle,
      @NonNull TextView tvSave, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ethEmail = ethEmail;
    this.ethFName = ethFName;
    this.ethLName = ethLName;
    this.ethPhone = ethPhone;
    this.ethRate = ethRate;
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
  public static ActivityEditDriverBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is returned detached and without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditDriverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout parameters; attachToParent may be true only with a non-null
    // parent, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_edit_driver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditDriverBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The search starts at eth_email. For example, if the first four inputs exist but eth_rate
    // does not, id stays R.id.eth_rate and img_back onward is never looked up.
    missingId: {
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

      id = R.id.eth_rate;
      EditTextHint ethRate = ViewBindings.findChildViewById(rootView, id);
      if (ethRate == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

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

      // Reached only after all nine lookups succeed; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivityEditDriverBinding((LinearLayout) rootView, ethEmail, ethFName, ethLName,
          ethPhone, ethRate, imgBack, llTitle, tvSave, tvTitle);
    }
    // Turns the int id kept from the failed lookup into its resource name for the exception
    // message, so the missing layout entry is named directly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
