/*
 * Shows a vertically sliding ticker of home-page notices and opens the screen each notice links to
 * when tapped. initDataAndView builds the list, putting a login prompt and a GPS prompt ahead of
 * the supplied messages when those conditions hold. It then either starts the Handler loop
 * (startScroll, stopScroll) or shows the single entry once. Every switch goes through showNext or
 * showPrevious, which fill the hidden child with the next message via initNextMsgView and
 * getLogoView and record that message's parsed action in currentMsgArgsType and currentMsgArgs.
 * onClick reads those two fields, so a tap acts on the message most recently prepared.
 */
package wyb.wykj.com.wuyoubao.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.WYBApplication;
import wyb.wykj.com.wuyoubao.custom.IconfontTextView;
import wyb.wykj.com.wuyoubao.permission.PermissionChecker;
import wyb.wykj.com.wuyoubao.ui.MainActivity;
import wyb.wykj.com.wuyoubao.ui.about.AgreementActivity;
import wyb.wykj.com.wuyoubao.ui.fragment.myself.UserGuideActivity;
import wyb.wykj.com.wuyoubao.ui.login.LoginActivity;
import wyb.wykj.com.wuyoubao.ui.model.DriveScoreHistoryDO;
import wyb.wykj.com.wuyoubao.ui.myself.MyselfBalanceActivity;
import wyb.wykj.com.wuyoubao.ui.myself.MyselfCarAddActivity;
import wyb.wykj.com.wuyoubao.ui.myself.MyselfEditMobileActivity;
import wyb.wykj.com.wuyoubao.ui.webView.ShareWebViewActivity;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.DensityUtil;
import wyb.wykj.com.wuyoubao.util.LoginUtils;
import wyb.wykj.com.wuyoubao.util.MsgParserUtil;
import wyb.wykj.com.wuyoubao.util.RedirectHelper;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;
import wyb.wykj.com.wuyoubao.util.statistics.UmengEvent;

public class MessageSwitcher extends ViewSwitcher implements View.OnClickListener {

    /**
     * Delay in milliseconds between automatic switches.
     */
    private static final int MSG_SWITCH_TIME = 3000;
    // 驾驶轨迹
    public static final int DRIVE_TYPE_DRIVED = 0;
    // 行车评分历史
    public static final int DRIVE_TYPE_HISTORY = 1;
    // 行车评分排名
    public static final int DRIVE_TYPE_RANK = 2;
    //安全驾驶
    public static final int DRIVE_TYPE_SECURITY_STA = 3;

    /**
     * Set only by initDataAndView; startScroll does nothing until then, so the ticker cannot start
     * before a list exists.
     */
    private boolean isInited = false;
    private Context mContext;
    private List<DriveScoreHistoryDO.SystemMessage> msgList;
    /**
     * Created in init with the no-argument constructor, so it posts to the looper of the thread
     * that built the view.
     */
    private Handler infoSwitcherHandler;
    /**
     * Position in msgList of the message last prepared; it survives calls to initDataAndView and
     * is brought back into range by the wrap logic in showNext.
     */
    private int currentIndex = 0;
    /**
     * Host screen used for tab switches and for starting activities in handleRedirectArgs.
     */
    private MainActivity activity;

    /**
     * Action kind and parsed arguments of the message most recently prepared by initNextMsgView;
     * onClick dispatches on these.
     */
    private MsgParserUtil.ActionType currentMsgArgsType;
    private Object currentMsgArgs;

    public MessageSwitcher(Context context) {
        super(context);
        init(context);
    }

