/*
 * Drives the driving tab's history and statistics pages end to end against the backend. Each test
 * registers a user, uploads trips through TestTrips, opens the tab with DrivingTab, and polls with
 * Wait until the views that load asynchronously hold what is checked. Trips are placed relative to
 * the current clock, so expected dates, day indexes and bar counts are derived from it rather than
 * fixed. Each test ends by closing the tab.
 */
package wyb.wykj.com.wuyoubao.ui.driving;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.belretra.drive.model.RunningBean;
import com.belretra.drive.service.RunningRecordManager;
import com.github.mikephil.charting.data.BarData;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.time.Duration;
import java.util.Date;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.TestTrips;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.bean.DrivingDataHostoryVO;
import wyb.wykj.com.wuyoubao.charts.BarChartView;
import wyb.wykj.com.wuyoubao.ui.fragment.DrivingStaFragment;
import wyb.wykj.com.wuyoubao.util.CalendarUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The driving tab's history and statistics pages on trips that the app uploaded: the trips newest
 * first, the month's statistics with a bar per day; and what shows when there are none, the
 * drive page's sample until the first trip.
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of the driving jobs: the location service that their screens bind leaves the trip
// engine's singletons (TripManager) holding this test's phone, which the services tests of the
// other sandbox must not meet
@Config(instrumentedPackages = {"wyb.wykj.com.wuyoubao.http.constants", "wyb.wykj.com.wuyoubao.ui.driving"})
public class HistoryJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void historyListsTheTripsNewestFirstAndStatisticsChartTheirDays() {
        TestUsers.registerAndLogin();
        // One clock reading anchors both uploads and the date the row must show; reading the clock
        // again later could shift the formatted second.
        long now = System.currentTimeMillis();
        String older = TestTrips.upload(app, now - 26 * 3600000L, 30.25, 120.16, 30, 50, "杭州市", 0, 0);
        // Uploaded second but started 24 hours after the older trip, so newest-first order puts it
        // at index 0 whatever the upload order.
        String newer = TestTrips.upload(app, now - 2 * 3600000L, 30.25, 120.16, 20, 60, "杭州市", 2, 1);

