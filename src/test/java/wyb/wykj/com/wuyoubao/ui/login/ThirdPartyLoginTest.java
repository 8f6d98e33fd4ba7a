/*
 * Exercises third-party sign-in from the login and activation screens. logInWith taps a platform
 * button on a fresh login screen, waits for the main screen and returns the cached user. Weibo
 * used twice must give the same user id, so one platform identity maps to one account. WeChat
 * shows a missing-client dialog until ShareBoard.installChatApps is called. A guest who activates
 * with Weibo keeps the guest's id and stops being a visitor.
 */
package wyb.wykj.com.wuyoubao.ui.login;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.ShareBoard;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;
import wyb.wykj.com.wuyoubao.ui.MainActivity;
import wyb.wykj.com.wuyoubao.ui.myself.MeTab;
import wyb.wykj.com.wuyoubao.util.LoginUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Third-party login from the login screen: the sign-in stand-in hands the app an identity of the
 * platform and the app logs it in (login4thirdPlatform); a guest activates with one
 * (tourist4thirdPlatform).
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    @Test
    public void weiboLogsInTheSameUserEachTime() {
        // Restarting leaves nobody logged in, which loginScreen needs.
        TestUsers.restartApp();
        LoginInfoBean first = logInWith(R.id.sinaLogin);
        assertTrue(first.isLogin());
        assertFalse(first.isVistor());
        // Logging out lets the second logInWith reach the login screen again.
        LoginUtils.logout();

        assertEquals(first.getUserId(), logInWith(R.id.sinaLogin).getUserId());
    }

    @Test
    public void weChatNeedsItsClient() {
        TestUsers.restartApp();
        LoginTest.loginScreen().findViewById(R.id.weiXinLogin).performClick();
        // The missing-client message is read right after the click, without waiting.
        assertEquals("未安装微信客户端", Screens.dialogText());

        ShareBoard.installChatApps();
        assertTrue(logInWith(R.id.weiXinLogin).isLogin());
    }

    @Test
    public void aGuestActivatesWithWeibo() {
        LoginInfoBean guest = ActivationTest.becomeAGuest();

        MeTab.open().findViewById(R.id.myself_title_layout).performClick();
        Screens.next(ActivationActivity.class).findViewById(R.id.sinaLogin).performClick();
        Wait.forStart(MainActivity.class);
        LoginInfoBean user = LoginInfoCache.getInstance().getCurrent();
        assertEquals(guest.getUserId(), user.getUserId());
        assertFalse(user.isVistor());
    }

    /**
     * Works only while nobody is logged in, because it goes through loginScreen.
     */
    private static LoginInfoBean logInWith(int button) {
        LoginTest.loginScreen().findViewById(button).performClick();
        Wait.forStart(MainActivity.class);
        return LoginInfoCache.getInstance().getCurrent();
    }
}
