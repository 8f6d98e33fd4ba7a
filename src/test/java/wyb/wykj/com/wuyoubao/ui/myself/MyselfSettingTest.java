/*
 * Robolectric tests of the settings page reached from the "me" tab, covering the SD card cache and
 * logout. file() makes files of a given size under FileUtils.ROOT_PATH_SD, so the page has
 * something to measure and clear. Logout is checked through shared preferences, LoginUtils and
 * LoginInfoCache, and by logging the old account in again.
 */
package wyb.wykj.com.wuyoubao.ui.myself;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.ao.LoginService;
import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;
import wyb.wykj.com.wuyoubao.util.FileUtils;
import wyb.wykj.com.wuyoubao.util.LoginUtils;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static wyb.wykj.com.wuyoubao.Screens.dialog;
import static wyb.wykj.com.wuyoubao.Screens.tap;
import static wyb.wykj.com.wuyoubao.Screens.text;

/**
 * The settings of the "me" tab: the cache on the SD card measured and cleared, and logging out
 * back to a guest.
 */
@RunWith(RobolectricTestRunner.class)
public class MyselfSettingTest {

    private static File file(String name, int bytes) throws Exception {
        File file = new File(FileUtils.ROOT_PATH_SD, name);
        file.getParentFile().mkdirs();
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        // setLength gives the file its size without writing any content.
        out.setLength(bytes);
        out.close();
        return file;
    }

    @Test
    public void cacheMeasuredAndClearedButTheTripFilesStay() throws Exception {
        TestUsers.registerAndLogin();
        File picture = file("1500000000000.jpeg", 1572864);
        // The name starts with FileUtils.GPS_FILE_PRE, which marks the file as a trip file.
        File gps = file(FileUtils.GPS_FILE_PRE + "20160301", 1024);
        MyselfSettingActivity settings = tap(MeTab.open(), R.id.myself_setting, MyselfSettingActivity.class);
        // 1572864 bytes is 1.5 × 1024 × 1024; the page shows 0.00M below while the GPS file still
        // exists, so trip files are not counted.
        assertEquals("1.5M", text(settings, R.id.cache_size));

        settings.findViewById(R.id.myself_setting_clear_cache_layout).performClick();
        assertEquals("0.00M", text(settings, R.id.cache_size));
        assertTrue(dialog().contains("缓存清理完成"));
        assertFalse(picture.exists());
        // Clearing deletes the picture but keeps the trip file.
        assertTrue(gps.exists());
    }

    @Test
    public void logoutEndsTheSessionAndTheAppGoesOnAsAGuest() {
        LoginInfoBean user = TestUsers.registerAndLogin();
        // The token stored at login is kept to show that logout replaces it.
        String token = SharePrederencesUtils.getValue("loginInfo", "token");
        MyselfSettingActivity settings = tap(MeTab.open(), R.id.myself_setting, MyselfSettingActivity.class);
        settings.findViewById(R.id.exit_confirm).performClick();
        Wait.until("the logout", settings::isFinishing);

        // After logout the app logs in again as a guest, so isLoginIn and isGuest are both true.
        Wait.until("a guest", () -> LoginUtils.isLoginIn() && LoginUtils.isGuest());
        assertNotEquals(token, SharePrederencesUtils.getValue("loginInfo", "token"));
        assertNotEquals(user.getUserId(), LoginInfoCache.getInstance().getCurrent().getUserId());
        // Logout ends only the session: the account still logs in with its password.
        assertTrue(LoginService.login(user.getPhoneNumber(), TestUsers.PASSWORD).isSuccess());
    }
}
