/*
 * Keeps the app-wide date, time and number formats as static fields, plus the receipt folder name
 * and the dialog identifiers. Date and time formats start from the default locale's styles.
 * setDateFormat replaces the short date pattern and the two patterns derived from it. setUse24Hour
 * replaces the time formats and the combined date-time format built from them. isUse24Hour reads
 * the choice back from the current short time pattern, so it reflects the last setUse24Hour call.
 */
package com.ralveto;

import com.ralveto.util.ArrayUtils;
import com.ralveto.util.DateUtils;
import com.ralveto.util.StringUtils;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.FastDateFormat;

public class Constants {
   public static final Date MIN_VALID_DATE = DateUtils.getDate(2000, 1, 1);
   public static final Date MAX_VALID_DATE = DateUtils.getDate(2100, 1, 1);
   public static final String DAY_OF_WEEK_FORMAT = "EEE";

   public static final FastDateFormat LONG_DATE_FORMAT = FastDateFormat.getDateInstance(DateFormat.LONG);
   public static final FastDateFormat MEDIUM_DATE_FORMAT = FastDateFormat.getDateInstance(DateFormat.MEDIUM);
   public static FastDateFormat MEDIUM_TIME_FORMAT = FastDateFormat.getTimeInstance(DateFormat.MEDIUM);
   public static String SHORT_DATE_FORMAT = FastDateFormat.getDateInstance(DateFormat.SHORT).getPattern();
   /**
    * Static initializers run in text order, so this field and MONTH_DATE_FORMAT must stay below
    * SHORT_DATE_FORMAT, which they are derived from.
    */
   public static String DATE_LABEL_FORMAT = DateUtils.extractMonthAndDate(SHORT_DATE_FORMAT);
   public static FastDateFormat SHORT_TIME_FORMAT = FastDateFormat.getTimeInstance(DateFormat.SHORT);
   public static FastDateFormat MEDIUM_DATE_SHORT_TIME_FORMAT = FastDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
   public static String MONTH_DATE_FORMAT = convertToLongMonth(SHORT_DATE_FORMAT);

   public static void setDateFormat(final String shortDateFormat) {
      SHORT_DATE_FORMAT = shortDateFormat;
      DATE_LABEL_FORMAT = DateUtils.extractMonthAndDate(shortDateFormat);
      MONTH_DATE_FORMAT = convertToLongMonth(SHORT_DATE_FORMAT);
   }

   private static String convertToLongMonth(final String shortDateFormat) {
      // Month-first patterns get "MMM d" and others get "d MMM". "M/d/yy" has 'M' at 0 and 'd' at
      // 2, giving "MMM d"; "dd/MM/yy" has 'M' at 3 and 'd' at 0, giving "d MMM".
      return shortDateFormat.indexOf('M') < shortDateFormat.indexOf('d') ? "MMM d" : "d MMM";
   }

   public static void setUse24Hour(final boolean use24Hour) {
      final Locale locale = Locale.getDefault();
      if (use24Hour) {
         MEDIUM_TIME_FORMAT = FastDateFormat.getInstance("HH:mm:ss", locale);
         SHORT_TIME_FORMAT = FastDateFormat.getInstance("HH:mm", locale);
      } else {
         MEDIUM_TIME_FORMAT = FastDateFormat.getInstance("hh:mm:ss a", locale);
         SHORT_TIME_FORMAT = FastDateFormat.getInstance("hh:mm a", locale);
      }
      // Rebuilt after the time formats so it picks up the new pattern, such as the medium date
      // pattern followed by a space and "HH:mm".
      MEDIUM_DATE_SHORT_TIME_FORMAT = FastDateFormat.getInstance(MEDIUM_DATE_FORMAT.getPattern() + " " + SHORT_TIME_FORMAT.getPattern(), locale);
   }

   public static boolean isUse24Hour() {
      return StringUtils.indexOfAny(SHORT_TIME_FORMAT.getPattern(), "aA") == -1;
   }

   public static final NumberFormat NUMBER_FORMAT = NumberFormat.getNumberInstance();
   public static final NumberFormat INTEGER_FORMAT = NumberFormat.getIntegerInstance();

   public static final String RECEIPT_DIR = "receipts";

   public static enum Dialog {
      EDIT_VEHICLE, EDIT_LOCATION, EDIT_CATEGORY, EDIT_EXPENSE, EDIT_TAXRATE, EDIT_STATEMILEAGE, PURGE_DATA, DATE, TIME, DATE_RANGE, START_DATE, END_DATE, START_TIME, END_TIME, NUMBER, MAKE_COPY, TEXT, SUB_CATEGORY;

      public static Dialog valueOf(final int index) {
         return ArrayUtils.get(values(), index);
      }
   }

}
