package com.ralveto.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Null-safe collection helpers. The list helpers create the list when they are handed null, so
 * callers write list = CollectionUtils.add(list, item).
 */
public class CollectionUtils {

   /**
    * Tells where an element stands against what is looked for: 0 for a match. For binarySearch, a
    * positive result means the match lies further on in the list and a negative one before it.
    */
   public interface MatchingCondition<T> {
      int compare(T object);
   }

   public static boolean isEmpty(Collection<?> c) {
      return c == null || c.isEmpty();
   }

   public static boolean isNotEmpty(Collection<?> c) {
      return !isEmpty(c);
   }

   public static int size(Collection<?> c) {
      return c == null ? 0 : c.size();
   }

   public static <T> List<T> add(List<T> list, T item) {
      if (list == null) {
         list = new ArrayList<T>();
      }
      list.add(item);
      return list;
   }

   public static <T> List<T> addAll(List<T> list, Collection<? extends T> items) {
      if (list == null) {
         list = new ArrayList<T>();
      }
      if (items != null) {
         list.addAll(items);
      }
      return list;
   }

   /**
    * Adds the items that the list does not already hold (by equals).
    */
   public static <T> List<T> addAllUnique(List<T> list, Collection<? extends T> items) {
      if (list == null) {
         list = new ArrayList<T>();
      }
      if (items != null) {
         for (T item : items) {
            if (!list.contains(item)) {
               list.add(item);
            }
         }
      }
      return list;
   }

   /**
    * The elements for which the condition gives 0, in their order.
    */
   public static <T> List<T> collect(Collection<T> c, MatchingCondition<? super T> condition) {
      List<T> ret = new ArrayList<T>();
      if (c != null) {
         for (T item : c) {
            if (condition.compare(item) == 0) {
               ret.add(item);
            }
         }
      }
      return ret;
   }

   /**
    * The value of the field in each element.
    */
   @SuppressWarnings("unchecked")
   public static <V> List<V> collect(Collection<?> c, Field field) {
      List<V> ret = new ArrayList<V>();
      try {
         for (Object item : c) {
            ret.add((V) field.get(item));
         }
      } catch (IllegalAccessException e) {
         throw new IllegalArgumentException(e);
      }
      return ret;
   }

   /**
    * What the method without parameters returns for each element.
    */
   @SuppressWarnings("unchecked")
   public static <V> List<V> collect(Collection<?> c, Method method) {
      List<V> ret = new ArrayList<V>();
      try {
         for (Object item : c) {
            ret.add((V) method.invoke(item, ArrayUtils.EMPTY_OBJECT_PARAMETERS));
         }
      } catch (Exception e) {
         throw new IllegalArgumentException(e);
      }
      return ret;
   }

   /**
    * Binary search in a list that is sorted for the condition (see MatchingCondition). Like
    * Collections.binarySearch, gives the index of a match or (-(insertion point) - 1).
    */
   public static <T> int binarySearch(List<T> list, MatchingCondition<? super T> condition) {
      int low = 0, high = list.size() - 1;
      while (low <= high) {
         int mid = (low + high) >>> 1;
         int cmp = condition.compare(list.get(mid));
         if (cmp > 0) {
            low = mid + 1;
         } else if (cmp < 0) {
            high = mid - 1;
         } else {
            return mid;
         }
      }
      return -(low + 1);
   }

   public static String[] toStringArray(Collection<?> c) {
      String[] ret = new String[c.size()];
      int i = 0;
      for (Object o : c) {
         ret[i++] = String.valueOf(o);
      }
      return ret;
   }
}
