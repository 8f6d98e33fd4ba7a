/*
 * Home-screen fragment that shows a driving-score dial, cash and insurance balances, a per-car
 * traffic-violation summary, a rotating message ticker and a column of banner images.
 * refreshIndexData starts background threads that call requestTopBanner, requestDrivingData and
 * requestWZData. Each reads a 10-minute memory cache unless a pull-to-refresh forces a network
 * call, then posts a Message to infoHandler, with what codes 2 for driving data, 3 for violations
 * and 4 for banners. infoHandler updates the views on its looper's thread and drops messages once
 * onDetach has nulled mActivity. onAttach must run before onResume and onCreateView before any
 * refresh, because they set the views and handlers that later steps use.
 */
package wyb.wykj.com.wuyoubao.ui.fragment;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.belretra.framework.cache.ObjectMemoryCache;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.WYBApplication;
import wyb.wykj.com.wuyoubao.ao.AppConfigService;
import wyb.wykj.com.wuyoubao.ao.CarInfoService;
import wyb.wykj.com.wuyoubao.ao.DialogHelper;
import wyb.wykj.com.wuyoubao.ao.DrivingDataService;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.bean.AppConfig;
import wyb.wykj.com.wuyoubao.bean.LllegalCarInfos;
import wyb.wykj.com.wuyoubao.bean.LllegalInfo;
import wyb.wykj.com.wuyoubao.custom.BaseFragment;
import wyb.wykj.com.wuyoubao.permission.PermissionChecker;
import wyb.wykj.com.wuyoubao.ui.MainActivity;
import wyb.wykj.com.wuyoubao.ui.common.CustomerImageView;
import wyb.wykj.com.wuyoubao.ui.login.LoginActivity;
import wyb.wykj.com.wuyoubao.ui.model.DriveScoreHistoryDO;
import wyb.wykj.com.wuyoubao.ui.myself.CarWZNewListActivity;
import wyb.wykj.com.wuyoubao.ui.myself.MyselfBalanceActivity;
import wyb.wykj.com.wuyoubao.ui.myself.MyselfCarAddActivity;
import wyb.wykj.com.wuyoubao.ui.webView.OnlineH5WebWiew;
import wyb.wykj.com.wuyoubao.ui.webView.TopBannerH5WebWiew;
import wyb.wykj.com.wuyoubao.ui.widget.MessageSwitcher;
import wyb.wykj.com.wuyoubao.ui.widget.RedTipTextView;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.LoginUtils;
import wyb.wykj.com.wuyoubao.util.MoneyUtil;
import wyb.wykj.com.wuyoubao.util.PicassoHelper;
import wyb.wykj.com.wuyoubao.util.RedirectHelper;
import wyb.wykj.com.wuyoubao.util.ScreenTools;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;
import wyb.wykj.com.wuyoubao.util.statistics.UmengEvent;

/**
 * The action-bar message tip and the unread listener belong to the host activity, so this fragment
 * shows the tip on resume and hides it when its view is destroyed.
 */
public class IndexFragmentNew extends BaseFragment {

    private PullToRefreshScrollView view;
    private CustomerImageView panel;

    private LayoutInflater inflater;

    LinearLayout wzContentLayout;

    private static final String BANNER_TOP_KEY = "index_banners";

    /**
     * Key passed to AppConfigService.requestBannerConfigs and then used again to pick the image
     * list out of the returned map in initBanner.
     */
    private static final String BANNER_BOTTOM_KEY = "index_resources";

    private TextView scoreText;
    private TextView scoreDescText;
    private TextView totalTimeText;
    private TextView totalDistanceText;
    private TextView indexDate;

    private MainActivity mActivity;

    private DialogHelper dialogHelper;

    /**
     * Set only by infoHandler when a banner result succeeds (what 4, arg1 1). A later failed
     * request leaves the previous map in place, so initBanner redraws the old banners.
     */
    private Map<String, List<AppConfig.AppValue>> appConfigMap;

    private RelativeLayout bartop;

    MessageSwitcher infoSwitcher;

    private TextView noScoreText;

    private Timer infoFetchTimer;

    private Handler infoSwitcherHandler;

    /**
     * Delay in milliseconds between two ticker advances.
     */
    private static final int MSG_SWITCH_TIME = 3000;

