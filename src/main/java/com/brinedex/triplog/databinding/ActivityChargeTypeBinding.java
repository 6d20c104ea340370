/*
 * Binds the activity_charge_type layout: a back image, a RecyclerView and a save text view under a
 * LinearLayout root. inflate builds the view tree and passes it to bind, which resolves the three
 * ids in order. If one is missing, bind throws with the first missing id's name, so callers never
 * see a binding with a null field.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class ActivityChargeTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final RecyclerView rvType;

  @NonNull
  public final TextView tvSave;

  private ActivityChargeTypeBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgBack,
      @NonNull RecyclerView rvType, @NonNull TextView tvSave) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.rvType = rvType;
    this.tvSave = tvSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChargeTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChargeTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; if attachToParent is true, addView attaches it, and
    // that requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_charge_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChargeTypeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If img_back and tv_save are both absent, the break happens at img_back and the message
      // names only that id.
      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.rv_type;
      RecyclerView rvType = ViewBindings.findChildViewById(rootView, id);
      if (rvType == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      return new ActivityChargeTypeBinding((LinearLayout) rootView, imgBack, rvType, tvSave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
