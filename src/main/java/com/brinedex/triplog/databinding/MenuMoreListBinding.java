/*
 * Gives typed access to the menu_more_list layout, whose only bound child is a PopWindowListView
 * under a LinearLayout root. inflate loads the layout and passes the root to bind, which finds
 * that child by id or throws with its resource name.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.PopWindowListView;

public final class MenuMoreListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PopWindowListView lstMenuMore;

  private MenuMoreListBinding(@NonNull LinearLayout rootView,
      @NonNull PopWindowListView lstMenuMore) {
    this.rootView = rootView;
    this.lstMenuMore = lstMenuMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuMoreListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuMoreListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; when attachToParent is true it must be non-null,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.menu_more_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuMoreListBinding bind(@NonNull View rootView) {
    // With a single lookup, the labelled block can exit only with id equal to R.id.lst_menu_more,
    // so any failure message names lst_menu_more.
    int id;
    missingId: {
      id = R.id.lst_menu_more;
      PopWindowListView lstMenuMore = ViewBindings.findChildViewById(rootView, id);
      if (lstMenuMore == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; the list view was searched beneath it,
      // not matched against the root.
      return new MenuMoreListBinding((LinearLayout) rootView, lstMenuMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
