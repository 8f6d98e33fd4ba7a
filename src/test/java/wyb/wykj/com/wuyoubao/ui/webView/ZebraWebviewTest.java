/*
 * ZebraWebview's client sorts the addresses a page opens. An action URL is parsed and passed to
 * onCallBack, and shouldOverrideUrlLoading returns true so the page does not load it. A plain http
 * address returns false and is left to the WebView. The anonymous subclass records each callback
 * as its type followed by its arguments, so every message adds two entries.
 */
package wyb.wykj.com.wuyoubao.ui.webView;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import wyb.wykj.com.wuyoubao.util.MsgParserUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZebraWebviewTest {

    @Test
    public void aMessageAddressReachesTheAppAndOtherAddressesTheClient() {
        final List<Object> messages = new ArrayList<Object>();
        final List<String> loaded = new ArrayList<String>();
        ZebraWebview webView = new ZebraWebview(RuntimeEnvironment.getApplication()) {
            @Override
            public void onCallBack(MsgParserUtil.ActionType type, MsgParserUtil.ActionArgs actionArgs) {
                messages.add(type);
                messages.add(actionArgs);
            }
        };
        // The client read back below is whatever the view holds after this call. The test requires
        // it to still catch action URLs and to pass onPageFinished on to this client.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loaded.add(url);
            }
        });
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView,
                "zebra://SCHEME_V1/share?args={\"title\":\"t\",\"link\":\"http://x/y\"}"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://x/page"));
        client.onPageFinished(webView, "http://x/page");

        assertEquals(MsgParserUtil.ActionType.share, messages.get(0));
        assertEquals("http://x/y", ((MsgParserUtil.ShareArgs) messages.get(1)).link);
        // Exactly two entries means the http address produced no callback; only the share message
        // did.
        assertEquals(2, messages.size());
        assertEquals("http://x/page", loaded.get(0));
    }
}
