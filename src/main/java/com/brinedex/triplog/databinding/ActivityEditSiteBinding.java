/*
 * Holds typed references to the nine required child views of the activity_edit_site layout, plus
 * its LinearLayout root. inflate builds the layout and passes its root to bind. bind checks each
 * id in turn and calls the private constructor only when all of them are found; otherwise it
 * throws a NullPointerException naming the first missing id. Fields are final and set once.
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

public final class ActivityEditSiteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditTextHint ethCity;

  @NonNull
  public final EditTextHint ethName;

  @NonNull
  public final EditTextHint ethPhone;

  @NonNull
  public final EditTextHint ethState;

  @NonNull
  public final EditTextHint ethStreet;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind. The five EditTextHint parameters share a type, so
   * reordering them here or at the call site would still compile but bind the wrong views.
   */
  private ActivityEditSiteBinding(@NonNull LinearLayout rootView, @NonNull EditTextHint ethCity,
      @NonNull EditTextHint ethName, @NonNull EditTextHint ethPhone, @NonNull EditTextHint ethState,
      @NonNull EditTextHint ethStreet, @NonNull ImageView imgBack, @NonNull LinearLayout llTitle,
      @NonNull TextView tvSave, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ethCity = ethCity;
    this.ethName = ethName;
    this.ethPhone = ethPhone;
    this.ethState = ethState;
    this.ethStreet = ethStreet;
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
  public static ActivityEditSiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditSiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the layout's own root comes back; parent, when given, only
    // supplies layout params until addView below. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_edit_site, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditSiteBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its id.
    int id;
    missingId: {
      // id tracks the lookup in progress, and after a break it still holds the failing id. For
      // example, if eth_state is absent, the first three lookups succeed and the fourth breaks
      // with id set to R.id.eth_state.
      id = R.id.eth_city;
      // A view with this id but of a class other than the declared local type fails the cast on
      // assignment with ClassCastException.
      EditTextHint ethCity = ViewBindings.findChildViewById(rootView, id);
      if (ethCity == null) {
        break missingId;
      }

      id = R.id.eth_name;
      EditTextHint ethName = ViewBindings.findChildViewById(rootView, id);
      if (ethName == null) {
        break missingId;
      }

      id = R.id.eth_phone;
      EditTextHint ethPhone = ViewBindings.findChildViewById(rootView, id);
      if (ethPhone == null) {
        break missingId;
      }

      id = R.id.eth_state;
      EditTextHint ethState = ViewBindings.findChildViewById(rootView, id);
      if (ethState == null) {
        break missingId;
      }

      id = R.id.eth_street;
      EditTextHint ethStreet = ViewBindings.findChildViewById(rootView, id);
      if (ethStreet == null) {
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

      // The cast assumes a LinearLayout root; another root type throws ClassCastException even
      // though every child was found.
      return new ActivityEditSiteBinding((LinearLayout) rootView, ethCity, ethName, ethPhone,
          ethState, ethStreet, imgBack, llTitle, tvSave, tvTitle);
    }
    // getResourceName yields the package:id/entry form used in the message, which is easier to
    // match against the layout than the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
