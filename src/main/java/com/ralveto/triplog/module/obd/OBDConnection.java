/*
 * Names the two ways a scanner link can be set: none or Bluetooth.
 */
package com.ralveto.triplog.module.obd;

public enum OBDConnection {
    None,
    Bluetooth,
}
