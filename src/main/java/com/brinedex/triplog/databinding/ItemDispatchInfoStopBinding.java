/*
 * Keeps typed references to the eighteen required children of the item_dispatch_info_stop layout,
 * under a ConstraintLayout root. These are five Group helpers, an edit image, a set of text views
 * and two plain line views. inflate builds the tree and passes it to bind, and bind can also be
 * used alone on an existing tree. bind checks each id in turn and throws a NullPointerException
 * naming the first one missing, so a returned binding has every field set.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

public final class ItemDispatchInfoStopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The five Group fields are ConstraintLayout Group helpers, and setting visibility on a Group
   * applies it to every view the Group references; which views those are is defined in the layout,
   * not here.
   */
  @NonNull
  public final Group gAttention;

  @NonNull
  public final Group gCollapse;

  @NonNull
  public final Group gExpand;

  @NonNull
  public final Group gNotes;

  @NonNull
  public final Group gPhone;

  @NonNull
  public final ImageView imgEditStop;

  @NonNull
  public final RTextView rtvStopStep;

  @NonNull
  public final RTextView tvStopAddressInfo;

  @NonNull
  public final TextView tvStopAddressS;

  @NonNull
  public final RTextView tvStopAppointmentTime;

  @NonNull
  public final RTextView tvStopAttention;

  @NonNull
  public final TextView tvStopCompletedTime;

  @NonNull
  public final TextView tvStopName;

  @NonNull
  public final RTextView tvStopNotes;

  @NonNull
  public final RTextView tvStopPhone;

  @NonNull
  public final RTextView tvStopUploadDocuments;

  /**
   * Typed as plain View, so bind only requires that some view with this id exists, whatever its
   * class.
   */
  @NonNull
  public final View vStopBottomLine;

  @NonNull
  public final View vStopTopLine;

  /**
   * Private so that instances are built only by bind, after every lookup has returned non-null.
   */
  private ItemDispatchInfoStopBinding(@NonNull ConstraintLayout rootView, @NonNull Group gAttention,
      @NonNull Group gCollapse, @NonNull Group gExpand, @NonNull Group gNotes,
      @NonNull Group gPhone, @NonNull ImageView imgEditStop, @NonNull RTextView rtvStopStep,
      @NonNull RTextView tvStopAddressInfo, @NonNull TextView tvStopAddressS,
      @NonNull RTextView tvStopAppointmentTime, @NonNull RTextView tvStopAttention,
      @NonNull TextView tvStopCompletedTime, @NonNull TextView tvStopName,
      @NonNull RTextView tvStopNotes, @NonNull RTextView tvStopPhone,
      @NonNull RTextView tvStopUploadDocuments, @NonNull View vStopBottomLine,
      @NonNull View vStopTopLine) {
    this.rootView = rootView;
    this.gAttention = gAttention;
    this.gCollapse = gCollapse;
    this.gExpand = gExpand;
    this.gNotes = gNotes;
    this.gPhone = gPhone;
    this.imgEditStop = imgEditStop;
    this.rtvStopStep = rtvStopStep;
    this.tvStopAddressInfo = tvStopAddressInfo;
    this.tvStopAddressS = tvStopAddressS;
    this.tvStopAppointmentTime = tvStopAppointmentTime;
    this.tvStopAttention = tvStopAttention;
    this.tvStopCompletedTime = tvStopCompletedTime;
    this.tvStopName = tvStopName;
    this.tvStopNotes = tvStopNotes;
    this.tvStopPhone = tvStopPhone;
    this.tvStopUploadDocuments = tvStopUploadDocuments;
    this.vStopBottomLine = vStopBottomLine;
    this.vStopTopLine = vStopTopLine;
  }

  /**
   * Returns the root narrowed to ConstraintLayout, so callers need no cast to use
   * constraint-specific APIs.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form: a null parent and no attach, so the root's layout params come from the
   * layout alone.
   */
  @NonNull
  public static ItemDispatchInfoStopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDispatchInfoStopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that LayoutInflater returns the item root instead of the parent;
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_dispatch_info_stop, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout; a different root type throws ClassCastException at the
   * constructor call, after all lookups succeed.
   */
  @NonNull
  public static ItemDispatchInfoStopBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error message.
    int id;
    // Lookups run from g_attention to v_stop_top_line in declaration order, and the first null one
    // breaks out with id set to it. For example, if g_phone is missing, the thirteen lookups after
    // it are skipped and only g_phone is named in the message.
    missingId: {
      id = R.id.g_attention;
      // The lookup's generic result is cast to the declared type on assignment, so a view that has
      // this id but a different class fails with ClassCastException rather than the missing-view
      // message.
      Group gAttention = ViewBindings.findChildViewById(rootView, id);
      if (gAttention == null) {
        break missingId;
      }

      id = R.id.g_collapse;
      Group gCollapse = ViewBindings.findChildViewById(rootView, id);
      if (gCollapse == null) {
        break missingId;
      }

      id = R.id.g_expand;
      Group gExpand = ViewBindings.findChildViewById(rootView, id);
      if (gExpand == null) {
        break missingId;
      }

      id = R.id.g_notes;
      Group gNotes = ViewBindings.findChildViewById(rootView, id);
      if (gNotes == null) {
        break missingId;
      }

      id = R.id.g_phone;
      Group gPhone = ViewBindings.findChildViewById(rootView, id);
      if (gPhone == null) {
        break missingId;
      }

      id = R.id.img_edit_stop;
      ImageView imgEditStop = ViewBindings.findChildViewById(rootView, id);
      if (imgEditStop == null) {
        break missingId;
      }

      id = R.id.rtv_stop_step;
      RTextView rtvStopStep = ViewBindings.findChildViewById(rootView, id);
      if (rtvStopStep == null) {
        break missingId;
      }

      id = R.id.tv_stop_address_info;
      RTextView tvStopAddressInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvStopAddressInfo == null) {
        break missingId;
      }

      id = R.id.tv_stop_address_s;
      TextView tvStopAddressS = ViewBindings.findChildViewById(rootView, id);
      if (tvStopAddressS == null) {
        break missingId;
      }

      id = R.id.tv_stop_appointment_time;
      RTextView tvStopAppointmentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStopAppointmentTime == null) {
        break missingId;
      }

      id = R.id.tv_stop_attention;
      RTextView tvStopAttention = ViewBindings.findChildViewById(rootView, id);
      if (tvStopAttention == null) {
        break missingId;
      }

      id = R.id.tv_stop_completed_time;
      TextView tvStopCompletedTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStopCompletedTime == null) {
        break missingId;
      }

      id = R.id.tv_stop_name;
      TextView tvStopName = ViewBindings.findChildViewById(rootView, id);
      if (tvStopName == null) {
        break missingId;
      }

      id = R.id.tv_stop_notes;
      RTextView tvStopNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvStopNotes == null) {
        break missingId;
      }

      id = R.id.tv_stop_phone;
      RTextView tvStopPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvStopPhone == null) {
        break missingId;
      }

      id = R.id.tv_stop_upload_documents;
      RTextView tvStopUploadDocuments = ViewBindings.findChildViewById(rootView, id);
      if (tvStopUploadDocuments == null) {
        break missingId;
      }

      id = R.id.v_stop_bottom_line;
      View vStopBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (vStopBottomLine == null) {
        break missingId;
      }

      id = R.id.v_stop_top_line;
      View vStopTopLine = ViewBindings.findChildViewById(rootView, id);
      if (vStopTopLine == null) {
        break missingId;
      }

      return new ItemDispatchInfoStopBinding((ConstraintLayout) rootView, gAttention, gCollapse,
          gExpand, gNotes, gPhone, imgEditStop, rtvStopStep, tvStopAddressInfo, tvStopAddressS,
          tvStopAppointmentTime, tvStopAttention, tvStopCompletedTime, tvStopName, tvStopNotes,
          tvStopPhone, tvStopUploadDocuments, vStopBottomLine, vStopTopLine);
    }
    // Converts the failing numeric id into its package:type/entry resource name, so the message
    // names the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException keeps the @NonNull field contract: a binding with a missing child is
    // never constructed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
