/*
 * Gives typed access to the month_title_item layout, a LinearLayout root with one title TextView.
 * inflate loads the layout and passes the root to bind, which finds the text view by id and builds
 * the binding, or throws naming tv_month_title if it is absent.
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

public final class MonthTitleItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMonthTitle;

  private MonthTitleItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMonthTitle) {
    this.rootView = rootView;
    this.tvMonthTitle = tvMonthTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MonthTitleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MonthTitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; attaching happens next and needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.month_title_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MonthTitleItemBinding bind(@NonNull View rootView) {
    // id is assigned inside the labelled block before the lookup, so after a break it holds
    // R.id.tv_month_title, the only id this method can report.
    int id;
    missingId: {
      id = R.id.tv_month_title;
      TextView tvMonthTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout; the title view was searched beneath it, so a root that is
      // itself the TextView would not satisfy the lookup.
      return new MonthTitleItemBinding((LinearLayout) rootView, tvMonthTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
