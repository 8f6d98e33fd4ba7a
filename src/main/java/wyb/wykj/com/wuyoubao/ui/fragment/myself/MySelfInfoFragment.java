/*
 * Shows the user's profile screen: avatar, nickname, badge, cash and insurance balances, and
 * entries to orders, cars, settings, sharing, feedback and help. onCreate registers a refresh
 * broadcast receiver and an unread-message listener, onCreateView inflates the layout and wires
 * one shared click listener, and each onResume or refresh broadcast calls setViewData. setViewData
 * fills the views from LoginInfoCache and, when logged in, starts a background LoadWealthRunnable
 * whose results reach the handler, which updates the balances and badge or shows dialogs.
 * onDestroy undoes the registrations and drops queued handler messages.
 */
package wyb.wykj.com.wuyoubao.ui.fragment.myself;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.facebook.drawee.view.SimpleDraweeView;

import rx.subscriptions.CompositeSubscription;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.DialogHelper;
import wyb.wykj.com.wuyoubao.bean.UserWealthDO;
import wyb.wykj.com.wuyoubao.custom.IconfontTextView;
import wyb.wykj.com.wuyoubao.custom.ShareFragment;
import wyb.wykj.com.wuyoubao.insuretrade.InsureOrderListActivity;
import wyb.wykj.com.wuyoubao.service.InviteService;
import wyb.wykj.com.wuyoubao.ui.community.CommunityMainActivity;
import wyb.wykj.com.wuyoubao.ui.driving.DrivingSettingActivity;
import wyb.wykj.com.wuyoubao.ui.fragment.ServiceFragment;
import wyb.wykj.com.wuyoubao.ui.login.ActivationActivity;
import wyb.wykj.com.wuyoubao.ui.login.LoginActivity;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;
import wyb.wykj.com.wuyoubao.ui.myself.MyselfAccountActivity;
import wyb.wykj.com.wuyoubao.ui.myself.MyselfBalanceActivity;
import wyb.wykj.com.wuyoubao.ui.myself.MyselfCarListActivity;
import wyb.wykj.com.wuyoubao.ui.myself.MyselfSettingActivity;
import wyb.wykj.com.wuyoubao.ui.widget.RedTipTextView;
import wyb.wykj.com.wuyoubao.util.FrescoHelper;
import wyb.wykj.com.wuyoubao.util.LoginUtils;
import wyb.wykj.com.wuyoubao.util.MoneyUtil;
import wyb.wykj.com.wuyoubao.util.NLog;
import wyb.wykj.com.wuyoubao.util.PicassoHelper;
import wyb.wykj.com.wuyoubao.util.RedirectHelper;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;
import wyb.wykj.com.wuyoubao.util.statistics.UmengEvent;
import wyb.wykj.com.wuyoubao.util.thread.LoadWealthRunnable;

/**
 * 我的页面 Fragment.
 */
public class MySelfInfoFragment extends ShareFragment {
    /**
     * Returned by getFragementTitle.
     */
    private String titleStr = "我的";
    private TextView creditBalance;
    private TextView insureBalance;
    private ImageView myselfLogoAddV;
    private TextView myselfNick;
    private SimpleDraweeView myselfLogo;
    private IconfontTextView setting;
    private TextView guestNote;
    private View creditBalanceLayout;
    private View insureBalanceLayout;

    private RedTipTextView tipTextView;
    private IYWConversationUnreadChangeListener listener;

    /**
     * Cached in onCreate so the handler and dialogs have an activity to use.
     */
    private Activity mActivity;
    /**
     * Text shown for both balances when nobody is logged in.
     */
    private String default_banalce = "0.00";
    private DialogHelper dialogHelper;
    /**
     * Passed to InviteService when sharing and unsubscribed in onDestroy.
     */
    private CompositeSubscription allSubscriptions = new CompositeSubscription();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = getActivity();
        dialogHelper = new DialogHelper();
        // Paired with the unregisterReceiver call in onDestroy; both use the same receiver field.
        registBoardcast("action.refresh_myself_info", mRefreshBroadcastReceiver);
        // Kept in a field so onDestroy can remove this same instance; the null check covers unread
        // changes that arrive before bindEvent has found the tip view.
        listener = new IYWConversationUnreadChangeListener() {
            @Override
            public void onUnreadChange() {
                if (tipTextView != null) {
                    ServiceFragment.setTipViewStatus(tipTextView);
                }
            }
        };
        ServiceFragment.setTotalUnreadMsgChangeListener(listener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stores the layout in the inherited view field.
        view = inflater.inflate(R.layout.fragment_myself_info, container, false);
        // Must run before onResume, since setViewData and the tip refresh use the views it finds.
        bindEvent(view);
        return view;
    }

