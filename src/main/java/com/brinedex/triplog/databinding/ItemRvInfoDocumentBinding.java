/*
 * Gives typed access to the item_rv_info_document layout, whose root is a ConstraintLayout holding
 * two ImageViews and three TextViews. inflate creates the tree from the layout resource and
 * delegates to bind, and bind can also be called on a view inflated elsewhere. bind resolves the
 * five children by id one after another. Only when all are found does it call the private
 * constructor, so every public field of a returned binding is non-null.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class ItemRvInfoDocumentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgDocument;

  @NonNull
  public final ImageView imgDocumentMenu;

  @NonNull
  public final TextView tvDocumentAmount;

  @NonNull
  public final TextView tvDocumentDate;

  @NonNull
  public final TextView tvDocumentName;

  private ItemRvInfoDocumentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgDocument, @NonNull ImageView imgDocumentMenu,
      @NonNull TextView tvDocumentAmount, @NonNull TextView tvDocumentDate,
      @NonNull TextView tvDocumentName) {
    this.rootView = rootView;
    this.imgDocument = imgDocument;
    this.imgDocumentMenu = imgDocumentMenu;
    this.tvDocumentAmount = tvDocumentAmount;
    this.tvDocumentDate = tvDocumentDate;
    this.tvDocumentName = tvDocumentName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvInfoDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, since the method then
   * calls parent.addView.
   */
  @NonNull
  public static ItemRvInfoDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is asked not to attach, so it returns the inflated root; parent still supplies
    // layout params, and attaching, when requested, happens in the next step.
    View root = inflater.inflate(R.layout.item_rv_info_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvInfoDocumentBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // Each lookup sets id first; a null result breaks here with id still naming the missing view,
    // for example R.id.tv_document_date if only that child is absent.
    missingId: {
      id = R.id.img_document;
      ImageView imgDocument = ViewBindings.findChildViewById(rootView, id);
      if (imgDocument == null) {
        break missingId;
      }

      id = R.id.img_document_menu;
      ImageView imgDocumentMenu = ViewBindings.findChildViewById(rootView, id);
      if (imgDocumentMenu == null) {
        break missingId;
      }

      id = R.id.tv_document_amount;
      TextView tvDocumentAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvDocumentAmount == null) {
        break missingId;
      }

      id = R.id.tv_document_date;
      TextView tvDocumentDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDocumentDate == null) {
        break missingId;
      }

      id = R.id.tv_document_name;
      TextView tvDocumentName = ViewBindings.findChildViewById(rootView, id);
      if (tvDocumentName == null) {
        break missingId;
      }

      return new ItemRvInfoDocumentBinding((ConstraintLayout) rootView, imgDocument,
          imgDocumentMenu, tvDocumentAmount, tvDocumentDate, tvDocumentName);
    }
    // Turns the int id into its resource name, of the form package:id/entry, so the message names
    // the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
