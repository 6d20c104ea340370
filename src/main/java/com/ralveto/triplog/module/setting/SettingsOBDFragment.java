/*
 * Sets up OBD-II: it opens a help page, lets the user pick a paired Bluetooth device whose address
 * is stored in Preferences, and runs a vehicle setup flow. setupVehicleOdometer requires a
 * connection type and a device, asks for confirmation, then reads the VIN and distance through
 * OBDUtils. It links the VIN to a chosen vehicle and asks for the dashboard odometer to calibrate
 * against the scanner's distance. The flow also starts at once when the launching intent carries
 * EXTRA_SETTINGS_VEHICLE.
 */
package com.ralveto.triplog.module.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.brinedex.triplog.R;
import com.ralveto.appshared.form.BaseForm;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.obd.OBDConnection;
import com.ralveto.triplog.module.obd.OBDUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.NumberForm;
import com.ralveto.util.CollectionUtils;
import com.ralveto.util.NumberUtils;

import java.util.List;

public class SettingsOBDFragment extends PreferenceFragment {
	View mView;
	ViewPager mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settingsobd);
		final Activity activity = getActivity();
		findPreference(getText(R.string.obd_how_to)).setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						ViewUtils.openUrl(activity,
								"https://mileage.example/kb/obd-ii/");
						return true;
					}
				});
		findPreference(getText(R.string.obd_bluetooth_device)).setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(final Preference preference) {
						// Builds a names array in parallel with devices, so names[i] belongs to
						// devices.get(i); the click handler relies on that index match.
						final List<BluetoothDevice> devices = AndroidUtils.getPairedBluetoothDevices(activity, null);
						String[] names = new String[devices.size()];						
						String address = Preferences.getOBDBluetoothAddress(activity);
						// Stays -1 when no paired device matches the stored address, so no item is
						// preselected. With duplicate addresses, the last match wins.
						int selectedIndex = -1;
						for (int i=0; i < devices.size(); i++) {
							names[i] = devices.get(i).getName();
							if (devices.get(i).getAddress().equals(address)) {
								selectedIndex = i;
							}
						}
						// When the activity is finishing, the dialog is skipped but the click is
						// still reported as handled.
						if (!activity.isFinishing()) {
				    		new AlertDialog.Builder(activity).setTitle("Select Bluetooth OBD-II Device")
					    		.setNegativeButton("Close", null)
					    		.setSingleChoiceItems(names, selectedIndex,
										new DialogInterface.OnClickListener() {										
						    				@Override
						    				public void onClick(DialogInterface dialog, int which) {
						    					// Choosing a device stores its address and updates
						    					// the row's shown value at once, while the
						    					// single-choice dialog stays open until Close. This
						    					// assumes the preference is a VelPreferenceNormal.
						    					Preferences.setOBDBluetoothAddress(activity, devices.get(which).getAddress());
						    					((VelPreferenceNormal) preference).showValue(devices.get(which).getName());
											}
										})
											.show();
				    		AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage,
				    				"Select Bluetooth OBD-II Device");
						}
						return true;
					}
				});
		findPreference(getText(R.string.obd_vehicle_odometer)).setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(final Preference preference) {
						setupVehicleOdometer(activity);
						return true;
					}
				});
		// The extra is removed after use, so later creation of this fragment with the same intent
		// does not start the setup again.
		if (activity.getIntent() != null &&
				activity.getIntent().getBooleanExtra("EXTRA_SETTINGS_VEHICLE", false)) {
			setupVehicleOdometer(activity);
			activity.getIntent().removeExtra("EXTRA_SETTINGS_VEHICLE");
		}
	}

	private static void setupVehicleOdometer(final Activity activity) {
		// Checks run in order, connection type first and then device address; each failing check
		// alerts and stops.
		if (Preferences.getOBDConnection(activity) == OBDConnection.None) {
			TripLogViewUtils.alert(activity, "Select OBD conneciton type",
					"Please select OBD-II scanner connection type first.", null);
			return;
		}
		if (Preferences.getOBDBluetoothAddress(activity) == null) {
			TripLogViewUtils.alert(activity, "Select OBD device",
					"Please select OBD-II scanner device first.", null);
			return;
		}
		ViewUtils.confirm(activity,
				"Instructions",
				"Step 1. Plug the scanner in to vehicle OBD-II connector and turn on the vehicle.\n\n"
				+ "Step 2. Go to Android System Settings > "
				+ "Bluetooth > pair with the new device. Do NOT connect.\n\n"
				+ "Step 3. Come back to TripLog settings, and test and calibrate OBD-II device.\n\nHave you done steps 1 and 2, and ready to test connection?",
				new DialogInterface.OnClickListener() {							
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// handle receives the VIN and distance that OBDUtils read from the
						// scanner.
						OBDUtils.readVinAndDistance(activity, true, new OBDUtils.VinDistanceHandler() {
							@Override
							public void handle(final OBDUtils.OBDData obdData) {
								final List<Vehicle> vehicles = Vehicle.query(activity, Vehicle.class);
								// The selection dialog is skipped when the activity is closing.
								if (activity.isFinishing()) {
									return;
								}
								// Item labels come from the same vehicles list, so the index which
								// maps straight back to vehicles.get(which).
								new AlertDialog.Builder(activity).setTitle("Select Vehicle for VIN " + obdData.vin).setItems(
										CollectionUtils.toStringArray(vehicles),
										new DialogInterface.OnClickListener() {
											@SuppressWarnings("deprecation")
											@Override
											public void onClick(DialogInterface dialog, int which) {
												final Vehicle vehicle = vehicles.get(which);
												// The VIN is saved as soon as a vehicle is picked,
												// even if the odometer step is then cancelled.
												vehicle.vin = obdData.vin;
												vehicle.save();
												if (activity.isFinishing()) {
													return;
												}
												// The raw OBD distance appears in the form title as
												// a code next to the prompt.
												new NumberForm(activity,
														"Enter Odometer from Vehicle Dashboard"
														+ " (code:" + obdData.distance + ")", null,
														new BaseForm.FormListener<Number>() {
															@Override
															public void onAfterSave(final Number number) {
																// Input that NumberUtils.isPositive rejects keeps
																// the VIN link but skips calibration.
																if (!NumberUtils.isPositive(number)) {
																	return;
																}
																// Stores a calibration pair, for example scanner
																// distance 52000 with dashboard odometer 31000; the
																// same odometer also becomes the vehicle's initial
																// odometer.
																vehicle.obdDistance = obdData.distance;
																vehicle.obdOdometer = number.intValue();
																vehicle.save();
																Preferences.setVehicleInitialOdometer(activity,
																		vehicle.getId(), number.intValue());
																TripLogViewUtils.alert(activity, "Setup done",
																		vehicle + " has been linked to the OBD device"
																		+ " and calibrated the odometer reading.\n\n"
																		+ "Now everytime you start/stop trips,"
																		+ " the app will try to read the odometer"
																		+ " from the OBD scanner.", null);
															}
														}).onCreate().show();
												// Logged when the form is shown, not when it is
												// saved.
												AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage,
														"Enter Odometer from Vehicle Dashboard"
																+ " (code:" + obdData.distance + ")");
											}
										})
										.show();
								AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage,
										"Select Vehicle for VIN " + obdData.vin);
							}
						});
					}
				}, null);
	}
}
