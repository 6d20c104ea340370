/*
 * Defines the purchasable in-app products, each with a category, an optional report year, trial
 * days, display texts and, for the bundle variants, a rule deciding whether that offer is shown.
 * Subtitles start as a price prefix, and populatePricing appends one price to each, taken either
 * from a fetched pricing text or from built-in defaults; the static pricingPopulated flag blocks a
 * second append. Purchase state read from Preferences drives both the bundle and upgrade
 * visibility rules and the one-year subscription periods. Store ids are built by getInAppProductId
 * and mapped back by fromInAppProductId.
 */
package com.ralveto.triplog.domain;

import android.content.Context;

import com.ralveto.appshared.CommonPreferences;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.util.Showable;
import com.ralveto.type.DateRange;
import com.ralveto.util.DateUtils;
import com.ralveto.util.NetUtils;
import com.ralveto.util.ObjectUtils;
import com.ralveto.util.StringUtils;

import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.FastDateFormat;

public enum BillingProduct {
	/**
	 * The full bundle is offered when the user is logged in, has already bought it, or owns none
	 * of the power, executive and cloud products.
	 */
	bundled_package(BillingCategory.BUNDLED, 0, 0, "Bundled Package", "All features - US$", "Includes Power User Package, Executive Package, 1 year subscription of Cloud Storage, and all the reports. After a year, please continue to subscribe to Cloud Storage on yearly basis.", "If you find the {1} feature useful, please consider purchasing the {0}\n\nThe {0} gives you\n\u2022 Power User Package\n\u2022 Executive Package\n\u2022 1 year subscription of Cloud Storage", new Showable() {
		@Override
		public boolean isShowable(Context context) {
			return CommonPreferences.isLoggedIn(context)
					|| Preferences.isPurchased(context, bundled_package, true)
					|| purchasedPowerExecutiveCloud(context, false, false, false);
		}
	}),
	/**
	 * Each upgrade variant is shown only while the bundle is unbought and the user owns one exact
	 * combination of the three products: upgrade1 is power only, 2 executive only, 3 cloud only, 4
	 * power and executive, 5 power and cloud, 6 executive and cloud. Since
	 * purchasedPowerExecutiveCloud tests each flag for equality, at most one upgrade is showable
	 * at a time, and none once all three are owned.
	 */
	bundled_package_upgrade1(BillingCategory.BUNDLED, 0, 0, "Bundled Package", "All features - US$", "Includes Power User Package, Executive Package, 1 year subscription of Cloud Storage, and all the reports. After a year, please continue to subscribe to Cloud Storage on yearly basis.", "If you find the {1} feature useful, please consider purchasing the {0}\n\nThe {0} gives you\n\u2022 Power User Package\n\u2022 Executive Package\n\u2022 1 year subscription of Cloud Storage", new Showable() {
		@Override
		public boolean isShowable(Context context) {
			return !Preferences.isPurchased(context, bundled_package, true)
					&& purchasedPowerExecutiveCloud(context, true, false, false);
		}
	}),
	bundled_package_upgrade2(BillingCategory.BUNDLED, 0, 0, "Bundled Package", "All features - US$", "Includes Power User Package, Executive Package, 1 year subscription of Cloud Storage, and all the reports. After a year, please continue to subscribe to Cloud Storage on yearly basis.", "If you find the {1} feature useful, please consider purchasing the {0}\n\nThe {0} gives you\n\u2022 Power User Package\n\u2022 Executive Package\n\u2022 1 year subscription of Cloud Storage", new Showable() {
		@Override
		public boolean isShowable(Context context) {
			return !Preferences.isPurchased(context, bundled_package, true)
					&& purchasedPowerExecutiveCloud(context, false, true, false);
		}
	}),
	bundled_package_upgrade3(BillingCategory.BUNDLED, 0, 0, "Bundled Package", "All features - US$", "Includes Power User Package, Executive Package, 1 year subscription of Cloud Storage, and all the reports. After a year, please continue to subscribe to Cloud Storage on yearly basis.", "If you find the {1} feature useful, please consider purchasing the {0}\n\nThe {0} gives you\n\u2022 Power User Package\n\u2022 Executive Package\n\u2022 1 year subscription of Cloud Storage", new Showable() {
		@Override
		public boolean isShowable(Context context) {
			return !Preferences.isPurchased(context, bundled_package, true)
					&& purchasedPowerExecutiveCloud(context, false, false, true);
		}
	}),
	bundled_package_upgrade4(BillingCategory.BUNDLED, 0, 0, "Bundled Package", "All features - US$", "Includes Power User Package, Executive Package, 1 year subscription of Cloud Storage, and all the reports. After a year, please continue to subscribe to Cloud Storage on yearly basis.", "If you find the {1} feature useful, please consider purchasing the {0}\n\nThe {0} gives you\n\u2022 Power User Package\n\u2022 Executive Package\n\u2022 1 year subscription of Cloud Storage", new Showable() {
		@Override
		public boolean isShowable(Context context) {
			return !Preferences.isPurchased(context, bundled_package, true)
					&& purchasedPowerExecutiveCloud(context, true, true, false);
		}
	}),
	bundled_package_upgrade5(BillingCategory.BUNDLED, 0, 0, "Bundled Package", "All features - US$", "Includes Power User Package, Executive Package, 1 year subscription of Cloud Storage, and all the reports. After a year, please continue to subscribe to Cloud Storage on yearly basis.", "If you find the {1} feature useful, please consider purchasing the {0}\n\nThe {0} gives you\n\u2022 Power User Package\n\u2022 Executive Package\n\u2022 1 year subscription of Cloud Storage", new Showable() {
		@Override
		public boolean isShowable(Context context) {
			return !Preferences.isPurchased(context, bundled_package, true)
					&& purchasedPowerExecutiveCloud(context, true, false, true);
		}
	}),
	bundled_package_upgrade6(BillingCategory.BUNDLED, 0, 0, "Bundled Package", "All features - US$", "Includes Power User Package, Executive Package, 1 year subscription of Cloud Storage, and all the reports. After a year, please continue to subscribe to Cloud Storage on yearly basis.", "If you find the {1} feature useful, please consider purchasing the {0}\n\nThe {0} gives you\n\u2022 Power User Package\n\u2022 Executive Package\n\u2022 1 year subscription of Cloud Storage", new Showable() {
		@Override
		public boolean isShowable(Context context) {
			return !Preferences.isPurchased(context, bundled_package, true)
					&& purchasedPowerExecutiveCloud(context, false, true, true);
		}
	}),
	power_user_package(null, 0, 30, "Power User Package", "Essential features - US$", "Unlimited multi-year reports. Unlimited receipt photos. Automatic daily backup to device.", "If you find the {1} feature useful, please consider purchasing the {0}\n\nThe {0} gives you\n\u2022 Unlimited multi-year reports and logs. Report on any date range.\n\u2022 Unlimited receipt photos\n\u2022 Automatic daily data backup to device\n\u2022 Automatic state-by-state mileage tracking in GPS tracking mode"),
	executive_package(BillingCategory.HAS_TRIAL_PERIOD, 0, 30, "Executive Package", "Advanced features - US$", "Unlimited home screen widget use. Auto start trip when GPS is on, connected to power or Bluetooth device, and move >5mph. Auto stop trip when disconnected. Scheduled expense reminders.", "If you find the {1} feature useful, please consider purchasing the {0}\n\nThe {0} gives you\n\u2022 Unlimited home screen widget use\n\u2022 Auto start trip when GPS is on, connected to power or Bluetooth device, and move >5mph\u2022 Scheduled expense reminders"),
	cloud_storage(BillingCategory.SUBSCRIPTION, 0, 30, "Cloud Storage", "Data backup & sharing - US$", "One year subscription of unlimited storage on secure cloud servers for your backup file and receipt photos, powered by Amazon S3.", "You have not subscribed to or the subscription has expired. If you find the {1} feature useful, please consider subscribing to {0}.\n\nThe subscription gives you one year unlimited cloud storage, powered by Amazon S3. You can back up data, including automatic daily backup, and upload unlimited receipt photos to this cloud storage.\n\nThe data backup can be transferred to iOS devices. The photos can be shared and downloaded from the HTML reports.\n\nIt is recommended to store your records and receipts online in the case of IRS audit."),
	reports_2014(BillingCategory.ONE_YEAR_REPORT, 2014, 0, "2014 Reports and Logs", "Single year reports - US$", "Year 2014 reports and full logs. You can access them as many times as you want.", "If you find the {1} feature useful, please consider purchasing the {0}\n\nIt gives you the access to year-end and quarterly reports and full logs, and you can access them as many times as you want."),
	reports_2013(BillingCategory.ONE_YEAR_REPORT, 2013, 0, "2013 Reports and Logs", "Single year reports - US$", "Year 2013 reports and full logs. You can access them as many times as you want.", "If you find the {1} feature useful, please consider purchasing the {0}\n\nIt gives you the access to year-end and quarterly reports and full logs, and you can access them as many times as you want."),
	reports_2012(BillingCategory.ONE_YEAR_REPORT, 2012, 0, "2012 Reports and Logs", "Single year reports - US$", "Year 2012 reports and full logs. You can access them as many times as you want.", "If you find the {1} feature useful, please consider purchasing the {0}\n\nIt gives you the access to year-end and quarterly reports and full logs, and you can access them as many times as you want."),
	reports_2011(BillingCategory.ONE_YEAR_REPORT, 2011, 0, "2011 Reports and Logs", "Single year reports - US$", "Year 2011 reports and full logs. You can access them as many times as you want.", "If you find the {1} feature useful, please consider purchasing the {0}\n\nIt gives you the access to year-end and quarterly reports and full logs, and you can access them as many times as you want.");

