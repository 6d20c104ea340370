package com.ralveto.domain;

/**
 * Engine size bands of the advisory fuel rates. Where a band ends depends on the fuel: diesel
 * bands end at 1600cc and 2000cc, the others at 1400cc and 2000cc. Stored by name.
 */
public enum EngineSize {
   ES1, ES2, ES3;

   public String getDisplay(FuelType fuelType) {
      String first = fuelType == FuelType.Diesel ? "1600" : "1400";
      switch (this) {
      case ES1:
         return first + "cc or less";
      case ES2:
         return (Integer.parseInt(first) + 1) + "cc to 2000cc";
      default:
         return "Over 2000cc";
      }
   }
}
