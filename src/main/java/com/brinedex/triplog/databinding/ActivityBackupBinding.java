/*
 * Binds six named child views of the activity_backup layout to final fields of a binding rooted in
 * a LinearLayout: a search button, an expandable list, a top bar container, the title bar and two
 * text views. inflate builds the hierarchy and delegates to bind. bind looks each view up in
 * declaration order and throws on the first one it cannot find, naming that id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.TitleBarView;

public final class ActivityBackupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton btnBackupsSearch;

  @NonNull
  public final ExpandableListView elvBackupsList;

  @NonNull
  public final LinearLayout layBackupsTopBar;

  @NonNull
  public final TitleBarView tbvTitle;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView txtBackupsEmail;

  /**
   * Only bind calls this, and only after every lookup succeeded, so no argument here is null.
   */
  private ActivityBackupBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton btnBackupsSearch, @NonNull ExpandableListView elvBackupsList,
      @NonNull LinearLayout layBackupsTopBar, @NonNull TitleBarView tbvTitle,
      @NonNull TextView tvEmail, @NonNull TextView txtBackupsEmail) {
    this.rootView = rootView;
    this.btnBackupsSearch = btnBackupsSearch;
    this.elvBackupsList = elvBackupsList;
    this.layBackupsTopBar = layBackupsTopBar;
    this.tbvTitle = tbvTitle;
    this.tvEmail = tvEmail;
    this.txtBackupsEmail = txtBackupsEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBackupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent; the inflater is told not to attach, so the
   * view is added exactly once, by addView.
   */
  @NonNull
  public static ActivityBackupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_backup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBackupBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id set to the failing lookup; for example, if tv_email is missing,
    // txt_backups_email is never searched and the message names tv_email.
    missingId: {
      id = R.id.btn_backups_search;
      AppCompatImageButton btnBackupsSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnBackupsSearch == null) {
        break missingId;
      }

      id = R.id.elv_backups_list;
      ExpandableListView elvBackupsList = ViewBindings.findChildViewById(rootView, id);
      if (elvBackupsList == null) {
        break missingId;
      }

      // This top bar is itself a LinearLayout inside the root, bound like any other child and
      // required to be present.
      id = R.id.lay_backups_top_bar;
      LinearLayout layBackupsTopBar = ViewBindings.findChildViewById(rootView, id);
      if (layBackupsTopBar == null) {
        break missingId;
      }

      id = R.id.tbv_title;
      TitleBarView tbvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tbvTitle == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.txt_backups_email;
      TextView txtBackupsEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtBackupsEmail == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout; otherwise a ClassCastException
      // is thrown here rather than the missing-view exception.
      return new ActivityBackupBinding((LinearLayout) rootView, btnBackupsSearch, elvBackupsList,
          layBackupsTopBar, tbvTitle, tvEmail, txtBackupsEmail);
    }
    // Turns the int id into its resource name so the exception message identifies the view instead
    // of giving only a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
