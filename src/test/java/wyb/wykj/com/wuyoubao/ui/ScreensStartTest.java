/*
 * Each screen is started with the extras its callers put in their intents. After the main looper
 * has run any posted work, the screen must still have a window and must not be finishing. Every
 * start call builds its own screen through create, start and resume, and a failing assertion names
 * the screen by its simple class name.
 */
package wyb.wykj.com.wuyoubao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import wyb.wykj.com.wuyoubao.insuretrade.PayEditActivity;
import wyb.wykj.com.wuyoubao.ui.community.ImagePagerActivity;
import wyb.wykj.com.wuyoubao.ui.community.PubActivity;
import wyb.wykj.com.wuyoubao.ui.community.ShareListActivity;
import wyb.wykj.com.wuyoubao.ui.myself.ApproveExplainAcitvity;
import wyb.wykj.com.wuyoubao.ui.myself.CarBrandListActivity;
import wyb.wykj.com.wuyoubao.ui.test.widget.LauncherActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens that the code starts and the first commit did not hold start with what their callers
 * send them, and stay up.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensStartTest {

    @Test
    public void screensStartWithTheirCallersExtras() {
        start(SampleActivity.class, new Intent());
        start(LauncherActivity.class, new Intent());
        start(CarBrandListActivity.class, new Intent());
        // ApproveExplainAcitvity is started twice, once with each of the two extras it is sent, so
        // each setting is exercised alone.
        start(ApproveExplainAcitvity.class, new Intent().putExtra("id", 1L));
        start(ApproveExplainAcitvity.class, new Intent().putExtra("isShowSign", true));
        start(PayEditActivity.class, new Intent().putExtra("DATA_STATUS", 2).putExtra("DATA_PROCESS_ID", 1L)
                .putExtra("DATA_ADDRESS", "浙江省杭州市西湖区文三路一百号"));
        // The list holds two image addresses, and position 1 selects the second.
        start(ImagePagerActivity.class, new Intent().putStringArrayListExtra("image_urls",
                new ArrayList<String>(Arrays.asList("http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg")))
                .putExtra("STATE_POSITION", 1));
        start(ShareListActivity.class, new Intent().putExtra("circleId", 1L));
        start(PubActivity.class, new Intent().putExtra("currentCircleId", 1L));
    }

    /**
     * Sets the target class on the caller's intent and builds the screen through setup. It then
     * idles the main looper so work posted during start-up runs before the checks; a screen that
     * finishes itself in that work fails the second assertion.
     */
    private static void start(Class<? extends Activity> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(type.getSimpleName(), activity.getWindow().getDecorView());
        assertFalse(type.getSimpleName() + " finished", activity.isFinishing());
    }
}
