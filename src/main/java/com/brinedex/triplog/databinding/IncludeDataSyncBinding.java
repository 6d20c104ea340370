/*
 * Binds the data sync include: two preference rows and a sync date title under a linear layout
 * root. inflate creates the layout detached, adds it to a parent only when asked, and bind
 * resolves the three children by id, throwing with the first missing id's name.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.preferenceView.PreferenceNormal;

public final class IncludeDataSyncBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PreferenceNormal pnDataEdit;

  @NonNull
  public final PreferenceNormal pnDataSync;

  @NonNull
  public final TextView tvSyncDateTitle;

  /**
   * Reached only through bind, after pn_data_edit, pn_data_sync and tv_sync_date_title were all
   * found.
   */
  private IncludeDataSyncBinding(@NonNull LinearLayout rootView,
      @NonNull PreferenceNormal pnDataEdit, @NonNull PreferenceNormal pnDataSync,
      @NonNull TextView tvSyncDateTitle) {
    this.rootView = rootView;
    this.pnDataEdit = pnDataEdit;
    this.pnDataSync = pnDataSync;
    this.tvSyncDateTitle = tvSyncDateTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeDataSyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeDataSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it; the view is
    // added before bind, so a bind failure leaves it attached.
    View root = inflater.inflate(R.layout.include_data_sync, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeDataSyncBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its id.
    int id;
    // Lookup order is edit, sync, then title; if both preference rows are absent, only
    // pn_data_edit is reported because the block is left at the first null.
    missingId: {
      id = R.id.pn_data_edit;
      PreferenceNormal pnDataEdit = ViewBindings.findChildViewById(rootView, id);
      if (pnDataEdit == null) {
        break missingId;
      }

      id = R.id.pn_data_sync;
      PreferenceNormal pnDataSync = ViewBindings.findChildViewById(rootView, id);
      if (pnDataSync == null) {
        break missingId;
      }

      id = R.id.tv_sync_date_title;
      TextView tvSyncDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSyncDateTitle == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException when the layout root is not a LinearLayout.
      return new IncludeDataSyncBinding((LinearLayout) rootView, pnDataEdit, pnDataSync,
          tvSyncDateTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
