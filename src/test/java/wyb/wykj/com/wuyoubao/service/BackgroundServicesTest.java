/*
 * Each test sets up the shadowed platform first: mounted external storage, a granted permission,
 * and sensors or a device ID. It then creates one service through a ServiceController and feeds it
 * input: simulated location fixes and sensor events for the logging service, or a CSV file for the
 * replay service. Results are read back from where the services leave them: the log file under
 * FileUtils.ROOT_PATH_SD, the trip held by RunningRecordManager, and the shadow application's
 * queue of started services. The read helper returns an empty string until a file exists, so it
 * can sit inside a waiting condition.
 */
package wyb.wykj.com.wuyoubao.service;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.belretra.drive.model.RunningBean;
import com.belretra.drive.service.RunningRecordManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import wyb.wykj.com.wuyoubao.TestTrips;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.util.FileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The services that run without a screen and that nothing in the app starts (a developer or the
 * phone does): CollectInfoService logs fixes and the heading to external storage each second;
 * LocationTestService replays a recorded drive (test_gps.csv in the app's folder on external
 * storage) through the trip engine.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads a file under FileUtils.ROOT_PATH_SD as UTF-8. A missing file gives "", so a condition
     * checked before the service has written anything is simply false rather than an error.
     */
    private static String read(String name) {
        File file = new File(FileUtils.ROOT_PATH_SD + name);
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            // The checked IOException is rethrown unchecked, so read can be called from lambdas
            // and from test methods that have no throws clause.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void collectInfoServiceLogsTheFixAndHeadingEachSecond() {
        // The service writes to external storage, which the shadow reports as unmounted unless it
        // is set here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors are registered before the service is created, so they are present when it
        // registers its listeners.
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetic);
        ServiceController<CollectInfoService> service = Robolectric.buildService(CollectInfoService.class).create();

        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // two fixes 2 s and 22 m apart, as the service asks for them
        for (int i = 0; i < 2; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // 0.0002° of latitude is about 22 m (0.0002 × roughly 111 km per degree), the gap
            // named in the comment above.
            fix.setLatitude(30.25 + 0.0002 * i);
            fix.setLongitude(120.16);
            fix.setSpeed(i == 0 ? 5.0f : 8.5f);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).simulateLocation(fix);
            // Idling the main looper runs the service's queued work and moves the shadow clock on,
            // so each elapsed-realtime stamp lies 2 s after the one before.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // lying flat, the top pointing east
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0, 0, 9.8f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic)
                .setValues(new float[]{-30, 0, -40}).build());
        // The wait ends once a line with the second fix's speed appears. The last line of the file
        // is then taken as that newest record.
        Wait.until("a line with the fix", () -> read("collectInfo.csv").contains("speed : 8.5"));
        String[] lines = read("collectInfo.csv").split("\n");
        String line = lines[lines.length - 1];
        // Expected values: latitude 30.25 + 0.0002 = 30.2502; bearing 0.0 because no bearing was
        // set on the fixes; acceleration 3.5 = 8.5 − 5.0, the speed change between the two fixes.
        assertTrue(line, line.contains("latitude : 30.2502, lontitude : 120.16, bearing : 0.0, speed : 8.5, acceleration : 3.5"));
        // Direction 90.0: gravity on +z means the device lies flat, and the field's horizontal
        // part points along −x. North is therefore to the device's left, and its top (+y) faces
        // east.
        assertTrue(line, line.endsWith(", direction :90.0"));

        // stopped, it starts itself again
        service.destroy();
        // The restart shows up as a start request for the same class, left in the shadow
        // application's queue after destroy.
        assertEquals(CollectInfoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void locationTestServiceReplaysARecordedDriveThroughTheEngine() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The device ID set here becomes the prefix of the replayed trip's key, which is checked
        // below.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(TestTrips.DEVICE);
        // lat, lon, speed, bearing: standing, moving off, then driving north
        new File(FileUtils.ROOT_PATH_SD).mkdirs();
        try (FileWriter csv = new FileWriter(FileUtils.ROOT_PATH_SD + "test_gps.csv")) {
            csv.write("30.2500,120.1600,2,0\n30.2500,120.1600,18,0\n30.2501,120.1600,20,0\n30.2502,120.1600,30,0\n"
                    + "30.2504,120.1600,40,0\n");
        }
        ServiceController<LocationTestService> service = Robolectric.buildService(LocationTestService.class).create();

        RunningRecordManager trips = RunningRecordManager.getInstance(app);
        // getLastRunning is null until the engine has begun a trip, hence the null check before
        // isStart.
        Wait.until("the replayed trip", () -> trips.getLastRunning() != null && trips.getLastRunning().isStart());
        RunningBean trip = trips.getLastRunning();
        assertTrue(trip.getKey(), trip.getKey().startsWith(TestTrips.DEVICE + "_"));
        // started by the rows from the third on: 11 m to the fourth, which reached the start speed
        assertEquals(30f, trip.getMaxSpeed(), 0.01f);
        // The 0.0001° of latitude between the third and fourth rows is about 11.1 m, inside the
        // 0.1 tolerance around 11.2.
        assertEquals(11.2f, trip.getDistance(), 0.1f);
        service.destroy();
    }
}
