package wyb.wykj.com.wuyoubao.ui.about;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.ui.WelcomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The about page: its views are injected by their @ViewInject ids (FinalActivity) and lead to the
 * agreement and the welcome pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void injectedViewsShowTheVersionAndOpenTheAgreementAndTheWelcomePages() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本V3.0.0", Screens.text(about, R.id.app_version));

        AgreementActivity agreement = Screens.tap(about, R.id.banma_xieyi, AgreementActivity.class);
        assertTrue(Screens.text(agreement, R.id.agreement).startsWith("服务协议"));

        WelcomeActivity welcome = Screens.tap(about, R.id.welcome, WelcomeActivity.class);
        assertEquals(1, welcome.getIntent().getIntExtra("fromAbout", 0));
    }
}
