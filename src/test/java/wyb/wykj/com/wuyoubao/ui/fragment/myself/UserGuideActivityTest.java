/*
 * Opens the user guide from the "me" tab, taps each of its five rows and compares the "url" extra
 * of the web screen each one starts against the address it should carry. The first row's address
 * is a fixed page with the device manufacturer appended as the brand value. The other four are
 * built from UserGuideActivity's own host and path constants, so the test follows those constants
 * when they change.
 */
package wyb.wykj.com.wuyoubao.ui.fragment.myself;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.ui.myself.MeTab;
import wyb.wykj.com.wuyoubao.ui.webView.ShareWebViewActivity;

import static org.junit.Assert.assertEquals;

/**
 * The user guide of the "me" tab: each of its rows opens its page in the app's web screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserGuideActivityTest {

    @Test
    public void eachRowOpensItsPage() {
        UserGuideActivity guide = Screens.tap(MeTab.open(), R.id.myself_user_guide, UserGuideActivity.class);
        // The brand value is whatever Build.MANUFACTURER reports in the test environment, so the
        // expected string is built from it rather than written out.
        assertEquals("http://cdn.appcdn.example/h5/guide/guide4Android_new.html?brand=" + Build.MANUFACTURER,
                url(guide, R.id.no_data));
        assertEquals(UserGuideActivity.NEW_HOST + UserGuideActivity.DELETE_TRACK_PATH, url(guide, R.id.how_to_del_track));
        assertEquals(UserGuideActivity.NEW_HOST + UserGuideActivity.INSURE_MONEY_REWARD, url(guide, R.id.about_insure_money_reward));
        assertEquals(UserGuideActivity.HOST + UserGuideActivity.CASH_REWARD, url(guide, R.id.about_money_reward));
        assertEquals(UserGuideActivity.HOST + UserGuideActivity.PAY_MONEY, url(guide, R.id.pay_money_flow));
    }

    /**
     * Taps one row of the guide and reads the "url" string extra from the intent of the
     * ShareWebViewActivity that the tap starts.
     */
    private static String url(UserGuideActivity guide, int row) {
        return Screens.tap(guide, row, ShareWebViewActivity.class).getIntent().getStringExtra("url");
    }
}
