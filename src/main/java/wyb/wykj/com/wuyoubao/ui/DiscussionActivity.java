/*
 * Shows the discussion site in a WebView that is signed in through a _WYB_TOKEN cookie built from
 * the stored login token. The cookie is set for the page URL before loading, so the first request
 * already carries it. Links stay inside the same view, and the back key steps through web history
 * before it closes the screen.
 */
package wyb.wykj.com.wuyoubao.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;

public class DiscussionActivity extends BaseActivity{

	private WebView webview;

    private static String url = "http://discussion.example/mobile/myIndex.htm";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webview = discussionPage(this);
        setContentView(webview);
    }

    /**
     * The discussion pages in a web view, signed in by the user's token cookie: this screen's
     * content, and MainActivity's discussion tab (DiscussFragment).
     */
    public static WebView discussionPage(Context context) {
        WebView webview =new WebView(context);
        webview.setWebViewClient(webViewClient);
        CookieManager cookieManager = CookieManager.getInstance();
        StringBuilder builder = new StringBuilder();
        // Builds "name=value;path=/" so that the cookie covers every path on the host.
        builder.append("_WYB_TOKEN").append("=").append(SharePrederencesUtils.getValue("loginInfo", "token")).append(";path=").append("/");
        cookieManager.setCookie(url, builder.toString());

        // Flushes the cookie store so that the cookie is in place before loadUrl runs.
        CookieSyncManager.getInstance().sync();

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.loadUrl(url);
        return webview;
    }

    private static WebViewClient webViewClient = new WebViewClient() {
        // Loading the URL here and returning true keeps every link inside this WebView instead of
        // handing it to another app.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    };
    /**
     * Back steps through page history first; only when there is no history left does the default
     * handling close the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果可以后退
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack(); //启动自定义的返回逻辑

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
