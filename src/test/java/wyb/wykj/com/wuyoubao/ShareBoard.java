package wyb.wykj.com.wuyoubao;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.widget.ListAdapter;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share board that the share stand-in (com.umeng.socialize) opens over a screen, used as a
 * user uses it: a platform tapped, and the outcome that the share service reports to its
 * listeners.
 */
public final class ShareBoard {

    private static int lastStatus;
    private static boolean listening;

    private ShareBoard() {
    }

    /** The phone has the chat apps (WeChat, QQ) that the app shares to. */
    public static void installChatApps() {
        for (String name : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo app = new PackageInfo();
            app.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        }
    }

    /** The title and link that the app set for the platform on its share service. */
    public static String content(SHARE_MEDIA platform) {
        return shared(platform, "title") + " " + shared(platform, "targetUrl");
    }

    /**
     * One part (title, shareContent, targetUrl, shareMedia) of what the app set for the platform
     * on its share service, read from the stand-in, which keeps it for the platform the user picks.
     */
    public static <T> T shared(SHARE_MEDIA platform, String part) {
        Map<?, ?> contents = ReflectionHelpers.getField(UMController.getInstance(), "contents");
        return ReflectionHelpers.getField(contents.get(platform), part);
    }

    /** Waits for the board, taps the platform and returns the status reported, or 0 for none. */
    public static int share(SHARE_MEDIA platform) {
        if (!listening) {
            listening = true;
            SocializeConfig.getConfig().registerListener(new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(SHARE_MEDIA media, int status, SocializeEntity entity) {
                    lastStatus = status;
                }
            });
        }
        lastStatus = 0;
        Wait.until("the share board", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = board.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (platform.getLabel().equals(String.valueOf(items.getItem(i)))) {
                board.getListView().performItemClick(null, i, i);
                board.dismiss();
                return lastStatus;
            }
        }
        assertTrue("no " + platform.getLabel() + " on the share board", false);
        return 0;
    }
}
