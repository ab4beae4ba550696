package com.android.miaochuan.ui.anim;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Keeps the latest accelerometer and orientation readings for shake detection.
 */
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
		// Guards against double registration; nothing in this class ever unregisters.
		if (!registered) {
			this.sensorManager
					.registerListener(this, orientationSensor, rate);
			this.sensorManager.registerListener(this, accelerometerSensor, rate);
			this.registered = true;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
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

	public boolean isShaking() {
		// Above 8 m/s² on x or y; gravity alone nears 9.8, so a tilted device also counts as
		// shaking.
		return Math.abs(acceleration[0]) > 8 || Math.abs(acceleration[1]) > 8;
	}
}
