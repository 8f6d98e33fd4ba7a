package wyb.wykj.com.wuyoubao.ui.login;

import android.app.Activity;
import android.content.pm.PackageInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wyb.wykj.com.wuyoubao.Backend;
import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;
import wyb.wykj.com.wuyoubao.ui.MainActivity;
import wyb.wykj.com.wuyoubao.util.LoginUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    @BeforeClass
    public static void startBackend() {
        Backend.ensureStarted();
    }

    @Test
    public void weiboLogsInTheSameUserEachTime() {
        LoginInfoBean first = logInWith(R.id.sinaLogin);
        assertTrue(first.isLogin());
        assertFalse(first.isVistor());
        assertTrue(first.getNick().startsWith("u"));
        LoginUtils.logout();

        assertEquals(first.getUserId(), logInWith(R.id.sinaLogin).getUserId());
    }

    @Test
    public void weChatNeedsItsClient() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.weiXinLogin).performClick();
        assertEquals("未安装微信客户端", Screens.dialogText());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        assertTrue(logInWith(R.id.weiXinLogin).isLogin());
    }

    @Test
    public void aGuestActivatesWithWeibo() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.find_visitor_account).performClick();
        Wait.forStart(MainActivity.class);
        LoginInfoBean guest = LoginInfoCache.getInstance().getCurrent();
        assertTrue(guest.isVistor());

        Activity activation = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        activation.findViewById(R.id.sinaLogin).performClick();
        Wait.forStart(MainActivity.class);
        LoginInfoBean user = LoginInfoCache.getInstance().getCurrent();
        assertEquals(guest.getUserId(), user.getUserId());
        assertFalse(user.isVistor());
    }

    private static LoginInfoBean logInWith(int button) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        Wait.forStart(MainActivity.class);
        return LoginInfoCache.getInstance().getCurrent();
    }
}
