package wyb.wykj.com.wuyoubao.ui.driving;

import android.app.Application;
import android.widget.ListView;

import com.github.mikephil.charting.data.BarData;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import wyb.wykj.com.wuyoubao.Backend;
import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.TestTrips;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.bean.DrivingDataHostoryVO;
import wyb.wykj.com.wuyoubao.charts.BarChartView;
import wyb.wykj.com.wuyoubao.ui.fragment.DrivingStaFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The driving tab's history and statistics pages on trips that the app uploaded: the trips newest
 * first, the month's statistics with a bar per day; and what shows when there are none.
 */
@RunWith(RobolectricTestRunner.class)
// the sandbox of the other jobs that talk to the backend stand-in (see TripJobTest)
@Config(instrumentedPackages = "wyb.wykj.com.wuyoubao.http.constants")
public class HistoryJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Test
    public void historyListsTheTripsNewestFirstAndStatisticsChartTheirDays() {
        TestUsers.registerAndLogin();
        long now = System.currentTimeMillis();
        String older = TestTrips.upload(app, now - 26 * 3600000L, 30.25, 120.16, 30, 50, "杭州市", 0, 0);
        String newer = TestTrips.upload(app, now - 2 * 3600000L, 30.25, 120.16, 20, 60, "杭州市", 2, 1);

        DrivingTab tab = DrivingTab.open();
        final PullToRefreshListView list = tab.page(1).getView().findViewById(R.id.history_list);
        final ListView rows = list.getRefreshableView();
        Wait.until("the history", () -> DrivingTab.adapter(rows).getCount() == 2);
        DrivingDataHostoryVO first = (DrivingDataHostoryVO) DrivingTab.adapter(rows).getItem(0);
        assertEquals(newer, first.getKey());
        assertEquals(older, ((DrivingDataHostoryVO) DrivingTab.adapter(rows).getItem(1)).getKey());
        String row = DrivingTab.texts(DrivingTab.adapter(rows).getView(0, null, rows));
        assertTrue(row, row.contains(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now - 2 * 3600000L))));
        assertTrue(row, row.contains(first.getScore() + "\n") && first.getScore() < 100);
        assertTrue(row, row.contains("20.0\n") && row.contains("杭州市"));

        // the statistics page: this month, a bar per day up to today and three empty ones
        final DrivingStaFragment sta = (DrivingStaFragment) tab.page(3);
        final BarChartView chart = sta.getView().findViewById(R.id.drive_sta_score_bar);
        Wait.until("the statistics", () -> chart.getBarData() != null);
        Calendar today = Calendar.getInstance();
        BarData bars = chart.getBarData();
        assertEquals(today.get(Calendar.DAY_OF_MONTH) + 3, bars.getDataSetByIndex(0).getEntryCount());
        assertEquals(first.getScore(), bars.getDataSetByIndex(0).getYVals().get(dayOf(now - 2 * 3600000L) - 1).getVal(), 0.5f);
        String texts = DrivingTab.texts(sta.getView());
        assertTrue(texts, texts.contains(new SimpleDateFormat("yyyy年MM月").format(new Date()) + "行车"));
        tab.close();
    }

    @Test
    public void anEmptyHistoryAsksForADrive() {
        TestUsers.registerAndLogin();
        DrivingTab tab = DrivingTab.open();
        final android.view.View history = tab.page(1).getView();
        Wait.until("the empty history", () -> DrivingTab.texts(history).contains("暂无驾驶行为数据"));
        assertEquals(0, DrivingTab.adapter(((PullToRefreshListView) history.findViewById(R.id.history_list)).getRefreshableView()).getCount());
        tab.close();
    }

    private static int dayOf(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.DAY_OF_MONTH);
    }
}
