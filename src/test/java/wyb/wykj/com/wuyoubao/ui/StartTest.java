/*
 * The helpers at the bottom carry the tests. open launches the splash screen with the launcher
 * intent and returns whatever it starts at once, and startedAfterSplash checks that nothing starts
 * before the splash delay passes. tap switches tabs and checks the single visible fragment, and
 * texts collects the shown texts of a view tree. Settings written into Backend with setAppConfig
 * are reset in finally blocks, so they end with their block. The value saved under first_open
 * decides the route: no value or an older one leads to the welcome screen, while "30" leads to the
 * main screen after the delay.
 */
package wyb.wykj.com.wuyoubao.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belretra.framework.cache.ObjectMemoryCache;
import com.velleria.zebra.api.HomeApiUtils;
import com.velleria.zebra.api.bean.DriveRecordListBean;
import com.velleria.zebra.api.bean.HomeInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wyb.wykj.com.wuyoubao.Backend;
import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.TestTrips;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.bean.CommunityData;
import wyb.wykj.com.wuyoubao.bean.RecommandNewsInfo;
import wyb.wykj.com.wuyoubao.form.CarInfoFormBean;
import wyb.wykj.com.wuyoubao.ui.driving.DrivedActivity;
import wyb.wykj.com.wuyoubao.ui.driving.DrivingMainFragment;
import wyb.wykj.com.wuyoubao.ui.fragment.IndexFragment;
import wyb.wykj.com.wuyoubao.ui.fragment.ServiceFragment;
import wyb.wykj.com.wuyoubao.ui.fragment.myself.MySelfInfoFragment;
import wyb.wykj.com.wuyoubao.ui.login.LoginActivity;
import wyb.wykj.com.wuyoubao.util.LoginUtils;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;
import wyb.wykj.com.wuyoubao.util.thread.AddCarRunnable;
import wyb.wykj.com.wuyoubao.util.thread.LikeRunnable;
import wyb.wykj.com.wuyoubao.util.thread.PubRunnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start from its launcher: the splash screen, the welcome screen on a first open, the
 * main screen on the next, its home tab with what the backend stand-in answers and the other tabs
 * opened by a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theFirstOpenWelcomesTheNextShowsTheMainScreenWhoseTabsOpenFromATap() {
        // A fresh install has no saved version, so the splash screen goes straight to the welcome
        // screen.
        Intent welcome = open();
        assertEquals(WelcomeActivity.class.getName(), name(welcome));
        WelcomeActivity guide = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.welcome_pager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        guide.findViewById(R.id.welcome_start).performClick();
        assertEquals(MainActivity.class.getName(), name(shadowOf(app).getNextStartedActivity()));

        // The marketing popup is configured with an id, an icon from the app's own drawable and
        // the backend's invite page as its link.
        Map<String, Object> market = new HashMap<>();
        market.put("id", 1);
        market.put("icon", "android.resource://" + app.getPackageName() + "/" + R.drawable.banma);
        market.put("url", Backend.ensureStarted() + "/web/invite.html");
        Backend.setAppConfig("popup_market", market);
        MainActivity main;
        try {
            // The first open has already saved the version, so this open takes the delayed path
            // checked in startedAfterSplash.
            main = Robolectric.buildActivity(MainActivity.class, startedAfterSplash()).setup().get();
            // logged out: the login prompts, the backend's sample trip marked as a sample and the
            // operators' marketing window with its way to log in
            Wait.until("the sample trip", () -> main.findViewById(R.id.this_sample) != null
                    && main.findViewById(R.id.this_sample).isShown());
            // Logged out, the recent-trip block shows the backend's sample trip with its 12.60 km.
            assertTrue(texts(main.findViewById(R.id.recent_trip_result)).contains("12.60 km"));
            assertTrue(texts(main.findViewById(R.id.main_page_msg_switcher)).contains("登录赢取保险返现"));
            assertEquals("登录后免费查询违章信息", ((TextView) main.findViewById(R.id.request_wz_status)).getText().toString());
            Wait.until("the marketing window", () -> shadowOf(app).getLatestPopupWindow() != null
                    && shadowOf(app).getLatestPopupWindow().isShowing());
        } finally {
            // The reset runs even when a wait fails, so the popup setting does not outlast this
            // block.
            Backend.setAppConfig("popup_market", null);
        }
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        assertEquals(View.VISIBLE, window.getContentView().findViewById(R.id.btn_active).getVisibility());
        // The login button closes the window and starts the login screen.
        window.getContentView().findViewById(R.id.btn_login).performClick();
        assertFalse(window.isShowing());
        assertEquals(LoginActivity.class.getName(), name(shadowOf(app).getNextStartedActivity()));
        // the sample's score opens its detail, marked 示例
        main.findViewById(R.id.trip_score).performClick();
        DrivedActivity sample = Screens.next(DrivedActivity.class);
        Wait.until("the sample's detail", () -> sample.findViewById(R.id.this_sample) != null
                && sample.findViewById(R.id.this_sample).isShown());

        // Each tap must leave exactly one visible fragment, of the given class. Going back to the
        // home tab shows its recent-trip heading again.
        tap(main, R.id.tab_run_layout, DrivingMainFragment.class);
        tap(main, R.id.tab_service_layout, ServiceFragment.class);
        tap(main, R.id.tab_self_layout, MySelfInfoFragment.class);
        tap(main, R.id.tab_home_layout, IndexFragment.class);
        assertTrue(texts(main.findViewById(R.id.tab_content)).contains("最近行程"));
    }

    @Test
    public void theHomeTabShowsTheUsersMoneyTripsCarsNewsTheBannerAndTheSharedConfigs() throws Exception {
        TestUsers.registerAndLogin();
        TestTrips.upload(app, System.currentTimeMillis() - 2 * 3600000L, 30.25, 120.16, 20, 60, "杭州市", 1, 0);
        // The plate is the province prefix followed by the mobile number from index 6 on. The VIN
        // and the engine number below reuse the plate without its two-character prefix.
        String carNo = "浙A" + TestUsers.newMobile().substring(6);
        CarInfoFormBean car = new CarInfoFormBean();
        car.setProvince("浙江");
        car.setCity("杭州");
        car.setCarNo(carNo);
        car.setCarVIN("LSVAA4180E2" + carNo.substring(2));
        car.setEngineNo("E" + carNo.substring(2));
        // The add-car reply must carry what 0, and the like reply below what 3; these are the
        // codes the runnables send back on their handlers.
        assertEquals(0, Wait.forReply(handler -> new AddCarRunnable(car, handler)).what);
        Message pub = Wait.forReply(handler -> new PubRunnable("上班路上的早高峰 " + carNo, 1L, "", handler));
        // The reply's obj is the post's CommunityData. Its id is liked next, and the post's text
        // is expected later among the news titles.
        long discussion = ((CommunityData) pub.obj).getId();
        assertEquals(3, Wait.forReply(handler -> new LikeRunnable(discussion, 1L, discussion, 1L, 0, handler)).what);

        Map<String, String> banner = new HashMap<>();
        banner.put("pic", "android.resource://" + app.getPackageName() + "/" + R.drawable.banma);
        banner.put("url", Backend.ensureStarted() + "/web/invite.html");
        // One banner is configured, so the pager's count must reach exactly 1.
        Backend.setAppConfig("index_resources", Collections.singletonList(banner));
        MainActivity main;
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewPager banners = (ViewPager) main.findViewById(R.id.vp_bottom_banner_list);
            Wait.until("the operators' banner", () -> banners.getAdapter() != null && banners.getAdapter().getCount() == 1);
        } finally {
            Backend.setAppConfig("index_resources", null);
        }
        // The expected values are read from the backend through the same API calls, blocking on
        // the first emission.
        HomeInfoBean.HomeInfoVO home = HomeApiUtils.getHomeInfo().toBlocking().first().getInfo();
        DriveRecordListBean.DriveRecordVO trip = HomeApiUtils.getRecentDriveRecordList().toBlocking().first().getInfo().lastDrives.get(0);
        assertTrue(home.dayInsureMoney > 0);
        // dayInsureMoney is divided by 100 and formatted with two decimals, so 1234 would become
        // "12.34".
        String today = new DecimalFormat("0.00").format(home.dayInsureMoney / 100f);
        Wait.until("the day's insurance money", () -> today.equals(((TextView) main.findViewById(R.id.tv_insure_money_daily)).getText().toString()));
        // The distance is formatted the same way with " km" appended, so 12.6 would be shown as
        // "12.60 km".
        Wait.until("the user's trip", () -> texts(main.findViewById(R.id.recent_trip_result)).contains(new DecimalFormat("0.00").format(trip.distance) + " km"));
        // With a real trip present, the sample mark is hidden.
        assertFalse(main.findViewById(R.id.this_sample).isShown());
        assertTrue(texts(main.findViewById(R.id.main_page_msg_switcher)).contains(home.systemMessages.get(0).msgTemplate));
        Wait.until("the car in the violations list", () -> texts(main.findViewById(R.id.wz_content_list)).contains(carNo));
        List<String> news = new ArrayList<>();
        for (RecommandNewsInfo item : HomeApiUtils.getZXContentInfos().toBlocking().first().getInfo()) {
            news.add(item.getTitle());
        }
        assertTrue(news.contains("上班路上的早高峰 " + carNo));
        // equals compares whole lists, so the shown news must match the backend's titles in number
        // and in order.
        Wait.until("the news", () -> texts(main.findViewById(R.id.sl_zx_content_list)).equals(news));
        Wait.until("the shared configs", () -> ObjectMemoryCache.get10MinCache().get("share_dynamic") != null);
    }

    @Test
    public void aSavedVersionOlderThanTheAppsWelcomesAgainAndUpToFiveLogsOut() {
        SharePrederencesUtils.putValue("first_open", "first_open_key", "29");
        // "29" is below the app's version, so the welcome screen shows again and the saved value
        // becomes "30".
        assertEquals(WelcomeActivity.class.getName(), name(open()));
        assertEquals("30", SharePrederencesUtils.getValue("first_open", "first_open_key"));
        assertEquals(MainActivity.class.getName(), name(startedAfterSplash()));

        // An unparsable saved value also leads to the welcome screen.
        SharePrederencesUtils.putValue("first_open", "first_open_key", "not a number");
        assertEquals(WelcomeActivity.class.getName(), name(open()));

        TestUsers.registerAndLogin();
        // A saved "5" leads to the welcome screen and also ends the login made just above.
        SharePrederencesUtils.putValue("first_open", "first_open_key", "5");
        assertEquals(WelcomeActivity.class.getName(), name(open()));
        assertFalse(LoginUtils.isLoginIn());
    }

    /** Opens the app from its launcher; returns the intent of the screen that it starts at once. */
    private Intent open() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // Returns null when the splash screen starts nothing during its setup.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String name(Intent intent) {
        // Gives null for a null intent, so the callers can compare a missing start directly.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Opens the app once its version is saved: nothing at once, the main screen after 3 s. */
    private Intent startedAfterSplash() {
        // Splitting the wait at 2900 ms and 100 ms more pins the splash delay between 2.9 s and
        // 3.0 s.
        assertNull(open());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), name(main));
        return main;
    }

    private static void tap(MainActivity main, int tab, Class<? extends Fragment> page) {
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // If no fragment is visible, shown stays null and getClass throws, which fails the test as
        // well.
        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible()) {
                // A second visible fragment fails with the message "one page shows".
                assertNull("one page shows", shown);
                shown = fragment;
            }
        }
        assertEquals(page, shown.getClass());
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false for any view inside a hidden parent, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Only non-empty texts are kept, in depth-first order with each parent before its
        // children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
