/*
 * One test reaches the car-add screen the way a user does: the launcher intent opens the splash
 * screen, then comes the welcome pager's last page, the home page and the add-car entry. It then
 * starts the licence scanner through the dialog's camera option and waits for the refusal text in
 * both a dialog and the scanner's status view. After dismissing it, the test hands the scanner's
 * result back to the car-add screen by hand.
 */
package wyb.wykj.com.wuyoubao.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.ui.myself.MyselfCarAddActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The licence scan from the car-add screen: the scanner's service asks the licence stand-in,
 * which refuses; the user is told, and the car-add screen goes on without a scan.
 */
@RunWith(RobolectricTestRunner.class)
public class DrivingLicenseTest {

    @Test
    public void scanFromCarAddIsRefusedByTheLicence() {
        Application app = RuntimeEnvironment.getApplication();
        TestUsers.registerAndLogin();
        Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        WelcomeActivity welcome = Screens.next(WelcomeActivity.class);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_pager);
        // The start button is on the pager's last page, so the pager is moved there before tapping
        // it.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        MainActivity main = Screens.tap(welcome, R.id.welcome_start, MainActivity.class);
        Wait.until("the home page's add-car button", () -> main.findViewById(R.id.btn_add_car).isShown());
        MyselfCarAddActivity carAdd = Screens.tap(main, R.id.all_pl_add_car, MyselfCarAddActivity.class);

        carAdd.findViewById(R.id.scan_license).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.myself_capture_logo_camera).performClick();
        // Peeking, unlike getNextStartedActivityForResult, leaves the request queued. Its intent
        // is kept so the result can be routed back later.
        Intent scan = shadowOf(carAdd).peekNextStartedActivityForResult().intent;
        DrivingLicenseActivity scanner = Screens.next(DrivingLicenseActivity.class);
        Wait.until("the licence's answer", () -> Screens.dialog().contains("未获授权"));
        assertTrue(Screens.text(scanner, R.id.license_status).contains("未获授权"));
        Screens.windowText("确定").performClick();
        assertTrue(scanner.isFinishing());
        // Dismissing the dialog finishes the scanner without starting any other screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Robolectric does not pass results between activities built separately, so the scanner's
        // code and data are delivered to the car-add screen here.
        shadowOf(carAdd).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        assertFalse(carAdd.isFinishing());
        // After the cancelled result, the car-add screen stays open and keeps its example view
        // shown.
        assertEquals(View.VISIBLE, carAdd.findViewById(R.id.rl_show_shili).getVisibility());
    }
}
