/*
 * Checks how a car's traffic violations reach three screens. addCar saves a car through
 * AddCarRunnable, Backend.addViolation records violations against its plate, and each test opens
 * the car list from the "me" tab and waits with carRow until the plate's row appears. The first
 * test reads count, points and fines from the row and from the newer violation list, adds one
 * violation and pulls to refresh. The second shows that a car lacking VIN and engine number leads
 * to its edit screen. The third builds the older list from the car's stored violation info and
 * opens one detail.
 */
package wyb.wykj.com.wuyoubao.ui.myself;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wyb.wykj.com.wuyoubao.Backend;
import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.bean.CarInfoBean;
import wyb.wykj.com.wuyoubao.form.CarInfoFormBean;
import wyb.wykj.com.wuyoubao.util.thread.AddCarRunnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static wyb.wykj.com.wuyoubao.Screens.text;

/**
 * The traffic violations of a car, recorded against its plate as the traffic authority would:
 * shown on the car list, in the car's violation list (refreshed by a pull) and in the older list
 * screen with its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class CarViolationTest {

    /** The user's car, saved as the car screen saves it. */
    private static void addCar(String plate, String vin, String engine) {
        CarInfoFormBean form = new CarInfoFormBean();
        form.setCarNo(plate);
        form.setCarVIN(vin);
        form.setEngineNo(engine);
        form.setCarBrandType(3);
        // Wait.forReply hands a handler to the runnable and returns the message it posts, and the
        // save counts only if its what is 0.
        assertEquals(0, Wait.forReply(h -> new AddCarRunnable(form, h)).what);
    }

    /** The row of the car list that shows the plate, once the list shows it. */
    private static View carRow(MyselfCarListActivity list, String plate) {
        // The list fills after the screen opens, so the row is polled for and looked up again to
        // return it.
        Wait.until(plate + " listed", () -> MeTab.carRow(list, plate) != null);
        return MeTab.carRow(list, plate);
    }

    @Test
    public void violationsListedRefreshedAndShownInDetail() {
        TestUsers.registerAndLogin();
        addCar("京N88888", "LSVAA4182E2000001", "E001");
        Backend.addViolation("京N88888", "2016-03-01 08:30:00", "长安街与西单路口", "闯红灯", 6, 200);
        Backend.addViolation("京N88888", "2016-03-02 18:05:00", "三环路", "超速", 3, 150);

        MyselfCarListActivity list = Screens.tap(MeTab.open(), R.id.myself_car_layout, MyselfCarListActivity.class);
        View row = carRow(list, "京N88888");
        // Totals of the two violations: count 2, points 6+3=9, fines 200+150=350, joined by spaces
        // into "2 9 350".
        assertEquals("2 9 350", text(row, R.id.cs) + " " + text(row, R.id.kf) + " " + text(row, R.id.fk));

        CarWZNewListActivity violations = Screens.tapIn(row, R.id.wz_content_layout, CarWZNewListActivity.class);
        // The list loads after it opens, so the test waits for the unhandled count to read 2.
        Wait.until("the violations", () -> text(violations, R.id.tv_event_not_handle).equals("2"));
        assertEquals("9", text(violations, R.id.tv_event_kf));
        assertEquals("350", text(violations, R.id.tv_event_fk));
        String rows = Screens.texts(violations.findViewById(R.id.item_content));
        // 2016-03-01 was a Tuesday ("星期二"), so a row shows the weekday of its date.
        assertTrue(rows.contains("闯红灯") && rows.contains("三环路") && rows.contains("星期二"));

        // A new violation shows after a pull down.
        Backend.addViolation("京N88888", "2016-03-03 09:00:00", "二环路", "违停", 0, 100);
        // The third violation adds no points and a fine of 100, so after the refresh the count
        // must reach 3.
        pullDown(violations);
        Wait.until("the refreshed violations", () -> text(violations, R.id.tv_event_not_handle).equals("3"));
        assertTrue(Screens.texts(violations.findViewById(R.id.item_content)).contains("违停"));
    }

    /**
     * Walks up from the header to its PullToRefreshScrollView ancestor, which the header must
     * have, and sets it refreshing as a pull down would.
     */
    private static void pullDown(CarWZNewListActivity violations) {
        View view = violations.findViewById(R.id.rl_wz_content_header);
        while (!(view instanceof PullToRefreshScrollView)) {
            view = (View) view.getParent();
        }
        ((PullToRefreshScrollView) view).setRefreshing(true);
    }

    @Test
    public void aCarWithoutItsVinOrEngineNumberIsAskedForThem() {
        TestUsers.registerAndLogin();
        // Empty VIN and engine number are what make the row offer to complete them.
        addCar("京N66666", "", "");
        MyselfCarListActivity list = Screens.tap(MeTab.open(), R.id.myself_car_layout, MyselfCarListActivity.class);
        View row = carRow(list, "京N66666");
        assertTrue(text(row, R.id.wz_unspported).contains("点击补充车架号和发动机号"));
        row.findViewById(R.id.wz_unspported).performClick();
        Intent edit = Screens.next(MyselfCarAddActivity.class).getIntent();
        // The edit screen gets the car's id as "id"; reading 0 as the default, a positive value
        // shows a saved car was passed.
        assertTrue(edit.getLongExtra("id", 0) > 0);
    }

    @Test
    public void theOlderListAndTheDetailOfAViolation() {
        TestUsers.registerAndLogin();
        addCar("京N77777", "LSVAA4182E2000002", "E002");
        Backend.addViolation("京N77777", "2016-03-01 08:30:00", "长安街与西单路口的东南角第一个路口", "闯红灯", 6, 200);
        MyselfCarListActivity list = Screens.tap(MeTab.open(), R.id.myself_car_layout, MyselfCarListActivity.class);
        carRow(list, "京N77777");
        CarInfoBean car = MeTab.car(list, "京N77777");

        // The older list screen is given the car's stored violation info as its "info" extra.
        Intent intent = new Intent(list, CarWZListActivity.class).putExtra("info", car.getLllegalCarInfos());
        CarWZListActivity older = Robolectric.buildActivity(CarWZListActivity.class, intent).setup().get();
        assertEquals("1", text(older, R.id.cs));
        ViewGroup rows = (ViewGroup) older.findViewById(R.id.item_content);
        // The list cuts the location to its first 11 characters and adds "...", while the detail
        // shows it in full.
        assertEquals("长安街与西单路口的东南...", text(rows.getChildAt(0), R.id.location));
        // The time drops the year and the seconds: 2016-03-01 08:30:00 shows as 03-01 08:30.
        assertEquals("03-01 08:30", text(rows.getChildAt(0), R.id.time));

        rows.getChildAt(0).performClick();
        CarWZDetailActivity detail = Screens.next(CarWZDetailActivity.class);
        assertEquals("闯红灯", text(detail, R.id.act));
        assertEquals("长安街与西单路口的东南角第一个路口", text(detail, R.id.location));
        assertEquals("200", text(detail, R.id.fk));
    }
}
