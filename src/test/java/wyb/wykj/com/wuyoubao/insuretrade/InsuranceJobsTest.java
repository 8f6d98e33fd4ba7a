/*
 * Runs four insurance flows end to end under Robolectric: a buyer's quote, an offer the buyer
 * fails to pay, a paid order whose policy pictures the seller uploads, and a quote the seller
 * closes. Each test drives the real screens through InsuranceSteps and then reads the server's
 * copy of the quote with held. quote, offer, pay and the order lists act as whoever is logged in
 * at the time, so the order of the login calls matters. The statuses checked are 0 after the
 * quote, 1 after the refused payment, 4 after the upload and -2 after closing.
 */
package wyb.wykj.com.wuyoubao.insuretrade;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.WYBApplication;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;
import wyb.wykj.com.wuyoubao.custom.wheel.views.WheelView;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff.InsuranceInfo;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff.InsureProcess;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff.Order;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.Chats;
import wyb.wykj.com.wuyoubao.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wyb.wykj.com.wuyoubao.insuretrade.InsuranceSteps.app;
import static wyb.wykj.com.wuyoubao.insuretrade.InsuranceSteps.commercialStart;
import static wyb.wykj.com.wuyoubao.insuretrade.InsuranceSteps.dialogSays;
import static wyb.wykj.com.wuyoubao.insuretrade.InsuranceSteps.held;
import static wyb.wykj.com.wuyoubao.insuretrade.InsuranceSteps.mainScreen;
import static wyb.wykj.com.wuyoubao.insuretrade.InsuranceSteps.offer;
import static wyb.wykj.com.wuyoubao.insuretrade.InsuranceSteps.open;
import static wyb.wykj.com.wuyoubao.insuretrade.InsuranceSteps.orders;
import static wyb.wykj.com.wuyoubao.insuretrade.InsuranceSteps.pay;
import static wyb.wykj.com.wuyoubao.insuretrade.InsuranceSteps.payServiceNotifies;
import static wyb.wykj.com.wuyoubao.insuretrade.InsuranceSteps.payServicePays;
import static wyb.wykj.com.wuyoubao.insuretrade.InsuranceSteps.pickDate;
import static wyb.wykj.com.wuyoubao.insuretrade.InsuranceSteps.pickPicture;
import static wyb.wykj.com.wuyoubao.insuretrade.InsuranceSteps.quote;
import static wyb.wykj.com.wuyoubao.insuretrade.InsuranceSteps.row;
import static wyb.wykj.com.wuyoubao.insuretrade.InsuranceSteps.sellerLogsIn;
import static wyb.wykj.com.wuyoubao.insuretrade.InsuranceSteps.servicesTab;
import static wyb.wykj.com.wuyoubao.insuretrade.InsuranceSteps.tap;
import static wyb.wykj.com.wuyoubao.insuretrade.InsuranceSteps.tapCompany;

