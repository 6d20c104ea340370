/*
 * Wraps the dialog_schedule_acceptance layout, a LinearLayout root holding an EditText, a
 * RadioGroup, three RadioButton views and a TextView. inflate builds the tree and passes it to
 * bind. bind checks each id in turn and stops at the first one missing, throwing a
 * NullPointerException that names it. Each radio button is exposed as its own field next to
 * rgAccept, so callers can read or set a single button without searching the group.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class DialogScheduleAcceptanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etAcceptComments;

  /**
   * Nothing in this class sets a default checked button or attaches a listener. The buttons' state
   * is whatever the layout and callers give them.
   */
  @NonNull
  public final RadioButton rbAcceptMaybe;

  @NonNull
  public final RadioButton rbAcceptNo;

  @NonNull
  public final RadioButton rbAcceptYes;

  @NonNull
  public final RadioGroup rgAccept;

  @NonNull
  public final TextView tvAcceptCommentsSend;

  private DialogScheduleAcceptanceBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etAcceptComments, @NonNull RadioButton rbAcceptMaybe,
      @NonNull RadioButton rbAcceptNo, @NonNull RadioButton rbAcceptYes,
      @NonNull RadioGroup rgAccept, @NonNull TextView tvAcceptCommentsSend) {
    this.rootView = rootView;
    this.etAcceptComments = etAcceptComments;
    this.rbAcceptMaybe = rbAcceptMaybe;
    this.rbAcceptNo = rbAcceptNo;
    this.rbAcceptYes = rbAcceptYes;
    this.rgAccept = rgAccept;
    this.tvAcceptCommentsSend = tvAcceptCommentsSend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScheduleAcceptanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScheduleAcceptanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is called without attaching, so the layout's own root comes back and bind can cast
    // it. Passing true for attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_schedule_acceptance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScheduleAcceptanceBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // id is overwritten before every lookup, so after a break it still names the view that was not
    // found.
    missingId: {
      id = R.id.et_accept_comments;
      EditText etAcceptComments = ViewBindings.findChildViewById(rootView, id);
      if (etAcceptComments == null) {
        break missingId;
      }

      // All three buttons are checked before rgAccept, so if the group and a button were both
      // missing, the error would name the button.
      id = R.id.rb_accept_maybe;
      RadioButton rbAcceptMaybe = ViewBindings.findChildViewById(rootView, id);
      if (rbAcceptMaybe == null) {
        break missingId;
      }

      id = R.id.rb_accept_no;
      RadioButton rbAcceptNo = ViewBindings.findChildViewById(rootView, id);
      if (rbAcceptNo == null) {
        break missingId;
      }

      id = R.id.rb_accept_yes;
      RadioButton rbAcceptYes = ViewBindings.findChildViewById(rootView, id);
      if (rbAcceptYes == null) {
        break missingId;
      }

      id = R.id.rg_accept;
      RadioGroup rgAccept = ViewBindings.findChildViewById(rootView, id);
      if (rgAccept == null) {
        break missingId;
      }

      id = R.id.tv_accept_comments_send;
      TextView tvAcceptCommentsSend = ViewBindings.findChildViewById(rootView, id);
      if (tvAcceptCommentsSend == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all six views were found.
      return new DialogScheduleAcceptanceBinding((LinearLayout) rootView, etAcceptComments,
          rbAcceptMaybe, rbAcceptNo, rbAcceptYes, rgAccept, tvAcceptCommentsSend);
    }
    // The failure is reported as a NullPointerException that carries the full resource name of the
    // missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
