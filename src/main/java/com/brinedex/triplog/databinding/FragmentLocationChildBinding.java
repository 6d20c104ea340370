/*
 * Gives typed access to the fragment_location_child layout: an ImageButton and two TextViews under
 * a LinearLayout root. inflate produces the view tree and hands it to bind. bind finds the three
 * children by id and returns a binding holding them, or throws naming the first id it could not
 * find.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class FragmentLocationChildBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibMenu;

  @NonNull
  public final TextView tvLocationChildAddress;

  @NonNull
  public final TextView tvLocationChildName;

  /**
   * Arguments arrive in the order bind finds them: menu button, then address, then name. The two
   * TextView parameters share a type, so swapping them would compile but wire the wrong views.
   */
  private FragmentLocationChildBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton ibMenu, @NonNull TextView tvLocationChildAddress,
      @NonNull TextView tvLocationChildName) {
    this.rootView = rootView;
    this.ibMenu = ibMenu;
    this.tvLocationChildAddress = tvLocationChildAddress;
    this.tvLocationChildName = tvLocationChildName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocationChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLocationChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout's LinearLayout root;
    // addView below attaches it only on request.
    View root = inflater.inflate(R.layout.fragment_location_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLocationChildBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Checked first, so a layout lacking ib_menu reports "com.brinedex.triplog:id/ib_menu" even if
      // the text views are also missing.
      id = R.id.ib_menu;
      ImageButton ibMenu = ViewBindings.findChildViewById(rootView, id);
      if (ibMenu == null) {
        break missingId;
      }

      id = R.id.tv_location_child_address;
      TextView tvLocationChildAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationChildAddress == null) {
        break missingId;
      }

      id = R.id.tv_location_child_name;
      TextView tvLocationChildName = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationChildName == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; a different root type throws
      // ClassCastException instead of the missing-view exception.
      return new FragmentLocationChildBinding((LinearLayout) rootView, ibMenu,
          tvLocationChildAddress, tvLocationChildName);
    }
    // Runs only after a break leaves the labelled block; the successful path returns from inside
    // it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
