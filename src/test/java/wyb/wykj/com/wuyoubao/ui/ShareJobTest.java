/*
 * Both tests log a fresh user in, open a screen and tap its share control. They then drive the
 * ShareBoard helper: share picks a platform and returns its status, and content returns what was
 * handed over for that platform. The trip test opens the trip detail directly with the key of a
 * trip just uploaded; the invitation test opens the Me tab through MeTab.
 */
package wyb.wykj.com.wuyoubao.ui;

import android.app.Application;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wyb.wykj.com.wuyoubao.Backend;
import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.ShareBoard;
import wyb.wykj.com.wuyoubao.TestTrips;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.ui.driving.DrivedActivity;
import wyb.wykj.com.wuyoubao.ui.myself.MeTab;
import wyb.wykj.com.wuyoubao.util.ShareUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Sharing a trip and an invitation: the app hands the content to the share service (the
 * com.umeng.socialize stand-in), whose board the user picks a platform on.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aTripIsSharedFromItsDetail() {
        ShareBoard.installChatApps();
        TestUsers.registerAndLogin();
        // The upload returns the trip's key, which the detail screen receives under the extra name
        // "DARA_KEY".
        String key = TestTrips.upload(app, System.currentTimeMillis() - 3600000L, 30.25, 120.16, 15, 60, "杭州市", 1, 0);
        // as a row of the driving history opens it
        DrivedActivity trip = Robolectric.buildActivity(DrivedActivity.class,
                new Intent(app, DrivedActivity.class).putExtra("DARA_KEY", key)).setup().get();
        // The score view may not exist until the detail has loaded, so the test requires both the
        // view and some text in it before sharing.
        Wait.until("the trip's score", () -> trip.findViewById(R.id.drived_score_view) != null
                && Screens.texts(trip.findViewById(R.id.drived_score_view)).length() > 0);
        trip.findViewById(R.id.title_right_img).performClick();
        assertEquals(UMSocialService.STATUS_OK, ShareBoard.share(SHARE_MEDIA.WEIXIN_CIRCLE));
        // The expected text is ShareUtils.TITLE and ShareUtils.DOWNLOAD_URL joined by one space.
        assertEquals(ShareUtils.TITLE + " " + ShareUtils.DOWNLOAD_URL, ShareBoard.content(SHARE_MEDIA.WEIXIN_CIRCLE));
    }

    @Test
    public void anInvitationIsSharedFromTheMeTab() {
        ShareBoard.installChatApps();
        TestUsers.registerAndLogin();
        MeTab.open().findViewById(R.id.myself_share_friend).performClick();
        assertEquals(UMSocialService.STATUS_OK, ShareBoard.share(SHARE_MEDIA.QQ));
        String invitation = ShareBoard.content(SHARE_MEDIA.QQ);
        // The invitation must start with its label, the started backend's base address and the
        // invite page's code parameter, and must end with the QQ friend channel parameter. The
        // code in between depends on the user and is not checked.
        assertTrue(invitation, invitation.startsWith("邀请好友 " + Backend.ensureStarted() + "/web/invite.html?code=")
                && invitation.endsWith("&channel=qq_friend"));
    }
}
