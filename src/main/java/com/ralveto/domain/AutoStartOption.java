package com.ralveto.domain;

/**
 * What starts a trip by itself. Stored and sent by name; descr is what the screens call it.
 */
public enum AutoStartOption {
   Disabled("Manual"), Magic("Magic Trip"), Bluetooth("Bluetooth"), Beacon("Beacon"), Drive("Drive device"),
   Power("Power"), Time("Timeframe"), Apps("Gig apps");

   /**
    * The schedule option is the timeframe option (Time) under the name the settings screen gives
    * it: trips start and stop with the timeframe set in the schedule.
    */
   public static final AutoStartOption Schedule = Time;

   public final String descr;

   AutoStartOption(String descr) {
      this.descr = descr;
   }
}
