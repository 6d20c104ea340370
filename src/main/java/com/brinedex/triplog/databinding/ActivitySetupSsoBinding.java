/*
 * Binds the views of R.layout.activity_setup_sso to typed final fields: a TextView and a WebView
 * under a LinearLayout root. Both inflate overloads end in bind, which requires both ids and names
 * the first absent one in a NullPointerException before any object is built.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

/**
 * Instances come only from bind, so both fields are set whenever a caller holds one.
 */
public final class ActivitySetupSsoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvInfo;

  /**
   * The WebView found under R.id.web_autologin; this class only holds the reference and configures
   * nothing on it.
   */
  @NonNull
  public final WebView webAutologin;

  private ActivitySetupSsoBinding(@NonNull LinearLayout rootView, @NonNull TextView tvInfo,
      @NonNull WebView webAutologin) {
    this.rootView = rootView;
    this.tvInfo = tvInfo;
    this.webAutologin = webAutologin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupSsoBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment; the returned root is detached.
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated against parent, but returned unattached unless attachToParent is true; a
   * null parent with true fails at addView.
   */
  @NonNull
  public static ActivitySetupSsoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_setup_sso, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout holding both ids; tv_info is checked first, so if both are
   * absent the message names tv_info.
   */
  @NonNull
  public static ActivitySetupSsoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.web_autologin;
      WebView webAutologin = ViewBindings.findChildViewById(rootView, id);
      if (webAutologin == null) {
        break missingId;
      }

      // Both lookups have succeeded; the cast of the root is the last step that can fail.
      return new ActivitySetupSsoBinding((LinearLayout) rootView, tvInfo, webAutologin);
    }
    // id still holds the lookup that broke out of the block, and is turned into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
