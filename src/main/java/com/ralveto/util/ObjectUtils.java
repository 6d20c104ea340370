/*
 * Null-tolerant helpers for equality, hashing, ordering, enum lookup, reading booleans and
 * exceptions, plus a CSV reader that rebuilds objects by reflection. deserialize(Class,
 * BufferedReader) reads the first line as a header of field names and resolves them once through
 * getFields. It then turns each later line into one new instance, setting those fields from values
 * converted by fromString. The field list's order must match the column order of every data line.
 */
package com.ralveto.util;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Contains null-safe object helper methods.
 */
public class ObjectUtils {

   public static int hashCode(Object val) {
      return val == null ? 0 : val.hashCode();
   }

   public static boolean equals(Object o1, Object o2) {
      return o1 == null ? o2 == null : o1.equals(o2);
   }

   public static String toString(Object val) {
      return val == null ? "" : val.toString();
   }

   public static <T extends Comparable<T>> int compareTo(T val, T val2) {
      // The identity check returns 0 when both are the same object or both are null; otherwise
      // nulls sort before non-nulls.
      if(val == val2) return 0; // Works for null two.
      if(val == null) return -1;
      if(val2 == null) return 1;
      return val.compareTo(val2);
   }

   /**
    * Null values end up at the end of the comparison result.
    */
   public static <T extends Comparable<T>> int compareToNullAtTheEnd(T val, T val2) {
      if(val == val2) return 0; // Works for null two.
      // Reversed from compareTo, so null is greater than any value.
      if(val == null) return 1;
      if(val2 == null) return -1;
      return val.compareTo(val2);
   }

   /**
    * Return {@code null} when enum/name is null.
    */
   @SuppressWarnings("unchecked")
   public static <E extends Enum<E>> E valueOf(Class<E> aEnum, String name) {
      return valueOf(aEnum, name, null);
   }

   @SuppressWarnings("unchecked")
   public static <E extends Enum<E>> E valueOf(Class<E> aEnum, String name, E defaultTo) {
      E ret = defaultTo;
      try {
         // A null class or an empty name gives defaultTo, and so does any exception from
         // Enum.valueOf, such as a name that matches no constant exactly.
         if(aEnum != null && !StringUtils.isEmpty(name)) ret = Enum.valueOf(aEnum, name);
      } catch(Exception ex) {
      }
      return ret;
   }

   @SuppressWarnings("unchecked")
   public static <E extends Enum<E>> E valueOf(Class<E> aEnum, int ordinal) {
      return valueOf(aEnum, ordinal, null);
   }

   public static <E extends Enum<E>> E valueOf(Class<E> aEnum, int ordinal, E defaultTo) {
      if(aEnum == null) return defaultTo;
      Object[] all = aEnum.getEnumConstants();
      // Any ordinal outside 0 to length minus one gives defaultTo; for example, ordinal 3 on a
      // three-constant enum.
      return ordinal < 0 || ordinal >= all.length ? defaultTo : (E)all[ordinal];
   }

   public static String getStackTrace(Throwable t) {
      StringWriter buffer = new StringWriter();
      t.printStackTrace(new PrintWriter(buffer, true));
      return buffer.getBuffer().toString();
   }

   /**
    * Gets the root exception, that is the exception that does not have a cause. Returns null for null.
    */
   public static Throwable getRootCause(Throwable t) {
      if (t == null) {
         return null;
      }
      // Follows getCause until it reaches a throwable with no cause.
      while (t.getCause() != null) {
         t = t.getCause();
      }
      return t;
   }

   /**
    * @return true if obj is Boolean.TRUE or a string that StringUtils.toBooleanObject reads as true.
    */
   public static boolean isTrue(Object obj) {
      if (obj == null) {
         return false;
      }
      // Boolean values are used as they are; any other object is read through its toString. A null
      // or unreadable result gives false.
      Boolean b = obj instanceof Boolean ? (Boolean) obj : StringUtils.toBooleanObject(obj.toString());
      return (b == null) ? false : b;
   }

   public static boolean isFalse(Object obj) {
      if (obj == null) {
         return false;
      }
      Boolean b = obj instanceof Boolean ? (Boolean) obj : StringUtils.toBooleanObject(obj.toString());
      // Null and unreadable input also give false here, so isTrue and isFalse can both be false
      // for the same object.
      return (b == null) ? false : !b;
   }

