/*
 * Wraps the route_location_dialog layout, a RelativeLayout root holding two AppCompatEditText
 * fields and two RTextView controls. Inflation always goes through bind, which looks up the four
 * children by id in field order. It either builds the binding or throws naming the first id it
 * could not find. The binding only stores references: it reads no text and sets no listeners.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

public final class RouteLocationDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatEditText edtRouteLocationAddress;

  @NonNull
  public final AppCompatEditText edtRouteLocationName;

  @NonNull
  public final RTextView rtvCancel;

  @NonNull
  public final RTextView rtvOk;

  private RouteLocationDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatEditText edtRouteLocationAddress,
      @NonNull AppCompatEditText edtRouteLocationName, @NonNull RTextView rtvCancel,
      @NonNull RTextView rtvOk) {
    this.rootView = rootView;
    this.edtRouteLocationAddress = edtRouteLocationAddress;
    this.edtRouteLocationName = edtRouteLocationName;
    this.rtvCancel = rtvCancel;
    this.rtvOk = rtvOk;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteLocationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RouteLocationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; the root is added to parent by hand
    // afterwards. So a true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.route_location_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteLocationDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup and breaks on null. With the address field present but
    // the name field absent, id is edt_route_location_name when control reaches the throw.
    missingId: {
      id = R.id.edt_route_location_address;
      AppCompatEditText edtRouteLocationAddress = ViewBindings.findChildViewById(rootView, id);
      if (edtRouteLocationAddress == null) {
        break missingId;
      }

      id = R.id.edt_route_location_name;
      AppCompatEditText edtRouteLocationName = ViewBindings.findChildViewById(rootView, id);
      if (edtRouteLocationName == null) {
        break missingId;
      }

      id = R.id.rtv_cancel;
      RTextView rtvCancel = ViewBindings.findChildViewById(rootView, id);
      if (rtvCancel == null) {
        break missingId;
      }

      id = R.id.rtv_ok;
      RTextView rtvOk = ViewBindings.findChildViewById(rootView, id);
      if (rtvOk == null) {
        break missingId;
      }

      // Control gets here only when all four lookups succeeded, and the cast requires the root to
      // be a RelativeLayout.
      return new RouteLocationDialogBinding((RelativeLayout) rootView, edtRouteLocationAddress,
          edtRouteLocationName, rtvCancel, rtvOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
