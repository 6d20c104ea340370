/*
 * Wraps the rv_item_assignees layout, a LinearLayout root holding an image view, a
 * RoundTextOptions view and a TextView. The inflate overloads inflate the layout and pass its root
 * to bind, which finds the three children by id in field order and throws naming the first one
 * absent. A built binding only stores the root and the three references.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.RoundTextOptions;

public final class RvItemAssigneesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgRsvp;

  @NonNull
  public final RoundTextOptions rtoRvName;

  @NonNull
  public final TextView tvRvName;

  private RvItemAssigneesBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgRsvp, @NonNull RoundTextOptions rtoRvName,
      @NonNull TextView tvRvName) {
    this.rootView = rootView;
    this.imgRsvp = imgRsvp;
    this.rtoRvName = rtoRvName;
    this.tvRvName = tvRvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemAssigneesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemAssigneesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation, while attaching waits for the check
    // below. So a true attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.rv_item_assignees, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemAssigneesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order is img_rsvp, rto_rv_name, tv_rv_name. If only tv_rv_name is absent, the first
      // two lookups succeed and id is left holding tv_rv_name for the message.
      id = R.id.img_rsvp;
      AppCompatImageView imgRsvp = ViewBindings.findChildViewById(rootView, id);
      if (imgRsvp == null) {
        break missingId;
      }

      id = R.id.rto_rv_name;
      RoundTextOptions rtoRvName = ViewBindings.findChildViewById(rootView, id);
      if (rtoRvName == null) {
        break missingId;
      }

      id = R.id.tv_rv_name;
      TextView tvRvName = ViewBindings.findChildViewById(rootView, id);
      if (tvRvName == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed; any other type throws
      // ClassCastException.
      return new RvItemAssigneesBinding((LinearLayout) rootView, imgRsvp, rtoRvName, tvRvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
