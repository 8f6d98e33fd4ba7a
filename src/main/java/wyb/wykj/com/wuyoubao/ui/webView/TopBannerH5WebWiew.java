package wyb.wykj.com.wuyoubao.ui.webView;

/**
 * The page behind a top banner of the home screen: the web page screen, opened with the banner's
 * address in the "url" extra.
 */
public class TopBannerH5WebWiew extends ShareWebViewActivity {
}
