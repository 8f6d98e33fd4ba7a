/*
 * Robolectric tests of the cash balance reached from the "me" tab. The money comes from trips
 * uploaded for yesterday through TestTrips, which the server credits with a rebate. droveYesterday
 * sets up the money, cash opens the balance page, and shareInvitation gets past the invite prompt
 * that stands before the first draw. draw fills the withdrawal popup and confirms it. Balances
 * load asynchronously, so they are compared as two-decimal text after Wait.until.
 */
package wyb.wykj.com.wuyoubao.ui.myself;

import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.ShareBoard;
import wyb.wykj.com.wuyoubao.TestTrips;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static wyb.wykj.com.wuyoubao.Screens.dialog;
import static wyb.wykj.com.wuyoubao.Screens.tap;
import static wyb.wykj.com.wuyoubao.Screens.text;
import static wyb.wykj.com.wuyoubao.Screens.window;

/**
 * The cash earnings of the "me" tab: the balance and its records, and drawing money out of it,
 * on trips that the user drove yesterday (uploaded as the trip engine uploads them).
 */
@RunWith(RobolectricTestRunner.class)
public class MyselfBalanceTest {

    /** Uploads a trip of the user at 100 km/h from 10:00 yesterday, as the trip engine would. */
    private static void droveYesterday(int minutes) {
        // Starts from now, moves one day back and sets the hour to 10, while the minutes and
        // seconds stay as they are now.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -1);
        start.set(Calendar.HOUR_OF_DAY, 10);
        TestTrips.upload(RuntimeEnvironment.getApplication(), start.getTimeInMillis(), 30.25, 120.15, minutes, 100f,
                "杭州市", 0, 0);
    }

    private static MyselfBalanceActivity cash(MainActivity main) {
        return tap(main, R.id.myself_credit_balance, MyselfBalanceActivity.class);
    }

    private static String rows(MyselfBalanceActivity balance) {
        // The records sit in the refreshable ListView inside the pull-to-refresh wrapper;
        // Screens.texts gathers its rows' text into one string for contains checks.
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                balance.findViewById(R.id.draw_money_list)).getRefreshableView();
        return Screens.texts(list);
    }

    /** The first time, the user is asked to invite friends before drawing money: he shares. */
    private static void shareInvitation(MyselfBalanceActivity balance) {
        balance.findViewById(R.id.draw_money).performClick();
        window(R.id.btn_invite_friends).performClick();
        // Sharing to WeChat through the share board is what lets the next tap on the draw button
        // open the form.
        ShareBoard.share(SHARE_MEDIA.WEIXIN);
    }

    private static void draw(MyselfBalanceActivity balance, String account, String name, String money) {
        // Each call opens a fresh withdrawal popup, so a refused form must be cancelled before the
        // next draw.
        balance.findViewById(R.id.draw_money).performClick();
        ((TextView) window(R.id.withDraw_account)).setText(account);
        ((TextView) window(R.id.withDraw_realname)).setText(name);
        ((TextView) window(R.id.withDraw_money)).setText(money);
        window(R.id.withDraw_ok).performClick();
    }

    @Test
    public void balanceShownWithItsRecordsAndMoneyDrawnAfterAShare() {
        // Chat apps are installed first so the share board can offer WeChat.
        ShareBoard.installChatApps();
        TestUsers.registerAndLogin();
        droveYesterday(90);
        MainActivity main = MeTab.open();
        // The expected balances imply 1.00 for every 30 minutes driven: 90 minutes gives 3.00
        // here, and 60 minutes gives 2.00 further down.
        Wait.until("the balance on the tab", () -> text(main, R.id.credit_count).equals("3.00"));

        MyselfBalanceActivity balance = cash(main);
        Wait.until("the balance", () -> text(balance, R.id.credit_balance).equals("3.00"));
        assertTrue(rows(balance).contains("行程返现"));

        shareInvitation(balance);
        draw(balance, "13900000000", "张三", "1.5");
        // Drawing 1.5 from 3.00 leaves 1.50, and the draw is listed with the account it went to.
        Wait.until("the balance after the draw", () -> text(balance, R.id.credit_balance).equals("1.50"));
        assertTrue(rows(balance).contains("提现到13900000000"));
    }

    @Test
    public void amountsAndFormsThatAreRefused() {
        ShareBoard.installChatApps();
        TestUsers.registerAndLogin();
        MyselfBalanceActivity empty = cash(MeTab.open());
        Wait.until("the balance", () -> text(empty, R.id.credit_balance).equals("0.00"));
        empty.findViewById(R.id.draw_money).performClick();
        // With less than 1.00, the draw is refused at once and the invite prompt never opens.
        assertTrue(dialog().contains("现金余额不足1元，无法提现"));
        assertEquals(null, window(R.id.btn_invite_friends));

        // The same user goes on with 2.00; the share is done once, and the later draws open the
        // form directly.
        droveYesterday(60);
        MyselfBalanceActivity balance = cash(MeTab.open());
        Wait.until("the balance", () -> text(balance, R.id.credit_balance).equals("2.00"));
        shareInvitation(balance);
        draw(balance, "", "张三", "1");
        assertTrue(dialog().contains("请填写取款账号"));
        window(R.id.withDraw_cancle).performClick();
        // An amount that is not a number is refused with the same message as an empty one.
        draw(balance, "13900000000", "张三", "元");
        assertTrue(dialog().contains("请填写取款金额"));
        window(R.id.withDraw_cancle).performClick();
        // The form refuses a name in Latin letters.
        draw(balance, "13900000000", "Tom", "1");
        assertTrue(dialog().contains("请填写提款人姓名"));
        window(R.id.withDraw_cancle).performClick();
        // More than the balance passes the form; the server refuses it.
        draw(balance, "13900000000", "张三", "5");
        Wait.until("the refusal", () -> dialog().contains("现金余额不足"));
        // The refused draw leaves the balance as it was.
        assertEquals("2.00", text(balance, R.id.credit_balance));
    }
}
