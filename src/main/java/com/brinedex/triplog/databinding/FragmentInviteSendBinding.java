/*
 * Gives typed access to the views of the fragment_invite_send layout. Both inflate overloads
 * inflate that layout and pass its root to bind. bind looks up one RTextView and three REditText
 * children by id, then builds an instance holding them alongside the ScrollView root. The instance
 * keeps only references fixed at construction, so all lookups happen once in bind. A layout
 * lacking any of the four ids throws a NullPointerException that names the id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.REditText;
import com.ruffian.library.widget.RTextView;

public final class FragmentInviteSendBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RTextView btnInviteSend;

  @NonNull
  public final REditText etInviteEmail;

  @NonNull
  public final REditText etInviteFirstName;

  @NonNull
  public final REditText etInviteLastName;

  /**
   * Private, so instances come only from bind, after every view has been found non-null.
   */
  private FragmentInviteSendBinding(@NonNull ScrollView rootView,
      @NonNull RTextView btnInviteSend, @NonNull REditText etInviteEmail,
      @NonNull REditText etInviteFirstName, @NonNull REditText etInviteLastName) {
    this.rootView = rootView;
    this.btnInviteSend = btnInviteSend;
    this.etInviteEmail = etInviteEmail;
    this.etInviteFirstName = etInviteFirstName;
    this.etInviteLastName = etInviteLastName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInviteSendBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInviteSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than parent, and bind
    // needs that root for its cast. Attaching happens below, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_invite_send, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInviteSendBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_invite_send;
      RTextView btnInviteSend = ViewBindings.findChildViewById(rootView, id);
      if (btnInviteSend == null) {
        break missingId;
      }

      id = R.id.et_invite_email;
      REditText etInviteEmail = ViewBindings.findChildViewById(rootView, id);
      if (etInviteEmail == null) {
        break missingId;
      }

      id = R.id.et_invite_first_name;
      REditText etInviteFirstName = ViewBindings.findChildViewById(rootView, id);
      if (etInviteFirstName == null) {
        break missingId;
      }

      id = R.id.et_invite_last_name;
      REditText etInviteLastName = ViewBindings.findChildViewById(rootView, id);
      if (etInviteLastName == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the cast requires the inflated root to be a
      // ScrollView.
      return new FragmentInviteSendBinding((ScrollView) rootView, btnInviteSend, etInviteEmail,
          etInviteFirstName, etInviteLastName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
