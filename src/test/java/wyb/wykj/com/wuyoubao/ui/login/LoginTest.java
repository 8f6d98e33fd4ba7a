package wyb.wykj.com.wuyoubao.ui.login;

import android.app.Activity;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;
import wyb.wykj.com.wuyoubao.Backend;
import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.ao.LoginService;
import wyb.wykj.com.wuyoubao.ui.MainActivity;
import wyb.wykj.com.wuyoubao.util.LoginUtils;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void startBackend() {
        Backend.ensureStarted();
    }

    @Test
    public void registerWithTheTextedCode() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.title_right).performClick();
        Activity reg = Robolectric.buildActivity(RegActivity.class, Wait.forStart(RegActivity.class)).setup().get();

        String mobile = TestUsers.newMobile();
        Screens.type(reg, R.id.txt_phonenumber, mobile);
        reg.findViewById(R.id.getcode).performClick();
        Wait.until("a code", () -> Backend.lastCode(mobile) != null);
        Screens.type(reg, R.id.code, Backend.lastCode(mobile));
        Screens.type(reg, R.id.txt_password, "abc123");
        reg.findViewById(R.id.go_reg).performClick();
        Wait.forStart(MainActivity.class);

        assertTrue(LoginUtils.isLoginIn());
        assertEquals(mobile, LoginInfoCache.getInstance().getCurrent().getPhoneNumber());
        assertTrue(LoginService.login(mobile, "abc123").isSuccess());
    }

    @Test
    public void logInStayAcrossARestartAndLogOut() {
        String mobile = TestUsers.newMobile();
        String userId = TestUsers.registerAndLogin(mobile, "abc123").getUserId();
        LoginUtils.logout();
        assertFalse(LoginUtils.isLoginIn());

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.type(login, R.id.txt_username, mobile);
        Screens.type(login, R.id.txt_password, "abc123");
        login.findViewById(R.id.go_login).performClick();
        Wait.forStart(MainActivity.class);
        assertTrue(LoginUtils.isLoginIn());

        TestUsers.restartApp();
        assertEquals(userId, LoginInfoCache.getInstance().getCurrent().getUserId());
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(android.view.View.INVISIBLE, login.findViewById(R.id.find_visitor_account).getVisibility());

        String token = SharePrederencesUtils.getValue("loginInfo", "token");
        assertTrue(LoginService.logout(token).isSuccess());
        LoginUtils.logout();
        assertFalse(LoginUtils.isLoginIn());
        assertFalse(LoginInfoCache.getInstance().getCurrent().isLogin());
    }
}
