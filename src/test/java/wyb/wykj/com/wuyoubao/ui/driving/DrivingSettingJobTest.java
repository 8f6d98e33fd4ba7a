package wyb.wykj.com.wuyoubao.ui.driving;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.belretra.drive.control.DriveConfigClient;
import com.belretra.drive.turn.DriveRecordMode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.TestTrips;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The driving settings from the driving tab's title bar: the record mode that the user's drive
 * config on the backend holds, switched through the location service's DriveControlBinder and
 * written back to the config; the track switch, which the history's rows follow.
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of the driving jobs: the location service that their screens bind leaves the trip
// engine's singletons (TripManager) holding this test's phone, which the services tests of the
// other sandbox must not meet
@Config(instrumentedPackages = {"wyb.wykj.com.wuyoubao.http.constants", "wyb.wykj.com.wuyoubao.ui.driving"})
public class DrivingSettingJobTest {

    @Test
    public void theRecordModeComesFromTheDriveConfigAndIsSwitchedThroughTheServiceAndTheHistoryFollowsTheTrackSwitch() throws Exception {
        TestUsers.registerAndLogin();
        // the user chose manual recording on an earlier install: only the backend knows it
        assertTrue(DriveConfigClient.updateConfig("autoStart", String.valueOf(DriveRecordMode.MANUAL)));
        TestTrips.upload(RuntimeEnvironment.getApplication(), System.currentTimeMillis() - 3 * 3600000L, 30.25, 120.16, 20, 60, "杭州市", 0, 0);

        DrivingTab tab = DrivingTab.open();
        final ListView rows = ((PullToRefreshListView) tab.page(1).getView().findViewById(R.id.history_list)).getRefreshableView();
        Wait.until("the row's map", () -> map(rows) == View.VISIBLE);
        ActivityController<DrivingSettingActivity> controller = settings(tab);
        final DrivingSettingActivity screen = controller.get();
        final ToggleButton auto = screen.findViewById(R.id.driving_record_switch);
        Wait.until("the service bound", () -> !auto.isChecked());
        assertEquals(DriveRecordMode.MANUAL, DriveRecordMode.loadMode(screen));

        auto.performClick();
        assertTrue(auto.isChecked());
        assertEquals(DriveRecordMode.AUTO, DriveRecordMode.loadMode(screen));
        Wait.until("the config updated", () -> DriveRecordMode.AUTO.equals(DriveConfigClient.getAutoStart("autoStart")));
        screen.findViewById(R.id.driving_path_switch).performClick();

        // back on the tab with what was set: the history's row without its map
        screen.onBackPressed();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(DriveRecordMode.AUTO.intValue(), result.getIntExtra("drivingRecordSwitch", -1));
        assertEquals("false", result.getStringExtra("drivingPathSwitch"));
        assertTrue(screen.isFinishing());
        back(tab, controller);
        Wait.until("the row without its map", () -> map(rows) == View.GONE);

        // and with it, once the track switch is on again
        controller = settings(tab);
        controller.get().findViewById(R.id.driving_path_switch).performClick();
        controller.get().onBackPressed();
        back(tab, controller);
        Wait.until("the row's map again", () -> map(rows) == View.VISIBLE);
        tab.close();
    }

    /** The settings screen, opened from the tab's title bar for its result. */
    private static ActivityController<DrivingSettingActivity> settings(DrivingTab tab) {
        tab.main.findViewById(R.id.driving_titlebar_add_ll).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(tab.main).getNextStartedActivityForResult();
        assertEquals(DrivingSettingActivity.class.getName(), settings.intent.getComponent().getClassName());
        return Robolectric.buildActivity(DrivingSettingActivity.class, settings.intent).setup();
    }

    /** The tab takes the result of the settings screen, which has finished. */
    private static void back(DrivingTab tab, ActivityController<DrivingSettingActivity> settings) {
        ShadowActivity screen = shadowOf(settings.get());
        shadowOf(tab.main).receiveResult(settings.getIntent(), screen.getResultCode(), screen.getResultIntent());
        settings.destroy();
    }

    /** The visibility of the map of the history's one row, -1 while it shows no row. */
    private static int map(ListView rows) {
        View map = rows.findViewById(R.id.mv_small_map_history);
        return Screens.adapter(rows).getCount() == 1 && map != null ? map.getVisibility() : -1;
    }
}
