/*
 * Binds popup_location_auto_complete_list: a RelativeLayout root holding a RecyclerView for
 * results and two RTextView labels, one of them tv_empty. inflate produces the tree and delegates
 * to bind. bind finds rv_location_list, tv_by_google and tv_empty in that order and stops at the
 * first that is absent, throwing a NullPointerException that names it. All references are final,
 * so a binding always points at the tree it was built from.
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
import com.ruffian.library.widget.RTextView;

public final class PopupLocationAutoCompleteListBinding implements ViewBinding {
  /**
   * The root view
   */
  private final RelativeLayout rootView;

  /**
   * Found by id rv_location_list; any RecyclerView subclass in the layout satisfies the assignment
   * in bind.
   */
  public final RecyclerView rvLocationList;

  /**
   * by google
   */
  public final RTextView tvByGoogle;

  /**
   * Set from tv_empty, the last id bind checks, so its absence is reported only when the other two
   * views are present.
   */
  public final RTextView tvEmpty;

  private PopupLocationAutoCompleteListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView rvLocationList, @NonNull RTextView tvByGoogle,
      @NonNull RTextView tvEmpty) {
    this.rootView = rootView;
    this.rvLocationList = rvLocationList;
    this.tvByGoogle = tvByGoogle;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupLocationAutoCompleteListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupLocationAutoCompleteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout parameters; the explicit addView below is the only
    // attaching step.
    View root = inflater.inflate(R.layout.popup_location_auto_complete_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupLocationAutoCompleteListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.rv_location_list;
      // The generic lookup result is cast on assignment, so a view of the wrong class under this
      // id raises ClassCastException instead of the missing-view error.
      RecyclerView rvLocationList = ViewBindings.findChildViewById(rootView, id);
      if (rvLocationList == null) {
        break missingId;
      }

      id = R.id.tv_by_google;
      RTextView tvByGoogle = ViewBindings.findChildViewById(rootView, id);
      if (tvByGoogle == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      RTextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      return new PopupLocationAutoCompleteListBinding((RelativeLayout) rootView, rvLocationList,
          tvByGoogle, tvEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
