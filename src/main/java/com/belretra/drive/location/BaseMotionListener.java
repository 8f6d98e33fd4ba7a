/*
 * Gathers accelerometer, linear-acceleration, gravity and magnetic-field readings from the Android
 * sensor service into one shared Motion object and posts snapshots of it to a MotionBus. The
 * constructor picks a sensor mode from the sensor types the device lists. start registers
 * listeners for that mode, and stop unregisters them and then calls the subclass hook onStop. In
 * mode 1, gravity and magnetic readings build a rotation matrix that turns each
 * linear-acceleration reading into world axes before a snapshot is posted. In mode 0, each
 * accelerometer reading posts a snapshot directly.
 */
package com.belretra.drive.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.belretra.drive.model.Motion;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import motion.event.bus.MotionBus;

public abstract class BaseMotionListener implements SensorEventListener {

	private SensorManager sensorManager;
	private Context context;
	protected int sensorMode;

	/**
	 * Static, so every listener instance writes into the same Motion; dispatchMotion posts a new
	 * Motion built from it rather than the shared object itself.
	 */
	private static Motion motion = new Motion();

	public BaseMotionListener(Context context) {
		this.context = context;

		// Created before any subclass constructor body runs, so subclasses can register
		// subscribers on it right after super returns.
		recorder = MotionBus.builder().logging(true).build();

		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> allSensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
		// A set of installed sensor types, so the mode check below is a membership test; mode 1
		// needs all four types, and lacking any one gives mode 0.
		Set<Integer> installedSensorSet = Sets.newHashSet();
		for (Sensor sensor : allSensors) {
			installedSensorSet.add(sensor.getType());
		}
		// 1: rotation from gravity and magnetic field is available, 0: accelerometer only
		if (installedSensorSet.contains(Sensor.TYPE_ACCELEROMETER)
				&& installedSensorSet.contains(Sensor.TYPE_LINEAR_ACCELERATION)
				&& installedSensorSet.contains(Sensor.TYPE_GRAVITY)
				&& installedSensorSet.contains(Sensor.TYPE_MAGNETIC_FIELD)) {
			sensorMode = 1;
		} else {
			sensorMode = 0;
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
		onStop();
	}

	public void start() {
		// 注册重力感应器，监听三个方向上的重力加速度值
		Sensor accelerationSenor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Registered in both modes; in mode 1 its readings only refresh ax/ay/az and are posted
		// along with the next linear-acceleration snapshot.
		sensorManager.registerListener(this, accelerationSenor,
				SensorManager.SENSOR_DELAY_GAME);
		if (sensorMode == 1) {
			Sensor linearAccelerationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
			sensorManager.registerListener(this, linearAccelerationSensor,
                    SensorManager.SENSOR_DELAY_GAME);
			Sensor gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
			sensorManager.registerListener(this, gravitySensor,
					SensorManager.SENSOR_DELAY_GAME);
			Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			sensorManager.registerListener(this, magneticSensor,
					SensorManager.SENSOR_DELAY_GAME);

		}
	}

	private float[] gravityValues = null;
	private float[] magneticValues = null;
	private float[] rotationMatrix = null;

	// 当数据发生变化的时候被触发调用
	public synchronized void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			motion.setAx(values[0]);
			motion.setAy(values[1]);
			motion.setAz(values[2]);
			if (sensorMode == 0) {
				dispatchMotion(motion);
			}
			break;
		case Sensor.TYPE_MAGNETIC_FIELD:
			// ignore zero or out-of-range magnetic readings
			if (values[0] == 0.0f || values[0] > 200
					|| values[1] == 0.0f || values[1] > 200
					|| values[2] == 0.0f || values[2] > 200) {
				// A zero or above-200 component on any axis drops the whole reading, so the
				// previous magnetic values and rotation matrix stay in use.
				break;
			}
			// Stored as its own array so later sensor events can't change the kept reading.
			magneticValues = values.clone();
			updateRotationMatrix();
			break;
		case Sensor.TYPE_LINEAR_ACCELERATION:
			motion.setLax(values[0]);
			motion.setLay(values[1]);
			motion.setLaz(values[2]);
			float[] result = null;
			// Stays null until both a gravity reading and an accepted magnetic reading have
			// produced a matrix, and until then nothing is posted for this sensor. The row-major
			// 3x3 matrix multiplies the vector: with the identity matrix, (1, 2, 3) stays (1, 2,
			// 3).
			float[] r = rotationMatrix;
			if (r != null) {
				result = new float[] {
						r[0] * values[0] + r[1] * values[1] + r[2] * values[2],
						r[3] * values[0] + r[4] * values[1] + r[5] * values[2],
						r[6] * values[0] + r[7] * values[1] + r[8] * values[2] };
			}
			if (result != null) {
				motion.setAccelerationX(result[0]);
				motion.setAccelerationY(result[1]);
				motion.setAccelerationZ(result[2]);
				dispatchMotion(motion);
			}
			break;
		case Sensor.TYPE_GYROSCOPE:
			motion.setGyroscopeX(values[0]);
			motion.setGyroscopeY(values[1]);
			motion.setGyroscopeZ(values[2]);
			break;
		case Sensor.TYPE_GRAVITY:
			gravityValues = values.clone();
			updateRotationMatrix();
			break;
		default:
			break;
		}
	}

	/**
	 * Needs both inputs. A false return from getRotationMatrix keeps the previous matrix instead
	 * of storing a partly filled array.
	 */
	private void updateRotationMatrix() {
		if (gravityValues != null && magneticValues != null) {
			float[] rotationMatrix = new float[9];
			boolean success = SensorManager.getRotationMatrix(rotationMatrix,
					null, gravityValues, magneticValues);
			if (success) {
				this.rotationMatrix = rotationMatrix;
			}
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

    private void dispatchMotion(Motion motion) {
		// The time is stamped on the shared object before the new Motion is built, so each posted
		// snapshot carries the wall-clock time of its own dispatch.
		long t = System.currentTimeMillis();
        motion.setCollectTime(t);
        recorder.post(new Motion(motion));
    }

	protected abstract void onStop();


	public int getSensorMode() {
		return sensorMode;
	}


	protected MotionBus recorder;
}
