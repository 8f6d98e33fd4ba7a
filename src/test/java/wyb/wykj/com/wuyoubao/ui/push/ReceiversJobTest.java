/*
 * Robolectric tests of broadcast receivers, each fed the broadcast the system would send and
 * checked through the state it changes. The network test creates LocationService so that its
 * receiver is registered, then reads the static GlobalSwitch.netState. The GPS and trip tests
 * read, through shown(), the notification posted under TripNotificationManager.LOCATION_ENABLE_ID.
 * Broadcasts are delivered on the main looper, so each test idles it before asserting.
 */
package wyb.wykj.com.wuyoubao.ui.push;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import wyb.wykj.com.wuyoubao.TestTrips;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.net.NetWorkUtils;
import wyb.wykj.com.wuyoubao.service.LocationService;
import wyb.wykj.com.wuyoubao.util.GlobalSwitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone tells the app: the network lost and back (NetworkStatusBroadcast, which the
 * location service registers), the GPS switched off and on (GpsProviderReceiver), a trip's end
 * (TripEventReceiver); each as its code does it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The test application's notification manager, whose shadow keeps the posted notifications.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private Notification shown() {
        // Returns null when nothing is posted under that id, which is how the tests see a prompt
        // removed.
        return shadowOf(notifications).getNotification(TripNotificationManager.LOCATION_ENABLE_ID);
    }

    private static String text(Notification notification) {
        // String.valueOf turns a missing text into "null", so a failed match prints plainly.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void theNetworkLostAndBackReachesTheLocationService() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(TestTrips.DEVICE);
        // create() runs onCreate, which registers the network receiver; the phone-state permission
        // and device id are set before it.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // No active network is what the receiver should read as NET_NO.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the queued broadcast; without it, netState would be read before the
        // receiver runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetWorkUtils.NetState.NET_NO, GlobalSwitch.netState);

        // A connected Wi-Fi network should give NET_WIFI.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetWorkUtils.NetState.NET_WIFI, GlobalSwitch.netState);
        service.destroy();
    }

    @Test
    public void theGpsSwitchedOffShowsAPromptThatGoesWhenItIsBack() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // the phone announces each switch (PROVIDERS_CHANGED)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Switching GPS off posts the prompt under the location id.
        assertEquals("请打开GPS开关", text(shown()));
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(Looper.getMainLooper()).idle();
        // Switching GPS back on cancels the prompt.
        assertNull(shown());
    }

    @Test
    public void anUploadedTripsEndPostsItsScore() {
        TestUsers.registerAndLogin();
        // A 15-minute trip at 60 that started an hour ago is uploaded, so there is a trip to
        // score.
        TestTrips.upload(app, System.currentTimeMillis() - 3600000L, 30.25, 120.16, 15, 60, "杭州市", 0, 0);
        // the end as the engine reports it: when the trip is kept (0), then once it is uploaded (1)
        app.sendBroadcast(new Intent("running_end_broadcast").putExtra("DATA_FLAG", 0));
        // Twenty seconds of main-looper time pass after the first end event, and no score
        // notification appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNull(shown());
        app.sendBroadcast(new Intent("running_end_broadcast").putExtra("DATA_FLAG", 1));
        // After the second event, the looper is advanced 15 seconds, and then the notification is
        // polled for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Wait.until("the trip's score", () -> shown() != null);
        // The posted text is passed as the failure message, so a mismatch shows what was posted.
        assertTrue(text(shown()), text(shown()).matches("本次行驶得分\\d+，获得返现\\d+\\.\\d\\d元"));
    }
}
