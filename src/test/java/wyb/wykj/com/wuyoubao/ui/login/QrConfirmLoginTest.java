package wyb.wykj.com.wuyoubao.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.ui.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Confirming a web login by its QR code: the scanner stand-in reads the page's uuid, the server
 * gives the app a token for it, the user confirms.
 */
@RunWith(RobolectricTestRunner.class)
public class QrConfirmLoginTest {

    @Test
    public void aScannedCodeIsConfirmedOnceOnly() {
        TestUsers.registerAndLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.callFragment(R.layout.fragment_myself);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.scan_qrcode).performClick();

        Intent scan = Wait.forStart(CaptureActivity.class);
        CaptureActivity.scan(UUID.randomUUID().toString());
        Activity camera = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        shadowOf(main).receiveResult(scan, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        Activity confirm = Screens.next(ConfirmLoginActivity.class);
        confirm.findViewById(R.id.confirmButton).performClick();
        Wait.forStart(MainActivity.class);
        // the code is used up: a second confirmation sends the user back to scan
        confirm.findViewById(R.id.confirmButton).performClick();
        Wait.forStart(CaptureActivity.class);
    }
}
