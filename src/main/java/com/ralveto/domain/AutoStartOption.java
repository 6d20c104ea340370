package com.ralveto.domain;

/**
 * What starts a trip by itself. Stored and sent by name.
 */
public enum AutoStartOption {
   Disabled, Magic, Bluetooth, Beacon, Drive, Power, Time, Apps;

   /**
    * The schedule option is the timeframe option (Time) under the name the settings screen gives
    * it: trips start and stop with the timeframe set in the schedule.
    */
   public static final AutoStartOption Schedule = Time;
}
