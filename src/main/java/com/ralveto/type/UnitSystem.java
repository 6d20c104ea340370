package com.ralveto.type;

/**
 * Units the user works in. Distances are kept in metres and speeds in metres per second; this
 * converts them for display and input. Fuel economy is worked out from a distance and a volume
 * already in the user's units.
 */
public enum UnitSystem {
   /** Miles, US gallons, miles per gallon. */
   English("mi", 1609.344f, "mph", "gal", "MPG", 1, true),
   /** Miles, litres at the pump, miles per imperial gallon. */
   Imperial("mi", 1609.344f, "mph", "L", "MPG", 1, true),
   /** Kilometres, litres, litres per 100 km. */
   Metric("km", 1000f, "km/h", "L", "L/100km", 1, false),
   /** Kilometres, litres, kilometres per litre. */
   Metric2("km", 1000f, "km/h", "L", "km/L", 2, false),
   /** Kilometres and litres, with economy still quoted in miles per imperial gallon. */
   Metric4("km", 1000f, "km/h", "L", "MPG", 1, false);

   private static final float LITRES_PER_IMPERIAL_GALLON = 4.54609f;
   private static final float FEET_PER_METRE = 3.28084f;

   private final String length, speed, volume, mpg;
   private final float metersPerUnit;
   private final int mpgPrecision;
   private final boolean useFoot;

   UnitSystem(String length, float metersPerUnit, String speed, String volume, String mpg, int mpgPrecision,
         boolean useFoot) {
      this.length = length;
      this.metersPerUnit = metersPerUnit;
      this.speed = speed;
      this.volume = volume;
      this.mpg = mpg;
      this.mpgPrecision = mpgPrecision;
      this.useFoot = useFoot;
   }

   /** Unit of distance: "mi" or "km". */
   public String getLength() {
      return length;
   }

   public String getSpeed() {
      return speed;
   }

   public String getVolume() {
      return volume;
   }

   /** Unit of weight: pounds where distances are in miles, else kilograms. */
   public String getWeight() {
      return useFoot ? "lb" : "kg";
   }

   /** Unit of fuel economy. */
   public String getMpg() {
      return mpg;
   }

   /** Fraction digits that fuel economy is shown with. */
   public int getMpgPrecision() {
      return mpgPrecision;
   }

   /** True where short distances are in feet rather than metres. */
   public boolean isUseFoot() {
      return useFoot;
   }

   public String feetOrMetres() {
      return useFoot ? "ft" : "m";
   }

   /** Metres (a GPS accuracy, say) in whole feet or metres. */
   public int displayFeetOrMetres(float meters) {
      return Math.round(useFoot ? meters * FEET_PER_METRE : meters);
   }

   /** Metres in miles or kilometres. */
   public float getMileage(float meters) {
      return meters / metersPerUnit;
   }

   public float getMileage(int meters) {
      return getMileage((float) meters);
   }

   /** Miles or kilometres in whole metres. */
   public int getMeters(float mileage) {
      return Math.round(mileage * metersPerUnit);
   }

   /** Metres per second in whole mph or km/h. */
   public int getSpeed(float metersPerSecond) {
      return Math.round(metersPerSecond * 3600 / metersPerUnit);
   }

   /** mph or km/h in metres per second. */
   public float getMetersPerSecond(int speed) {
      return speed * metersPerUnit / 3600;
   }

   /**
    * Fuel economy over distance (in miles or km) on volume (in gallons or litres). 0 when either is
    * not positive.
    */
   public float getMpg(float distance, float volume) {
      if (distance <= 0 || volume <= 0) {
         return 0;
      }
      switch (this) {
      case Metric:
         return volume * 100 / distance;
      case Imperial:
         return distance / (volume / LITRES_PER_IMPERIAL_GALLON);
      case Metric4:
         return distance * metersPerUnit / English.metersPerUnit / (volume / LITRES_PER_IMPERIAL_GALLON);
      default:
         return distance / volume;
      }
   }
}
