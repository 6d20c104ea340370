/*
 * Holds typed references to the views of the fragment_info layout, so calling code can reach them
 * without doing its own lookups. Both inflate methods build the layout from R.layout.fragment_info
 * and hand its root to bind. bind finds each required child by ID, in field order, and passes them
 * all to the private constructor. Every field is set once there and never reassigned, so a binding
 * either holds the root plus all thirteen children or is never created, because bind throws
 * instead. Callers that already have an inflated root can call bind directly.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.FixScrollView;
import com.ralveto.triplog.views.preferenceView.PreferenceNormal;
import com.ruffian.library.widget.RTextView;

public final class FragmentInfoBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; its declared type is FixScrollView because bind
   * casts the root to that class.
   */
  @NonNull
  private final FixScrollView rootView;

  /**
   * Eleven PreferenceNormal fields follow, then two text views. Each one matches one ID checked in
   * bind and is final, so it refers to the same view for as long as the binding exists.
   */
  @NonNull
  public final PreferenceNormal pnAuditTrail;

  @NonNull
  public final PreferenceNormal pnDriveAnnouncements;

  @NonNull
  public final PreferenceNormal pnInfoEmail;

  @NonNull
  public final PreferenceNormal pnInfoHelp;

  @NonNull
  public final PreferenceNormal pnInfoLicense;

  @NonNull
  public final PreferenceNormal pnInfoParking;

  @NonNull
  public final PreferenceNormal pnInfoShare;

  @NonNull
  public final PreferenceNormal pnInfoSupportCode;

  @NonNull
  public final PreferenceNormal pnInfoVersion;

  @NonNull
  public final PreferenceNormal pnInfoVideo;

  @NonNull
  public final PreferenceNormal pnInfoVisit;

  @NonNull
  public final RTextView tvInfoHelp;

  @NonNull
  public final TextView tvInfoSyncBackup;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private FragmentInfoBinding(@NonNull FixScrollView rootView, @NonNull PreferenceNormal pnAuditTrail,
      @NonNull PreferenceNormal pnDriveAnnouncements, @NonNull PreferenceNormal pnInfoEmail,
      @NonNull PreferenceNormal pnInfoHelp, @NonNull PreferenceNormal pnInfoLicense,
      @NonNull PreferenceNormal pnInfoParking, @NonNull PreferenceNormal pnInfoShare,
      @NonNull PreferenceNormal pnInfoSupportCode, @NonNull PreferenceNormal pnInfoVersion,
      @NonNull PreferenceNormal pnInfoVideo, @NonNull PreferenceNormal pnInfoVisit,
      @NonNull RTextView tvInfoHelp, @NonNull TextView tvInfoSyncBackup) {
    this.rootView = rootView;
    this.pnAuditTrail = pnAuditTrail;
    this.pnDriveAnnouncements = pnDriveAnnouncements;
    this.pnInfoEmail = pnInfoEmail;
    this.pnInfoHelp = pnInfoHelp;
    this.pnInfoLicense = pnInfoLicense;
    this.pnInfoParking = pnInfoParking;
    this.pnInfoShare = pnInfoShare;
    this.pnInfoSupportCode = pnInfoSupportCode;
    this.pnInfoVersion = pnInfoVersion;
    this.pnInfoVideo = pnInfoVideo;
    this.pnInfoVisit = pnInfoVisit;
    this.tvInfoHelp = tvInfoHelp;
    this.tvInfoSyncBackup = tvInfoSyncBackup;
  }

  /**
   * Narrows the ViewBinding return type, so callers get the FixScrollView type without casting.
   */
  @Override
  @NonNull
  public FixScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the inflater has no container from which to generate layout params
   * for the root.
   */
  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, because inflate with attachToRoot true returns the
    // parent rather than the layout root, and bind needs the root. The parent is still used to
    // generate the root's layout params.
    View root = inflater.inflate(R.layout.fragment_info, parent, false);
    if (attachToParent) {
      // Adding the view by hand after inflation attaches it just as the inflater would, while root
      // still refers to the layout's own top view.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree already built from fragment_info. The root must be a FixScrollView, or
   * the cast before the return throws ClassCastException. A missing child throws
   * NullPointerException before that cast is reached.
   */
  @NonNull
  public static FragmentInfoBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID is reported after the block.
    int id;
    // Each step sets id before its lookup, so when a break leaves the block, id still names the
    // view that was not found. For example, if the first three lookups succeed and pn_info_help is
    // absent, id holds R.id.pn_info_help and the message reports that name.
    missingId: {
      id = R.id.pn_audit_trail;
      PreferenceNormal pnAuditTrail = ViewBindings.findChildViewById(rootView, id);
      if (pnAuditTrail == null) {
        break missingId;
      }

      id = R.id.pn_drive_announcements;
      PreferenceNormal pnDriveAnnouncements = ViewBindings.findChildViewById(rootView, id);
      if (pnDriveAnnouncements == null) {
        break missingId;
      }

      id = R.id.pn_info_email;
      PreferenceNormal pnInfoEmail = ViewBindings.findChildViewById(rootView, id);
      if (pnInfoEmail == null) {
        break missingId;
      }

      id = R.id.pn_info_help;
      PreferenceNormal pnInfoHelp = ViewBindings.findChildViewById(rootView, id);
      if (pnInfoHelp == null) {
        break missingId;
      }

      id = R.id.pn_info_license;
      PreferenceNormal pnInfoLicense = ViewBindings.findChildViewById(rootView, id);
      if (pnInfoLicense == null) {
        break missingId;
      }

      id = R.id.pn_info_parking;
      PreferenceNormal pnInfoParking = ViewBindings.findChildViewById(rootView, id);
      if (pnInfoParking == null) {
        break missingId;
      }

      id = R.id.pn_info_share;
      PreferenceNormal pnInfoShare = ViewBindings.findChildViewById(rootView, id);
      if (pnInfoShare == null) {
        break missingId;
      }

      id = R.id.pn_info_support_code;
      PreferenceNormal pnInfoSupportCode = ViewBindings.findChildViewById(rootView, id);
      if (pnInfoSupportCode == null) {
        break missingId;
      }

      id = R.id.pn_info_version;
      PreferenceNormal pnInfoVersion = ViewBindings.findChildViewById(rootView, id);
      if (pnInfoVersion == null) {
        break missingId;
      }

      id = R.id.pn_info_video;
      PreferenceNormal pnInfoVideo = ViewBindings.findChildViewById(rootView, id);
      if (pnInfoVideo == null) {
        break missingId;
      }

      id = R.id.pn_info_visit;
      PreferenceNormal pnInfoVisit = ViewBindings.findChildViewById(rootView, id);
      if (pnInfoVisit == null) {
        break missingId;
      }

      id = R.id.tv_info_help;
      RTextView tvInfoHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoHelp == null) {
        break missingId;
      }

      id = R.id.tv_info_sync_backup;
      TextView tvInfoSyncBackup = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoSyncBackup == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null, so the root's type is checked
      // only after every child is known to be present.
      return new FragmentInfoBinding((FixScrollView) rootView, pnAuditTrail, pnDriveAnnouncements,
          pnInfoEmail, pnInfoHelp, pnInfoLicense, pnInfoParking, pnInfoShare, pnInfoSupportCode,
          pnInfoVersion, pnInfoVideo, pnInfoVisit, tvInfoHelp, tvInfoSyncBackup);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so the error
    // names the view rather than giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
