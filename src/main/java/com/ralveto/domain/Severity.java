package com.ralveto.domain;

/**
 * How serious a driving event is. Null from the rules below means the event didn't happen.
 */
public enum Severity {
   Low, Medium, High;

   /** Acceleration or braking in m/s2 from which each level starts. */
   private static final float[] ACCELERATION = { 3f, 4f, 5f };
   /** Share above the speed limit from which each level starts. */
   private static final float[] SPEEDING = { 0f, 0.1f, 0.2f };
   /** Call length in seconds from which each level starts. */
   private static final float[] CALL = { 0f, 60f, 300f };

   /**
    * Change of speed per second between two fixes, in m/s2: positive when speeding up.
    */
   public static float adjustedAcc(float speed1, float speed2, float nSeconds) {
      return nSeconds <= 0 ? 0 : (speed2 - speed1) / nSeconds;
   }

   /**
    * Severity of hard acceleration or braking, or null below the lowest level.
    */
   public static Severity accelerationSeverity(float adjustedAcc) {
      return level(Math.abs(adjustedAcc), ACCELERATION);
   }

   /**
    * Severity of speeding above the threshold, or null when actual is not above it.
    */
   public static Severity spfSeverity(float threshold, float actual) {
      if (threshold <= 0 || actual <= threshold) {
         return null;
      }
      return level((actual - threshold) / threshold, SPEEDING);
   }

   /**
    * Severity of a phone call while driving, by its length. An outgoing call counts one level
    * higher, since the driver made it.
    */
   public static Severity phoneCallSeverity(boolean incoming, float nSeconds) {
      Severity severity = level(nSeconds, CALL);
      if (severity != null && !incoming && severity != High) {
         severity = values()[severity.ordinal() + 1];
      }
      return severity;
   }

   private static Severity level(float value, float[] starts) {
      Severity ret = null;
      for (int i = 0; i < starts.length; i++) {
         if (value >= starts[i]) {
            ret = values()[i];
         }
      }
      return ret;
   }
}
