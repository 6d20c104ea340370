/*
 * Binds the fragment_invite layout, with a LinearLayout root, to two RTextView fields. The inflate
 * overloads inflate the layout and call bind. bind creates the binding only when both views are
 * found and otherwise throws a NullPointerException naming the absent id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

public final class FragmentInviteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RTextView btnInviteContacts;

  @NonNull
  public final RTextView btnInviteEnter;

  private FragmentInviteBinding(@NonNull LinearLayout rootView,
      @NonNull RTextView btnInviteContacts, @NonNull RTextView btnInviteEnter) {
    this.rootView = rootView;
    this.btnInviteContacts = btnInviteContacts;
    this.btnInviteEnter = btnInviteEnter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here; attaching is left to the check below so the
    // layout's root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.fragment_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInviteBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // btn_invite_contacts is checked first, so if both buttons are absent the message names only
    // that id.
    missingId: {
      id = R.id.btn_invite_contacts;
      RTextView btnInviteContacts = ViewBindings.findChildViewById(rootView, id);
      if (btnInviteContacts == null) {
        break missingId;
      }

      id = R.id.btn_invite_enter;
      RTextView btnInviteEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnInviteEnter == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws a ClassCastException here, after both lookups
      // succeeded.
      return new FragmentInviteBinding((LinearLayout) rootView, btnInviteContacts, btnInviteEnter);
    }
    // Turns the id of the failed lookup into its full resource name for the message, for example
    // com.brinedex.triplog:id/btn_invite_enter.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
