/*
 * Lists the driving event kinds stored in the type column, each with the readable label that map
 * info windows show as their title.
 */
package com.ralveto.triplog.domain;

/**
 * The type of driving events
 */
public enum DrivingEventType {
	ACC("Rapid Acceleration"),
	BRK("Hard Brake"),
	CAL("Phone Call"),
	SPF("Speeding"),
	SPS("Speeding over Street Limit"),

	IN("Entering Geofence"),
	OUT("Exiting Geofence"),
	STP("Full Stop");
	
	
	private final String display;
	private DrivingEventType(String display) {
		this.display = display;
	}
	
	public String getDisplay() { return display; }
}
