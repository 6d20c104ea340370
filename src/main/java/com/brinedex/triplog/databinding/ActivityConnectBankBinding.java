/*
 * Binds a progress bar, a title text view and a WebView from the activity_connect_bank layout to
 * final fields under a LinearLayout root. inflate creates the hierarchy and defers to bind, which
 * looks the three views up by id in declaration order. The first lookup that returns null ends the
 * search and produces a NullPointerException carrying that id's resource name.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class ActivityConnectBankBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ContentLoadingProgressBar pbConnectBank;

  @NonNull
  public final AppCompatTextView tvConnectBankTitle;

  @NonNull
  public final WebView wvConnectBank;

  /**
   * Private, so a binding is only built by bind, with all three views already found.
   */
  private ActivityConnectBankBinding(@NonNull LinearLayout rootView,
      @NonNull ContentLoadingProgressBar pbConnectBank,
      @NonNull AppCompatTextView tvConnectBankTitle, @NonNull WebView wvConnectBank) {
    this.rootView = rootView;
    this.pbConnectBank = pbConnectBank;
    this.tvConnectBankTitle = tvConnectBankTitle;
    this.wvConnectBank = wvConnectBank;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectBankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectBankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False stops the inflater from attaching the view itself; the optional parent only
    // contributes layout parameters. A true attachToParent adds the view once via addView, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_connect_bank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectBankBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pb_connect_bank;
      ContentLoadingProgressBar pbConnectBank = ViewBindings.findChildViewById(rootView, id);
      if (pbConnectBank == null) {
        break missingId;
      }

      id = R.id.tv_connect_bank_title;
      AppCompatTextView tvConnectBankTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectBankTitle == null) {
        break missingId;
      }

      // The WebView is checked last, so it is reported missing only when the progress bar and
      // title were both found.
      id = R.id.wv_connect_bank;
      WebView wvConnectBank = ViewBindings.findChildViewById(rootView, id);
      if (wvConnectBank == null) {
        break missingId;
      }

      return new ActivityConnectBankBinding((LinearLayout) rootView, pbConnectBank,
          tvConnectBankTitle, wvConnectBank);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
