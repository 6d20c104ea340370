/*
 * Binds the dialog_date_range layout to typed fields. inflate builds the tree and passes its root
 * to bind, which finds seven required views by id and stores them with the LinearLayout root.
 * tvStartDate, tvEndDate and the two buttons-named fields are RTextViews, while tvStart, tvEnd and
 * tvTitle are plain TextViews, so the layout must use a matching class under each id. bind throws
 * on the first missing id.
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
import com.ruffian.library.widget.RTextView;

public final class DialogDateRangeBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the root to it; another root type makes bind throw
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RTextView rtvCancel;

  @NonNull
  public final RTextView rtvOk;

  @NonNull
  public final TextView tvEnd;

  @NonNull
  public final RTextView tvEndDate;

  @NonNull
  public final TextView tvStart;

  @NonNull
  public final RTextView tvStartDate;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private; bind calls it only after all seven lookups return a view, so no field is null.
   */
  private DialogDateRangeBinding(@NonNull LinearLayout rootView, @NonNull RTextView rtvCancel,
      @NonNull RTextView rtvOk, @NonNull TextView tvEnd, @NonNull RTextView tvEndDate,
      @NonNull TextView tvStart, @NonNull RTextView tvStartDate, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rtvCancel = rtvCancel;
    this.rtvOk = rtvOk;
    this.tvEnd = tvEnd;
    this.tvEndDate = tvEndDate;
    this.tvStart = tvStart;
    this.tvStartDate = tvStartDate;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDateRangeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the root comes back detached, without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDateRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so LayoutInflater returns the inflated root instead of parent; parent, when
    // non-null, still builds the layout params.
    View root = inflater.inflate(R.layout.dialog_date_range, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDateRangeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is written before each lookup, so after a break it names the missing view; the first miss
    // in this order is the one reported.
    missingId: {
      id = R.id.rtv_cancel;
      RTextView rtvCancel = ViewBindings.findChildViewById(rootView, id);
      if (rtvCancel == null) {
        break missingId;
      }

      id = R.id.rtv_ok;
      RTextView rtvOk = ViewBindings.findChildViewById(rootView, id);
      if (rtvOk == null) {
        break missingId;
      }

      id = R.id.tv_end;
      TextView tvEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvEnd == null) {
        break missingId;
      }

      id = R.id.tv_end_date;
      // tv_end_date is declared RTextView; the generic lookup casts on assignment, so a plain
      // TextView under this id throws ClassCastException before the null check.
      RTextView tvEndDate = ViewBindings.findChildViewById(rootView, id);
      if (tvEndDate == null) {
        break missingId;
      }

      id = R.id.tv_start;
      TextView tvStart = ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      id = R.id.tv_start_date;
      RTextView tvStartDate = ViewBindings.findChildViewById(rootView, id);
      if (tvStartDate == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all seven views were found.
      return new DialogDateRangeBinding((LinearLayout) rootView, rtvCancel, rtvOk, tvEnd, tvEndDate,
          tvStart, tvStartDate, tvTitle);
    }
    // For example, if tv_start is missing, the four lookups before it succeed, id stays
    // R.id.tv_start, and the message ends in id/tv_start.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
