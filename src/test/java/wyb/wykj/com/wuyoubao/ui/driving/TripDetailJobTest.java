/*
 * Follows one uploaded trip from its history row into the detail screen, its behaviour popup and
 * its map, then deletes its track from the row's small map. Each screen is built by Robolectric
 * from the intent the previous one started, read with getNextStartedActivity, so the order of the
 * clicks decides which intent comes next. Results that come from the backend are polled with Wait,
 * and the deletion is confirmed by asking the backend for the track directly.
 */
package wyb.wykj.com.wuyoubao.ui.driving;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.TestTrips;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.ao.DrivingDataService;
import wyb.wykj.com.wuyoubao.charts.BanmaRadarChart;
import wyb.wykj.com.wuyoubao.ui.DriveMapActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A trip from the history: its detail with score and behaviours, its track on the map, and the
 * track deleted by a long press on the row's map.
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of the driving jobs: the location service that their screens bind leaves the trip
// engine's singletons (TripManager) holding this test's phone, which the services tests of the
// other sandbox must not meet
@Config(instrumentedPackages = {"wyb.wykj.com.wuyoubao.http.constants", "wyb.wykj.com.wuyoubao.ui.driving"})
public class TripDetailJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aTripShowsItsScoreBehavioursAndTrackAndItsTrackCanBeDeleted() {
        TestUsers.registerAndLogin();
        // The key returned by the upload is what the row must pass on and what the track request
        // at the end uses.
        String key = TestTrips.upload(app, System.currentTimeMillis() - 3 * 3600000L, 30.25, 120.16, 20, 60, "杭州市", 2, 1);

        DrivingTab tab = DrivingTab.open();
        final ListView rows = ((PullToRefreshListView) tab.page(1).getView().findViewById(R.id.history_list)).getRefreshableView();
        Wait.until("the history", () -> Screens.adapter(rows).getCount() == 1);
        // The adapter inflates the row outside the list with no view to reuse; its listeners still
        // work, and its small map is the one long-pressed later.
        View row = Screens.adapter(rows).getView(0, null, rows);
        row.findViewById(R.id.ll_all).performClick();

        // the trip's detail
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(key, detail.getStringExtra("DARA_KEY"));
        final Activity drived = Robolectric.buildActivity(DrivedActivity.class, detail).setup().get();
        // The score view is filled only after the detail loads, so both its presence and its
        // non-empty text are waited for.
        Wait.until("the trip's score", () -> drived.findViewById(R.id.drived_score_view) != null
                && Screens.texts(drived.findViewById(R.id.drived_score_view)).length() > 0);
        String texts = Screens.texts(drived.getWindow().getDecorView());
        // Each value is followed by its label as the next text: the distance as 20.00 and the
        // duration as 0:20.
        assertTrue(texts, texts.contains("20.00\n里程") && texts.contains("0:20\n时长"));
        int score = Integer.parseInt(Screens.texts(drived.findViewById(R.id.drived_score_view)).trim());
        assertTrue(texts, score < 100);
        BanmaRadarChart radar = drived.findViewById(R.id.drived_radar_view);
        // The radar chart holds six entries in its single data set.
        assertEquals(6, radar.getData().getDataSetByIndex(0).getEntryCount());
        // its two hard brakes, which reached the backend after its end (TestTrips)
        assertEquals("急x2", radar.getMarkTexts()[1]);

        // its behaviours, where they happened
        drived.findViewById(R.id.drived_suggest_relative).performClick();
        // The popup opens asynchronously after the click, so the latest popup window is polled.
        Wait.until("the suggestions", () -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow suggestions = shadowOf(app).getLatestPopupWindow();
        String said = Screens.texts(suggestions.getContentView());
        // The popup names both behaviours and places the hard brake near the trip's city.
        assertTrue(said, said.contains("急刹车") && said.contains("急转弯") && said.contains("在杭州市附近急刹车"));

        // its track on the map
        drived.findViewById(R.id.drived_maplink_relative).performClick();
        Intent mapIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(DriveMapActivity.class.getName(), mapIntent.getComponent().getClassName());
        final DriveMapActivity mapScreen = Robolectric.buildActivity(DriveMapActivity.class, mapIntent).setup().get();
        final AMap map = ((MapView) mapScreen.findViewById(R.id.map)).getMap();
        // The map screen loads the track itself after it is built, so its polylines are polled.
        Wait.until("the track", () -> !map.getPolylines().isEmpty());
        List<String> titles = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            titles.add(m.getTitle());
        }
        assertTrue(titles.toString(), titles.contains("起点") && titles.contains("终点"));
        // The first marker is the start, at the upload's latitude 30.25.
        assertEquals(30.25, map.getMarkers().get(0).getPosition().latitude, 0.0001);
        List<LatLng> last = map.getPolylines().get(map.getPolylines().size() - 1).getPoints();
        // The second marker lies exactly on the last point of the last polyline, hence the
        // near-zero tolerance.
        assertEquals(map.getMarkers().get(1).getPosition().latitude, last.get(last.size() - 1).latitude, 1e-9);

        // a long press on the history row's map deletes the track
        MapView small = row.findViewById(R.id.mv_small_map_history);
        longPress(small);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(ask.getWindow().getDecorView()).contains("是否删除行驶地图轨迹"));
        ask.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Deletion completes asynchronously: the track request is polled until it fails, and then
        // the row's map must stop being visible.
        Wait.until("the track deleted", () -> !DrivingDataService.requestDriveTrack(key).isSuccess());
        Wait.until("the row's map closed", () -> small.getVisibility() != View.VISIBLE);
        assertFalse(DrivingDataService.requestDriveTrack(key).isSuccess());
        tab.close();
    }

    // Presses at (10, 10), runs the main looper 100 ms past the long-press timeout so the pending
    // long-press callback fires, then lifts; without the idle, the up would arrive first and count
    // as a tap.
    private static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
