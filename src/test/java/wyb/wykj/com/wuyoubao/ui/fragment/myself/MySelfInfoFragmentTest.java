/*
 * Checks the "me" tab in two starting states, each begun by clearing the cached login and then
 * opening the tab through MeTab. With nobody logged in, the nick and credit fields must show their
 * logged-out text, and the car, credit-balance and settings entries are each tapped with
 * LoginActivity named as the screen they should open. With a guest fetched through LoginService,
 * the note view must be visible and the title row is tapped with ActivationActivity as the
 * expected screen.
 */
package wyb.wykj.com.wuyoubao.ui.fragment.myself;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.ao.LoginService;
import wyb.wykj.com.wuyoubao.ui.MainActivity;
import wyb.wykj.com.wuyoubao.ui.login.ActivationActivity;
import wyb.wykj.com.wuyoubao.ui.login.LoginActivity;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;
import wyb.wykj.com.wuyoubao.ui.myself.MeTab;

import static org.junit.Assert.assertEquals;

/**
 * Who may open what on the "me" tab: logged out, its entries lead to the login page; a guest's
 * account entry leads to activation.
 */
@RunWith(RobolectricTestRunner.class)
public class MySelfInfoFragmentTest {

    @Test
    public void loggedOutTheEntriesLeadToTheLoginPage() {
        // Clearing the cached user first keeps the test from depending on whoever an earlier test
        // left logged in.
        LoginInfoCache.getInstance().removeCurrent();
        MainActivity main = MeTab.open();
        // With no user the nick field reads "登录/注册" and the credit count reads 0.00.
        assertEquals("登录/注册", Screens.text(main, R.id.myself_nick));
        assertEquals("0.00", Screens.text(main, R.id.credit_count));
        Screens.tap(main, R.id.myself_car_layout, LoginActivity.class);
        Screens.tap(main, R.id.myself_credit_balance, LoginActivity.class);
        Screens.tap(main, R.id.myself_setting, LoginActivity.class);
    }

    @Test
    public void aGuestIsAskedToActivate() {
        LoginInfoCache.getInstance().removeCurrent();
        // The guest is fetched after the cache is cleared, so the tab opened next has only this
        // guest to show.
        LoginService.getGuest(1);
        MainActivity main = MeTab.open();
        assertEquals(View.VISIBLE, main.findViewById(R.id.myself_note).getVisibility());
        Screens.tap(main, R.id.myself_title_layout, ActivationActivity.class);
    }
}
