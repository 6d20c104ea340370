/*
 * Toggles GPS tracking in one tap: reads the current status, maps stopped to START, tracking to
 * STOP_OPEN and paused to RESUME, starts the tracking service with that command and the MW
 * tracking method, then finishes without showing any screen.
 */
package com.ralveto.triplog.module.trip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralveto.domain.TrackingMethod;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.module.gpstracking.GPSTrackingService;
import com.ralveto.triplog.util.service.ServiceUtils;

/**
 * starts, stops or resumes GPS tracking depending on the current status.
 *
 */
public class StartStopTripActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Any status other than the three cases leaves cmd null, and the service is still started with
    // that null command.
    GPSTrackingService.Command cmd = null;
    GPSTracking gc = new GPSTracking(this);
    switch (gc.getStatus()) {
      case STOPPED: {
        cmd = GPSTrackingService.Command.START;
        break;
      }
      case TRACKING: {
        cmd = GPSTrackingService.Command.STOP_OPEN;
        break;
      }
      case PAUSED: {
        cmd = GPSTrackingService.Command.RESUME;
        break;
      }
    }
    ServiceUtils.Companion.startService(this, new Intent(this, GPSTrackingService.class).
        putExtra(GPSTrackingService.Command.class.getName(), cmd).
        putExtra(TrackingMethod.class.getName(), TrackingMethod.MW));
    finish();
  }

}
