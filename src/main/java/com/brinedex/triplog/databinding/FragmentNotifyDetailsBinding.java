/*
 * Binds the notification detail screen: sender, subject, date and tag labels, pin and recurrence
 * icons, an image, a scrolling area and a WebView body under a ConstraintLayout root. Callers
 * obtain it through inflate, which builds R.layout.fragment_notify_details and hands the root to
 * bind, or through bind on a view they already hold. bind looks up all thirteen children in a
 * fixed order and constructs the holder only when every one is present. Otherwise it throws naming
 * the first missing id, so no holder ever has a null field.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RTextView;

public final class FragmentNotifyDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every public field here, final and non-null, since bind builds the holder only after all
   * thirteen lookups succeed.
   */
  @NonNull
  public final RImageView imgData;

  @NonNull
  public final AppCompatImageView imgPin;

  @NonNull
  public final AppCompatImageView imgReoccurring;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final NestedScrollView nsvData;

  @NonNull
  public final RTextView rtvGoto;

  /**
   * Distinct from tvSender below: this one is an RTextView under id rtv_sender, the other a plain
   * TextView under id tv_sender, and both must be present.
   */
  @NonNull
  public final RTextView rtvSender;

  @NonNull
  public final RTextView rtvTag;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvSender;

  @NonNull
  public final TextView tvSubject;

  /**
   * Typed as plain View, so any view class with id v_1 satisfies the lookup; the field name drops
   * the underscore of its id.
   */
  @NonNull
  public final View v1;

  /**
   * Looked up last, so a missing body is reported only when all twelve other views were found.
   */
  @NonNull
  public final WebView webBody;

  /**
   * Private so instances come only from bind; parameter order must match bind's argument list,
   * since neighbours such as the three RTextViews or the three TextViews share a type and a swap
   * would still compile.
   */
  private FragmentNotifyDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RImageView imgData, @NonNull AppCompatImageView imgPin,
      @NonNull AppCompatImageView imgReoccurring, @NonNull LinearLayout llInfo,
      @NonNull NestedScrollView nsvData, @NonNull RTextView rtvGoto, @NonNull RTextView rtvSender,
      @NonNull RTextView rtvTag, @NonNull TextView tvDate, @NonNull TextView tvSender,
      @NonNull TextView tvSubject, @NonNull View v1, @NonNull WebView webBody) {
    this.rootView = rootView;
    this.imgData = imgData;
    this.imgPin = imgPin;
    this.imgReoccurring = imgReoccurring;
    this.llInfo = llInfo;
    this.nsvData = nsvData;
    this.rtvGoto = rtvGoto;
    this.rtvSender = rtvSender;
    this.rtvTag = rtvTag;
    this.tvDate = tvDate;
    this.tvSender = tvSender;
    this.tvSubject = tvSubject;
    this.v1 = v1;
    this.webBody = webBody;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotifyDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotifyDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so the returned view is the ConstraintLayout itself; parent, when given,
    // only supplies layout params, and attaching happens below.
    View root = inflater.inflate(R.layout.fragment_notify_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is cast to ConstraintLayout only after every child is found, so a missing child is
   * reported before a wrong root type would surface.
   */
  @NonNull
  public static FragmentNotifyDetailsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.img_data;
      // The result is cast by generic inference to RImageView, so a view with id img_data but a
      // different class fails with ClassCastException here rather than through the missing-id
      // path.
      RImageView imgData = ViewBindings.findChildViewById(rootView, id);
      if (imgData == null) {
        break missingId;
      }

      id = R.id.img_pin;
      AppCompatImageView imgPin = ViewBindings.findChildViewById(rootView, id);
      if (imgPin == null) {
        break missingId;
      }

      id = R.id.img_reoccurring;
      AppCompatImageView imgReoccurring = ViewBindings.findChildViewById(rootView, id);
      if (imgReoccurring == null) {
        break missingId;
      }

      id = R.id.ll_info;
      LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.nsv_data;
      NestedScrollView nsvData = ViewBindings.findChildViewById(rootView, id);
      if (nsvData == null) {
        break missingId;
      }

      id = R.id.rtv_goto;
      RTextView rtvGoto = ViewBindings.findChildViewById(rootView, id);
      if (rtvGoto == null) {
        break missingId;
      }

      id = R.id.rtv_sender;
      RTextView rtvSender = ViewBindings.findChildViewById(rootView, id);
      if (rtvSender == null) {
        break missingId;
      }

      id = R.id.rtv_tag;
      RTextView rtvTag = ViewBindings.findChildViewById(rootView, id);
      if (rtvTag == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_sender;
      TextView tvSender = ViewBindings.findChildViewById(rootView, id);
      if (tvSender == null) {
        break missingId;
      }

      id = R.id.tv_subject;
      TextView tvSubject = ViewBindings.findChildViewById(rootView, id);
      if (tvSubject == null) {
        break missingId;
      }

      // The id is v_1 while the field is v1; a search for the field name among the layout ids will
      // not find it.
      id = R.id.v_1;
      View v1 = ViewBindings.findChildViewById(rootView, id);
      if (v1 == null) {
        break missingId;
      }

      id = R.id.web_body;
      WebView webBody = ViewBindings.findChildViewById(rootView, id);
      if (webBody == null) {
        break missingId;
      }

      return new FragmentNotifyDetailsBinding((ConstraintLayout) rootView, imgData, imgPin,
          imgReoccurring, llInfo, nsvData, rtvGoto, rtvSender, rtvTag, tvDate, tvSender, tvSubject,
          v1, webBody);
    }
    // For example, if tv_subject is absent, the eleventh lookup breaks with id set to
    // R.id.tv_subject, and getResourceName gives its package:id/tv_subject form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException instead of returning null, keeping bind's @NonNull result
    // true on every path that returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
