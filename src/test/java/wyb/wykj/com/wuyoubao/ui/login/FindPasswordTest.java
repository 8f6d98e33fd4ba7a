/*
 * Runs the whole password recovery from the login screen and then checks which password works. A
 * user is registered with "old123", logged out, and the app is restarted so the "me" tab leads to
 * login. The recovery screens are then walked in order: picture code and mobile, the texted code
 * read from Backend, and the new password typed twice. The login screen reached at the end must
 * reject the old password with an error dialog and accept "new456", ending on the main screen.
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
import wyb.wykj.com.wuyoubao.ui.MainActivity;
import wyb.wykj.com.wuyoubao.util.BitmapGenerate;
import wyb.wykj.com.wuyoubao.util.LoginUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Find and reset a password from the login screen: account, texted code, new password. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

    @Test
    public void theNewPasswordLogsInAndTheOldOneNoLonger() {
        String mobile = TestUsers.newMobile();
        TestUsers.registerAndLogin(mobile, "old123");
        LoginUtils.logout();
        TestUsers.restartApp();

        LoginTest.loginScreen().findViewById(R.id.go_find_password).performClick();
        Activity enter = Screens.next(EnterAccount4findPwdActivity.class);
        // The code is read from the same BitmapGenerate instance the screen draws from, so it
        // matches without reading the picture.
        Screens.type(enter, R.id.findpasswordCode, BitmapGenerate.getInstance().getCode());
        Screens.type(enter, R.id.text_phonenumber4findpwd, mobile);
        enter.findViewById(R.id.getcode4findpwd).performClick();

        Activity check = Screens.next(CheckCode4FindpwdActivity.class);
        // The server's texted code for this mobile is typed as it is, so this step passes.
        Screens.type(check, R.id.code4findpwd, Backend.lastCode(mobile));
        check.findViewById(R.id.findPwdNext).performClick();

        Activity reset = Screens.next(ResetPasswordActivity.class);
        Screens.type(reset, R.id.password4reset, "new456");
        Screens.type(reset, R.id.passwordconfirm4reset, "new456");
        reset.findViewById(R.id.resetpassword).performClick();

        // After the reset the app goes back to the login screen instead of logging the user in.
        Activity login = Screens.next(LoginActivity.class);
        Screens.type(login, R.id.txt_username, mobile);
        Screens.type(login, R.id.txt_password, "old123");
        login.findViewById(R.id.go_login).performClick();
        // The old password is rejected by the server, so the test waits for the dialog.
        Wait.until("an answer", () -> Screens.dialogText() != null);
        assertEquals("账号或密码错误", Screens.dialogText());
        // A rejected login must leave nobody logged in.
        assertFalse(LoginUtils.isLoginIn());

        Screens.type(login, R.id.txt_password, "new456");
        login.findViewById(R.id.go_login).performClick();
        Wait.forStart(MainActivity.class);
        assertTrue(LoginUtils.isLoginIn());
    }
}
