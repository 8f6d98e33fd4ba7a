/*
 * A started service that records driving data once per second. onCreate requests GPS updates,
 * registers accelerometer, magnetic-field and gyroscope listeners, and then schedules a timer; the
 * calls run in that order. Location callbacks rebuild the shared text buffer sb, and sensor
 * callbacks recompute the orientation fields. The timer thread joins sb with the current azimuth
 * into one line and hands it to FileUtils. onDestroy releases the listeners and the timer, then
 * asks for the service to be started again.
 */
package wyb.wykj.com.wuyoubao.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import wyb.wykj.com.wuyoubao.util.FileUtils;

public class CollectInfoService extends Service {
    /**
     * Minimum gap in milliseconds for calSpeed1: an event that arrives 15 ms or less after the
     * last accepted one is ignored.
     */
    private static final int SAMPLE_PERIOD = 15;
    private static final String TAG =  CollectInfoService.class.getName();
    /**
     * Holds the last GPS speed as Location.getSpeed reports it and is the baseline for the next
     * acceleration difference; calSpeed1 also writes it.
     */
    private float speed;

    SensorManager sensorManager;
    /**
     * Each array holds a reference to the latest event's own values array, not a copy, and
     * calculateOrientation reads it.
     */
    float [] accelerometerValues = new float[3];
    float [] magneticFieldValues = new float[3];
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is used only in started form.
        return null;
    }

    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Holds the latest location text. updateToNewLocation or MyLocationListener replaces it whole,
     * and write2File reads it. It starts empty, so lines written before any fix carry no location
     * fields.
     */
    private StringBuffer sb = new StringBuffer();
    private StringBuffer result = new StringBuffer() ;
    /**
     * The file is written through FileUtils.writeFileToSD; each line is made of comma-separated
     * "key : value" pairs and has no header row.
     */
    String file_name = "collectInfo.csv" ;
    /**
     * Formats a number with at most two decimals and no trailing zeros: 3.456 becomes "3.46" and
     * 2.0 becomes "2".
     */
    DecimalFormat mDecimalFormat = new DecimalFormat("#.##");;
    /**
     * The difference between two consecutive GPS speeds, not divided by the time between the
     * fixes.
     */
    private float acceleration = 0;
    private Timer updateTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        // GPS is set up first, so sb may already hold the last known fix before the timer's first
        // write one second later.
        initGpsLocation();
        initSensor();
        initWrite();

    }

    private final SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Each event updates only the values for its own sensor type. Orientation is then
            // recomputed from the current accelerometer and magnetic arrays, so a gyroscope event
            // also triggers a recompute.
            if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticFieldValues = event.values;
            }
            if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues = event.values;
            }
            if(event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                gSensorX = event.values[0];
                gSensorY = event.values[1];
                gSensorZ = event.values[2];
            }
            calculateOrientation();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    private float g_speed;

    @Override
    public void onDestroy() {
        // updateTimer is assumed to be non-null here, which holds once onCreate has run.
        sensorManager.unregisterListener(sensorEventListener);
        locationManager.removeUpdates(locationListener);
        updateTimer.cancel();
        super.onDestroy();
        // Asks the system to start this service again right after it is torn down, which runs
        // onCreate and all registrations again.
        Intent localIntent = new Intent();
        localIntent.setClass(this, CollectInfoService.class);
        startService(localIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    private void initWrite() {
        updateTimer = new Timer("Write2SDCard");
        // Fixed-rate schedule on the timer's own thread: the first write comes after 1000 ms, then
        // one every 1000 ms, however often the location or sensor values change.
        updateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                write2File() ;
            }
        }, 1000, 1000);
    }


    /**
     * Synchronized on the service together with updateToNewLocation, so a line is never built
     * while that method is rebuilding sb.
     */
    private synchronized void  write2File() {
        // Example line: " time : T,latitude : 30.5, lontitude : 114.3, bearing : 90.0, speed :
        // 12.5, acceleration : 0.3, direction :45.2". With no fix yet it reads " time : T,,
        // direction :45.2".
        result = new StringBuffer();
        result.append(" time : " ) ;
        result.append(System.currentTimeMillis());
        result.append(",");
        result.append(sb.toString());
        result.append(", direction :") ;
        // oSensorX is the azimuth in degrees from calculateOrientation, between -180 and 180; only
        // this orientation value reaches the file.
        result.append(oSensorX) ;
        result.append("\n") ;
        FileUtils.writeFileToSD( file_name , result);
    }

    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            updateToNewLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Only logs the provider status; no fields change.
            switch(status) {
                case LocationProvider.AVAILABLE:
                    Log.i(TAG, "当前GPS状态为可见状态");
                    break;
                case LocationProvider.OUT_OF_SERVICE:
                    Log.i(TAG, "当前GPS状态为服务区外状态");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Log.i(TAG, "当前GPS状态为暂停服务状态");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            // getLastKnownLocation may return null, and then updateToNewLocation leaves sb empty.
            Location location = locationManager.getLastKnownLocation(provider);
            updateToNewLocation(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Passing null empties sb, so later lines carry no location fields until a new fix
            // arrives.
            updateToNewLocation(null);
        }
    } ;

    private void openGPSSettings() {

    }
    private LocationManager locationManager;
    private void initGpsLocation(){
        //获取地理位置管理器
        locationManager = ( LocationManager)getSystemService(Service. LOCATION_SERVICE);

        // Criteria对象用于设置查询条件
        Criteria criteria = new Criteria() ;
        // 查询精度：高
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 是否查询海拨：否
        criteria.setAltitudeRequired(false);
        // 是否查询方位角 : 是
        criteria.setBearingRequired(true);
        // 是否允许付费：否
        criteria.setCostAllowed(false);
        // 是否查询速度:是
        criteria.setSpeedRequired(true);
        // 电量要求:低
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // 根据设置的Criteria对象，获取最符合此标准的provider对象
        locationManager.getBestProvider(criteria, true);

        //获取GPS最后一次位置信息
        Location currentLocation = locationManager.getLastKnownLocation(LocationManager. GPS_PROVIDER);
        // Seeds sb with the last known GPS fix, if there is one, before any live update arrives.
        updateToNewLocation(currentLocation);
        //监听位置变化，2秒一次，位置间隔 超过10米
        locationManager.requestLocationUpdates(LocationManager. GPS_PROVIDER, 2000, 10, locationListener);
    }

    /**
     * Rebuilds sb from scratch. With a null location, sb stays empty and speed is unchanged.
     */
    private synchronized void updateToNewLocation(Location location) {
        sb = new StringBuffer(256);
        if (location != null) {
            sb.append("latitude : ");
            sb.append(location.getLatitude());
            sb.append(", lontitude : ");
            sb.append(location.getLongitude());
            sb.append(", bearing : ");
            sb.append(location.getBearing());
            sb.append(", speed : ");
            sb.append(mDecimalFormat.format(location.getSpeed()));
            // Example: a previous speed of 10.0 and a new speed of 12.5 give 2.5. The first fix is
            // compared against the initial speed of 0.
            acceleration =  location.getSpeed() - speed ;
            speed = location.getSpeed() ;
            sb.append(", acceleration : ");
            sb.append(mDecimalFormat.format(acceleration));
        }
    }

    /**
     * Configures a Baidu LocationClient with high accuracy, bd09ll coordinates, a 5000 ms scan
     * span and address lookup. Its results arrive in MyLocationListener, which replaces sb.
     */
    private void ininLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode. Hight_Accuracy);
        option.setCoorType( "bd09ll");
        int span = 5000;
        option.setScanSpan(span);
        option.setIsNeedAddress( true );
        option.setNeedDeviceDirect( false );
        mLocationClient.setLocOption(option);
        if ( mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        } else {
            mLocationClient.start();
        }

    }

    /**
     * Rebuilds sb from a Baidu fix. GPS-type fixes add the speed again and the satellite count,
     * network-type fixes add the address, and every text ends with a comma.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                //Receive Location
                sb = new StringBuffer(256);
                sb.append("error code : ");
                sb.append(location.getLocType());
                sb.append(", latitude : ");
                sb.append(location.getLatitude());
                sb.append(", lontitude : ");
                sb.append(location.getLongitude());
                sb.append(", radius : ");
                sb.append(location.getRadius());
                sb.append(", speed : ");
                sb.append(location.getSpeed()) ;
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    sb.append(", speed : ");
                    sb.append(location.getSpeed());
                    sb.append(", satellite : ");
                    sb.append(location.getSatelliteNumber());
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    sb.append(", addr : ");
                    sb.append(location.getAddrStr());
                }
                sb.append(",");
            }
        }
    }

    /**
     * mSensor* copy the accelerometer values, oSensor* hold azimuth, pitch and roll in degrees,
     * and gSensor* hold the gyroscope rates.
     */
    private float mSensorX; // 加速度
    private float mSensorY; // 加速度
    private float mSensorZ; // 加速度
    private float oSensorX; // 方向角
    private float oSensorY; // 方向角
    private float oSensorZ; // 方向角
    private float gSensorX ; //角速度
    private float gSensorY ; //角速度
    private float gSensorZ ; //角速度


    private void initSensor() {

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor aSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor gSensor = sensorManager.getDefaultSensor( Sensor.TYPE_GYROSCOPE );
        // The same listener serves all three sensors at SENSOR_DELAY_NORMAL and tells them apart
        // by sensor type.
        sensorManager.registerListener(sensorEventListener, aSensor,
                SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(sensorEventListener, mSensor,
                SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(sensorEventListener, gSensor,
                SensorManager.SENSOR_DELAY_NORMAL);

    }

    /**
     * Builds a rotation matrix from the latest accelerometer and magnetic readings, gets azimuth,
     * pitch and roll in radians, and converts them to degrees, so an azimuth of π/2 becomes 90.
     */
    private void calculateOrientation() {
        float[] values = new float[3];
        float[] R = new float[9];
        mSensorX = accelerometerValues[0];
        mSensorY = accelerometerValues[1];
        mSensorZ = accelerometerValues[2];
        SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues);
        SensorManager.getOrientation(R, values);
        values[0] = (float) Math.toDegrees(values[0]);
        values[1] = (float) Math.toDegrees(values[1]);
        values[2] = (float) Math.toDegrees(values[2]);
        oSensorX = values[0];
        oSensorY = values[1];
        oSensorZ = values[2];
    }


    /**
     * The time of the last sample accepted by calSpeed1.
     */
    private long _lastTick = System.currentTimeMillis();

    private void calSpeed1(SensorEvent event) {
        long tick = System.currentTimeMillis();
        long localPeriod = tick - _lastTick;

        if (localPeriod > SAMPLE_PERIOD) {
            _lastTick = tick;

            // The magnitude of the event's three-axis vector: values (3, 4, 0) give 5.
            speed = (float) Math.sqrt(Math.pow(event.values[0], 2)
                    + Math.pow(event.values[1], 2) + Math.pow(event.values[2],2));
        }


    }
}
