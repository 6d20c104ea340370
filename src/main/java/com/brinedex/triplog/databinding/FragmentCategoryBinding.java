/*
 * Binds the fragment_category layout, a ConstraintLayout root holding an image button, a
 * RecyclerView and a text view, to one object with a final field for each. Both inflate overloads
 * inflate the layout and pass its root to bind. bind finds the three children in order and builds
 * the object only when all of them exist; otherwise it throws a NullPointerException naming the
 * first id it could not find.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class FragmentCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton ibListAdd;

  @NonNull
  public final RecyclerView rvCategoryList;

  @NonNull
  public final TextView tvSelectEmpty;

  /**
   * Only bind calls this, and only after it has confirmed that every argument is non-null.
   */
  private FragmentCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton ibListAdd, @NonNull RecyclerView rvCategoryList,
      @NonNull TextView tvSelectEmpty) {
    this.rootView = rootView;
    this.ibListAdd = ibListAdd;
    this.rvCategoryList = rvCategoryList;
    this.tvSelectEmpty = tvSelectEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the caller must add getRoot() to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here is fixed. Attachment is done separately below so that the value returned is
    // the layout root, not the parent.
    View root = inflater.inflate(R.layout.fragment_category, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCategoryBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by name.
    int id;
    missingId: {
      id = R.id.ib_list_add;
      ImageButton ibListAdd = ViewBindings.findChildViewById(rootView, id);
      if (ibListAdd == null) {
        break missingId;
      }

      id = R.id.rv_category_list;
      RecyclerView rvCategoryList = ViewBindings.findChildViewById(rootView, id);
      if (rvCategoryList == null) {
        break missingId;
      }

      id = R.id.tv_select_empty;
      TextView tvSelectEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectEmpty == null) {
        break missingId;
      }

      // If ib_list_add and rv_category_list are found but tv_select_empty is not, this line is
      // skipped and the throw names tv_select_empty. The cast also needs the root to be a
      // ConstraintLayout.
      return new FragmentCategoryBinding((ConstraintLayout) rootView, ibListAdd, rvCategoryList,
          tvSelectEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
