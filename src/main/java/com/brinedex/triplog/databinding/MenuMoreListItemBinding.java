/*
 * Binds the menu_more_list_item layout, whose root is itself the only bound view, a TextView.
 * inflate loads the layout and passes it to bind, which does no id lookup and wraps the root
 * directly.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brinedex.triplog.R;

public final class MenuMoreListItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Refers to the same object as rootView, because bind passes the root for both constructor
   * arguments.
   */
  @NonNull
  public final TextView tvMenuMore;

  private MenuMoreListItemBinding(@NonNull TextView rootView, @NonNull TextView tvMenuMore) {
    this.rootView = rootView;
    this.tvMenuMore = tvMenuMore;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuMoreListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuMoreListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.menu_more_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuMoreListItemBinding bind(@NonNull View rootView) {
    // An explicit null check, because there is no id lookup that could report a missing view by
    // name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a TextView throws ClassCastException here. No child search is made.
    TextView tvMenuMore = (TextView) rootView;

    return new MenuMoreListItemBinding((TextView) rootView, tvMenuMore);
  }
}
