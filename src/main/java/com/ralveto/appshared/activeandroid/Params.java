/*
 * Constant logging, trial and version settings for the ActiveAndroid code, with logging switched
 * off.
 */
package com.ralveto.appshared.activeandroid;

class Params {
	public static final String LOGGING_TAG = "ActiveAndroid";
	public static final boolean LOGGING_ENABLED = false;
	public static final boolean IS_TRIAL = false;
	public static final String VERSION = "2.1.0";
}
