/*
 * Holds direct, final references to the five named child views of the
 * fragment_transaction_headerview layout, whose root is a LinearLayout. Both inflate overloads end
 * in bind, and callers that already have the inflated view call bind directly. bind looks up each
 * child by id, stops at the first one that is missing, and otherwise builds the instance through
 * the private constructor. Callers then read the views from the fields instead of searching the
 * tree again.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class FragmentTransactionHeaderviewBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; typed as LinearLayout because bind casts the root to
   * that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivTransactionListRefresh;

  @NonNull
  public final LinearLayout llTransactionListRefresh;

  @NonNull
  public final TextView tvTransactionTotalBalance;

  @NonNull
  public final TextView tvTransactionTotalExpense;

  @NonNull
  public final TextView tvTransactionTotalIncome;

  private FragmentTransactionHeaderviewBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivTransactionListRefresh,
      @NonNull LinearLayout llTransactionListRefresh,
      @NonNull TextView tvTransactionTotalBalance, @NonNull TextView tvTransactionTotalExpense,
      @NonNull TextView tvTransactionTotalIncome) {
    this.rootView = rootView;
    this.ivTransactionListRefresh = ivTransactionListRefresh;
    this.llTransactionListRefresh = llTransactionListRefresh;
    this.tvTransactionTotalBalance = tvTransactionTotalBalance;
    this.tvTransactionTotalExpense = tvTransactionTotalExpense;
    this.tvTransactionTotalIncome = tvTransactionTotalIncome;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransactionHeaderviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent until a caller adds it
    // to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransactionHeaderviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from parent without
    // attaching the root. The attach is done by hand below, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_transaction_headerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransactionHeaderviewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    // Each lookup sets id before its null check, so a break leaves id naming the first missing
    // view in this order, and no later view is looked up.
    missingId: {
      id = R.id.iv_transaction_list_refresh;
      AppCompatImageView ivTransactionListRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivTransactionListRefresh == null) {
        break missingId;
      }

      id = R.id.ll_transaction_list_refresh;
      LinearLayout llTransactionListRefresh = ViewBindings.findChildViewById(rootView, id);
      if (llTransactionListRefresh == null) {
        break missingId;
      }

      id = R.id.tv_transaction_total_balance;
      TextView tvTransactionTotalBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvTransactionTotalBalance == null) {
        break missingId;
      }

      id = R.id.tv_transaction_total_expense;
      TextView tvTransactionTotalExpense = ViewBindings.findChildViewById(rootView, id);
      if (tvTransactionTotalExpense == null) {
        break missingId;
      }

      id = R.id.tv_transaction_total_income;
      TextView tvTransactionTotalIncome = ViewBindings.findChildViewById(rootView, id);
      if (tvTransactionTotalIncome == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type fails here with
      // ClassCastException, not with the missing-view message.
      return new FragmentTransactionHeaderviewBinding((LinearLayout) rootView,
          ivTransactionListRefresh, llTransactionListRefresh, tvTransactionTotalBalance,
          tvTransactionTotalExpense, tvTransactionTotalIncome);
    }
    // Reached only through a break. If only ll_transaction_list_refresh were absent, id would
    // still hold that resource, and the message would end with its full name in getResourceName's
    // package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
