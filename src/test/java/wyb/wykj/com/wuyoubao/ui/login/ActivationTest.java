/*
 * Turns a guest into a full account through the activation screen and checks that the user id
 * carries over. becomeAGuest restarts the app, takes a guest through the login screen's
 * visitor-account link and returns the cached guest. The test then opens activation from the "me"
 * tab, asks for a texted code, types it with a password and waits for the main screen. The cached
 * user must keep the guest's id and no longer be a visitor. ThirdPartyLoginTest reuses
 * becomeAGuest.
 */
package wyb.wykj.com.wuyoubao.ui.login;

import android.app.Activity;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A guest activates his account from the "me" tab: mobile, texted code and password. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    @Test
    public void aGuestActivatesWithMobileCodeAndPassword() {
        LoginInfoBean guest = becomeAGuest();

        MeTab.open().findViewById(R.id.myself_title_layout).performClick();
        Activity activation = Screens.next(ActivationActivity.class);
        String mobile = TestUsers.newMobile();
        Screens.type(activation, R.id.txt_phonenumber, mobile);
        activation.findViewById(R.id.getcode).performClick();
        // The code is sent by the server, so the test polls Backend until one is recorded for this
        // mobile.
        Wait.until("a code", () -> Backend.lastCode(mobile) != null);
        Screens.type(activation, R.id.code, Backend.lastCode(mobile));
        Screens.type(activation, R.id.txt_password, "abc123");
        activation.findViewById(R.id.go_activate).performClick();
        Wait.forStart(MainActivity.class);

        LoginInfoBean user = LoginInfoCache.getInstance().getCurrent();
        assertEquals(guest.getUserId(), user.getUserId());
        assertFalse(user.isVistor());
        // Logging in through LoginService, not the screens, shows that the server bound the new
        // mobile and password to the guest's id.
        assertEquals(guest.getUserId(), LoginService.login(mobile, "abc123").getValue().getUserId());
    }

    /** A guest account, taken on the login screen ("找回游客账号"). */
    static LoginInfoBean becomeAGuest() {
        // Restarting first leaves nobody logged in, so the "me" tab's title row leads to the login
        // screen.
        TestUsers.restartApp();
        LoginTest.loginScreen().findViewById(R.id.find_visitor_account).performClick();
        Wait.forStart(MainActivity.class);
        LoginInfoBean guest = LoginInfoCache.getInstance().getCurrent();
        assertTrue(guest.isVistor());
        return guest;
    }
}
