package com.ralveto.util;

import com.ralveto.Constants;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class NumberUtils {

   /**
    * Read once at class load from the shared format. Later changes to that format's symbols are
    * not seen.
    */
   public final static char DECIMAL_SEPARATOR = ((DecimalFormat)Constants.NUMBER_FORMAT).getDecimalFormatSymbols().getDecimalSeparator();

       /**
    * Gets the fraction part of d as a non-negative whole number of nRightDigits digits.
    */
   public static long decimalFraction(double d, long nRightDigits) {
      // The fraction keeps the sign of d, and abs makes the result non-negative. For example,
      // -3.25 with 2 digits gives 25. Rounding can carry over: 0.999 with 2 digits gives 100.
      double fraction = d - (long) d;
      long multiplier = 1;
      for (int i = 0; i < nRightDigits; i++) {
         multiplier *= 10;
      }
      return Math.abs(Math.round(fraction * multiplier));
   }

   /**
    * The difference between "%.2f" and round(...) is that the former doesn't change retained value. E.g. 0.155 will result in 0.16 for formatter and
    * 0.15 for round.
    */
   public static float round(double value, int nDecimalSpaces) {
      float multiplier = 1.0f;
      for (int i = 0; i < nDecimalSpaces; i++) {
         multiplier *= 10;
      }
      // The multiplier and the result are float. Large values or many digits lose precision.
      return Math.round(value * multiplier) / multiplier;
   }

   public static double toDouble(CharSequence s, double defaultValue) {
      try {
         // Tries the locale-independent '.' form first, then the shared locale format. The latter
         // parses the leading number and ignores trailing text.
         return s != null ? Double.parseDouble(s.toString()) : defaultValue;
      } catch (NumberFormatException ex) {
         try {
            return Constants.NUMBER_FORMAT.parse(s.toString()).doubleValue();
         } catch (ParseException ex2) {
            return defaultValue;
         }
      }
   }

   public static float toFloat(CharSequence s, float defaultValue) {
      try {
         return s != null ? Float.parseFloat(s.toString()) : defaultValue;
      } catch (NumberFormatException ex) {
         try {
            return Constants.NUMBER_FORMAT.parse(s.toString()).floatValue();
         } catch (ParseException ex2) {
            return defaultValue;
         }
      }
   }

   public static int toInt(CharSequence s, int defaultValue) {
      try {
         if (s != null) {
            // Returns defaultValue for null or unparsable input.
            defaultValue = Integer.parseInt(s.toString());
         }
      } catch (NumberFormatException ex) {
      }
      return defaultValue;
   }

   public static int[] toIntArray(String[] s) {
      int[] ret = new int[s.length];
      for (int i = 0; i < s.length; i++) {
         // Unparsable entries become 0.
         ret[i] = toInt(s[i], 0);
      }
      return ret;
   }

   public static long toLong(CharSequence s, long defaultValue) {
      try {
         if (s != null) {
            defaultValue = Long.parseLong(s.toString());
         }
      } catch (NumberFormatException ex) {
      }
      return defaultValue;
   }

   public static Integer toInteger(CharSequence s) {
      Integer ret = null;
      try {
         if (s != null) {
            ret = Integer.valueOf(s.toString());
         }
      } catch (NumberFormatException ex) {
      }
      return ret;
   }

   public static Long toLong(CharSequence s) {
      Long ret = null;
      try {
         if (s != null) {
            ret = Long.valueOf(s.toString());
         }
      } catch (NumberFormatException ex) {
      }
      return ret;
   }

   public static List<Long> toLongList(CharSequence s) {
      List<Long> ret = new ArrayList<Long>();
      if (StringUtils.isEmpty(s)) {
         return ret;
      }
      for (String str : StringUtils.split(s.toString(), ", ")) {
         Long l = NumberUtils.toLong(str);
         // Entries that are not valid longs are dropped rather than failing the whole list.
         if (l != null) {
            ret.add(l);
         }
      }
      return ret;
   }

   public static Float toFloat(CharSequence s) {
      Float ret = null;
      try {
         if (s != null) {
            ret = Float.valueOf(s.toString());
         }
      } catch (NumberFormatException ex) {
      }
      return ret;
   }

   public static Double toDouble(CharSequence s) {
      Double ret = null;
      try {
         if (s != null) {
            ret = Double.valueOf(s.toString());
         }
      } catch (NumberFormatException ex) {
      }
      return ret;
   }

   public static String toString(Number d) {
      return d == null ? null : d.toString();
   }

   /**
    * Pads an int to a string. E.g. toString(2,5) = "00002"
    */
   public static String toString(int i, int maxLenth) {
      return StringUtils.leftPad(String.valueOf(i), maxLenth, '0');
   }

   /**
    * Formats a double to the specified number of fraction digits.
    */
   public static String toString(double d, int nFractionDigits) {
      NumberFormat format = Constants.NUMBER_FORMAT;
      // The digit settings stay on the shared Constants.NUMBER_FORMAT and affect its later users.
      format.setMinimumFractionDigits(nFractionDigits);
      format.setMaximumFractionDigits(nFractionDigits);
      return format.format(d);
   }

   public static String toString2(double d, int nMinFractionDigits, int nMaxFractionDigits) {
      NumberFormat format = Constants.NUMBER_FORMAT;
      format.setMinimumFractionDigits(nMinFractionDigits);
      format.setMaximumFractionDigits(nMaxFractionDigits);
      return format.format(d);
   }

   /**
    * Formats a double rounded to the given number of fraction digits, always using '.' as the decimal separator.
    */
   public static String toScientificString(double d, int nFractionDigits) {
      if (nFractionDigits <= 0) {
         // For zero or negative digit counts the value is rounded to a whole number.
         return String.valueOf(Math.round(d));
      }
      long multiplier = 1;
      for (int i = 0; i < nFractionDigits; i++) {
         multiplier *= 10;
      }
      // First take care of the fraction.
      d = (double) Math.round(d * multiplier) / multiplier;
      // Pad the fraction with zeros; keep the sign of values between -1 and 0.
      return (d < 0 && (long) d == 0 ? "-" : "") + (long) d + "." + StringUtils.leftPad(String.valueOf(NumberUtils.decimalFraction(d, nFractionDigits)), nFractionDigits, '0');
   }

   public static boolean isEven(long number) {
      return number % 2 == 0;
   }

   public static boolean isOdd(long number) {
      return number % 2 != 0;
   }

   public static boolean isPositive(Number number) {
      return number != null && number.doubleValue() > 0.0;
   }

   public static boolean isNegative(Number number) {
      return number != null && number.doubleValue() < 0.0;
   }

   public static Number abs(Number number) {
      return new Double(Math.abs(number.doubleValue()));
   }

   /**
    * It is like<code>(new Double(d1)).compareTo(new Double(d2))</code> but does not construct new objects.
    */
   public static int compare(double d1, double d2) {
      if (d1 < d2) {
         return -1; // Neither val is NaN, thisVal is smaller
      }
      if (d1 > d2) {
         return 1; // Neither val is NaN, thisVal is larger
      }
      // Equal or unordered values fall back to bit patterns. This puts -0.0 before 0.0, makes NaN
      // greater than everything and makes NaN equal to NaN.
      long thisBits = Double.doubleToLongBits(d1);
      long anotherBits = Double.doubleToLongBits(d2);
      return (thisBits == anotherBits ? 0 : // Values are equal
            (thisBits < anotherBits ? -1 : // (-0.0, 0.0) or (!NaN, NaN)
                  1)); // (0.0, -0.0) or (NaN, !NaN)
   }

   /**
    * It is like<code>(new Float(d1)).compareTo(new Float(d2))</code> but does not construct new objects.
    */
   public static int compare(float f1, float f2) {
      if (f1 < f2) {
         return -1; // Neither val is NaN, thisVal is smaller
      }
      if (f1 > f2) {
         return 1; // Neither val is NaN, thisVal is larger
      }
      int thisBits = Float.floatToIntBits(f1);
      int anotherBits = Float.floatToIntBits(f2);
      return (thisBits == anotherBits ? 0 : // Values are equal
            (thisBits < anotherBits ? -1 : // (-0.0, 0.0) or (!NaN, NaN)
                  1)); // (0.0, -0.0) or (NaN, !NaN)
   }

   /**
    * Special case compare method for double values. Zero comes at the end.
    */
   public static int compareZeroAtTheEnd(double d1, double d2) {
      // Zero sorts after every non-zero value, including negatives. For example, -5, 0, 3 sorts as
      // -5, 3, 0.
      if (d1 == 0.0 && d2 == 0.0) {
         return 0;
      }
      if (d1 == 0.0) {
         return 1;
      }
      if (d2 == 0.0) {
         return -1;
      }
      return compare(d1, d2);
   }

   /**
    * Scrambles a non-negative number. Reverses its radix 36 digits and puts the first three characters of their MD5 hash at the start, in the
    * middle and at the end.
    */
   public static String scramble(long n) {
      if (n < 0) {
         return null;
      }
      // A single digit, as for n = 35, yields a 4-character result. This is why unscramble rejects
      // anything shorter.
      String s = Long.toString(n, 36);
      s = StringUtils.reverse(s);
      String sCheckSum = DigestUtils.hash(s, "MD5");
      return sCheckSum.charAt(0) + s.substring(0, s.length() / 2) + sCheckSum.charAt(1) + s.substring(s.length() / 2, s.length()) + sCheckSum.charAt(2);
   }

   /**
    * Undoes what scramble did.
    */
   public static long unscramble(String s) {
      long ret = 0;
      if (s == null || s.length() < 4) {
         return ret;
      }
      // (length + 1) / 2 - 1 is the index where scramble placed the middle checksum character: 1 +
      // digits / 2.
      int center = (s.length() + 1) / 2;
      String s2 = s.substring(1, center - 1) + s.substring(center, s.length() - 1);
      String sCheckSum = "" + s.charAt(0) + s.charAt(center - 1) + s.charAt(s.length() - 1);
      // Returns 0 on null, short input, checksum mismatch or invalid digits. So 0 also means
      // failure and cannot be told apart from scramble(0).
      if (!DigestUtils.hash(s2, "MD5").startsWith(sCheckSum)) {
         return ret;
      }
      s2 = StringUtils.reverse(s2);
      try {
         ret = Long.valueOf(s2, 36);
      } catch (NumberFormatException e) {
      }
      return ret;
   }

   /**
    * Like regular division but no division by zero.
    */
   public static float divide(float val, float val0) {
      // A zero divisor yields 0 instead of infinity or NaN.
      return val0 != 0.0f ? val / val0 : 0.0f;
   }

   /**
    * Like regular division but no division by zero.
    */
   public static float divide(int val, int val0) {
      return val0 == 0 ? 0 : (float) val / val0;
   }

   /**
    * Set to 0.0 NAN and INFINITY.
    */
   public static float sanitize(float val) {
      return val == Float.POSITIVE_INFINITY || val == Float.NEGATIVE_INFINITY || Float.isNaN(val) ? 0 : val;
   }

   /**
    * Builds a float from its integer part, its fraction digits and the number of fraction digits. E.g. toFloat(11, 8, 2) = 11.08.
    */
   public static float toFloat(int beforeDecimalPoint, int afterDecimalPoint, int precision) {
      long multiplier = 1;
      for (int i = 0; i < precision; i++) {
         multiplier *= 10;
      }
      // afterDecimalPoint is read as exactly precision digits, so 8 with precision 2 means .08.
      return beforeDecimalPoint + (afterDecimalPoint * 1f / multiplier);
   }
}
