/*
 * Carries out an action parsed from a message. onAction switches on the ActionType, casts the
 * argument object to the matching args class and passes it to one handler. Redirects map a page
 * name to an activity start or a MainActivity tab change, webview opens ShareWebViewActivity on a
 * URL, and share opens the share board. Setting and unknown types do nothing. Every handler acts
 * through the context given to the constructor, so the kind of context decides which paths work.
 */
package wyb.wykj.com.wuyoubao.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ui.MainActivity;
import wyb.wykj.com.wuyoubao.ui.about.AgreementActivity;
import wyb.wykj.com.wuyoubao.ui.fragment.myself.UserGuideActivity;
import wyb.wykj.com.wuyoubao.ui.login.LoginActivity;
import wyb.wykj.com.wuyoubao.ui.myself.MyselfBalanceActivity;
import wyb.wykj.com.wuyoubao.ui.myself.MyselfCarAddActivity;
import wyb.wykj.com.wuyoubao.ui.myself.MyselfEditMobileActivity;
import wyb.wykj.com.wuyoubao.ui.webView.ShareWebViewActivity;
import wyb.wykj.com.wuyoubao.util.MsgParserUtil.ActionType;
import wyb.wykj.com.wuyoubao.util.MsgParserUtil.RedirectArgs;
import wyb.wykj.com.wuyoubao.util.MsgParserUtil.SettingArgs;
import wyb.wykj.com.wuyoubao.util.MsgParserUtil.ShareArgs;
import wyb.wykj.com.wuyoubao.util.MsgParserUtil.WebviewArgs;
import wyb.wykj.com.wuyoubao.util.RedirectHelper;

public class ActionSchemaHelper {

    /**
     * Used for every start; it must be an Activity for sharing and a MainActivity for the tab
     * redirects.
     */
    private Context mContext;

    public ActionSchemaHelper(Context context) {
        mContext = context;
    }

    /**
     * The args object must be the class that matches the type, or the cast throws
     * ClassCastException.
     */
    public void onAction(ActionType currentMsgArgsType, Object currentMsgArgs) {
        if (currentMsgArgsType.equals(ActionType.redirect)) {
            RedirectArgs redirectArgs = (RedirectArgs) currentMsgArgs;
            handleRedirectArgs(redirectArgs);
        } else if (currentMsgArgsType.equals(ActionType.webview)) {
            WebviewArgs webviewArgs = (WebviewArgs) currentMsgArgs;
            handleWebviewArgs(webviewArgs);
        } else if (currentMsgArgsType.equals(ActionType.share)) {
            ShareArgs shareArgs = (ShareArgs) currentMsgArgs;
            handleShareArgs(shareArgs);
        } else if (currentMsgArgsType.equals(ActionType.setting)) {
            SettingArgs settingArgs = (SettingArgs) currentMsgArgs;
            handleSettingArgs(settingArgs);
        } else if (currentMsgArgsType.equals(ActionType.unkown)) {
            // unkown action type

        }
    }

    /**
     * Empty, so setting actions have no effect.
     */
    private void handleSettingArgs(SettingArgs settingArgs) {

    }

    /**
     * Shares as a web page shares its args (ShareWebViewActivity): the share board over the
     * context, which must be an activity.
     */
    private void handleShareArgs(ShareArgs shareArgs) {
        // If the context is not an Activity, these casts throw ClassCastException; platforms are
        // offered before share runs on the same activity.
        ShareWebViewActivity.offerPlatforms((Activity) mContext);
        ShareWebViewActivity.share((Activity) mContext, shareArgs);
    }

    private void handleWebviewArgs(WebviewArgs webviewArgs) {
        // The page reads its address from the "url" extra.
        Intent intent = new Intent(mContext, ShareWebViewActivity.class);
        intent.putExtra("url", webviewArgs.url);
        mContext.startActivity(intent);
    }

    private void handleRedirectArgs(RedirectArgs redirectArgs) {
        // Null args do nothing. Page names compare ignoring case, so "car_add" matches CAR_ADD,
        // and a name matching no branch does nothing.
        if (redirectArgs != null) {
            if ("BANMA_SCORE".equalsIgnoreCase(redirectArgs.page)) { // 点评分进行页面跳转
                // Tab switches need the context to be MainActivity; from any other context the
                // request is ignored. Both tab redirects use the run tab: page index 3 here, 1 for
                // DRIVE_HISTORY.
                if (MainActivity.class.isInstance(mContext)) {
                    ((MainActivity)mContext).setTab(R.id.tab_run_layout, "page_index", 3);
                }
            } else if ("CAR_ADD".equalsIgnoreCase(redirectArgs.page)) {// 车辆新增
                RedirectHelper.redirect2Activity(mContext, MyselfCarAddActivity.class);
            } else if ("DRIVE_HISTORY".equalsIgnoreCase(redirectArgs.page)) {// 行程历史
                if (MainActivity.class.isInstance(mContext)) {
                    ((MainActivity)mContext).setTab(R.id.tab_run_layout, "page_index", 1);
                }
            } else if ("MONEY_CASH".equalsIgnoreCase(redirectArgs.page)) {// 现金提取
                Intent intent = new Intent();
                // One balance screen serves two modes: 1 here and 2 for MONEY_INSURE.
                intent.putExtra("mode", 1);
                intent.setClass(mContext, MyselfBalanceActivity.class);
                mContext.startActivity(intent);
            } else if ("MONEY_INSURE".equalsIgnoreCase(redirectArgs.page)) {// 保险抵扣
                Intent intent = new Intent();
                intent.putExtra("mode", 2);
                intent.setClass(mContext, MyselfBalanceActivity.class);
                mContext.startActivity(intent);
            } else if ("BIND_PHONE".equalsIgnoreCase(redirectArgs.page)) {// 绑定手机号
                RedirectHelper.redirect2Activity(mContext, MyselfEditMobileActivity.class);
            } else if ("LOGIN".equalsIgnoreCase(redirectArgs.page)) {// 登录
                RedirectHelper.redirect2Activity(mContext, LoginActivity.class);
            } else if ("USER_GUIDE".equalsIgnoreCase(redirectArgs.page)) {// 新手指引
                RedirectHelper.redirect2Activity(mContext, UserGuideActivity.class);
            } else if ("OPEN_GPS".equalsIgnoreCase(redirectArgs.page)) {// 打开GPS设置
                // Opens the system location settings screen, the same target as the enable-GPS
                // notification.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
            } else if ("OPEN_PRIVACY".equalsIgnoreCase(redirectArgs.page)) {// 协议
                RedirectHelper.redirect2Activity(mContext, AgreementActivity.class);
            }
        }
    }
}
