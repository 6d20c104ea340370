/*
 * Holds the views of the transaction-type layout: an ExpandableListView, a SearchLocationView and
 * an AppCompatTextView title under a LinearLayout root. inflate builds the tree from
 * activity_transactiontype and passes it to bind. bind fetches the three children in order and
 * throws on the first one that is missing.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.SearchLocationView;

public final class ActivityTransactiontypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field refers to the list widget itself. What it shows comes from an adapter set
   * elsewhere, not from this holder.
   */
  @NonNull
  public final ExpandableListView elvTransactiontypeList;

  @NonNull
  public final SearchLocationView slvTransactiontypeSearch;

  @NonNull
  public final AppCompatTextView tvTransactiontypeTitle;

  /**
   * The constructor is private and is reached only from bind, after all three lookups have
   * succeeded.
   */
  private ActivityTransactiontypeBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandableListView elvTransactiontypeList,
      @NonNull SearchLocationView slvTransactiontypeSearch,
      @NonNull AppCompatTextView tvTransactiontypeTitle) {
    this.rootView = rootView;
    this.elvTransactiontypeList = elvTransactiontypeList;
    this.slvTransactiontypeSearch = slvTransactiontypeSearch;
    this.tvTransactiontypeTitle = tvTransactiontypeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTransactiontypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTransactiontypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies LayoutParams to the root. Attaching is left to the flag
    // check below.
    View root = inflater.inflate(R.layout.activity_transactiontype, parent, false);
    // A true flag with a null parent fails at addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTransactiontypeBinding bind(@NonNull View rootView) {
    int id;
    // Each miss breaks out of this block with id still set to the failed ID. Reaching the return
    // therefore means all three views were found.
    missingId: {
      id = R.id.elv_transactiontype_list;
      ExpandableListView elvTransactiontypeList = ViewBindings.findChildViewById(rootView, id);
      if (elvTransactiontypeList == null) {
        break missingId;
      }

      id = R.id.slv_transactiontype_search;
      SearchLocationView slvTransactiontypeSearch = ViewBindings.findChildViewById(rootView, id);
      if (slvTransactiontypeSearch == null) {
        break missingId;
      }

      id = R.id.tv_transactiontype_title;
      AppCompatTextView tvTransactiontypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTransactiontypeTitle == null) {
        break missingId;
      }

      // This cast expects the layout's root to be a LinearLayout.
      return new ActivityTransactiontypeBinding((LinearLayout) rootView, elvTransactiontypeList,
          slvTransactiontypeSearch, tvTransactiontypeTitle);
    }
    // getResourceName turns the ID into a readable name. The holder is never returned partly
    // filled.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
