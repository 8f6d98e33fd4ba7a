package wyb.wykj.com.wuyoubao.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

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
import wyb.wykj.com.wuyoubao.util.BitmapGenerate;
import wyb.wykj.com.wuyoubao.util.LoginUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

    @BeforeClass
    public static void startBackend() {
        Backend.ensureStarted();
    }

    @Test
    public void accountCodeAndNewPasswordReplaceTheOldOne() {
        String mobile = TestUsers.newMobile();
        TestUsers.registerAndLogin(mobile, "old123");
        LoginUtils.logout();

        Activity enter = Robolectric.buildActivity(EnterAccount4findPwdActivity.class).setup().get();
        Screens.type(enter, R.id.findpasswordCode, BitmapGenerate.getInstance().getCode());
        Screens.type(enter, R.id.text_phonenumber4findpwd, mobile);
        enter.findViewById(R.id.getcode4findpwd).performClick();
        Intent next = Wait.forStart(CheckCode4FindpwdActivity.class);

        Activity check = Robolectric.buildActivity(CheckCode4FindpwdActivity.class, next).setup().get();
        Screens.type(check, R.id.code4findpwd, Backend.lastCode(mobile));
        check.findViewById(R.id.findPwdNext).performClick();
        next = Wait.forStart(ResetPasswordActivity.class);

        Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
        Screens.type(reset, R.id.password4reset, "new456");
        Screens.type(reset, R.id.passwordconfirm4reset, "new456");
        reset.findViewById(R.id.resetpassword).performClick();
        Wait.forStart(LoginActivity.class);

        assertTrue(LoginService.login(mobile, "new456").isSuccess());
        assertFalse(LoginService.login(mobile, "old123").isSuccess());
    }
}