        DrivingTab tab = DrivingTab.open();
        final PullToRefreshListView list = tab.page(1).getView().findViewById(R.id.history_list);
        final ListView rows = list.getRefreshableView();
        // The list fills from a network load, so the count is polled rather than read once after
        // the page opens.
        Wait.until("the history", () -> Screens.adapter(rows).getCount() == 2);
        DrivingDataHostoryVO first = (DrivingDataHostoryVO) Screens.adapter(rows).getItem(0);
        assertEquals(newer, first.getKey());
        assertEquals(older, ((DrivingDataHostoryVO) Screens.adapter(rows).getItem(1)).getKey());
        String row = Screens.texts(Screens.adapter(rows).getView(0, null, rows));
        // The row shows the start time to the second in the default time zone; formatting the
        // shared now minus two hours reproduces it exactly.
        assertTrue(row, row.contains(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now - 2 * 3600000L))));
        // The trailing newline makes the score match a whole text rather than the prefix of a
        // longer number, and the newer trip, uploaded with 2 and 1 as its last arguments, must
        // score under 100.
        assertTrue(row, row.contains(first.getScore() + "\n") && first.getScore() < 100);
        // 20.0 is the newer trip's fifth upload argument as the row prints it; the older trip's 30
        // would not match.
        assertTrue(row, row.contains("20.0\n") && row.contains("杭州市"));

        // the statistics page: this month, a bar per day up to today and three empty ones
        final DrivingStaFragment sta = (DrivingStaFragment) tab.page(3);
        final BarChartView chart = sta.getView().findViewById(R.id.drive_sta_score_bar);
        Wait.until("the statistics", () -> chart.getBarData() != null);
        Calendar today = Calendar.getInstance();
        BarData bars = chart.getBarData();
        // One entry per day up to today plus three, e.g. 13 entries on the 10th of a month.
        assertEquals(today.get(Calendar.DAY_OF_MONTH) + 3, bars.getDataSetByIndex(0).getEntryCount());
        // Entries are indexed from zero by day of month, so a trip on the 10th sits at index 9,
        // and its value must equal the history's score within 0.5.
        assertEquals(first.getScore(), bars.getDataSetByIndex(0).getYVals().get(dayOf(now - 2 * 3600000L) - 1).getVal(), 0.5f);
        // the scores on its axis are whole numbers
        assertEquals("104", chart.getAxisLeft().getFormattedLabel(104.7f));
        String texts = Screens.texts(sta.getView());
        // The title is the current year and month in the yyyy年MM月 pattern, followed by 行车.
        assertTrue(texts, texts.contains(new SimpleDateFormat("yyyy年MM月").format(new Date()) + "行车"));
        tab.close();
    }

    @Test
    public void withoutTripsThisMonthTheStatisticsShowTheScoreSoFarAlone() {
        TestUsers.registerAndLogin();
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.set(Calendar.DAY_OF_MONTH, 1);
        // Day 1 of this month minus three days always lands in the previous month, e.g. 1 March
        // becomes 26 February in a common year, so the user has a trip but none this month.
        lastMonth.add(Calendar.DATE, -3);
        // by day: a trip at night (22:00 to 5:00) scores less for its environment
        lastMonth.set(Calendar.HOUR_OF_DAY, 12);
        TestTrips.upload(app, lastMonth.getTimeInMillis(), 30.25, 120.16, 20, 60, "杭州市", 0, 0);

        DrivingTab tab = DrivingTab.open();
        final android.view.View sta = tab.page(3).getView();
        // The statistics load over the network, so the page is polled until it states there is no
        // driving data this month.
        Wait.until("the statistics", () -> Screens.texts(sta).contains("本月暂无行驶数据"));
        String texts = Screens.texts(sta);
        // A 1000 line must still show, and the separate no-score-this-month text must not appear.
        assertTrue(texts, texts.contains("1000\n") && !texts.contains("本月暂无得分"));
        tab.close();
    }

    @Test
    public void aPullAtTheEndLoadsTheTripsBeforeTheLastShown() {
        TestUsers.registerAndLogin();
        // Eleven hourly trips, the oldest twelve hours back and the newest two hours back: one
        // more than the ten rows the first page holds.
        long first = System.currentTimeMillis() - 12 * 3600000L;
        for (int i = 0; i < 11; i++) {
            TestTrips.upload(app, first + i * 3600000L, 30.25, 120.16, 1, 60, "杭州市", 0, 0);
        }
        DrivingTab tab = DrivingTab.open();
        final PullToRefreshListView list = tab.page(1).getView().findViewById(R.id.history_list);
        final ListView rows = list.getRefreshableView();
        Wait.until("the first page", () -> Screens.adapter(rows).getCount() == 10);
        // scrolled to the end, then pulled up
        rows.setSelection(rows.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rows.scrollListBy(rows.getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(list, 600, 100);
        Wait.until("the next page", () -> Screens.adapter(rows).getCount() == 11);
        // Index 10 is the eleventh row, the oldest trip; getSt holds its start as yyyyMMddHHmmss
        // text, which must match the first upload's time.
        String oldest = ((DrivingDataHostoryVO) Screens.adapter(rows).getItem(10)).getSt();
        assertEquals(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(first)), oldest);
        tab.close();
    }

    // Sends a down, ten moves 10 ms apart in equal steps and an up 120 ms after the down, all at x
    // 100; from 600 to 100, each move advances 50 px.
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void anEmptyHistoryAsksForADriveAndTheDrivePageShowsTheSampleUntilTheFirstTrip() {
        TestUsers.registerAndLogin();
        DrivingTab tab = DrivingTab.open();
        final android.view.View history = tab.page(1).getView();
        // A new user has no trips, so the history shows its empty text and its adapter holds no
        // rows.
        Wait.until("the empty history", () -> Screens.texts(history).contains("暂无驾驶行为数据"));
        assertEquals(0, Screens.adapter(((PullToRefreshListView) history.findViewById(R.id.history_list)).getRefreshableView()).getCount());

        // the drive page: the sample, until the engine starts the first trip
        final View drive = tab.page(0).getView();
        // The sample view may not be inflated yet, hence the null check before isShown.
        Wait.until("the sample", () -> drive.findViewById(R.id.this_sample) != null && drive.findViewById(R.id.this_sample).isShown());
        RunningBean trip = new RunningBean();
        // The key is built from the test device and the current time to the second.
        trip.setKey(TestTrips.DEVICE + "_" + CalendarUtil.toString(new Date(), "yyyyMMddHHmmss"));
        trip.setStartTime(System.currentTimeMillis());
        // The trip is saved in RunningRecordManager and then announced on running_broadcast, with
        // its fields put into the intent; the drive page must then replace the sample with the
        // running score view.
        RunningRecordManager.getInstance(app).save(trip);
        Intent running = new Intent("running_broadcast");
        trip.putIntent(running);
        app.sendBroadcast(running);
        Wait.until("the running trip", () -> drive.findViewById(R.id.running_score_view) != null
                && drive.findViewById(R.id.running_score_view).isShown());
        tab.close();
    }

    // Day of month, 1 to 31, in the default time zone, the same zone that Calendar.getInstance
    // uses for the expected bar count.
    private static int dayOf(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.DAY_OF_MONTH);
    }
}
