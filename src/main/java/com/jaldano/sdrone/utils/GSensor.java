/*
 * Turns accelerometer readings into two control values for a subclass, forward-back tilt and
 * left-right tilt, each mapped to 0..255, and also passes on the raw x, y and z. initSensor must
 * run before onResume to get the sensor. onResume registers the listener at game rate and onPause
 * removes it, with isOpen tracking which was last. onDestroy pauses and drops the sensor
 * references.
 */
package com.jaldano.sdrone.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Accelerometer tilt control. Each tilt is mapped to 0..255, 127.5 being level.
 */
public abstract class GSensor {
    private SensorManager sensorManager;
    private Sensor sensor;
    private boolean isOpen;

    private final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0], y = event.values[1], z = event.values[2];
            // Landscape with the phone's top to the left: tilting forward makes x negative,
            // tilting right makes y positive.
            onOrientation(toByte(-x), toByte(y));
            onAcceleration(x, y, z);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * -9.81..9.81 m/s² onto 0..255, clamped.
     */
    private static int toByte(float value) {
        // Clamping to one g keeps the result in 0..255: a reading of 4.905 gives 0.5, then 1.5 ×
        // 127.5 = 191.25, which rounds to 191. Readings of ±9.81 or beyond give 0 or 255, and
        // level gives 127.5, which rounds to 128.
        float g = Math.max(-1f, Math.min(1f, value / 9.81f));
        return Math.round((g + 1f) * 127.5f);
    }

    public void initSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void onResume() {
        sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME);
        isOpen = true;
    }

    public void onPause() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(listener);
        }
        isOpen = false;
    }

    public void onDestroy() {
        onPause();
        sensorManager = null;
        sensor = null;
    }

    public abstract void onOrientation(int beforeAfter, int leftRight);

    public abstract void onAcceleration(float x, float y, float z);
}
