/*
 * Builds the 2x2 home-screen widget: a mileage block (title, amount, unit), a second block showing
 * speed, driving time or trip activity, a main icon, and start/stop and pause buttons. update
 * gathers the unit system, the GPSTracking status and the last trip, chooses texts, colours and
 * click targets per status, applies the trial-expired override, and pushes the RemoteViews to
 * AppWidgetManager. The mileage click targets are assigned in steps, so a later step can replace
 * an earlier one. Tracking commands go out as broadcasts to WidgetBroadcastReceiver.
 */
package com.ralveto.triplog.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.domain.TrackingMethod;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.BillingProduct;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.domain.GPSTrackingStatus;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.module.gpstracking.GPSTrackingService;
import com.ralveto.triplog.module.gpstracking.GPSTrackingService.Command;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.trip.QuickTripActivity;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.type.UnitSystem;
import com.ralveto.util.DateUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.StringUtils;

public class WidgetProvider2x2 extends WidgetProvider {
   @Override protected void onUpdate(Context context, int appWidgetId) {
      update(context, appWidgetId);
   }


   public static void update(Context context, int appWidgetId) {
      RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout_2x2);
      Preferences.refresh(context, false);
      // Supplies the mileage, length and speed conversions and unit labels used for every status.
      UnitSystem unitSystem = CommonPreferences.getUnitSystem();

      GPSTracking tracking = new GPSTracking(context);
      GPSTrackingStatus status = tracking.getStatus();
      Trip trip = Trip.lastTrip(context);

      // Set labels
      String mileageTitle, mileageAmount, mileageUnit, speedTitle, speedAmount;
      int mileageAmountColor, textSize;
      // The mileage texts start with no click action; only the odometer branch and the quick-trip
      // step below attach one.
      views.setOnClickPendingIntent(R.id.txt_appwidget_mileage, null);
      views.setOnClickPendingIntent(R.id.txt_appwidget_mileage_unit, null);
      views.setOnClickPendingIntent(R.id.txt_appwidget_mileage_title, null);
      // STOPPED has no case here, so it shares default with any other status.
      switch (status) {
         case TRACKING:
            // Uses the tracking state in the formatted title when one exists, otherwise the plain
            // tracking label.
            mileageTitle = tracking.getState() != null ? FlavorUtils.getString(context, R.string.widget_tracking_state, tracking.getState()) : FlavorUtils.getString(context, R.string.GpsTracking);
            mileageAmount = NumberUtils.toString(unitSystem.getMileage(tracking.getMetersDriven()), 1);
            mileageUnit = unitSystem.getLength();
            mileageAmountColor = Color.YELLOW;
            // With driving time on for this widget id, the second block shows "h:m" and the time
            // elapsed since trip.date; without a trip or date it shows "00:00".
            speedTitle = Preferences.isShowDrivingTime(context, appWidgetId) ? "h:m" : unitSystem.getSpeed();
            // Otherwise it shows the unit system's speed label and the current speed converted
            // from metres per second.
            speedAmount = Preferences.isShowDrivingTime(context, appWidgetId) ? (trip != null && trip.date != null ? DateUtils.toStringElapse(trip.date) : "00:00") : String.valueOf(unitSystem.getSpeed(tracking.getMetersPerSecond()));
            textSize = 24;
            break;
         case PAUSED:
            mileageTitle = FlavorUtils.getString(context, R.string.GpsPaused);
            mileageAmount = NumberUtils.toString(unitSystem.getMileage(tracking.getMetersDriven()), 1);
            mileageUnit = unitSystem.getLength();
            mileageAmountColor = Color.YELLOW;
            speedTitle = Preferences.isShowDrivingTime(context, appWidgetId) ? "h:m" : unitSystem.getSpeed();
            // Same result as the TRACKING case, computed in separate steps.
            String drivingTime = "00:00";
            if (trip != null && trip.date != null)
               drivingTime = DateUtils.toStringElapse(trip.date);
            speedAmount = Preferences.isShowDrivingTime(context, appWidgetId) ? drivingTime : String.valueOf(unitSystem.getSpeed(tracking.getMetersPerSecond()));
            textSize = 24;
            break;
         default:
            // An unfinished last trip shows the not-ended title with a fixed "0" amount in its own
            // colour, not the mileage.
            if (trip != null && !trip.isFinished()) {
               mileageTitle = FlavorUtils.getString(context, R.string.widget_trip_not_ended);
               mileageUnit = unitSystem.getLength();
               mileageAmount = "0";
               mileageAmountColor = 0xFFFF4500;
            } else {
               // The odometer view, chosen per widget id, shows the last trip's endOdometer with
               // no unit, or "000000" when there is no trip.
               if (Preferences.isShowRecordedOdometer(context, appWidgetId)) {
                  mileageTitle = FlavorUtils.getString(context, R.string.Odometer);
                  mileageAmount = trip == null ? "000000" : NumberUtils.toString(trip.endOdometer, 6);
                  mileageUnit = "";

                  // A tap on any of the three mileage texts opens MainActivity with
                  // EXTRA_ADJUST_ODOMETER set.
                  PendingIntent pi = ViewUtils.pendingIntentForActivity(context, new Intent(context, MainActivity.class).putExtra("EXTRA_ADJUST_ODOMETER", true));
                  views.setOnClickPendingIntent(R.id.txt_appwidget_mileage, pi);
                  views.setOnClickPendingIntent(R.id.txt_appwidget_mileage_unit, pi);
                  views.setOnClickPendingIntent(R.id.txt_appwidget_mileage_title, pi);
               } else {
                  mileageTitle = FlavorUtils.getString(context, R.string.widget_mileage_today);
                  mileageAmount = String.valueOf(Trip.mileageToday(context));
                  mileageUnit = unitSystem.getLength();
               }
               mileageAmountColor = 0xFF9DFF1F;
            }
            speedTitle = FlavorUtils.getString(context, R.string.Activity);
            // Abbreviates the trip category: "Business" becomes "Biz", and any other name becomes
            // StringUtils.substring(name, 0, 3) plus a dot. A missing trip or category gives
            // "N/A".
            speedAmount = trip != null && trip.category != null ? (trip.category.toString().equals("Business") ? "Biz" : StringUtils.substring(trip.category.toString(), 0, 3) + ".") : "N/A";
            // Idle text is 21 against 24 while tracking or paused; the same size is applied to the
            // mileage and speed amounts.
            textSize = 21;

            // Only with a trip: tapping the second block opens MainActivity with the trip id as a
            // long in EXTRA_CHANGE_ACTIVITY.
            if (trip != null) {
               PendingIntent pi = ViewUtils.pendingIntentForActivity(context, new Intent(context, MainActivity.class).putExtra("EXTRA_CHANGE_ACTIVITY", trip.getId().longValue()));
               views.setOnClickPendingIntent(R.id.txt_appwidget_speed_unit, pi);
               views.setOnClickPendingIntent(R.id.txt_appwidget_speed, pi);
            }
            break;
      }

