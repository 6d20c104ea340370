/*
 * Binds a category group block under a LinearLayout root: a group title and a RecyclerView that
 * holds the group's entries. inflate creates the layout and passes it to bind. bind resolves the
 * list before the title and throws on the first one that is absent.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class RvItemCategoryGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the reference is held; nothing in this class configures the list.
   */
  @NonNull
  public final RecyclerView rvCategoryList;

  @NonNull
  public final AppCompatTextView tvCategoryGroupName;

  private RvItemCategoryGroupBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvCategoryList, @NonNull AppCompatTextView tvCategoryGroupName) {
    this.rootView = rootView;
    this.rvCategoryList = rvCategoryList;
    this.tvCategoryGroupName = tvCategoryGroupName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemCategoryGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemCategoryGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_item_category_group, parent, false);
    if (attachToParent) {
      // parent is annotated @Nullable but is dereferenced here, so a caller passing true must also
      // pass a real parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemCategoryGroupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv_category_list;
      RecyclerView rvCategoryList = ViewBindings.findChildViewById(rootView, id);
      if (rvCategoryList == null) {
        break missingId;
      }

      id = R.id.tv_category_group_name;
      AppCompatTextView tvCategoryGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryGroupName == null) {
        break missingId;
      }

      return new RvItemCategoryGroupBinding((LinearLayout) rootView, rvCategoryList,
          tvCategoryGroupName);
    }
    // id holds the last value assigned before the break. For example, if the list is absent the
    // message names rv_category_list, and the title is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