    public MessageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        this.infoSwitcherHandler = new Handler();
        // ViewSwitcher builds its two child views from this factory, and they are reused for every
        // message.
        setFactory(new MessageViewFactory());
    }

    public void startScroll() {
        // Scrolling needs two or more messages; a single message is shown once by initDataAndView
        // instead.
        if (isInited && msgList != null && msgList.size() > 1 && infoSwitcherHandler != null) {
            // Clearing all pending posts first keeps repeated calls from running several loops at
            // once; posting without delay shows the next message immediately, then the runnable
            // repeats every 3000 ms.
            this.infoSwitcherHandler.removeCallbacksAndMessages(null);
            this.infoSwitcherHandler.post(this.infoSwitcherRunnable);
        }
    }

    private Runnable infoSwitcherRunnable = new Runnable() {
        @Override
        public void run() {
            // Advances and then re-posts itself, so the loop continues until stopScroll removes
            // it.
            showNext();
            infoSwitcherHandler.postDelayed(this, MSG_SWITCH_TIME);
        }
    };

    public void stopScroll() {
        if (infoSwitcherHandler != null) {
            // Removes only this runnable, which ends the loop because it is the only thing this
            // class posts.
            infoSwitcherHandler.removeCallbacks(infoSwitcherRunnable);
        }
    }

    /**
     * Builds the list in a fixed order: login prompt if not logged in, then GPS prompt if GPS is
     * unavailable, then msgs. A logged-in user with GPS and empty msgs gets a hidden view; three
     * entries start scrolling; exactly one entry is shown without the loop.
     */
    public void initDataAndView(MainActivity activity, List<DriveScoreHistoryDO.SystemMessage> msgs) {
        List<DriveScoreHistoryDO.SystemMessage> msgList = new ArrayList<>();
        if (!LoginUtils.isLoginIn()) {
            DriveScoreHistoryDO.SystemMessage msgNotLogin = new DriveScoreHistoryDO.SystemMessage();
            // The prompt carries a redirect action in the same form as other messages, so tapping
            // it goes through handleRedirectArgs to the LOGIN case.
            msgNotLogin.actionContext = "zebra://SCHEME_V1/redirect?args={\"page\":\"LOGIN\"}";
            msgNotLogin.action = 1;
            msgNotLogin.msgTemplate = "登录赢取保险返现";
            msgNotLogin.logo = WYBApplication.getContext().getResources().getString(R.string.tips_not_login);
            msgNotLogin.logoColor = "#f25d45";
            msgList.add(msgNotLogin);
        }
        //没有权限时
        if (!PermissionChecker.isGPSAvailable(activity)) {
            DriveScoreHistoryDO.SystemMessage msgNoGPS = new DriveScoreHistoryDO.SystemMessage();
            // Tapping this prompt reaches the OPEN_GPS case, which opens the system location
            // settings.
            msgNoGPS.actionContext = "zebra://SCHEME_V1/redirect?args={\"page\":\"OPEN_GPS\"}";
            msgNoGPS.action = 1;
            msgNoGPS.msgTemplate = "请手动在设置中打开GPS，参与返现活动";
            msgNoGPS.logo = WYBApplication.getContext().getResources().getString(R.string.tips_no_gps);
            msgNoGPS.logoColor = "#f5a900";
            msgList.add(msgNoGPS);
        }
        //设置消息
        if (!CollectionUtils.isEmpty(msgs)) {
            msgList.addAll(msgs);
        }
        // Each call replaces the whole list, so the local prompts are rebuilt from the current
        // login and GPS state every time.
        this.msgList = msgList;
        this.activity = activity;
        this.isInited = true;
        //设置自动滚动
        if (!CollectionUtils.isEmpty(msgList)) {
            setVisibility(View.VISIBLE);
            if (msgList.size() > 1) {
                startScroll();
            } else {
                // With one entry any loop left from an earlier, longer list is stopped, and
                // showNext wraps the index to 0 so that entry is shown.
                stopScroll();
                showNext();
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void showNext() {
        if (!CollectionUtils.isEmpty(msgList)) {
            currentIndex = Math.abs(currentIndex);
            if (currentIndex < msgList.size()-1) {
                currentIndex += 1;
            } else {
                currentIndex = 0;
            }
            // The hidden child must be filled before super.showNext swaps it in, otherwise its old
            // content would slide in.
            initNextMsgView(msgList.get(currentIndex));
            // Animations are set on every call because showPrevious sets the opposite direction.
            setInAnimation(mContext, R.anim.slide_in_from_bottom);
            setOutAnimation(mContext, R.anim.slide_out_to_top);
            super.showNext();
        }
    }

    @Override
    public void showPrevious() {
        currentIndex = Math.abs(currentIndex);
        if (currentIndex > 0) {
            currentIndex -= 1;
        } else {
            currentIndex = msgList.size() - 1;
        }
        initNextMsgView(msgList.get(currentIndex));
        setInAnimation(mContext, R.anim.slide_in_from_top);
        setOutAnimation(mContext, R.anim.slide_out_to_bottom);
        super.showPrevious();
    }

    private void initNextMsgView(DriveScoreHistoryDO.SystemMessage msg) {
        // Fills the child that is currently off screen. It is cleared first because both factory
        // views are reused and would otherwise collect logos and texts from earlier messages.
        LinearLayout msgItemLayout = (LinearLayout) getNextView();
        msgItemLayout.removeAllViews();
        MsgParserUtil.ActionContext actionContext = MsgParserUtil.parseMessage(msg.actionContext);
        // Parsing happens when the view is prepared, so the stored action matches the message
        // being brought on screen.
        currentMsgArgsType = actionContext.getActionMsgType();
        currentMsgArgs = actionContext.parseActionArgs();
        msgItemLayout.setOnClickListener(this);

        //创建logo图标
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The same left margin separates the logo from the edge and the text from the logo.
        int marginLeft = Math.round(mContext.getResources().getDimension(R.dimen.fragment_index_noticelogo_margin));
        imageLayoutParams.setMargins(marginLeft, DensityUtil.dip2px(mContext, 6), 0,
                DensityUtil.dip2px(mContext, 6));
        imageLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        msgItemLayout.addView(getLogoView(msg), imageLayoutParams);

        //创建消息文字view
        TextView textView = new TextView(mContext);
        textView.setText(msg.msgTemplate);
        if (TextUtils.isEmpty(msg.color)) {
            // The default color is written back into msg, so the object in msgList keeps it for
            // later switches.
            msg.color = "#383838";
        }
        textView.setTextAppearance(mContext, R.style.fragment_index_notice_content_text_style);
        // Applied after setTextAppearance so the message color replaces the color from the style.
        textView.setTextColor(Color.parseColor(msg.color));
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        textLayoutParams.setMargins(marginLeft, 0, 0, 0);
        textLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        msgItemLayout.addView(textView, textLayoutParams);
    }

    /**
     * Picks the logo form from a prefix on msg.logo: "icon:" gives an iconfont glyph from the rest
     * of the string, "string:" gives a short text badge with a border, anything else is taken
     * whole as iconfont markup. Missing logo and color get defaults written back into msg.
     */
    public View getLogoView(DriveScoreHistoryDO.SystemMessage msg) {
        if (TextUtils.isEmpty(msg.logo)) {
            msg.logo = mContext.getResources().getString(R.string.tips_light);
        }
        if (TextUtils.isEmpty(msg.logoColor)) {
            msg.logoColor = "#434554";
        }
        int size = Math.round(mContext.getResources().getDimension(R.dimen.fragment_index_notice_logo_size));
        //iconfont 类型的icon
        TextView textLogoView;
        if (msg.logo.startsWith("icon:")) {
            IconfontTextView iconfontTextView = (IconfontTextView) LayoutInflater.from(mContext).inflate(R.layout.iconfont_textview_logo, null);
            String iconfontCode = msg.logo.substring("icon:".length());
            // The code goes through Html.fromHtml so entity markup in it becomes the glyph
            // character.
            iconfontTextView.setText(android.text.Html.fromHtml(iconfontCode));
            iconfontTextView.setTextColor(Color.parseColor(msg.logoColor));
            iconfontTextView.setTextSize(size);
            textLogoView = iconfontTextView;
            //操作符
        } else if (msg.logo.startsWith("string:")) {
            textLogoView = new TextView(mContext);
            String opreatorLogoString = msg.logo.substring("string:".length());
            textLogoView.setText(opreatorLogoString);
            textLogoView.setGravity(Gravity.CENTER_VERTICAL);
            textLogoView.setPadding(DensityUtil.dip2px(mContext, 4),
                    DensityUtil.dip2px(mContext, 3),
                    DensityUtil.dip2px(mContext, 4),
                    DensityUtil.dip2px(mContext, 3));
            textLogoView.setTextColor(Color.parseColor(msg.logoColor));
            textLogoView.setBackgroundResource(R.drawable.main_page_msg_logview_bg);
            // mutate gives this view its own drawable state, so changing the stroke color does not
            // alter other views using the same background resource.
            GradientDrawable background = (GradientDrawable) textLogoView.getBackground().mutate();
            background.setStroke(DensityUtil.dip2px(mContext, 1.5f),
                    Color.parseColor(msg.logoColor));

        } else {//其他未可知类型， 默认icon
            IconfontTextView iconfontTextView = (IconfontTextView) LayoutInflater.from(mContext).inflate(R.layout.iconfont_textview_logo, null);
            iconfontTextView.setText(android.text.Html.fromHtml(msg.logo));
            iconfontTextView.setTextColor(Color.parseColor(msg.logoColor));
            iconfontTextView.setTextSize(size);
            textLogoView = iconfontTextView;
        }
        return textLogoView;
    }

    @Override
    public void onClick(View v) {
        UmengAnalytics.onEvent(v.getContext(), UmengEvent.click_on_home_msg, "type=" + currentMsgArgsType.toString());
        // 执行不同操作
        if (currentMsgArgsType.equals(MsgParserUtil.ActionType.redirect)) {
            MsgParserUtil.RedirectArgs redirectArgs = (MsgParserUtil.RedirectArgs) currentMsgArgs;
            handleRedirectArgs(redirectArgs);
        } else if (currentMsgArgsType.equals(MsgParserUtil.ActionType.webview)) {
            handleWebviewArgs((MsgParserUtil.WebviewArgs) currentMsgArgs);
        } else if (currentMsgArgsType.equals(MsgParserUtil.ActionType.share)) {
            handleShareArgs((MsgParserUtil.ShareArgs) currentMsgArgs);
        } else if (currentMsgArgsType.equals(MsgParserUtil.ActionType.setting)) {
            handleSettingArgs((MsgParserUtil.SettingArgs) currentMsgArgs);
        } else if (currentMsgArgsType.equals(MsgParserUtil.ActionType.unkown)) {
            // 不处理
        }
    }

    private void handleSettingArgs(MsgParserUtil.SettingArgs currentMsgArgs) {

    }

    private void handleShareArgs(MsgParserUtil.ShareArgs currentMsgArgs) {

    }

    private void handleWebviewArgs(MsgParserUtil.WebviewArgs webviewArgs) {
        Intent intent = new Intent(mContext, ShareWebViewActivity.class);
        intent.putExtra("url", webviewArgs.url);
        mContext.startActivity(intent);
    }

    /**
     * Page names match regardless of case; a null argument or an unlisted page does nothing.
     * MONEY_CASH and MONEY_INSURE open the same balance screen with mode extra 1 and 2, and
     * BANMA_SCORE and DRIVE_HISTORY switch to the same tab with index arguments 3 and 1.
     */
    private void handleRedirectArgs(MsgParserUtil.RedirectArgs redirectArgs) {
        if (redirectArgs != null) {
            if ("BANMA_SCORE".equalsIgnoreCase(redirectArgs.page)) {
                activity.setTab(R.id.tab_run_layout, "page_index", 3);
            } else if ("CAR_ADD".equalsIgnoreCase(redirectArgs.page)) {
                RedirectHelper.redirect2Activity(activity, MyselfCarAddActivity.class);
            } else if ("DRIVE_HISTORY".equalsIgnoreCase(redirectArgs.page)) {
                activity.setTab(R.id.tab_run_layout, "page_index", 1);
            } else if ("MONEY_CASH".equalsIgnoreCase(redirectArgs.page)) {
                Intent intent = new Intent();
                intent.putExtra("mode", 1);
                intent.setClass(activity, MyselfBalanceActivity.class);
                activity.startActivity(intent);
            } else if ("MONEY_INSURE".equalsIgnoreCase(redirectArgs.page)) {
                Intent intent = new Intent();
                intent.putExtra("mode", 2);
                intent.setClass(activity, MyselfBalanceActivity.class);
                activity.startActivity(intent);
            } else if ("BIND_PHONE".equalsIgnoreCase(redirectArgs.page)) {
                RedirectHelper.redirect2Activity(activity, MyselfEditMobileActivity.class);
            } else if ("LOGIN".equalsIgnoreCase(redirectArgs.page)) {
                RedirectHelper.redirect2Activity(activity, LoginActivity.class);
            } else if ("USER_GUIDE".equalsIgnoreCase(redirectArgs.page)) {
                RedirectHelper.redirect2Activity(mContext, UserGuideActivity.class);
            } else if ("OPEN_GPS".equalsIgnoreCase(redirectArgs.page)) {
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivity(intent);
            } else if ("OPEN_PRIVACY".equalsIgnoreCase(redirectArgs.page)) {
                RedirectHelper.redirect2Activity(mContext, AgreementActivity.class);
            }
        }
    }

    /**
     * Inflates one message row; ViewSwitcher calls it to create its two children, which
     * initNextMsgView refills.
     */
    private class MessageViewFactory implements ViewFactory {

        @Override
        public View makeView() {
            return LayoutInflater.from(mContext).inflate(R.layout.main_page_message_item, null);
        }
    }

}
