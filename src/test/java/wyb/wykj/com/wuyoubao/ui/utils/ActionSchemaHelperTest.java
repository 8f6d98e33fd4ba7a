/*
 * These tests check ActionSchemaHelper by counting the activities it starts. act parses an action
 * URL with MsgParserUtil and hands the type and arguments to a helper bound to the starting
 * activity. It then runs the main looper and takes the next intent the application started, or
 * null when none is queued. The first test starts from a bare Activity, where driving pages start
 * nothing. The second starts from MainActivity and checks the selected tab and the pager position
 * instead of an intent.
 */
package wyb.wykj.com.wuyoubao.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ui.MainActivity;
import wyb.wykj.com.wuyoubao.ui.about.AgreementActivity;
import wyb.wykj.com.wuyoubao.ui.fragment.myself.UserGuideActivity;
import wyb.wykj.com.wuyoubao.ui.login.LoginActivity;
import wyb.wykj.com.wuyoubao.ui.myself.MyselfBalanceActivity;
import wyb.wykj.com.wuyoubao.ui.myself.MyselfEditMobileActivity;
import wyb.wykj.com.wuyoubao.ui.webView.ShareWebViewActivity;
import wyb.wykj.com.wuyoubao.util.MsgParserUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a parsed action does: a redirect opens the screen that its page names (the driving pages
 * only as tabs of the main screen), a webview opens the web screen; share (the share board,
 * ChatJobTest) and setting open no screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionSchemaHelperTest {

    private static Intent act(Activity from, String url) {
        MsgParserUtil.ActionContext action = MsgParserUtil.parseMessage(url);
        new ActionSchemaHelper(from).onAction(action.getActionMsgType(), action.parseActionArgs());
        // Idling the main looper runs anything the helper posted. Without it, a start posted to
        // the main thread would not be queued yet and the read below would give null.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each call sees only starts made
        // after the previous call.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent redirect(Activity from, String page) {
        return act(from, "zebra://SCHEME_V1/redirect?args={\"page\":\"" + page + "\"}");
    }

    private static String screen(Intent intent) {
        // This throws on a null intent or one with no component, so it is only used where a screen
        // of the app is expected.
        return intent.getComponent().getClassName();
    }

    @Test
    public void eachRedirectPageOpensItsScreen() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), screen(redirect(from, "LOGIN")));
        // Page names are matched without regard to case, at least for LOGIN.
        assertEquals(LoginActivity.class.getName(), screen(redirect(from, "login")));
        assertEquals(MyselfEditMobileActivity.class.getName(), screen(redirect(from, "BIND_PHONE")));
        assertEquals(UserGuideActivity.class.getName(), screen(redirect(from, "USER_GUIDE")));
        assertEquals(AgreementActivity.class.getName(), screen(redirect(from, "OPEN_PRIVACY")));
        // OPEN_GPS names no screen of the app; it starts the system location settings by action.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, redirect(from, "OPEN_GPS").getAction());
        Intent cash = redirect(from, "MONEY_CASH");
        assertEquals(MyselfBalanceActivity.class.getName(), screen(cash));
        // getIntExtra defaults to 0 here, so a missing mode extra would fail. MONEY_CASH sets mode
        // 1 and MONEY_INSURE sets mode 2 on the same balance screen.
        assertEquals(1, cash.getIntExtra("mode", 0));
        assertEquals(2, redirect(from, "MONEY_INSURE").getIntExtra("mode", 0));
        Intent web = act(from, "zebra://SCHEME_V1/webview?args={\"url\":\"http://cdn.app.example/x.html\"}");
        assertEquals(ShareWebViewActivity.class.getName(), screen(web));
        assertEquals("http://cdn.app.example/x.html", web.getStringExtra("url"));

        // no screen for an unknown page, a missing one, a driving page outside the main screen,
        // a share, a setting or an unknown action
        assertNull(redirect(from, "NO_SUCH_PAGE"));
        // Without an args parameter, parseActionArgs gives null, and the helper then starts
        // nothing.
        assertNull(act(from, "zebra://SCHEME_V1/redirect"));
        assertNull(redirect(from, "DRIVE_HISTORY"));
        assertNull(act(from, "zebra://SCHEME_V1/share?args={\"link\":\"http://x\"}"));
        assertNull(act(from, "zebra://SCHEME_V1/setting?args={}"));
        assertNull(act(from, "zebra://SCHEME_V1/pay?args={}"));
    }

    @Test
    public void drivingPagesOpenAsTabsOfTheMainScreen() {
        // MainActivity is fully set up so that its tab layouts and pager exist for the redirect to
        // act on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Inside the main screen, DRIVE_HISTORY starts no activity; it selects the run tab and
        // turns the pager to page 1.
        assertNull(redirect(main, "DRIVE_HISTORY"));
        assertTrue(main.findViewById(R.id.tab_run_layout).isSelected());
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        // Going back to the home tab first shows that the pager position 3 below comes from the
        // BANMA_SCORE redirect, not from an earlier state.
        main.findViewById(R.id.tab_home_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        redirect(main, "BANMA_SCORE");
        assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }
}
