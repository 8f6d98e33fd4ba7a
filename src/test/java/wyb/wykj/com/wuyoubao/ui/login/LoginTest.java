/*
 * Covers registration and login through the screens, and checks that a login outlives a restart of
 * the app. loginScreen is shared with other tests in the package and reaches LoginActivity through
 * the "me" tab. One test registers a new mobile with its texted code, then checks the cached phone
 * number and a direct service login. The other logs in, restarts, checks the tab shows the same
 * nick and id, logs out from settings and waits until a new guest replaces the user.
 */
package wyb.wykj.com.wuyoubao.ui.login;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wyb.wykj.com.wuyoubao.Backend;
import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.ao.LoginService;
import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;
import wyb.wykj.com.wuyoubao.ui.MainActivity;
import wyb.wykj.com.wuyoubao.ui.myself.MeTab;
import wyb.wykj.com.wuyoubao.ui.myself.MyselfSettingActivity;
import wyb.wykj.com.wuyoubao.util.LoginUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Register, log in, stay logged in across a new start of the app, log out: from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** The login screen as the "me" tab opens it for a user who is not logged in. */
    static LoginActivity loginScreen() {
        // Callers restart the app or log out first, because for a guest the same row leads to
        // activation instead.
        return Screens.tap(MeTab.open(), R.id.myself_title_layout, LoginActivity.class);
    }

    @Test
    public void registerWithTheTextedCode() {
        TestUsers.restartApp();
        // The title bar's right button on the login screen opens registration.
        loginScreen().findViewById(R.id.title_right).performClick();
        Activity reg = Screens.next(RegActivity.class);

        String mobile = TestUsers.newMobile();
        Screens.type(reg, R.id.txt_phonenumber, mobile);
        reg.findViewById(R.id.getcode).performClick();
        Wait.until("a code", () -> Backend.lastCode(mobile) != null);
        Screens.type(reg, R.id.code, Backend.lastCode(mobile));
        Screens.type(reg, R.id.txt_password, "abc123");
        reg.findViewById(R.id.go_reg).performClick();
        Wait.forStart(MainActivity.class);

        assertEquals(mobile, LoginInfoCache.getInstance().getCurrent().getPhoneNumber());
        // A direct LoginService login confirms the server stored the password.
        assertTrue(LoginService.login(mobile, "abc123").isSuccess());
    }

    @Test
    public void logInStayLoggedInAcrossARestartAndLogOut() {
        String mobile = TestUsers.newMobile();
        LoginInfoBean user = TestUsers.registerAndLogin(mobile, "abc123");
        LoginUtils.logout();
        // Logging out and restarting makes the login below start from an app with no user.
        TestUsers.restartApp();

        Activity login = loginScreen();
        Screens.type(login, R.id.txt_username, mobile);
        Screens.type(login, R.id.txt_password, "abc123");
        login.findViewById(R.id.go_login).performClick();
        Wait.forStart(MainActivity.class);

        // The second restart checks that the login was kept, not only held in the running screens.
        TestUsers.restartApp();
        MainActivity main = MeTab.open();
        assertEquals(user.getNick(), ((TextView) main.findViewById(R.id.myself_nick)).getText().toString());
        assertEquals(user.getUserId(), LoginInfoCache.getInstance().getCurrent().getUserId());

        main.findViewById(R.id.myself_setting).performClick();
        Screens.next(MyselfSettingActivity.class).findViewById(R.id.exit_confirm).performClick();
        // logged out, the app goes on as a new guest
        Wait.until("a guest", () -> LoginInfoCache.getInstance().getCurrent().isVistor());
        // The new guest gets an id of its own, not the one just logged out.
        assertNotEquals(user.getUserId(), LoginInfoCache.getInstance().getCurrent().getUserId());
        // The tab is opened again so its nick reflects the guest rather than the old user.
        assertFalse(user.getNick().equals(((TextView) MeTab.open().findViewById(R.id.myself_nick)).getText().toString()));
    }
}
