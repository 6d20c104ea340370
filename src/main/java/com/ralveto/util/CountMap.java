package com.ralveto.util;

import com.ralveto.type.ReportLine;
import com.ralveto.type.Reportable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Totals by key: add sums what it is given for each key. Whole numbers stay whole (Integer, or Long
 * once a Long is added); any other number makes the total a Double.
 */
public class CountMap<K> extends HashMap<K, Number> {
   private static final long serialVersionUID = 1L;

   /** Column titles of the report table. */
   private final String keyHeader, countHeader;

   public CountMap() {
      this(null, null);
   }

   public CountMap(String keyHeader, String countHeader) {
      this.keyHeader = keyHeader;
      this.countHeader = countHeader;
   }

   public Number add(K key, Number n) {
      Number total = get(key);
      if (total == null) {
         total = n;
      } else if (isWhole(total) && isWhole(n)) {
         long sum = total.longValue() + n.longValue();
         total = total instanceof Long || n instanceof Long ? (Number) sum : (Number) (int) sum;
      } else {
         total = total.doubleValue() + n.doubleValue();
      }
      put(key, total);
      return total;
   }

   private static boolean isWhole(Number n) {
      return n instanceof Integer || n instanceof Long;
   }

   /**
    * The entries, largest total first.
    */
   @SuppressWarnings({ "unchecked", "rawtypes" })
   public <N extends Number> List<Map.Entry<K, N>> sortByCount() {
      List<Map.Entry<K, N>> ret = new ArrayList(entrySet());
      Collections.sort(ret, new Comparator<Map.Entry<K, N>>() {
         @Override
         public int compare(Map.Entry<K, N> e1, Map.Entry<K, N> e2) {
            return Double.compare(e2.getValue().doubleValue(), e1.getValue().doubleValue());
         }
      });
      return ret;
   }

   /**
    * The entries, largest total first, as rows of a report table.
    */
   public List<CountEntry<K>> getSortedCountEntries() {
      List<CountEntry<K>> ret = new ArrayList<CountEntry<K>>();
      for (Map.Entry<K, Number> e : this.<Number>sortByCount()) {
         ret.add(new CountEntry<K>(e.getKey(), e.getValue(), keyHeader, countHeader));
      }
      return ret;
   }

   /**
    * A key and its total as a report row. The table's argument may be a list of the fraction
    * digits and whether the total is money, e.g. [1, false].
    */
   public static class CountEntry<K> implements Reportable {
      private final K key;
      private final Number count;
      private final String keyHeader, countHeader;

      CountEntry(K key, Number count, String keyHeader, String countHeader) {
         this.key = key;
         this.count = count;
         this.keyHeader = keyHeader;
         this.countHeader = countHeader;
      }

      @Override
      public ReportLine getReportHeader() {
         return new ReportLine().append(keyHeader, countHeader);
      }

      @Override
      public ReportLine toReportLine(Object arg) {
         ReportLine line = new ReportLine().append((Object) key);
         if (arg instanceof List && ((List<?>) arg).size() == 2) {
            List<?> format = (List<?>) arg;
            return line.append(count, (Number) format.get(0), (Boolean) format.get(1));
         }
         return line.append((Object) count);
      }
   }
}
