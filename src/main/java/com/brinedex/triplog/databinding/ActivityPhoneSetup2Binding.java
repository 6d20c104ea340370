/*
 * Holds typed references to the views of the activity_phone_setup_2 layout, so callers can reach
 * them without repeated lookups. Both inflate methods build the view tree and pass its root to
 * bind. bind finds each required child by id, in field order, and passes them all to the private
 * constructor, which only stores them. Because bind throws on the first id it cannot find, any
 * instance it returns has every field set, and getRoot hands back the top ConstraintLayout.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.TextIconView;
import com.google.android.material.textfield.TextInputEditText;
import com.ruffian.library.widget.RTextView;

public final class ActivityPhoneSetup2Binding implements ViewBinding {
  /**
   * Kept private. Callers reach it through getRoot, and it is the same object bind received, cast
   * to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText etPhoneAreaCode;

  @NonNull
  public final TextInputEditText etPhoneCode;

  @NonNull
  public final TextInputEditText etPhoneNumber;

  /**
   * A ConstraintLayout Group: setting its visibility or elevation applies to each view it
   * references in the layout.
   */
  @NonNull
  public final Group gNext;

  @NonNull
  public final AppCompatImageView imgPhoneNext;

  @NonNull
  public final TextIconView rtvBack;

  @NonNull
  public final TextView tvPhoneCodeInfo;

  @NonNull
  public final RTextView tvPhoneNext;

  @NonNull
  public final RTextView tvPhoneSendCode;

  @NonNull
  public final TextView tvPhoneTitle;

  @NonNull
  public final TextView tvSendMsg;

  @NonNull
  public final View v;

  /**
   * Private, so bind is the only way to create an instance. The constructor stores its arguments
   * without checking them, because bind has already rejected every null.
   */
  private ActivityPhoneSetup2Binding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText etPhoneAreaCode, @NonNull TextInputEditText etPhoneCode,
      @NonNull TextInputEditText etPhoneNumber, @NonNull Group gNext,
      @NonNull AppCompatImageView imgPhoneNext, @NonNull TextIconView rtvBack,
      @NonNull TextView tvPhoneCodeInfo, @NonNull RTextView tvPhoneNext,
      @NonNull RTextView tvPhoneSendCode, @NonNull TextView tvPhoneTitle,
      @NonNull TextView tvSendMsg, @NonNull View v) {
    this.rootView = rootView;
    this.etPhoneAreaCode = etPhoneAreaCode;
    this.etPhoneCode = etPhoneCode;
    this.etPhoneNumber = etPhoneNumber;
    this.gNext = gNext;
    this.imgPhoneNext = imgPhoneNext;
    this.rtvBack = rtvBack;
    this.tvPhoneCodeInfo = tvPhoneCodeInfo;
    this.tvPhoneNext = tvPhoneNext;
    this.tvPhoneSendCode = tvPhoneSendCode;
    this.tvPhoneTitle = tvPhoneTitle;
    this.tvSendMsg = tvSendMsg;
    this.v = v;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere. The caller must place it in the window or in a view.
   */
  @NonNull
  public static ActivityPhoneSetup2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhoneSetup2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, so the parent only supplies layout params for the root. Attaching
    // is done by hand below, because an inflater asked to attach returns the parent, not the
    // layout's root that bind needs.
    View root = inflater.inflate(R.layout.activity_phone_setup_2, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhoneSetup2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this block with id still holding the missing view's id, and
    // the code after the block reports it. If every lookup succeeds, the method returns from
    // inside the block. For example, if et_phone_number is absent, the first two lookups succeed,
    // the third breaks, and the message ends in id/et_phone_number.
    missingId: {
      id = R.id.et_phone_area_code;
      // findChildViewById searches beneath rootView for the id. A null result means the inflated
      // layout has no view with that id.
      TextInputEditText etPhoneAreaCode = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneAreaCode == null) {
        break missingId;
      }

      id = R.id.et_phone_code;
      TextInputEditText etPhoneCode = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneCode == null) {
        break missingId;
      }

      id = R.id.et_phone_number;
      TextInputEditText etPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      id = R.id.g_next;
      Group gNext = ViewBindings.findChildViewById(rootView, id);
      if (gNext == null) {
        break missingId;
      }

      id = R.id.img_phone_next;
      AppCompatImageView imgPhoneNext = ViewBindings.findChildViewById(rootView, id);
      if (imgPhoneNext == null) {
        break missingId;
      }

      id = R.id.rtv_back;
      TextIconView rtvBack = ViewBindings.findChildViewById(rootView, id);
      if (rtvBack == null) {
        break missingId;
      }

      id = R.id.tv_phone_code_info;
      TextView tvPhoneCodeInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneCodeInfo == null) {
        break missingId;
      }

      id = R.id.tv_phone_next;
      RTextView tvPhoneNext = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNext == null) {
        break missingId;
      }

      id = R.id.tv_phone_send_code;
      RTextView tvPhoneSendCode = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneSendCode == null) {
        break missingId;
      }

      id = R.id.tv_phone_title;
      TextView tvPhoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneTitle == null) {
        break missingId;
      }

      id = R.id.tv_send_msg;
      TextView tvSendMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvSendMsg == null) {
        break missingId;
      }

      id = R.id.v_;
      View v = ViewBindings.findChildViewById(rootView, id);
      if (v == null) {
        break missingId;
      }

      // Assumes the layout's root is a ConstraintLayout. Any other root throws ClassCastException
      // here, after all twelve lookups have passed.
      return new ActivityPhoneSetup2Binding((ConstraintLayout) rootView, etPhoneAreaCode,
          etPhoneCode, etPhoneNumber, gNext, imgPhoneNext, rtvBack, tvPhoneCodeInfo, tvPhoneNext,
          tvPhoneSendCode, tvPhoneTitle, tvSendMsg, v);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the exception
    // names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
