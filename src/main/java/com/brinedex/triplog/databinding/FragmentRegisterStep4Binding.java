/*
 * Binds fragment_register_step4, a ConstraintLayout root, to eight child views. Six are required,
 * and imgIcon and v1 are optional. inflate builds the tree and defers to bind, which checks the
 * required IDs in declaration order and throws at the first absent one. The optional lookups may
 * yield null and are stored as such. Callers must therefore null-check imgIcon and v1, but can use
 * the other fields directly.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

public final class FragmentRegisterStep4Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatCheckBox cbContact;

  @NonNull
  public final EditText etCompanyName;

  @Nullable
  public final AppCompatImageView imgIcon;

  @NonNull
  public final RTextView rtvDone;

  /**
   * Only the reference is held; the binding sets no adapter or layout manager on this
   * RecyclerView.
   */
  @NonNull
  public final RecyclerView rvNumber;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  @Nullable
  public final View v1;

  private FragmentRegisterStep4Binding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox cbContact, @NonNull EditText etCompanyName,
      @Nullable AppCompatImageView imgIcon, @NonNull RTextView rtvDone,
      @NonNull RecyclerView rvNumber, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle,
      @Nullable View v1) {
    this.rootView = rootView;
    this.cbContact = cbContact;
    this.etCompanyName = etCompanyName;
    this.imgIcon = imgIcon;
    this.rtvDone = rtvDone;
    this.rvNumber = rvNumber;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.v1 = v1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterStep4Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterStep4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached; when attachToParent is true, the addView below attaches it
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_register_step4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterStep4Binding bind(@NonNull View rootView) {
    // Leaves the block at the first missing required view and reports its ID.
    int id;
    // Optional lookups use the literal ID instead of assigning id, so the reported name always
    // comes from the six required views. If cb_contact is missing, nothing else is checked.
    missingId: {
      id = R.id.cb_contact;
      AppCompatCheckBox cbContact = ViewBindings.findChildViewById(rootView, id);
      if (cbContact == null) {
        break missingId;
      }

      id = R.id.et_company_name;
      EditText etCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (etCompanyName == null) {
        break missingId;
      }

      // Optional: not present in every layout variant.
      AppCompatImageView imgIcon = ViewBindings.findChildViewById(rootView, R.id.img_icon);

      id = R.id.rtv_done;
      RTextView rtvDone = ViewBindings.findChildViewById(rootView, id);
      if (rtvDone == null) {
        break missingId;
      }

      id = R.id.rv_number;
      RecyclerView rvNumber = ViewBindings.findChildViewById(rootView, id);
      if (rvNumber == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Optional: not present in every layout variant.
      View v1 = ViewBindings.findChildViewById(rootView, R.id.v_1);

      // imgIcon and v1 are passed through even when null, the other six are proven non-null, and
      // the cast needs a ConstraintLayout root.
      return new FragmentRegisterStep4Binding((ConstraintLayout) rootView, cbContact, etCompanyName,
          imgIcon, rtvDone, rvNumber, tvSubtitle, tvTitle, v1);
    }
    // Reached only through a break, so id names the required view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
