package com.ralveto.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * How a trip was recorded and then changed. A trip keeps its methods as a comma-separated list of
 * these codes: the first is how it was tracked, a second how it was last updated. The first
 * letter tells the source: A auto start, M by hand in the app, T a TripLog drive device, W the
 * web.
 */
public enum TrackingMethod {
   /** Auto start: Apps, Bluetooth, iBeacon, Magic, OBD, Power, Time, widget. */
   AA, AB, AI, AM, AO, AP, AT, AW,
   /** In the app: copy, edit, GPS, input, map, update, widget. */
   MC, ME, MG, MI, MM, MU, MW,
   /** Drive device, and its offline download. */
   TD, TO,
   /** Web: created, updated. */
   WC, WU;

   /**
    * The codes in methods, in order. Unknown codes are skipped; null gives an empty list.
    */
   public static List<TrackingMethod> fromString(String methods) {
      return fromString(TrackingMethod.class, methods);
   }

   /**
    * methods with this method added at the end, unless it is there already.
    */
   public String addTo(String methods) {
      List<TrackingMethod> list = fromString(methods);
      if (list.contains(this)) {
         return methods;
      }
      return list.isEmpty() ? name() : methods + "," + name();
   }

   /**
    * The codes of type in the comma-separated methods, in order. Unknown codes are skipped; null
    * gives an empty list.
    */
   static <E extends Enum<E>> List<E> fromString(Class<E> type, String methods) {
      List<E> ret = new ArrayList<E>();
      if (methods != null) {
         for (String code : methods.split(",")) {
            for (E m : type.getEnumConstants()) {
               if (m.name().equals(code.trim())) {
                  ret.add(m);
               }
            }
         }
      }
      return ret;
   }

   static String toString(List<? extends Enum<?>> methods) {
      StringBuilder sb = new StringBuilder();
      for (Enum<?> m : methods) {
         sb.append(sb.length() > 0 ? "," : "").append(m.name());
      }
      return sb.toString();
   }
}
