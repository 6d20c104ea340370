/*
 * Binds the fragment_info_documents layout, whose root is expected to be a ConstraintLayout, to
 * four typed view fields. The inflate overloads inflate the layout and call bind. bind looks the
 * four views up in order and builds the binding only if all are present; otherwise it throws a
 * NullPointerException naming the first absent id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class FragmentInfoDocumentsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgAddDocuments;

  @NonNull
  public final RecyclerView rvDocuments;

  @NonNull
  public final TextView tvAddDocuments;

  @NonNull
  public final View vBottom;

  private FragmentInfoDocumentsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgAddDocuments, @NonNull RecyclerView rvDocuments,
      @NonNull TextView tvAddDocuments, @NonNull View vBottom) {
    this.rootView = rootView;
    this.imgAddDocuments = imgAddDocuments;
    this.rvDocuments = rvDocuments;
    this.tvAddDocuments = tvAddDocuments;
    this.vBottom = vBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInfoDocumentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInfoDocumentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept off here so the inflater returns the layout's own root; with it on, the
    // parent would come back instead.
    View root = inflater.inflate(R.layout.fragment_info_documents, parent, false);
    // A true attachToParent with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInfoDocumentsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // Lookups run in order img_add_documents, rv_documents, tv_add_documents, v_bottom. If the
    // first two are both absent, only img_add_documents is reported.
    missingId: {
      id = R.id.img_add_documents;
      ImageView imgAddDocuments = ViewBindings.findChildViewById(rootView, id);
      if (imgAddDocuments == null) {
        break missingId;
      }

      id = R.id.rv_documents;
      // A view under rv_documents that is not a RecyclerView fails here with a ClassCastException
      // instead of the named exception.
      RecyclerView rvDocuments = ViewBindings.findChildViewById(rootView, id);
      if (rvDocuments == null) {
        break missingId;
      }

      id = R.id.tv_add_documents;
      TextView tvAddDocuments = ViewBindings.findChildViewById(rootView, id);
      if (tvAddDocuments == null) {
        break missingId;
      }

      id = R.id.v_bottom;
      View vBottom = ViewBindings.findChildViewById(rootView, id);
      if (vBottom == null) {
        break missingId;
      }

      // The root cast runs after all four lookups, so a non-ConstraintLayout root surfaces here as
      // a ClassCastException.
      return new FragmentInfoDocumentsBinding((ConstraintLayout) rootView, imgAddDocuments,
          rvDocuments, tvAddDocuments, vBottom);
    }
    // Resolves the id of the failed lookup for the message, for example
    // com.brinedex.triplog:id/rv_documents.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
