/*
 * Gives typed access to the children of the fragment_expense layout so callers avoid repeated id
 * lookups. Callers get an instance either from inflate, which inflates the layout and passes its
 * root to bind, or by calling bind on a view tree that is already inflated. bind finds each
 * required child by id and wraps each included layout in its own binding object. It builds the
 * instance only when every child is present; otherwise it throws, naming the first missing id. All
 * fields are final and set once in the private constructor, so each instance is tied to one view
 * tree.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.MyHelpBubbleView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentExpenseBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot. bind fills it by casting the view it is given to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibListAdd;

  /**
   * Included layouts are held as their own binding objects rather than raw views, so their
   * children are reached through these fields.
   */
  @NonNull
  public final IncludeTopBarLineBinding includeLine;

  @NonNull
  public final FragmentExpenseMultipleHeadBinding includeMultipleHead;

  @NonNull
  public final IncludeHeadTipBinding includeTip;

  @NonNull
  public final ListView lvExpenseList;

  @NonNull
  public final MyHelpBubbleView mhbvHelpBubbleExpense;

  @NonNull
  public final BlankScreenTransactionBinding rlBalnkScreenTransaction;

  @NonNull
  public final SmartRefreshLayout srlExpenseList;

  @NonNull
  public final FragmentTransactionHeaderviewBinding transactionHeaderviewLayout;

  private FragmentExpenseBinding(@NonNull LinearLayout rootView, @NonNull ImageButton ibListAdd,
      @NonNull IncludeTopBarLineBinding includeLine,
      @NonNull FragmentExpenseMultipleHeadBinding includeMultipleHead,
      @NonNull IncludeHeadTipBinding includeTip, @NonNull ListView lvExpenseList,
      @NonNull MyHelpBubbleView mhbvHelpBubbleExpense,
      @NonNull BlankScreenTransactionBinding rlBalnkScreenTransaction,
      @NonNull SmartRefreshLayout srlExpenseList,
      @NonNull FragmentTransactionHeaderviewBinding transactionHeaderviewLayout) {
    this.rootView = rootView;
    this.ibListAdd = ibListAdd;
    this.includeLine = includeLine;
    this.includeMultipleHead = includeMultipleHead;
    this.includeTip = includeTip;
    this.lvExpenseList = lvExpenseList;
    this.mhbvHelpBubbleExpense = mhbvHelpBubbleExpense;
    this.rlBalnkScreenTransaction = rlBalnkScreenTransaction;
    this.srlExpenseList = srlExpenseList;
    this.transactionHeaderviewLayout = transactionHeaderviewLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExpenseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with a null parent means the root's layout_ attributes get no parent to resolve
    // against, so they may not take effect.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExpenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The call always passes false and adds the view itself, because inflate with attach set to
    // true would return the parent instead of the layout root, and bind needs the layout root.
    View root = inflater.inflate(R.layout.fragment_expense, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, since addView is called
    // on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExpenseBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to the error below, with id naming it.
    int id;
    missingId: {
      // id is reassigned before each lookup so that after a break it still holds the id that
      // failed. For example, if include_tip is absent, the first three lookups succeed and id
      // equals R.id.include_tip when control leaves the block.
      id = R.id.ib_list_add;
      ImageButton ibListAdd = ViewBindings.findChildViewById(rootView, id);
      if (ibListAdd == null) {
        break missingId;
      }

      id = R.id.include_line;
      View includeLine = ViewBindings.findChildViewById(rootView, id);
      if (includeLine == null) {
        break missingId;
      }
      // The nested bind runs right away, so a child missing inside the included layout is reported
      // by that binding's own bind, not by this one.
      IncludeTopBarLineBinding binding_includeLine = IncludeTopBarLineBinding.bind(includeLine);

      id = R.id.include_multiple_head;
      View includeMultipleHead = ViewBindings.findChildViewById(rootView, id);
      if (includeMultipleHead == null) {
        break missingId;
      }
      FragmentExpenseMultipleHeadBinding binding_includeMultipleHead = FragmentExpenseMultipleHeadBinding.bind(includeMultipleHead);

      id = R.id.include_tip;
      View includeTip = ViewBindings.findChildViewById(rootView, id);
      if (includeTip == null) {
        break missingId;
      }
      IncludeHeadTipBinding binding_includeTip = IncludeHeadTipBinding.bind(includeTip);

      id = R.id.lv_expense_list;
      ListView lvExpenseList = ViewBindings.findChildViewById(rootView, id);
      if (lvExpenseList == null) {
        break missingId;
      }

      id = R.id.mhbv_help_bubble_expense;
      MyHelpBubbleView mhbvHelpBubbleExpense = ViewBindings.findChildViewById(rootView, id);
      if (mhbvHelpBubbleExpense == null) {
        break missingId;
      }

      id = R.id.rl_balnk_screen_transaction;
      View rlBalnkScreenTransaction = ViewBindings.findChildViewById(rootView, id);
      if (rlBalnkScreenTransaction == null) {
        break missingId;
      }
      BlankScreenTransactionBinding binding_rlBalnkScreenTransaction = BlankScreenTransactionBinding.bind(rlBalnkScreenTransaction);

      id = R.id.srl_expense_list;
      SmartRefreshLayout srlExpenseList = ViewBindings.findChildViewById(rootView, id);
      if (srlExpenseList == null) {
        break missingId;
      }

      id = R.id.transaction_headerview_layout;
      View transactionHeaderviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (transactionHeaderviewLayout == null) {
        break missingId;
      }
      FragmentTransactionHeaderviewBinding binding_transactionHeaderviewLayout = FragmentTransactionHeaderviewBinding.bind(transactionHeaderviewLayout);

      // This cast requires the layout root to be a LinearLayout; any other root view type throws
      // ClassCastException here.
      return new FragmentExpenseBinding((LinearLayout) rootView, ibListAdd, binding_includeLine,
          binding_includeMultipleHead, binding_includeTip, lvExpenseList, mhbvHelpBubbleExpense,
          binding_rlBalnkScreenTransaction, srlExpenseList, binding_transactionHeaderviewLayout);
    }
    // Turns the numeric id into its resource name so the exception message names the view rather
    // than showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
