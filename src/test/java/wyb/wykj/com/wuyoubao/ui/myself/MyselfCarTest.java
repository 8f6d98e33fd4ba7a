/*
 * Robolectric tests of the user's car list and the car form behind it, all reached from the "me"
 * tab. carList opens the list and waits for its adapter. addCar fills the form, picks a brand with
 * pickBrand and confirms the three wheels, then returns the list that starts after the form
 * closes. Rows are found by plate through MeTab.carRow, which gives null until the car is listed.
 * Screens started for a result are built by hand from the captured intent, and their result is
 * handed back with receiveResult, so each step of the navigation is replayed.
 */
package wyb.wykj.com.wuyoubao.ui.myself;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.WYBApplication;
import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;
import wyb.wykj.com.wuyoubao.constant.CarBrandLogoConstants;
import wyb.wykj.com.wuyoubao.ui.DrivingLicenseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wyb.wykj.com.wuyoubao.Screens.dialog;
import static wyb.wykj.com.wuyoubao.Screens.tap;
import static wyb.wykj.com.wuyoubao.Screens.text;
import static wyb.wykj.com.wuyoubao.Screens.type;
import static wyb.wykj.com.wuyoubao.Screens.window;
import static wyb.wykj.com.wuyoubao.ui.myself.MeTab.carRow;

/**
 * The user's cars, from the "me" tab: the list, adding a car with a brand from the brand list,
 * editing and deleting it, the licence photo sent for authentication, and the licence scan.
 */
@RunWith(RobolectricTestRunner.class)
public class MyselfCarTest {

    private static MyselfCarListActivity carList() {
        MyselfCarListActivity list = tap(MeTab.open(), R.id.myself_car_layout, MyselfCarListActivity.class);
        // The list is filled from the server; until then the ListView has no adapter and carRow
        // finds nothing.
        Wait.until("the car list", () -> adapter(list) != null);
        return list;
    }