      // Same trial-expired test as the title: unpurchased, tried, and expired. It blanks the
      // amount and unit, but colour and size stay as the switch set them.
      if (!Preferences.isPurchased(context, BillingProduct.executive_package) && !Preferences.isNeverTried(context, BillingProduct.executive_package) && Preferences.isTrialExpired(context, BillingProduct.executive_package)) {
         mileageTitle = FlavorUtils.getString(context, R.string.widget_trial_expired);
         mileageUnit = "";
         mileageAmount = "";
      } else if (status != GPSTrackingStatus.STOPPED) {
         // Any status other than STOPPED, including PAUSED, points all three mileage texts at
         // QuickTripActivity, replacing an odometer action set in default.
         PendingIntent pi = ViewUtils.pendingIntentForActivity(context, new Intent(context, QuickTripActivity.class));
         views.setOnClickPendingIntent(R.id.txt_appwidget_mileage_title, pi);
         views.setOnClickPendingIntent(R.id.txt_appwidget_mileage, pi);
         views.setOnClickPendingIntent(R.id.txt_appwidget_mileage_unit, pi);
      }
      views.setTextViewText(R.id.txt_appwidget_mileage_title, mileageTitle);
      views.setTextViewText(R.id.txt_appwidget_mileage, mileageAmount);
      views.setTextViewText(R.id.txt_appwidget_mileage_unit, mileageUnit);
      views.setTextColor(R.id.txt_appwidget_mileage, mileageAmountColor);
      // Calls TextView.setTextSize(float) by name, so the value is in scaled pixels.
      views.setFloat(R.id.txt_appwidget_mileage, "setTextSize", textSize);
      views.setTextColor(R.id.txt_appwidget_mileage_unit, mileageAmountColor);

      views.setTextViewText(R.id.txt_appwidget_speed_unit, speedTitle);
      views.setTextViewText(R.id.txt_appwidget_speed, speedAmount);
      views.setFloat(R.id.txt_appwidget_speed, "setTextSize", textSize);

      // Tapping the flavour-specific main icon always opens MainActivity with no extras.
      views.setImageViewResource(R.id.img_appwidget_main, FlavorUtils.getWidgetMainIcon(context));
      views.setOnClickPendingIntent(R.id.img_appwidget_main, ViewUtils.pendingIntentForActivity(context, new Intent(context, MainActivity.class)));

      // Start/Stop buttons
      GPSTrackingService.Command cmd;
      int resStartStop;
      // Same mapping as the other widgets; only TRACKING yields the red stop icon, which also
      // controls the pause button below.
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
      views.setImageViewResource(R.id.img_appwidget_start_stop, resStartStop);

      // Disables the start/stop tap when the mileage title equals the trial-expired text;
      // otherwise it broadcasts cmd together with TrackingMethod.MW.
      if (!FlavorUtils.getString(context, R.string.widget_trial_expired).equals(mileageTitle))
         views.setOnClickPendingIntent(R.id.img_appwidget_start_stop, ViewUtils.pendingIntentForBroadcast(context, new Intent(context, WidgetBroadcastReceiver.class).setAction("UpdateTrackingService").putExtra(Command.class.getName(), cmd).putExtra(TrackingMethod.class.getName(), TrackingMethod.MW)));
      else
         views.setOnClickPendingIntent(R.id.img_appwidget_start_stop, null);

      // Pause/Resume button
      boolean visiblePause = resStartStop == R.drawable.ic_red_stop;
      // The pause button appears only while tracking and sends just PAUSE, with no TrackingMethod
      // extra.
      views.setViewVisibility(R.id.img_appwidget_pause_resume, visiblePause ? View.VISIBLE : View.GONE);
      if (visiblePause) {
         views.setImageViewResource(R.id.img_appwidget_pause_resume, R.drawable.ic_red_pause);
         views.setOnClickPendingIntent(R.id.img_appwidget_pause_resume, ViewUtils.pendingIntentForBroadcast(context, new Intent(context, WidgetBroadcastReceiver.class).setAction("UpdateTrackingService").putExtra(Command.class.getName(), Command.PAUSE)));
      }

      AppWidgetManager widgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
      // Pushes the finished views, replacing this widget id's previous layout.
      widgetManager.updateAppWidget(appWidgetId, views);
   }

}