    private void bindEvent(View view) {
        // Looked up in the host activity's layout, not this fragment's, so it may be absent; hence
        // the null check below.
        setting = (IconfontTextView) getActivity().findViewById(R.id.myself_setting);
        myselfLogo = (SimpleDraweeView) view.findViewById(R.id.myself_logo);
        myselfNick = (TextView) view.findViewById(R.id.myself_nick);
        myselfLogoAddV = (ImageView) view.findViewById(R.id.myself_logo_add_v);
        creditBalanceLayout = view.findViewById(R.id.myself_credit_balance);
        insureBalanceLayout = view.findViewById(R.id.myself_insure_balance);
        creditBalance = (TextView) view.findViewById(R.id.credit_count);
        insureBalance = (TextView) view.findViewById(R.id.insure_count);
        guestNote = (TextView) view.findViewById(R.id.myself_note);
        LinearLayout myselfInfoTitle = (LinearLayout) view.findViewById(R.id.myself_title_layout);
        LinearLayout myselfInfoCar = (LinearLayout) view.findViewById(R.id.myself_car_layout);
        LinearLayout myselfDrivingSetting = (LinearLayout) view.findViewById(R.id.myself_driving_setting);
        LinearLayout myselfShare = (LinearLayout) view.findViewById(R.id.myself_share_friend);


        //绑定事件到控件
        myselfShare.setOnClickListener(clickListener);
        myselfInfoCar.setOnClickListener(clickListener);
        myselfInfoTitle.setOnClickListener(clickListener);
        myselfDrivingSetting.setOnClickListener(clickListener);
        creditBalanceLayout.setOnClickListener(clickListener);
        insureBalanceLayout.setOnClickListener(clickListener);

        if (setting != null) {
            setting.setOnClickListener(clickListener);
        }

        view.findViewById(R.id.myself_share_friend).setOnClickListener(clickListener);
        view.findViewById(R.id.myself_insure_waitfor_approve).setOnClickListener(clickListener);
        view.findViewById(R.id.myself_insure_waitfor_pay).setOnClickListener(clickListener);
        view.findViewById(R.id.myself_insure_waitfor_active).setOnClickListener(clickListener);
        view.findViewById(R.id.myself_insure_active).setOnClickListener(clickListener);
        view.findViewById(R.id.myself_share_friend).setOnClickListener(clickListener);
        view.findViewById(R.id.myself_all_insure).setOnClickListener(clickListener);

        view.findViewById(R.id.myself_feedback).setOnClickListener(clickListener);
        view.findViewById(R.id.myself_user_guide).setOnClickListener(clickListener);

        //红点提示框
        tipTextView = (RedTipTextView) getActivity().findViewById(R.id.notice_insure_setting);
        tipTextView.setOnClickListener(clickListener);
    }

    private void setViewData() {
        String headImageUrl = LoginInfoCache.getInstance().getCurrent().getHeadImgUrl();
        NLog.e(TAG, "headImageUrl = " + headImageUrl);
        // A remote avatar is used only when logged in and the cache holds a path, which is
        // appended to PicassoHelper.IMG_DOMAIN; otherwise the bundled default avatar is shown,
        // both at 60x60 dp.
        if (LoginUtils.isLoginIn() && !StringUtils.isEmpty(headImageUrl)) {
            FrescoHelper.loadRoundNetUrlBydip(PicassoHelper.IMG_DOMAIN
                            + headImageUrl, 60, 60,
                    myselfLogo);
        } else {
            PicassoHelper.loadLocalResByDp(R.drawable.user_center_default_avatar, 60, 60, myselfLogo);
        }
        myselfLogo.invalidate();
        // This sets the badge from the cached flag. The wealth result in the handler can change it again.
        if (LoginInfoCache.getInstance().getCurrent().isAddV()) {
            myselfLogoAddV.setVisibility(View.VISIBLE);
        } else {
            myselfLogoAddV.setVisibility(View.GONE);
        }
        // Logged-out users see a login/register prompt in place of a nickname.
        if (!LoginUtils.isLoginIn()) {
            this.myselfNick.setText("登录/注册");
        } else {
            this.myselfNick.setText(LoginInfoCache.getInstance().getCurrent().getNick());
        }
        // Starts a new thread on every call, so each resume or refresh broadcast begins a fresh
        // load; the handler passed in has cases 0, -1 and -2 for wealth data and errors.
        if (LoginUtils.isLoginIn()) {
            new Thread(new LoadWealthRunnable(handler)).start();
        } else {
            creditBalance.setText(default_banalce);
            insureBalance.setText(default_banalce);
        }
        if (LoginUtils.isGuest()) {
            guestNote.setVisibility(View.VISIBLE);
        } else {
            guestNote.setVisibility(View.GONE);
        }
    }

