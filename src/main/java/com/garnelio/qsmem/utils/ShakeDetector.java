/*
 * Turns accelerometer readings into counted shake events for an OnShakeListener. Each reading
 * becomes a g-force magnitude. Readings above 2.7 g count as a shake unless the previous accepted
 * shake was under 700 ms earlier, and the count restarts from 1 after more than 1000 ms without
 * one. Readings arrive only once the detector is registered with a SensorManager, and they are
 * ignored until a listener is set.
 */
package com.garnelio.qsmem.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

	private static final float SHAKE_THRESHOLD_GRAVITY = 2.7F;
    private static final int SHAKE_SLOP_TIME_MS = 700;
    private static final int SHAKE_COUNT_RESET_TIME_MS = 1000;
    private OnShakeListener mListener;

    private long mShakeTimestamp;
    private int mShakeCount;

    public void setOnShakeListener(OnShakeListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mListener != null) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // Dividing by standard gravity gives each axis in g, so a device at rest reading (0,
            // 0, 9.81) yields a gForce of about 1.0.
            float gX = x / SensorManager.GRAVITY_EARTH;
            float gY = y / SensorManager.GRAVITY_EARTH;
            float gZ = z / SensorManager.GRAVITY_EARTH;

            // gForce will be close to 1 when there is no movement.
            float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);

            // Worked example: shakes at 0, 800 and 1500 ms give counts 1, 2 and 3; one at 400 ms
            // is dropped; one at 2600 ms starts again at 1.
            if (gForce > SHAKE_THRESHOLD_GRAVITY) {
                final long now = System.currentTimeMillis();
                // ignore shake events too close to each other (700ms)
                if (mShakeTimestamp + SHAKE_SLOP_TIME_MS > now) {
                    return;
                }

                // reset the shake count after 1 second of no shakes
                if (mShakeTimestamp + SHAKE_COUNT_RESET_TIME_MS < now) {
                    mShakeCount = 0;
                }

                // The timestamp moves only for accepted shakes, so dropped readings do not extend
                // the 700 ms window.
                mShakeTimestamp = now;
                mShakeCount++;

                mListener.onShake(mShakeCount);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OnShakeListener {
        // count:shakeCount
        public void onShake(int count);
    }
}
