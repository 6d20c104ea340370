/*
 * Binds an EditText, an RRelativeLayout, an RLinearLayout and a RecyclerView from the
 * fragment_info_comments layout, under a ConstraintLayout root. Inflation goes through the same
 * path as the other bindings: inflate unattached, optionally add to the parent, then bind. bind
 * looks up each child by ID and either returns a binding with every field set or throws, naming
 * the first missing view.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RRelativeLayout;

public final class FragmentInfoCommentsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etCommentsEdit;

  @NonNull
  public final RRelativeLayout rrlCommentsSend;

  @NonNull
  public final RLinearLayout rtvComments;

  @NonNull
  public final RecyclerView rvCommentsList;

  private FragmentInfoCommentsBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etCommentsEdit, @NonNull RRelativeLayout rrlCommentsSend,
      @NonNull RLinearLayout rtvComments, @NonNull RecyclerView rvCommentsList) {
    this.rootView = rootView;
    this.etCommentsEdit = etCommentsEdit;
    this.rrlCommentsSend = rrlCommentsSend;
    this.rtvComments = rtvComments;
    this.rvCommentsList = rvCommentsList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInfoCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it without a
   * check.
   */
  @NonNull
  public static FragmentInfoCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_info_comments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInfoCommentsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID is reported after the block.
    int id;
    // If et_comments_edit is found but rrl_comments_send is not, id equals R.id.rrl_comments_send
    // when the block is left.
    missingId: {
      id = R.id.et_comments_edit;
      EditText etCommentsEdit = ViewBindings.findChildViewById(rootView, id);
      if (etCommentsEdit == null) {
        break missingId;
      }

      id = R.id.rrl_comments_send;
      RRelativeLayout rrlCommentsSend = ViewBindings.findChildViewById(rootView, id);
      if (rrlCommentsSend == null) {
        break missingId;
      }

      id = R.id.rtv_comments;
      // The lookup is generic, so the found view is cast to RLinearLayout on assignment. A view of
      // another class under rtv_comments would throw ClassCastException here rather than the
      // NullPointerException below.
      RLinearLayout rtvComments = ViewBindings.findChildViewById(rootView, id);
      if (rtvComments == null) {
        break missingId;
      }

      id = R.id.rv_comments_list;
      RecyclerView rvCommentsList = ViewBindings.findChildViewById(rootView, id);
      if (rvCommentsList == null) {
        break missingId;
      }

      return new FragmentInfoCommentsBinding((ConstraintLayout) rootView, etCommentsEdit,
          rrlCommentsSend, rtvComments, rvCommentsList);
    }
    // Only reached through a break, so id always holds an ID that was looked up and not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
