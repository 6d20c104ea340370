/*
 * Wraps the app's default SharedPreferences in typed getters and setters, keyed either by a
 * literal string or by a string resource id that is resolved through the Context. A group of
 * account and locale settings is also cached in static fields. Any accessor that goes through
 * getPref loads those fields via refresh while unitSystem is still null. Their setters write to
 * storage first and then update the cache, while getters such as getCountry, isUserLocked and
 * getPaymentPlan read only the cache. The class also writes all preferences to a CSV file and
 * reads them back, and stores the flags from a login response.
 */
package com.ralveto;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralveto.domain.AutoStartOption;
import com.ralveto.type.UnitSystem;
import com.ralveto.util.AWSZone;
import com.ralveto.util.AndroidUtils;
import com.ralveto.util.FileUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.ObjectUtils;
import com.ralveto.util.StringUtils;
import com.ralveto.web.LoginResponse;
import com.ralveto.web.PaymentPlan;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CommonPreferences {
	/**
	 * Name of the file inside the backup directory; backup and restore both resolve it against the
	 * directory they are given, so the two must use the same directory.
	 */
	private static final String SETTING_FILE = "setting";
	/**
	 * Cached copies of stored values. They stay at their Java defaults (null or false) until
	 * refresh runs, and unitSystem doubles as the marker for whether refresh has happened.
	 */
	private static String userEmail, webPassword, currencySymbol;
	private static boolean userLocked, debugLogs;
	private static Country country;
	private static AWSZone awsZone;
	private static UnitSystem unitSystem;
	private static PaymentPlan paymentPlan;

	private static SharedPreferences getPref(Context context) {
		return getPref(context, true);
	}
	
	/**
	 * refresh calls this with checkRefresh false. If it passed true while unitSystem was still
	 * null, refresh would call itself again.
	 */
	private static SharedPreferences getPref(Context context, boolean checkRefresh) {
		// refresh is given English as the fallback for unitSystem. Once it has run, this check
		// normally stops firing and the cache is not reloaded on every call.
		if (checkRefresh && unitSystem == null) {
			refresh(context);
		}
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public static Date getDate(Context context, int prefKeyId) {
		return getDate(context, context.getString(prefKeyId));
	}

	public static Date getDate(Context context, String prefKey) {
		Date ret = null;
		if (context != null) {
			// A stored 0 means no date. setDate writes 0 for null, so null round-trips, and a date
			// at exactly the epoch would also read back as null.
			long f = getPref(context).getLong(prefKey, 0);
			if (f != 0) {
				ret = new Date(f);
			}
		}
		return ret;
	}

	public static void setDate(Context context, int prefKeyId, Date d) {
		setDate(context, context.getString(prefKeyId), d);
	}

	public static void setDate(Context context, String prefKey, Date d) {
		if (context != null) {
			getPref(context).edit().putLong(prefKey, (d == null ? 0 : d.getTime())).commit();
		}
	}

	public static int getInt(Context context, int prefKeyId) {
		return getInt(context, context.getString(prefKeyId));
	}
	
	public static int getInt(Context context, String prefKey) {
		return getInt(context, prefKey, 0);
	}

	public static int getInt(Context context, int prefKeyId, int defaultValue) {
		return getInt(context, context.getString(prefKeyId), defaultValue);
	}

	public static int getInt(Context context, String prefKey, int defaultValue) {
		// With a null context this returns 0, not defaultValue. The getLong, getBoolean and
		// getString variants below do the same with 0, false and null.
		if (context == null) return 0;
		return getPref(context).getInt(prefKey, defaultValue);
	}

	public static void setInt(Context context, int prefKeyId, int i) {
		setInt(context, context.getString(prefKeyId), i);
	}
	
	public static void setInt(Context context, String prefKey, int i) {
		if (context != null) {
			getPref(context).edit().putInt(prefKey, i).commit();
		}
	}

	public static long getLong(Context context, int prefKeyId, long defaultValue) {
		return getLong(context, context.getString(prefKeyId), defaultValue);
	}

	public static long getLong(Context context, String prefKey, long defaultValue) {
		if (context == null) return 0;
		return getPref(context).getLong(prefKey, defaultValue);
	}

	public static void setLong(Context context, int prefKeyId, long n) {
		setLong(context, context.getString(prefKeyId), n);
	}
	
	public static void setLong(Context context, String prefKey, long n) {
		if (context != null) {
			getPref(context).edit().putLong(prefKey, n).commit();
		}
	}

	public static boolean getBoolean(Context context, int prefKeyId, boolean defaultValue) {
		return getBoolean(context, context.getString(prefKeyId), defaultValue);
	}
	
	public static boolean getBoolean(Context context, String prefKey, boolean defaultValue) {
		if (context == null) return false;
		return getPref(context).getBoolean(prefKey, defaultValue);
	}
	
	public static void setBoolean(Context context, int prefKeyId, boolean b) {
		setBoolean(context, context.getString(prefKeyId), b);
	}
	
	public static void setBoolean(Context context, String prefKey, boolean b) {
		if (context != null) {
			getPref(context).edit().putBoolean(prefKey, b).commit();
		}
	}

	public static String getString(Context context, int prefKeyId, String defaultValue) {
		return getString(context, context.getString(prefKeyId), defaultValue);
	}
	
	public static String getString(Context context, String prefKey, String defaultValue) {
		if (context == null) return null;
		return getPref(context).getString(prefKey, defaultValue);
	}

	public static void setString(Context context, int prefKeyId, String s) {
		setString(context, context.getString(prefKeyId), s);
	}

	public static void setString(Context context, String prefKey, String s) {
		if (context != null) {
			getPref(context).edit().putString(prefKey, s).commit();
		}
	}

	public static float getFloat(Context context, String prefKey, float defaultValue) {
		return getPref(context).getFloat(prefKey, defaultValue);
	}

	public static void setFloat(Context context, String prefKey, float f) {
		if (context != null) {
			getPref(context).edit().putFloat(prefKey, f).commit();
		}
	}

	/**
	 * @return true if the interval has expired
	 */
	public static boolean checkAndUpdateDate(Context context, String prefKey, long intervalMillis) {
		boolean ret;
		Date d = getDate(context, prefKey);
		// Returns true and restamps only when the interval has passed or no stamp exists. With an
		// interval of 3600000 and a stamp 30 minutes old, the result is false and the stamp is
		// kept. With a stamp two hours old, the stamp moves to now and the result is true. The
		// window counts from the last expiry, not from the last call.
		if (d != null && System.currentTimeMillis() - d.getTime() <= intervalMillis) {
			ret = false;
		} else {
			setDate(context, prefKey, new Date());
			ret = true;
		}
		return ret;
	}

	/**
	 * @return the previous boolean value
	 */
	public static boolean checkAndMark(Context context, String prefKey) {
		// The first call for a key returns false and stores true. Every later call returns true
		// until unmark stores false again.
		boolean ret = getBoolean(context, prefKey, false);
		setBoolean(context, prefKey, true);
		return ret;
	}

	/**
	 * Unmark a checkAndMark
	 * @see #checkAndMark
	 */
	public static void unmark(Context context, String prefKey) {
		setBoolean(context, prefKey, false);
	}

	public static boolean isEulaAccepted(Context context) {
		return getBoolean(context, R.string.eula_accepted, false);
	}

	public static void setEulaAccepted(Context context) {
		setBoolean(context, R.string.eula_accepted, true);
	}

	public static Country getCountry(Context context) {
		// Reads only the cache. The result is null if refresh has not run yet or no country was
		// ever stored.
		return country;
	}

	public static void setCountry(Context context, Country country) {
		setString(context, "COUNTRY", ObjectUtils.toString(country));
		CommonPreferences.country = country;
	}

	public static boolean isUserLocked() {
		return userLocked;
	}

	public static void setUserLocked(Context context, boolean userLocked) {
		setBoolean(context, "USER_LOCKED", userLocked);
		CommonPreferences.userLocked = userLocked;
	}

	public static boolean isDebugLogs() {
		return debugLogs;
	}
	
	public static void setDebugLogs(Context context, boolean debugLogs) {
		setBoolean(context, "DEBUG_LOGS", debugLogs);
		CommonPreferences.debugLogs = debugLogs;
	}

	public static UnitSystem getUnitSystem() {
		// Falls back to English when the cache has not been loaded, with no storage access.
		return unitSystem != null ? unitSystem : UnitSystem.English;
	}

	public static void setUnitSystem(Context context, UnitSystem unitSystem) {
		setString(context, R.string.unit_system, unitSystem.name());
		CommonPreferences.unitSystem = unitSystem;
	}

	public static String getCurrencySymbol() {
		return currencySymbol != null ? currencySymbol : "$";
	}

	public static void setCurrencySymbol(Context context, String currencySymbol) {
		setString(context, R.string.currency_symbol, currencySymbol);
		CommonPreferences.currencySymbol = currencySymbol;
	}

	public static AWSZone getAWSZone(Context context) {
		if (awsZone == null) {
			// Loads lazily from storage on first use, falling back to Virginia when nothing is
			// stored. getString goes through getPref, which may run refresh and fill awsZone
			// first.
			awsZone = ObjectUtils.valueOf(AWSZone.class, getString(context, R.string.aws_zone, null), AWSZone.Virginia);
		}
		return awsZone;
	}

	public static void setAWSZone(Context context, AWSZone awsZone) {
		setString(context, R.string.aws_zone, awsZone.name());
		CommonPreferences.awsZone = awsZone;
	}

	/**
	 * If we haven't set a country, guess based on AWSZone, currencySymbol, and unitSystem
	 */
	public static Country guessCountry(Context context) {
		Country country = getCountry(context);
		// A guess is made only when no country is cached. The guess is not stored, so each call
		// repeats it.
		if (country == null) {
			country = Country.guessCountry(getAWSZone(context), getCurrencySymbol(), getUnitSystem());
		}
		return country;
	}

	public static String getUserEmail() {
		// The raw cached value is trimmed and lower-cased. Anything StringUtils does not accept as
		// an email becomes null, so callers never get a blank or malformed address.
		String ret = StringUtils.toLowerCase(StringUtils.trimToNull(userEmail));
		if (!StringUtils.isValidEmail(ret)) {
			ret = null;
		}
		return ret;
	}

	public static String getUserEmailWithDefault(Context context) {
		String ret = getUserEmail();
		// When no usable stored email exists, falls back to the device's primary account email,
		// which may itself be empty.
		if (!StringUtils.isNotEmpty(ret)) {
			ret = AndroidUtils.getDevicePrimaryEmail(context);
		}
		return ret;
	}

	public static void setUserEmail(Context context, String userEmail) {
		setString(context, R.string.user_email, userEmail);
		CommonPreferences.userEmail = userEmail;
	}

	public static String getWebPassword() {
		return webPassword;
	}

	public static void setWebPassword(Context context, String webPassword) {
		setString(context, R.string.web_password, webPassword);
		CommonPreferences.webPassword = webPassword;
	}

	public static boolean isLoggedIn() {
		// Needs a cached password and one of three plans. canSync below is the same check without
		// PERSONAL. refresh defaults the plan to BUSINESS when none is stored, so after a refresh
		// a stored password alone satisfies both.
		return getWebPassword() != null && (getPaymentPlan() == PaymentPlan.BUSINESS ||
			getPaymentPlan() == PaymentPlan.ENTERPRISE || getPaymentPlan() == PaymentPlan.PERSONAL);
	}

	public static boolean canSync() {
		return getWebPassword() != null && (getPaymentPlan() == PaymentPlan.BUSINESS ||
				getPaymentPlan() == PaymentPlan.ENTERPRISE);
	}

	public static Date getSyncTime(Context context) {
		Date ret = getDate(context, "pref.sync.time");
		// The first read stamps the current time and persists it, so later reads keep returning
		// that same moment until setSyncTime changes it.
		if (ret == null) {
			ret = new Date();
			setSyncTime(context, ret);
		}
		return ret;
	}

	public static void setSyncTime(Context context, Date syncTime) {
		setDate(context, "pref.sync.time", syncTime);
	}

	public static Date getLastSuccessfulSyncTime(Context context) {
		return getDate(context, "pref.last.successful.sync.time");
	}

	public static void setLastSuccessfulSyncTime(Context context, Date syncTime) {
		setDate(context, "pref.last.successful.sync.time", syncTime);
	}

	public static PaymentPlan getPaymentPlan() {
		return paymentPlan;
	}

	public static void setPaymentPlan(Context context, PaymentPlan paymentPlan) {
		setString(context, R.string.payment_plan, ObjectUtils.toString(paymentPlan));
		CommonPreferences.paymentPlan = paymentPlan;
	}

	public static Long getServerUserId(Context context) {
		// 0 stands for no server id, and setServerUserId stores 0 for null. The returned Long is
		// therefore 0 rather than null when unset.
		return getLong(context, "pref.user.server.id", 0L);
	}

	public static void setServerUserId(Context context, Long serverUserId) {
		setLong(context, "pref.user.server.id", serverUserId == null ? 0L : serverUserId);
	}

	public static void refresh(Context context) {
		// Reads with checkRefresh false to avoid recursing through getPref. Every cached field is
		// then reloaded from storage in one pass.
		SharedPreferences p = getPref(context, false);
		unitSystem = ObjectUtils.valueOf(UnitSystem.class, p.getString(context.getString(R.string.unit_system), null), UnitSystem.English);
		currencySymbol = p.getString(context.getString(R.string.currency_symbol), "$");
		awsZone = ObjectUtils.valueOf(AWSZone.class, p.getString(context.getString(R.string.aws_zone), null), AWSZone.Virginia);
		userEmail = p.getString(context.getString(R.string.user_email), null);
		webPassword = p.getString(context.getString(R.string.web_password), null);
		paymentPlan = ObjectUtils.valueOf(PaymentPlan.class, p.getString(context.getString(R.string.payment_plan), null), PaymentPlan.BUSINESS);
		// No fallback is given for country, so it stays null when absent, which is the case
		// guessCountry handles.
		country = ObjectUtils.valueOf(Country.class, p.getString("COUNTRY", null));
		userLocked = p.getBoolean("USER_LOCKED", false);
		debugLogs = p.getBoolean("DEBUG_LOGS", false);
	}

	//////////////////////////////////////////////////////////
	// Camera instruction
	//////////////////////////////////////////////////////////
	public static boolean isCameraInstructionSkipped(Context context) {
		return getBoolean(context, R.string.camera_instruction_skipped, false);
	}

	public static void setCameraInstructionSkipped(Context context) {
		setBoolean(context, R.string.camera_instruction_skipped, true);
	}

	//////////////////////////////////////////////////////////
	// Image file path
	//////////////////////////////////////////////////////////
	public static String getImageFilePath(Context context) {
		return getString(context, R.string.image_file_path, null);
	}

	public static void setImageFilePath(Context context, String imageFilePath) {
		setString(context, R.string.image_file_path, imageFilePath);
	}

	//////////////////////////////////////////////////////////
	// backup/restore
	//////////////////////////////////////////////////////////
	public static Date getLastBackupDate(Context context) {
		return getDate(context, R.string.last_backup_date);
	}

	public static void setLastBackupDate(Context context) {
		setDate(context, R.string.last_backup_date, new Date());
	}
	
	/**
	 * Writes one CSV line per stored entry: the key, the simple class name of the value (for
	 * example Boolean or String), and the value's toString. Entries with a null key or value are
	 * skipped.
	 */
	public static File backup(Context context, File backupDir) throws IOException {
		File backupFile = new File(backupDir, SETTING_FILE);
		BufferedWriter bw = FileUtils.openFileWriter(context, backupFile);
		try {
		// getPref is called with checkRefresh false, so a backup does not trigger a cache reload.
		Map<String, ?> values = getPref(context, false).getAll();
		for (Map.Entry<String, ?> e : values.entrySet()) {
			if (e.getKey() != null && e.getValue() != null) {
				bw.write(StringUtils.toCsv(e.getKey())); bw.write(',');
				bw.write(e.getValue().getClass().getSimpleName()); bw.write(',');
				bw.write(StringUtils.toCsv(e.getValue().toString())); 
				bw.newLine();
			}
		}
		} finally {
			// Closing in finally releases the writer even when a write throws. The file may then
			// be left partly written.
			bw.close();
		}
		return backupFile;
	}
	
	public static void restore(Context context, File backupDir) throws IOException {
		File backupFile = new File(backupDir, SETTING_FILE);
		if (backupFile.exists()) {
			BufferedReader br = FileUtils.openFileReader(backupFile);
			try {
			// All restored values go into one editor and are committed together at the end. The
			// static cache is not reloaded here, so cached getters keep their earlier values until
			// refresh is called.
			SharedPreferences.Editor e = getPref(context).edit();
			for (String line; (line = br.readLine()) != null; ) {
				List<String> col = StringUtils.fromCsvLine(line);
				// Rows with fewer than three columns or an empty value are ignored. A string saved
				// as empty is therefore not restored.
				if (col.size() >= 3 && !StringUtils.isEmpty(col.get(2))) {
					String key = col.get(0);
					String type = col.get(1);
					String value = col.get(2);
					// Only String, Boolean, Integer, Long and Float type names are recognized. A
					// row with any other type name is skipped.
					if ("String".equals(type)) {
						e.putString(key, value);
					} else if ("Boolean".equals(type)) {
						// A value that does not parse to the declared type yields null, and that
						// key is left unchanged.
						Boolean v = StringUtils.toBooleanObject(value);
						if (v != null) {
							e.putBoolean(key, v);
						}
					} else if ("Integer".equals(type)) {
						Integer v = NumberUtils.toInteger(value);
						if (v != null) {
							e.putInt(key, v);
						}
					} else if ("Long".equals(type)) {
						Long v = NumberUtils.toLong(value);
						if (v != null) {
							e.putLong(key, v);
						}
					} else if ("Float".equals(type)) {
						Float v = NumberUtils.toFloat(value);
						if (v != null) {
							e.putFloat(key, v);
						}
					}
				}
			}
			// Reached only if the whole file was read. An IOException part-way through skips the
			// commit, so none of the restored values are saved.
			e.commit();
			} finally {
				br.close();
			}
		}
	}

	public static void storeLoginPref(Context context, LoginResponse resp) {
		// The stored password is replaced only when the response carries a non-empty one. The plan
		// is always overwritten, even with null.
		if (StringUtils.isNotEmpty(resp.getPassword())) {
			setWebPassword(context, resp.getPassword());
		}
		setPaymentPlan(context, resp.getPlan());
		// Each hide flag from the server is stored inverted as a show flag. The show getters
		// default to true, so every section is shown until a login stores otherwise.
		setBoolean(context, "login.show.expenses", !resp.isHideExpenses());
		setBoolean(context, "login.show.fuel", !resp.isHideFuel());
		setBoolean(context, "login.show.mileagerates", !resp.isHideMileageRates());
		setBoolean(context, "login.show.odometers", !resp.isHideOdometers());
		setBoolean(context, "login.show.parkingtolls", !resp.isHideParkingTolls());
		setBoolean(context, "login.show.receipts", !resp.isHideReceipts());
		setBoolean(context, "login.show.trucks", !resp.isHideTrucks());
		// The company option is cleared when the response has none. The user-level option below is
		// written only when a value is present, so an earlier choice survives a response without
		// one.
		setString(context, "company.auto.start.option", resp.getAutoStartOption() == null ? null : resp.getAutoStartOption().name());
		if (resp.getAutoStartOption() != null) {
			setString(context, "pref.auto.start.option", resp.getAutoStartOption().name());
		}
	}

	public static boolean showExpenses(Context context) {
		return getBoolean(context, "login.show.expenses", true);
	}

	public static boolean showFuel(Context context) {
		return getBoolean(context, "login.show.fuel", true);
	}

	public static boolean showMileageRates(Context context) {
		return getBoolean(context, "login.show.mileagerates", true);
	}

	public static boolean showOdometers(Context context) {
		return getBoolean(context, "login.show.odometers", true);
	}

	public static boolean showParkingTolls(Context context) {
		return getBoolean(context, "login.show.parkingtolls", true);
	}

	public static boolean showReceipts(Context context) {
		return getBoolean(context, "login.show.receipts", true);
	}

	public static boolean showTrucks(Context context) {
		return getBoolean(context, "login.show.trucks", true);
	}

	public static AutoStartOption getCompanyAutoStartOption(Context context) {
		// Returns null when no company option has been stored.
		return ObjectUtils.valueOf(AutoStartOption.class, getString(context, "company.auto.start.option", null));
	}
}
