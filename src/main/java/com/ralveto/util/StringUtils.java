package com.ralveto.util;

import com.ralveto.Country;

import java.io.IOException;
import java.io.Writer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Null-safe string helpers. A null string counts as empty wherever a test is made.
 */
public class StringUtils {

   private static final Pattern EMAIL = Pattern.compile("^[\\w.%+'-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");
   private static final String RANDOM_CHARS = "abcdefghijkmnpqrstuvwxyz23456789";
   private static final Random RANDOM = new SecureRandom();
   /** Misspelt domains that users often type, and what they meant. */
   private static final String[][] DOMAIN_FIXES = { { "gmial.com", "gmail.com" }, { "gmai.com", "gmail.com" },
         { "gmail.co", "gmail.com" }, { "gmail.con", "gmail.com" }, { "yahoo.con", "yahoo.com" }, { "yaho.com", "yahoo.com" },
         { "hotmail.con", "hotmail.com" }, { "hotmial.com", "hotmail.com" }, { "outlook.con", "outlook.com" } };

   public static boolean isEmpty(CharSequence s) {
      return s == null || s.length() == 0;
   }

   public static boolean isNotEmpty(CharSequence s) {
      return !isEmpty(s);
   }

   /**
    * True for null, empty or whitespace only.
    */
   public static boolean isBlank(CharSequence s) {
      if (s != null) {
         for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
               return false;
            }
         }
      }
      return true;
   }

   public static boolean isNotBlank(CharSequence s) {
      return !isBlank(s);
   }

   /**
    * Trims; an empty result becomes null.
    */
   public static String trimToNull(CharSequence s) {
      String ret = trimToEmpty(s);
      return ret.length() == 0 ? null : ret;
   }

   public static String trimToEmpty(CharSequence s) {
      return s == null ? "" : s.toString().trim();
   }

   public static String toLowerCase(String s) {
      return s == null ? null : s.toLowerCase();
   }

   public static String toUpperCase(String s) {
      return s == null ? null : s.toUpperCase();
   }

   /**
    * Case-insensitive order with null and empty strings after all others.
    */
   public static int compareIgnoreCaseEmptyAtTheEnd(String s1, String s2) {
      boolean empty1 = isEmpty(s1), empty2 = isEmpty(s2);
      if (empty1 || empty2) {
         return empty1 == empty2 ? 0 : (empty1 ? 1 : -1);
      }
      return s1.compareToIgnoreCase(s2);
   }

   public static int count(String s, char c) {
      int ret = 0;
      for (int i = 0; s != null && i < s.length(); i++) {
         if (s.charAt(i) == c) {
            ret++;
         }
      }
      return ret;
   }

   /**
    * Index of the first character of s that is in chars, or -1.
    */
   public static int indexOfAny(String s, String chars) {
      for (int i = 0; s != null && i < s.length(); i++) {
         if (chars.indexOf(s.charAt(i)) >= 0) {
            return i;
         }
      }
      return -1;
   }

   /**
    * Index of the first character of s that is not in chars, or -1.
    */
   public static int indexOfAnyBut(String s, String chars) {
      for (int i = 0; s != null && i < s.length(); i++) {
         if (chars.indexOf(s.charAt(i)) < 0) {
            return i;
         }
      }
      return -1;
   }

   /**
    * The integer that starts at or after index start, with its sign, or null when there is none.
    */
   public static Integer nextInteger(String s, int start) {
      if (s == null || start < 0) {
         return null;
      }
      for (int i = start; i < s.length(); i++) {
         char c = s.charAt(i);
         boolean sign = c == '-' && i + 1 < s.length() && Character.isDigit(s.charAt(i + 1));
         if (Character.isDigit(c) || sign) {
            int end = i + 1;
            while (end < s.length() && Character.isDigit(s.charAt(end))) {
               end++;
            }
            return NumberUtils.toInteger(s.substring(i, end));
         }
      }
      return null;
   }

   public static String extractNumbers(String s) {
      return s == null ? null : s.replaceAll("[^0-9]", "");
   }

   public static String remove(String s, char c) {
      return s == null ? null : s.replace(String.valueOf(c), "");
   }

   /**
    * Removes every character that is in chars.
    */
   public static String removeAny(String s, String chars) {
      if (s == null) {
         return null;
      }
      StringBuilder sb = new StringBuilder(s.length());
      for (int i = 0; i < s.length(); i++) {
         if (chars.indexOf(s.charAt(i)) < 0) {
            sb.append(s.charAt(i));
         }
      }
      return sb.toString();
   }

   /**
    * Drops characters outside the Basic Multilingual Plane (such as emoji), which the server's
    * database does not store.
    */
   public static String removeNonBMP(String s) {
      return s == null ? null : s.replaceAll("[^\\u0000-\\uFFFF]", "");
   }

   public static String replace(String s, String search, String replacement) {
      return s == null || isEmpty(search) || replacement == null ? s : s.replace(search, replacement);
   }

   public static String reverse(String s) {
      return s == null ? null : new StringBuilder(s).reverse().toString();
   }

   /**
    * Removes the characters in chars from both ends.
    */
   public static String strip(String s, String chars) {
      if (s == null) {
         return null;
      }
      int start = 0, end = s.length();
      while (start < end && chars.indexOf(s.charAt(start)) >= 0) {
         start++;
      }
      while (end > start && chars.indexOf(s.charAt(end - 1)) >= 0) {
         end--;
      }
      return s.substring(start, end);
   }

   /**
    * Like String.substring, but the indexes are clamped to the string.
    */
   public static String substring(String s, int start, int end) {
      if (s == null) {
         return null;
      }
      end = Math.min(end, s.length());
      start = Math.max(start, 0);
      return start >= end ? "" : s.substring(start, end);
   }

   /**
    * The part after the first separator, or "" when there is no separator.
    */
   public static String substringAfter(String s, String separator) {
      int i = s == null ? -1 : s.indexOf(separator);
      return s == null ? null : (i < 0 ? "" : s.substring(i + separator.length()));
   }

   /**
    * The part before the first separator, or the whole string when there is no separator.
    */
   public static String substringBefore(String s, String separator) {
      int i = s == null ? -1 : s.indexOf(separator);
      return i < 0 ? s : s.substring(0, i);
   }

   /**
    * The part between the first open and the next close, or null.
    */
   public static String substringBetween(String s, String open, String close) {
      int start = s == null ? -1 : s.indexOf(open);
      if (start < 0) {
         return null;
      }
      int end = s.indexOf(close, start + open.length());
      return end < 0 ? null : s.substring(start + open.length(), end);
   }

   public static String leftPad(String s, int size, char c) {
      StringBuilder sb = new StringBuilder();
      for (int i = s.length(); i < size; i++) {
         sb.append(c);
      }
      return sb.append(s).toString();
   }

   public static String rightPad(String s, int size, char c) {
      StringBuilder sb = new StringBuilder(s);
      while (sb.length() < size) {
         sb.append(c);
      }
      return sb.toString();
   }

   /**
    * Splits on any of the separator characters. Runs of separators count as one, so there are no
    * empty parts. Null gives null.
    */
   public static String[] split(String s, String separatorChars) {
      if (s == null) {
         return null;
      }
      List<String> parts = new ArrayList<String>();
      int start = -1;
      for (int i = 0; i <= s.length(); i++) {
         boolean sep = i == s.length() || separatorChars.indexOf(s.charAt(i)) >= 0;
         if (sep && start >= 0) {
            parts.add(s.substring(start, i));
            start = -1;
         } else if (!sep && start < 0) {
            start = i;
         }
      }
      return parts.toArray(ArrayUtils.EMPTY_STRING_ARRAY);
   }

   public static String[] split(String s, char separator) {
      return split(s, String.valueOf(separator));
   }

   public static String join(Collection<?> items, String separator) {
      if (items == null) {
         return null;
      }
      StringBuilder sb = new StringBuilder();
      boolean first = true;
      for (Object item : items) {
         sb.append(first ? "" : separator).append(item);
         first = false;
      }
      return sb.toString();
   }

   /**
    * Joins the parts that are not blank with new lines. Null when all parts are null.
    */
   public static String joinLines(String... lines) {
      StringBuilder sb = null;
      if (lines == null) {
         return null;
      }
      for (String line : lines) {
         if (line == null) {
            continue;
         }
         if (sb == null) {
            sb = new StringBuilder();
         }
         if (isNotBlank(line)) {
            sb.append(sb.length() > 0 ? "\n" : "").append(line);
         }
      }
      return sb == null ? null : sb.toString();
   }

   public static Boolean toBooleanObject(String s) {
      if (s == null) {
         return null;
      }
      s = s.trim().toLowerCase();
      if (s.equals("true") || s.equals("yes") || s.equals("on") || s.equals("y") || s.equals("1")) {
         return Boolean.TRUE;
      }
      if (s.equals("false") || s.equals("no") || s.equals("off") || s.equals("n") || s.equals("0")) {
         return Boolean.FALSE;
      }
      return null;
   }

   public static boolean isValidEmail(String s) {
      return s != null && EMAIL.matcher(s).matches();
   }

   /**
    * Corrects common misspellings of the big mail domains.
    */
   public static String fixEmailDomain(String email) {
      int at = email == null ? -1 : email.lastIndexOf('@');
      if (at < 0) {
         return email;
      }
      String domain = email.substring(at + 1);
      for (String[] fix : DOMAIN_FIXES) {
         if (fix[0].equals(domain)) {
            return email.substring(0, at + 1) + fix[1];
         }
      }
      return email;
   }

   /**
    * A random password of minLength to maxLength letters and digits, without look-alikes.
    */
   public static String randomString(int minLength, int maxLength) {
      int length = minLength + RANDOM.nextInt(maxLength - minLength + 1);
      StringBuilder sb = new StringBuilder(length);
      for (int i = 0; i < length; i++) {
         sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
      }
      return sb.toString();
   }

   /**
    * Word for what the mileage rate gives in the country: the tax deduction, claim or allowance.
    */
   public static String deductionWord(Country country) {
      if (country == Country.USA || country == Country.Canada) {
         return "deduction";
      }
      if (country == Country.UK || country == Country.Ireland || country == Country.Australia || country == Country.Zealand) {
         return "claim";
      }
      return "allowance";
   }

   /**
    * Word for what an employer pays back for the mileage in the country.
    */
   public static String reimbursementWord(Country country) {
      return country == Country.USA || country == Country.Canada ? "reimbursement" : "allowance";
   }

   // ----------------------------------------------------------------- escaping

   /**
    * Doubles single quotes, for a value inside '...' in SQL.
    */
   public static String escapeSql(String s) {
      return s == null ? null : s.replace("'", "''");
   }

   /**
    * Escapes a value for a single-quoted JavaScript string.
    */
   public static String escapeQuote(String s) {
      return s == null ? null : s.replace("\\", "\\\\").replace("'", "\\'");
   }

   /**
    * Escapes a value for a JavaScript string in either quote.
    */
   public static String escapeJavaScript(String s) {
      if (s == null) {
         return null;
      }
      StringBuilder sb = new StringBuilder(s.length());
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         switch (c) {
         case '\\': sb.append("\\\\"); break;
         case '"': sb.append("\\\""); break;
         case '\'': sb.append("\\'"); break;
         case '/': sb.append("\\/"); break;
         case '\n': sb.append("\\n"); break;
         case '\r': sb.append("\\r"); break;
         case '\t': sb.append("\\t"); break;
         default:
            if (c < 0x20) {
               sb.append(String.format("\\u%04X", (int) c));
            } else {
               sb.append(c);
            }
         }
      }
      return sb.toString();
   }

   public static String toHtml(String s) {
      if (s == null) {
         return null;
      }
      StringBuilder sb = new StringBuilder(s.length());
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         switch (c) {
         case '<': sb.append("&lt;"); break;
         case '>': sb.append("&gt;"); break;
         case '&': sb.append("&amp;"); break;
         case '"': sb.append("&quot;"); break;
         case '\n': sb.append("<br/>"); break;
         default: sb.append(c);
         }
      }
      return sb.toString();
   }

   public static void toHtml(Writer w, String s) throws IOException {
      if (s != null) {
         w.write(toHtml(s));
      }
   }

   // ----------------------------------------------------------------- CSV

   /**
    * Quotes a CSV field when it holds a comma, quote or line break; quotes inside are doubled.
    */
   public static String toCsv(String s) {
      if (s == null) {
         return "";
      }
      if (indexOfAny(s, ",\"\r\n") < 0) {
         return s;
      }
      return '"' + s.replace("\"", "\"\"") + '"';
   }

   /**
    * Splits one CSV line into its fields. Null gives null and "" gives an empty list.
    */
   public static List<String> fromCsvLine(String line) {
      if (line == null) {
         return null;
      }
      List<String> ret = new ArrayList<String>();
      if (line.length() == 0) {
         return ret;
      }
      StringBuilder field = new StringBuilder();
      boolean quoted = false;
      for (int i = 0; i < line.length(); i++) {
         char c = line.charAt(i);
         if (quoted) {
            if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
               field.append('"');
               i++;
            } else if (c == '"') {
               quoted = false;
            } else {
               field.append(c);
            }
         } else if (c == '"') {
            quoted = true;
         } else if (c == ',') {
            ret.add(field.toString());
            field.setLength(0);
         } else {
            field.append(c);
         }
      }
      ret.add(field.toString());
      return ret;
   }

   // ----------------------------------------------------------------- URLs

   /**
    * Sets a query parameter on the path and query of a URL: an existing name gets the new value,
    * a new one is appended. Scheme, host and port are dropped.
    */
   public static String putParameter(String url, String name, String value) {
      int scheme = url.indexOf("://");
      if (scheme >= 0) {
         int path = url.indexOf('/', scheme + 3);
         int query = url.indexOf('?', scheme + 3);
         if (query >= 0 && (path < 0 || query < path)) {
            url = "/" + url.substring(query);
         } else {
            url = path < 0 ? "/" : url.substring(path);
         }
      }
      int q = url.indexOf('?');
      if (q < 0) {
         return url + "?" + name + "=" + value;
      }
      String[] params = url.substring(q + 1).split("&");
      StringBuilder sb = new StringBuilder(url.substring(0, q + 1));
      boolean found = false;
      for (String param : params) {
         if (sb.length() > q + 1) {
            sb.append('&');
         }
         if (param.equals(name) || param.startsWith(name + "=")) {
            sb.append(name).append('=').append(value);
            found = true;
         } else {
            sb.append(param);
         }
      }
      if (!found) {
         sb.append('&').append(name).append('=').append(value);
      }
      return sb.toString();
   }
}
