/*
 * Relays app-internal GPS tracking broadcasts to a listener. A point-change broadcast makes the
 * receiver read every running point and pass the list on, while a status-change broadcast carries
 * the tracking status as a serialized extra. registerReceiver builds and registers a receiver for
 * both actions, and the static send methods post the matching intents within the app.
 */
package com.ralveto.triplog.module.trip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.domain.GPSTrackingStatus;
import com.ralveto.triplog.util.VersionAdaptUtil;
import com.ralveto.type.Point;

import java.util.List;

/**
 * notify UI of new Points.
 */
public class RunningPointBroadcast extends BroadcastReceiver {

  /**
   * Queried on every point change, so the listener receives the full list of running points, not
   * just the newest.
   */
  private final GPSTracking mGPSTracking;
  private OnRunningPointListener mListener;

  public RunningPointBroadcast(Context context, OnRunningPointListener listener) {
    this.mListener = listener;
    mGPSTracking = new GPSTracking(context);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (FILTER_POINT_CHANGE.equals(action)) {
      mListener.onRunningPointChange(mGPSTracking.getAllRunningPoint());
    } else if (FILTER_GPS_TRACKING_STATUS_CHANGE.equals(action)) {
      // Read from the same extra key that sendGPSTrackingStatusChange writes; an intent without it
      // passes null to the listener.
      GPSTrackingStatus s = (GPSTrackingStatus) intent.getSerializableExtra("GPSTrackingStatus");
      mListener.onGPSTrackingStatusChange(s);
    }
  }

  public static final String FILTER_POINT_CHANGE = "PointChange";
  public static final String FILTER_GPS_TRACKING_STATUS_CHANGE = "GPSTrackingStatusChange";

  /**
   * Returns the registered receiver, which is needed later to unregister it.
   */
  public static RunningPointBroadcast registerReceiver(Context context, OnRunningPointListener listener) {
    RunningPointBroadcast rpb = new RunningPointBroadcast(context, listener);
    IntentFilter filter = new IntentFilter();
    filter.addAction(FILTER_POINT_CHANGE);
    filter.addAction(FILTER_GPS_TRACKING_STATUS_CHANGE);
    VersionAdaptUtil.INSTANCE.registerReceiver(context, rpb, filter, null);
    return rpb;
  }

  public static void sendPointChange(Context context) {
    Intent intent = new Intent(FILTER_POINT_CHANGE);
    VersionAdaptUtil.INSTANCE.sendBroadcastToApp(context, intent);
  }

  public static void sendGPSTrackingStatusChange(Context context) {
    Intent intent = new Intent(FILTER_GPS_TRACKING_STATUS_CHANGE);
    // Status is captured when this is called, not when the broadcast is received.
    GPSTracking ac = new GPSTracking(context);
    intent.putExtra("GPSTrackingStatus", ac.getStatus());
    VersionAdaptUtil.INSTANCE.sendBroadcastToApp(context, intent);
  }

  interface OnRunningPointListener {
    /**
     * can be used to update distance on screen.
     */
    void onRunningPointChange(List<Point> points);

    void onGPSTrackingStatusChange(GPSTrackingStatus status);

  }

}