	private static final String PRICING_URL = "https://vendor.example/pricing/";
	/**
	 * Set once prices have been appended to the subtitles, so that repeated calls do not append
	 * twice.
	 */
	private static boolean pricingPopulated;

	public final BillingCategory category;
	public final int year;
	public final int trialDays;
	public final String title;
	/**
	 * Not final because the pricing methods append a price to the initial prefix text.
	 */
	public String subtitle;
	public final String descr;
	/**
	 * Null for every constant built through the seven-argument constructor, which covers all the
	 * non-bundle products.
	 */
	public final Showable showable;

	/**
	 * The plain bundle comes first, which decides the lookup order in
	 * getCloudStorageSubscribedPeriod.
	 */
	public static final BillingProduct[] BUNDLED_PACKAGES = {bundled_package, bundled_package_upgrade1, bundled_package_upgrade2, bundled_package_upgrade3, bundled_package_upgrade4, bundled_package_upgrade5, bundled_package_upgrade6};

	// Trigger reason, mention purchase this billing product
	private BillingProduct(BillingCategory category, int year, int trialDays, String title, String subtitle, String descr, String message) {
		this(category, year, trialDays, title, subtitle, descr, message, null);
	}

	// Trigger reason, mention purchase this billing product
	private BillingProduct(BillingCategory category, int year, int trialDays, String title, String subtitle, String descr, String message, Showable showable) {
		this.category = category;
		this.year = year;
		this.trialDays = trialDays;
		this.title = title;
		this.subtitle = subtitle;
		this.descr = descr;
		this.showable = showable;
	}

