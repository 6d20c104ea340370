/*
 * Reads a vehicle's VIN and distance through an OBD-II scanner while running at most one read per
 * dispatcher. readVinAndDistance returns data already stored in GPSTracking immediately; otherwise
 * it queues the caller's handler and, if no session is active, starts queryVehicle in the
 * background. queryVehicle opens an OBDSession and retries once after a quick failure. It then
 * stores the result and, under the dispatcher lock, delivers it to each queued handler on the main
 * thread or shows each handler's chosen error, and finally clears the queue. pendingHandlers and
 * sessionActive are shared between callers and the worker thread and are only touched while
 * holding the dispatcher's monitor.
 */
package com.ralveto.triplog.module.obd;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.brinedex.triplog.R;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.TripLogViewUtils;

import java.io.IOException;
import java.util.ArrayList;

/** Manages calling and waiting for requests to read the VIN and/or distance. */
public class OBDDispatcher {
    /*binds a handler to its error display options*/
    private static class PendingHandler {

        final Activity activity;
        final OBDUtils.VinDistanceHandler handler;
        final Boolean errorPopup;

        /**
         * A TRUE popup needs an Activity to show the alert; with any other context it becomes
         * null, meaning no error is shown. FALSE means a toast, and null means silence.
         */
        PendingHandler(OBDUtils.VinDistanceHandler handler, Boolean errorPopup, Context context) {
            this.handler = handler;
            if (errorPopup == Boolean.TRUE) {
                if (context instanceof Activity) {
                    this.errorPopup = errorPopup;
                    this.activity = (Activity) context;
                } else {
                    this.errorPopup = null;
                    this.activity = null;
                }
            } else {
                this.errorPopup = errorPopup;
                this.activity = null;
            }
        }
    }

    private final ArrayList<PendingHandler> pendingHandlers = new ArrayList<>();
    private boolean sessionActive;
    private final Context context;

    public OBDDispatcher(Context context) {
        this.context = context;
    }

    /*only one read session runs at a time; later callers wait for its result*/
    public synchronized void readVinAndDistance(final String address, OBDUtils.VinDistanceHandler handler,
                                                Boolean errorPopup, final Context context) {
        /*if OBD data is already stored, hand it over directly*/
        OBDUtils.OBDData obdData = new GPSTracking(context).getOBDData();
        // Stored data short-circuits the queue even while a session is running. With no stored
        // data, a null handler still starts a session whose result is only stored.
        if (obdData != null) {
            if (handler != null) {
                handler.handle(obdData);
            }
            return;
        }

        // Add handler
        if (handler != null) {
            // The handler keeps the context from this call, which is used for its alert; the
            // worker itself uses the constructor's context.
            pendingHandlers.add(new PendingHandler(handler, errorPopup, context));
        }

        // Calls made during a session only enqueue, and their address is ignored: three calls
        // during one read start one queryVehicle and notify three handlers.
        if (!sessionActive) {
            TripLogViewUtils.runBackground(context, new Runnable() {
                public void run() {
                    queryVehicle(address);
                }
            });
            // The worker's locked reset cannot run before this line, because this method holds the
            // monitor until it returns.
            sessionActive = true;
        }
    }

