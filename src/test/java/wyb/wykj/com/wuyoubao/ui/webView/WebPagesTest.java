package wyb.wykj.com.wuyoubao.ui.webView;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.ShareBoard;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.ui.DiscussionActivity;
import wyb.wykj.com.wuyoubao.ui.MainActivity;
import wyb.wykj.com.wuyoubao.ui.myself.MyselfCarAddActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web pages: the page that the home tab opens, with its URL, and the actions that the page asks
 * the app for by opening an action URL (zebra://SCHEME_V1/<action>?args={json}); the other web
 * screens with their own pages.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The page opens an address, as a link or a script of the page would. */
    private static boolean open(WebView page, String url) {
        boolean kept = shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        shadowOf(Looper.getMainLooper()).idle();
        return kept;
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void thePageOpensWithItsUrlAndItsActionsOpenWhatTheyName() {
        ShareBoard.installChatApps();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_nearby_tt).performClick();
        Intent intent = next();
        assertEquals(ShareWebViewActivity.class.getName(), intent.getComponent().getClassName());
        ShareWebViewActivity screen = Robolectric.buildActivity(ShareWebViewActivity.class, intent).setup().get();
        WebView page = (WebView) screen.findViewById(R.id.banma_webview);
        assertEquals("http://cdn.app.example/h5/illegal/nearby.html?bizType=1", shadowOf(page).getLastLoadedUrl());

        // redirect: the screen it names
        assertTrue(open(page, "zebra://SCHEME_V1/redirect?args={\"page\":\"CAR_ADD\"}"));
        assertEquals(MyselfCarAddActivity.class.getName(), next().getComponent().getClassName());
        // webview: another page in the web screen
        assertTrue(open(page, "zebra://SCHEME_V1/webview?args={\"url\":\"http://cdn.app.example/h5/a.html\"}"));
        Intent other = next();
        assertEquals(ShareWebViewActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("http://cdn.app.example/h5/a.html", other.getStringExtra("url"));
        // setting: the view has nothing to do for it; nor for an action it does not know
        assertTrue(open(page, "zebra://SCHEME_V1/setting?args={}"));
        assertTrue(open(page, "zebra://SCHEME_V1/pay?args={\"sum\":1}"));
        assertNull(next());
        // share: the page's title and link to the platform the user picks
        assertTrue(open(page, "zebra://SCHEME_V1/share?args={\"title\":\"附近违章\",\"content\":\"c\",\"link\":\"http://cdn.app.example/h5/n.html\"}"));
        assertEquals(UMSocialService.STATUS_OK, ShareBoard.share(SHARE_MEDIA.WEIXIN));
        assertEquals("附近违章 http://cdn.app.example/h5/n.html", ShareBoard.content(SHARE_MEDIA.WEIXIN));
        // the page's own links: a phone number calls, a web link stays in the page
        assertTrue(open(page, "tel:10086"));
        assertEquals("tel:10086", next().getDataString());
        assertFalse(open(page, "http://cdn.app.example/h5/b.html"));
    }

    @Test
    public void theOtherWebScreensLoadTheirPages() {
        Activity online = Robolectric.buildActivity(OnlineH5WebWiew.class).setup().get();
        assertEquals("http://www.safety-index.example/h5/index.html", loaded(online));

        Activity banner = Robolectric.buildActivity(TopBannerH5WebWiew.class,
                new Intent().putExtra("url", "http://cdn.app.example/banner/1.html")).setup().get();
        assertEquals("http://cdn.app.example/banner/1.html", loaded(banner));

        // the discussion pages carry the user's session
        TestUsers.registerAndLogin();
        Activity discussion = Robolectric.buildActivity(DiscussionActivity.class).setup().get();
        String url = "http://discussion.example/mobile/myIndex.htm";
        assertEquals(url, loaded(discussion));
        String token = wyb.wykj.com.wuyoubao.util.SharePrederencesUtils.getValue("loginInfo", "token");
        assertTrue(CookieManager.getInstance().getCookie(url).contains("_WYB_TOKEN=" + token));
    }

    private static String loaded(Activity screen) {
        WebView page = (WebView) Screens.first(screen.getWindow().getDecorView(), v -> v instanceof WebView);
        return shadowOf(page).getLastLoadedUrl();
    }
}
