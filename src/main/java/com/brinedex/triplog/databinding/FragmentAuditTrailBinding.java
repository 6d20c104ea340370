/*
 * Binds the fragment_audit_trail layout, a RelativeLayout root holding the RecyclerView
 * rvAuditTrail. inflate builds the tree and calls bind, which finds the list by ID and returns the
 * binding, or throws if the list is absent.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class FragmentAuditTrailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView rvAuditTrail;

  private FragmentAuditTrailBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView rvAuditTrail) {
    this.rootView = rootView;
    this.rvAuditTrail = rvAuditTrail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAuditTrailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAuditTrailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only sets up layout params; attaching happens below, so bind gets this
    // layout's root rather than parent.
    View root = inflater.inflate(R.layout.fragment_audit_trail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAuditTrailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.rv_audit_trail;
      RecyclerView rvAuditTrail = ViewBindings.findChildViewById(rootView, id);
      if (rvAuditTrail == null) {
        break missingId;
      }

      // Casting the root to RelativeLayout throws ClassCastException for any other root type.
      return new FragmentAuditTrailBinding((RelativeLayout) rootView, rvAuditTrail);
    }
    // The only lookup is rv_audit_trail, so the message, when thrown, always names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
