/*
 * Screen for creating or editing a saved place: name, address, phone, coordinates, detection
 * range, toll and category. onCreate loads the record, prepareView wires the buttons and
 * populateView fills the fields. Every save goes through checkLocationDistance, which picks the
 * record to write and then runs a callback that calls save and any follow-up step, such as export,
 * map, contact import or returning a result. The `location` field is shared by all these paths and
 * may be replaced with a new record during a save. Geocoding runs on background threads and writes
 * its results back on the main thread.
 */
package com.ralveto.triplog.module.location;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.appwidget.CategoryPicker;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.module.base.BaseFragmentActivity;
import com.ralveto.triplog.util.HttpUtils;
import com.ralveto.triplog.util.LocationUtilsAndroid;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.PermisionUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.util.WebActivity;
import com.ralveto.triplog.views.SwitchButton;
import com.ralveto.triplog.views.TitleBarView;
import com.ralveto.triplog.views.autoCompleteTextView.LocationAutoCompleteEditText;
import com.ralveto.triplog.views.dialog.NormalDialog;
import com.ralveto.type.NameAndAddress;
import com.ralveto.type.Point;
import com.ralveto.util.LocationUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.StringUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Also receives fixes from LocationService while a "find current location" search runs.
 */
public class LocationEditActivity extends BaseFragmentActivity implements LocationService.BetterLocationListener {
	/**
	 * Request code for the contact picker, checked in onContactPicked.
	 */
	private static final int REQUEST_PICK_CONTACT = 1;
	private TitleBarView tbv_title_location_edit;
	private ScrollView sv_location_edit;
	private EditText et_location_phone;
	private TextView tv_location_phone;
	private EditText edt_location_name;
	private LocationAutoCompleteEditText edt_location_address;
	private EditText edt_location_latitude;
	private EditText edt_location_longitude;
	/**
	 * True when onCreate found no record; sent back in the result and used to choose between the
	 * add and edit rules.
	 */
	private boolean isNew;
	private SwitchButton switch_location_edit_tollbooth;
	private View img_location_call_phone;
	private View tv_location_address;
	private View ll_location_phone;
	/**
	 * Set once the user has run address validation, so the forced validation before saving a new
	 * record is skipped.
	 */
	private boolean isValidateAddress;
	private Location location;
	/**
	 * Window Y of the address label, measured after layout and used by scrollAddressToTop.
	 */
	private int addressViewYLocation;
	private View tv_validate;
	/**
	 * Address and coordinates from the last autocomplete geocode; while the fields still match it,
	 * the save skips the "check address" prompt.
	 */
	private Location checkedLocation;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_edit);
		findView();
		// The record is looked up by the string extra "id" first, then by the serializable
		// "locationId"; if neither finds a row, the screen works as "add".
		Long parsedId = parseId(getIntent().getStringExtra("id"));
		location = parsedId == null ? null : Location.querySingle(this, Location.class, null, " Id = " + parsedId);
		if (location == null) {
			Long locationId = (Long) getIntent().getSerializableExtra("locationId");
			location = locationId == null ? null : Location.load(this, Location.class, locationId);
		}
		isNew = location == null;
		prepareView();
		populateView();
	}

	/**
	 * Returns null for null or non-numeric input instead of throwing, so a bad extra just gives a
	 * new record; " 42 " becomes 42.
	 */
	private static Long parseId(String id) {
		if (id == null) return null;
		try {
			return Long.valueOf(id.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override protected void onResume() {
		super.onResume();

		// Opens the contact picker once when the intent carries item "Import".
		if (!StringUtils.isEmpty(getIntent().getStringExtra("item"))
				&& getIntent().getStringExtra("item").equals("Import")) {
			getIntent().removeExtra("item");
			startPickContact();
		}
		Intent intent = getIntent();
		if (intent == null) return;
		// Shared plain text needs both a subject and a text; both extras are removed first, so the
		// share is handled only once.
		if (Intent.ACTION_SEND.equals(intent.getAction())
				&& "text/plain".equals(intent.getType())) {
			String text = intent.getStringExtra(Intent.EXTRA_TEXT);
			String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
			intent.removeExtra(Intent.EXTRA_SUBJECT);
			intent.removeExtra(Intent.EXTRA_TEXT);
			if (TextUtils.isEmpty(text) || TextUtils.isEmpty(subject)) return;
			edt_location_name.setText(subject);
			// 如果text 中有phone，先将phone 提取出来
			text = text.replace(subject + "\n", "");
			int urlIndex = text.indexOf("http");
			if (urlIndex == -1) return;
			if (urlIndex != 0) {
				String phone = StringUtils.substringBefore(text, "\nhttp");
				et_location_phone.setText(phone);
			}
			String url = text.substring(urlIndex);
			// The link is followed to its final URL behind a progress dialog; status 0 means
			// success, and the resolved URL is then parsed for the address.
			HttpUtils.getRedirectUrlShowProgress(this, getStr(R.string.location_edit_obtaining), getStr(R.string.Please_wait___), url, (status, string) -> {
				if (status == 0)
					parsAddress(string, subject);
				else
					TripLogViewUtils.alert(this, getStr(R.string.Error), getStr(R.string.location_edit_obtaining_failed, string), null);
			});
		}
	}

	/**
	 * Reads the place from a resolved map URL: the part after "maps/place/" and before "/data=" is
	 * split on "/". Any exception, such as a missing segment, ends in an error alert.
	 */
	private void parsAddress(String url2, String name) {
		try {
			url2 = URLDecoder.decode(url2,"utf-8");
			String mapPlaceStr = "maps/place/";
			int placeIndex = url2.indexOf(mapPlaceStr) + mapPlaceStr.length();
			String addressStr = url2.substring(placeIndex);
			addressStr = StringUtils.substringBefore(addressStr,"/data=");
			String[] split = addressStr.split("/");
			// With one segment, the text is used as the address, without a leading "name, "
			// prefix, and coordinates are looked up by geocoding.
			if (split.length == 1) {
				addressStr = split[0];
				if (addressStr.indexOf(name)==0){
					addressStr = addressStr.replace(name + ", ","");
				}
				edt_location_address.setText(addressStr);
				populateCoordinatesByAddress();
			}else {
				if (!split[0].equals(name))
					addressStr = split[0].replace(name,"");
				else
					addressStr = name;
				edt_location_address.setText(addressStr);
				// With segments "A", "B" and "@1.5,2.5,10z", the third one is split on commas; the
				// first part minus its leading character gives latitude 1.5 and the second gives
				// longitude 2.5.
				String[] split2 = split[2].split(",");
				String lat = split2[0].substring(1);
				edt_location_latitude.setText(lat);
				String lng = split2[1];
				edt_location_longitude.setText(lng);
			}
		} catch (Exception e) {
			TripLogViewUtils.alert(this, getStr(R.string.Error), getStr(R.string.location_edit_obtaining_failed, e.getMessage()),null);
		}
	}

	/**
	 * Caches the views used often; the others are looked up each time through the getters below.
	 */
	private void findView() {
		tbv_title_location_edit = (TitleBarView) findViewById(R.id.tbv_title_location_edit);
		sv_location_edit = (ScrollView) findViewById(R.id.sv_location_edit);
		et_location_phone = (EditText) findViewById(R.id.et_location_phone);
		tv_location_phone = (TextView) findViewById(R.id.tv_location_phone);
		edt_location_name = (EditText) findViewById(R.id.edt_location_name);
		tv_location_address = findViewById(R.id.tv_location_address);
		edt_location_address = (LocationAutoCompleteEditText) findViewById(R.id.edt_location_address);
		img_location_call_phone = findViewById(R.id.img_location_call_phone);
		ll_location_phone = findViewById(R.id.ll_location_phone);
		edt_location_latitude = (EditText) findViewById(R.id.edt_location_latitude);
		edt_location_longitude = (EditText) findViewById(R.id.edt_location_longitude);
		tv_validate = findViewById(R.id.tv_validate);
		switch_location_edit_tollbooth = (SwitchButton) findViewById(R.id.switch_location_edit_tollbooth);
	}

	private void prepareView() {
		tbv_title_location_edit.setTitle(getStr(location == null ? R.string.location_edit_add :
				R.string.location_edit_edit));
		tbv_title_location_edit.setOnClickAction(() -> {
			finish();
			return null;
		});
		tbv_title_location_edit.setOnClickRightAction(() -> {
			// Saves only when checkValidateAddress returns true; otherwise that method has already
			// opened a dialog that decides the next step.
			if (checkValidateAddress()) saveAndClose();
			return null;
		});
		// The range and toll labels follow the unit system and currency in preferences.
		getLocationAccuracyLabel().setText(CommonPreferences.getUnitSystem().feetOrMetres());
		getLocationTollLabel().setText(CommonPreferences.getCurrencySymbol());
		switch_location_edit_tollbooth.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				// Turning the switch on with no toll amount opens a prompt; the toll row is shown
				// only when it is acknowledged.
				if (StringUtils.isEmpty(getLocationToll().getText())) {
					TripLogViewUtils.alert(this, getStr(R.string.location_edit_set_up_tolls), getStr(R.string.location_edit_set_up_tolls_body), new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							getLocationTollRow().setVisibility(View.VISIBLE);
							getLocationToll().requestFocus();
						}
					});
				}
			} else {
				// Turning it off clears the amount and hides the row, so save stores no toll.
				getLocationToll().setText(null);
				getLocationTollRow().setVisibility(View.GONE);
			}
		});
		getLocationImport().setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Request codes 3006 and 3008 are matched in onRequestPermissionsResult, which
				// repeats the action once access is granted.
				if (PermisionUtils.verifyContactPermissions(LocationEditActivity.this, 3006))
					startPickContact();
			}
		});
		getLocationExport().setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (PermisionUtils.verifyContactPermissions(LocationEditActivity.this, 3008))
					checkLocationDistance((location, checkedLocation) -> {
						save(location, checkedLocation);
						location.exportToContacts(LocationEditActivity.this);
					});
			}
		});
		getLocationFindCurrent().setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				startFindCurrentLocation();
			}
		});
		getLocationFindCurrentIcon().setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				startFindCurrentLocation();
			}
		});
		getLocationShowOnMap().setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				checkLocationDistance((location, checkedLocation) -> {
					// The form is saved before the map opens, so the map shows the current values.
					save(location, checkedLocation).showOnMaps(LocationEditActivity.this);
				});
			}
		});
		getLocationPopulateAddress().setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				populateCoordinatesByAddress();
			}
		});
		getLocationPopulateCoordinates().setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				populateAddressByCoordinates();
			}
		});
		getLocationRangeHelp().setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				showRangeHelp();
			}
		});

		img_location_call_phone.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Dials the phone of the loaded record, not the text in the phone field, so
				// unsaved edits are not used.
				if (location == null) return;
				if (TextUtils.isEmpty(location.phone)) {
					TripLogViewUtils.alert(LocationEditActivity.this, getStr(R.string.Error),
							getStr(R.string.validate_phone_empty), null);
				} else {
					MyUtils.callPhone(LocationEditActivity.this, location.phone);
				}
			}
		});


		// Address auto complete
		tv_validate.setOnClickListener(view -> validateAddress());

		// Posted so the position is measured after layout, when the label has its real window
		// coordinates.
		tv_location_address.post(() -> {
			int[] location = new int[2];
			tv_location_address.getLocationInWindow(location);
			addressViewYLocation = location[1];
		});
		// Tells the suggestion popup to offset itself by the height of the validate link.
		tv_validate.post(() -> edt_location_address.setShowYOff(tv_validate.getHeight()));
		edt_location_address.setOnFocusChangeListener((v, hasFocus) -> scrollAddressToTop());
		sv_location_edit.getViewTreeObserver().addOnGlobalLayoutListener(this::scrollAddressToTop);

		tv_validate.setOnClickListener(view -> validateAddress());

		// Choosing a suggestion closes the popup, writes its address and geocodes it in the
		// background.
		edt_location_address.setCallback((abs, prediction) -> {
			abs.dismiss();
			String addressStr = LocationAutoCompleteEditText.Companion.parseAddressStr(prediction);
			edt_location_address.setText(addressStr);
			populateCoordinates(addressStr);
			return false;
		});
	}

	/**
	 * Returns result code 2003 with the saved record's id and whether it was new.
	 */
	private void saveAndClose() {
		checkLocationDistance((location, checkedLocation) -> {
			save(location, checkedLocation);
			Intent intent = new Intent();
			intent.putExtra("Location", location.getId());
			intent.putExtra("newLocation", isNew);
			setResult(2003, intent);
			finish();
		});
	}

	/**
	 * On success, stores a checkedLocation snapshot of exactly what was written, so
	 * isCheckedLocation can tell whether the user changed it later.
	 */
	private void populateCoordinates(String address) {
		if (TextUtils.isEmpty(address)) return;
		TripLogViewUtils.runBackground(this, () -> {
			try {
				Point point = LocationUtilsAndroid.findCoordinates(this, address);
				// Null or invalid points leave the fields unchanged, and exceptions are ignored,
				// so a failed lookup is silent.
				if (point == null || !LocationUtils.isValid(point.x, point.y)) return;
				TripLogViewUtils.runOnMainThread(this, () -> {
					edt_location_latitude.setText(String.valueOf(point.x));
					edt_location_longitude.setText(String.valueOf(point.y));
					checkedLocation = new Location();
					checkedLocation.address = address;
					checkedLocation.latitude = point.x;
					checkedLocation.longitude = point.y;
				});
			} catch (Exception ignore) {
				// 忽略异常
			}
		});
	}


	/**
	 * Acts only while the address field has focus. With label Y 600, label height 40 and title
	 * height 120, it scrolls to 440.
	 */
	private void scrollAddressToTop() {
		if (edt_location_address.isFocused()) {
			int dy = addressViewYLocation - tv_location_address.getHeight() - tbv_title_location_edit.getHeight();
			sv_location_edit.smoothScrollTo(0, dy);
		}
	}

	/**
	 * Returns true only when the caller may save at once; every false path leaves a dialog or
	 * validation in progress.
	 */
	private boolean checkValidateAddress() {
		// New records under the "FLORIDA_DOT" switch must be validated before saving; every other
		// case goes to the check below.
		if (isValidateAddress || !isNew || !"FLORIDA_DOT".equals(Preferences.getSpecialSwitch(this))) {
			String address = location != null ? location.address : "";
			String currentAddress = String.valueOf(edt_location_address.getText());
			// Save at once when the address is empty, unchanged on an existing record, or still
			// matching the last autocomplete geocode.
			if (TextUtils.isEmpty(currentAddress) || (!isNew && currentAddress.equals(address))
					|| isCheckedLocation()) {
				return true;
			}
			// "Update" geocodes the address before saving; "No" saves with the coordinates as they
			// are.
			TripLogViewUtils.twoButtonDialog(this, getStr(R.string.location_edit_check_address_title),
					getStr(R.string.location_edit_check_address_body),
					getStr(R.string.Update), getStr(R.string.btn_No),
					(which, which1) -> updateCoordinatesAndSave(),
					(dialog, which) -> saveAndClose());
		} else {
			validateAddress();
		}
		return false;
	}

	/**
	 * Compares exact doubles. This works because populateCoordinates wrote String.valueOf of the
	 * same values, which parse back to the same doubles; blank or non-numeric fields parse as 0.0.
	 */
	private boolean isCheckedLocation() {
		if (checkedLocation == null) return false;
		return checkedLocation.address.equals(String.valueOf(edt_location_address.getText())) &&
				checkedLocation.latitude == NumberUtils.toDouble(edt_location_latitude.getText(), 0.0) &&
				checkedLocation.longitude == NumberUtils.toDouble(edt_location_longitude.getText(), 0.0);
	}

	/**
	 * Geocodes the typed address behind a progress dialog, then saves; a null point or any
	 * exception shows the invalid-address alert instead.
	 */
	private void updateCoordinatesAndSave() {
		final String address = edt_location_address.getText().toString();
		if (TextUtils.isEmpty(address)) {
			TripLogViewUtils.alert(this, getStr(R.string.location_edit_invalid_address), getStr(R.string.validate_location_address), null);
			return;
		}
		TripLogViewUtils.showProgressDialog(this, getStr(R.string.location_edit_invalid_address_progress_title), getStr(R.string.location_edit_invalid_address_progress_body), () -> {
			try {
				Point point = LocationUtilsAndroid.findCoordinates(this, address);
				if (point == null) throw new Exception();
				runOnUiThread(() -> {
					// A zero coordinate is shown as blank, which is how populateView shows an
					// unset coordinate.
					edt_location_latitude.setText(point.x == 0 ? "" : String.valueOf(point.x));
					edt_location_longitude.setText(point.y == 0 ? "" : String.valueOf(point.y));
					saveAndClose();
				});
			} catch (Exception e) {
				TripLogViewUtils.alertOnMainThread(this, getStr(R.string.location_edit_invalid_address), getStr(R.string.location_edit_invalid_address_progress_error), null);
			}
		});
	}

	/**
	 * Geocodes the address, reverse-geocodes that point to the closest known address, and offers
	 * to replace the typed text with it.
	 */
	private void validateAddress() {
		final String addressStr = edt_location_address.getText().toString();
		if (TextUtils.isEmpty(addressStr)) {
			TripLogViewUtils.alert(this, getStr(R.string.location_edit_invalid_address), getStr(R.string.validate_location_address), null);
			return;
		}
		// Set before the lookup, so even a failed validation lifts the forced validation in
		// checkValidateAddress.
		isValidateAddress = true;
		TripLogViewUtils.showProgressDialog(this, getStr(R.string.location_edit_address_progress_validate), getStr(R.string.location_edit_address_progress_validate_body), new Runnable() {
			@Override public void run() {
				try {
					final Point latlng = LocationUtilsAndroid.findCoordinates(LocationEditActivity.this, addressStr);
					if (latlng == null) throw new Exception();
					final NameAndAddress address = LocationUtilsAndroid.findAddress(LocationEditActivity.this, latlng.x, latlng.y);
					TripLogViewUtils.runOnMainThread(LocationEditActivity.this, new Runnable() {
						@Override public void run() {
							// If reverse geocoding gives no address, nothing changes and no
							// message is shown.
							if (address == null || TextUtils.isEmpty(address.getAddress()))
								return;
							edt_location_latitude.setText(latlng.x == 0 ? "" : String.valueOf(latlng.x));
							edt_location_longitude.setText(latlng.y == 0 ? "" : String.valueOf(latlng.y));
							TripLogViewUtils.twoButtonDialog(LocationEditActivity.this, getStr(R.string.location_edit_address_progress_validate), getStr(R.string.location_edit_address_progress_validate_closest, address.getAddress()),
									getStr(R.string.Replace), getStr(R.string.Cancel),
									(which,which1)->{
										edt_location_address.setText(address.getAddress());
										// The place name is filled in only when the name field is
										// empty, so a typed name is never overwritten.
										if (StringUtils.isNotEmpty(address.getName()) && StringUtils.isEmpty(edt_location_name.getText())){
											edt_location_name.setText(address.getName());
										}
										which.dismiss();
									},
									(dialog, which) -> dialog.dismiss());
						}
					});
				} catch (Exception e) {
					TripLogViewUtils.alertOnMainThread(LocationEditActivity.this, getStr(R.string.location_edit_invalid_address), getStr(R.string.location_edit_invalid_address_progress_error), null);
				}
			}
		});
	}

	/**
	 * Starts from empty defaults and replaces them with the record's values when there is one.
	 */
	private void populateView() {
		String name = null;
		String address = null;
		double latitude = 0;
		double longitude = 0;
		float accuracy = 0;
		Float toll = null;
		String categoryName = null;
		if (this.location != null) {
			name = this.location.name;
			address = this.location.address;
			latitude = this.location.latitude;
			longitude = this.location.longitude;
			accuracy = this.location.accuracy;
			toll = this.location.toll;
			categoryName = this.location.categoryName;
		}
		edt_location_name.setText(name);
		edt_location_address.setText(address);
		// A stored zero means "not set", so it shows as an empty field rather than "0".
		edt_location_latitude.setText(latitude == 0 ? null : LocationUtils.format(latitude));
		edt_location_longitude.setText(longitude == 0 ? null : LocationUtils.format(longitude));
		// Default range: 300 ft (in metres) or 100 m
		if (accuracy == 0)
			accuracy = CommonPreferences.getUnitSystem().isUseFoot() ? 91.44f : 100f;
		// The range is stored in metres and converted for display; 91.44 m shows as 300 when feet
		// are used.
		getLocationAccuracy().setText(String.valueOf(CommonPreferences.getUnitSystem().displayFeetOrMetres(accuracy)));
		// A toll is shown, with two decimals, only when it is positive; the tollbooth switch and
		// row follow the same test.
		getLocationToll().setText(NumberUtils.isPositive(toll) ? NumberUtils.toString(toll, 2) : null);
		getLocationTollRow().setVisibility(NumberUtils.isPositive(toll) ? View.VISIBLE : View.GONE);
		switch_location_edit_tollbooth.setChecked(NumberUtils.isPositive(toll));
		getLocationActivity().setSelection(categoryName);
		et_location_phone.setText(this.location == null ? "" : this.location.phone);
		checkFloridaDot();
	}

	/**
	 * Under the Florida DOT preference, the phone row is hidden for new records and read-only,
	 * relabelled and without the call button for existing ones.
	 */
	private void checkFloridaDot() {
		if (!Preferences.isFloridaDot(this)) return;
		if (location == null) {
			ll_location_phone.setVisibility(View.GONE);
			return;
		}
		tv_location_phone.setText(getStr(R.string.location_edit_effective));
		et_location_phone.setEnabled(false);
		img_location_call_phone.setVisibility(View.GONE);
	}

	/**
	 * Copies every field from the form into the given record and persists it. When the flag is
	 * false, the name is set to null instead of read from the form.
	 */
	public Location save(Location location, boolean checkedLocation) {
		location.setContext(this);
		location.name = checkedLocation ? StringUtils.trimToNull(edt_location_name.getText().toString()) : null;
		location.address = edt_location_address.getText().toString();
		location.phone = et_location_phone.getText().toString();
		location.latitude = NumberUtils.toDouble(edt_location_latitude.getText(), 0.0);
		location.longitude = NumberUtils.toDouble(edt_location_longitude.getText(), 0.0);
		// A blank or non-numeric range becomes 0.
		location.accuracy = NumberUtils.toFloat(getLocationAccuracy().getText(), 0.0f);
		if (CommonPreferences.getUnitSystem().isUseFoot()) {
			// feet to metres
			location.accuracy /= 3.28084f;
		}
		location.toll = NumberUtils.toFloat(getLocationToll().getText());
		// The category is stored by name, or null when nothing is picked.
		location.categoryName = getLocationActivity().getSelected() == null ? null : getLocationActivity().getSelected().name;
		location.save();
		return location;
	}

	/**
	 * Picks which record to save into, then runs the callback with it and a flag.
	 */
	private void checkLocationDistance(CheckLocationCallback callback) {
		double latitude = NumberUtils.toDouble(edt_location_latitude.getText(), 0.0);
		double longitude = NumberUtils.toDouble(edt_location_longitude.getText(), 0.0);
		if (location == null) {
			// The new record is also stored in the field, so later saves in this screen update it
			// instead of creating another.
			callback.checkedLocation(location = new Location(), true);
			return;
		}
		// Reloads from storage, so the distance is measured from the saved coordinates rather than
		// from edits in memory.
		location.reload();
		short defaultMaxRange = 1000;
		// If the stored point is valid and the form's point is more than 1000 away, as measured by
		// getSimpleDistance, the user must confirm.
		if (LocationUtils.isValid(location.latitude, location.longitude) && LocationUtils.getSimpleDistance(location.latitude, location.longitude, latitude, longitude) > defaultMaxRange) {
			TripLogViewUtils.twoButtonDialog(this , getStr(R.string.location_edit_far_away),
					getStr(R.string.location_edit_far_away_body),
					getString(android.R.string.ok), getString(android.R.string.cancel),
					(dialog, which) -> {
						// Confirming saves into a new record and leaves the old one untouched;
						// cancelling saves nothing.
						callback.checkedLocation(location = new Location(), false) ;
						dialog.dismiss();
					},
					(dialog, which) -> dialog.dismiss());
		} else {
			callback.checkedLocation(location, true);
		}
	}

	/**
	 * Each getter looks its view up again on every call instead of caching it.
	 */
	private EditText getLocationAccuracy() {
		return (EditText) findViewById(R.id.edt_location_range);
	}

	private TextView getLocationAccuracyLabel() {
		return (TextView) findViewById(R.id.tv_location_range);
	}

	private LinearLayout getLocationTollRow() {
		return (LinearLayout) findViewById(R.id.ll_location_toll);
	}

	private TextView getLocationTollLabel() {
		return (TextView) findViewById(R.id.tv_location_toll_label);
	}

	private EditText getLocationToll() {
		return (EditText) findViewById(R.id.edt_location_toll);
	}

	private Button getLocationImport() {
		return (Button) findViewById(R.id.btn_location_import);
	}

	private Button getLocationExport() {
		return (Button) findViewById(R.id.btn_location_export);
	}

	private Button getLocationFindCurrent() {
		return (Button) findViewById(R.id.btn_location_find);
	}

	private ImageButton getLocationFindCurrentIcon() {
		return (ImageButton) findViewById(R.id.ib_location_findlocation);
	}

	private Button getLocationShowOnMap() {
		return (Button) findViewById(R.id.btn_location_showonmap);
	}

	private ImageButton getLocationPopulateCoordinates() {
		return (ImageButton) findViewById(R.id.ib_location_latitudetoaddress);
	}

	private ImageButton getLocationPopulateAddress() {
		return (ImageButton) findViewById(R.id.ib_location_addresstolatitude);
	}

	private ImageButton getLocationRangeHelp() {
		return (ImageButton) findViewById(R.id.ib_location_rangehelp);
	}

	private CategoryPicker getLocationActivity() {
		return (CategoryPicker) findViewById(R.id.widget_location_edit_activity);
	}

	/**
	 * Opens the system contact picker; if no app can handle it, an alert is shown.
	 */
	private void startPickContact() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, REQUEST_PICK_CONTACT);
		} catch (ActivityNotFoundException e) {
			TripLogViewUtils.alert(this, getStr(R.string.location_edit_no_contacts), getStr(R.string.location_edit_no_contacts_body), null);
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		onContactPicked(requestCode, resultCode, data);
	}

	/**
	 * The form is saved before importing, so the `location` field holds a non-null record that
	 * setContactsData can fill.
	 */
	private void onContactPicked(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PICK_CONTACT && resultCode == RESULT_OK) {
			checkLocationDistance((location, checkedLocation) -> {
				save(location, checkedLocation);
				importFromContacts(data);
			});
		}
	}

	/**
	 * Finds the picked contact's id, then loads all of its data rows in the background and gathers
	 * name, company, phone and postal addresses.
	 */
	private void importFromContacts(Intent data) {
		if (data.getData() == null) return;
		final String contactsId = getContactsId(data.getData());
		if (TextUtils.isEmpty(contactsId)) return;
		// Loader id 0 is restarted, not just initialized, so each pick runs a new query instead of
		// reusing the earlier cursor.
		LoaderManager.getInstance(this).restartLoader(0, null, new LoaderManager.LoaderCallbacks<Cursor>() {
			@Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
				String selection = ContactsContract.Data.CONTACT_ID + " = ?";
				return new CursorLoader(LocationEditActivity.this, ContactsContract.Data.CONTENT_URI, null, selection, new String[]{contactsId}, "lookup");
			}

			@Override public void onLoaderReset(Loader<Cursor> arg0) {
			}

			@Override public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
				if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) return;
				ArrayList<String> addresses = new ArrayList<>();
				String companyName = "", personName = "", phone = "";
				cursor.moveToFirst();
				// Rows are read by MIME type; for name, company and phone, a later row of the same
				// type replaces an earlier one.
				do {
					String type = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
					switch (type) {
						case ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE:
							companyName = AndroidUtils.getString(cursor, ContactsContract.CommonDataKinds.Organization.DATA);
							break;
						case ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE:
							personName = AndroidUtils.getString(cursor, ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME);
							break;
						case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
							phone = AndroidUtils.getString(cursor, ContactsContract.CommonDataKinds.Phone.NUMBER);
							if (!TextUtils.isEmpty(phone))
								phone = phone.replaceAll("[- ()]", "");
							break;
						case ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE:
							String lable = ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabel(getResources(),
									AndroidUtils.getInt(cursor, ContactsContract.CommonDataKinds.StructuredPostal.TYPE),
									null).toString();
							// Each postal address is put after its type label and a newline, so
							// the chooser can tell them apart.
							addresses.add(lable + "\n" + AndroidUtils.getString(cursor, ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
							break;
					}
				} while (cursor.moveToNext());
				cursor.close();
				setContactsData(phone, personName, companyName, addresses);
			}
		});
	}

	/**
	 * Updates the in-memory record and the fields but does not save; the values are written on the
	 * next save, which reads the fields.
	 */
	private void setContactsData(String phone, String personName, String companyName, ArrayList<String> addresses) {
		location.phone = phone;
		// The person's name is used first, the company name only when the person's name is empty.
		location.name = TextUtils.isEmpty(personName) ? companyName : personName;
		et_location_phone.setText(location.phone);
		edt_location_name.setText(location.name);
		// One address is applied directly; several open a chooser unless the screen is finishing;
		// with none, the address field is kept.
		if (addresses.size() == 1) {
			location.address = addresses.get(0);
			edt_location_address.setText(location.address);
		} else if (!isFinishing() && addresses.size() > 1) {
			NormalDialog.Companion.showSingleChoiceItems(this, getStr(R.string.location_edit_choose_address), null, addresses, null,
					null, getString(android.R.string.cancel), (dialog, which) -> {
						// A negative index means no choice was made, so the address stays the
						// same.
						if (which > -1) {
							location.address = addresses.get(which);
							edt_location_address.setText(location.address);
						}
						return true;
					});
			AuditTrail.addAuditTrail(this, AuditTrail.AuditTrailType.PopupMessage, "location edit choose address");
		}
	}

	/**
	 * Resolves the picked contact URI to its _ID, using the query overload available from Android
	 * O, and managedQuery on older versions.
	 */
	@SuppressWarnings("deprecation") private String getContactsId(Uri uri) {
		Cursor cursor;
		ContentResolver resolver = getContentResolver();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			cursor = resolver.query(uri, null, null, null);
		else
			cursor = managedQuery(uri, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			String contactsId = AndroidUtils.getString(cursor, ContactsContract.Contacts._ID);
			cursor.close();
			return contactsId;
		}
		// An empty string tells importFromContacts to stop.
		return "";
	}

	/**
	 * The active search for the current location, if one is running.
	 */
	private LocationService findCurrentLocationService;

	private void startFindCurrentLocation() {
		// Stops any running search first, so only one listener delivers fixes.
		stopFindCurrentLocation();
		findCurrentLocationService = new LocationService(this, LocationEditActivity.this, Collections.emptyList());
		findCurrentLocationService.startListening();
	}

	private void stopFindCurrentLocation() {
		if (findCurrentLocationService != null) findCurrentLocationService.stopListening();

	}

	/**
	 * Each better fix overwrites address, coordinates and range, converting the metre accuracy to
	 * the display unit.
	 */
	@Override public void onBetterLocationFound(Location location) {
		edt_location_address.setText(location.address);
		edt_location_latitude.setText(String.valueOf(location.latitude));
		edt_location_longitude.setText(String.valueOf(location.longitude));
		getLocationAccuracy().setText(String.valueOf(CommonPreferences.getUnitSystem().displayFeetOrMetres(location.accuracy)));
	}

	/**
	 * Geocodes the address field in the background; null or invalid points are ignored, and only
	 * an IOException is reported to the user.
	 */
	private void populateCoordinatesByAddress() {
		if (StringUtils.isEmpty(edt_location_address.getText())) {
			TripLogViewUtils.alert(this, getStr(R.string.location_edit_invalid_address), getStr(R.string.validate_location_address), null);
			return;
		}
		TripLogViewUtils.runBackground(this, new Runnable() {
			@Override public void run() {
				try {
					final Point point = LocationUtilsAndroid.findCoordinates(LocationEditActivity.this, edt_location_address.getText().toString());
					if (point == null || !LocationUtils.isValid(point.x, point.y)) return;
					TripLogViewUtils.runOnMainThread(LocationEditActivity.this, () -> {
						edt_location_latitude.setText(point.x == 0 ? "" : String.valueOf(point.x));
						edt_location_longitude.setText(point.y == 0 ? "" : String.valueOf(point.y));
					});
				} catch (IOException e) {
					TripLogViewUtils.alertOnMainThread(LocationEditActivity.this, getStr(R.string.location_edit_unable_find), getStr(R.string.location_edit_unable_find_body, e.getMessage()), null);
				}
			}
		});
	}

	/**
	 * A coordinate of exactly 0 counts as not entered, so a point with either value at 0 is
	 * rejected before the lookup.
	 */
	private void populateAddressByCoordinates() {
		final double latitude = NumberUtils.toDouble(edt_location_latitude.getText(), 0.0);
		final double longitude = NumberUtils.toDouble(edt_location_longitude.getText(), 0.0);
		if (latitude == 0 || longitude == 0) {
			TripLogViewUtils.alert(this, getStr(R.string.location_edit_Invalid_latitude_longitude), getStr(R.string.validate_latitude_longitude), null);
			return;
		}

		TripLogViewUtils.runBackground(this, new Runnable() {
			@Override public void run() {
				try {
					final NameAndAddress address = LocationUtilsAndroid.findAddress(LocationEditActivity.this, latitude, longitude);
					// An empty result leaves the fields unchanged; the name is filled only when
					// the name field is empty.
					if (address == null || StringUtils.isEmpty(address.getAddress())) return;
					TripLogViewUtils.runOnMainThread(LocationEditActivity.this, new Runnable() {
						@Override public void run() {
							edt_location_address.setText(address.getAddress());
							if (StringUtils.isNotEmpty(address.getName()) && StringUtils.isEmpty(edt_location_name.getText())){
								edt_location_name.setText(address.getName());
							}

						}
					});
				} catch (Exception e) {
					TripLogViewUtils.alertOnMainThread(LocationEditActivity.this, getStr(R.string.location_edit_unable_find_address), getStr(R.string.location_edit_unable_find_address_body, e.getMessage()), null);
				}
			}
		});
	}

	private void showRangeHelp() {
		// No dialog is shown while the screen is finishing; each time it is shown, an audit entry
		// is recorded.
		if (isFinishing()) return;
		TripLogViewUtils.twoButtonDialog(this, getStr(R.string.location_edit_range_help), getStr(R.string.location_edit_range_help_body),
				getStr(R.string.location_edit_range_help_more_info), getString(android.R.string.cancel),
				(dialog, which) -> WebActivity.openUrlOnChrome(this, "https://help.vendor.example/en/articles/locations"),
				null);
		AuditTrail.addAuditTrail(this, AuditTrail.AuditTrailType.PopupMessage, "location edit location range");
	}

	@Override protected void onPause() {
		// Stops location updates so no fix arrives while the screen is not in the foreground.
		stopFindCurrentLocation();
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first grant result is checked; request codes 3006 and 3008 repeat the import or
		// export that asked for access.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (requestCode == 3006) {
				startPickContact();
			} else if (requestCode == 3008) {
				checkLocationDistance((location, checkedLocation) -> {
					save(location, checkedLocation);
					location.exportToContacts(this);
				});
			}
		} else {
			TripLogViewUtils.toast(this, getStr(R.string.PermissionDenied), 3);
		}
	}

	/**
	 * Gives checkLocationDistance's caller the record to save into and whether the form's name
	 * should be kept (see save).
	 */
	interface CheckLocationCallback {
		void checkedLocation(Location location, boolean checkedLocation);
	}
}
