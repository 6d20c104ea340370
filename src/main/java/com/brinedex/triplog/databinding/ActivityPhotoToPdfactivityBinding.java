/*
 * Binds the activity_photo_to_pdfactivity layout to four typed fields: two RTextView, one
 * AppCompatTextView and one ViewPager2. The inflate overloads inflate the layout and hand its root
 * to bind. bind looks up the four views in field order and either builds the binding or throws an
 * exception that names the first id it could not find.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

public final class ActivityPhotoToPdfactivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RTextView btnDone;

  @NonNull
  public final RTextView btnTakeMore;

  @NonNull
  public final AppCompatTextView tvPdfTitle;

  @NonNull
  public final ViewPager2 vpImg;

  /**
   * Only bind calls this. It stores the views as given, each already checked for null.
   */
  private ActivityPhotoToPdfactivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull RTextView btnDone, @NonNull RTextView btnTakeMore,
      @NonNull AppCompatTextView tvPdfTitle, @NonNull ViewPager2 vpImg) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.btnTakeMore = btnTakeMore;
    this.tvPdfTitle = tvPdfTitle;
    this.vpImg = vpImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoToPdfactivityBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no parent-derived layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoToPdfactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params. Attaching happens below, so that bind
    // receives the layout root rather than the parent. A true attachToParent requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_photo_to_pdfactivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoToPdfactivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups stop at the first null. If btn_done is present but btn_take_more is absent, the
    // block exits with id set to btn_take_more's id, and the exception below reports that name,
    // not any later one.
    missingId: {
      id = R.id.btn_done;
      RTextView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_take_more;
      RTextView btnTakeMore = ViewBindings.findChildViewById(rootView, id);
      if (btnTakeMore == null) {
        break missingId;
      }

      id = R.id.tv_pdf_title;
      AppCompatTextView tvPdfTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPdfTitle == null) {
        break missingId;
      }

      id = R.id.vp_img;
      ViewPager2 vpImg = ViewBindings.findChildViewById(rootView, id);
      if (vpImg == null) {
        break missingId;
      }

      // Requires the layout root to be a ConstraintLayout, otherwise ClassCastException is thrown
      // after the four lookups succeed.
      return new ActivityPhotoToPdfactivityBinding((ConstraintLayout) rootView, btnDone,
          btnTakeMore, tvPdfTitle, vpImg);
    }
    // Converts the stored id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
