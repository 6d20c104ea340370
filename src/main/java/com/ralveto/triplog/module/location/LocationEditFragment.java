/*
 * Edits one saved Location, or creates one when no "object" argument is passed. The form is filled
 * from geocoding, the device's current position or a picked contact. onCreateView reads the
 * arguments, findView caches the views, prepareView wires every listener and populateView copies
 * the entity into the fields. Each save in this file runs inside a checkLocationDistance callback,
 * which picks the Location object to write into; save then copies every field into it and persists
 * it. The fields location, checkedLocation and isValidateAddress are shared across these flows,
 * and geocoder lookups run off the main thread before their results are posted back.
 */
package com.ralveto.triplog.module.location;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.ralveto.triplog.module.RoutePlanning.RoutePlanningFragment;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.LocationUtilsAndroid;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.PermisionUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.util.WebActivity;
import com.ralveto.triplog.views.SwitchButton;
import com.ralveto.triplog.views.autoCompleteTextView.LocationAutoCompleteEditText;
import com.ralveto.triplog.views.dialog.NormalDialog;
import com.ralveto.type.NameAndAddress;
import com.ralveto.type.Point;
import com.ralveto.util.LocationUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class LocationEditFragment extends BaseMainFragment implements LocationService.BetterLocationListener {

	/**
	 * Root of the inflated layout; findView and all getLocation* getters search it, so it must be
	 * set before either runs.
	 */
	private View view;
	/**
	 * The "from" argument; onBackPressed goes back to route planning only when it equals
	 * "RoutePlanningFragment", and to the location list otherwise.
	 */
	private String from;

	private SwitchButton switch_location_edit_tollbooth;
	/**
	 * Entity being edited; null for a new location until checkLocationDistance assigns a fresh
	 * Location, after which later saves reuse that object.
	 */
	private Location location;
	private EditText edt_location_name;
	private View tv_location_address;

	private EditText edt_location_latitude;

	private EditText edt_location_longitude;

	/**
	 * Listener started by startFindCurrentLocation; it is replaced on each start and stopped in
	 * onPause.
	 */
	private LocationService findCurrentLocationService;
	/**
	 * Request code passed to startActivityForResult and matched again in onContactPicked.
	 */
	private static final int REQUEST_PICK_CONTACT = 1;
	private View ll_location_phone;
	/**
	 * Fixed in onCreateView by whether an entity was passed; it stays true after
	 * checkLocationDistance assigns location.
	 */
	private boolean isNew;
	private TextView tv_location_phone;
	private View img_location_call_phone;
	private EditText et_location_phone;
	private LocationAutoCompleteEditText edt_location_address;
	/**
	 * Set by validateAddress once the address passes its empty check, so the forced validation in
	 * checkValidateAddress happens only once per screen.
	 */
	private boolean isValidateAddress;
	/**
	 * Address and coordinates from the last autocomplete pick; isCheckedLocation compares the form
	 * against it to skip the address-check dialog on save.
	 */
	private Location checkedLocation;
    /**
     * Window y-coordinate of the address label, captured after layout and used by
     * scrollAddressToTop.
     */
    private int addressViewYLocation;
	private ScrollView sv_location_edit;
	private View tv_validate;

	//region system call back
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionButton(12);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_location_edit, container, false);
		findView();
		Bundle bundle = getArguments();
		// Assumes arguments are always present; only "object" and "item" are optional.
		from = bundle.getString("from");
		location = (Location) bundle.get("object");
		isNew = (location == null);
		setActionbarBack(getStr(isNew ? R.string.location_edit_add : R.string.location_edit_edit), 1);
		// findView has already run, so prepareView and populateView can use the cached view
		// fields.
		prepareView();
		populateView();
		// The "Import" item opens the contact picker at once, without the verifyContactPermissions
		// step used by the import button.
		if(!StringUtils.isEmpty(bundle.getString("item")) && bundle.getString("item").equals("Import")){
			startPickContact();
		}
		return view;
	}
	@Override
	public MainActivity.Page getPage() {
		return null;
	}

	//endregion

	//region findView
	private void findView() {
		sv_location_edit = view.findViewById(R.id.sv_location_edit);
		switch_location_edit_tollbooth = view.findViewById(R.id.switch_location_edit_tollbooth);
		et_location_phone = view.findViewById(R.id.et_location_phone);
        tv_location_phone = view.findViewById(R.id.tv_location_phone);
        edt_location_name = view.findViewById(R.id.edt_location_name);
		tv_location_address = view.findViewById(R.id.tv_location_address);
		edt_location_address = view.findViewById(R.id.edt_location_address);
		img_location_call_phone = view.findViewById(R.id.img_location_call_phone);
		ll_location_phone = view.findViewById(R.id.ll_location_phone);
		edt_location_latitude = view.findViewById(R.id.edt_location_latitude);
		edt_location_longitude = view.findViewById(R.id.edt_location_longitude);
		tv_validate=view.findViewById(R.id.tv_validate);
	}
	//endregion

	private void prepareView() {
		// The toolbar action saves only when checkValidateAddress returns true; when it returns
		// false, a dialog or validation it started continues the flow, so nothing is saved on this
		// press.
		activity.findViewById(R.id.tv_action).setOnClickListener(button -> {
		    if(checkValidateAddress()){
                checkLocationDistance((checkedLocation, like_name)->{
                    save(checkedLocation,like_name);
                    onBackPressed();
                });
            }
        });
		// Labels follow the current unit and currency preferences, matching the conversions done
		// in populateView and save.
		getLocationAccuracyLabel().setText(CommonPreferences.getUnitSystem().feetOrMetres());
		getLocationTollLabel().setText(CommonPreferences.getCurrencySymbol());
		// Switching on with an empty toll asks the user to enter one, and the dialog's button
		// reveals and focuses the toll row; switching off clears the toll text so save reads no
		// toll.
		switch_location_edit_tollbooth.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if(isChecked){
				if(StringUtils.isEmpty(getLocationToll().getText())){
					TripLogViewUtils.alert(activity, getStr(R.string.location_edit_set_up_tolls), getStr(R.string.location_edit_set_up_tolls_body), (dialog, arg1) -> {
						getLocationTollRow().setVisibility(View.VISIBLE);
						getLocationToll().requestFocus();
					});
				}
			}else{
				getLocationToll().setText(null);
				getLocationTollRow().setVisibility(View.GONE);
			}
		});

		getLocationImport().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When permission is missing the request is made with code 3006, and
				// onRequestPermissionsResult opens the picker once it is granted.
				if (!PermisionUtils.verifyContactPermissions(LocationEditFragment.this, 3006))return;
				startPickContact();
			}
		});

		getLocationExport().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!PermisionUtils.verifyContactPermissions(LocationEditFragment.this, 3008))return;
                // The form is saved first so exportToContacts works from the values just typed.
                checkLocationDistance((checkedLocation, like_name)->{
                    save(checkedLocation,like_name).exportToContacts(activity);
                });
			}
		});
		getLocationFindCurrent().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button and the icon both start the same current-position search.
				startFindCurrentLocation();
			}
		});
		getLocationFindCurrentIcon().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startFindCurrentLocation();
			}
		});

		getLocationShowOnMap().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                checkLocationDistance((checkedLocation, like_name)-> {
                    // Saving before showing the map makes the map use the form's coordinates.
                    save(checkedLocation,like_name).showOnMaps(activity);
                });
            }
		});

		getLocationPopulateAddress().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				populateCoordinatesByAddress();
			}
		});

		getLocationPopulateCoordinates().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				populateAddressByCoordinates();
			}
		});

		getLocationRangeHelp().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRangeHelp();
			}
		});

		img_location_call_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dials the stored location.phone, not the field text, so a number typed but not
				// yet saved is not called.
				if(location!=null&&!TextUtils.isEmpty(location.phone)){
					MyUtils.callPhone(activity,location.phone);
				}else{
					TripLogViewUtils.alert(activity, getStr(R.string.Error),getStr(R.string.validate_phone), null);
				}
			}
		});

        // Posted so it runs after layout, when getLocationInWindow reports real coordinates; index
        // 1 is the y value, and the local array hides the location field.
        tv_location_address.post(() -> {
            int[] location = new int[2];
            tv_location_address.getLocationInWindow(location);
            addressViewYLocation = location[1];
        });

        // The validate view's height is only known after layout, so it is passed to the
        // autocomplete field in a posted task.
        tv_validate.post(() -> edt_location_address.setShowYOff(tv_validate.getHeight()));

        edt_location_address.setOnFocusChangeListener((v, hasFocus) -> scrollAddressToTop());

        // Runs on every layout pass; scrollAddressToTop does nothing unless the address field has
        // focus.
        sv_location_edit.getViewTreeObserver().addOnGlobalLayoutListener(this::scrollAddressToTop);

        tv_validate.setOnClickListener(v -> validateAddress());

        // On a prediction pick the popup is closed, the text is set and the coordinates are looked
        // up in the background; the callback returns false.
        edt_location_address.setCallback((abs, prediction)->{
            abs.dismiss();
            String s = LocationAutoCompleteEditText.Companion.parseAddressStr(prediction);
            edt_location_address.setText(s);
            populateCoordinates(s);
            return false;
        });
    }

    /**
     * Geocodes a picked address and records the result in checkedLocation so a later save can skip
     * the address-check dialog.
     */
    private void populateCoordinates(String address) {
		if(TextUtils.isEmpty(address)) return;
        TripLogViewUtils.runBackground(activity, ()->{
            try {
                Point point = LocationUtilsAndroid.findCoordinates(activity, address);
                // A null or invalid point, or any exception, leaves the coordinate fields and
                // checkedLocation unchanged.
                if(point != null&&LocationUtils.isValid(point.x,point.y)){
                    TripLogViewUtils.runOnMainThread(activity,()->{
                        // The text comes from String.valueOf, which parses back to the same
                        // double, so isCheckedLocation's exact comparison holds until the user
                        // edits a field.
                        edt_location_latitude.setText(String.valueOf(point.x));
                        edt_location_longitude.setText(String.valueOf(point.y));
                        checkedLocation = new Location();
                        checkedLocation.address = address;
                        checkedLocation.latitude = point.x;
                        checkedLocation.longitude = point.y;
                    });
                }
            } catch (Exception e) { }
        });
    }

    private void scrollAddressToTop() {
        if(edt_location_address.isFocused()){
            // Label window y minus label height, toolbar height and toolbar top padding; for
            // example 800 - 40 - 112 - 48 = 600 scrolls to 600.
            int top = addressViewYLocation - tv_location_address.getHeight()
                    - activity.main_toolbar.getHeight() - activity.main_toolbar.getPaddingTop();
            sv_location_edit.smoothScrollTo(0, top);
        }
    }

    private void populateView() {
		// Defaults used for a new location, so the form starts empty apart from the default range.
		String name = null, address = null;
		double latitude = 0, longitude = 0;
		float accuracy = 0;
		Float toll = null;
		String activity = null;

		if(location != null){
			name = location.name;
			address = location.address;
			latitude = location.latitude;
			longitude = location.longitude;
			accuracy = location.accuracy;
			toll = location.toll;
			activity = location.categoryName;
		}

		edt_location_name.setText(name);
		edt_location_address.setText(address);
		// A stored coordinate of exactly 0 is shown as an empty field.
		edt_location_latitude.setText(latitude ==0 ? null : LocationUtils.format(latitude));
		edt_location_longitude.setText(longitude == 0 ? null : LocationUtils.format(longitude));

		// default range: 300 ft or 100 m
		if(accuracy == 0){
			// 91.44 m is 300 ft × 0.3048, because the range is held in metres and converted for
			// display on the next line.
			accuracy = CommonPreferences.getUnitSystem().isUseFoot() ? 91.44F : 100.0F;
		}

		getLocationAccuracy().setText(String.valueOf(CommonPreferences.getUnitSystem().displayFeetOrMetres(accuracy)));
		// A toll is shown, and the switch turned on, only when it is positive; null or zero hides
		// the row.
		getLocationToll().setText(NumberUtils.isPositive(toll) ? NumberUtils.toString(toll, 2) : null);
		getLocationTollRow().setVisibility(NumberUtils.isPositive(toll) ? View.VISIBLE : View.GONE);
		switch_location_edit_tollbooth.setChecked(NumberUtils.isPositive(toll));
		getLocationActivity().setSelection(activity);
		et_location_phone.setText((location==null)?"":location.phone);
        // Runs last so it can override the phone row after the fields are filled.
        checkFloridaDot();
    }

    private void checkFloridaDot() {
        // Applies only when the preference is on: a new location hides the phone row, and an
        // existing one relabels it, locks the phone field and hides the call button.
        if(!Preferences.isFloridaDot(activity)) return;
        if(location == null){
            ll_location_phone.setVisibility(View.GONE);
            return;
        }
        tv_location_phone.setText(getStr(R.string.location_edit_effective));
        et_location_phone.setEnabled(false);
        img_location_call_phone.setVisibility(View.GONE);
    }

    /**
     * Copies every form field into the given object and persists it; like_name false drops the
     * typed name, as happens when checkLocationDistance starts a new Location for a far move.
     */
    public Location save(Location location, boolean like_name) {
		location.setContext(activity);
		location.name = like_name ? StringUtils.trimToNull(edt_location_name.getText().toString()) : null;
		location.address = edt_location_address.getText().toString();
		// Text that does not parse becomes 0.0, the same value populateView shows as empty.
		location.latitude = NumberUtils.toDouble(edt_location_latitude.getText(), 0.0);
		location.longitude = NumberUtils.toDouble(edt_location_longitude.getText(), 0.0);
		location.accuracy = NumberUtils.toFloat(getLocationAccuracy().getText(), 0.0F);
		// the range is stored in metres
		if(CommonPreferences.getUnitSystem().isUseFoot()){
			// Example: 300 typed in feet becomes 300 / 3.28084 ≈ 91.44 m.
			location.accuracy /= 3.28084F;
		}
		location.toll = NumberUtils.toFloat(getLocationToll().getText());
		// No selected category stores null.
		location.categoryName = getLocationActivity().getSelected() != null ? getLocationActivity().getSelected().name : null;
        location.phone = et_location_phone.getText().toString();
        location.save();
		return location;
	}

	/**
	 * Chooses which Location the callback writes into and whether the typed name is kept; when the
	 * dialog is cancelled the callback never runs and nothing is saved.
	 */
	private void checkLocationDistance(CheckLocationCallback callback){
        double newLatitude = NumberUtils.toDouble(edt_location_latitude.getText(), 0.0);
        double newLongitude = NumberUtils.toDouble(edt_location_longitude.getText(), 0.0);
        // With no entity yet, a fresh one is created and stored in the field, so a second save
        // reuses it.
        if(location == null){
            location = new Location();
            callback.checkedLocation(location,true);
            return;
        }
        // The comparison uses location's coordinates after reload(), set against the values
        // currently typed.
        location.reload();
        if(LocationUtils.isValid(location.latitude, location.longitude)
                && LocationUtils.getSimpleDistance(location.latitude, location.longitude, newLatitude, newLongitude) > 1000.0F){
            TripLogViewUtils.twoButtonDialog(activity,
                    getStr(R.string.location_edit_far_away),
                    getStr(R.string.location_edit_far_away_body),
                    activity.getString(android.R.string.ok),
                    activity.getString(android.R.string.cancel),
                    ((dialog, which) -> {
                        // Confirming replaces the entity with a new Location and passes like_name
                        // false, so the name is saved as null.
                        location = new Location();
                        callback.checkedLocation(location,false);
                        dialog.dismiss();
                    }),
                    ((dialog, which) -> dialog.dismiss()));
        }else{
            callback.checkedLocation(location,true);
        }
    }

    /**
     * Each getLocation* getter looks the view up again on every call instead of caching it, so it
     * depends on view being set.
     */
    private EditText getLocationAccuracy() {
		return (EditText) view.findViewById(R.id.edt_location_range);
	}

	private TextView getLocationAccuracyLabel() {
		return (TextView) view.findViewById(R.id.tv_location_range);
	}

	private LinearLayout getLocationTollRow() {
		return (LinearLayout) view.findViewById(R.id.ll_location_toll);
	}

	private TextView getLocationTollLabel() {
		return (TextView) view.findViewById(R.id.tv_location_toll_label);
	}

	private EditText getLocationToll() {
		return (EditText) view.findViewById(R.id.edt_location_toll);
	}

	private Button getLocationImport() {
		return (Button) view.findViewById(R.id.btn_location_import);
	}

	private Button getLocationExport() {
		return (Button) view.findViewById(R.id.btn_location_export);
	}

	private Button getLocationFindCurrent() {
		return (Button) view.findViewById(R.id.btn_location_find);
	}

	private ImageButton getLocationFindCurrentIcon() {
		return (ImageButton) view.findViewById(R.id.ib_location_findlocation);
	}

	private Button getLocationShowOnMap() {
		return (Button) view.findViewById(R.id.btn_location_showonmap);
	}

	private ImageButton getLocationPopulateCoordinates() {
		return (ImageButton) view.findViewById(R.id.ib_location_latitudetoaddress);
	}

	private ImageButton getLocationPopulateAddress() {
		return (ImageButton) view.findViewById(R.id.ib_location_addresstolatitude);
	}

	private ImageButton getLocationRangeHelp() {
		return (ImageButton) view.findViewById(R.id.ib_location_rangehelp);
	}

	private CategoryPicker getLocationActivity() {
		return (CategoryPicker) view.findViewById(R.id.widget_location_edit_activity);
	}

	private void startPickContact() {
		try{
			// Asks a contacts app to return one contact; when no app handles the intent, the catch
			// shows an alert.
			Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(contactPickerIntent, REQUEST_PICK_CONTACT);
		}catch (ActivityNotFoundException e){
			TripLogViewUtils.alert(activity, getStr(R.string.location_edit_no_contacts), getStr(R.string.location_edit_no_contacts_body), null);
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		onContactPicked(requestCode, resultCode, data);
	}

	private void onContactPicked(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; a cancelled pick does nothing. The current form is saved
		// before the import, and the imported values are only written to the fields, not saved.
		if (requestCode == REQUEST_PICK_CONTACT && -1 == resultCode) {
            checkLocationDistance((checkedLocation, like_name)-> {
                save(checkedLocation,like_name);
                importFromContacts(data);
            });
        }
	}

	@SuppressLint("Range")
    private void importFromContacts(Intent data) {
		// A result without a contact Uri is ignored, and so is a contact whose id cannot be read.
		if(data.getData()==null) return;
		String id = getContactsId(data.getData());
		if (TextUtils.isEmpty(id)) {
			return;
		}
		// Loader id 0 is restarted, so a loader left from an earlier import is replaced rather
		// than reused.
		LoaderManager.getInstance(this).restartLoader(0, null, new LoaderManager.LoaderCallbacks<Cursor>() {
			@Override
			public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
				// Selects every Data row of the picked contact, sorted by LOOKUP_KEY.
				String selection = ContactsContract.Data.CONTACT_ID + " = " + id;
				return new CursorLoader(activity, ContactsContract.Data.CONTENT_URI, null, selection, null,
						ContactsContract.Contacts.LOOKUP_KEY);
			}

			@Override
			public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
				// An empty result leaves the form untouched.
				if (cursor == null || cursor.getCount() == 0) {
					return;
				}
				cursor.moveToFirst();
				ArrayList<String> addresses = new ArrayList<>();
				String name = "";
				String company = "";
				int type;
				String address;
				String phone = "";
				// Each row's MIMETYPE decides its use: with several phones, names or companies the
				// last row wins, while every postal address is kept.
				do {
					switch (cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.Data.MIMETYPE))) {
						case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
							phone = AndroidUtils.getString(cursor, ContactsContract.CommonDataKinds.Phone.NUMBER);
							// Separators are stripped, so "(555) 123-4567" becomes "5551234567".
							if (!TextUtils.isEmpty(phone)) phone = phone.replaceAll("[- ()]", "");
							break;
						case ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE:
							name = AndroidUtils.getString(cursor, ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME);
							break;
						case ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE:
							company = AndroidUtils.getString(cursor, ContactsContract.CommonDataKinds.Organization.COMPANY);
							break;
						case ContactsContract.CommonDataKinds.StructuredPostal
								.CONTENT_ITEM_TYPE:
                            type=AndroidUtils.getInt(cursor, ContactsContract.CommonDataKinds.StructuredPostal.TYPE);
                            // Each entry is the postal type label, a newline and the formatted
                            // address, and it is shown as one choice in the picker dialog.
                            address=ContactsContract.CommonDataKinds
                                    .StructuredPostal.getTypeLabel(activity.getResources(), type, null)
                                    .toString()+"\n"+AndroidUtils.getString(cursor, ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS);
                            addresses.add(address);
                            break;
						default:
							break;
					}
				} while (cursor.moveToNext());
				// The loader is destroyed once read, so it does not deliver the data again.
				LoaderManager.getInstance(LocationEditFragment.this).destroyLoader(0);
				setContactsData(phone, name, company, addresses);
			}

			@Override public void onLoaderReset(Loader<Cursor> cursorLoader) { }
		});
	}

	/**
	 * Writes contact values into location and the form; the name falls back to the company when
	 * empty.
	 */
	private void setContactsData(String phone, String name, String company, ArrayList<String> addresses) {
		location.phone = phone;
		location.name = TextUtils.isEmpty(name) ? company : name;
		et_location_phone.setText(location.phone);
		edt_location_name.setText(location.name);
		if(addresses.isEmpty()){
			// With no address, populateView refills every field from location, which holds the
			// values saved just before the import plus the new name and phone.
			populateView();
		}else if(addresses.size() == 1){
			location.address = addresses.get(0);
			edt_location_address.setText(location.address);
		}else{
			// The chooser is skipped while the activity is finishing.
			if(activity.isFinishing()) return;
			NormalDialog.Companion.showSingleChoiceItems(activity,
					getStr(R.string.location_edit_choose_address),
					null,
					addresses,
					null,
					null,
					getString(android.R.string.cancel),
					((dialog, item) -> {
						// A negative item means no address was picked, so the current address
						// stays.
						if(item > -1){
							location.address = addresses.get(item);
							edt_location_address.setText(location.address);
						}
						return true;
					}));
			AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage, "location edit choose address");
		}
	}

	/**
	 * Returns the _ID of the first row for the picked Uri, or an empty string when the query gives
	 * nothing; the cursor is closed in every case.
	 */
	private String getContactsId(Uri contactUri){
		Cursor contactCursor = activity.getContentResolver().query(contactUri, null, null,
				null);
		try {
			if (contactCursor != null && contactCursor.moveToFirst()) {
				return AndroidUtils.getString(contactCursor, ContactsContract.Contacts._ID);
			}
		} finally {
			if (contactCursor != null) contactCursor.close();
		}
		return "";
	}

	private void startFindCurrentLocation() {
		// Any earlier listener is stopped first, so only one search runs at a time.
		stopFindCurrentLocation();
		findCurrentLocationService = new LocationService(activity, this, Collections.emptyList());
		findCurrentLocationService.startListening(true, false);
	}

	private void stopFindCurrentLocation() {
		if (findCurrentLocationService != null) {
			findCurrentLocationService.stopListening();
		}
	}

	/**
	 * Each better fix overwrites address, coordinates and range. checkedLocation is not set, so
	 * saving may still show the address-check dialog.
	 */
	@Override public void onBetterLocationFound(final Location foundLocation) {
		edt_location_address.setText(foundLocation.address);
		edt_location_latitude.setText(String.valueOf(foundLocation.latitude));
		edt_location_longitude.setText(String.valueOf(foundLocation.longitude));
		// The range arrives in metres and is converted to the display unit like in populateView.
		getLocationAccuracy().setText(String.valueOf(CommonPreferences.getUnitSystem().displayFeetOrMetres(foundLocation.accuracy)));
	}

	/**
	 * Returns true only when the caller may save at once; false means a validation or dialog now
	 * owns the flow.
	 */
	private boolean checkValidateAddress(){
		// A new location under the "FLORIDA_DOT" switch must pass validateAddress once before
		// saving, so the first press only validates.
		if(!isValidateAddress && isNew &&"FLORIDA_DOT".equals(Preferences.getSpecialSwitch(activity))){
		    validateAddress();
		    return false;
        }
        // A new location that has never been saved has no entity yet and skips the address check.
        if(location == null) return true;
        String oldAddress = location.address;
        String newAddress = String.valueOf(edt_location_address.getText());
        // Asks only when the address is non-empty, new or changed, and not already matched by an
        // autocomplete geocode. "Update" geocodes before saving, and "No" saves the coordinates as
        // typed.
        if(!TextUtils.isEmpty(newAddress) && (isNew||!newAddress.equals(oldAddress)) && !isCheckedLocation()){
            TripLogViewUtils.twoButtonDialog(activity,
                    getStr(R.string.location_edit_check_address_title),
                    getStr(R.string.location_edit_check_address_body),
                    getStr(R.string.Update),
                    getStr(R.string.btn_No),
                    (dialog, which) -> updateCoordinatesAndSave(),
                    (dialog, which) -> checkLocationDistance((checkedLocation, like_name)-> {
                        save(checkedLocation,like_name);
                        onBackPressed();
                    }));
            return false;
        }
		return true;
    }

    /**
     * Exact match of address text and parsed coordinates against the last autocomplete result; any
     * edit to one of the three fields breaks the match.
     */
    private boolean isCheckedLocation() {
		if(checkedLocation == null) return false;
        return checkedLocation.address.equals(String.valueOf(edt_location_address.getText()))
                && checkedLocation.latitude == NumberUtils.toDouble(edt_location_latitude.getText(), 0.0)
                && checkedLocation.longitude == NumberUtils.toDouble(edt_location_longitude.getText(), 0.0);
    }

    /**
     * Geocodes the typed address, fills the coordinates, then saves and leaves the screen; a
     * failed lookup shows an error and saves nothing.
     */
    private void updateCoordinatesAndSave(){
        String addressText = edt_location_address.getText().toString();
        if(TextUtils.isEmpty(addressText)){
            TripLogViewUtils.alert(activity, getStr(R.string.location_edit_invalid_address), getStr(R.string.validate_location_address), null);
            return;
        }
        TripLogViewUtils.showProgressDialog(activity,
				getStr(R.string.location_edit_invalid_address_progress_title),
				getStr(R.string.location_edit_invalid_address_progress_body),
				()->{
                    try {
                        Point point = LocationUtilsAndroid.findCoordinates(activity, addressText);
                        // A null point is turned into an exception so it reaches the same error
                        // alert.
                        if(point == null) throw new Exception();
                        activity.runOnUiThread(()-> {
                            // A zero coordinate is written as an empty field, which save reads
                            // back as 0.0.
                            edt_location_latitude.setText(point.x == 0 ? "" : String.valueOf(point.x));
                            edt_location_longitude.setText(point.y == 0 ? "" : String.valueOf(point.y));
                            checkLocationDistance((newLocation, like_name)-> {
                                save(newLocation,like_name);
                                onBackPressed();
                            });
                        });
                    } catch (Exception e) {
                        TripLogViewUtils.alertOnMainThread(activity,
                                getStr(R.string.location_edit_invalid_address),
                                getStr(R.string.location_edit_invalid_address_progress_error), null);
                    }
                });
    }

    private void validateAddress(){
		String addressText = edt_location_address.getText().toString();
		if(TextUtils.isEmpty(addressText)){
			TripLogViewUtils.alert(activity, getStr(R.string.location_edit_invalid_address), getStr(R.string.validate_location_address), null);
			return;
		}
		// Set before the lookup, so even a failed validation lets the next save proceed.
		isValidateAddress = true;
		TripLogViewUtils.showProgressDialog(activity,
                getStr(R.string.location_edit_address_progress_validate),
                getStr(R.string.location_edit_address_progress_validate_body), () -> {
                    try {
                        Point point = LocationUtilsAndroid.findCoordinates(activity, addressText);
                        if(point == null) throw new Exception();
                        // The geocoded point is reverse-geocoded to offer the closest known
                        // address.
                        NameAndAddress address = LocationUtilsAndroid.findAddress(activity, point.x, point.y);
                        TripLogViewUtils.runOnMainThread(activity,()->{
                            // When the reverse lookup yields no address, the coordinates are not
                            // filled in and no dialog is shown.
                            if(address!=null&& !TextUtils.isEmpty(address.getAddress())){
                                edt_location_latitude.setText(point.x == 0 ? "" : String.valueOf(point.x));
                                edt_location_longitude.setText(point.y == 0 ? "" : String.valueOf(point.y));
                                TripLogViewUtils.twoButtonDialog(activity,
                                        getStr(R.string.location_edit_address_progress_validate),
                                        getStr(R.string.location_edit_address_progress_validate_closest, address.getAddress()),
                                        getStr(R.string.Replace),
                                        getStr(R.string.Cancel),
                                        (dialog, which) -> {
                                            // "Replace" takes the found address and fills the name
                                            // only when the name field is empty.
                                            edt_location_address.setText(address.getAddress());
                                            if(StringUtils.isNotEmpty(address.getName()) && StringUtils.isEmpty(edt_location_name.getText())){
                                                edt_location_name.setText(address.getName());
                                            }
                                            dialog.dismiss();
                                        },
                                        (dialog, which) -> dialog.dismiss());
                            }
                        });
                    } catch (Exception e) {
                        TripLogViewUtils.alertOnMainThread(activity,
                                getStr(R.string.location_edit_invalid_address),
                                getStr(R.string.location_edit_invalid_address_progress_error), null);
                    }
                });
    }

	/**
	 * Fills the coordinates from the typed address; a null point leaves them unchanged, and only
	 * IOException shows an error.
	 */
	private void populateCoordinatesByAddress() {
	    if(StringUtils.isEmpty(edt_location_address.getText())){
			TripLogViewUtils.alert(activity, getStr(R.string.location_edit_invalid_address),
					getStr(R.string.validate_location_address), null);
			return;
		}
        TripLogViewUtils.runBackground(activity, ()->{
            try {
                Point point = LocationUtilsAndroid.findCoordinates(activity, edt_location_address.getText().toString());
                TripLogViewUtils.runOnMainThread(activity,()->{
                    if (point != null) {
                        edt_location_latitude.setText(point.x == 0 ? "" : String.valueOf(point.x));
                        edt_location_longitude.setText(point.y == 0 ? "" : String.valueOf(point.y));
                    }
                });
            } catch (IOException e) {
                TripLogViewUtils.alertOnMainThread(activity, getStr(R.string.location_edit_unable_find),
                        getStr(R.string.location_edit_unable_find_body, e.getMessage()), null);
            }
        });
	}

	private void populateAddressByCoordinates() {
		double latitude = NumberUtils.toDouble(edt_location_latitude.getText(), 0.0);
		double longitude = NumberUtils.toDouble(edt_location_longitude.getText(), 0.0);
		// Either value being 0 counts as missing, so latitude 0 with longitude 30 is rejected.
		if (latitude == 0 || longitude == 0) {
			TripLogViewUtils.alert(activity,
					getStr(R.string.location_edit_Invalid_latitude_longitude),
					getStr(R.string.validate_latitude_longitude), null);
		} else {
            TripLogViewUtils.runBackground(activity, ()->{
                try {
                    NameAndAddress address = LocationUtilsAndroid.findAddress(activity, latitude, longitude);
                    // An empty lookup result is ignored without an alert.
                    if (address != null && StringUtils.isNotEmpty(address.getAddress())) {
                        TripLogViewUtils.runOnMainThread(activity,()->{
                            edt_location_address.setText(address.getAddress());
                            if(StringUtils.isNotEmpty(address.getName()) && StringUtils.isEmpty(edt_location_name.getText())){
                                edt_location_name.setText(address.getName());
                            }
                        });
                    }
                } catch (Exception e) {
                    TripLogViewUtils.alertOnMainThread(activity,
                            getStr(R.string.location_edit_unable_find_address),
                            getStr(R.string.location_edit_unable_find_address_body, e.getMessage()), null);
                }
            });
		}
	}

	private void showRangeHelp() {
	    // No dialog is shown while the activity is finishing; the first button opens the help
	    // article in the browser.
	    if(activity.isFinishing()) return;
	    TripLogViewUtils.twoButtonDialog(activity,
                getStr(R.string.location_edit_range_help),
                getStr(R.string.location_edit_range_help_body),
                getStr(R.string.location_edit_range_help_more_info),
                getStr(android.R.string.cancel),
                (dialog, which) -> WebActivity.openUrlOnChrome(activity, "https://help.app-support.example/en/articles/2414860-locations")
                , null);
        // Records in the audit trail that this popup was shown.
        AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage, "location edit location range");
	}

	@Override public void onPause() {
		// Stops the position search so fixes stop arriving once the screen is paused.
		stopFindCurrentLocation();
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first grant result is checked. Code 3006 resumes the import and 3008 resumes
		// the export, the same codes the buttons passed.
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
			if(requestCode == 3006){
				startPickContact();
			}else if(requestCode == 3008){
				checkLocationDistance((checkedLocation, like_name)-> {
                    save(checkedLocation,like_name).exportToContacts(activity);
                });
			}
		}else{
			TripLogViewUtils.toast(activity, getStr(R.string.PermissionDenied), 3);
		}
	}

	/**
	 * Receives the Location to write into and whether the typed name is kept.
	 */
	interface CheckLocationCallback{
	    void checkedLocation(Location checkedLocation, boolean like_name);
    }

    @Override
	public boolean onBackPressed() {
        // Each back press builds a new instance of the target screen.
        if("RoutePlanningFragment".equals(from))
            return backTo(new RoutePlanningFragment());
        else
			return backTo(new LocationFragment());
	}
}
