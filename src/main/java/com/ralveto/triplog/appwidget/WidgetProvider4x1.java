/*
 * Builds the 4x1 home-screen widget: a mileage block, a main icon, gas and photo shortcuts, and
 * one start/stop button. It has no speed block and no pause button. update reads the unit system,
 * last trip and GPSTracking status, sets mileage text, colour and click targets per status,
 * applies the trial-expired override, wires the shortcuts and the tracking broadcast, then pushes
 * the RemoteViews to AppWidgetManager.
 */
package com.ralveto.triplog.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.ralveto.triplog.module.main.MainActivity.Page;
import com.ralveto.triplog.module.trip.QuickTripActivity;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.type.UnitSystem;
import com.ralveto.util.NumberUtils;

public class WidgetProvider4x1 extends WidgetProvider {
   @Override protected void onUpdate(Context context, int appWidgetId) {
      update(context, appWidgetId);
   }


   public static void update(Context context, int appWidgetId) {
      RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout_4x1);
      Preferences.refresh(context, false);
      UnitSystem unitSystem = CommonPreferences.getUnitSystem();
      Trip trip = Trip.lastTrip(context);
      GPSTracking tracking = new GPSTracking(context);
      GPSTrackingStatus status = tracking.getStatus();

      // Set labels
      String mileageTitle, mileageAmount, mileageUnit;
      int mileageAmountColor;
      // Clears the mileage click actions first; the odometer branch may set one, and the
      // quick-trip step may then replace it.
      views.setOnClickPendingIntent(R.id.txt_appwidget_mileage, null);
      views.setOnClickPendingIntent(R.id.txt_appwidget_mileage_unit, null);
      views.setOnClickPendingIntent(R.id.txt_appwidget_mileage_title, null);
      // TRACKING and PAUSED show converted metres driven in yellow; TRACKING uses the
      // state-formatted title when a state exists.
      switch (status) {
         case TRACKING:
            if (tracking.getState() != null)
               mileageTitle = FlavorUtils.getString(context, R.string.widget_tracking_state, tracking.getState());
            else
               mileageTitle = FlavorUtils.getString(context, R.string.GpsTracking);
            mileageAmount = NumberUtils.toString(unitSystem.getMileage(tracking.getMetersDriven()), 1);
            mileageUnit = unitSystem.getLength();
            mileageAmountColor = Color.YELLOW;
            break;
         case PAUSED:
            mileageTitle = FlavorUtils.getString(context, R.string.GpsPaused);
            mileageAmount = NumberUtils.toString(unitSystem.getMileage(tracking.getMetersDriven()), 1);
            mileageUnit = unitSystem.getLength();
            mileageAmountColor = Color.YELLOW;
            break;
         default: {
            // Same choices as the 2x2 default branch in reverse order: with no trip or a finished
            // one, the odometer or today's mileage appears in one colour; an unfinished trip shows
            // "0" in another.
            if (trip == null || trip.isFinished()) {
               if (Preferences.isShowRecordedOdometer(context, appWidgetId)) {
                  // Reads this label straight from context, not through FlavorUtils as the other
                  // labels do.
                  mileageTitle = context.getString(R.string.Odometer);
                  mileageAmount = trip == null ? "000000" : NumberUtils.toString(trip.endOdometer, 6);
                  mileageUnit = "";

                  // Tapping any mileage text opens MainActivity with EXTRA_ADJUST_ODOMETER set,
                  // unless the quick-trip step below overrides it.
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
            } else {
               mileageTitle = FlavorUtils.getString(context, R.string.widget_trip_not_ended);
               mileageUnit = unitSystem.getLength();
               mileageAmount = "0";
               mileageAmountColor = 0xFFFF4500;
            }
         }
      }

      // Shows the trial-expired text only when the executive package is unpurchased, tried, and
      // expired, and blanks the amount and unit.
      if (!Preferences.isPurchased(context, BillingProduct.executive_package) && !Preferences.isNeverTried(context, BillingProduct.executive_package) && Preferences.isTrialExpired(context, BillingProduct.executive_package)) {
         mileageTitle = FlavorUtils.getString(context, R.string.widget_trial_expired);
         mileageUnit = "";
         mileageAmount = "";
      } else if (status != GPSTrackingStatus.STOPPED) {
         // Any status other than STOPPED sends mileage taps to QuickTripActivity instead.
         PendingIntent pi = ViewUtils.pendingIntentForActivity(context, new Intent(context, QuickTripActivity.class));
         views.setOnClickPendingIntent(R.id.txt_appwidget_mileage_title, pi);
         views.setOnClickPendingIntent(R.id.txt_appwidget_mileage, pi);
         views.setOnClickPendingIntent(R.id.txt_appwidget_mileage_unit, pi);
      }
      views.setTextViewText(R.id.txt_appwidget_mileage_title, mileageTitle);
      views.setTextViewText(R.id.txt_appwidget_mileage, mileageAmount);
      views.setTextViewText(R.id.txt_appwidget_mileage_unit, mileageUnit);
      views.setTextColor(R.id.txt_appwidget_mileage, mileageAmountColor);
      views.setTextColor(R.id.txt_appwidget_mileage_unit, mileageAmountColor);

      // Image buttons
      views.setImageViewResource(R.id.img_appwidget_main, FlavorUtils.getWidgetMainIcon(context));
      // The main icon opens MainActivity; the gas and photo shortcuts below open it on the GasEdit
      // or ExpenseEdit page, and the photo one also sets isWidget.
      views.setOnClickPendingIntent(R.id.img_appwidget_main, ViewUtils.pendingIntentForActivity(context, new Intent(context, MainActivity.class)));

      // Image buttons
      views.setOnClickPendingIntent(R.id.img_appwidget_gas, ViewUtils.pendingIntentForActivity(context, new Intent(context, MainActivity.class).putExtra(Page.class.getName(), Page.GasEdit)));
      views.setOnClickPendingIntent(R.id.img_appwidget_photo, ViewUtils.pendingIntentForActivity(context, new Intent(context, MainActivity.class).putExtra(Page.class.getName(), Page.ExpenseEdit).putExtra("isWidget", true)));

      // Start/Stop button
      GPSTrackingService.Command cmd;
      // The command mirrors the other widgets: STOP_OPEN, RESUME, START, or null for any other
      // status.
      switch (status) {
         case TRACKING:
            cmd = Command.STOP_OPEN;
            break;
         case PAUSED:
            cmd = Command.RESUME;
            break;
         case STOPPED:
            cmd = Command.START;
            break;
         default:
            cmd = null;
      }
      // The same title comparison turns off the button while the trial is expired.
      if (!FlavorUtils.getString(context, R.string.widget_trial_expired).equals(mileageTitle))
         views.setOnClickPendingIntent(R.id.img_appwidget_start_stop, ViewUtils.pendingIntentForBroadcast(context, new Intent(context, WidgetBroadcastReceiver.class).setAction("UpdateTrackingService").putExtra(Command.class.getName(), cmd).putExtra(TrackingMethod.class.getName(), TrackingMethod.MW)));
      else
         views.setOnClickPendingIntent(R.id.img_appwidget_start_stop, null);
      // The icon depends only on status: red stop while TRACKING, green start for PAUSED, STOPPED
      // and anything else.
      views.setImageViewResource(R.id.img_appwidget_start_stop, status == GPSTrackingStatus.TRACKING ? R.drawable.ic_red_stop : R.drawable.widget_green_start);

      AppWidgetManager widgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
      // Applies the views to this widget id.
      widgetManager.updateAppWidget(appWidgetId, views);
   }

}
