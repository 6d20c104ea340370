/*
 * Binds the fragment_audit_trail_info layout, a LinearLayout root with one TextView,
 * tvAuditTrailInfo. Both inflate overloads end in bind, which finds that TextView by ID and throws
 * if it is missing, so a returned binding always holds it.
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

public final class FragmentAuditTrailInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAuditTrailInfo;

  private FragmentAuditTrailInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvAuditTrailInfo) {
    this.rootView = rootView;
    this.tvAuditTrailInfo = tvAuditTrailInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAuditTrailInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent nothing is attached and the root's layout_ attributes go unresolved; the
    // caller adds getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAuditTrailInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_audit_trail_info, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent then throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAuditTrailInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.tv_audit_trail_info;
      TextView tvAuditTrailInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvAuditTrailInfo == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type fails this cast.
      return new FragmentAuditTrailInfoBinding((LinearLayout) rootView, tvAuditTrailInfo);
    }
    // Gives e.g. "Missing required view with ID: com.brinedex.triplog:id/tv_audit_trail_info".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
