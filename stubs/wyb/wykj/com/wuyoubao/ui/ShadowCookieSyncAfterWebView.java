package wyb.wykj.com.wuyoubao.ui;

import android.content.Context;
import android.webkit.CookieSyncManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCookieSyncManager;

/**
 * The phone's CookieSyncManager.getInstance once the app has made a WebView (the WebView readies
 * the cookie sync; DiscussionActivity relies on it): Robolectric's WebView does not, and its
 * getInstance wants createInstance first.
 */
@Implements(CookieSyncManager.class)
public class ShadowCookieSyncAfterWebView extends ShadowCookieSyncManager {

    @Implementation
    protected static CookieSyncManager getInstance() {
        Context app = RuntimeEnvironment.getApplication();
        return createInstance(app);
    }
}
