/*
 * Exercises the older me page inside the main screen for a logged-in user: the avatar upload
 * through pick and crop results, the update check toast, the location-upload switch and logout.
 * The test delivers the results of the pick and crop intents itself through ShadowActivity. It
 * reads toasts, shared preferences and a static switch to see what the page did.
 */
package wyb.wykj.com.wuyoubao.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;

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
import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;
import wyb.wykj.com.wuyoubao.ui.MainActivity;
import wyb.wykj.com.wuyoubao.ui.login.LoginActivity;
import wyb.wykj.com.wuyoubao.ui.myself.MeTab;
import wyb.wykj.com.wuyoubao.util.GlobalSwitch;
import wyb.wykj.com.wuyoubao.util.LoginUtils;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older "me" page (MySelfFragment): its avatar upload, update check, location-upload switch
 * and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class MySelfFragmentTest {

    /** The main screen showing the page: no tab opens it, so the main screen is asked to. */
    private static MainActivity page() {
        MainActivity main = MeTab.open();
        // The page is requested by its layout id; idling the main looper lets the fragment
        // transaction run before views are looked up.
        main.callFragment(R.layout.fragment_myself);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void avatarPickedCroppedAndUploaded() throws Exception {
        LoginInfoBean user = TestUsers.registerAndLogin();
        MainActivity main = page();
        main.findViewById(R.id.set_pic).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);

        ShadowActivity shadow = shadowOf(main);
        // Choosing the dialog's first item starts a pick for result with ACTION_GET_CONTENT.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        // The picked file only needs to exist with some content; its uri comes back as the
        // result's data.
        Files.write(picked.toPath(), new byte[]{1, 2});
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop intent names its output file in EXTRA_OUTPUT; the test writes the cropped bytes
        // there, creating the parent folder first because Files.write does not.
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        cropped.getParentFile().mkdirs();
        Files.write(cropped.toPath(), new byte[]{3, 4});
        // The crop result carries no intent, so the page has to find the image at the output path.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);

        // The stored key is the user's id, a slash and the cropped file's name; it appears in the
        // toast, in the loginInfo preferences as logoUri, and as a path under the files folder's
        // media/NAMESPACE.
        String stored = user.getUserId() + "/" + cropped.getName();
        assertEquals("上传成功，taskId=" + stored, ShadowToast.getTextOfLatestToast());
        assertEquals(stored, SharePrederencesUtils.getValue("loginInfo", "logoUri"));
        File uploaded = new File(main.getFilesDir(), "media/" + WYBApplication.NAMESPACE + "/" + stored);
        // The stored copy may appear later than the toast, so it is polled.
        Wait.until("the upload stored", uploaded::exists);
    }

    @Test
    public void updateCheckShowsTheLatestRelease() {
        TestUsers.registerAndLogin();
        // The backend reports 3.1.0 as the newest release; the toast joins the app's current 3.0.0
        // with it and with the download address.
        Backend.setRelease("3.1.0", "http://127.0.0.1/zebra-3.1.0.apk");
        MainActivity main = page();
        main.findViewById(R.id.check_version).performClick();
        Wait.until("the versions", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前版本：3.0.0  最新版本：3.1.0\n更新地址：http://127.0.0.1/zebra-3.1.0.apk",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationUploadSwitch() {
        TestUsers.registerAndLogin();
        MainActivity main = page();
        // The switch is a static flag, so its current value is read rather than assumed, and the
        // second click restores it for other tests.
        boolean before = GlobalSwitch.IS_UPLOAD_DATA;
        Button upload = (Button) main.findViewById(R.id.open_algorithm_activity);
        upload.performClick();
        assertEquals(!before, GlobalSwitch.IS_UPLOAD_DATA);
        // The label names the action the next click takes: switching off from on shows 开启位置上传, and
        // the reverse shows 关闭位置上传.
        assertEquals(before ? "开启位置上传" : "关闭位置上传", upload.getText().toString());
        upload.performClick();
        assertEquals(before, GlobalSwitch.IS_UPLOAD_DATA);
    }

    @Test
    public void logoutLeadsToTheLoginPage() {
        TestUsers.registerAndLogin();
        MainActivity main = page();
        main.findViewById(R.id.log_out).performClick();
        // Logout completes asynchronously, so the login state is polled before the toast is read.
        Wait.until("the logout", () -> !LoginUtils.isLoginIn());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登出成功"));
        Screens.next(LoginActivity.class);
    }
}
