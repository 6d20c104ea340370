/*
 * Status of a tracking session: stopped, tracking or paused.
 */
package com.ralveto.triplog.domain;

public enum GPSTrackingStatus {
	STOPPED,
	TRACKING,
	PAUSED
}
