/*
 * Wraps fragment_expense_multiple_head, giving typed access to a close ImageView, two LinearLayout
 * containers and a count TextView. Both inflate overloads end in bind, which checks the four ids
 * in a fixed order and stops at the first view that is absent. When all four are present, it
 * passes them with the root to the private constructor. Every reference is final, so an instance
 * stays tied to one view tree for its whole life.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

/**
 * Binding for fragment_expense_multiple_head. The root must be a LinearLayout.
 */
public final class FragmentExpenseMultipleHeadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgExpenseMultipleClose;

  @NonNull
  public final LinearLayout llExpenseMultipleChange;

  @NonNull
  public final LinearLayout llExpenseMultipleDel;

  @NonNull
  public final TextView tvExpenseMultipleNum;

  /**
   * This is private, so instances come only from bind, which has already confirmed every argument
   * is non-null.
   */
  private FragmentExpenseMultipleHeadBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgExpenseMultipleClose, @NonNull LinearLayout llExpenseMultipleChange,
      @NonNull LinearLayout llExpenseMultipleDel, @NonNull TextView tvExpenseMultipleNum) {
    this.rootView = rootView;
    this.imgExpenseMultipleClose = imgExpenseMultipleClose;
    this.llExpenseMultipleChange = llExpenseMultipleChange;
    this.llExpenseMultipleDel = llExpenseMultipleDel;
    this.tvExpenseMultipleNum = tvExpenseMultipleNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExpenseMultipleHeadBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExpenseMultipleHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout params; when attachToParent is true the view is
    // attached by the addView call that follows.
    View root = inflater.inflate(R.layout.fragment_expense_multiple_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExpenseMultipleHeadBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. If the close image and the change container exist but the del
    // container does not, the third break fires with id set to ll_expense_multiple_del. The
    // exception message is then the fixed prefix followed by that id's resource name.
    missingId: {
      id = R.id.img_expense_multiple_close;
      ImageView imgExpenseMultipleClose = ViewBindings.findChildViewById(rootView, id);
      if (imgExpenseMultipleClose == null) {
        break missingId;
      }

      id = R.id.ll_expense_multiple_change;
      LinearLayout llExpenseMultipleChange = ViewBindings.findChildViewById(rootView, id);
      if (llExpenseMultipleChange == null) {
        break missingId;
      }

      id = R.id.ll_expense_multiple_del;
      LinearLayout llExpenseMultipleDel = ViewBindings.findChildViewById(rootView, id);
      if (llExpenseMultipleDel == null) {
        break missingId;
      }

      id = R.id.tv_expense_multiple_num;
      TextView tvExpenseMultipleNum = ViewBindings.findChildViewById(rootView, id);
      if (tvExpenseMultipleNum == null) {
        break missingId;
      }

      return new FragmentExpenseMultipleHeadBinding((LinearLayout) rootView,
          imgExpenseMultipleClose, llExpenseMultipleChange, llExpenseMultipleDel,
          tvExpenseMultipleNum);
    }
    // getResourceName turns the int id back into its package:type/entry name, so the message shows
    // a readable id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
