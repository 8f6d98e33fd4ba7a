package wyb.wykj.com.wuyoubao.ui.about;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.ui.WelcomeActivity;
import wyb.wykj.com.wuyoubao.ui.myself.MeTab;
import wyb.wykj.com.wuyoubao.ui.myself.MyselfSettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The about page, from the settings of the "me" tab: its views are injected by their @ViewInject
 * ids (FinalActivity) and lead to the agreement and the welcome pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void injectedViewsShowTheVersionAndOpenTheAgreementAndTheWelcomePages() {
        TestUsers.registerAndLogin();
        MyselfSettingActivity settings = Screens.tap(MeTab.open(), R.id.myself_setting, MyselfSettingActivity.class);
        AboutActivity about = Screens.tap(settings, R.id.myself_setting_about_layout, AboutActivity.class);
        assertEquals("版本V3.0.0", Screens.text(about, R.id.app_version));

        AgreementActivity agreement = Screens.tap(about, R.id.banma_xieyi, AgreementActivity.class);
        assertTrue(Screens.text(agreement, R.id.agreement).startsWith("服务协议"));

        WelcomeActivity welcome = Screens.tap(about, R.id.welcome, WelcomeActivity.class);
        assertEquals(1, welcome.getIntent().getIntExtra("fromAbout", 0));
    }
}
