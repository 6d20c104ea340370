/*
 * Holds the views of the trip quick-edit layout, which are eight children under a LinearLayout
 * root. They are an add button (RTextView), a tag button, a SpinnerView, a TitleBarView, notes and
 * tags text fields, a NumberPicker and a CategoryPicker. inflate builds the tree and bind resolves
 * the eight IDs in declaration order. If any ID is missing, the whole bind fails.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.appwidget.CategoryPicker;
import com.ralveto.triplog.appwidget.NumberPicker;
import com.ralveto.triplog.views.SpinnerView;
import com.ralveto.triplog.views.TitleBarView;
import com.google.android.material.textfield.TextInputEditText;
import com.ruffian.library.widget.RTextView;

public final class ActivityTripQuickeditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The add control is held as an RTextView, not a Button, so click handling is set on this view
   * type.
   */
  @NonNull
  public final RTextView btnTripQuickEditAdd;

  @NonNull
  public final ImageButton ibTripQuickeditAddtag;

  @NonNull
  public final SpinnerView svTripQuickeditVehicle;

  @NonNull
  public final TitleBarView tbvTitleQuick;

  @NonNull
  public final TextInputEditText txtTripQuickeditNotes;

  @NonNull
  public final TextInputEditText txtTripQuickeditTags;

  /**
   * The NumberPicker and CategoryPicker fields use the app's own widget types. The views in the
   * layout must be those classes, or the typed lookup fails when the result is assigned.
   */
  @NonNull
  public final NumberPicker widgetNpTripQuickeditBeginodometer;

  @NonNull
  public final CategoryPicker widgetTripQuickeditActivity;

  /**
   * The constructor is private and receives views that bind has already checked, in the same order
   * as the fields.
   */
  private ActivityTripQuickeditBinding(@NonNull LinearLayout rootView,
      @NonNull RTextView btnTripQuickEditAdd, @NonNull ImageButton ibTripQuickeditAddtag,
      @NonNull SpinnerView svTripQuickeditVehicle, @NonNull TitleBarView tbvTitleQuick,
      @NonNull TextInputEditText txtTripQuickeditNotes,
      @NonNull TextInputEditText txtTripQuickeditTags,
      @NonNull NumberPicker widgetNpTripQuickeditBeginodometer,
      @NonNull CategoryPicker widgetTripQuickeditActivity) {
    this.rootView = rootView;
    this.btnTripQuickEditAdd = btnTripQuickEditAdd;
    this.ibTripQuickeditAddtag = ibTripQuickeditAddtag;
    this.svTripQuickeditVehicle = svTripQuickeditVehicle;
    this.tbvTitleQuick = tbvTitleQuick;
    this.txtTripQuickeditNotes = txtTripQuickeditNotes;
    this.txtTripQuickeditTags = txtTripQuickeditTags;
    this.widgetNpTripQuickeditBeginodometer = widgetNpTripQuickeditBeginodometer;
    this.widgetTripQuickeditActivity = widgetTripQuickeditActivity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTripQuickeditBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload inflates with no parent, so the root's layout parameters are settled only once
    // it is placed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTripQuickeditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater. The root is added after inflation, so the
    // check below controls attaching.
    View root = inflater.inflate(R.layout.activity_trip_quickedit, parent, false);
    // parent must not be null when this branch runs; otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTripQuickeditBinding bind(@NonNull View rootView) {
    // On a break, id still holds the ID being looked up, which feeds the exception message.
    int id;
    // There are eight lookups in a fixed order. If, for example, txt_trip_quickedit_notes is
    // missing, the last three lookups are skipped and the message names txt_trip_quickedit_notes.
    missingId: {
      id = R.id.btn_trip_quick_edit_add;
      RTextView btnTripQuickEditAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnTripQuickEditAdd == null) {
        break missingId;
      }

      id = R.id.ib_trip_quickedit_addtag;
      ImageButton ibTripQuickeditAddtag = ViewBindings.findChildViewById(rootView, id);
      if (ibTripQuickeditAddtag == null) {
        break missingId;
      }

      id = R.id.sv_trip_quickedit_vehicle;
      SpinnerView svTripQuickeditVehicle = ViewBindings.findChildViewById(rootView, id);
      if (svTripQuickeditVehicle == null) {
        break missingId;
      }

      id = R.id.tbv_title_quick;
      TitleBarView tbvTitleQuick = ViewBindings.findChildViewById(rootView, id);
      if (tbvTitleQuick == null) {
        break missingId;
      }

      id = R.id.txt_trip_quickedit_notes;
      TextInputEditText txtTripQuickeditNotes = ViewBindings.findChildViewById(rootView, id);
      if (txtTripQuickeditNotes == null) {
        break missingId;
      }

      id = R.id.txt_trip_quickedit_tags;
      TextInputEditText txtTripQuickeditTags = ViewBindings.findChildViewById(rootView, id);
      if (txtTripQuickeditTags == null) {
        break missingId;
      }

      // This lookup is typed as NumberPicker. If the view with this ID is of another class, the
      // assignment throws a ClassCastException rather than returning null.
      id = R.id.widget_np_trip_quickedit_beginodometer;
      NumberPicker widgetNpTripQuickeditBeginodometer = ViewBindings.findChildViewById(rootView, id);
      if (widgetNpTripQuickeditBeginodometer == null) {
        break missingId;
      }

      id = R.id.widget_trip_quickedit_activity;
      CategoryPicker widgetTripQuickeditActivity = ViewBindings.findChildViewById(rootView, id);
      if (widgetTripQuickeditActivity == null) {
        break missingId;
      }

      // This cast requires the layout's root to be a LinearLayout.
      return new ActivityTripQuickeditBinding((LinearLayout) rootView, btnTripQuickEditAdd,
          ibTripQuickeditAddtag, svTripQuickeditVehicle, tbvTitleQuick, txtTripQuickeditNotes,
          txtTripQuickeditTags, widgetNpTripQuickeditBeginodometer, widgetTripQuickeditActivity);
    }
    // The error reports the ID as a readable resource name instead of a raw integer, and no holder
    // is returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
