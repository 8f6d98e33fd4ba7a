/*
 * Checks the rules the insurance flows rest on, one part at a time: the fill-in screen's refusals
 * in field order, the order list's status text and buttons for each state and role, and the
 * insurance detail that InsuranceDetailBuilder builds for an order. fillIn opens the form rebuilt
 * by a recreate, and next taps the next step and returns the dialog's message. The order rows and
 * detail orders are built locally with protobuf builders and fed straight to the adapter and
 * builder, so no server answer is involved. buttons and texts read what a row or header shows by
 * walking its views.
 */
package wyb.wykj.com.wuyoubao.insuretrade;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCity;
import wyb.wykj.com.wuyoubao.insuretrade.adapter.InsureOrderAdapter;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsuranceOrderVO;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCompany;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff.InsuranceInfo;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff.InsureBasicInfo;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff.InsureProcess;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff.Order;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static wyb.wykj.com.wuyoubao.insuretrade.InsuranceSteps.app;
import static wyb.wykj.com.wuyoubao.insuretrade.InsuranceSteps.itemRow;
import static wyb.wykj.com.wuyoubao.insuretrade.InsuranceSteps.open;
import static wyb.wykj.com.wuyoubao.insuretrade.InsuranceSteps.pickDate;
import static wyb.wykj.com.wuyoubao.insuretrade.InsuranceSteps.typeCar;

/**
 * The rules the insurance jobs rest on: the fill-in checks, the order states as the order list
 * shows them, the insurance detail built for an order.
 */
@RunWith(RobolectricTestRunner.class)
public class InsuranceRulesTest {

    /**
     * The fill-in screen as the services tab opens it for a company of a city, once the phone has
     * turned: the system built it anew, and its fragments through their no-argument constructors.
     */
    private static FillinInfoActivity fillIn() {
        // The city and company go in as intent extras, the way the services tab passes them.
        InsureCity city = new InsureCity();
        city.setName("上海");
        Intent intent = new Intent(app(), FillinInfoActivity.class);
        intent.putExtra("company", new InsureCompany(1, null, "安行车险", "在线报价，专人服务", null, 1));
        intent.putExtra("city", city);
        // recreate destroys the set-up activity and builds a new one, so every check runs on the
        // rebuilt screen and fragments.
        return Robolectric.buildActivity(FillinInfoActivity.class, intent).setup().recreate().get();
    }

    private static String next(FillinInfoActivity fillIn) {
        fillIn.findViewById(R.id.text_next_step).performClick();
        // The refusal message comes as a dialog, and the wait returns as soon as one shows text.
        Wait.until("a message", () -> Screens.dialogText() != null);
        return Screens.dialogText();
    }

