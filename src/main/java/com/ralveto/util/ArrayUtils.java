package com.ralveto.util;

import java.io.File;

/**
 * Null-safe array helpers and shared empty arrays.
 */
public class ArrayUtils {
   public static final String[] EMPTY_STRING_ARRAY = new String[0];
   public static final File[] EMPTY_FILE_PARRAY = new File[0];
   /** For reflective calls of methods without parameters. */
   public static final Class<?>[] EMPTY_CLASS_PARAMETERS = new Class<?>[0];
   public static final Object[] EMPTY_OBJECT_PARAMETERS = new Object[0];

   public static boolean isEmpty(Object[] array) {
      return array == null || array.length == 0;
   }

   public static boolean isNotEmpty(int[] array) {
      return array != null && array.length > 0;
   }

   public static boolean contains(Object[] array, Object value) {
      if (array != null) {
         for (Object o : array) {
            if (ObjectUtils.equals(o, value)) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * The element at index, or null when the index is outside the array.
    */
   public static <T> T get(T[] array, int index) {
      return array == null || index < 0 || index >= array.length ? null : array[index];
   }
}
