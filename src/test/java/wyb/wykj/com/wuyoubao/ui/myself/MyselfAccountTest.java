/*
 * Robolectric tests drive the account page reached from the "me" tab, each starting from a freshly
 * registered and logged-in user. Each test taps through screens with the Screens helpers, types
 * into fields and clicks the confirm view. Work that completes asynchronously, such as a screen
 * finishing or a dialog appearing, is awaited with Wait.until. Results are checked on screen and
 * by logging in again through TestUsers or LoginService, so a change counts only once the server
 * side holds it. SMS codes are read back with Backend.lastCode after a code button is tapped, and
 * verifyOldNumber chains the old-number check that both rebinding tests need before the bind page
 * opens.
 */
package wyb.wykj.com.wuyoubao.ui.myself;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import wyb.wykj.com.wuyoubao.Backend;
import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.WYBApplication;
import wyb.wykj.com.wuyoubao.ao.LoginService;
import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;
import wyb.wykj.com.wuyoubao.ui.MainActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wyb.wykj.com.wuyoubao.Screens.dialog;
import static wyb.wykj.com.wuyoubao.Screens.tap;
import static wyb.wykj.com.wuyoubao.Screens.text;
import static wyb.wykj.com.wuyoubao.Screens.type;

/**
 * The account page of the "me" tab: nickname, avatar, password and mobile number, each changed
 * as a user would and checked on the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MyselfAccountTest {

    /**
     * Opens the account page by tapping the title block of the "me" tab; a user must be logged in
     * first, which every test here does with TestUsers.registerAndLogin before calling it.
     */
    private static MyselfAccountActivity account() {
        return tap(MeTab.open(), R.id.myself_title_layout, MyselfAccountActivity.class);
    }

    @Test
    public void nicknameShownAndChanged() {
        // The registered user is kept so its phone number can be used to log in again at the end.
        LoginInfoBean user = TestUsers.registerAndLogin();
        MainActivity main = MeTab.open();
        MyselfAccountActivity account = tap(main, R.id.myself_title_layout, MyselfAccountActivity.class);
        // The page starts with the nickname that registration gave, read from the same
        // LoginInfoBean.
        assertEquals(user.getNick(), text(account, R.id.myself_account_nick_text));

        MyselfEditNickActivity edit = tap(account, R.id.myself_account_nick_layout, MyselfEditNickActivity.class);
        type(edit, R.id.myself_edit_nick_EditText, "老司机");
        edit.findViewById(R.id.title_right).performClick();
        // Saving goes to the server, so the test waits for the edit screen to finish and takes
        // that as the sign that the save went through.
        Wait.until("the nickname saved", edit::isFinishing);

        // The account page is still open under the edit screen and must refresh its label once the
        // edit screen returns.
        Wait.until("the new nickname shown", () -> text(account, R.id.myself_account_nick_text).equals("老司机"));
        // The "me" tab's own nickname label is expected to change as well, without reopening the
        // tab.
        assertEquals("老司机", text(main, R.id.myself_nick));
        // Logging in afresh fetches the user from the server, so this proves the nickname was
        // stored there and not only on the device.
        assertEquals("老司机", TestUsers.logIn(user.getPhoneNumber(), TestUsers.PASSWORD).getNick());
    }

    @Test
    public void nicknameOverTenCharactersIsRefused() {
        TestUsers.registerAndLogin();
        MyselfEditNickActivity edit = tap(account(), R.id.myself_account_nick_layout, MyselfEditNickActivity.class);
        // Six characters is under ten by String.length(), yet the form must refuse them, so the
        // limit is not a plain count of Java chars.
        type(edit, R.id.myself_edit_nick_EditText, "一二三四五六");
        edit.findViewById(R.id.title_right).performClick();
        assertTrue(dialog().contains("请输入10个以内的字符"));
        // The refusal is local: the dialog is read without waiting, and the edit screen stays
        // open.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void avatarPickedCroppedAndUploaded() throws Exception {
        LoginInfoBean user = TestUsers.registerAndLogin();
        MyselfAccountActivity account = account();
        account.findViewById(R.id.myself_account_logo_layout).performClick();
        // The avatar button opens a dialog, and its album choice starts a pick intent for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.myself_capture_logo_album).performClick();

        ShadowActivity shadow = shadowOf(account);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Any readable file serves as the picked picture; its bytes differ from the cropped file's
        // so the upload check can tell the two apart.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        // receiveResult calls the account page's onActivityResult as if the gallery had returned
        // the file's Uri.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The crop screen writes its square picture where the app asked it to.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop must work on exactly the picked file.
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File cropped = new File(output.getPath());
        // The directory named by EXTRA_OUTPUT may not exist yet, and Files.write fails without it.
        cropped.getParentFile().mkdirs();
        Files.write(cropped.toPath(), new byte[]{4, 5, 6});
        // No data Intent is given, so the account page must find the crop through the output Uri
        // it chose.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);

        Wait.until("the avatar saved", () -> dialog().contains("修改成功"));
        // Avatars are kept under the user id, followed by the cropped file's name.
        String stored = user.getUserId() + "/" + cropped.getName();
        File uploaded = new File(account.getFilesDir(), "media/" + WYBApplication.NAMESPACE + "/" + stored);
        // The uploaded bytes must be the cropped ones, 4, 5, 6, and not the picked 1, 2, 3.
        assertArrayEquals(new byte[]{4, 5, 6}, Files.readAllBytes(uploaded.toPath()));
        // The stored path must also come back as the head image URL on a fresh login.
        assertEquals(stored, TestUsers.logIn(user.getPhoneNumber(), TestUsers.PASSWORD).getHeadImgUrl());
    }

    @Test
    public void passwordChangedAndTheOldOneFailsAfter() {
        LoginInfoBean user = TestUsers.registerAndLogin();
        MyselfEditPasswordActivity edit = tap(account(), R.id.myself_account_password_layout, MyselfEditPasswordActivity.class);
        type(edit, R.id.origi_password, TestUsers.PASSWORD);
        type(edit, R.id.new_password, "newpass9");
        edit.findViewById(R.id.modify_password).performClick();
        Wait.until("the password changed", edit::isFinishing);

        // LoginService is called directly, outside any screen, so the check depends only on the
        // server.
        assertFalse(LoginService.login(user.getPhoneNumber(), TestUsers.PASSWORD).isSuccess());
        assertTrue(LoginService.login(user.getPhoneNumber(), "newpass9").isSuccess());
    }

    @Test
    public void passwordChecks() {
        TestUsers.registerAndLogin();
        MyselfEditPasswordActivity edit = tap(account(), R.id.myself_account_password_layout, MyselfEditPasswordActivity.class);
        type(edit, R.id.origi_password, "abc");
        type(edit, R.id.new_password, "newpass9");
        edit.findViewById(R.id.modify_password).performClick();
        // The first three refusals come from the form itself, so each dialog is read at once; only
        // the server's refusal further down needs Wait.until.
        assertTrue(dialog().contains("旧密码不合法"));

        type(edit, R.id.origi_password, TestUsers.PASSWORD);
        // A space makes the new password invalid even though the old one is now valid.
        type(edit, R.id.new_password, "new pass");
        edit.findViewById(R.id.modify_password).performClick();
        assertTrue(dialog().contains("新密码不合法"));

        // The old password is left as typed, so a new password equal to it is refused.
        type(edit, R.id.new_password, TestUsers.PASSWORD);
        edit.findViewById(R.id.modify_password).performClick();
        assertTrue(dialog().contains("新旧密码不能相同"));

        // A wrong old password passes the form and is refused by the server.
        type(edit, R.id.origi_password, "wrong99");
        type(edit, R.id.new_password, "newpass9");
        edit.findViewById(R.id.modify_password).performClick();
        Wait.until("the refusal", () -> dialog().contains("原密码错误"));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void mobileVerifiedAndRebound() {
        LoginInfoBean user = TestUsers.registerAndLogin();
        String old = user.getPhoneNumber();
        MyselfAccountActivity account = account();
        // The old number has to be verified before the bind page opens.
        MyselfEditMobileActivity bind = verifyOldNumber(account, old);
        String mobile = TestUsers.newMobile();
        type(bind, R.id.new_mobile_text, mobile);
        bind.findViewById(R.id.new_getcodeBtn).performClick();
        // The code is sent asynchronously, so the test waits until one is recorded for the new
        // number.
        Wait.until("the code for the new number", () -> Backend.lastCode(mobile) != null);
        type(bind, R.id.new_auth_codeText, Backend.lastCode(mobile));
        bind.findViewById(R.id.edit_mobile_confirmBtn).performClick();
        Wait.until("the new number bound", bind::isFinishing);

        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // Only the first three digits are compared, so the check holds whatever the page shows for
        // the rest of the number.
        assertTrue(text(account, R.id.myself_account_mobile_text).startsWith(mobile.substring(0, 3)));
        assertTrue(LoginService.login(mobile, TestUsers.PASSWORD).isSuccess());
        // The old number no longer logs in, so the account was moved rather than given a second
        // number.
        assertFalse(LoginService.login(old, TestUsers.PASSWORD).isSuccess());
    }

    @Test
    public void mobileWithAWrongCodeIsRefused() {
        LoginInfoBean user = TestUsers.registerAndLogin();
        MyselfVerifOrgiMobileActivity verify = tap(account(), R.id.myself_account_mobile_layout, MyselfVerifOrgiMobileActivity.class);
        verify.findViewById(R.id.edit_mobile_nextBtn).performClick();
        // With no code typed, the next button shows a toast and sends nothing.
        assertEquals("请填写正确的短信验证码", ShadowToast.getTextOfLatestToast());
        // a code too long for a number is refused in the same way, and sent nowhere
        type(verify, R.id.orig_auth_codeText, "98765432109");
        // Clears the earlier toast, so the same text below can only come from a new toast.
        ShadowToast.reset();
        verify.findViewById(R.id.edit_mobile_nextBtn).performClick();
        assertEquals("请填写正确的短信验证码", ShadowToast.getTextOfLatestToast());

        verify.findViewById(R.id.orig_getcodeBtn).performClick();
        Wait.until("the code", () -> Backend.lastCode(user.getPhoneNumber()) != null);
        // Picks a six-digit code that differs from the one sent: if the server sent 123456 the
        // test types 654321, otherwise it types 123456.
        String wrong = Backend.lastCode(user.getPhoneNumber()).equals("123456") ? "654321" : "123456";
        type(verify, R.id.orig_auth_codeText, wrong);
        verify.findViewById(R.id.edit_mobile_nextBtn).performClick();
        Wait.until("the refusal", () -> dialog().contains("验证码错误"));
        assertFalse(verify.isFinishing());
    }

    @Test
    public void numberOfAnotherAccountIsTakenOnlyAfterTheUserAgrees() {
        String taken = TestUsers.registerAndLogin().getPhoneNumber();
        LoginInfoBean user = TestUsers.registerAndLogin();
        MyselfEditMobileActivity bind = verifyOldNumber(account(), user.getPhoneNumber());
        type(bind, R.id.new_mobile_text, taken);
        bind.findViewById(R.id.new_getcodeBtn).performClick();
        Wait.until("the question", () -> dialog().contains("继续绑定后，该手机号将与原账号解除绑定"));
        // No code goes to the taken number before the user agrees, so lastCode is still null.
        assertEquals(null, Backend.lastCode(taken));

        // The question dialog's button is found by its text.
        Screens.windowText("继续绑定").performClick();
        Wait.until("the code for the taken number", () -> Backend.lastCode(taken) != null);
        type(bind, R.id.new_auth_codeText, Backend.lastCode(taken));
        bind.findViewById(R.id.edit_mobile_confirmBtn).performClick();
        Wait.until("the number bound", bind::isFinishing);
        // Logging in with the taken number now opens the second user's account, so the number has
        // left the first account.
        assertEquals(user.getUserId(), LoginService.login(taken, TestUsers.PASSWORD).getValue().getUserId());
    }

    /** From the account page: the old number's code asked for, typed in, and the bind page open. */
    private static MyselfEditMobileActivity verifyOldNumber(MyselfAccountActivity account, String old) {
        MyselfVerifOrgiMobileActivity verify = tap(account, R.id.myself_account_mobile_layout, MyselfVerifOrgiMobileActivity.class);
        verify.findViewById(R.id.orig_getcodeBtn).performClick();
        Wait.until("the code for the old number", () -> Backend.lastCode(old) != null);
        type(verify, R.id.orig_auth_codeText, Backend.lastCode(old));
        verify.findViewById(R.id.edit_mobile_nextBtn).performClick();
        // The verify screen must finish before the bind page is fetched with Screens.next.
        Wait.until("the old number verified", verify::isFinishing);
        assertEquals("校验成功", ShadowToast.getTextOfLatestToast());
        return Screens.next(MyselfEditMobileActivity.class);
    }

}
