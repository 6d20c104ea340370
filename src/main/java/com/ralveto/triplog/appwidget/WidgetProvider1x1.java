/*
 * Builds the 1x1 home-screen widget, which shows a status title and a start/stop button, plus a
 * pause button while tracking. update reads Preferences, the GPSTracking status and the last trip
 * into a new RemoteViews, then hands it to AppWidgetManager. Button taps broadcast a
 * GPSTrackingService.Command to WidgetBroadcastReceiver rather than acting here.
 */
package com.ralveto.triplog.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.brinedex.triplog.R;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.domain.TrackingMethod;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.BillingProduct;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.domain.GPSTrackingStatus;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.module.gpstracking.GPSTrackingService;
import com.ralveto.triplog.module.gpstracking.GPSTrackingService.Command;
import com.ralveto.triplog.util.FlavorUtils;

public class WidgetProvider1x1 extends WidgetProvider {
   @Override protected void onUpdate(Context context, int appWidgetId) {
      update(context, appWidgetId);
   }


   public static void update(Context context, int appWidgetId) {
      RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout_1x1);
      // Runs before every Preferences read below.
      Preferences.refresh(context, false);
      GPSTracking tracking = new GPSTracking(context);
      GPSTrackingStatus status = tracking.getStatus();
      Trip trip = Trip.lastTrip(context);

      // Set labels
      String title;
      // STOPPED and any unlisted status use default, where an unfinished last trip shows the
      // not-ended text and a finished trip, or none, shows the start prompt.
      switch (status) {
         case TRACKING:
            title = FlavorUtils.getString(context, R.string.GpsTracking);
            break;
         case PAUSED:
            title = FlavorUtils.getString(context, R.string.GpsPaused);
            break;
         default:
            if (trip != null && !trip.isFinished())
               title = FlavorUtils.getString(context, R.string.widget_trip_not_ended);
            else
               title = FlavorUtils.getString(context, R.string.widget_start_trip);
      }
      // Overrides any status title, but only if the executive package is unpurchased, has been
      // tried, and its trial has expired.
      if (!Preferences.isPurchased(context, BillingProduct.executive_package) && !Preferences.isNeverTried(context, BillingProduct.executive_package) && Preferences.isTrialExpired(context, BillingProduct.executive_package))
         title = FlavorUtils.getString(context, R.string.widget_trial_expired);
      views.setTextViewText(R.id.txt_appwidget_mileage_title, title);

      // Start/Stop buttons
      GPSTrackingService.Command cmd;
      int resStartStop;
      // TRACKING gives red stop with STOP_OPEN, PAUSED green with RESUME, STOPPED green with
      // START; any other status keeps green with a null command.
      switch (status) {
         case TRACKING:
            resStartStop = R.drawable.ic_red_stop;
            cmd = Command.STOP_OPEN;
            break;
         case PAUSED:
            resStartStop = R.drawable.widget_green_start;
            cmd = Command.RESUME;
            break;
         case STOPPED:
            resStartStop = R.drawable.widget_green_start;
            cmd = Command.START;
            break;
         default:
            resStartStop = R.drawable.widget_green_start;
            cmd = null;
      }
      // The expired state is detected by matching the title text, and then the button gets no
      // click action.
      if (!FlavorUtils.getString(context, R.string.widget_trial_expired).equals(title))
         views.setOnClickPendingIntent(R.id.img_appwidget_start_stop, ViewUtils.pendingIntentForBroadcast(context, new Intent(context, WidgetBroadcastReceiver.class).setAction("UpdateTrackingService").putExtra(Command.class.getName(), cmd).putExtra(TrackingMethod.class.getName(), TrackingMethod.MW)));
      else
         views.setOnClickPendingIntent(R.id.img_appwidget_start_stop, null);
      views.setImageViewResource(R.id.img_appwidget_start_stop, resStartStop);

      // Pause/Resume button
      boolean visiblePause = resStartStop == R.drawable.ic_red_stop;
      // Because only TRACKING picks ic_red_stop, the pause button is visible only while tracking.
      views.setViewVisibility(R.id.img_appwidget_pause_resume, visiblePause ? View.VISIBLE : View.GONE);
      if (visiblePause) {
         views.setImageViewResource(R.id.img_appwidget_pause_resume, R.drawable.ic_red_pause);
         views.setOnClickPendingIntent(R.id.img_appwidget_pause_resume, ViewUtils.pendingIntentForBroadcast(context, new Intent(context, WidgetBroadcastReceiver.class).setAction("UpdateTrackingService").putExtra(Command.class.getName(), Command.PAUSE)));
      }

      AppWidgetManager widgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
      // Replaces the widget's views for appWidgetId with those built above.
      widgetManager.updateAppWidget(appWidgetId, views);
   }

}
