/*
 * Binds the views of R.layout.activity_setup2 to typed final fields with a ConstraintLayout root.
 * bind first looks up img_logo without any check, then requires four more children by id in turn.
 * The first of those four that is absent is named in a NullPointerException; an absent logo leaves
 * imgLogo null and is not an error.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

public final class ActivitySetup2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nullable, unlike the other fields: bind stores whatever its lookup returned, so callers must
   * test it before use.
   */
  @Nullable
  public final AppCompatImageView imgLogo;

  @NonNull
  public final RTextView rtvLogin;

  @NonNull
  public final RTextView rtvRegister;

  @NonNull
  public final TextView tvMsg1;

  @NonNull
  public final TextView tvMsg2;

  /**
   * Takes the logo lookup result as is; the other four arguments are non-null, because bind checks
   * each before this call.
   */
  private ActivitySetup2Binding(@NonNull ConstraintLayout rootView,
      @Nullable AppCompatImageView imgLogo, @NonNull RTextView rtvLogin,
      @NonNull RTextView rtvRegister, @NonNull TextView tvMsg1, @NonNull TextView tvMsg2) {
    this.rootView = rootView;
    this.imgLogo = imgLogo;
    this.rtvLogin = rtvLogin;
    this.rtvRegister = rtvRegister;
    this.tvMsg1 = tvMsg1;
    this.tvMsg2 = tvMsg2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetup2Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the caller must place the detached root.
    return inflate(inflater, null, false);
  }

  /**
   * Adding by hand after inflating with attach false keeps root as the layout's own root for bind;
   * attachToParent true requires a non-null parent.
   */
  @NonNull
  public static ActivitySetup2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_setup2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails only when one of the four required views is absent, or when the root is not a
   * ConstraintLayout.
   */
  @NonNull
  public static ActivitySetup2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The literal id is used without assigning id, because an absent logo never reaches the
      // exception and so never needs to be named.
      AppCompatImageView imgLogo = ViewBindings.findChildViewById(rootView, R.id.img_logo);
      // id is set before each required lookup, so a break leaves it naming the view that was not
      // found.
      id = R.id.rtv_login;
      RTextView rtvLogin = ViewBindings.findChildViewById(rootView, id);
      if (rtvLogin == null) {
        break missingId;
      }

      id = R.id.rtv_register;
      RTextView rtvRegister = ViewBindings.findChildViewById(rootView, id);
      if (rtvRegister == null) {
        break missingId;
      }

      id = R.id.tv_msg_1;
      TextView tvMsg1 = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg1 == null) {
        break missingId;
      }

      id = R.id.tv_msg_2;
      TextView tvMsg2 = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg2 == null) {
        break missingId;
      }

      // imgLogo is passed through even when null; the ConstraintLayout cast is the last step that
      // can fail.
      return new ActivitySetup2Binding((ConstraintLayout) rootView, imgLogo, rtvLogin, rtvRegister,
          tvMsg1, tvMsg2);
    }
    // Reached only through a break from one of the four checked lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
