/*
 * Turns Android sensor events into one shared motion record: gravity and magnetic-field readings
 * combine into a rotation matrix, which gives pitch, roll, yaw and orientation angles. Gyroscope
 * readings are stored as they arrive. Linear-acceleration readings are rotated by that matrix
 * before being written, and each written sample calls commitMotion, which stamps the time and
 * queues a copy when motion.commit() returns true. The record is static, while onSensorChanged and
 * getMotion lock only the instance.
 */
package com.belretra.drive.service;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.belretra.drive.model.Motion;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * @ClassName: MotionSensorListener
 * @Description: 传感器数据管理
 *
 */
public class MotionSensorListener implements SensorEventListener {

	/**
	 * Static, so every instance of this listener writes into and copies this same record.
	 */
	private static Motion motion = new Motion();

	private float[] gravity = null;
	private float[] geomagnetic = null;
	/**
	 * Row-major 3x3 matrix from getRotationMatrix; null until gravity and geomagnetic have both
	 * arrived and a matrix was computed, and a later failed computation keeps the last value.
	 */
	private float[] rotationMatrix = null;

	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss SSS");

	@Override
	synchronized public void onSensorChanged(SensorEvent event) {
		float[] data, realRoVal = null;
		data = event.values;

		switch (event.sensor.getType()) {
		case Sensor.TYPE_MAGNETIC_FIELD:
			// Cloned so the stored reading does not share the event's array.
			geomagnetic = data.clone();
			computeOrientation();
			break;
		case Sensor.TYPE_GYROSCOPE:
			motion.setGyroscopeX(data[0]);
			motion.setGyroscopeY(data[1]);
			motion.setGyroscopeZ(data[2]);
			break;
		case Sensor.TYPE_LINEAR_ACCELERATION:
			// Equivalent to acceleration minus gravity
			if (rotationMatrix != null) {
				// Multiplies the row-major matrix by the device-frame vector; with the identity
				// matrix (R[0]=R[4]=R[8]=1, others 0) the result equals data unchanged.
				realRoVal = new float[] {
						rotationMatrix[0] * data[0] + rotationMatrix[1] * data[1] + rotationMatrix[2] * data[2],
						rotationMatrix[3] * data[0] + rotationMatrix[4] * data[1] + rotationMatrix[5] * data[2],
						rotationMatrix[6] * data[0] + rotationMatrix[7] * data[1] + rotationMatrix[8] * data[2] };
			}
			// Acceleration is dropped until a rotation matrix exists, so nothing is committed
			// before both gravity and magnetic readings have been seen.
			if (realRoVal != null) {
				motion.setAccelerationX(realRoVal[0]);
				motion.setAccelerationY(realRoVal[1]);
				motion.setAccelerationZ(realRoVal[2]);
				commitMotion();
			}

			break;
		case Sensor.TYPE_GRAVITY:
			gravity = data.clone();
			computeOrientation();
			break;

		default:
			break;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/***
	 * 
	 * 方法描述：计算方向
	 *
	 */
	private void computeOrientation() {
		double theta_x, theta_y, theta_z;

		if (gravity != null && geomagnetic != null) {
			float[] R = new float[9];

			if (SensorManager.getRotationMatrix(R, null, gravity, geomagnetic)) {
				rotationMatrix = R;
			}
		}

		// Also runs when getRotationMatrix failed, so the previous matrix's angles are set again.
		if (rotationMatrix != null) {
			// Degenerate case: first column's x and y components are zero
			if (rotationMatrix[0] == 0 && rotationMatrix[3] == 0) {
				theta_x = 0;
				theta_y = Math.PI / 2;
				theta_z = Math.atan2(rotationMatrix[1], rotationMatrix[4]);
			} else {
				// atan2 keeps the quadrant of each angle; for the identity matrix all three angles
				// come out as 0.
				theta_x = Math.atan2(rotationMatrix[7], rotationMatrix[8]);
				theta_y = Math.atan2(-rotationMatrix[6],
						Math.sqrt(rotationMatrix[7] * rotationMatrix[7] + rotationMatrix[8] * rotationMatrix[8]));
				theta_z = Math.atan2(rotationMatrix[3], rotationMatrix[0]);
			}
			motion.setPitch(theta_x);
			motion.setRoll(theta_y);
			motion.setYaw(theta_z);

			float[] orientation = new float[3];
			// getOrientation fills azimuth, pitch and roll in radians from the same matrix, stored
			// beside the angles computed above.
			SensorManager.getOrientation(rotationMatrix, orientation);
			motion.setOrientationX(orientation[0]);
			motion.setOrientationY(orientation[1]);
			motion.setOrientationZ(orientation[2]);
		}
	}

	synchronized public Motion getMotion() {
		// Returns a new Motion built from the shared record rather than the record itself, which
		// later events keep changing.
		return new Motion(motion);
	}

	private void commitMotion() {
		// Only when commit() returns true is the time stamped in epoch milliseconds and a copy
		// offered; getMotion's lock is reentrant here because onSensorChanged already holds it.
		if (motion.commit()) {
			motion.setCollectTime(new Date().getTime());
			MotionQueue.getInstance().offer(getMotion());
		}
	}
}
