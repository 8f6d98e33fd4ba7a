package wyb.wykj.com.wuyoubao.insuretrade;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;
import wyb.wykj.com.wuyoubao.custom.ThirdDateWheel;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCity;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff.InsureProcess;
import wyb.wykj.com.wuyoubao.insuretrade.http.InsureService;
import wyb.wykj.com.wuyoubao.insuretrade.http.callback.RequestOrderCallback;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.Chats;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.OfferActivity;
import wyb.wykj.com.wuyoubao.ui.MainActivity;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the insurance tests do as the app's users: the buyer's way from the services tab to a
 * quote, the seller's login and his offer from the request card in his chat, the buyer's way from
 * the offer card to the pay screen, the pay service's answer; and what the screens show.
 */
public final class InsuranceSteps {

    private InsuranceSteps() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static MainActivity mainScreen() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The main screen on the services tab, after the device's fix and the companies came. */
    static MainActivity servicesTab() {
        MainActivity main = Screens.mainTab(R.id.tab_service_layout);
        final ShadowLocationManager device = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.13);
        fix.setTime(System.currentTimeMillis());
        final RecyclerView companies = (RecyclerView) main.findViewById(R.id.recycleview_insure_company);
        // the screen and the services tab ask for their fixes from threads of their own: each
        // that has asked by now gets it
        Wait.until("the companies", () -> {
            device.simulateLocation(fix);
            return companies.getAdapter() != null && companies.getAdapter().getItemCount() > 0;
        });
        return main;
    }

    /** Picks the city from the supported cities that the city list shows. */
    static void pickCity(MainActivity main, String name) {
        main.findViewById(R.id.btn_select_city).performClick();
        Intent intent = Screens.started();
        CityListActivity cities = open(CityListActivity.class, intent);
        ListView list = (ListView) cities.findViewById(R.id.city_list);
        // the header of all the cities picks none
        list.performItemClick(null, list.getHeaderViewsCount() - 1, 0);
        assertFalse(cities.isFinishing());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof InsureCity && name.equals(((InsureCity) item).getName())) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(main).receiveResult(intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        final TextView city = (TextView) main.findViewById(R.id.city_name);
        Wait.until("the city " + name, () -> name.contentEquals(city.getText()));
    }

    /** Taps a company of the services tab. */
    static void tapCompany(MainActivity main, int index) {
        final RecyclerView companies = (RecyclerView) main.findViewById(R.id.recycleview_insure_company);
        Wait.until("the company rows", () -> companies.getChildCount() > index);
        companies.getChildAt(index).performClick();
    }

    /** Types the car into the first step; a null leaves the field empty. */
    static void typeCar(Activity fillIn, String owner, String carNo, String vin, String engineNo, String model) {
        Screens.type(fillIn, R.id.input_carOwner, owner);
        Screens.type(fillIn, R.id.input_carNO, carNo);
        Screens.type(fillIn, R.id.input_carVIN, vin);
        Screens.type(fillIn, R.id.input_carEngineNo, engineNo);
        Screens.type(fillIn, R.id.input_carModelNo, model);
    }

    /** Opens a date wheel with a tap, turns it to the date (or leaves today) and confirms. */
    static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        PopupWindow wheel = shadowOf(app()).getLatestPopupWindow();
        if (year > 0) {
            ((ThirdDateWheel) wheel).setData(year, month, day);
        }
        ((ViewGroup) ((ViewGroup) wheel.getContentView()).getChildAt(0)).getChildAt(1).performClick();
    }

    /** The row of the insurance step that shows the item's name. */
    static View itemRow(Activity fillIn, String name) {
        ViewGroup rows = (ViewGroup) fillIn.findViewById(R.id.insure_info_select);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.display_insureName)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no item " + name);
    }

    /** The start of the commercial insurance that the buyer picks: 30 days ahead. */
    static Calendar commercialStart() {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 30);
        return start;
    }

    /**
     * The buyer's quote, from the services tab: Shanghai, the company (0 or 1), his car, the items
     * the company offers by default with 第三者责任险 at 100万, the compulsory insurance starting
     * today and the commercial at commercialStart. Answers the chat screen's intent.
     */
    static Intent quote(String owner, String carNo, int company) {
        MainActivity main = servicesTab();
        pickCity(main, "上海");
        tapCompany(main, company);
        FillinInfoActivity fillIn = Screens.next(FillinInfoActivity.class);
        typeCar(fillIn, owner, carNo, "LSVAB4182E2123456", "E123456", "大众朗逸");
        pickDate(fillIn.findViewById(R.id.input_firstRegisterDate), 2014, 3, 15);
        fillIn.findViewById(R.id.text_next_step).performClick();
        Wait.until("the insurance items", () -> fillIn.findViewById(R.id.insure_info_select) != null
                && ((ViewGroup) fillIn.findViewById(R.id.insure_info_select)).getChildCount() > 0);
        pickDate(itemRow(fillIn, "交强险生效日期").findViewById(R.id.input_effect_date), 0, 0, 0);
        Calendar start = commercialStart();
        pickDate(itemRow(fillIn, "商业险生效日期").findViewById(R.id.input_effect_date), start.get(Calendar.YEAR),
                start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH));
        itemRow(fillIn, "第三者责任险").findViewById(R.id.input_selectText).performClick();
        ListView sums = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
        shadowOf(sums).populateItems();
        tap(Screens.find(sums, "100万"));
        fillIn.findViewById(R.id.text_next_step).performClick();
        return Screens.started();
    }

    /** The seller of company 1 or 2 sets his password with a code and logs in, the chat too. */
    static LoginInfoBean sellerLogsIn(int company) {
        return Chats.logIn(TestUsers.seller(company));
    }

    /** The quote as the server holds it, asked for by the user logged in. */
    public static InsureProcess held(long processId) {
        final Object[] got = new Object[1];
        InsureService.detail(processId, false, new RequestOrderCallback() {
            @Override
            protected void onSuccess(InsureProcess process) {
                got[0] = process;
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                got[0] = errorMsg;
            }
        });
        Wait.until("the quote " + processId, () -> got[0] != null);
        if (got[0] instanceof String) {
            throw new AssertionError(got[0]);
        }
        return (InsureProcess) got[0];
    }

    /**
     * The logged-in seller opens his chat with the buyer, where the request card came, and offers
     * from its 报价: 1000.00 per item, each order 50 above its items, and a car wash.
     */
    static void offer(long processId) {
        InsureProcess quote = held(processId);
        InsureIMActivity chat = Chats.chatWith(Chats.conversations(Chats.insuranceTab()), String.valueOf(quote.getUserId()));
        final View page = chat.findViewById(R.id.chat_container);
        Wait.until("the request card", () -> Screens.find(page, "车  牌  号：  " + quote.getBasicInfo().getCarInfo().getCarNo()) != null);
        Chats.withText(page, "报价").performClick();
        OfferActivity offer = open(OfferActivity.class, Wait.forStart(OfferActivity.class));
        LinearLayout rows = (LinearLayout) offer.findViewById(R.id.offer_insure_info_container);
        Wait.until("the offer's form", () -> rows.getChildCount() > 0);
        TextView original = null;
        int items = 0;
        for (int i = 0; i < rows.getChildCount() - 1; i++) {
            View row = rows.getChildAt(i);
            if (row.findViewById(R.id.display_insureCat_layout).getVisibility() == View.VISIBLE) {
                original = (TextView) row.findViewById(R.id.input_original_price);
                items = 0;
            } else {
                ((TextView) row.findViewById(R.id.input_insure_premium)).setText("1000");
                original.setText(String.valueOf(++items * 1000 + 50));
            }
        }
        ((TextView) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.input_insure_promotion)).setText("赠送洗车一次");
        offer.findViewById(R.id.button_confirm).performClick();
        Wait.until("the offer", offer::isFinishing);
    }

    /**
     * The buyer logs in, opens his chat with the seller, where the offer card came, and accepts
     * it: its 确认购买 opens the pay screen; he fills in his mobile, id card and, on the address
     * screen, his address, and confirms.
     */
    static void pay(long processId, String mobile) {
        Chats.logIn(mobile);
        InsureIMActivity chat = Chats.chatWith(Chats.conversations(Chats.insuranceTab()), String.valueOf(held(processId).getSellerId()));
        final View page = chat.findViewById(R.id.chat_container);
        Wait.until("the offer card", () -> Screens.find(page, "确认购买") != null);
        Screens.find(page, "确认购买").performClick();
        final InsurePayActivity pay = Screens.next(InsurePayActivity.class);
        final TextView confirm = (TextView) pay.findViewById(R.id.pay_confirm_btn);
        Wait.until("the order to pay", () -> confirm.getText().toString().endsWith("元 确认支付"));
        Screens.type(pay, R.id.pay_editor_phonenum, mobile);
        Screens.type(pay, R.id.pay_editor_idcard, "11010519491231002x");
        pay.findViewById(R.id.pay_address_layout).performClick();
        Intent edit = Screens.started();
        PayEditActivity address = open(PayEditActivity.class, edit);
        Screens.type(address, R.id.pay_edit_text, "上海市浦东新区世纪大道100号");
        address.findViewById(R.id.title_right).performClick();
        shadowOf(pay).receiveResult(edit, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        confirm.performClick();
    }

    /**
     * The logged-in user's orders from the entry of the me tab (or, for a seller, from a company
     * of the services tab); answers the page that shows, once it holds the text.
     */
    static View orders(MainActivity main, int entry, String text) {
        if (entry != 0) {
            main.findViewById(R.id.tab_self_layout).performClick();
            Wait.until("the me tab", () -> main.findViewById(entry) != null);
            main.findViewById(entry).performClick();
        }
        InsureOrderListActivity list = Screens.next(InsureOrderListActivity.class);
        final View page = list.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.insure_order_pager + ":" + list.pager.getCurrentItem()).getView();
        Wait.until("the orders", () -> Screens.find(page, text) != null);
        return page;
    }

    /** The row of the order list that holds the text. */
    static View row(View page, String text) {
        View view = Screens.find(page, text);
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Picks a picture from the album for the policy item of the entry screen. */
    static void pickPicture(Activity entry, int item) throws Exception {
        entry.findViewById(item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.myself_capture_logo_album).performClick();
        Intent album = Screens.started();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File picture = new File(app().getCacheDir(), item + ".png");
        try (OutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(entry).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** Makes the pay stand-in answer paid (or unpaid again), as only a test may. */
    static void payServicePays(boolean paid) throws Exception {
        Field field = PayTask.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.set(null, paid);
    }

    /** The pay service's notice to the backend that the order was paid. */
    static void payServiceNotifies(long processId) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("wyb.host") + "/insurance/payNotify").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("out_trade_no=" + processId + "&trade_status=TRADE_SUCCESS").getBytes(StandardCharsets.UTF_8));
        }
        if (http.getResponseCode() != 200) {
            throw new AssertionError("pay notice: " + http.getResponseCode());
        }
    }

    /** Whether a dialog that shows holds the text. */
    static boolean dialogSays(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && Screens.find(dialog.getWindow().getDecorView(), text) != null) {
                return true;
            }
        }
        return false;
    }

    /** Taps the text as the user does: the view that takes the tap is the text's or one around it. */
    static void tap(View text) {
        View view = text;
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
