package com.ralveto.domain;

/**
 * What starts a trip by itself. Stored and sent by name.
 */
public enum AutoStartOption {
   Disabled("Disabled"), Magic("Magic trip"), Bluetooth("Bluetooth"), Beacon("Beacon"),
   Drive("Drive device"), Power("Power"), Time("Time frame"), Apps("Driving apps");

   /** The option's name as the screens show it. */
   public final String descr;

   AutoStartOption(String descr) {
      this.descr = descr;
   }

   /**
    * The schedule option is the timeframe option (Time) under the name the settings screen gives
    * it: trips start and stop with the timeframe set in the schedule.
    */
   public static final AutoStartOption Schedule = Time;
}
