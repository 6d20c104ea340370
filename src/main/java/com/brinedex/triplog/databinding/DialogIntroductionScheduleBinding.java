/*
 * Binds four views of the dialog_introduction_schedule layout, an image, a text view and two text
 * controls named close and dismiss, to typed final fields under a RelativeLayout root. inflate
 * creates the layout and always finishes through bind, which can also be used on an existing view.
 * A missing id makes bind throw NullPointerException instead of returning a partly filled binding.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

public final class DialogIntroductionScheduleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView img1;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final RTextView tvScheduleClose;

  @NonNull
  public final TextView tvScheduleDismiss;

  /**
   * Private; callers obtain instances through inflate or bind.
   */
  private DialogIntroductionScheduleBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView img1, @NonNull TextView tv1,
      @NonNull RTextView tvScheduleClose, @NonNull TextView tvScheduleDismiss) {
    this.rootView = rootView;
    this.img1 = img1;
    this.tv1 = tv1;
    this.tvScheduleClose = tvScheduleClose;
    this.tvScheduleDismiss = tvScheduleDismiss;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIntroductionScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the caller must add getRoot to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIntroductionScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so bind receives this layout's root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_introduction_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIntroductionScheduleBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order img_1, tv_1, tv_schedule_close, tv_schedule_dismiss; if tv_1 and
    // tv_schedule_dismiss are both missing, only tv_1 is reported.
    missingId: {
      id = R.id.img_1;
      AppCompatImageView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      id = R.id.tv_1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv_schedule_close;
      RTextView tvScheduleClose = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleClose == null) {
        break missingId;
      }

      id = R.id.tv_schedule_dismiss;
      TextView tvScheduleDismiss = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleDismiss == null) {
        break missingId;
      }

      // Casting to RelativeLayout assumes the layout's root is one; otherwise ClassCastException
      // is thrown.
      return new DialogIntroductionScheduleBinding((RelativeLayout) rootView, img1, tv1,
          tvScheduleClose, tvScheduleDismiss);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
