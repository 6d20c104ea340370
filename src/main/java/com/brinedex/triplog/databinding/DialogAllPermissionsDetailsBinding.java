/*
 * Binds the dialog_all_permissions_details layout to typed fields. inflate builds the view tree
 * and passes its root to bind, which looks up thirteen required child views by id and hands them,
 * with the RelativeLayout root, to the private constructor. Four RoundImageView fields and four
 * TextView fields share the suffixes Data, Phone, User and Vehicle; there are also two RTextViews,
 * a ScrollView, a title and a subtitle. Every field is final and set once, so a binding points at
 * the same views for its whole life.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.RoundImageView;
import com.ruffian.library.widget.RTextView;

public final class DialogAllPermissionsDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundImageView rivPerData;

  @NonNull
  public final RoundImageView rivPerPhone;

  @NonNull
  public final RoundImageView rivPerUser;

  @NonNull
  public final RoundImageView rivPerVehicle;

  @NonNull
  public final RTextView rtvAgree;

  @NonNull
  public final RTextView rtvCancel;

  @NonNull
  public final ScrollView svData;

  @NonNull
  public final TextView tvPerData;

  @NonNull
  public final TextView tvPerPhone;

  @NonNull
  public final TextView tvPerUser;

  @NonNull
  public final TextView tvPerVehicle;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only place instances are made, and bind calls it only after all
   * thirteen lookups have returned a view; no field of a built binding is null.
   */
  private DialogAllPermissionsDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundImageView rivPerData, @NonNull RoundImageView rivPerPhone,
      @NonNull RoundImageView rivPerUser, @NonNull RoundImageView rivPerVehicle,
      @NonNull RTextView rtvAgree, @NonNull RTextView rtvCancel, @NonNull ScrollView svData,
      @NonNull TextView tvPerData, @NonNull TextView tvPerPhone, @NonNull TextView tvPerUser,
      @NonNull TextView tvPerVehicle, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rivPerData = rivPerData;
    this.rivPerPhone = rivPerPhone;
    this.rivPerUser = rivPerUser;
    this.rivPerVehicle = rivPerVehicle;
    this.rtvAgree = rtvAgree;
    this.rtvCancel = rtvCancel;
    this.svData = svData;
    this.tvPerData = tvPerData;
    this.tvPerPhone = tvPerPhone;
    this.tvPerUser = tvPerUser;
    this.tvPerVehicle = tvPerVehicle;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAllPermissionsDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the returned root is detached and has no layout params from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAllPermissionsDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false even when attaching, because LayoutInflater would otherwise return
    // parent rather than the inflated root; a non-null parent is still used to build the root's
    // layout params.
    View root = inflater.inflate(R.layout.dialog_all_permissions_details, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAllPermissionsDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in the order below and the first miss leaves the block at once, so only that id
    // is reported even if later views are missing too; id is written before each search so it
    // names the view that failed.
    missingId: {
      id = R.id.riv_per_data;
      // findChildViewById is generic, so the result is cast to RoundImageView on assignment; a
      // view of an unrelated class under this id throws ClassCastException before the null check.
      RoundImageView rivPerData = ViewBindings.findChildViewById(rootView, id);
      if (rivPerData == null) {
        break missingId;
      }

      id = R.id.riv_per_phone;
      RoundImageView rivPerPhone = ViewBindings.findChildViewById(rootView, id);
      if (rivPerPhone == null) {
        break missingId;
      }

      id = R.id.riv_per_user;
      RoundImageView rivPerUser = ViewBindings.findChildViewById(rootView, id);
      if (rivPerUser == null) {
        break missingId;
      }

      id = R.id.riv_per_vehicle;
      RoundImageView rivPerVehicle = ViewBindings.findChildViewById(rootView, id);
      if (rivPerVehicle == null) {
        break missingId;
      }

      id = R.id.rtv_agree;
      RTextView rtvAgree = ViewBindings.findChildViewById(rootView, id);
      if (rtvAgree == null) {
        break missingId;
      }

      id = R.id.rtv_cancel;
      RTextView rtvCancel = ViewBindings.findChildViewById(rootView, id);
      if (rtvCancel == null) {
        break missingId;
      }

      id = R.id.sv_data;
      ScrollView svData = ViewBindings.findChildViewById(rootView, id);
      if (svData == null) {
        break missingId;
      }

      id = R.id.tv_per_data;
      TextView tvPerData = ViewBindings.findChildViewById(rootView, id);
      if (tvPerData == null) {
        break missingId;
      }

      id = R.id.tv_per_phone;
      TextView tvPerPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPerPhone == null) {
        break missingId;
      }

      id = R.id.tv_per_user;
      TextView tvPerUser = ViewBindings.findChildViewById(rootView, id);
      if (tvPerUser == null) {
        break missingId;
      }

      id = R.id.tv_per_vehicle;
      TextView tvPerVehicle = ViewBindings.findChildViewById(rootView, id);
      if (tvPerVehicle == null) {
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

      // Reached only when every lookup found its view; the root itself is not looked up by id,
      // only cast.
      return new DialogAllPermissionsDetailsBinding((RelativeLayout) rootView, rivPerData,
          rivPerPhone, rivPerUser, rivPerVehicle, rtvAgree, rtvCancel, svData, tvPerData, tvPerPhone,
          tvPerUser, tvPerVehicle, tvSubtitle, tvTitle);
    }
    // id still holds the first missing view's id here, and it is turned into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, e.g. "Missing required view with ID:
    // com.brinedex.triplog:id/riv_per_data" when riv_per_data is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