   public static <T> List<T> deserialize(Class<T> class_, BufferedReader in) throws Exception {
      // If the reader is empty, the header is null and an empty field list comes back; the loop
      // then ends at once.
      List<Field> fields = getFields(class_, in.readLine());
      List<T> ret = new ArrayList<T>();
      String s;
      while ((s = in.readLine()) != null) {
         // A blank data line adds a null element, because deserialize returns null for empty text.
         ret.add(deserialize(class_, s, fields));
      }
      return ret;
   }

   public static List<Field> getFields(Class<?> class_, String s) throws Exception {
      List<Field> ret = new ArrayList<Field>();
      if (s == null) {
         return ret;
      }
      List<String> fields = StringUtils.fromCsvLine(s);
      for (String field : fields) {
         // The "mId" column is looked up among the direct superclass's declared fields and made
         // accessible, so it may be private; this throws if that superclass lacks it.
         if ("mId".equals(field)) {
            Class<?> base = class_.getSuperclass();
            Field idField = base.getDeclaredField("mId");
            idField.setAccessible(true);
            ret.add(idField);
         } else {
            try {
               ret.add(class_.getField(field));
            } catch (NoSuchFieldException ignore) {
               // getField finds only public fields; an unknown name gets a null placeholder, which
               // keeps later columns aligned and skips this one.
               ret.add(null);
            }
         }
      }
      return ret;
   }

   public static <T> T deserialize(Class<T> class_, String s, List<Field> fields) throws Exception {
      if (StringUtils.isEmpty(s)) {
         return null;
      }
      List<String> values = StringUtils.fromCsvLine(s);
      // Every line must have exactly as many values as the header has columns.
      if (values.size() != fields.size()) {
         throw new Exception("Cannot restore " + class_.getSimpleName() + ". Data corrupted.");
      }
      try {
         // Any failure here, such as no usable no-arg constructor or a NumberFormatException from
         // fromString, is rethrown with the same message as a column-count mismatch.
         T ret = class_.newInstance();
         for (int i = 0; i < values.size(); i++) {
            Field field = fields.get(i);
            if (field != null) {
               field.set(ret, fromString(values.get(i), field.getType()));
            }
         }
         return ret;
      } catch (Exception e) {
         throw new Exception("Cannot restore " + class_.getSimpleName() + ". Data corrupted.");
      }
   }

   @SuppressWarnings({ "unchecked", "rawtypes" })
   public static Object fromString(String val, Class<?> field) {
      if (StringUtils.isEmpty(val)) {
         // Empty text becomes null; for a primitive field, Field.set with null throws, and
         // deserialize reports that as corrupted data.
         return null;
      }
      if (field.isEnum()) {
         return valueOf((Class) field, val);
      }
      if (field.equals(Boolean.class) || field.equals(boolean.class)) {
         // Boolean.valueOf gives true only for "true" in any letter case; any other text gives
         // false.
         return Boolean.valueOf(val);
      }
      if (field.equals(Integer.class) || field.equals(int.class)) {
         return Integer.valueOf(val);
      }
      if (field.equals(Long.class) || field.equals(long.class)) {
         return Long.valueOf(val);
      }
      if (field.equals(Float.class) || field.equals(float.class)) {
         return Float.valueOf(val);
      }
      if (field.equals(Double.class) || field.equals(double.class)) {
         return Double.valueOf(val);
      }
      if (field.equals(java.util.Date.class)) {
         // Dates are stored as epoch milliseconds; text such as "abc" parses to the default -1 and
         // yields null.
         long millis = NumberUtils.toLong(val, -1l);
         return millis != -1 ? new Date(millis) : null;
      }
      // Any other type, including String, receives the raw text.
      return val;
   }

   /**
    * @return first not null argument.
    */
   public <T> T firstNotNull(T... args) {
      if (args == null || args.length == 0) {
         return null;
      }
      for (T arg : args) {
         if (arg != null) {
            return arg;
         }
      }
      return null;
   }
   
   public static String getJavaProcessID() {
      // Returns the runtime MXBean name as is, without extracting anything from it.
      return ManagementFactory.getRuntimeMXBean().getName();
   }
}
