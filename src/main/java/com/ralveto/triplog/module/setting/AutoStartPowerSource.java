/*
 * Two choices of power source: AC only, or all sources.
 */
package com.ralveto.triplog.module.setting;

public enum AutoStartPowerSource {
	AC, ALL
}
