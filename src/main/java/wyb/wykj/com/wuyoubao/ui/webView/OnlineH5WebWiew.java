/*
 * Shows one fixed H5 page in a WebView under a custom title bar. The WebViewClient keeps link
 * navigation inside the same WebView. The back key walks back through the WebView history before
 * the activity handles it itself. Page caching is off and JavaScript is on.
 */
package wyb.wykj.com.wuyoubao.ui.webView;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;

/**
 * 加载Web页面的活动界面
 *
 */
public class OnlineH5WebWiew extends BaseActivity {

    private WebView webview;
    private String url = "http://www.safety-index.example/h5/index.html";
    /**
     * 在线加载页面的WebView，重载urlLoading，直接在WebView中实现url跳转
     */
    private WebViewClient webViewClient = new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps the navigation inside this WebView.
            view.loadUrl(url);
            return true;
        }
    };
    //活动生命周期方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //自定义标题
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // The custom-title feature request just above must come before setContentView, because
        // Android rejects window feature requests made after content is set.
        setContentView(R.layout.online_banma_h5);

        webview = (WebView) this.findViewById(R.id.banma_online_webview);
        webview.loadUrl(url);
        webview.setWebViewClient(webViewClient);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setJavaScriptEnabled(true);

        customTitle("驾驶安全指数", "", null);
    }

    //重写按键，覆盖后退键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean res;
        //活动中监听后退键事件
        if((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()){
            // Consuming the key here stops the activity from closing while there is page history
            // left to go back to.
            webview.goBack();
            res = true;
        }else{
            // This runs with no WebView history or for other keys, so back falls through to the
            // default handling, such as finishing the activity.
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }
}
