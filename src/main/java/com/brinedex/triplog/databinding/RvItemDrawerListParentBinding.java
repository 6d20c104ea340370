/*
 * Gives typed access to the switch, title and bottom view of the rv_item_drawer_list_parent
 * layout. inflate creates the views and hands the root to bind. bind finds each child by id and
 * either returns a complete binding or throws, naming the first id it could not find.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class RvItemDrawerListParentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Switch switchBtn;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vBottom;

  private RvItemDrawerListParentBinding(@NonNull LinearLayout rootView,
      @NonNull Switch switchBtn, @NonNull TextView tvTitle, @NonNull View vBottom) {
    this.rootView = rootView;
    this.switchBtn = switchBtn;
    this.tvTitle = tvTitle;
    this.vBottom = vBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemDrawerListParentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemDrawerListParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the new root rather than parent, which bind needs.
    // Attaching is done separately below when requested.
    View root = inflater.inflate(R.layout.rv_item_drawer_list_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemDrawerListParentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Three lookups run in order. On any null, break skips the return and control falls to the
    // exception, with id left as the failing lookup's id, for example R.id.v_bottom when only that
    // view is absent.
    missingId: {
      id = R.id.switch_btn;
      Switch switchBtn = ViewBindings.findChildViewById(rootView, id);
      if (switchBtn == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_bottom;
      View vBottom = ViewBindings.findChildViewById(rootView, id);
      if (vBottom == null) {
        break missingId;
      }

      return new RvItemDrawerListParentBinding((LinearLayout) rootView, switchBtn, tvTitle,
          vBottom);
    }
    // The resource name is resolved only on failure, so a successful bind does no name lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