    @Test
    public void theFillInRefusesEachMissingOrWrongFieldInTurn() {
        // A logged-in user comes first; the fill-in screen is opened only after it.
        TestUsers.registerAndLogin();
        FillinInfoActivity fillIn = fillIn();

        // The checks run in field order and stop at the first failure, so each step below fixes
        // only the field just refused.
        assertEquals("请填写车主姓名", next(fillIn));
        typeCar(fillIn, "Tom", null, null, null, null);
        assertEquals("车主姓名不合法", next(fillIn));
        typeCar(fillIn, "张三", null, null, null, null);
        assertEquals("请填写车牌号码", next(fillIn));
        typeCar(fillIn, null, "沪12345", null, null, null);
        assertEquals("请正确填写车牌号码", next(fillIn));
        typeCar(fillIn, null, "沪A12345", null, null, null);
        assertEquals("请填写车架号", next(fillIn));
        // This is 17 digits with no letters, and it is refused.
        typeCar(fillIn, null, null, "12345678901234567", null, null);
        assertEquals("车架号格式错误", next(fillIn));
        // This is one character short at 16, and it is refused; the 17-character version on the
        // next call passes.
        typeCar(fillIn, null, null, "LSVAB4182E212345", null, null);
        assertEquals("车架号格式错误", next(fillIn));
        typeCar(fillIn, null, null, "LSVAB4182E2123456", null, null);
        assertEquals("请填写发动机号码", next(fillIn));
        typeCar(fillIn, null, null, null, "E123456", null);
        assertEquals("请填写品牌型号", next(fillIn));
        typeCar(fillIn, null, null, null, null, "大众朗逸");
        assertEquals("请填写初登日期", next(fillIn));
        // Tomorrow (now plus 86400000 ms, one day) is refused as a first registration date.
        Screens.type(fillIn, R.id.input_firstRegisterDate,
                new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)));
        assertEquals("请正确填写初登日期", next(fillIn));

        pickDate(fillIn.findViewById(R.id.input_firstRegisterDate), 2014, 3, 15);
        fillIn.findViewById(R.id.text_next_step).performClick();
        // The insurance step has replaced the car step once its item rows exist.
        Wait.until("the insurance step", () -> fillIn.findViewById(R.id.insure_info_select) != null
                && ((ViewGroup) fillIn.findViewById(R.id.insure_info_select)).getChildCount() > 0);

        assertEquals("请选择交强险及车船税生效时间", next(fillIn));
        // Year 0 leaves the wheel on today before confirming.
        pickDate(itemRow(fillIn, "交强险生效日期").findViewById(R.id.input_effect_date), 0, 0, 0);
        assertEquals("请选择商业险生效时间", next(fillIn));
        // Tapping these three items' select boxes leaves no item chosen, which the last check
        // refuses.
        for (String item : new String[] {"交强险及车船税", "车辆损失险", "第三者责任险"}) {
            itemRow(fillIn, item).findViewById(R.id.input_insure_select).performClick();
        }
        assertEquals("请至少选择一条保险信息", next(fillIn));
    }

    /** An order of the buyer with the seller, in the state; its cover started or starts tomorrow. */
    private static InsureProcess order(long buyer, long seller, int status, String desc, boolean started) {
        // The start is one day back when started, one day ahead otherwise; the cover runs 365 days
        // from it.
        long start = System.currentTimeMillis() + (started ? -1 : 1) * 86400000L;
        // The process id is the status plus 100. Both status 3 orders get 103, and -2 gets 98.
        return InsureProcess.newBuilder().setProcessId(status + 100).setUserId(buyer).setSellerId(seller)
                .setStatus(status).setStatusDesc(desc).setInsuranceCompany("安行车险").setTelephone("4008001001")
                .setInsuranceIcon("http://127.0.0.1/icon.png")
                .setBasicInfo(InsureBasicInfo.newBuilder().setUserInfo(UserInfo.newBuilder().setName("张三")))
                .addOrders(Order.newBuilder().setInsuranceType(1).setInsureStartTime(start)
                        .setInsureEndTime(start + 365 * 86400000L))
                .build();
    }

    /** The texts of the buttons of a row of the order list. */
    private static List<String> buttons(View view) {
        List<String> found = new ArrayList<String>();
        // A clickable RelativeLayout counts as a button, and its first child's text is its label.
        // The walk does not descend into it.
        if (view instanceof RelativeLayout && view.hasOnClickListeners()) {
            found.add(((TextView) ((ViewGroup) view).getChildAt(0)).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(buttons(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void theOrderListShowsEachStateWithWhatTheBuyerAndTheSellerMayDoInIt() {
        // The logged-in user's id places him as buyer in one row of each pair and as seller in the
        // other.
        long me = Long.parseLong(TestUsers.registerAndLogin().getUserId());
        Intent intent = new Intent(app(), InsureOrderListActivity.class);
        InsureOrderListActivity list = open(InsureOrderListActivity.class, intent);
        InsureOrderAdapter adapter = new InsureOrderAdapter((InsureOrderListFragment) list.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.insure_order_pager + ":0"));
        // Status 3 appears twice: entry 4 has its cover started and entry 5 (i != 5 is false)
        // starts tomorrow.
        int[] states = {0, -2, 1, 2, 3, 3, 4};
        String[] descs = {"报价中", "已关闭", "待支付", "待出单", "已出单", "已出单", "保障中"};
        for (int i = 0; i < states.length; i++) {
            // Each state adds rows 2i (me as buyer) and 2i+1 (me as seller).
            adapter.addDataList(Arrays.asList(order(me, me + 1, states[i], descs[i], i != 5),
                    order(me + 1, me, states[i], descs[i], i != 5)));
        }
        // Status 3 shows "已生效" when its cover started and "待生效" when not, whatever the desc.
        // Status 4 shows no buttons to either side.
        String[][] expected = {
                {"报价中", "联系卖家", "取消保单"}, {"报价中", "关闭订单", "联系买家"},
                {"已关闭", "联系卖家", "取消保单"}, {"已关闭", "联系买家"},
                {"待支付", "联系卖家", "支付", "取消保单"}, {"待支付", "联系买家"},
                {"待出单", "联系卖家"}, {"待出单", "联系买家", "录入保单"},
                {"已生效", "联系卖家"}, {"已生效", "联系买家"},
                {"待生效", "联系卖家"}, {"待生效", "联系买家"},
                {"保障中"}, {"保障中"}};

        for (int i = 0; i < expected.length; i++) {
            View row = adapter.getView(i, null, null);
            List<String> shown = buttons(row);
            // The status text goes first, so each expected list starts with it.
            shown.add(0, ((TextView) row.findViewById(R.id.insure_order_status)).getText().toString());
            assertEquals("row " + i, Arrays.asList(expected[i]), shown);
            row.findViewById(R.id.insure_order_item_content_layout).performClick();
            Intent detail = shadowOf(app()).getNextStartedActivity();
            // Row i holds state i/2. Only states above 0 open a detail, so 0 and -2 start nothing.
            assertEquals("row " + i + " opens its detail", states[i / 2] > 0, detail != null);
        }
    }

    @Test
    public void theDetailOfAnOrderShowsEachTypeItsTotalAndEachItemWithItsCoverAndPremium() {
        // Premiums are in cents: 95000 shows as ￥950.00.
        Order compulsory = Order.newBuilder().setInsuranceType(0).setInsuranceTypeName("交强险")
                .setPromotionPremium(95000)
                .addInsurances(InsuranceInfo.newBuilder().setInsureName("交强险及车船税").setInsurePremium(95000))
                .build();
        // The original 210000 shows as "2100.00" and the promotion 200000 as "￥2000.00" in one
        // header text.
        Order commercial = Order.newBuilder().setInsuranceType(1).setInsuranceTypeName("商业险")
                .setOriginalPremium(210000).setPromotionPremium(200000)
                .addInsurances(InsuranceInfo.newBuilder().setInsureName("车辆损失险").setIsSdew(true)
                        .setInsurePremium(150000))
                .addInsurances(InsuranceInfo.newBuilder().setInsureName("第三者责任险").setIsSdew(false)
                        .setInsureAmount2Show("50万").setInsurePremium(50000))
                .build();
        LinearLayout shown = new LinearLayout(app());

        InsuranceDetailBuilder.create(app()).bindProcessView(
                Arrays.asList(InsuranceOrderVO.from(compulsory), InsuranceOrderVO.from(commercial)), shown, false);

        // Children 0 and 2 are the two orders' blocks, and child 1 sits between them.
        assertEquals("two orders and the line between them", 3, shown.getChildCount());
        ViewGroup first = (ViewGroup) shown.getChildAt(0);
        ViewGroup second = (ViewGroup) shown.getChildAt(2);
        assertEquals(Arrays.asList("交强险", "∨", "￥950.00", "总计 "), texts(((ViewGroup) first.getChildAt(0))));
        assertEquals(Arrays.asList("商业险", "∨", "2100.00 ￥2000.00", "总计 "), texts(((ViewGroup) second.getChildAt(0))));
        TextView total = (TextView) ((ViewGroup) second.getChildAt(0)).getChildAt(2);
        StrikethroughSpan[] struck = ((Spanned) total.getText()).getSpans(0, total.length(), StrikethroughSpan.class);
        // The strike ends right after "2100.00", so only the original price is struck.
        assertEquals("2100.00".length(), ((Spanned) total.getText()).getSpanEnd(struck[0]));
        View items = second.getChildAt(1);
        assertEquals("the items start folded", View.GONE, items.getVisibility());
        // Tapping the header unfolds the item list.
        second.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, items.getVisibility());
        // Item rows sit at 0 and 2. An item with the not-counted flag true shows "不计免赔 " where
        // another shows its amount text. 150000 shows as ￥1500.00.
        assertEquals(Arrays.asList("车辆损失险", "不计免赔 ", "￥1500.00"), texts((ViewGroup) ((ViewGroup) items).getChildAt(0)));
        assertEquals(Arrays.asList("第三者责任险", "50万", "￥500.00"), texts((ViewGroup) ((ViewGroup) items).getChildAt(2)));
    }

    /**
     * Every child is cast to TextView, so a group with any other kind of child throws.
     */
    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