    private static ListAdapter adapter(MyselfCarListActivity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.my_car_list)).getRefreshableView().getAdapter();
    }

    /** Picks the brand from the brand list that the car screen opens; returns its name. */
    private static String pickBrand(MyselfCarAddActivity add, int position) {
        add.findViewById(R.id.myself_add_car_brandName).performClick();
        // Robolectric only records the brand list's start intent, so the test builds that activity
        // from it.
        ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        CarBrandListActivity brands = Robolectric.buildActivity(CarBrandListActivity.class, started.intent).setup().get();
        ListView listView = (ListView) brands.findViewById(R.id.car_brand_list);
        // The same number is passed as position and id; the click should finish the brand screen
        // with the choice as its result.
        listView.performItemClick(null, position, position);
        assertTrue(brands.isFinishing());
        // Hands the brand screen's result code and intent to the car form, as happens when the
        // brand screen closes.
        shadowOf(add).receiveResult(started.intent, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
        // The name is looked up with the position as the brand id, so the list's order must match
        // the ids; position 3 is the brand that the edit screen later shows as 奥迪.
        return CarBrandLogoConstants.getNameById(position);
    }

    /** Adds a car from the list as the user would: a brand, and the wheels' first choices (today, 北京). */
    private static MyselfCarListActivity addCar(MyselfCarListActivity list, String plate) {
        MyselfCarAddActivity add = tap(list, R.id.myself_add_car, MyselfCarAddActivity.class);
        type(add, R.id.myself_add_car_car_no, plate);
        type(add, R.id.myself_add_car_car_vin, "LSVAA4182E2123456");
        type(add, R.id.myself_add_car_engine_no, "E123456");
        type(add, R.id.myself_add_car_brand_no, "A4L");
        String brand = pickBrand(add, 3);
        assertEquals(brand, text(add, R.id.myself_add_car_brandName));
        // the city wheel closed with cancel picks nothing
        add.findViewById(R.id.car_location).performClick();
        // The wheel's buttons are found by their text in the open window.
        Screens.windowText("取消").performClick();
        assertEquals("", text(add, R.id.car_location));
        // Each wheel is confirmed with its first choice: the registration date becomes today, the
        // city 北京, and the insurance expiry today's month and day, as the edit test checks.
        for (int wheel : new int[]{R.id.car_regist_time, R.id.car_location, R.id.car_insure_expire_time}) {
            add.findViewById(wheel).performClick();
            Screens.windowText("确定").performClick();
        }
        // The save goes to the server, so the form is only known to be done once it finishes.
        add.findViewById(R.id.title_right_img).performClick();
        Wait.until("the car added", add::isFinishing);
        // The list returned is the one started after the form rather than the list passed in, and
        // callers go on with it.
        MyselfCarListActivity after = Screens.next(MyselfCarListActivity.class);
        // Waits on the row rather than on the adapter, as the new list may show before the car is
        // in it.
        Wait.until("the car listed", () -> carRow(after, plate) != null);
        return after;
    }

    @Test
    public void carAddedEditedAndDeleted() {
        TestUsers.registerAndLogin();
        MyselfCarListActivity list = addCar(carList(), "京A12345");

        // Edit: the car's own screen shows what was saved; the engine number is changed.
        carRow(list, "京A12345").findViewById(R.id.myself_edit_car).performClick();
        // The row's edit button starts the car form for a result, with the saved car in its
        // intent.
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        MyselfCarAddActivity edit = Robolectric.buildActivity(MyselfCarAddActivity.class, started.intent).setup().get();
        Wait.until("the car shown", () -> text(edit, R.id.myself_add_car_car_no).equals("京A12345"));
        assertEquals("奥迪", text(edit, R.id.myself_add_car_brandName));
        // The registration date shows as yyyy-MM-dd, while the insurance expiry further down shows
        // only MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(edit, R.id.car_regist_time));
        assertEquals("北京", text(edit, R.id.car_location));
        assertEquals(new SimpleDateFormat("MM-dd").format(new Date()), text(edit, R.id.car_insure_expire_time));
        type(edit, R.id.myself_add_car_engine_no, "E654321");
        edit.findViewById(R.id.title_right_img).performClick();
        Wait.until("the car saved", edit::isFinishing);

        // A second form built from the same intent reloads the car, so the new engine number
        // proves the edit was saved.
        MyselfCarAddActivity again = Robolectric.buildActivity(MyselfCarAddActivity.class, started.intent).setup().get();
        Wait.until("the car shown", () -> text(again, R.id.myself_add_car_engine_no).equals("E654321"));

        // Delete, confirmed in the window that asks.
        again.findViewById(R.id.myself_del_car_confirmBtn).performClick();
        // The delete confirmation is a popup window, found with window().
        window(R.id.gallery_del).performClick();
        Wait.until("the deletion", () -> dialog().contains("删除成功"));
        // Closing the success dialog is what finishes the form.
        Screens.windowText("确定").performClick();
        assertTrue(again.isFinishing());
        // RESULT_CODE_REFRESH tells the list that opened the form to reload.
        assertEquals(MyselfCarListActivity.RESULT_CODE_REFRESH, shadowOf(again).getResultCode());

        // A fresh list opened from the tab no longer has the plate.
        MyselfCarListActivity reloaded = carList();
        assertNull(carRow(reloaded, "京A12345"));
    }

    @Test
    public void carFormChecks() {
        TestUsers.registerAndLogin();
        MyselfCarAddActivity add = tap(carList(), R.id.myself_add_car, MyselfCarAddActivity.class);
        // Each save shows the first field that fails and goes no further, so the fields are filled
        // one by one in the order they are checked: plate, frame number, engine number, brand.
        add.findViewById(R.id.title_right_img).performClick();
        assertTrue(dialog().contains("请填写正确的车牌号"));
        type(add, R.id.myself_add_car_car_no, "京A12345");
        // 'LSV-1' is refused as a frame number, while the seventeen-character value that follows
        // is accepted.
        type(add, R.id.myself_add_car_car_vin, "LSV-1");
        add.findViewById(R.id.title_right_img).performClick();
        assertTrue(dialog().contains("请填写正确的车架号"));
        type(add, R.id.myself_add_car_car_vin, "LSVAA4182E2123456");
        add.findViewById(R.id.title_right_img).performClick();
        assertTrue(dialog().contains("请填写正确的发动机号"));
        type(add, R.id.myself_add_car_engine_no, "E123456");
        add.findViewById(R.id.title_right_img).performClick();
        assertTrue(dialog().contains("请选择车辆品牌"));
        // All these refusals are local, so the form never closes.
        assertFalse(add.isFinishing());
    }

    @Test
    public void licencePhotoUploadedForAuthentication() throws Exception {
        LoginInfoBean user = TestUsers.registerAndLogin();
        MyselfCarListActivity list = addCar(carList(), "沪B54321");
        // tapIn clicks a view inside the row and returns the explanation screen that it opens.
        ApproveExplainAcitvity approve = Screens.tapIn(carRow(list, "沪B54321"), R.id.bt_click_me_approve, ApproveExplainAcitvity.class);

        approve.findViewById(R.id.approve_upload).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(approve).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.jpg");
        Files.write(photo.toPath(), new byte[]{7, 8, 9});
        // Returning the photo's Uri starts the upload and the authentication request.
        shadowOf(approve).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Wait.until("the authentication", approve::isFinishing);
        assertEquals("已提交认证，请等待审核", ShadowToast.getTextOfLatestToast());
        // The photo is kept in a directory named by the user id under the media store; only that
        // directory is checked.
        File stored = new File(approve.getFilesDir(), "media/" + WYBApplication.NAMESPACE + "/" + user.getUserId());
        assertTrue(stored.isDirectory());

        MyselfCarListActivity reloaded = carList();
        Wait.until("the car listed", () -> carRow(reloaded, "沪B54321") != null);
        // Once authentication is submitted, the reloaded row shows its approve mark.
        assertEquals(View.VISIBLE, carRow(reloaded, "沪B54321").findViewById(R.id.bt_ok_approve).getVisibility());
        // The owner of an authenticated car has the mark beside his picture.
        View mark = MeTab.open().findViewById(R.id.myself_logo_add_v);
        // The tab loads the user's state asynchronously, so the test waits for the mark.
        Wait.until("the mark", () -> mark.getVisibility() == View.VISIBLE);
    }

    @Test
    public void licenceScanStartsTheScannerAndTheFormGoesOnWithoutIt() {
        TestUsers.registerAndLogin();
        MyselfCarAddActivity add = tap(carList(), R.id.myself_add_car, MyselfCarAddActivity.class);
        type(add, R.id.myself_add_car_car_no, "粤C11111");
        add.findViewById(R.id.scan_license).performClick();
        // The scan opens the same picture dialog as the avatar, and its camera choice starts
        // DrivingLicenseActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.myself_capture_logo_camera).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(DrivingLicenseActivity.class.getName(), scan.intent.getComponent().getClassName());

        // The scanner is not licensed: it returns without a scan.
        shadowOf(add).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        // A cancelled scan leaves the typed plate in place.
        assertEquals("粤C11111", text(add, R.id.myself_add_car_car_no));
        type(add, R.id.myself_add_car_car_vin, "LSVAA4182E2654321");
        // The short engine number E7 passes the form.
        type(add, R.id.myself_add_car_engine_no, "E7");
        pickBrand(add, 0);
        // No wheel is set here, so the registration date, city and insurance expiry are not needed
        // for a save.
        add.findViewById(R.id.title_right_img).performClick();
        Wait.until("the car added", add::isFinishing);
        MyselfCarListActivity list = Screens.next(MyselfCarListActivity.class);
        Wait.until("the car listed", () -> carRow(list, "粤C11111") != null);
    }
}
