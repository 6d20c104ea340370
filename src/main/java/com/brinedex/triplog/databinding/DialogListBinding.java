/*
 * Gives typed access to the dialog_list layout, whose only bound child is a RecyclerView. Both
 * inflate overloads inflate that layout and pass the root to bind, which looks up the list view
 * and either builds the binding or throws, naming the id it could not find.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class DialogListBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts whatever view it receives to LinearLayout, so a root of any
   * other type throws ClassCastException there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvDialogList;

  private DialogListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvDialogList) {
    this.rootView = rootView;
    this.rvDialogList = rvDialogList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the parent only supplies layout params and attaching
    // happens below on request; attachToParent true with a null parent throws NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.dialog_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogListBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that finds nothing records its id and breaks out of this labeled block to the
    // shared throw below.
    missingId: {
      RecyclerView rvDialogList = ViewBindings.findChildViewById(rootView, R.id.rv_dialog_list);
      if (rvDialogList == null) {
        id = R.id.rv_dialog_list;
        break missingId;
      }

      return new DialogListBinding((LinearLayout) rootView, rvDialogList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
