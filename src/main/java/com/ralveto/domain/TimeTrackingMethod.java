package com.ralveto.domain;

import java.util.List;

/**
 * How a time entry was recorded and then changed, kept as a comma-separated list of these codes.
 */
public enum TimeTrackingMethod {
   /** Clock in, clock out, punched by hand for me, or for another user; location and timer clock. */
   IA, OA, MA, UA, LC, TC;

   /**
    * The codes in methods, in order. Unknown codes are skipped; null gives an empty list.
    */
   public static List<TimeTrackingMethod> fromString(String methods) {
      return TrackingMethod.fromString(TimeTrackingMethod.class, methods);
   }

   public static String toString(List<TimeTrackingMethod> methods) {
      return TrackingMethod.toString(methods);
   }
}
