package wyb.wykj.com.wuyoubao.ui.driving;

import android.content.Intent;
import android.widget.ToggleButton;

import com.belretra.drive.control.DriveConfigClient;
import com.belretra.drive.turn.DriveRecordMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The driving settings from the driving tab's title bar: the record mode that the user's drive
 * config on the backend holds, switched through the location service's DriveControlBinder and
 * written back to the config.
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of the driving jobs: the location service that their screens bind leaves the trip
// engine's singletons (TripManager) holding this test's phone, which the services tests of the
// other sandbox must not meet
@Config(instrumentedPackages = {"wyb.wykj.com.wuyoubao.http.constants", "wyb.wykj.com.wuyoubao.ui.driving"})
public class DrivingSettingJobTest {

    @Test
    public void theRecordModeComesFromTheDriveConfigAndIsSwitchedThroughTheService() throws Exception {
        TestUsers.registerAndLogin();
        // the user chose manual recording on an earlier install: only the backend knows it
        assertTrue(DriveConfigClient.updateConfig("autoStart", String.valueOf(DriveRecordMode.MANUAL)));

        DrivingTab tab = DrivingTab.open();
        tab.main.findViewById(R.id.driving_titlebar_add_ll).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(tab.main).getNextStartedActivityForResult();
        assertEquals(DrivingSettingActivity.class.getName(), settings.intent.getComponent().getClassName());
        ActivityController<DrivingSettingActivity> controller = Robolectric.buildActivity(DrivingSettingActivity.class, settings.intent).setup();
        final DrivingSettingActivity screen = controller.get();
        final ToggleButton auto = screen.findViewById(R.id.driving_record_switch);
        Wait.until("the service bound", () -> !auto.isChecked());
        assertEquals(DriveRecordMode.MANUAL, DriveRecordMode.loadMode(screen));

        auto.performClick();
        assertTrue(auto.isChecked());
        assertEquals(DriveRecordMode.AUTO, DriveRecordMode.loadMode(screen));
        Wait.until("the config updated", () -> DriveRecordMode.AUTO.equals(DriveConfigClient.getAutoStart("autoStart")));

        // back on the tab with what was set
        screen.onBackPressed();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(DriveRecordMode.AUTO.intValue(), result.getIntExtra("drivingRecordSwitch", -1));
        assertEquals("true", result.getStringExtra("drivingPathSwitch"));
        assertTrue(screen.isFinishing());
        controller.destroy();
        tab.close();
    }
}
