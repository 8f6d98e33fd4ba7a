/*
 * Four shadow sensors are registered before the screen starts, so the service can find them. The
 * screen's setup queues a start of SensorService, and the test creates the service from that same
 * intent because Robolectric does not run started services by itself. Events are pushed to every
 * registered listener, and the screen's text view is read until the expected motion appears.
 * Closing the screen must then queue a stop of the same service.
 */
package wyb.wykj.com.wuyoubao.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.belretra.drive.service.SensorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sensor screen: it starts SensorService, which reads the motion sensors and broadcasts the
 * motion in the world's frame; the screen shows it; closed, it stops the service.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);

    /**
     * Creates a shadow sensor of the given type and adds it to the manager. It has to run before
     * the service looks the sensors up.
     */
    private Sensor sensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensors).addSensor(sensor);
        return sensor;
    }

    /**
     * Sends one event from the given sensor to all listeners registered on the manager.
     */
    private void feed(Sensor sensor, float... values) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(values).build());
    }

    @Test
    public void theScreenShowsTheMotionThatItsServiceReads() {
        Sensor linear = sensor(Sensor.TYPE_LINEAR_ACCELERATION);
        // Registered only so that a gyroscope is present; no events are sent for it.
        sensor(Sensor.TYPE_GYROSCOPE);
        Sensor gravity = sensor(Sensor.TYPE_GRAVITY);
        Sensor magnetic = sensor(Sensor.TYPE_MAGNETIC_FIELD);
        ActivityController<SensorActivity> controller = Robolectric.buildActivity(SensorActivity.class).setup();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SensorService.class.getName(), start.getComponent().getClassName());
        ServiceController<SensorService> service = Robolectric.buildService(SensorService.class, start).create();

        // lying flat, its top to the north, pushed 3 m/s² east and 4 north
        feed(gravity, 0, 0, 9.8f);
        // The field's horizontal part lies along +y, so the device's top points north and +x
        // points east.
        feed(magnetic, 0, 30, -40);
        // In that frame, x = 3 maps to 3 east and y = 4 to 4 north. The magnitude is √(3² + 4²) =
        // 5, and atan2(4, 3) ≈ 53.13° is measured from the east axis.
        feed(linear, 3, 4, 0);
        final TextView shown = (TextView) controller.get().findViewById(R.id.rotationMatrix);
        Wait.until("the motion on the screen", () -> shown.getText().toString().contains("accelerationX : 3.0"));
        String text = shown.getText().toString();
        assertTrue(text, text.contains("accelerationY : 4.0") && text.contains("acceleration : 5.0")
                && text.contains("direction : 53.13"));

        // Taking the screen down through pause, stop and destroy is what sends the stop request.
        controller.pause().stop().destroy();
        assertEquals(SensorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The service built by this controller is destroyed here as well; the queued stop request
        // does not end it.
        service.destroy();
    }
}