    /**
     * Reposts itself after every advance, so once posted it loops every 3000 ms. It stops only
     * when initMsgSwitcher removes it before reposting, or when onDetach clears
     * infoSwitcherHandler.
     */
    private Runnable infoSwitcherRunnable = new Runnable() {
        @Override
        public void run() {
            infoSwitcher.showNext();
            infoSwitcherHandler.postDelayed(this, MSG_SWITCH_TIME);
        };
    };

    RedTipTextView msgTipTextView;
    IYWConversationUnreadChangeListener msgTipListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called by the chat library when the unread count changes. It only refreshes the red tip
        // if onAttach has already found the tip view.
        msgTipListener = new IYWConversationUnreadChangeListener() {
            @Override
            public void onUnreadChange() {
                if (msgTipTextView != null) {
                    ServiceFragment.setTipViewStatus(msgTipTextView);
                }
            }
        };
        ServiceFragment.setTotalUnreadMsgChangeListener(msgTipListener);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Precondition: the host must be a MainActivity whose action-bar custom view contains
        // notice_insure_setting, or the cast and lookup below cannot succeed.
        mActivity = (MainActivity) getActivity();
        msgTipTextView = (RedTipTextView) mActivity.getSupportActionBar().getCustomView().findViewById(R.id.notice_insure_setting);
        msgTipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.notice_insure_setting) {
                    UmengAnalytics.onEvent(mActivity, "2530000", "首页，点击消息按钮");
                    ServiceFragment.onNoticeClick(v, mActivity, dialogHelper);
                }
            }
        });
        // Created here, before any refresh can run, so the null check in initMsgSwitcher only
        // matters if that method is reached before attach.
        infoSwitcherHandler = new Handler();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removing every pending callback and message stops the ticker loop and discards queued
        // results. Results that background threads post after this point are ignored by the
        // mActivity null check in infoHandler.
        infoHandler.removeCallbacksAndMessages(null);
        infoSwitcherHandler.removeCallbacksAndMessages(null);
        mActivity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The tip lives in the activity's shared action bar, so it is hidden when this page's view
        // goes away and shown again in onResume.
        msgTipTextView.setVisibility(View.GONE);
        ServiceFragment.setTotalUnreadMsgChangeListener(msgTipListener);
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The root is the pull-to-refresh container itself; infoHandler and the logged-out branch
        // call its onRefreshComplete to end the spinner.
        view = (PullToRefreshScrollView) this.inflater.inflate(R.layout.fragment_index, container, false);
        panel = (CustomerImageView) view.findViewById(R.id.panel);
        indexDate = (TextView) view.findViewById(R.id.index_date);
        scoreText = (TextView) view.findViewById(R.id.index_score);
        noScoreText = (TextView) view.findViewById(R.id.no_data);
        scoreDescText = (TextView) view.findViewById(R.id.index_score_desc);
        totalDistanceText = (TextView) view.findViewById(R.id.total_distance);
        totalTimeText = (TextView) view.findViewById(R.id.total_time);
        infoSwitcher = (MessageSwitcher) view.findViewById(R.id.info_tab);
        wzContentLayout = (LinearLayout) view.findViewById(R.id.fragment_index_wz_content);

        scoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the score switches the host activity to the driving tab instead of
                // starting a new activity.
                mActivity.setTab(R.id.tab_run_layout, "page_index", 1);
            }
        });

        noScoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), OnlineH5WebWiew.class);
                UmengAnalytics.onEvent(getActivity(), "2110002");
                startActivity(intent);
            }
        });

        view.findViewById(R.id.insure_money).setOnClickListener(clickListener);
        view.findViewById(R.id.cash_money).setOnClickListener(clickListener);

        view.findViewById(R.id.fragment_index_component_wz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // A pull gesture passes true, which makes all three request methods skip the 10-minute
        // cache and go to the network.
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>(){ //首页下拉刷新数据
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshIndexData(true);
            }
        });

        indexDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        scoreDescText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }

    /**
     * Builds one full-width ImageView per entry in the BANNER_BOTTOM_KEY list. The height is the
     * screen width divided by 3.2, truncated: a 1080 px screen gives 1080 / 3.2 = 337.5, so 337
     * px. Each click logs the banner URL and opens it in TopBannerH5WebWiew. An empty or missing
     * map leaves the container as it is.
     */
    private void  initBanner() {
        if (!CollectionUtils.isEmpty(appConfigMap)) {
            int screenWidth = ScreenTools.instance(mActivity).getScreenWidth();

            if (CollectionUtils.isNotEmpty(appConfigMap.get(BANNER_BOTTOM_KEY))) {
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.resource_container);
                // infoHandler calls this after every banner message, so the old images must be
                // cleared first or each refresh would stack another copy.
                linearLayout.removeAllViews();

                int picHeight = (int) (screenWidth / 3.2);
                int marginTop = 0;

                for (final AppConfig.AppValue config : appConfigMap.get(BANNER_BOTTOM_KEY)) {
                    LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(screenWidth, picHeight);
                    ImageView imageView = new ImageView(mActivity);
                    PicassoHelper.loadNetUrlNoPlaceByDip(config.getPic(), screenWidth, picHeight, imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UmengAnalytics.onEvent(mActivity, UmengEvent.click_on_home_top_banner, "url=" + config.getUrl());
                            Intent intent = new Intent();
                            intent.putExtra("url", config.getUrl());
                            intent.setClass(getActivity(), TopBannerH5WebWiew.class);
                            startActivity(intent);
                        }
                    });
                    pp.setMargins(0, marginTop, 0, 0);
                    linearLayout.addView(imageView, pp);
                    // The margin is assigned after the first image is added, so only the first
                    // image sits flush with the top and every later one gets the dimen gap.
                    marginTop = (int) mActivity.getResources().getDimension(R.dimen.fragment_index_pic_margin);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        msgTipTextView.setVisibility(View.VISIBLE);
        ServiceFragment.setTipViewStatus(msgTipTextView);
        // Passing false lets the cached results (up to 10 minutes old) be shown on every resume
        // without a network round trip.
        refreshIndexData(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both balance buttons require a session; without one the user is sent to login and no
            // balance screen opens.
            if (v.getId() == R.id.insure_money || v.getId() == R.id.cash_money) {
                if (!LoginUtils.isLoginIn()) {
                    RedirectHelper.redirect2Activity(getActivity(), LoginActivity.class);
                    return;
                }
            }

            if (v.getId() == R.id.insure_money) {
                Intent intent = new Intent();
                UmengAnalytics.onEvent(mActivity, UmengEvent.btn_click_insure_money);
                // Mode 2 opens MyselfBalanceActivity on the insurance balance; the cash branch
                // below passes 1.
                intent.putExtra("mode", 2);
                intent.setClass(getActivity(), MyselfBalanceActivity.class);
                startActivity(intent);
            } else if (v.getId() == R.id.cash_money) {
                Intent intent = new Intent();
                UmengAnalytics.onEvent(mActivity, UmengEvent.btn_click_cash_money);
                intent.putExtra("mode", 1);
                intent.setClass(getActivity(), MyselfBalanceActivity.class);
                startActivity(intent);
            }
        }
    };

    /**
     * The banner request always runs, on its own thread. Driving data and violations need a
     * session and run one after the other on a second thread. When logged out, the code below runs
     * on the calling thread instead: it ends the spinner, clears the violation list, shows a login
     * prompt there and builds the ticker from local tips only.
     */
    private void refreshIndexData(final boolean isRefresh) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    requestTopBanner(isRefresh);
                }
            }).start();

            if (LoginUtils.isLoginIn()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        requestDrivingData(isRefresh);
                        requestWZData(isRefresh);
                    }
                }).start();
            } else {
                view.onRefreshComplete();
                wzContentLayout.removeAllViews();
                // With null the ticker gets only the login and GPS tips, because no server
                // messages are available.
                initMsgSwitcher(null);
                view.findViewById(R.id.wz_default_content_container).setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(R.id.wz_default_content)).setText("登录免费查询，快速准确，支持全国");
                ((TextView)view.findViewById(R.id.wz_default_content)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RedirectHelper.redirect2Activity(mActivity, LoginActivity.class);
                    }
                });
            }
    }

    /**
     * Sends what 4 to infoHandler. On success arg1 is 1 and obj is the banner map; on failure arg1
     * is 2 and obj is the Boolean from isHttpException. A successful result with a null value
     * sends no message and writes nothing to the cache.
     */
    private void requestTopBanner(boolean isFresh) {
        Map<String, List<AppConfig.AppValue>> data;

        if (!isFresh) {
            Object o = ObjectMemoryCache.get10MinCache().get("index_top_banner");
            if (o != null) {
                // A cache hit is replayed exactly like a fresh success, so the handler cannot tell
                // the two apart.
                Message msg = infoHandler.obtainMessage(4, 1, -1, o);
                infoHandler.sendMessage(msg);
                return;
            }
        }

        Result<Map<String, List<AppConfig.AppValue>>> result = AppConfigService.requestBannerConfigs(BANNER_BOTTOM_KEY);
        if (result.isSuccess()) {
            if (result.getValue() != null) {
                data = result.getValue();

                Message msg = infoHandler.obtainMessage(4, 1, -1, data);
                infoHandler.sendMessage(msg);
                // Only a fresh, non-null result is cached, and this happens after the message is
                // sent, so a cache hit never rewrites or extends its own entry.
                ObjectMemoryCache.get10MinCache().put("index_top_banner", data);
            }
        } else {
            Message msg = infoHandler.obtainMessage(4, 2, -1, result.isHttpException());
            infoHandler.sendMessage(msg);
        }
    }

    /**
     * 将结果到通过Handler发送到对应的处理线程.<br/>
     */
    private void requestWZData(boolean isFresh) {
        // The whole Result is cached, not just the list. A replayed entry therefore goes through
        // the same branches again, including the no-car and no-violation cases. saveCache is true
        // only when the value came from the network, so a cache hit is never written back.
        Result<List<LllegalCarInfos>> result = null;
        if (!isFresh) {
            Object o = ObjectMemoryCache.get10MinCache().get("indext_wz_data");
            if (o != null) {
                result = (Result<List<LllegalCarInfos>>) o;
            }
        }

        boolean saveCache = false;
        if (result == null) {
            saveCache = true;
            result = CarInfoService.queryIllegalCarInfo(null);
        }

        if (result.isSuccess()) {
            if (!CollectionUtils.isNotEmpty(result.getValue())) { //未获取到违章信息返回空
                // The service marks the no-car case with the extra hasCar equal to the string
                // "false". Any other empty success becomes arg2 3, meaning a car exists but has no
                // violations.
                if (result.getExt("hasCar") != null && "false".equals(result.getExt("hasCar"))) { //没有车辆
                    Message msg = infoHandler.obtainMessage(3, 1, 2, null);
                    infoHandler.sendMessage(msg);
                } else {
                    Message msg = infoHandler.obtainMessage(3, 1, 3, null);
                    infoHandler.sendMessage(msg);
                }
            } else {
                List<LllegalCarInfos> data = result.getValue();
                Message msg = infoHandler.obtainMessage(3, 1, 1, data);
                infoHandler.sendMessage(msg);
            }
            if (saveCache) {
                // Only successful results are cached; a failure is never stored, so the next call
                // tries the network again.
                ObjectMemoryCache.get10MinCache().put("indext_wz_data", result);
            }
        } else {
            // Failure uses arg1 2 and carries the result's message text, but the handler shows its
            // own fixed retry text instead.
            Message msg = infoHandler.obtainMessage(3, 2, 2, result.getMsg());
            infoHandler.sendMessage(msg);
        }
    }

    /**
     * 将结果到通过Handler发送到对应的处理线程.<br/>
     */
    private void requestDrivingData(boolean isFresh) {
        // Same pattern as requestTopBanner under what 2: arg1 1 with the DriveScoreHistoryDO on
        // success, arg1 2 with the isHttpException Boolean on failure. A null success value sends
        // nothing.
        DriveScoreHistoryDO data;
        if (!isFresh) {
            Object o = ObjectMemoryCache.get10MinCache().get("indext_drive_data");
            if (o != null) {
                Message msg = infoHandler.obtainMessage(2, 1, 1, o);
                infoHandler.sendMessage(msg);
                return;
            }
        }

        Result<DriveScoreHistoryDO> result = DrivingDataService.getDriveScore(); //获取画轮子的数据，index页面的底部数据

        if (result.isSuccess()) {
            if (result.getValue() != null) {
                data = result.getValue();

                Message msg = infoHandler.obtainMessage(2, 1, 1, data);
                infoHandler.sendMessage(msg);
                ObjectMemoryCache.get10MinCache().put("indext_drive_data", data);
            }
        } else {
            Message msg = infoHandler.obtainMessage(2, 2, 2, result.isHttpException());
            infoHandler.sendMessage(msg);
        }
    }

    /**
     * Built with Handler(Callback), so it is bound to the looper of the thread that constructs the
     * fragment. All view updates from the background requests pass through here.
     */
    private Handler infoHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // After onDetach mActivity is null, and late results from still-running threads are
            // consumed here without touching views.
            if (mActivity == null) {
                return true;
            }
            // This runs for every message while attached, so whichever result arrives first ends the
            // pull-to-refresh spinner.
            view.onRefreshComplete();
            // what 1 goes to initInfoTab; the request methods in this class post only 2, 3 and 4.
            if (msg.what == 1) {
                initInfoTab(msg);
            }

            if (msg.what == 2) {                                   //驾驶数据：现金余额、保险余额及评分
                if (msg.arg1 == 1) {
                    if (msg.obj == null) {
                        return true;
                    }
                    DriveScoreHistoryDO data = (DriveScoreHistoryDO) msg.obj;

                    // Balances are written only when positive. A null or zero value leaves
                    // whatever the text views already show, so an old balance can remain on
                    // screen.
                    if (data.getCashMoney() != null && data.getCashMoney() > 0) {
                        totalTimeText.setText(MoneyUtil.convert2Money(data.getCashMoney()));
                    }
                    if (data.getInsureMoney() != null && data.getInsureMoney() > 0) {
                        totalDistanceText.setText(MoneyUtil.convert2Money(data.getInsureMoney()));
                    }
                    boolean validScore = data.getScore() != null && data.getScore() > 0;
                    if (validScore) {
                        noScoreText.setVisibility(View.GONE);
                        scoreText.setText(String.valueOf(data.getScore())); //评分数字
                        scoreText.setVisibility(View.VISIBLE);
                        setScorePanel(data.getScore());
                        // Score bands: below 600, 600–699, 700–799, 800–899, and 900 or more. For
                        // example, 650 fails the first test and matches the second, so it shows
                        // 炫酷族. The first band can only be reached with scores 1–599, because
                        // validScore excludes 0 and below.
                        if (data.getScore() < 600) {
                            scoreDescText.setText("疯狂车手");
                        } else if (data.getScore() >= 600 && data.getScore() < 700) {
                            scoreDescText.setText("炫酷族");
                        } else if (data.getScore() >= 700 && data.getScore() < 800) {
                            scoreDescText.setText("驾驶牛人");
                        } else if (data.getScore() >= 800 && data.getScore() < 900) {
                            scoreDescText.setText("安全车霸");
                        } else {
                            scoreDescText.setText("无敌超神");
                        }
                    } else {
                        noScoreText.setVisibility(View.VISIBLE);
                        scoreText.setVisibility(View.GONE);
                    }
                    // The ticker is rebuilt only on a successful driving result, because that is
                    // the only place the server messages arrive.
                    initMsgSwitcher(data); //首页消息：未登录提示、GPS提示及服务器下发的消息
                }

                if (msg.arg1 == 2) {
                    // True means a network exception. Otherwise the login check tells an expired
                    // session apart from a server error, since the request itself needs a session.
                    if ((boolean)msg.obj) {
                        HttpRequestDialogHelper.showNetErrDialog(mActivity); //获取画轮子的数据异常
                    } else {
                        if (!LoginUtils.isLoginIn()) {
                            HttpRequestDialogHelper.showBasicDialog(mActivity, "登陆失效，请重新登录");
                        } else {
                            HttpRequestDialogHelper.showSysErrDialog(mActivity); //获取画轮子的数据异常
                        }
                    }
                }
            }

            if (msg.what == 3) {
                // Every violation message first clears the old cells and hides the default text;
                // each branch below then shows exactly one of the two.
                wzContentLayout.removeAllViews();
                view.findViewById(R.id.wz_default_content_container).setVisibility(View.GONE);
                if (msg.arg1 == 1) {
                    if (msg.arg2 == 1) {
                        List<LllegalCarInfos> data = (List<LllegalCarInfos>)msg.obj;
                        if (CollectionUtils.isEmpty(data)) {
                            view.findViewById(R.id.wz_default_content_container).setVisibility(View.VISIBLE);
                            ((TextView)view.findViewById(R.id.wz_default_content)).setText("爱车没有违章信息，真是遵纪守法好公民！");
                            return true;
                        }
                        for (int i = 0; i < data.size(); i++) {
                            // The second argument is false only for the last car, so separators go
                            // between cells: three cars give separators after the first and
                            // second.
                            appendSingleWZInfo(data.get(i), !(i == data.size() - 1));
                        }
                    }
                    if (msg.arg2 == 2) { //没有车辆
                        view.findViewById(R.id.wz_default_content_container).setVisibility(View.VISIBLE);
                        ((TextView)view.findViewById(R.id.wz_default_content)).setText("添加车辆后免费查询违章信息");
                        // Replaces the click action of the shared default text view, so in the
                        // no-car state a tap opens the add-car screen.
                        view.findViewById(R.id.wz_default_content).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RedirectHelper.redirect2Activity(mActivity, MyselfCarAddActivity.class);
                            }
                        });
                    }

                    if (msg.arg2 == 3) {
                        view.findViewById(R.id.wz_default_content_container).setVisibility(View.VISIBLE);
                        ((TextView)view.findViewById(R.id.wz_default_content)).setText("爱车没有违章信息，真是遵纪守法好公民！");
                    }
                }

                if (msg.arg1 == 2) {
                    view.findViewById(R.id.wz_default_content_container).setVisibility(View.VISIBLE);
                    ((TextView)view.findViewById(R.id.wz_default_content)).setText("违章查询失败，请下拉刷新重试");
                }
            }

            if (msg.what == 4) {
                if (msg.arg1 == 1) {
                    // On failure appConfigMap keeps its previous value, and initBanner below still
                    // runs, redrawing the last successful banners under the error dialog.
                    appConfigMap = (Map<String, List<AppConfig.AppValue>>) msg.obj;
                } else if (msg.arg1 == 2) {
                    if ((boolean)msg.obj) {
                        HttpRequestDialogHelper.showNetErrDialog(mActivity);
                    } else {
                        HttpRequestDialogHelper.showSysErrDialog(mActivity);
                    }
                }

                initBanner();
            }
            return true;
        }
    });

    /**
     * Hides the ticker when the message carries no object; a non-null object leaves the visibility
     * unchanged.
     */
    private void initInfoTab(Message msg) {
        if (msg.obj == null) {
            infoSwitcher.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the ticker list in a fixed order: a login tip if logged out, a GPS tip if GPS is off,
     * then the server's system messages. With more than one item the self-reposting runnable
     * cycles them. With exactly one, a single showNext displays it. An empty list leaves the
     * switcher untouched.
     */
    private void initMsgSwitcher(DriveScoreHistoryDO driveHistory) {
        List<DriveScoreHistoryDO.SystemMessage> msgList = new ArrayList<DriveScoreHistoryDO.SystemMessage>();
        if (!LoginUtils.isLoginIn()) {
            DriveScoreHistoryDO.SystemMessage msg = new DriveScoreHistoryDO.SystemMessage();
            msg.actionContext = "zebra://SCHEME_V1/redirect?args={\"page\":\"LOGIN\"}";
            msg.action = 1;
            msg.msgTemplate = "登录赢取保险返现";
            msg.logo = WYBApplication.getContext().getResources().getString(R.string.tips_light);
            msgList.add(msg);
        }

        if (!PermissionChecker.isGPSAvailable(mActivity)) {
            DriveScoreHistoryDO.SystemMessage msg = new DriveScoreHistoryDO.SystemMessage();
            msg.actionContext = "zebra://SCHEME_V1/redirect?args={\"page\":\"OPEN_GPS\"}";
            msg.action = 1;
            msg.msgTemplate = "请手动在设置中打开GPS，参与返现活动";
            msg.logo = WYBApplication.getContext().getResources().getString(R.string.tips_light);
            msgList.add(msg);
        }

        if (driveHistory != null) {
            msgList.addAll(driveHistory.getSystemMessages());
        }
        if (!msgList.isEmpty()) {
            infoSwitcher.initDataAndView(mActivity, msgList);
            if (msgList.size() > 1) {
                if (infoSwitcherHandler != null) {
                    // Removing first ensures only one loop is queued. Reposting without it would
                    // start a second chain and make the ticker advance twice as often after each
                    // refresh.
                    infoSwitcherHandler.removeCallbacks(infoSwitcherRunnable);
                    infoSwitcherHandler.post(infoSwitcherRunnable);
                }
            } else {
                infoSwitcher.showNext();
            }
        }
    }

    /**
     * Adds one cell for a car. The count is the number of records, and points and fines are summed
     * over them. For example, records (3 points, 200) and (6 points, 100) give cs 2, kf 9 and fk
     * 300. A null or empty list gives 0 for all three.
     */
    private void appendSingleWZInfo(final LllegalCarInfos infos, boolean isSplitLine) {
        // Inflating with a null parent drops the layout params of the cell's root, so addView
        // below lays it out with the container's defaults.
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.fragment_index_wz_cell, null);

        String cphm = infos.getHphm();
        int cs = CollectionUtils.isEmpty(infos.getLists()) ? 0 : infos.getLists().size();
        int kf = 0;
        int fk = 0;

        if (CollectionUtils.isNotEmpty(infos.getLists())) {
            for (LllegalInfo lllegalInfo : infos.getLists()) {
                kf += lllegalInfo.getFen();
                fk += lllegalInfo.getMoney();
            }
        }

        TextView cphmT = (TextView) layout.findViewById(R.id.cphm);
        cphmT.setText(cphm);
        TextView csT = (TextView) layout.findViewById(R.id.cs);
        csT.setText(String.valueOf(cs));
        TextView kfT = (TextView) layout.findViewById(R.id.kf);
        kfT.setText(String.valueOf(kf));
        TextView fkT = (TextView) layout.findViewById(R.id.fk);
        fkT.setText(String.valueOf(fk));
        TextView cnT = (TextView) layout.findViewById(R.id.car_name);
        cnT.setText(infos.getCarName());

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login check runs again at click time because the session can end after the
                // cell was drawn.
                if (!LoginUtils.isLoginIn()) {
                    RedirectHelper.redirect2Activity(mActivity, LoginActivity.class);
                    return;
                }
                UmengAnalytics.onEvent(mActivity, "2114114", "首页_违章信息列表_点击某一项");
                Intent intent = new Intent(mActivity, CarWZNewListActivity.class);
                Bundle bundle = new Bundle();
                // The whole car record, with its violation list, goes to CarWZNewListActivity as a
                // Serializable extra, so that screen needs no new request.
                bundle.putSerializable("info", infos);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        });

        wzContentLayout.addView(layout);

        if (isSplitLine) {
            View view = new View(mActivity);
            // The line thickness is a dimension resource rounded to whole pixels; its width
            // matches the parent.
            int lineSize = Math.round(mActivity.getResources().getDimension(R.dimen.line_size));
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineSize);
            view.setBackgroundColor(mActivity.getResources().getColor(R.color.fragment_index_line));
            wzContentLayout.addView(view, llp);
        }
    }

    private void setScorePanel(int score) {
        // Scores outside 0–1000 leave the dial as it was, so the angle stays within 90–270
        // degrees.
        if (score < 0 || score > 1000) {
            return;
        }

        int degree = getMaxRotateAngle(score);
        // Start and maximum are set to the same degree, and invalidate redraws the dial at that
        // angle.
        panel.setStartDegree(degree);
        panel.setMaxRotateDegree(degree);
        panel.invalidate();
    }

    /**
     * 画轮子界面,1分对应0.18度旋转角度，开始角度为90度，最大为270度
     */
    private int getMaxRotateAngle(int score) {
        // The cast truncates toward zero. A score of 500 gives 90 + 90 = 180, 1000 gives 270, and
        // 555 gives 90 + 99.9 = 189.9, which becomes 189.
        return (int) (90 + 0.18 * score);
    }

    @Override
    public String getFragementTitle() {
        return "斑马行车";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
