/*
 * Three presets, each bundling a stopped interval and a running interval in seconds plus a GPS
 * timeout in minutes; Quick is shortest, Slow longest.
 */
package com.ralveto.triplog.module.setting;

public enum MagicTripResponse {
	Slow(45, 20, 1), Normal(35, 17, 1), Quick(15, 10, 2);

	public final int tripStoppedIntervalSecs;
	public final int tripRunningIntervalSecs;
	public final int gpsTimeoutMins;

	private MagicTripResponse(int tripStoppedIntervalSecs, int tripRunningIntervalSecs, int gpsTimeoutMins) {
		this.tripStoppedIntervalSecs = tripStoppedIntervalSecs;
		this.tripRunningIntervalSecs = tripRunningIntervalSecs;
		this.gpsTimeoutMins = gpsTimeoutMins;
	}
}
