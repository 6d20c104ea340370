/*
 * Gives typed access to the six views of the approval anytime layout: two AppCompatTextViews, two
 * TextInputEditTexts and two TextViews. inflate builds the layout and hands the root to bind,
 * which must find every child by id before it creates a binding. The first missing view ends the
 * lookups, and its name goes into a NullPointerException. The root has to be a LinearLayout, and
 * getRoot returns it.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityApprovalAnytimeBinding implements ViewBinding {
  /**
   * bind casts the root only after all the lookups succeed, so a root of another type fails at
   * that point with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvApprovalDone;

  @NonNull
  public final AppCompatTextView tvApprovalTitle;

  @NonNull
  public final TextInputEditText txtApprovalActivityDatefrom;

  @NonNull
  public final TextInputEditText txtApprovalActivityDateto;

  @NonNull
  public final TextView txtApprovalActivityTimefrom;

  @NonNull
  public final TextView txtApprovalActivityTimeto;

  /**
   * Private, so instances come only from bind once all six lookups have succeeded, and every
   * public field is therefore non-null.
   */
  private ActivityApprovalAnytimeBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView tvApprovalDone, @NonNull AppCompatTextView tvApprovalTitle,
      @NonNull TextInputEditText txtApprovalActivityDatefrom,
      @NonNull TextInputEditText txtApprovalActivityDateto,
      @NonNull TextView txtApprovalActivityTimefrom, @NonNull TextView txtApprovalActivityTimeto) {
    this.rootView = rootView;
    this.tvApprovalDone = tvApprovalDone;
    this.tvApprovalTitle = tvApprovalTitle;
    this.txtApprovalActivityDatefrom = txtApprovalActivityDatefrom;
    this.txtApprovalActivityDateto = txtApprovalActivityDateto;
    this.txtApprovalActivityTimefrom = txtApprovalActivityTimefrom;
    this.txtApprovalActivityTimeto = txtApprovalActivityTimeto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityApprovalAnytimeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is created without parent layout params and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityApprovalAnytimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, shapes the root's layout params. Attaching happens separately
    // through addView, which needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_approval_anytime, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be this layout's root. The lookups search the views under it, in order from
   * tv_approval_done through txt_approval_activity_timeto.
   */
  @NonNull
  public static ActivityApprovalAnytimeBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tv_approval_done;
      AppCompatTextView tvApprovalDone = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalDone == null) {
        break missingId;
      }

      id = R.id.tv_approval_title;
      AppCompatTextView tvApprovalTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalTitle == null) {
        break missingId;
      }

      id = R.id.txt_approval_activity_datefrom;
      // The lookup's result is cast to the declared type on assignment, so if this id names a
      // different kind of view, bind fails here with ClassCastException rather than with the
      // missing-view error.
      TextInputEditText txtApprovalActivityDatefrom = ViewBindings.findChildViewById(rootView, id);
      if (txtApprovalActivityDatefrom == null) {
        break missingId;
      }

      id = R.id.txt_approval_activity_dateto;
      TextInputEditText txtApprovalActivityDateto = ViewBindings.findChildViewById(rootView, id);
      if (txtApprovalActivityDateto == null) {
        break missingId;
      }

      id = R.id.txt_approval_activity_timefrom;
      TextView txtApprovalActivityTimefrom = ViewBindings.findChildViewById(rootView, id);
      if (txtApprovalActivityTimefrom == null) {
        break missingId;
      }

      id = R.id.txt_approval_activity_timeto;
      TextView txtApprovalActivityTimeto = ViewBindings.findChildViewById(rootView, id);
      if (txtApprovalActivityTimeto == null) {
        break missingId;
      }

      return new ActivityApprovalAnytimeBinding((LinearLayout) rootView, tvApprovalDone,
          tvApprovalTitle, txtApprovalActivityDatefrom, txtApprovalActivityDateto,
          txtApprovalActivityTimefrom, txtApprovalActivityTimeto);
    }
    // The message gives the full resource name of the first missing view, for example
    // "com.brinedex.triplog:id/txt_approval_activity_timeto".
    String missingId = rootView.getResources().getResourceName(id);
    // If txt_approval_activity_datefrom is missing, the tv_approval_done and tv_approval_title
    // lookups pass, the third breaks out, and that id's name ends the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
