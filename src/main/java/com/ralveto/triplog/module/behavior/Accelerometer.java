/*
 * Turns sensor events into statistics over short windows. start registers this object for linear
 * acceleration events, and each event updates a running mean and a maximum of the event vector's
 * magnitude. The window restarts once more than a second has passed since its last reset. Callers
 * poll getAvgAcc and getMaxAcc, and stop unregisters the listener.
 */
package com.ralveto.triplog.module.behavior;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.ralveto.appshared.util.LogUtils;

/**
 * Listens to the linear acceleration sensor and keeps the average and maximum
 * acceleration over the current one-second window.
 */
public class Accelerometer implements SensorEventListener
{
    public static final float G = 9.81F;  //9.81 m/s^2
    private float[] gravity = new float[3];
    private float[] linearAcc = new float[3];
    private long sampleCount;
    private float avgAcc, maxAcc;
    /**
     * Elapsed-realtime milliseconds of the last window reset; starting at 0 makes the first event
     * reset the window.
     */
    private long everySecond;

    /**
     * Returns the mean for the window in progress, so just after a reset it covers only a few
     * samples; it is 0 before any event.
     */
    public float getAvgAcc() {
        return avgAcc;
    }

    public float getMaxAcc() {
        return maxAcc;
    }

    public void start(Context ctx)
    {
        SensorManager mSensorManager = (SensorManager)ctx.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        LogUtils.log(ctx, this, "started");
    }
    public void stop(Context ctx)
    {
        SensorManager mSensorManager = (SensorManager)ctx.getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.unregisterListener(this);
        LogUtils.log(ctx, this, "stopped");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = SystemClock.elapsedRealtime();
        // A window restarts on the first event more than 1000 ms after the previous reset, so one
        // can last slightly longer than a second.
        if(now - everySecond > 1000L) {
            everySecond = now;
            sampleCount = 0;
            avgAcc = maxAcc = 0;
        }

        final float alpha = 0.8f;

        // Isolate the force of gravity with the low-pass filter.
        gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
        gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
        gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];

        linearAcc[0] = event.values[0] - gravity[0];
        linearAcc[1] = event.values[1] - gravity[1];
        linearAcc[2] = event.values[2] - gravity[2];

        // Magnitude of the event's own three values, e.g. (3, 4, 0) gives 5.
        float acc = (float)Math.sqrt(event.values[0] * event.values[0] +
                event.values[1] * event.values[1] + event.values[2] * event.values[2]);
        sampleCount++;
        maxAcc = acc > maxAcc ? acc : maxAcc;
        // Incremental mean with no stored sum: samples 2 then 4 give 2, then 2 + (4 - 2) / 2 = 3.
        avgAcc += (acc - avgAcc) / sampleCount;
    }

    @Override
    public String toString() {
        return "[avgAcc=" + avgAcc + ", maxAcc=" + maxAcc +"]";
    }
}