	public boolean isSubscription() {
		return category == BillingCategory.SUBSCRIPTION;
	}

	public boolean isBundledPackage() {
		return category == BillingCategory.BUNDLED;
	}

	public String getPurchaseMessage(String feature) {
		return "If you find the " + feature + " feature useful, please consider upgrading the app.\n\nPlease go to menu > Account to register and make payment.";
	}

	public String getInAppProductId() {
		// Subscriptions get the current year appended after an underscore, so each year is a
		// distinct store product; every other product uses its constant name unchanged.
		return isSubscription() ? name() + "_" + DateUtils.getYear(new Date()) : name();
	}

	/** {@link #getInAppProductId()} */
	public static BillingProduct fromInAppProductId(String id) {
		BillingProduct product = ObjectUtils.valueOf(BillingProduct.class, id);
		// If the whole id is not a constant name, the text after the last underscore is dropped
		// and the rest is tried, which turns a yearly subscription id back into cloud_storage.
		// Names such as bundled_package_upgrade1 match on the first lookup, so they are never cut.
		return product == null ? ObjectUtils.valueOf(BillingProduct.class, id.substring(0, id.lastIndexOf('_'))) : product;
	}

	public static BillingProduct valueOf(BillingCategory category, int year) {
		// Returns the first match in declaration order, and year 0 acts as a wildcard: BUNDLED
		// yields bundled_package for any year, ONE_YEAR_REPORT with 2013 yields reports_2013, and
		// a null category yields power_user_package.
		for (BillingProduct product : BillingProduct.values()) {
			if (product.category == category && (product.year == 0 || product.year == year)) return product;
		}

		return null;
	}

	/** @return Null if not subscribed. */
	public DateRange getSubscribedPeriod(Context context) {
		if (!isSubscription() && !isBundledPackage()) return null;

		Date purchaseDate = Preferences.getPurchaseDate(context, this);
		if (purchaseDate == null) return null;

		// The period is exactly one calendar year from the stored purchase date, whichever product
		// was bought.
		Date endDate = DateUtils.add(purchaseDate, Calendar.YEAR, 1);
		return new DateRange(purchaseDate, endDate);
	}

