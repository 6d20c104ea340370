/*
 * Binds fragment_approval, a ConstraintLayout root, to six typed children: a LinearLayout, a
 * ListView, three TextViewArrow views and a plain View. inflate creates the tree and hands it to
 * bind. bind also accepts a tree inflated elsewhere. bind finds each child by ID in declaration
 * order and throws a NullPointerException naming the first ID not found, so callers either get
 * every field filled or an exception. The root is cast to ConstraintLayout only after all children
 * are found.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.TextViewArrow;

public final class FragmentApprovalBinding implements ViewBinding {
  /**
   * Holds the same root bind received, kept as a ConstraintLayout for getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final ListView lstApproval;

  /**
   * All three TextViewArrow fields share that custom type, so each lookup requires that class
   * under its ID.
   */
  @NonNull
  public final TextViewArrow tvApprovalActivity;

  @NonNull
  public final TextViewArrow tvApprovalDate;

  @NonNull
  public final TextViewArrow tvApprovalType;

  @NonNull
  public final View vApprovalShadow;

  /**
   * The three TextViewArrow parameters are adjacent and share one type, so their order in bind's
   * call must match the field order or the wrong view lands in each field.
   */
  private FragmentApprovalBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llTitle, @NonNull ListView lstApproval,
      @NonNull TextViewArrow tvApprovalActivity, @NonNull TextViewArrow tvApprovalDate,
      @NonNull TextViewArrow tvApprovalType, @NonNull View vApprovalShadow) {
    this.rootView = rootView;
    this.llTitle = llTitle;
    this.lstApproval = lstApproval;
    this.tvApprovalActivity = tvApprovalActivity;
    this.tvApprovalDate = tvApprovalDate;
    this.tvApprovalType = tvApprovalType;
    this.vApprovalShadow = vApprovalShadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentApprovalBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout params stay unresolved until the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentApprovalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching happens via addView, which throws if
    // parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_approval, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentApprovalBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // Checks follow field order. If ll_title is found but lst_approval is not, id equals
      // R.id.lst_approval at the break, and that name is reported.
      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.lst_approval;
      ListView lstApproval = ViewBindings.findChildViewById(rootView, id);
      if (lstApproval == null) {
        break missingId;
      }

      id = R.id.tv_approval_activity;
      TextViewArrow tvApprovalActivity = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalActivity == null) {
        break missingId;
      }

      id = R.id.tv_approval_date;
      TextViewArrow tvApprovalDate = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalDate == null) {
        break missingId;
      }

      id = R.id.tv_approval_type;
      TextViewArrow tvApprovalType = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalType == null) {
        break missingId;
      }

      // Fetched as a plain View, so any view class matches and only a missing ID fails.
      id = R.id.v_approval_shadow;
      View vApprovalShadow = ViewBindings.findChildViewById(rootView, id);
      if (vApprovalShadow == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all six lookups succeed. A root of another
      // type throws a ClassCastException here.
      return new FragmentApprovalBinding((ConstraintLayout) rootView, llTitle, lstApproval,
          tvApprovalActivity, tvApprovalDate, tvApprovalType, vApprovalShadow);
    }
    // id holds the ID of whichever lookup broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
