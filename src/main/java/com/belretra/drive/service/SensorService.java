/*
 * Runs as an unbound service that collects motion readings from four sensors through one listener.
 * Every 50 ms it broadcasts the listener's latest snapshot as intent extras. onDestroy unregisters
 * the listener and cancels the timer.
 */
package com.belretra.drive.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.belretra.drive.model.Motion;

import java.util.Timer;
import java.util.TimerTask;

public class SensorService extends Service {

    private MotionSensorListener motionListener;
    private SensorManager sensorManager;

    /**
     * Created with the service instance; a cancelled Timer cannot be scheduled again, so it is
     * nulled in onDestroy.
     */
    private Timer sensorTimer = new Timer("sensor_update_timer");

    public SensorService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        motionListener = new MotionSensorListener();

        Sensor accelerrationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        // The same listener receives all four sensor types at SENSOR_DELAY_GAME, so it has to tell
        // readings apart by sensor.
        sensorManager.registerListener(motionListener, accelerrationSensor, SensorManager.SENSOR_DELAY_GAME);

        Sensor gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        sensorManager.registerListener(motionListener, gyroscopeSensor, SensorManager.SENSOR_DELAY_GAME);

        Sensor gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        sensorManager.registerListener(motionListener, gravitySensor, SensorManager.SENSOR_DELAY_GAME);

        Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        sensorManager.registerListener(motionListener, magneticSensor, SensorManager.SENSOR_DELAY_GAME);

        // The first broadcast comes after 50 ms, then about 20 per second, sent from the timer's
        // own thread.
        sensorTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                // Receivers filter on this action. The intent carries twelve extras: pitch, roll,
                // yaw, and x/y/z for acceleration, orientation and gyroscope.
                Intent intent = new Intent("update_sensor_view_broadcast_receiver");

                Motion motion = motionListener.getMotion();
                intent.putExtra("data_pitch", motion.getPitch());
                intent.putExtra("data_roll", motion.getRoll());
                intent.putExtra("data_yaw", motion.getYaw());

                intent.putExtra("data_acceleration_x", motion.getAccelerationX());
                intent.putExtra("data_acceleration_y", motion.getAccelerationY());
                intent.putExtra("data_acceleration_z", motion.getAccelerationZ());

                intent.putExtra("data_orientation_x", motion.getOrientationX());
                intent.putExtra("data_orientation_y", motion.getOrientationY());
                intent.putExtra("data_orientation_z", motion.getOrientationZ());

                intent.putExtra("data_gyroscope_x", motion.getGyroscopeX());
                intent.putExtra("data_gyroscope_y", motion.getGyroscopeY());
                intent.putExtra("data_gyroscope_z", motion.getGyroscopeZ());

                sendBroadcast(intent);
            }
        }, 50, 50);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering by listener removes it from all four sensors at once.
        sensorManager.unregisterListener(motionListener);

        if (sensorTimer != null) {
            sensorTimer.cancel();
        }
        sensorTimer = null;
    }

}