	public static DateRange getCloudStorageSubscribedPeriod(Context context) {
		// A direct cloud subscription takes precedence; otherwise the first bundle variant with a
		// purchase date supplies the period, since the bundles include a year of cloud storage.
		DateRange subscribedPeriod = cloud_storage.getSubscribedPeriod(context);
		if (subscribedPeriod != null) return subscribedPeriod;

		for (BillingProduct bp : BUNDLED_PACKAGES) {
			subscribedPeriod = bp.getSubscribedPeriod(context);
			if (subscribedPeriod != null) return subscribedPeriod;
		}

		return null;
	}

	public static void populatePricing() {
		if (pricingPopulated) return;

		String pricingText = null;
		// A failed fetch leaves pricingText null, which falls through to the defaults below.
		try {
			pricingText = NetUtils.httpGet(PRICING_URL);
		}
		catch (IOException e) {}
		if (StringUtils.isEmpty(pricingText) || "Not Found".equalsIgnoreCase(pricingText)) {
			populateDefaultPricing();
			return;
		}

		int startPos = 0;
		// Each call returns the search position for the next START block, or -1 once one block has
		// been applied or none remain. If no block's date has passed yet, nothing is appended and
		// the flag stays false, so a later call fetches again.
		while (startPos != -1) {
			startPos = populatePricingByDate(pricingText, startPos);
		}
	}

	/** @return Next position. <code>-1</code> to stop. */
	private static int populatePricingByDate(String text, int startPos) {
		// The expected layout is a line "START:" plus a M/d/yyyy date, followed by lines that each
		// hold a product name, one separator character and that product's price text.
		startPos = text.indexOf("START:", startPos);
		if (startPos == -1) return -1;
		else startPos += 6;

		int endPos = text.indexOf("\n", startPos);
		Date date;
		try {
			date = PRICING_DATE_FORMAT.parse(text.substring(startPos, endPos));
		}
		catch (ParseException e) {
			// An unparseable date makes the whole text unusable, so the defaults are applied and
			// the scan stops.
			populateDefaultPricing();
			return -1;
		}

		// Only the first block whose start date is already past is applied. A block still in the
		// future is skipped by returning the position just after its "START:", so the next search
		// finds the following block.
		if (System.currentTimeMillis() > date.getTime()) { // Now is after this date
			for (BillingProduct product : BillingProduct.values()) {
				// Searching starts at the end of the date line, and the added 1 skips the
				// separator after the name. For example, a line "reports_2014 1.49" gives "1.49",
				// which is appended to "Single year reports - US$".
				int productStart = text.indexOf(product.name(), endPos) + product.name().length() + 1;
				int productEnd = text.indexOf("\n", productStart);
				String productPricing = text.substring(productStart, productEnd);
				product.subtitle = product.subtitle + productPricing;
				// A literal backslash-n in the fetched text becomes a real line break in the
				// subtitle.
				product.subtitle = product.subtitle.replace("\\n", "\n");
			}
			pricingPopulated = true;
			return -1;
		}
		else {
			return startPos;
		}
	}

	private static void populateDefaultPricing() {
		// The guard means defaults never overwrite or double up prices already taken from the
		// fetched text.
		if (pricingPopulated) return;

		bundled_package.subtitle += "9.99";
		// Upgrade prices follow the exact combination each variant stands for, for example 4.99
		// for upgrade1, whose owner has only the power package.
		bundled_package_upgrade1.subtitle += "4.99 Upgrade";
		bundled_package_upgrade2.subtitle += "4.99 Upgrade";
		bundled_package_upgrade3.subtitle += "6.99 Upgrade";
		bundled_package_upgrade4.subtitle += "0.99 Upgrade";
		bundled_package_upgrade5.subtitle += "1.99 Upgrade";
		bundled_package_upgrade6.subtitle += "1.99 Upgrade";
		power_user_package.subtitle += "4.99";
		executive_package.subtitle += "4.99";
		cloud_storage.subtitle += "2.99/yr";
		reports_2014.subtitle += "0.99";
		reports_2013.subtitle += "0.99";
		reports_2012.subtitle += "0.99";
		reports_2011.subtitle += "0.99";
		pricingPopulated = true;
	}

	private static boolean purchasedPowerExecutiveCloud(Context context, boolean power, boolean executive, boolean cloud) {
		return Preferences.isPurchased(context, power_user_package, true) == power
				&& Preferences.isPurchased(context, executive_package, true) == executive
				&& Preferences.isPurchased(context, cloud_storage, true) == cloud;
	}

	/**
	 * FastDateFormat is immutable and thread-safe, so one shared static instance serves every
	 * parse.
	 */
	private static final FastDateFormat PRICING_DATE_FORMAT = FastDateFormat.getInstance("M/d/yyyy", Locale.getDefault());
}
