package com.ralveto.domain;

import java.util.List;

/**
 * How an expense was recorded and then changed, kept as a comma-separated list of these codes.
 */
public enum ExpenseTrackingMethod {
   /** Added by hand, and by hand with OCR; copied; updated; added along with a fuel entry. */
   MA, OA, MC, UA, AC;

   /**
    * The codes in methods, in order. Unknown codes are skipped; null gives an empty list.
    */
   public static List<ExpenseTrackingMethod> fromString(String methods) {
      return TrackingMethod.fromString(ExpenseTrackingMethod.class, methods);
   }

   public static String toString(List<ExpenseTrackingMethod> methods) {
      return TrackingMethod.toString(methods);
   }
}
