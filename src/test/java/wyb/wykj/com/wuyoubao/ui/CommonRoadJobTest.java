/*
 * A logged-in user with two uploaded drives walks the road screens. The home page's button starts
 * the road list, its add button starts the drive picker, and saving there starts the list again.
 * Each next screen is built by hand from the intent the previous one left in the shadow
 * application's queue. Later steps reach straight into screen fields such as commSecList, tvCount
 * and ll_right_confirm. The rename and delete steps act on a row view taken from the list built
 * after saving, while a separate list screen is opened only to check the rename.
 */
package wyb.wykj.com.wuyoubao.ui;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.TestTrips;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.ao.LoginService;
import wyb.wykj.com.wuyoubao.bean.DrivingDataHostoryVO;
import wyb.wykj.com.wuyoubao.bean.CommonUsedRoadVO;
import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The common roads from the home page: none at first; one added from the drives offered (each with
 * its track), listed with the hard events of the drives on it, renamed and deleted.
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of the driving jobs: the location service that their screens bind leaves the trip
// engine's singletons (TripManager) holding this test's phone, which the services tests of the
// other sandbox must not meet
@Config(instrumentedPackages = {"wyb.wykj.com.wuyoubao.http.constants", "wyb.wykj.com.wuyoubao.ui.driving"})
public class CommonRoadJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aRoadIsAddedFromTheDrivesRenamedAndDeleted() {
        // The user is kept so the test can log out and back in around the first save.
        LoginInfoBean user = TestUsers.registerAndLogin();
        long now = System.currentTimeMillis();
        // The drives start 28 h and 4 h before now, and the older one's key is kept to find its
        // row. The last two arguments of the two uploads (2, 0 and 1, 1) add up to the 3 and 1
        // counted on the road's row below.
        String first = TestTrips.upload(app, now - 28 * 3600000L, 31.23, 121.47, 20, 50, "上海市", 2, 0);
        TestTrips.upload(app, now - 4 * 3600000L, 31.23, 121.47, 20, 50, "上海市", 1, 1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_common_section_wz).performClick();
        // The click only queues the intent; the list screen is built from it here.
        Intent roadsIntent = shadowOf(app).getNextStartedActivity();
        CommonSectionWzActivity roads = Robolectric.buildActivity(CommonSectionWzActivity.class, roadsIntent).setup().get();
        final ListView roadList = ((PullToRefreshListView) roads.findViewById(R.id.lv_common_section_list)).getRefreshableView();
        // commSecList stays null until the list's answer has arrived, so null means not loaded yet
        // and empty means no roads.
        Wait.until("the roads", () -> roads.commSecList != null);
        assertTrue(roads.commSecList.isEmpty());

        // adding: the drives are offered, the newest with its track on the map
        roads.findViewById(R.id.btn_add_common_section).performClick();
        Intent addIntent = shadowOf(app).getNextStartedActivity();
        ShowCommonSectionUsedActivity add = Robolectric.buildActivity(ShowCommonSectionUsedActivity.class, addIntent).setup().get();
        final ListView drives = ((PullToRefreshListView) add.findViewById(R.id.history_list)).getRefreshableView();
        // The picker lists newest first. Index 0 is the 4-hour-old drive and index 1 the
        // 28-hour-old one, whose key is asserted below.
        Wait.until("the drives", () -> Screens.adapter(drives).getCount() == 2);
        // Rows are made by calling the adapter directly with no recycled view, and the map inside
        // this row then loads the drive's track.
        View newest = Screens.adapter(drives).getView(0, null, drives);
        final AMap track = ((MapView) newest.findViewById(R.id.mv_small_map)).getMap();
        Wait.until("the newest drive's track", () -> !track.getPolylines().isEmpty());
        assertEquals("起点", track.getMarkers().get(0).getTitle());
        View older = Screens.adapter(drives).getView(1, null, drives);
        assertEquals(first, ((DrivingDataHostoryVO) Screens.adapter(drives).getItem(1)).getKey());
        older.findViewById(R.id.ift_confirm_right).performClick();
        // The confirm text carries the number of drives chosen, which is one after a single tick.
        assertEquals("确定(1)", add.tvCount.getText().toString());
        // a save that the server refuses, here as the session has ended, is told as refused
        LoginService.logout(user.getToken());
        add.ll_right_confirm.performClick();
        // The refusal arrives as dialog text and no toast is shown, unlike the successful save
        // below.
        Wait.until("the refusal", () -> "未登录".equals(Screens.dialogText()));
        assertNull(ShadowToast.getTextOfLatestToast());
        // Logging in again gives the second save a live session.
        TestUsers.logIn(user.getPhoneNumber(), TestUsers.PASSWORD);
        add.ll_right_confirm.performClick();
        Wait.until("the road added", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));

        // the road, with the hard events of both drives on it
        Intent listAgain = shadowOf(app).getNextStartedActivity();
        final CommonSectionWzActivity saved = Robolectric.buildActivity(CommonSectionWzActivity.class, listAgain).setup().get();
        final ListView savedList = ((PullToRefreshListView) saved.findViewById(R.id.lv_common_section_list)).getRefreshableView();
        Wait.until("the road listed", () -> saved.commSecList != null && saved.commSecList.size() == 1);
        CommonUsedRoadVO road = saved.commSecList.get(0);
        View row = Screens.adapter(savedList).getView(0, null, savedList);
        // The counts are sums over both drives: 2 + 1 = 3 and 0 + 1 = 1.
        assertEquals("高发3次", ((TextView) row.findViewById(R.id.tv_high_level)).getText().toString());
        assertEquals("低发1次", ((TextView) row.findViewById(R.id.tv_low_level)).getText().toString());
        assertEquals("上海市", ((TextView) row.findViewById(R.id.tv_start_point)).getText().toString());

        // renamed: typed and confirmed with the enter key
        EditText title = row.findViewById(R.id.et_title);
        title.performClick();
        title.setText("上班路");
        // Only the key-down of Enter is sent, and that alone triggers the save here.
        title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Wait.until("the title saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // This separate list screen is built without an intent and loads the roads anew, so its
        // title shows what the server kept.
        final CommonSectionWzActivity reopened = Robolectric.buildActivity(CommonSectionWzActivity.class).setup().get();
        Wait.until("the renamed road", () -> reopened.commSecList != null);
        assertEquals("上班路", reopened.commSecList.get(0).getTitle());
        // The unchanged id shows the road was renamed in place, not replaced by a new one.
        assertEquals(road.getId(), reopened.commSecList.get(0).getId());

        // deleted
        row.findViewById(R.id.rl_left_delete).performClick();
        Wait.until("the road deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved.commSecList.isEmpty());
        assertEquals(0, Screens.adapter(savedList).getCount());
    }
}
