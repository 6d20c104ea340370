/*
 * Lets the user make quick edits to a single trip, either hands-free from voice results delivered
 * through RemoteInput or through a small form. init picks the trip from the id in the intent
 * extra, falls back to the last trip, and finishes if neither exists. Voice results are checked in
 * a fixed order (category, vehicle, odometer, notes), and the first one that applies is saved and
 * closes the activity without showing the form. Otherwise the form is wired up and filled from the
 * trip, and saving copies the form back onto a reloaded trip before finishing.
 */
package com.ralveto.triplog.module.trip;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.RemoteInput;

import com.brinedex.triplog.R;
import com.brinedex.triplog.databinding.ActivityTripQuickeditBinding;
import com.ralveto.appshared.util.GPSLocation;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.appwidget.CategoryPicker;
import com.ralveto.triplog.appwidget.NumberPicker;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.base.BaseActivity;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.SpinnerView;
import com.ralveto.triplog.views.dialog.NormalDialog;
import com.ralveto.util.LocationUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.ObjectUtils;
import com.ralveto.util.StringUtils;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function1;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * editor to show simpler edit trip interface.
 *
 */
public class QuickTripActivity extends BaseActivity<ActivityTripQuickeditBinding> {

  /**
   * Intent extra key holding the long id of the trip to edit; when it is absent, the last trip is
   * used instead.
   */
  public static final String EXTRA_QUICK_EDIT_TRIP = "EXTRA_QUICK_EDIT_TRIP";
  /**
   * Trip being edited, set in init and read later by the background lambdas and by save; once init
   * passes its null checks it is non-null.
   */
  Trip t;

  @Override
  public Function1<LayoutInflater, ActivityTripQuickeditBinding> getInflater() {
    return ActivityTripQuickeditBinding::inflate;
  }

  @Override
  public void init() {
    super.init();
    Preferences.refresh(this, true);
    if (getIntent() != null && getIntent().hasExtra(EXTRA_QUICK_EDIT_TRIP)) {
      // A missing value defaults to 0; if load finds no trip, t stays null and the last trip is
      // taken below.
      Long id = getIntent().getLongExtra(EXTRA_QUICK_EDIT_TRIP, 0);
      t = Trip.load(this, Trip.class, id.longValue());
    }
    if (t == null) {
      t = Trip.last(this, Trip.class);
    }
    if (t == null) {
      //no trips to edit, we are done.
      finish();
      return;
    }
    //first try to process google wear voice recognition
    String vc = getGoogleWearVoiceText("EXTRA_VOICE_ACTIVITY");
    if (StringUtils.isNotEmpty(vc)) {
      // Upper-cased so it can be compared with upper(name) in the query, which makes the category
      // match case-insensitive.
      vc = vc.toUpperCase();
      // Single quotes are doubled before the text goes into the SQL string literal, so a spoken
      // apostrophe does not end the literal early.
      Category category = Category.querySingle(this, Category.class, null,
          "upper(name) = '" + vc.replace("'", "''") + "'", "Id");
      // When no category matches, control falls through to the vehicle check on the same intent.
      if (category != null) {
        t.category = category;
        t.save();
        TripLogViewUtils.toast(this, getStr(R.string.quick_trip_activity, category), Toast.LENGTH_LONG);
        finish();
        return;
      }
    }
    vc = getGoogleWearVoiceText("EXTRA_VOICE_VEHICLE");
    if (StringUtils.isNotEmpty(vc)) {
      List<Vehicle> vds = Vehicle.getAllActiveVehicles(this);
      for (Vehicle vd : vds) {
        // Comparison ignores case and surrounding spaces on both sides, and the first matching
        // active vehicle wins.
        if (vc.trim().equalsIgnoreCase(vd.getYearModel().trim())) {
          //save
          final Vehicle fvd = vd;
          // The odometer lookup and save run off the main thread, and the toast and finish are
          // posted back to it, so init returns before the trip is saved.
          TripLogViewUtils.runBackground(this, () -> {
            // Choosing the vehicle the trip already has skips the save but still shows the toast
            // and closes.
            if (!fvd.equals(t.vehicle)) {
              t.vehicle = fvd;
              // Start odometer becomes the vehicle's current reading, and setMileage is then
              // called again with the trip's stored meters.
              t.startOdometer = Vehicle.getCurrentOdometer(activity, fvd);
              t.setMileage(t.meters);
              t.save();
              LogUtils.log(activity, "EXTRA_VOICE_VEHICLE trip=" + t);
            }
            TripLogViewUtils.runOnMainThread(activity, () -> {
              TripLogViewUtils.toast(activity, getStr(R.string.quick_trip_activity, fvd.getYearMakeModel()), Toast.LENGTH_LONG);
              finish();
            });
          });
          return;
        }
      }
    }
    vc = getGoogleWearVoiceText("EXTRA_VOICE_ODOMETER");
    if (StringUtils.isNotEmpty(vc)) {
      vc = StringUtils.extractNumbers(vc);
      // Text with no parsable number gives 0, which counts as no odometer and falls through to the
      // notes check; a spoken reading of 0 is skipped the same way.
      int i = NumberUtils.toInt(vc, 0);
      if (i != 0) {
        t.startOdometer = i;
        // Mileage is reset to 0 together with the new start odometer.
        t.setMileage(0);
        t.save();
        LogUtils.log(this, "EXTRA_VOICE_ODOMETER trip=" + t);
        TripLogViewUtils.toast(this, getString(R.string.quick_trip_changed_odometer) + NumberUtils.toString(i, 6), Toast.LENGTH_LONG);
        finish();
        return;
      }
    }
    vc = getGoogleWearVoiceText("EXTRA_VOICE_NOTES");
    if (StringUtils.isNotEmpty(vc)) {
      //append notes
      t.notes = (t.notes == null ? "" : t.notes) + vc + ". ";
      t.save();
      TripLogViewUtils.toast(this, getStr(R.string.quick_trip_added_notes, Preferences.getNotesLabel(this), vc), Toast.LENGTH_LONG);
      finish();
      return;
    }
    // Reached only when no voice result was used; the form is wired before it is filled, so the
    // vehicle list is present when populateView selects the trip's vehicle.
    prepareView();
    populateView();
  }

