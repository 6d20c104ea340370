/*
 * Binds the seven views of the dialog_dispatch_document layout, a list plus several text controls,
 * to typed final fields under a NestedScrollView root. Callers get an instance from inflate, which
 * inflates the layout and passes its root to bind, or from bind on an existing view. bind searches
 * the root's children in a fixed order and gives up at the first id it cannot find.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

public final class DialogDispatchDocumentBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView rvAttachmentsList;

  @NonNull
  public final RTextView tvAttComplete;

  @NonNull
  public final TextView tvAttachmentsNum;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvSelectAtt;

  @NonNull
  public final RTextView tvSelectAttCamera;

  @NonNull
  public final RTextView tvSelectAttLibrary;

  /**
   * Private so every instance comes from bind, where each argument has already been checked
   * non-null and found under rootView.
   */
  private DialogDispatchDocumentBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView rvAttachmentsList, @NonNull RTextView tvAttComplete,
      @NonNull TextView tvAttachmentsNum, @NonNull TextView tvClose, @NonNull TextView tvSelectAtt,
      @NonNull RTextView tvSelectAttCamera, @NonNull RTextView tvSelectAttLibrary) {
    this.rootView = rootView;
    this.rvAttachmentsList = rvAttachmentsList;
    this.tvAttComplete = tvAttComplete;
    this.tvAttachmentsNum = tvAttachmentsNum;
    this.tvClose = tvClose;
    this.tvSelectAtt = tvSelectAtt;
    this.tvSelectAttCamera = tvSelectAttCamera;
    this.tvSelectAttLibrary = tvSelectAttLibrary;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDispatchDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no container layout params and is left
    // detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDispatchDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when a parent is given, so the returned root is always the
    // layout's own top view.
    View root = inflater.inflate(R.layout.dialog_dispatch_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDispatchDocumentBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below, with id
    // still holding the id that failed; reaching the return means all seven views were found.
    missingId: {
      id = R.id.rv_attachments_list;
      // findChildViewById searches only beneath rootView, so an id that sits on the root itself is
      // not matched here.
      RecyclerView rvAttachmentsList = ViewBindings.findChildViewById(rootView, id);
      if (rvAttachmentsList == null) {
        break missingId;
      }

      id = R.id.tv_att_complete;
      RTextView tvAttComplete = ViewBindings.findChildViewById(rootView, id);
      if (tvAttComplete == null) {
        break missingId;
      }

      id = R.id.tv_attachments_num;
      TextView tvAttachmentsNum = ViewBindings.findChildViewById(rootView, id);
      if (tvAttachmentsNum == null) {
        break missingId;
      }

      id = R.id.tv_close;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tv_select_att;
      TextView tvSelectAtt = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAtt == null) {
        break missingId;
      }

      id = R.id.tv_select_att_camera;
      RTextView tvSelectAttCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAttCamera == null) {
        break missingId;
      }

      id = R.id.tv_select_att_library;
      RTextView tvSelectAttLibrary = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAttLibrary == null) {
        break missingId;
      }

      return new DialogDispatchDocumentBinding((NestedScrollView) rootView, rvAttachmentsList,
          tvAttComplete, tvAttachmentsNum, tvClose, tvSelectAtt, tvSelectAttCamera,
          tvSelectAttLibrary);
    }
    // Reached only through a break; the message carries the resolved resource name of the missing
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
