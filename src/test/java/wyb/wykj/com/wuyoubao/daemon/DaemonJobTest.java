package wyb.wykj.com.wuyoubao.daemon;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;

import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.service.CommandService;
import wyb.wykj.com.wuyoubao.service.LocationService;
import wyb.wykj.com.wuyoubao.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Keeping the location service alive: the alarm that the main screen sets wakes
 * DaemonAlarmReceiver, whose SchedulingService starts LocationService again when the phone lists
 * it as not running (Robolectric's activity manager lists no running service unless told);
 * DaemonReceiver does the same; CommandService starts it when the app's process is gone and sets
 * the daemon's alarm; boot and unlock start it through ServiceNotifyReciver.
 */
@RunWith(RobolectricTestRunner.class)
public class DaemonJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityManager activities = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    /** The class of the service that the next recorded start names, or null when none is left. */
    private String nextStarted() {
        Intent start = shadowOf(app).getNextStartedService();
        if (start == null) {
            return null;
        }
        ResolveInfo service = app.getPackageManager().resolveService(start, 0);
        return service == null ? "unresolved " + start : service.serviceInfo.name;
    }

    private void forgetStarts() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices();
    }

    private void listLocationServiceRunning(boolean running) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, LocationService.class);
        shadowOf(activities).setServices(running ? Collections.singletonList(info)
                : Collections.<ActivityManager.RunningServiceInfo>emptyList());
    }

    private static String location() {
        return LocationService.class.getName();
    }

    @Test
    public void theMainScreensAlarmRestartsTheLocationServiceWhenItIsNotRunning() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(DaemonConfig.INTERVAL_TIME_ALARM, alarm.getIntervalMs());
        forgetStarts();

        for (boolean running : new boolean[]{false, true}) {
            listLocationServiceRunning(running);
            shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
            shadowOf(Looper.getMainLooper()).idle();
            Intent wakeful = shadowOf(app).getNextStartedService();
            assertEquals(SchedulingService.class.getName(), wakeful.getComponent().getClassName());
            SchedulingService check = Robolectric.buildService(SchedulingService.class, wakeful).create()
                    .startCommand(0, 1).get();
            Wait.until("the check on its own thread", () -> shadowOf(check).isStoppedBySelf());
            assertEquals(running ? null : location(), nextStarted());
        }

        // the receiver of the same name does the same on any broadcast sent to it
        listLocationServiceRunning(false);
        app.sendBroadcast(new Intent(app, DaemonReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(location(), nextStarted());
    }

    @Test
    public void commandServiceStartsTheLocationServiceWhenTheAppsProcessIsGone() {
        // Robolectric lists the app's own process as running
        Robolectric.buildService(CommandService.class).create().startCommand(0, 1);
        assertEquals(null, nextStarted());
        ShadowAlarmManager.ScheduledAlarm daemon = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(120000L, daemon.getIntervalMs());
        assertEquals(location(), shadowOf(daemon.operation).getSavedIntent().getComponent().getClassName());

        shadowOf(activities).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        Robolectric.buildService(CommandService.class).create();
        assertEquals(location(), nextStarted());
    }

    @Test
    public void bootAndUnlockStartTheLocationService() {
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_USER_PRESENT}) {
            forgetStarts();
            app.sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(action, location(), nextStarted());
        }
        assertFalse(app.getPackageManager().queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED)
                .setPackage(app.getPackageName()), 0).isEmpty());
    }
}