/**
 * The insurance jobs, each from the app's start as its user runs it, against the backend and pay
 * stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class InsuranceJobsTest {

    @Test
    public void aBuyerPicksACityFillsInHisCarAndChoicesAndSendsThemForAQuote() {
        String buyer = TestUsers.newMobile();
        TestUsers.registerAndLogin(buyer, TestUsers.PASSWORD);
        // The chat is logged in as the buyer too, because the seller's welcome is read from the
        // chat screen opened at the end.
        Chats.logIn(buyer);

        // quote fills in company 0's form as the buyer and returns the intent that starts the chat
        // screen; its processId extra is the key for every later server read.
        Intent chat = quote("张三", "沪A12345", 0);

        assertEquals(InsureIMActivity.class.getName(), chat.getComponent().getClassName());
        // held asks the server as the logged-in user, waits for the answer and throws on an error
        // message.
        InsureProcess held = held(chat.getLongExtra("processId", 0));
        assertEquals(0, held.getStatus());
        assertEquals("上海", held.getBasicInfo().getInsureCity());
        assertEquals("沪A12345", held.getBasicInfo().getCarInfo().getCarNo());
        assertEquals("张三", held.getBasicInfo().getUserInfo().getName());
        // The chat's targetId is the id of the seller the server assigned, as a string, so the
        // chat opens with that seller.
        assertEquals(String.valueOf(held.getSellerId()), chat.getStringExtra("targetId"));
        // There are two orders, and the loop tells them apart by insurance type: type 1 is the
        // commercial one.
        assertEquals(2, held.getOrdersCount());
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (Order order : held.getOrdersList()) {
            // Only the day is compared, because start times carry a time of day. For a run on day
            // D, type 1 must start on D+30 (commercialStart), and any other type on D.
            assertEquals(day.format(order.getInsuranceType() == 1 ? commercialStart().getTime() : new Date()),
                    day.format(new Date(order.getInsureStartTime())));
        }

        // the chat opens on the seller's welcome
        InsureIMActivity im = open(InsureIMActivity.class, chat);
        // The decor view is fetched once, and the waiting lambda reads its texts on each poll.
        final View page = im.getWindow().getDecorView();
        // Screens.texts renders a chat message as the sender id, a colon, a newline, the text and
        // a newline.
        Wait.until("the welcome", () -> Screens.texts(page).contains(chat.getStringExtra("targetId")
                + ":\n亲，您的投保信息已经收到，我会第一时间给您报价\n"));
    }

    @Test
    public void payingAnOfferedQuoteTheBuyerIsToldThePayServiceTookNoMoneyAndFindsTheOrderToPay() {
        String buyer = TestUsers.newMobile();
        TestUsers.registerAndLogin(buyer, TestUsers.PASSWORD);
        long processId = quote("张三", "沪C32345", 0).getLongExtra("processId", 0);
        InsureProcess quoted = held(processId);
        // This switches the login to the seller of company 1, so offer acts as him; pay logs the
        // buyer back in.
        sellerLogsIn(1);
        offer(processId);

        // payServicePays has not been set, so the pay answer is unpaid.
        pay(processId, buyer);

        Wait.until("the pay service's answer", () -> dialogSays("支付失败"));
        // After the refused payment, the app starts the order detail for the same process under
        // the DATA_PROCESS_ID extra.
        Intent started = Screens.started();
        assertEquals(InsureOrderDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(processId, started.getLongExtra("DATA_PROCESS_ID", 0));
        InsureProcess held = held(processId);
        assertEquals(1, held.getStatus());
        assertEquals("上海市浦东新区世纪大道100号", held.getBasicInfo().getAddress());
        // pay typed the id card with a lowercase x, and the server's copy ends in an uppercase X.
        assertEquals("11010519491231002X", held.getBasicInfo().getUserInfo().getCardNo());
        // the offer kept the buyer's sums insured and 不计免赔
        assertEquals(choices(quoted), choices(held));

        // among the orders to pay, with its detail
        View page = orders(mainScreen(), R.id.myself_insure_waitfor_pay, "待支付");
        assertNotNull(Screens.find(page, "安行车险"));
        assertNotNull(Screens.find(page, "支付"));
        page.findViewById(R.id.insure_order_item_content_layout).performClick();
        final InsureOrderDetailActivity detail = Screens.next(InsureOrderDetailActivity.class);
        final View shown = detail.getWindow().getDecorView();
        // The car number is the signal that the detail has loaded; the checks below run only after
        // it.
        Wait.until("the detail", () -> Screens.find(shown, "沪C32345") != null);

        assertNotNull(Screens.find(shown, "交强险:"));
        assertNotNull(Screens.find(shown, "车辆损失险"));
        // This is the third-party item with the 100万 sum picked in quote.
        assertNotNull(Screens.find(shown, "不计免赔 100万"));
        // This is the promotion text that offer typed into the last row of its form.
        assertNotNull(Screens.find(shown, "赠送洗车一次"));
        assertNotNull(Screens.find(shown, "上海市浦东新区世纪大道100号"));
    }

    @Test
    public void theSellerUploadsThePolicyPicturesOfAPaidOrder() throws Exception {
        String buyer = TestUsers.newMobile();
        TestUsers.registerAndLogin(buyer, TestUsers.PASSWORD);
        // A company 1 quote goes to the seller of company 2, which sellerLogsIn(2) uses.
        long processId = quote("李四", "沪D42345", 1).getLongExtra("processId", 0);
        sellerLogsIn(2);
        offer(processId);
        // The paid switch is a static field, so the finally block turns it off again even if the
        // payment steps fail, keeping later tests unpaid.
        payServicePays(true);
        try {
            pay(processId, buyer);
            Wait.until("the pay service's answer", () -> dialogSays("支付成功"));
            Screens.started();
        } finally {
            payServicePays(false);
        }
        // The backend hears of the payment through this notice, posted straight to its payNotify
        // path with this process id.
        payServiceNotifies(processId);
        // The seller logs in again because pay left the buyer logged in; his user id is the root
        // of the stored picture paths.
        LoginInfoBean seller = sellerLogsIn(2);

        View page = orders(mainScreen(), R.id.myself_insure_waitfor_active, "姓名：李四");
        // tap climbs from the "录入保单" text to the clickable view around it.
        tap(Screens.find(row(page, "姓名：李四"), "录入保单"));
        InsureConfirmProcess entry = Screens.next(InsureConfirmProcess.class);
        pickPicture(entry, R.id.img_content_jqx);
        pickPicture(entry, R.id.img_content_syx);
        pickPicture(entry, R.id.img_content_ccs);
        entry.findViewById(R.id.btn_confirm_process).performClick();
        // The entry screen finishes once the pictures are sent; its result code is checked next.
        Wait.until("the pictures sent", entry::isFinishing);

        assertEquals(InsureConfirmProcess.UPLOAD_SUCCESS, shadowOf(entry).getResultCode());
        InsureProcess held = held(processId);
        assertEquals("issued, and in force: its cover starts today", 4, held.getStatus());
        // The attachment is a ';'-separated list of "key:path" entries; the path is everything
        // after the first colon.
        String[] pictures = held.getAttachment().split(";");
        assertEquals(3, pictures.length);
        for (String picture : pictures) {
            String stored = picture.substring(picture.indexOf(':') + 1);
            assertTrue(stored, stored.startsWith(seller.getUserId() + "/insurance/"));
            // Each stored picture must exist under the app's files dir at media/NAMESPACE/path.
            assertTrue(stored, new File(app().getFilesDir(), "media/" + WYBApplication.NAMESPACE + "/" + stored).isFile());
        }
    }

    @Test
    public void theSellerClosesAQuoteForAReasonAndTheDateTheCarsInsuranceEnds() {
        // The buyer here is a fresh user; only the seller's view is driven below.
        TestUsers.registerAndLogin();
        long processId = quote("王五", "沪E52345", 0).getLongExtra("processId", 0);
        sellerLogsIn(1);
        // As the seller, the list opens from a company tap; entry 0 makes orders skip the me tab
        // and take that list.
        MainActivity main = servicesTab();
        tapCompany(main, 0);
        final View page = orders(main, 0, "姓名：王五");

        tap(Screens.find(row(page, "姓名：王五"), "关闭订单"));
        // The close form is a dialog, ready once its okButton exists.
        Wait.until("the close form", () -> ShadowDialog.getLatestDialog().findViewById(R.id.okButton) != null);
        Dialog close = ShadowDialog.getLatestDialog();
        close.findViewById(R.id.layout_select_reason_type).performClick();
        // The reasons appear in a popup wheel. Item 0 becomes type:1 in the stored features
        // checked below.
        View reasons = shadowOf(app()).getLatestPopupWindow().getContentView();
        ((WheelView) reasons.findViewById(R.id.wheelView)).setCurrentItem(0);
        reasons.findViewById(R.id.btn_myinfo_sure).performClick();
        // MONTH is zero-based, hence the +1 for pickDate. Adding 3 months to, say, March 31 clamps
        // to June 30.
        Calendar ends = Calendar.getInstance();
        ends.add(Calendar.MONTH, 3);
        pickDate(close.findViewById(R.id.layout_select_date), ends.get(Calendar.YEAR), ends.get(Calendar.MONTH) + 1,
                ends.get(Calendar.DAY_OF_MONTH));
        close.findViewById(R.id.okButton).performClick();

        // The closed order leaving the list shows that the close went through before the server is
        // read.
        Wait.until("the order to leave the list", () -> Screens.find(page, "姓名：王五") == null);
        assertEquals("关闭订单成功", ShadowToast.getTextOfLatestToast());
        InsureProcess held = held(processId);
        // Status -2 is the closed state, shown as "已关闭" in the order list.
        assertEquals(-2, held.getStatus());
        assertEquals("type:1;date:" + new SimpleDateFormat("yyyy-MM-dd").format(ends.getTime()),
                held.getFeatures());

        // swiping to 已出单 and back while their lists load: the pages swiped away take their loads' ends
        InsureOrderListActivity list = (InsureOrderListActivity) page.getContext();
        // Page 4 and back to 1 happen without smooth scrolling, so both switches happen at once
        // while the loads run.
        list.pager.setCurrentItem(4, false);
        list.pager.setCurrentItem(1, false);
        // the lists load as AsyncTasks on their serial executor: a task queued behind them runs once they have
        final boolean[] loaded = new boolean[1];
        // This marker task runs on the same serial executor, so it runs only after the loads
        // queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> loaded[0] = true);
        Wait.until("the loads to end", () -> loaded[0]);
        // Idling the main looper runs the loads' results, including those for pages swiped away.
        // The test passes if none of them throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each item's code, sum insured and 不计免赔. */
    private static Set<String> choices(InsureProcess process) {
        // The TreeSet sorts the entries and merges duplicates, so an item with the same code, sum
        // and flag in both orders counts once.
        Set<String> choices = new TreeSet<>();
        for (Order order : process.getOrdersList()) {
            for (InsuranceInfo item : order.getInsurancesList()) {
                // Each entry is "code sum flag", for example a code, "100万" and true.
                choices.add(item.getInsureCode() + " " + item.getInsureAmountStr() + " " + item.getIsSdew());
            }
        }
        return choices;
    }
}