  /**
   * Wires the form: vehicle list and its selection listener, title bar save and cancel actions,
   * the add-stop button and the add-tag button.
   */
  private void prepareView() {
    binding.btnTripQuickEditAdd.setOnClickListener(v -> clickAddPointNotes());
    //data source
    getTripVehicle().setListData(Vehicle.getAllActiveVehicles(this));
    // Picking a vehicle fetches its current odometer asynchronously into the start odometer
    // picker; the result is dropped if the activity is already finishing.
    getTripVehicle().onItemSelected((p, li) -> {
      Vehicle.getCurrentOdometer(this, li.get(p), true, o -> {
        LogUtils.log(this, "startOdometer" + o);
        if (isFinishing()) {
          return null;
        }
        getTripStartOdometer().setCurrent(o);
        return null;
      });
    });

    // The right title action saves and closes, and the plain action closes without saving.
    binding.tbvTitleQuick.setOnClickRightAction(() -> {
      onTripSaveButtonClick();
      return null;
    });
    binding.tbvTitleQuick.setOnClickAction(() -> {
      onTripCancelButtonClick();
      return null;
    });

    View.OnClickListener ocl = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onAddTagButtonClick(v);
      }
    };
    binding.ibTripQuickeditAddtag.setOnClickListener(ocl);
  }

  /**
   * Appends a timestamped stop line with the current address to the notes. The button is disabled
   * while this runs and re-enabled on every outcome: success, geocoding exception, or no location.
   */
  private void clickAddPointNotes() {
    binding.btnTripQuickEditAdd.setEnabled(false);
    GPSTracking ac = new GPSTracking(this);
    // A null location skips geocoding and shows the unavailable alert in the else branch.
    final GPSLocation l = ac.getLocation();
    if (l != null) {
      //start geocoding
      TripLogViewUtils.runBackground(this, () -> {
        try {
          // Address lookup runs on the background thread; an exception from it or from formatting
          // is logged and reported by the catch block.
          final String address = LocationUtils.findAddress(l.getLatitude(), l.getLongitude());
          // Time is formatted in the default locale, e.g. 3:05 PM.
          final String s = FastDateFormat.getInstance("h:mm a", Locale.getDefault()).format(new Date());
          //add to end of notes
          TripLogViewUtils.runOnMainThread(QuickTripActivity.this, new Runnable() {
            @Override
            public void run() {
              Editable n = QuickTripActivity.this.getTripNotes().getText();
              // A newline is added only when the notes already hold text, so existing notes get a
              // new line such as "<Stop label>: 3:05 PM <address>", while empty notes start
              // without one.
              n.append(StringUtils.isEmpty(n.toString()) ? "" : "\n").append(QuickTripActivity.this.getStr(R.string.Stop)).append(": ").append(s).append(" ").append(address);
              binding.btnTripQuickEditAdd.setEnabled(true);
            }
          });
        } catch (Exception e) {
          LogUtils.log(QuickTripActivity.this, "clickAddPointNotes geocoding failed: " + e);
          TripLogViewUtils.runOnMainThread(QuickTripActivity.this, () -> {
            binding.btnTripQuickEditAdd.setEnabled(true);
            TripLogViewUtils.toast(QuickTripActivity.this, getStr(R.string.Unavailable), Toast.LENGTH_LONG);
          });
        }
      });
    } else {
      binding.btnTripQuickEditAdd.setEnabled(true);
      TripLogViewUtils.alert(this, getStr(R.string.Unavailable), getStr(R.string.quick_trip_location_not_available), null);
    }
  }

  /**
   * Fills the form from t; the vehicle selection is skipped when the trip has no vehicle, which
   * leaves the spinner's own default.
   */
  private void populateView() {
    //populate screen with trip
    if (t.vehicle != null) {
      getTripVehicle().setSelection(t.vehicle);
    }
    getTripStartOdometer().setCurrent(t.startOdometer);
    getTripCategory().setSelection(t.category);
    getTripTags().setText(t.tags);
    getTripNotes().setText(t.notes);
  }

  /**
   * The only requirement is a selected vehicle; without one an alert is shown and false stops the
   * save.
   */
  private boolean validate() {
    if (getTripVehicle().getSelectedItem() == null) {
      TripLogViewUtils.alert(this, getStr(R.string.validate_no_vehicle_title), getStr(R.string.quick_trip_location_not_vehicle_body), null);
      return false;
    }
    return true;
  }

  private Trip save() {
    //reload the trip, it may have changed meanwhile
    t.reload();
    t.vehicle = (Vehicle) getTripVehicle().getSelectedItem();
    // Mileage is read before the start odometer changes, and the end odometer is rebuilt from it:
    // mileage 42 with a new start of 1000 gives an end of 1042.
    int o = t.getMileageRounded();
    t.startOdometer = getTripStartOdometer().getCurrent();
    t.endOdometer = t.startOdometer + o;
    t.category = getTripCategory().getSelected();
    t.tags = getTripTags().getText().toString();
    t.notes = getTripNotes().getText().toString();
    t.save();
    return t;
  }

  @Override
  public void onBackPressed() {
    // Back asks whether to save: positive goes through the validated save, negative closes without
    // saving, and any other button does nothing here.
    NormalDialog.Companion.show(this, getStr(R.string.quick_trip_location_save_before_close),
        getStr(R.string.quick_trip_location_save_before_close_body), NormalDialog.Companion.getTxtOk(this), getStr(R.string.btn_No), NormalDialog.Companion.getTxtCancel(this), true, true, (dialog, which) -> {
          if (AlertDialog.BUTTON_POSITIVE == which) {
            onTripSaveButtonClick();
          } else if (AlertDialog.BUTTON_NEGATIVE == which) {
            onTripCancelButtonClick();
          }
          return true;
        });
  }

  //BUTTON HANDLERS
  private void onTripSaveButtonClick() {
    // If validation fails, the activity stays open behind the alert.
    if (validate()) {
      save();
      onTripCancelButtonClick();
    }
  }

  //Go 1 screen back
  private void onTripCancelButtonClick() {
    finish();
  }

  /**
   * asks for a tag from a list of known tags; shows a tip the first time.
   */
  private void onAddTagButtonClick(View v) {
    // Tags are listed in the order listTags returns them; a BUTTON_NEGATIVE callback value (the
    // Sort button) opens a second list from listTagsAlphabetic.
    final List<String> tags = Trip.listTags(this, null);
    NormalDialog.Companion.showSingleChoiceItems(this, null,
        getStr(R.string.location_add_tag), tags, null, getStr(R.string.Sort), getString(android.R.string.cancel), (d, i) -> {
          // i is the index position of the selected item
          if (i > -1) {
            // Non-negative values are item positions in tags, so this is a valid index.
            String tag = tags.get(i);
            setTags(tag);
          } else if (AlertDialog.BUTTON_NEGATIVE == i) {
            final List<String> sortedTags = Trip.listTagsAlphabetic(this);
            NormalDialog.Companion.showSingleChoiceItems(this, getStr(R.string.trip_edit_tip_alphabetic), null,
                sortedTags, null, null, getStr(R.string.Cancel),
                (dialog, i1) -> {
                  // i1 is the index position of the selected item
                  if (i1 > -1) {
                    String tag = sortedTags.get(i1);
                    setTags(tag);
                  }
                  return true;
                });
          }
          return true;
        });

    // The tip alert opens right after the tag list, only until it has been flagged as shown once.
    if (!Preferences.isTagsTipsShown(this)) {
      //if never shown
      String s = getStr(R.string.quick_trip_location_tag_tip);
      TripLogViewUtils.alert(this, getStr(R.string.Tips), s, null);
      Preferences.setTagsTipsShown(this);
    }
  }

  /**
   * Appends a tag to the tags field, stripping commas and spaces at the ends of the current text
   * first: "work" plus "home" gives "work, home", and an empty field gives just "home".
   */
  private void setTags(String tag) {
    String s = StringUtils.strip(getTripTags().getText().toString(), ", ");
    tag = StringUtils.isEmpty(s) ? tag : s + ", " + tag;
    getTripTags().setText(tag);
  }

  private SpinnerView<Vehicle> getTripVehicle() {
    return binding.svTripQuickeditVehicle;
  }

  private NumberPicker getTripStartOdometer() {
    return binding.widgetNpTripQuickeditBeginodometer;
  }

  private CategoryPicker getTripCategory() {
    return binding.widgetTripQuickeditActivity;
  }

  private EditText getTripTags() {
    return binding.txtTripQuickeditTags;
  }

  private EditText getTripNotes() {
    return binding.txtTripQuickeditNotes;
  }

  /**
   * Reads one voice result by key from the RemoteInput results in the launch intent; returns null
   * when the intent carries no RemoteInput results.
   */
  private String getGoogleWearVoiceText(String xtraKey) {
    Bundle remoteInput = RemoteInput.getResultsFromIntent(getIntent());
    String s = null;
    if (remoteInput != null) {
      s = ObjectUtils.toString(remoteInput.getCharSequence(xtraKey));
    }
    return s;
  }

}