    private void queryVehicle(String address) {
        OBDUtils.OBDData obdData = null;
        OBDSession session = null;
        try {
            // An interrupted worker clears the queue without notifying or showing errors;
            // Thread.interrupted also clears the interrupt flag.
            if (Thread.interrupted()) {
                synchronized (OBDDispatcher.this) {
                    reset();
                }
                return;
            }

            long tryStart = System.currentTimeMillis();
            try {
                session = new OBDSession(context, address);
                obdData = session.readVinAndDistance();
                LogUtils.log(context, "read successfully. vin=" + obdData.vin +
                        " distance=" + obdData.distance);
            } catch (IOException e) {
                LogUtils.log(context, "failed inner " + e);
                // Only an IOException within 5 s of the start is retried, once, after a 2 s pause
                // on the same session: a failure at 1.2 s retries at about 3.2 s, while a failure
                // at 6 s is rethrown.
                if (System.currentTimeMillis() - tryStart < 5000) {
                    Thread.sleep(2000);
                    obdData = session.readVinAndDistance();
                } else {
                    throw e;
                }
            }

            // Store the data
            GPSTracking gpsTracking = new GPSTracking(context);
            // Storing the data makes later readVinAndDistance calls return it at the stored-data
            // check without opening a session.
            gpsTracking.setOBDData(obdData);
        } catch (Exception e) {
            LogUtils.log(context, "failed outer " + e);
            if (session != null) session.close();
            synchronized (OBDDispatcher.this) {
                // On any exception the handlers get only an error display, never a result.
                displayError(e);
                reset();
            }
            return;
        } catch (Error e) {
            if (session != null) session.close();
            synchronized (OBDDispatcher.this) {
                // On an Error, data already read is still delivered before the Error is rethrown.
                sendResult(obdData);
                reset();
            }
            throw e;
        }

        // On success the session is closed before the handlers are dispatched.
        if (session != null) session.close();
        synchronized (OBDDispatcher.this) {
            sendResult(obdData);
            reset();
        }
    }

    /*delivers the read OBD data to the waiting handlers*/
    private void sendResult(final OBDUtils.OBDData obdData) {
        // A null result notifies nobody; the caller's reset still discards the queued handlers.
        if (obdData == null) {
            return;
        }
        for (final PendingHandler handler : pendingHandlers) {
            LogUtils.log(context, "obd: dispatching results");
            // Each handler is posted separately to the main thread, and all of them share the same
            // data object.
            TripLogViewUtils.runOnMainThread(context, new Runnable() {
                @Override
                public void run() {
                    handler.handler.handle(obdData);
                }
            });
        }
    }

    /**
     * Ending the session lets the next readVinAndDistance call start a new read.
     */
    private void reset() {
        pendingHandlers.clear();
        sessionActive = false;
    }

    private void displayError(final Exception exception) {
        for (final PendingHandler handler : pendingHandlers) {
            // Each handler gets its own display, so two FALSE handlers produce two toasts.
            if (handler.errorPopup == Boolean.TRUE) {
                displayErrorAlert(exception, handler);
            } else if (handler.errorPopup == Boolean.FALSE) {
                displayErrorToast(exception);
            }
        }
    }

    private void displayErrorAlert(Exception exception, PendingHandler handler) {
        String title =  FlavorUtils.getString(context, R.string.obd_display_error_dialog_title);
        String body = FlavorUtils.getString(context, R.string.obd_display_error_dialog_body, exception.getLocalizedMessage());
        // An unsupported VIN or distance replaces the generic text with a specific one; other
        // features keep the generic text with the exception message.
        if (exception instanceof OBDUnsupportedFeatureException) {
            switch (((OBDUnsupportedFeatureException) exception).getUnsupportedFeature()) {
                case VIN:
                    title = FlavorUtils.getString(context, R.string.obd_display_error_dialog_unavailable_vin);
                    body = FlavorUtils.getString(context, R.string.obd_display_error_dialog_unavailable_vin_body);
                    break;
                case DISTANCE:
                    title = FlavorUtils.getString(context, R.string.obd_display_error_dialog_unavailable_mileage);
                    body = FlavorUtils.getString(context, R.string.obd_display_error_dialog_unavailable_mileage_body);
                    break;
                default:
            }
        }
        // Uses the Activity captured when the handler was queued, not the dispatcher's context.
        TripLogViewUtils.alertOnMainThread(handler.activity, title, body, null);
    }

    private void displayErrorToast(Exception exception) {
        // Generic fallback when the failure is not a VIN or distance feature error.
        String message = "Failed to read OBD-II scanner.";
        if (exception instanceof OBDUnsupportedFeatureException) {
            switch (((OBDUnsupportedFeatureException) exception).getUnsupportedFeature()) {
                case VIN:
                    message = FlavorUtils.getString(context, R.string.obd_display_error_toast_vin);
                    break;
                case DISTANCE:
                    message = FlavorUtils.getString(context, R.string.obd_display_error_toast_mileage);
                    break;
                default:
            }
        }
        TripLogViewUtils.toast(context, message, Toast.LENGTH_SHORT);
    }
}
