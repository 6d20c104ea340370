/*
 * Wraps the round_text_option layout, a RelativeLayout root holding a CardView and a TextView. The
 * inflate overloads inflate the layout and hand the root to bind, which finds both children by id
 * in a fixed order and stops at the first one absent. A built binding holds non-null references to
 * the root and both children.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class RoundTextOptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cvCard;

  @NonNull
  public final TextView tvMsg;

  private RoundTextOptionBinding(@NonNull RelativeLayout rootView, @NonNull CardView cvCard,
      @NonNull TextView tvMsg) {
    this.rootView = rootView;
    this.cvCard = cvCard;
    this.tvMsg = tvMsg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoundTextOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoundTextOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.round_text_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoundTextOptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The card is looked up first, then the text. If both are absent the exception names only
      // cv_card, because the first failed lookup ends the block.
      id = R.id.cv_card;
      CardView cvCard = ViewBindings.findChildViewById(rootView, id);
      if (cvCard == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      return new RoundTextOptionBinding((RelativeLayout) rootView, cvCard, tvMsg);
    }
    // id still holds the id of the failed lookup, so the message names that view's resource rather
    // than giving a generic failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