    @Override
    public String getFragementTitle() {
        return titleStr;
    }

    @Override
    public void onResume() {
        // Tip status is refreshed before the views, on every return to this screen.
        ServiceFragment.setTipViewStatus(tipTextView);
        setViewData();
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
        ServiceFragment.removeTotalUnreadMsgChangeListener(listener);
        allSubscriptions.unsubscribe();
        // A null token removes every queued callback and message, so results already posted by the
        // wealth thread are not handled after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment; work posted here from the wealth thread touches views on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Network failure: only a dialog is shown, the balances keep their current text.
                case -2:
                    dialogHelper.showNetErrDialog(mActivity);
                    break;
                case -1:
                    // Error case: the bundle carries "code" and "msg"; code 2 first reruns
                    // setViewData, which reloads the views and, if still logged in, starts another
                    // wealth load, then the message is shown.
                    final Bundle bundle = msg.getData();
                    int errCode = bundle.getInt("code");
                    if (errCode == 2) {
                        setViewData();
                    }
                    dialogHelper.showBasicDialog(mActivity, bundle.getString("msg"));
                    break;
                case 0:
                    // msg.obj carries a UserWealthDO; its badge flag overrides the one setViewData
                    // took from the cache.
                    UserWealthDO userWealthDO = (UserWealthDO) msg.obj;
                    creditBalance.setText(MoneyUtil.convert2Money(userWealthDO.getMoneyBalance()));
                    insureBalance.setText(MoneyUtil.convert2Money(userWealthDO.getInsureBalance()));
                    if (userWealthDO.isAddV()) {
                        myselfLogoAddV.setVisibility(View.VISIBLE);
                    } else {
                        myselfLogoAddV.setVisibility(View.GONE);
                    }
                    break;
                // Invite results are handed to ShareHandlerHelper together with the inherited
                // mController.
                case InviteService.INVITE_SUCCESS_WHAT:
                case InviteService.INVITE_FAIL_WHAT:
                    InviteService.ShareHandlerHelper.share(msg, mActivity, mController, dialogHelper);
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // These ids need a login; when not logged in each goes to LoginActivity. Feedback,
            // user guide, driving setting and the notice tip are not listed, so they open while
            // logged out.
            if ((v.getId() == R.id.myself_all_insure ||
                    v.getId() == R.id.myself_insure_waitfor_approve ||
                    v.getId() == R.id.myself_insure_waitfor_pay ||
                    v.getId() == R.id.myself_insure_waitfor_active ||
                    v.getId() == R.id.myself_insure_active ||
                    v.getId() == R.id.myself_setting ||
                    v.getId() == R.id.myself_car_layout ||
                    v.getId() == R.id.myself_title_layout ||
                    v.getId() == R.id.myself_share_friend ||
                    v.getId() == R.id.myself_insure_balance ||
                    v.getId() == R.id.myself_credit_balance) && !LoginUtils.isLoginIn()) {
                RedirectHelper.redirect2Activity(getActivity(), LoginActivity.class);
                return;
            }
            // A guest tapping the title goes to activation instead of the account screen.
            if (v.getId() == R.id.myself_title_layout) {
                if (LoginUtils.isGuest()) {
                    RedirectHelper.redirect2Activity(getActivity(), ActivationActivity.class);
                    return;
                }
            }

            // Each branch of this chain returns; any other id falls through to the independent
            // checks below, of which at most one matches.
            if (v.getId() == R.id.myself_credit_balance) {//现金收益
                Intent intent = new Intent();
                UmengAnalytics.onEvent(mActivity, UmengEvent.btn_myself_click_cash_money, "我的页面，点击现金收益");
                // MyselfBalanceActivity gets mode 1 here and mode 2 for the insurance balance
                // below.
                intent.putExtra("mode", 1);
                intent.setClass(getActivity(), MyselfBalanceActivity.class);
                startActivity(intent);
                return;
            } else if (v.getId() == R.id.myself_insure_balance) {//保险收益
                UmengAnalytics.onEvent(mActivity, UmengEvent.btn_myself_click_insure_money, "我的页面，点击保险收益");
                Intent intent = new Intent();
                intent.putExtra("mode", 2);
                intent.setClass(getActivity(), MyselfBalanceActivity.class);
                startActivity(intent);
                return;
            } else if (v.getId() == R.id.myself_feedback) {//意见反馈
                Intent intent = new Intent();
                intent.setClass(getActivity(), CommunityMainActivity.class);
                startActivity(intent);
                return;
            } else if (v.getId() == R.id.myself_user_guide) {//用户指南
                Intent intent = new Intent();
                intent.setClass(getActivity(), UserGuideActivity.class);
                startActivity(intent);
                return;
            } else if (v.getId() == R.id.myself_setting) {
                UmengAnalytics.onEvent(getActivity(), "2470001");
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyselfSettingActivity.class);
                startActivity(intent);
                return;
            } else if (v.getId() == R.id.notice_insure_setting) {
                UmengAnalytics.onEvent(mActivity, "2480000", "我的页面，点击消息按钮");
                ServiceFragment.onNoticeClick(v, mActivity, dialogHelper);
                return;
            }

