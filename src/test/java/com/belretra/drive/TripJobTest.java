package com.belretra.drive;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.belretra.drive.database.UploadDao;
import com.belretra.drive.model.AddressBean;
import com.belretra.drive.model.RunningBean;
import com.belretra.drive.model.UploadDO;
import com.belretra.drive.service.RunningRecordManager;

import wyb.wykj.com.wuyoubao.Backend;
import wyb.wykj.com.wuyoubao.ao.DrivingDataService;
import wyb.wykj.com.wuyoubao.ao.LoginService;
import wyb.wykj.com.wuyoubao.constant.DriveConstants;
import wyb.wykj.com.wuyoubao.util.CalendarUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trip job from the app's start: the location service that the main screen starts runs the
 * engine; the shadow sensor manager shakes like a car and the shadow location manager reports a
 * drive. A still stream starts nothing; the drive with a hard brake and a turn, then a stop, is one
 * trip, recorded with its behaviours and queued for upload. The engine takes its settings from the
 * operators' drive configs, and the speeding that it finds in a snowstorm counts in the score.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the trip engine's singletons (TripManager) keep the phone of the test that
// made them, and the location services of the other tests make them.
@Config(instrumentedPackages = "wyb.wykj.com.wuyoubao.http.constants")
public class TripJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Random random = new Random(7);
    private final List<Intent> ends = new ArrayList<>();

    private double lat = 30.25;
    private double lon = 120.16;
    private long fixTime = System.currentTimeMillis();
    private final Locale locale = Locale.getDefault();

    @Test
    public void aDriveIsOneTripRecordedAndQueuedForUpload() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000017");
        shadowOf(sensors).addSensor(accelerometer);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ends.add(intent);
            }
        }, new IntentFilter("running_end_broadcast"));

        // a phone whose numbers take a decimal comma
        Locale.setDefault(Locale.GERMANY);
        // the app's guest, whose session the uploads carry
        assertTrue(LoginService.getGuest(1).isSuccess());
        // the operators' settings: speeding on other roads from 55 km/h, and a snowstorm
        Map<String, String> speeding = new HashMap<>();
        speeding.put("key", "MIN_SPEED_CHECK");
        speeding.put("value", "55");
        Backend.setAppConfig("drive_configs", Collections.singletonList(speeding));
        Map<String, Object> snowstorm = new HashMap<>();
        snowstorm.put("weather", "Snowstorm");
        snowstorm.put("temperature", -5);
        snowstorm.put("windy", 6);
        snowstorm.put("date", CalendarUtil.toString(new Date(), "yyyyMMddHHmm"));
        Backend.setAppConfig("weather", snowstorm);

        // started as MainActivity starts it
        Intent start = new Intent("wyb.locationService").setPackage(app.getPackageName());
        app.startService(start);
        Intent started = shadowOf(app).getNextStartedService();
        ResolveInfo service = app.getPackageManager().resolveService(started, 0);
        Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(android.app.Service.class), started)
                .create().startCommand(0, 1);

        // the phone shakes like a car until the engine listens to GPS
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !locations.getProviders(true).isEmpty() && !shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty();
            }
        }, 90);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DriveConstants.MIN_SPEED_CHECK == 55;
            }
        }, 30);

        RunningRecordManager trips = RunningRecordManager.getInstance(app);
        for (int i = 0; i < 20; i++) {
            drive(0, 0);
        }
        pause(3);
        assertNull("a fix stream that never moves starts no trip", trips.getLastRunning());

        // moving off: the engine starts a trip and hands GPS to the trip recorder
        for (int i = 1; i <= 60 && !started(trips); i++) {
            drive(Math.min(5 * i, 50), 0);
        }
        assertTrue(started(trips));
        final long startedAt = System.currentTimeMillis();
        String key = trips.getLastRunning().getKey();
        // the trip's address, as the location SDK's listener (LocationBroadcaster) hands it on
        app.sendBroadcast(new Intent("running_address_brocacast").setPackage(app.getPackageName()).putExtra("DATA_ADDRESS",
                JSON.toJSONString(new AddressBean("浙江", "杭州", "西湖", "文三路", "1", System.currentTimeMillis()))));
        for (int i = 0; i < 150; i++) {
            drive(50, 0);
        }
        // hard brake, about 4 m/s²
        drive(35, 0);
        drive(20, 0);
        for (int i = 0; i < 5; i++) {
            drive(20, 0);
        }
        for (int i = 1; i <= 6; i++) {
            drive(20 + 5 * i, 0);
        }
        for (int i = 0; i < 30; i++) {
            drive(50, 0);
        }
        // right turn, 35 degrees a second
        for (int i = 1; i <= 3; i++) {
            drive(30, 35 * i);
        }
        for (int i = 0; i < 120; i++) {
            drive(40, 105);
        }
        // the behaviours are taken every 20 s while the trip runs
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String queued = queued(key);
                return queued.contains("turnData") && queued.contains("accData");
            }
        }, 60);
        // and the speeding every 2 minutes: at 50 km/h, over the snowstorm's 45
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return queued(key).contains("sppedData") || System.currentTimeMillis() - startedAt > 135000;
            }
        }, 150);

        // the stop
        for (int i = 0; i < 100; i++) {
            fixTime += 1000;
            drive(0, 105);
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ends.isEmpty();
            }
        }, 20);
        assertEquals(key, ends.get(0).getStringExtra("DARA_KEY"));
        assertEquals(0, ends.get(0).getIntExtra("DATA_FLAG", -1));
        RunningBean trip = trips.getLastRunning();
        assertEquals(key, trip.getKey());
        assertTrue(trip.isEnd() && trip.isValid());
        assertTrue(trip.getDistance() > 3000);
        assertEquals(50f, trip.getMaxSpeed(), 0.1f);
        String queued = queued(key);
        // the end; its track, queued just before it, may have gone with the uploader's round (every 15 s)
        assertTrue(queued, queued.contains("running/end"));
        // the numbers and the start point go to the server with decimal points
        assertTrue(queued, queued.matches("(?s).*\"space\":\"\\d+\\.\\d\\d\".*"));
        assertTrue(queued, queued.matches("(?s).*\"startGps\":\"30\\.\\d{6},120\\.\\d{6}\".*"));

        // the upload scheduler sends the queue; the backend scores the trip
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ends.size() > 1;
            }
        }, 60);
        assertEquals(key, ends.get(1).getStringExtra("DARA_KEY"));
        assertEquals(1, ends.get(1).getIntExtra("DATA_FLAG", -1));
        assertEquals("", queued(key));
        assertTrue(DrivingDataService.requestDriveTrack(key).getValue().startsWith("+30+120"));
        assertTrue(trips.getAllRunnings().isEmpty());
        assertEquals("1", DrivingDataService.requestLatestDrivedScore(key).getValue().getExtInfo().get("weather"));
    }

    @After
    public void operatorsSetNothing() {
        Locale.setDefault(locale);
        Backend.setAppConfig("drive_configs", null);
        Backend.setAppConfig("weather", null);
    }

    private static boolean started(RunningRecordManager trips) {
        RunningBean trip = trips.getLastRunning();
        return trip != null && trip.isStart();
    }

    /**
     * The rows still waiting for upload, as uri and parameters.
     */
    private String queued(String key) {
        StringBuilder sb = new StringBuilder();
        List<UploadDO> rows = UploadDao.getInstance(app).listPending(key);
        if (rows != null) {
            for (UploadDO row : rows) {
                sb.append(row.getUri()).append(' ').append(row.getReqParas()).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * One GPS fix a second later, moved on at the speed (km/h) along the bearing.
     */
    private void drive(float kmh, float bearing) {
        fixTime += 1000;
        double metres = kmh / 3.6;
        lat += metres * Math.cos(Math.toRadians(bearing)) / 111320;
        lon += metres * Math.sin(Math.toRadians(bearing)) / (111320 * Math.cos(Math.toRadians(lat)));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setSpeed(kmh / 3.6f);
        // a receiver's bearing wavers a little
        fix.setBearing((bearing + 360 + random.nextFloat() - 0.5f) % 360);
        fix.setAccuracy(5);
        fix.setTime(fixTime);
        fix.setElapsedRealtimeNanos(fixTime * 1000000L);
        Bundle extras = new Bundle();
        extras.putInt("satellites", 9);
        fix.setExtras(extras);
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        sleep(15);
    }

    private void pause(int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(50);
        }
    }

    /**
     * Runs the main looper, and shakes the phone while something listens to its motion, until the
     * condition holds.
     */
    private void waitFor(Callable<Boolean> condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (!shadowSensors.getListeners().isEmpty()) {
                shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(accelerometer)
                        .setValues(new float[]{shake(), shake(), 9.8f + shake()})
                        .setTimestamp(System.nanoTime())
                        .build());
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    private float shake() {
        return (float) random.nextGaussian() * 0.5f;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
