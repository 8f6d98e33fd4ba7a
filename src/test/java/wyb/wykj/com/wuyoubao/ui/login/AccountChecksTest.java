/*
 * Drives the login, registration, password-recovery, reset and activation screens with bad input
 * and reads back the text of the dialog each screen shows. tap serves the checks a screen makes on
 * the click itself, and tapAndWait serves answers that need the server. Both dismiss every shown
 * dialog before returning, so the next check starts with no dialog open. Test users come from
 * TestUsers, and the texted code is read from Backend so that a code certain to be wrong can be
 * picked.
 */
package wyb.wykj.com.wuyoubao.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import wyb.wykj.com.wuyoubao.Backend;
import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.util.BitmapGenerate;
import wyb.wykj.com.wuyoubao.util.LoginUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** What the account screens answer to a wrong input, before and after asking the server. */
@RunWith(RobolectricTestRunner.class)
public class AccountChecksTest {

    @Test
    public void loginWantsAMobileAndAPassword() {
        TestUsers.restartApp();
        Activity login = LoginTest.loginScreen();
        // "1390000" has only seven digits, so the mobile check fails before the password is
        // considered.
        Screens.type(login, R.id.txt_username, "1390000");
        Screens.type(login, R.id.txt_password, "abc123");
        assertEquals("请填写正确的手机号", tap(login, R.id.go_login));

        Screens.type(login, R.id.txt_username, TestUsers.newMobile());
        // A password of two spaces gets the same message as an empty one.
        Screens.type(login, R.id.txt_password, "  ");
        assertEquals("密码不能为空", tap(login, R.id.go_login));
    }

    @Test
    public void registrationWantsACodeAValidPasswordAndAFreeMobile() {
        String taken = TestUsers.newMobile();
        // Registering the number and then logging out leaves a number that is taken while nobody
        // is logged in.
        TestUsers.registerAndLogin(taken, "abc123");
        LoginUtils.logout();
        Activity reg = Robolectric.buildActivity(RegActivity.class).setup().get();

        Screens.type(reg, R.id.txt_phonenumber, taken);
        // Only the server knows the number is taken, so this answer is waited for.
        assertEquals("该手机号已注册", tapAndWait(reg, R.id.getcode));

        String mobile = TestUsers.newMobile();
        Screens.type(reg, R.id.txt_phonenumber, mobile);
        Screens.type(reg, R.id.txt_password, "abc123");
        // With a valid number and password but no code, the missing code is reported first.
        assertEquals("请输入短信验证码", tap(reg, R.id.go_reg));

        Screens.type(reg, R.id.code, "000000");
        Screens.type(reg, R.id.txt_password, "abc_123");
        // The underscore breaks the rule of 6 to 20 letters and digits quoted in the message.
        assertEquals("密码不合法(6-20位大小写字母、数字)", tap(reg, R.id.go_reg));

        reg.findViewById(R.id.getcode).performClick();
        Wait.until("a code", () -> Backend.lastCode(mobile) != null);
        // Picks whichever of 000000 and 000001 differs from the texted code: if the server sent
        // 000000 the wrong code is 000001, otherwise it is 000000.
        String wrong = Backend.lastCode(mobile).equals("000000") ? "000001" : "000000";
        Screens.type(reg, R.id.code, wrong);
        Screens.type(reg, R.id.txt_password, "abc123");
        assertEquals("验证码错误", tapAndWait(reg, R.id.go_reg));
        // A failed registration must leave nobody logged in.
        assertFalse(LoginUtils.isLoginIn());
    }

    @Test
    public void findingAPasswordWantsThePictureCodeAnAccountTheTextedCodeAndTwoEqualPasswords() {
        String mobile = TestUsers.newMobile();
        TestUsers.registerAndLogin(mobile, "abc123");
        LoginUtils.logout();
        Activity enter = Robolectric.buildActivity(EnterAccount4findPwdActivity.class).setup().get();

        Screens.type(enter, R.id.text_phonenumber4findpwd, mobile);
        // Appending "x" makes the typed code differ from the one BitmapGenerate holds.
        Screens.type(enter, R.id.findpasswordCode, BitmapGenerate.getInstance().getCode() + "x");
        assertEquals("验证码不正确，请重新输入", tap(enter, R.id.getcode4findpwd));

        // The upper-cased code passes the picture check, since the next answer is about the
        // account, so case is ignored there.
        Screens.type(enter, R.id.findpasswordCode, BitmapGenerate.getInstance().getCode().toUpperCase());
        Screens.type(enter, R.id.text_phonenumber4findpwd, TestUsers.newMobile());
        assertEquals("该账号不存在", tapAndWait(enter, R.id.getcode4findpwd));

        Screens.type(enter, R.id.text_phonenumber4findpwd, mobile);
        enter.findViewById(R.id.getcode4findpwd).performClick();
        // Wait.forStart yields the intent the code screen was started with, so the screen built
        // from it gets the same extras the app passed.
        Activity check = Robolectric.buildActivity(CheckCode4FindpwdActivity.class,
                Wait.forStart(CheckCode4FindpwdActivity.class)).setup().get();
        assertEquals("请输入短信验证码", tap(check, R.id.findPwdNext));
        // Same choice of a certainly wrong code as in the registration test.
        String wrong = Backend.lastCode(mobile).equals("000000") ? "000001" : "000000";
        Screens.type(check, R.id.code4findpwd, wrong);
        assertEquals("验证码错误", tapAndWait(check, R.id.findPwdNext));

        // The reset screen is built directly with a "key" extra, and only its own password checks
        // are read here, with tap and no wait.
        Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                new Intent().putExtra("key", "any")).setup().get();
        // Three characters are below the length the format asks for.
        Screens.type(reset, R.id.password4reset, "abc");
        assertEquals("请填写正确的密码格式", tap(reset, R.id.resetpassword));
        Screens.type(reset, R.id.password4reset, "new456");
        // The two entries differ only in their last digit, which is enough for the mismatch
        // message.
        Screens.type(reset, R.id.passwordconfirm4reset, "new457");
        assertEquals("密码不一致，请重新填写", tap(reset, R.id.resetpassword));
    }

    @Test
    public void activationWantsAMobileACodeAndAValidPassword() {
        Activity activation = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        Screens.type(activation, R.id.txt_phonenumber, "123");
        // "123" is rejected as a mobile before any code is asked for.
        assertEquals("请填写有效的手机号码", tap(activation, R.id.getcode));
        Screens.type(activation, R.id.txt_phonenumber, TestUsers.newMobile());
        Screens.type(activation, R.id.txt_password, "abc123");
        // A mobile and a password without a code are reported as incomplete activation details.
        assertEquals("请填写有效的激活信息", tap(activation, R.id.go_activate));
    }

    /**
     * Clicks and reads the dialog text at once; this suits only messages the screen shows during
     * the click.
     */
    private static String tap(Activity screen, int button) {
        screen.findViewById(button).performClick();
        String text = Screens.dialogText();
        dismissDialogs();
        return text;
    }

    /**
     * Polls until some dialog text appears, for answers that arrive after a server round trip.
     */
    private static String tapAndWait(Activity screen, int button) {
        screen.findViewById(button).performClick();
        Wait.until("a message", () -> Screens.dialogText() != null);
        String text = Screens.dialogText();
        dismissDialogs();
        return text;
    }

    /**
     * Dismisses every dialog ShadowDialog has recorded as shown, so a later read does not pick up
     * an earlier message.
     */
    private static void dismissDialogs() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
    }
}
