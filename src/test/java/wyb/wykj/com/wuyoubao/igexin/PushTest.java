package wyb.wykj.com.wuyoubao.igexin;

import android.app.Application;

import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Push from the app's start: WYBApplication starts the push service (the com.igexin.sdk
 * stand-in), which gives the phone its client id and takes the push server's messages for it.
 * No part of the app reads a pushed message (README).
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void theAppsStartStartsThePushService() {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(GexinSDKHelper.getClientid(app));
        assertTrue(GexinSDKHelper.isPushTurnedOn(app));
        // the push server's side
        assertTrue(PushManager.getInstance().push(app, "task-1", "msg-1", "{}".getBytes(StandardCharsets.UTF_8)));
    }
}