            if (v.getId() == R.id.myself_title_layout) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyselfAccountActivity.class);
                UmengAnalytics.onEvent(getActivity(), "2410000");
                startActivity(intent);
            }
            if (v.getId() == R.id.myself_car_layout) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyselfCarListActivity.class);
                UmengAnalytics.onEvent(getActivity(), "2430000");
                startActivity(intent);
            }
            if (v.getId() == R.id.myself_driving_setting) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), DrivingSettingActivity.class);
                UmengAnalytics.onEvent(getActivity(), "2440000");
                startActivity(intent);
            }
            if (v.getId() == R.id.myself_all_insure) {
                UmengAnalytics.onEvent(getActivity(), "2420006");
                Intent intent = new Intent(getActivity(), InsureOrderListActivity.class);
                // status follows the tapped id: 0 for all orders, 1 waiting approval, 2 waiting
                // payment, 3 waiting activation, 4 active.
                intent.putExtra("status", 0);
                getActivity().startActivity(intent);
            }
            if (v.getId() == R.id.myself_insure_waitfor_approve) {
                UmengAnalytics.onEvent(getActivity(), "2420001");
                Intent intent = new Intent(getActivity(), InsureOrderListActivity.class);
                intent.putExtra("status", 1);
                getActivity().startActivity(intent);
            }

            if (v.getId() == R.id.myself_insure_waitfor_pay) {
                UmengAnalytics.onEvent(getActivity(), "2420003");
                Intent intent = new Intent(getActivity(), InsureOrderListActivity.class);
                intent.putExtra("status", 2);
                getActivity().startActivity(intent);
            }

            if (v.getId() == R.id.myself_insure_waitfor_active) {
                UmengAnalytics.onEvent(getActivity(), "2420002");
                Intent intent = new Intent(getActivity(), InsureOrderListActivity.class);
                intent.putExtra("status", 3);
                getActivity().startActivity(intent);
            }

            if (v.getId() == R.id.myself_insure_active) {
                UmengAnalytics.onEvent(getActivity(), "2420005");
                Intent intent = new Intent(getActivity(), InsureOrderListActivity.class);
                intent.putExtra("status", 4);
                getActivity().startActivity(intent);
            }
            if (v.getId() == R.id.myself_share_friend) {
                UmengAnalytics.onEvent(getActivity(), "2450000");

                // Each tap creates a new InviteService with allSubscriptions and handler; the
                // handler's two invite cases pass those results to ShareHandlerHelper.
                InviteService.create(getActivity(), allSubscriptions, handler).getKVConfigs();
            }
        }
    };

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches the action registered in onCreate; each such broadcast re-reads the cache
            // and restarts the balance load.
            if (intent.getAction().equals("action.refresh_myself_info")) {
                setViewData();
            }
        }
    };
}
