/*
 * Lists the supported countries, each carrying a display name, locale, AWS zone, short date
 * pattern, currency symbol, unit system, tax-year start month and gas price ending. The shorter
 * constructors all chain into the full one, filling in Metric units, a January tax year and -1f
 * for the price ending where these are not given. Static lookups turn a display name, a locale or
 * the default locale back into a constant, falling back to USA or EU. A separate set of maps,
 * filled once from the platform's available locales, turns a two-letter code, three-letter code or
 * display country name into a Locale.
 */
package com.ralveto;

import com.ralveto.type.UnitSystem;
import com.ralveto.util.AWSZone;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public enum Country {
   /**
    * Only USA passes a gas price ending, 9/1000 = 0.009; every other constant gets -1f.
    */
   USA("USA", Locale.US, null, "M/d/yy", "$", UnitSystem.English, 1, 9f / 1000f), //
   Canada("Canada", Locale.CANADA, null, "dd/MM/yy", "$", UnitSystem.Metric4), //
   UK("UK", Locale.UK, AWSZone.Ireland, "dd/MM/yy", "£", UnitSystem.Imperial, 4), //
   /**
    * The int argument picks the tax-year constructor: Metric units with the tax year starting in
    * month 7.
    */
   Australia("Australia", new Locale("en", "AU"), AWSZone.Sydney, "d/MM/yy", "$", 7), //
   Africa("South Africa", new Locale("en", "ZA"), AWSZone.Ireland, "yy/MM/dd", "R", 3), //
   Albania("Albania", new Locale("sq", "AL"), AWSZone.Ireland, "yy-MM-dd", "Lek"), //
   Bahamas("Bahamas", new Locale("en", "BS"), AWSZone.Virginia, "d/M/yy", "$"), //
   Bangladesh("Bangladesh", new Locale("en", "BD"), AWSZone.Singapore, "dd-MM-yy", "৳", UnitSystem.Metric2, 7), //
   Belgium("Belgium", new Locale("nl", "BE"), AWSZone.Ireland, "dd/MM/yy", "€", UnitSystem.Metric2, 7), //
   Cayman("Cayman Islands", new Locale("en", "KY"), AWSZone.Virginia, "d/M/yy", "$"), //
   Croatia("Croatia", new Locale("hr", "HR"), AWSZone.Ireland, "dd.MM.yy.", "Kn"), //
   Czech("Czech Republic", new Locale("cs", "CZ"), AWSZone.Ireland, "dd.MM.yy", "Kč"), //
   Denmark("Denmark", new Locale("da", "DK"), AWSZone.Ireland, "dd-MM-yy", "kr", UnitSystem.Metric2), //
   Finland("Finland", new Locale("fi", "FI"), AWSZone.Ireland, "d.M.yy", "€"), //
   Grenada("Grenada", new Locale("en", "GD"), AWSZone.Virginia, "d/M/yy", "$"), //
   Iceland("Iceland", new Locale("is", "IS"), AWSZone.Ireland, "d.M.yy", "kr"), //
   India("India", new Locale("en", "IN"), AWSZone.Singapore, "dd-MM-yy", "₨", UnitSystem.Metric2, 4), //
   Indonesia("Indonesia", new Locale("in", "ID"), AWSZone.Singapore, "dd/MM/yy", "Rp", UnitSystem.Metric2), //
   Ireland("Ireland", new Locale("en", "IE"), AWSZone.Ireland, "dd/MM/yy", "€", UnitSystem.Imperial), //
   Israel("Israel", new Locale("iw", "IL"), AWSZone.Ireland, "dd/MM/yy", "₪"), //
   Jamaica("Jamaica", new Locale("en", "JM"), AWSZone.Virginia, "d/M/yy", "$"), //
   Malaysia("Malaysia", new Locale("ms", "MY"), AWSZone.Singapore, "dd/MM/yy", "RM", UnitSystem.Metric2), //
   Mexico("Mexico", new Locale("es", "MX"), AWSZone.Oregon, "dd/MM/yy", "$"), //
   Myanmar("Myanmar", new Locale("my", "MM"), AWSZone.Singapore, "dd-MM-yy", "Ks", UnitSystem.Metric2, 4), //
   Zealand("New Zealand", new Locale("en", "NZ"), AWSZone.Sydney, "d/MM/yy", "$", 4), //
   Netherlands("Netherlands", new Locale("nl", "NL"), AWSZone.Ireland, "d-M-yy", "€"), //
   Norway("Norway", new Locale("no", "NO"), AWSZone.Ireland, "dd.MM.yy", "kr"), //
   Pakistan("Pakistan", new Locale("en", "PK"), AWSZone.Singapore, "dd-MM-yy", "₨", UnitSystem.Metric2, 7), //
   Poland("Poland", new Locale("pl", "PL"), AWSZone.Ireland, "yy-MM-dd", "zł"), //
   Philippines("Philippines", new Locale("en", "PH"), AWSZone.Singapore, "M/d/yy", "PhP", UnitSystem.Metric2), //
   Russia("Russia", new Locale("ru", "RU"), AWSZone.Ireland, "dd.MM.yy", "руб"), //
   Saudi("Saudi Arabia", new Locale("ar", "SA"), AWSZone.Singapore, "dd/MM/yy", "SR"), //
   Singapore("Singapore", new Locale("en", "SG"), AWSZone.Singapore, "dd/MM/yy", "$", UnitSystem.Metric2), //
   SriLanka("Sri Lanka", new Locale("en", "LK"), AWSZone.Singapore, "dd-MM-yy", "Rs", UnitSystem.Metric2), //
   Korea("South Korea", Locale.KOREA, AWSZone.Sydney, "yy/MM/dd", "₩", UnitSystem.Metric2), //
   Sweden("Sweden", new Locale("sv", "SE"), AWSZone.Ireland, "yy-MM-dd", "kr"), //
   Tanzania("Tanzania", new Locale("en", "TZ"), AWSZone.Ireland, "dd/MM/yy", "TZS", UnitSystem.Metric2), //
   Thailand("Thailand", new Locale("th", "TH"), AWSZone.Singapore, "d/MM/yy", "฿", UnitSystem.Metric2), //
   Turkey("Turkey", new Locale("tr", "TR"), AWSZone.Ireland, "dd.MM.yy", "TL"), //
   /**
    * EU and Other have no locale, so their country code is the empty string.
    */
   EU("Other EU Country", null, AWSZone.Ireland, "dd/MM/yy", "€"), //
   Other("Other", null, null, "dd/MM/yy", "$", UnitSystem.Metric2);

   public final String fullName, currencySymbol, shortDateFormat;
   public final Locale locale;

   /** Start month (1-12) of tax year. */
   public final int taxYearStartMonth;
   public final AWSZone awsZone;
   public final UnitSystem unitSystem;
   public final float gasPriceEnding;

   /**
    * Defaults to Metric units and a tax year starting in month 1; the chained constructor adds -1f
    * as the price ending.
    */
   Country(final String fullName, final Locale locale, final AWSZone awsZone, final String shortDateFormat, final String currencySymbol) {
      this(fullName, locale, awsZone, shortDateFormat, currencySymbol, UnitSystem.Metric, 1);
   }

   Country(final String fullName, final Locale locale, final AWSZone awsZone, final String shortDateFormat, final String currencySymbol, final int taxYearStartMonth) {
      this(fullName, locale, awsZone, shortDateFormat, currencySymbol, UnitSystem.Metric, taxYearStartMonth);
   }

   Country(final String fullName, final Locale locale, final AWSZone awsZone, final String shortDateFormat, final String currencySymbol, final UnitSystem unitSystem) {
      this(fullName, locale, awsZone, shortDateFormat, currencySymbol, unitSystem, 1, -1f);
   }

   Country(final String fullName, final Locale locale, final AWSZone awsZone, final String shortDateFormat, final String currencySymbol, final UnitSystem unitSystem, final int taxYearStartMonth) {
      this(fullName, locale, awsZone, shortDateFormat, currencySymbol, unitSystem, taxYearStartMonth, -1f);
   }

   Country(final String fullName, final Locale locale, final AWSZone awsZone, final String shortDateFormat, final String currencySymbol, final UnitSystem unitSystem, final int taxYearStartMonth, final float gasPriceEnding) {
      this.fullName = fullName;
      this.locale = locale;
      this.awsZone = awsZone;
      this.shortDateFormat = shortDateFormat;
      this.currencySymbol = currencySymbol;
      this.taxYearStartMonth = taxYearStartMonth;
      this.unitSystem = unitSystem;
      this.gasPriceEnding = gasPriceEnding;
   }

   /**
    * Names come out in declaration order, so index i in the result matches Country.values()[i].
    */
   public static String[] toStringArray() {
      final String[] array = new String[Country.values().length];
      final Country[] countries = Country.values();
      for (int i = 0; i < countries.length; i++) {
         final Country country = countries[i];
         array[i] = country.fullName;
      }
      return array;
   }

   public String getCountryCode() {
      return (locale != null) ? locale.getCountry() : "";
   }

   /**
    * Matching is exact and case-sensitive; a null or unknown name yields USA.
    */
   public static Country fromFullName(final String name) {
      for (final Country country : Country.values()) {
         if (country.fullName.equals(name)) return country;
      }
      return Country.USA;
   }

   /**
    * A constant matches if it holds the same Locale object or shares its country code, so language
    * is ignored: a French locale for Canada gives Canada. A null argument matches EU, the first
    * constant with a null locale. A locale with no country part matches none and yields USA.
    */
   public static Country fromLocale(final Locale locale) {
      for (final Country country : Country.values()) {
         if (country.locale == locale || ((country.locale != null) && (locale != null) && (country.getCountryCode().equals(locale.getCountry())))) return country;
      }
      return Country.USA;
   }

   /**
    * Compares country codes only; EU and Other, whose code is empty, equal any locale without a
    * country part.
    */
   public boolean equals(final Locale locale) {
      return locale != null && getCountryCode().equals(locale.getCountry());
   }

   /**
    * Decided by the currency symbol alone: "£" gives UK and "R" gives South Africa. Any other
    * symbol, including the shared "$", falls back to the default locale via fromLocale.
    */
   public static Country guessCountry(final AWSZone awsZone, final String currencySymbol, final UnitSystem unitSystem) {
      if (UK.currencySymbol.equals(currencySymbol)) return Country.UK;
      if (Country.Africa.currencySymbol.equals(currencySymbol)) return Country.Africa;
      return fromLocale(Locale.getDefault());
   }

   /**
    * The first constant in declaration order whose code equals the default locale's country wins,
    * so an empty country picks EU ahead of Other. No match also gives EU.
    */
   public static Country getDefaultCountry() {
      //Check for matching locale country
      final String country = Locale.getDefault().getCountry();
      for (final Country c : Country.values()) {
         if (c.getCountryCode().equals(country)) return c;
      }
      return Country.EU;
   }

   /**
    * Tries the two-letter code, then the three-letter code, then the display name; display names
    * were captured in the default locale at class loading. Returns null when none matches.
    */
   public static Locale getLocale(final String countryNameCode) {
      final Locale locale = countryCodes2.get(countryNameCode);
      if (locale != null) return locale;
      final Locale locale3 = countryCodes3.get(countryNameCode);
      if (locale3 != null) return locale3;
      final Locale localeDisp = countryDisplays.get(countryNameCode);
      if (localeDisp != null) return localeDisp;
      return null;
   }

   /**
    * Several available locales can share a country, so each map keeps the first locale seen for a
    * key.
    */
   private static Map<String, Locale> countryCodes2 = new HashMap<String, Locale>();
   private static Map<String, Locale> countryCodes3 = new HashMap<String, Locale>();
   private static Map<String, Locale> countryDisplays = new HashMap<String, Locale>();
   static {
      for (final Locale locale : Locale.getAvailableLocales()) {
         // getISO3Country throws MissingResourceException for a country with no three-letter code.
         // Catching it here skips that locale's three-letter and display entries but keeps the
         // loop going.
         try {
            // Locales with no country part share the empty key, so "" maps to the first of them.
            if (countryCodes2.get(locale.getCountry()) == null) {
               countryCodes2.put(locale.getCountry(), locale);
            }
            if (countryCodes3.get(locale.getISO3Country()) == null) {
               countryCodes3.put(locale.getISO3Country(), locale);
            }
            if (countryDisplays.get(locale.getDisplayCountry()) == null) {
               countryDisplays.put(locale.getDisplayCountry(), locale);
            }
         } catch (final Exception e) {// some can throw exception
         }
      }
   }
}
