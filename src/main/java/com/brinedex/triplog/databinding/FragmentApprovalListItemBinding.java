/*
 * Binds the fragment_approval_list_item layout to typed fields: seven layouts and fourteen views
 * prefixed tv, five of them typed as RTextView. inflate builds the tree and hands it to bind,
 * which looks up twenty children by ID in a fixed order, takes the RelativeLayout root itself as
 * llApprovalBody, and then calls the private constructor. The first lookup that returns null ends
 * the search, and bind throws with that view's resource name, so a binding, once returned, holds a
 * non-null view in every field.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

public final class FragmentApprovalListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Like every public field, this is assigned once in the constructor and is never null
   * afterwards, since bind refuses to build a binding with a missing view.
   */
  @NonNull
  public final LinearLayout llApprovalAmount;

  /**
   * Never looked up: bind stores the root itself here, so this field and getRoot() return the same
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout llApprovalBody;

  @NonNull
  public final LinearLayout llApprovalListItemAction;

  @NonNull
  public final LinearLayout llApprovalListItemData;

  @NonNull
  public final LinearLayout llApprovalTime;

  @NonNull
  public final LinearLayout llApprovalTransaction;

  @NonNull
  public final LinearLayout llApprovalTrip;

  @NonNull
  public final TextView tvApprovalListItemAmount;

  @NonNull
  public final TextView tvApprovalListItemMileage;

  @NonNull
  public final TextView tvApprovalListItemMileageTitle;

  /**
   * Declared as RTextView, so a view found under this ID that is of another class fails the
   * implicit cast in bind with ClassCastException.
   */
  @NonNull
  public final RTextView tvApprovalListItemReviseTime;

  @NonNull
  public final RTextView tvApprovalListItemReviseTransactions;

  @NonNull
  public final RTextView tvApprovalListItemReviseTrips;

  @NonNull
  public final RTextView tvApprovalListItemSubmit;

  @NonNull
  public final TextView tvApprovalListItemTime;

  @NonNull
  public final TextView tvApprovalListItemTimeAmount;

  @NonNull
  public final TextView tvApprovalListItemTimeTimes;

  @NonNull
  public final RTextView tvApprovalListItemTitle;

  @NonNull
  public final TextView tvApprovalListItemTransactions;

  @NonNull
  public final TextView tvApprovalListItemTransactionsAmount;

  @NonNull
  public final TextView tvApprovalListItemTrips;

  /**
   * Private, so bind is the only way in; it passes the views in the same order it resolves them.
   */
  private FragmentApprovalListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llApprovalAmount, @NonNull RelativeLayout llApprovalBody,
      @NonNull LinearLayout llApprovalListItemAction,
      @NonNull LinearLayout llApprovalListItemData, @NonNull LinearLayout llApprovalTime,
      @NonNull LinearLayout llApprovalTransaction, @NonNull LinearLayout llApprovalTrip,
      @NonNull TextView tvApprovalListItemAmount, @NonNull TextView tvApprovalListItemMileage,
      @NonNull TextView tvApprovalListItemMileageTitle,
      @NonNull RTextView tvApprovalListItemReviseTime,
      @NonNull RTextView tvApprovalListItemReviseTransactions,
      @NonNull RTextView tvApprovalListItemReviseTrips, @NonNull RTextView tvApprovalListItemSubmit,
      @NonNull TextView tvApprovalListItemTime, @NonNull TextView tvApprovalListItemTimeAmount,
      @NonNull TextView tvApprovalListItemTimeTimes, @NonNull RTextView tvApprovalListItemTitle,
      @NonNull TextView tvApprovalListItemTransactions,
      @NonNull TextView tvApprovalListItemTransactionsAmount,
      @NonNull TextView tvApprovalListItemTrips) {
    this.rootView = rootView;
    this.llApprovalAmount = llApprovalAmount;
    this.llApprovalBody = llApprovalBody;
    this.llApprovalListItemAction = llApprovalListItemAction;
    this.llApprovalListItemData = llApprovalListItemData;
    this.llApprovalTime = llApprovalTime;
    this.llApprovalTransaction = llApprovalTransaction;
    this.llApprovalTrip = llApprovalTrip;
    this.tvApprovalListItemAmount = tvApprovalListItemAmount;
    this.tvApprovalListItemMileage = tvApprovalListItemMileage;
    this.tvApprovalListItemMileageTitle = tvApprovalListItemMileageTitle;
    this.tvApprovalListItemReviseTime = tvApprovalListItemReviseTime;
    this.tvApprovalListItemReviseTransactions = tvApprovalListItemReviseTransactions;
    this.tvApprovalListItemReviseTrips = tvApprovalListItemReviseTrips;
    this.tvApprovalListItemSubmit = tvApprovalListItemSubmit;
    this.tvApprovalListItemTime = tvApprovalListItemTime;
    this.tvApprovalListItemTimeAmount = tvApprovalListItemTimeAmount;
    this.tvApprovalListItemTimeTimes = tvApprovalListItemTimeTimes;
    this.tvApprovalListItemTitle = tvApprovalListItemTitle;
    this.tvApprovalListItemTransactions = tvApprovalListItemTransactions;
    this.tvApprovalListItemTransactionsAmount = tvApprovalListItemTransactionsAmount;
    this.tvApprovalListItemTrips = tvApprovalListItemTrips;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentApprovalListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to resolve the root's layout_ attributes against,
    // and nothing is attached; the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentApprovalListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only to build layout params; attaching is left to the check below, so the
    // inflater returns this item's own root rather than parent, which is what bind needs.
    View root = inflater.inflate(R.layout.fragment_approval_list_item, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentApprovalListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run top to bottom, and each sets id first, so a break leaves id on the failing
      // view and later views are never searched.
      id = R.id.ll_approval_amount;
      LinearLayout llApprovalAmount = ViewBindings.findChildViewById(rootView, id);
      if (llApprovalAmount == null) {
        break missingId;
      }

      // The root doubles as llApprovalBody; no lookup happens and id still holds
      // ll_approval_amount, so this step is never what the exception names. A root that isn't a
      // RelativeLayout throws ClassCastException here, before any later lookup.
      final RelativeLayout llApprovalBody = (RelativeLayout) rootView;

      id = R.id.ll_approval_list_item_action;
      // Each lookup searches the tree under rootView by ID, so these views need not be direct
      // children of the root.
      LinearLayout llApprovalListItemAction = ViewBindings.findChildViewById(rootView, id);
      if (llApprovalListItemAction == null) {
        break missingId;
      }

      id = R.id.ll_approval_list_item_data;
      LinearLayout llApprovalListItemData = ViewBindings.findChildViewById(rootView, id);
      if (llApprovalListItemData == null) {
        break missingId;
      }

      id = R.id.ll_approval_time;
      LinearLayout llApprovalTime = ViewBindings.findChildViewById(rootView, id);
      if (llApprovalTime == null) {
        break missingId;
      }

      id = R.id.ll_approval_transaction;
      LinearLayout llApprovalTransaction = ViewBindings.findChildViewById(rootView, id);
      if (llApprovalTransaction == null) {
        break missingId;
      }

      id = R.id.ll_approval_trip;
      LinearLayout llApprovalTrip = ViewBindings.findChildViewById(rootView, id);
      if (llApprovalTrip == null) {
        break missingId;
      }

      id = R.id.tv_approval_list_item_amount;
      TextView tvApprovalListItemAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalListItemAmount == null) {
        break missingId;
      }

      id = R.id.tv_approval_list_item_mileage;
      TextView tvApprovalListItemMileage = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalListItemMileage == null) {
        break missingId;
      }

      id = R.id.tv_approval_list_item_mileage_title;
      TextView tvApprovalListItemMileageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalListItemMileageTitle == null) {
        break missingId;
      }

      // This resource name is spelled revise_Time with a capital T; resource names are
      // case-sensitive, so a layout ID in another case won't match.
      id = R.id.tv_approval_list_item_revise_Time;
      RTextView tvApprovalListItemReviseTime = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalListItemReviseTime == null) {
        break missingId;
      }

      id = R.id.tv_approval_list_item_revise_transactions;
      RTextView tvApprovalListItemReviseTransactions = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalListItemReviseTransactions == null) {
        break missingId;
      }

      id = R.id.tv_approval_list_item_revise_trips;
      RTextView tvApprovalListItemReviseTrips = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalListItemReviseTrips == null) {
        break missingId;
      }

      // Example: if both tv_approval_list_item_submit and tv_approval_list_item_title are absent,
      // the search stops here and the message names tv_approval_list_item_submit, because title is
      // looked up later.
      id = R.id.tv_approval_list_item_submit;
      RTextView tvApprovalListItemSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalListItemSubmit == null) {
        break missingId;
      }

      id = R.id.tv_approval_list_item_time;
      TextView tvApprovalListItemTime = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalListItemTime == null) {
        break missingId;
      }

      id = R.id.tv_approval_list_item_time_amount;
      TextView tvApprovalListItemTimeAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalListItemTimeAmount == null) {
        break missingId;
      }

      id = R.id.tv_approval_list_item_time_times;
      TextView tvApprovalListItemTimeTimes = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalListItemTimeTimes == null) {
        break missingId;
      }

      id = R.id.tv_approval_list_item_title;
      RTextView tvApprovalListItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalListItemTitle == null) {
        break missingId;
      }

      id = R.id.tv_approval_list_item_transactions;
      TextView tvApprovalListItemTransactions = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalListItemTransactions == null) {
        break missingId;
      }

      id = R.id.tv_approval_list_item_transactions_amount;
      // Example trace: a layout lacking only tv_approval_list_item_trips passes this check and the
      // nineteen before it, then breaks below with id set to that ID.
      TextView tvApprovalListItemTransactionsAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalListItemTransactionsAmount == null) {
        break missingId;
      }

      id = R.id.tv_approval_list_item_trips;
      TextView tvApprovalListItemTrips = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalListItemTrips == null) {
        break missingId;
      }

      // Second cast of the same root; it can't fail, since the one for llApprovalBody already
      // succeeded.
      return new FragmentApprovalListItemBinding((RelativeLayout) rootView, llApprovalAmount,
          llApprovalBody, llApprovalListItemAction, llApprovalListItemData, llApprovalTime,
          llApprovalTransaction, llApprovalTrip, tvApprovalListItemAmount, tvApprovalListItemMileage,
          tvApprovalListItemMileageTitle, tvApprovalListItemReviseTime,
          tvApprovalListItemReviseTransactions, tvApprovalListItemReviseTrips,
          tvApprovalListItemSubmit, tvApprovalListItemTime, tvApprovalListItemTimeAmount,
          tvApprovalListItemTimeTimes, tvApprovalListItemTitle, tvApprovalListItemTransactions,
          tvApprovalListItemTransactionsAmount, tvApprovalListItemTrips);
    }
    // Reached only through a break, so id is the ID whose lookup returned null. Example message:
    // "Missing required view with ID: com.brinedex.triplog:id/ll_approval_trip".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers that catch a missing-view error must catch that
    // type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
