/*
 * Marker type for runnable sync work; it adds nothing to Runnable.
 */
package com.ralveto.appshared.web;

public interface SyncJob extends Runnable {
}
