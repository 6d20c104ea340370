/*
 * Receives a broadcast carrying a trip id, a location id and a count, and turns it into a
 * notification that opens MainActivity with the same values as extras. Broadcasts with another
 * action or a count of zero are ignored. The location's name is added to the text when it loads,
 * and load failures are swallowed. Earlier notifications on the same channel are cancelled before
 * the new one is posted.
 */
package com.ralveto.triplog.module.trip;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.brinedex.triplog.R;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.service.NotifyChannel;
import com.ralveto.triplog.util.service.NotifyId;
import com.ralveto.triplog.util.service.ServiceUtils;

public class NotificationBroadcast extends BroadcastReceiver {
    public static final String HIGH_FREQUENCY_LOCATION = "HighFrequencyLocation";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!HIGH_FREQUENCY_LOCATION.equals(intent.getAction())) return;

        // Missing extras default to 0.
        long tripId = intent.getLongExtra("trip_id", 0);
        long locationId = intent.getLongExtra("location_id", 0);
        int count = intent.getIntExtra("count", 0);

        if (count == 0) return;
        Intent action = new Intent(context, MainActivity.class).putExtra(HIGH_FREQUENCY_LOCATION, true).putExtra("trip_id", tripId).putExtra("count", count).putExtra("location_id", locationId);
        PendingIntent pendingIntent = ViewUtils.pendingIntentForActivity(context, action);

        Location location = null;
        // Only a positive id is looked up; otherwise the text has no location suffix.
        if (locationId > 0) {
            try {
                location = Location.load(context, Location.class, locationId);
            } catch (Exception ignored) {
            }
        }

        String notificationTitle = FlavorUtils.getString(R.string.frequent_high_frequency_location_ticker, count);
        // The text is the base string plus the location name, or the base string alone when no
        // location loaded.
        String notificationText = FlavorUtils.getString(R.string.frequent_high_frequency_location_text) + (location != null ? location.toString() : "");

        Notification notification = new NotificationCompat.Builder(context, NotifyChannel.HighFrequencyLocation.getChannelId())
                .setSmallIcon(FlavorUtils.getNotifyIconBase(context)).setWhen(0)
                .setAutoCancel(true).setTicker(notificationTitle)
                .setContentTitle(notificationTitle).setContentText(notificationText)
                .setContentIntent(pendingIntent).build();

        // Clears earlier notifications on this channel before the new one is sent under the
        // channel's base notification id.
        ServiceUtils.Companion.notifyCancelByChannel(context, NotifyChannel.HighFrequencyLocation.getChannelId());
        ServiceUtils.Companion.notifySend(context, NotifyId.HighFrequencyLocationBase.getNotifyId(), notification);
    }
}
