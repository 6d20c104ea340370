/*
 * Gives typed access to the approval refused layout's ListView and TextView under its LinearLayout
 * root. inflate creates the layout and hands its root to bind. bind looks up the list and then the
 * title by id and builds the binding when both are found; otherwise it throws a
 * NullPointerException carrying the first missing view's resource name.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class ActivityApprovalRefusedBinding implements ViewBinding {
  /**
   * Held for getRoot. bind casts the root to LinearLayout after both lookups, so a root of another
   * type fails at that point with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView lvApprovalRefused;

  @NonNull
  public final TextView tvApprovalRefusedTitle;

  private ActivityApprovalRefusedBinding(@NonNull LinearLayout rootView,
      @NonNull ListView lvApprovalRefused, @NonNull TextView tvApprovalRefusedTitle) {
    this.rootView = rootView;
    this.lvApprovalRefused = lvApprovalRefused;
    this.tvApprovalRefusedTitle = tvApprovalRefusedTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityApprovalRefusedBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays unattached until the caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityApprovalRefusedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params. Passing attachToParent as true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.activity_approval_refused, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityApprovalRefusedBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.lv_approval_refused;
      ListView lvApprovalRefused = ViewBindings.findChildViewById(rootView, id);
      if (lvApprovalRefused == null) {
        break missingId;
      }

      id = R.id.tv_approval_refused_title;
      TextView tvApprovalRefusedTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalRefusedTitle == null) {
        // Reached only once the list was found, so this break means the title alone is missing and
        // the message names tv_approval_refused_title.
        break missingId;
      }

      return new ActivityApprovalRefusedBinding((LinearLayout) rootView, lvApprovalRefused,
          tvApprovalRefusedTitle);
    }
    // The message names the first missing view, for example
    // "com.brinedex.triplog:id/lv_approval_refused".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
