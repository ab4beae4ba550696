/*
 * Keeps the latest accelerometer and orientation readings while registered and answers whether the
 * device is being shaken. MCView registers it when its loop starts, unregisters it when the loop
 * ends and polls isShaking on each frame while waiting in state 0. The arrays start at zero, so
 * isShaking is false until a reading arrives.
 */
package com.android.miaochuan.ui.anim;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorTracker implements SensorEventListener {
	private SensorManager sensorManager = null;
	private Sensor orientationSensor = null;
	private Sensor accelerometerSensor = null;
	private float[] orientation = new float[3];
	private float[] acceleration = new float[3];
	private boolean registered = false;

	public SensorTracker(Context context) {
		this.sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		this.orientationSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		this.accelerometerSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		this.registered = false;
	}

	public void register(int rate) {
		// Guards against double registration; unregister undoes it.
		if (!registered) {
			this.sensorManager
					.registerListener(this, orientationSensor, rate);
			this.sensorManager.registerListener(this, accelerometerSensor, rate);
			this.registered = true;
		}
	}

	public void unregister() {
		this.sensorManager.unregisterListener(this);
		this.registered = false;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only the first three values of each event are copied; other sensor types are ignored.
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			for (int i = 0; i < 3; i++) {
				acceleration[i] = event.values[i];
			}
			break;
		case Sensor.TYPE_ORIENTATION:
			for (int i = 0; i < 3; i++) {
				orientation[i] = event.values[i];
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Example: readings of (12, 10, 9.8) give a magnitude of about 18.44, which minus 9.81 is
	 * about 8.63, so this returns true; a device lying flat reads about 9.81 in total, which gives
	 * roughly 0.
	 */
	public boolean isShaking() {
		// More than 8 m/s² beyond gravity, so a device held still in any position does not count
		// as shaking.
		return Math.sqrt(acceleration[0] * acceleration[0] + acceleration[1] * acceleration[1]
				+ acceleration[2] * acceleration[2]) - SensorManager.GRAVITY_EARTH > 8;
	}
}
