/*
 * Builds the app's home screen: it inflates and binds the layout, then starts separate loads for
 * the money figures, recent drive scores, traffic-violation list, news list and share config, plus
 * a bottom banner fetched on its own thread, and renders each result into its own section. Network
 * calls are RxJava observables that run on the io scheduler, report on the main thread and are
 * collected in allSubscriptions. onDestroyView unsubscribes that set together with the RxBus
 * subscription that reloads violations on a car-edit event. Pull-to-refresh reruns the same loads
 * without the progress dialog. Taps on the tiles route through onClick to the login screen, web
 * pages or other activities depending on login state.
 */
package wyb.wykj.com.wuyoubao.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.belretra.framework.cache.ObjectMemoryCache;
import com.velleria.zebra.api.HomeApiUtils;
import com.velleria.zebra.api.bean.ActivityBean;
import com.velleria.zebra.api.bean.DriveRecordListBean;
import com.velleria.zebra.api.bean.HomeInfoBean;
import com.velleria.zebra.api.bean.KVConfigsBean;
import com.velleria.zebra.api.bean.WZContentBean;
import com.velleria.zebra.api.bean.ZXContentBean;
import com.velleria.zebra.framework.library.autoscrollviewpager.other.AutoScrollViewPager;
import com.velleria.zebra.framework.library.circleindicator.CircleIndicator;
import com.velleria.zebra.framework.library.rxbus.RxBus;
import com.velleria.zebra.ui.mainpage.BannerAdapter;
import com.velleria.zebra.ui.mainpage.RegisterHint;
import com.velleria.zebra.ui.mainpage.TripAdapter;
import com.velleria.zebra.ui.mainpage.WZContentAdapter;
import com.velleria.zebra.ui.mainpage.ZXContentAdapter;
import com.zhy.autolayout.AutoRelativeLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.AppConfigService;
import wyb.wykj.com.wuyoubao.ao.DialogHelper;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.bean.AppConfig;
import wyb.wykj.com.wuyoubao.bean.LllegalCarInfos;
import wyb.wykj.com.wuyoubao.bean.RecommandNewsInfo;
import wyb.wykj.com.wuyoubao.constant.UrlConstant;
import wyb.wykj.com.wuyoubao.custom.BaseFragment;
import wyb.wykj.com.wuyoubao.insuretrade.widget.StretchedListView;
import wyb.wykj.com.wuyoubao.service.InviteService;
import wyb.wykj.com.wuyoubao.ui.CommonSectionWzActivity;
import wyb.wykj.com.wuyoubao.ui.MainActivity;
import wyb.wykj.com.wuyoubao.ui.login.LoginActivity;
import wyb.wykj.com.wuyoubao.ui.model.DriveScoreHistoryDO;
import wyb.wykj.com.wuyoubao.ui.myself.CarWZNewListActivity;
import wyb.wykj.com.wuyoubao.ui.myself.MyselfBalanceActivity;
import wyb.wykj.com.wuyoubao.ui.myself.MyselfCarAddActivity;
import wyb.wykj.com.wuyoubao.ui.myself.MyselfCarListActivity;
import wyb.wykj.com.wuyoubao.ui.webView.ShareWebViewActivity;
import wyb.wykj.com.wuyoubao.ui.widget.AjustHorizontalSrollView;
import wyb.wykj.com.wuyoubao.ui.widget.MessageSwitcher;
import wyb.wykj.com.wuyoubao.ui.widget.RedTipTextView;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.LoginUtils;
import wyb.wykj.com.wuyoubao.util.NLog;
import wyb.wykj.com.wuyoubao.util.RedirectHelper;
import wyb.wykj.com.wuyoubao.util.SPUtils;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;
import wyb.wykj.com.wuyoubao.util.statistics.UmengEvent;

/**
 * 首页主布局
 */
public class IndexFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Used both as the banner config request key and as the lookup key in its result map;
     * initBanner only shows banners found under this same key.
     */
    private static final String BANNER_BOTTOM_KEY = "index_resources";

    @Bind(R.id.sl_zx_content_list)
    StretchedListView stZXListView;

    @Bind(R.id.ptrFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;

    @Bind(R.id.tv_insure_money_daily)
    TextView tvInsureMoneyDaily;

    @Bind(R.id.tv_insure_banlance)
    TextView tvInsureBanlance;

    //总计现金红包
    @Bind(R.id.tv_total_cash_money)
    TextView tvTotalCashMoney;

    @Bind(R.id.main_page_msg_switcher)
    MessageSwitcher infoSwitcher;

    @Bind(R.id.indicator_recent_trip)
    CircleIndicator indicatorRecentTrip;

    @Bind(R.id.recent_trip_result)
    ViewPager recentTripPager;
    @Bind(R.id.trip_recent_errortext)
    TextView tripRecentErrorText;
    @Bind(R.id.btn_explain)
    TextView btnExplain;
    @Bind(R.id.wz_content_list)
    StretchedListView wzContentList;
    @Bind(R.id.all_pl_add_car)
    RelativeLayout plAddCarLayout;
    @Bind(R.id.indicator_bottom_banner)
    CircleIndicator indicatorBottomBanner;
    @Bind(R.id.vp_bottom_banner_list)
    AutoScrollViewPager bottomBannerPager;

    @Bind(R.id.scroll_view)
    AjustHorizontalSrollView mScrollView;

    @Bind(R.id.rl_query_wz)
    RelativeLayout rlQueryWz;

    @Bind(R.id.rl_nearby_tt)
    RelativeLayout rlNearbyTt;

    @Bind(R.id.rl_use_guide)
    RelativeLayout useGuide;

    @Bind(R.id.rl_common_section_wz)
    RelativeLayout rlCommonWz;

    @Bind(R.id.arl_to_zx_list)
    AutoRelativeLayout arlToZXList;
    /**
     * Only a successful violation load changes this: a non-empty list sets it false and an empty
     * one sets it true. Errors and the logged-out path leave it as it was, so it starts by sending
     * the violation tile to the add-car screen.
     */
    private boolean isToAddCar = true;
    /**
     * Set in onAttach and cleared in onDetach. Most callbacks pass it as the Context, and the
     * banner callback returns early when it is null.
     */
    MainActivity mActivity;
    private View mView;
    BannerAdapter bannerAdapter;
    TripAdapter recentTripAdapter;
    private WZContentAdapter wzContentAdapter;
    private DialogHelper dialogHelper;
    private ZXContentAdapter zxAdapter;
    private IYWConversationUnreadChangeListener listener;
    /**
     * Remembered so initRecentRecordView can remove the previous listener before adding a new one
     * on each refresh.
     */
    private ViewPager.OnPageChangeListener recentTripPageListener;


    private RedTipTextView tipTextView;
    private RegisterHint registerHint;
    /**
     * Holds only the RxBus car-edit subscription, which lives outside allSubscriptions and is
     * released on its own in onDestroyView.
     */
    private Subscription subscription;
    /**
     * Collects the network subscriptions so onDestroyView can cancel pending results before the
     * views go away. It is null between onDestroyView and the next onCreateView.
     */
    CompositeSubscription allSubscriptions;

    // 接收邀请有礼返回code
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message closes open dialogs first, whatever result it brings.
            dialogHelper.hideAllDialog();
            switch (msg.what) {
                // On success msg.obj must be an ActivityBean; its info url is handed on to build
                // the invite web page address.
                case InviteService.INVITE_SUCCESS_WHAT: // 获取到邀请活动信息
                    ActivityBean activity = (ActivityBean) msg.obj;
                    String url = activity.getInfo().url;
                    // 跳转到H5
                    inviteObtainGiftToH5(url);
                    break;
                case InviteService.INVITE_FAIL_WHAT: // 无法邀请好友
                    Toast.makeText(mActivity, "无法邀请好友，可能是未登录或者其他原因导致",
                            Toast.LENGTH_SHORT).show();
                    break;
                // A what of -2 shows the shared network error dialog; any other unmatched value
                // only closes dialogs.
                case -2:
                    dialogHelper.showNetErrDialog(mActivity);
                    break;
            }

        }

    };



    @Override
    public void onCreate(Bundle savedInstanceState) {

        dialogHelper = new DialogHelper();

        // Fires whenever the unread message total changes. tipTextView is only set in
        // onCreateView, so the null check skips updates that arrive before the view exists.
        listener = new IYWConversationUnreadChangeListener() {
            @Override
            public void onUnreadChange() {
                if (tipTextView != null) {
                    ServiceFragment.setTipViewStatus(tipTextView);
                }
            }
        };

        // Registered through a static ServiceFragment method, so the red tip can follow unread
        // counts independently of this fragment's own view lifecycle.
        ServiceFragment.setTotalUnreadMsgChangeListener(listener);
        super.onCreate(savedInstanceState);
    }

    /**
     * 开启订阅事件
     */
    private void startListener() {
        // Every EditCarEvent delivered on the default RxBus reloads the violation section.
        subscription = RxBus.getDefault()
                .toObserverable(EditCarEvent.class)
                .subscribe(new Action1<EditCarEvent>() {
                    @Override
                    public void call(EditCarEvent editCarEvent) {
                        NLog.d(TAG, "编辑车辆事件...");
                        getWZContentInfo();
                    }
                });
    }

    /**
     * 取消订阅事件
     */
    private void unregisterListener() {
        // Relies on startListener having run, because subscription is only assigned there.
        subscription.unsubscribe();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casts the host, so this fragment can only be attached to MainActivity; any other host
        // throws ClassCastException here.
        mActivity = (MainActivity) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onDestroy() {
        // Resets the status bar to black, undoing the colour onResume sets. mActivity is still set
        // here because onDetach runs after onDestroy.
        mActivity.changeStatusBarColor(Color.BLACK);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Views are unbound first, then pending requests are cancelled. Callbacks that can still
        // run afterwards, such as the delayed refresh completion and the banner result, test for
        // null views or a null allSubscriptions.
        ButterKnife.unbind(this);
        //注销事件订阅
        unregisterListener();
        //注销接口订阅者
        allSubscriptions.unsubscribe();
        allSubscriptions.clear();
        // Nulling the set is what getAppConfigInfo's background thread checks before adding its
        // subscription after the view is gone.
        allSubscriptions = null;
        if (bottomBannerPager != null) {
            bottomBannerPager.stopAutoScroll();
        }
        if (registerHint != null) {
            registerHint.onDestroy();
            registerHint = null;
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. Binding must precede initView, and allSubscriptions must exist
        // before getData, because every load adds its subscription to it.
        mView = inflater.inflate(R.layout.fragment_index, null);
        ButterKnife.bind(this, mView);
        allSubscriptions = new CompositeSubscription();
        startListener();
        initView();
        getData(true);
        // The red tip view lives in the host activity's layout, not in mView, so it is looked up
        // through getActivity and this fragment becomes its click listener.
        tipTextView = (RedTipTextView) getActivity().findViewById(R.id.notice_insure_setting);
        tipTextView.setVisibility(View.VISIBLE);
        tipTextView.setOnClickListener(this);
        // Created last; onResume calls show on it, and onPause and onDestroyView release it.
        registerHint = new RegisterHint(getActivity(), this);
        return mView;
    }

    private void initView() {
        // Horizontal drags are ignored so that swiping the banner or trip pager doesn't start a
        // refresh.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh is allowed only when mScrollView, not the content view passed in, is
                // scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull refresh reloads everything without the progress dialog. The pull header
                // shows progress until hideLoading completes it.
                getData(false);
            }
        });

        btnExplain.setOnClickListener(this);
        mView.findViewById(R.id.tv_insure_money_daily_layout)
                .setOnClickListener(this);
        mView.findViewById(R.id.tv_total_insure_money_layout)
                .setOnClickListener(this);

        mView.findViewById(R.id.tv_total_reward_money_layout)
                .setOnClickListener(this);

        useGuide.setOnClickListener(this);
        rlQueryWz.setOnClickListener(this);
        rlNearbyTt.setOnClickListener(this);
        arlToZXList.setOnClickListener(this);
        rlCommonWz.setOnClickListener(this);
        // When the activity's current time is before its last time, the divider lines and the
        // money tile get the alternate colours named for new year, and the two side decorations
        // appear. Otherwise the layout defaults stay.
        if (mActivity.getCurrentTime() < mActivity.getLastTime()) {
            mView.findViewById(R.id.main_page_divider_line)
                    .setBackgroundColor(
                            getResources()
                                    .getColor(
                                            R.color.bg_main_page_divider_line_new_year));
            mView.findViewById(R.id.main_page_h_line)
                    .setBackgroundColor(
                            getResources()
                                    .getColor(
                                            R.color.bg_main_page_divider_line_new_year));
            mView.findViewById(R.id.tv_insure_banlance_line)
                    .setBackgroundColor(
                            getResources()
                                    .getColor(
                                            R.color.bg_main_page_divider_line_new_year));
            mView.findViewById(R.id.tv_insure_money_daily_layout)
                    .setBackgroundColor(
                            getResources()
                                    .getColor(
                                            R.color.bg_main_page_inure_money_today_new_year));
            mView.findViewById(R.id.main_page_inure_money)
                    .setBackgroundColor(
                            getResources()
                                    .getColor(
                                            R.color.bg_main_page_inure_money_today_new_year));
            mView.findViewById(R.id.left_monkey).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.right_monkey).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 进入页面首先获取所有需要的信息
     */
    private void getData(boolean isShowLoading) {
        // The five section loads each start asynchronously and fill their own section
        // independently, so one failing leaves the others untouched.
        getHomeInfo(isShowLoading);
        getRecentRecord();
        getWZContentInfo();
        getZXContentInfos();
        getKVConfigs();
        // banner列表
        new Thread() {
            @Override
            public void run() {
                // Runs on a plain thread because getAppConfigInfo performs the banner request
                // synchronously before it builds its observable.
                getAppConfigInfo();
            }
        }.start();

    }

    private void getHomeInfo(final boolean isShowLoading) {
        // Logged-out users get empty figures and an empty message switcher, and any pull-refresh
        // header is closed at once.
        if (!LoginUtils.isLoginIn()) {
            initHomeInfoView(null);
            hideLoading();
        } else {
            Subscription getHomeInfoScrip = HomeApiUtils.getHomeInfo()
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // doOnSubscribe sits upstream of subscribeOn(mainThread), so this
                            // dialog is shown on the main thread. The earlier subscribeOn(io)
                            // keeps the request itself on the io scheduler.
                            if (isShowLoading) {
                                showLoading();
                            }
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<HomeInfoBean>() {
                        @Override
                        public void onCompleted() {
                            // Completion, not onNext, closes the loading state, so the dialog and
                            // pull header clear after the result is rendered.
                            hideLoading();
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideLoading();
                            // Code -1 maps to the generic retry message in onOperationError.
                            onOperationError(-1, "");
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(HomeInfoBean homeInfoVOResult) {
                            if (homeInfoVOResult.isSuccess()) {
                                initHomeInfoView(homeInfoVOResult.getInfo());
                            } else {
                                // A server-side failure still resets the money area to its empty
                                // state before showing the server's message.
                                initHomeInfoView(null);
                                onOperationError(homeInfoVOResult.getCode(), homeInfoVOResult.getMsg());
                            }
                        }
                    });
            allSubscriptions.add(getHomeInfoScrip);
        }
    }

    /**
     * 获取最近行驶分数记录
     */
    private void getRecentRecord() {

        // Uses the same scheduler pattern as getHomeInfo: the querying text appears on the main
        // thread at subscribe time, while the request runs on io.
        Subscription getRecentRecordScrip = HomeApiUtils.getRecentDriveRecordList()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showRecordLoading();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DriveRecordListBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Code -1 makes cancelRecordLoading show its fixed failure text, so the
                        // message passed here is not displayed.
                        cancelRecordLoading(true, -1, "查询最近行驶记录失败");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(DriveRecordListBean driveRecordListBean) {
                        if (driveRecordListBean.isSuccess()) {
                            initRecentRecordView(driveRecordListBean.getInfo());
                            // The pager is shown after initRecentRecordView. A successful result
                            // with no drives leaves the adapter unset but still reveals the pager.
                            cancelRecordLoading(false, -1, "");
                        } else {
                            cancelRecordLoading(true, driveRecordListBean.getCode(), driveRecordListBean.getMsg());
                        }
                    }
                });

        allSubscriptions.add(getRecentRecordScrip);
    }

    /**
     * Hides the pager and reuses the error text view as a loading message until
     * cancelRecordLoading swaps them back.
     */
    private void showRecordLoading() {
        recentTripPager.setVisibility(View.GONE);
        tripRecentErrorText.setVisibility(View.VISIBLE);
        tripRecentErrorText.setText("正在查询最近行车记录...");
    }

    /**
     * On exception, code -1 shows a fixed failure text and any other code shows errorMsg as given.
     * On success the pager replaces the text.
     */
    private void cancelRecordLoading(boolean isException, int errorCode, String errorMsg) {
        if (isException) {
            recentTripPager.setVisibility(View.GONE);
            tripRecentErrorText.setVisibility(View.VISIBLE);
            switch (errorCode) {
                case -1:
                    tripRecentErrorText.setText("无法查询最近行车记录");
                    break;
                default:
                    tripRecentErrorText.setText(errorMsg);
                    break;
            }
        } else {
            recentTripPager.setVisibility(View.VISIBLE);
            tripRecentErrorText.setVisibility(View.GONE);
        }
    }

    /**
     * 获取违章内容信息
     */
    private void getWZContentInfo() {
        Log.d(TAG, "getWZContentInfo");
        // When logged out no request is sent. Code 2 shows the login prompt and makes the add-car
        // area open the login screen.
        if (!LoginUtils.isLoginIn()) {
            cancelWZContentLoading(true, 2, "登录后免费查询违章信息");
        } else {
            Subscription getWZContentInfoScrip = HomeApiUtils.getWZContentInfo()
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            showWZContentLoading();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<WZContentBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            cancelWZContentLoading(true, -1, "");
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(WZContentBean listResult) {
                            if (listResult.isSuccess()) {
                                // A non-empty list shows the adapter and makes the violation tile
                                // open the car list. An empty one shows the add-car prompt under
                                // code 1 and sends the tile to adding a car.
                                if (!CollectionUtils.isEmpty(listResult.getInfo())) {
                                    cancelWZContentLoading(false, -1, "");
                                    initWZContentView(listResult.getInfo());
                                    isToAddCar = false;
                                } else {
                                    cancelWZContentLoading(true, 1, "添加车辆");
                                    isToAddCar = true;
                                }
                            } else {
                                // Server errors fall to the default branch, which shows the server
                                // message and leaves isToAddCar unchanged.
                                cancelWZContentLoading(true, listResult.getCode(), listResult.getMsg());
                            }
                        }
                    });
            allSubscriptions.add(getWZContentInfoScrip);
        }
    }

    private void getZXContentInfos(){
        // The request runs on io and results arrive on the main thread. Failures and unsuccessful
        // results are only logged or ignored, so nothing on screen changes.
        Subscription getZXContentInfoScrip = HomeApiUtils.getZXContentInfos()
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ZXContentBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ZXContentBean listResult) {
                        if (listResult.isSuccess()) {
                            if (!CollectionUtils.isEmpty(listResult.getInfo())) {
                                // The size check repeats the emptiness test, so the entry view is
                                // made visible whenever a non-empty list arrives.
                                if (listResult.getInfo().size() > 0) {
                                    arlToZXList.setVisibility(View.VISIBLE);
                                }
                                initZXContentView(listResult.getInfo());

                            }
                        }
                    }
                });
        allSubscriptions.add(getZXContentInfoScrip);
    }

    // 初始化资讯view
    private void initZXContentView(final List<RecommandNewsInfo> recNews) {

        zxAdapter = new ZXContentAdapter(mActivity, recNews);
        stZXListView.setAdapter(zxAdapter);
        stZXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the list captured when the adapter was built, so positions map onto the
                // same items; the item id is appended to the detail page base URL.
                int recNesId = recNews.get(position).getId();
                ShareWebViewActivity.naviTo(mActivity, UrlConstant.ZX_LIST_DETAIL_H5_URL + recNesId);
            }
        });
    }


    /**
     * 获取APP的相关配置
     */
    private void getAppConfigInfo() {
        // Observable.just takes an already computed value, so requestBannerConfigs runs right here
        // on the calling thread, the one started in getData. subscribeOn(io) then only affects the
        // emission of that finished result.
        Subscription getAppConfigInfoScrip = Observable.just(AppConfigService.requestBannerConfigs(BANNER_BOTTOM_KEY)).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<wyb.wykj.com.wuyoubao.ao.Result<Map<String, List<AppConfig.AppValue>>>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }


                    @Override
                    public void onNext(wyb.wykj.com.wuyoubao.ao.Result<Map<String, List<AppConfig.AppValue>>> result) {
                        // The result can arrive after the view is unbound or the activity
                        // detached, and either case drops it.
                        if (bottomBannerPager == null || mActivity == null) {
                            return;
                        }
                        if (result.isSuccess()) {
                            if (result.getValue() != null) {
                                Map<String, List<AppConfig.AppValue>> data = result.getValue();
                                // Code 0 renders the banner; the same map is also cached for ten
                                // minutes under its own key.
                                initBannerViewPager(0, data);
                                // 缓存Banner数据10分钟
                                ObjectMemoryCache.get10MinCache().
                                        put("index_top_banner", data);
                            }
                        } else {

                            // Failures pick a dialog: code 2 for an HTTP error and code 3 for any
                            // other failure.
                            if (result.isHttpException()) {
                                initBannerViewPager(2, null);
                            } else {
                                initBannerViewPager(3, null);
                            }
                        }

                    }
                });
        // The field is read into a local once because onDestroyView may null it on the main thread
        // while this runs on the background thread. After the view is destroyed the subscription
        // is simply not added.
        CompositeSubscription subs = allSubscriptions;
        if (subs != null) {
            subs.add(getAppConfigInfoScrip);
        }
    }


    /**
     * 获取分享相关的KV配置并缓存
     */
    private void getKVConfigs() {
        // The request is skipped while a cached share config is present. Only a successful,
        // non-null result fills the cache, so a failure is retried on the next load.
        if (ObjectMemoryCache.get10MinCache().get("share_dynamic") == null) {
            Subscription getShareCode = HomeApiUtils.getKVConfigs()
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<KVConfigsBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(KVConfigsBean result) {
                            if (result.isSuccess()) {
                                if (result.getInfo() != null) {
                                    ObjectMemoryCache.get10MinCache().
                                            put("share_dynamic", result.getInfo());
                                }
                            }
                        }
                    });
            allSubscriptions.add(getShareCode);
        }
    }


    private void showWZContentLoading() {
        wzContentList.setVisibility(View.GONE);
        plAddCarLayout.setVisibility(View.VISIBLE);
        // The status text lives inside plAddCarLayout, so the same area serves for loading, errors
        // and the add-car prompt.
        TextView tvResultStatus = (TextView) plAddCarLayout.findViewById(R.id.request_wz_status);
        tvResultStatus.setText("正在查询违章信息...");
    }

    /**
     * Each exception call hides the add-car button first, and only code 1 shows it again. Click
     * listeners set for codes 1 and 2 stay on plAddCarLayout until another call replaces them. On
     * success the list takes the place of the prompt area.
     */
    private void cancelWZContentLoading(boolean isException, int errorCode, String errorMsg) {
        if (isException) {
            wzContentList.setVisibility(View.GONE);
            plAddCarLayout.setVisibility(View.VISIBLE);
            TextView tvResultStatus = (TextView) plAddCarLayout.findViewById(R.id.request_wz_status);
            TextView btn_add_car = (TextView) plAddCarLayout.findViewById(R.id.btn_add_car);
            btn_add_car.setVisibility(View.GONE);
            switch (errorCode) {
                case -1:
                    tvResultStatus.setText("无法查询违章记录");
                    break;
                case 1:
                    tvResultStatus.setText(errorMsg);
                    // Only this branch recolours the status text.
                    tvResultStatus.setTextColor(getResources().getColor(R.color.invite_button_bg));
                    btn_add_car.setVisibility(View.VISIBLE);
                    plAddCarLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity,
                                    MyselfCarAddActivity.class);
                            // Opens the add-car screen with isAddCar true and isShowApproveStatus
                            // false.
                            intent.putExtra("isShowApproveStatus", false);
                            intent.putExtra("isAddCar", true);
                            startActivity(intent);
                        }
                    });
                    break;
                case 2:
                    tvResultStatus.setText(errorMsg);
                    plAddCarLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RedirectHelper.redirect2Activity(mActivity, LoginActivity.class);
                        }
                    });
                    break;
                default:
                    tvResultStatus.setText(errorMsg);
                    break;
            }
        } else {
            wzContentList.setVisibility(View.VISIBLE);
            plAddCarLayout.setVisibility(View.GONE);
            switch (errorCode) {

            }
        }
        // Requests a new layout because the visibility swaps change section heights inside the
        // scroll view.
        mView.requestLayout();
    }

    /**
     * Code 0 renders the data, 2 shows the network error dialog and 3 the system error dialog;
     * other codes do nothing.
     */
    private void initBannerViewPager(int code, Map<String, List<AppConfig.AppValue>> data) {
        switch (code) {
            case 0:
                initBanner(data);
                break;
            case 2:
                HttpRequestDialogHelper.showNetErrDialog(mActivity);
                break;
            case 3:
                HttpRequestDialogHelper.showSysErrDialog(mActivity);
                break;

        }
    }


    private void initWZContentView(List<LllegalCarInfos> illegalInfos) {

        wzContentAdapter = new WZContentAdapter(mActivity, illegalInfos);
        wzContentList.setAdapter(wzContentAdapter);
        wzContentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps while logged out go to login; otherwise the item's code picks the
                // destination.
                LllegalCarInfos infos = wzContentAdapter.getItem(position);
                if (!LoginUtils.isLoginIn()) {
                    RedirectHelper.redirect2Activity(mActivity, LoginActivity.class);
                } else {
                    handleCode((WZContentAdapter.ContentViewHolder) view.getTag(), infos);
                }
            }

            private void handleCode(WZContentAdapter.ContentViewHolder holder, LllegalCarInfos infos) {
                Bundle bundle = new Bundle();
                switch (infos.getCode()) {
                    // Code 201001 opens the car add screen with the car id in its extras. Every
                    // other code logs an analytics event and opens the violation list for that
                    // car.
                    case 201001:
                        bundle.putLong("id", infos.getCarId());
                        Intent intent = new Intent();
                        intent.setClass(mActivity, MyselfCarAddActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    default:
                        UmengAnalytics.onEvent(mActivity,
                                "2114114", "首页_违章信息列表_点击某一项");
                        RedirectHelper.redirect2ActivityWithArgs(
                                mActivity, CarWZNewListActivity.class,
                                "carId", infos.getCarId());
                        break;
                }
            }
        });
    }

    /**
     * -1 shows a fixed retry message; any other code shows the server's message, even if it is
     * empty.
     */
    private void onOperationError(int errorCode, String errorMsg) {
        switch (errorCode) {
            case -1:
                dialogHelper.showBasicDialog(mActivity,
                        "请求失败，请稍后重试");
                break;
            default:
                dialogHelper.showBasicDialog(mActivity, errorMsg);
                break;
        }
    }

    /**
     * 初始化首页中间位置的保险收益、保险余额和现金红包总计，取值除以一百就是钱的数
     */
    private void initHomeInfoView(HomeInfoBean.HomeInfoVO homeInfo) {
        if (homeInfo != null) {
            // Each amount is stored in hundredths and shown with two decimals. For example 12345
            // becomes 12345f / 100 = 123.45 and prints "123.45"; a null amount prints "0.00".
            DecimalFormat df = new DecimalFormat("0.00");
            // 保险每日收益
            tvInsureMoneyDaily.setText(df.format((homeInfo.dayInsureMoney == null ? 0
                    : homeInfo.dayInsureMoney.floatValue()) / 100));

            tvInsureBanlance.setText(df.format((homeInfo.insureBalance == null ? 0
                    : homeInfo.insureBalance.floatValue()) / 100));

            // 红包总计
            tvTotalCashMoney
                    .setText(df.format((homeInfo.totalCashMoney == null ? 0
                            : homeInfo.totalCashMoney.floatValue()) / 100));
            initMsgSwitcher(homeInfo.systemMessages);
        } else {
            // Without data the switcher is still initialised, with null messages.
            initMsgSwitcher(null);
        }
    }

    /**
     * 初始化最近行驶显示记录
     */
    private void initRecentRecordView(DriveRecordListBean.DriveRecordListInfoBean info) {
        if (info != null) {
            boolean isMock = false;
            // The mock flag is set only for the string "1", in any case; anything else, including
            // null, counts as real data.
            if ("1".equalsIgnoreCase(info.mock)) {
                isMock = true;
            }
            if (!CollectionUtils.isEmpty(info.lastDrives)) {
                recentTripAdapter = new TripAdapter(this, isMock, info.lastDrives);
                recentTripPager.setAdapter(recentTripAdapter);
                recentTripAdapter.notifyDataSetChanged();
                // The indicator is given the drive count explicitly, matching the adapter's list.
                indicatorRecentTrip.setViewPager(recentTripPager, true, info.lastDrives.size());
                // Each successful refresh builds a new adapter and listener. Removing the old
                // listener first keeps the scroll event from firing once for every past refresh.
                if (recentTripPageListener != null) {
                    recentTripPager.removeOnPageChangeListener(recentTripPageListener);
                }
                recentTripPageListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // onPageScrolled is called repeatedly during a drag, so one swipe reports
                        // this event many times.
                        UmengAnalytics.onEvent(mActivity, UmengEvent.mainpage_slide_recentlyTripTab);
                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                };
                recentTripPager.addOnPageChangeListener(recentTripPageListener);

            }
        }
    }

    /**
     * Reports only whether the GPS provider is enabled, not whether a location is available.
     */
    private boolean isopenGps() {
        LocationManager locationManager = ((LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE));
        return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    /**
     * 显示检测GPS弹出框的dialog
     */
    private void showGpsCheckDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        // Clearing the flag before showing means onResume won't show the dialog again while the
        // flag stays false; its default there is true.
        SPUtils.put(mActivity, "is_show_checked_gps", false);
        View view = View.inflate(mActivity, R.layout.hint_check_gps_dialog, null);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        // Content is set on the window after show, and the buttons are looked up only afterwards
        // because they come from that layout.
        dialogWindow.setContentView(view);
        Button bt_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_to_check = (Button) dialog.findViewById(R.id.btn_to_check);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_to_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openUseGuideH5();
            }
        });
    }

    private void openUseGuideH5() {
        // The device manufacturer is appended unencoded as the brand query parameter.
        String brand = Build.MANUFACTURER;
        String url = "http://cdn.app.example/h5/guide/guide4Android_new.html?brand=" + brand;
        ShareWebViewActivity.naviTo(mActivity, url);
    }

    // 受邀邀请有礼,返回code
    private void inviteObtainGift() {
        // InviteService reports through handler, whose messages close dialogs and route success to
        // inviteObtainGiftToH5. Its subscriptions join allSubscriptions so they are cancelled with
        // the view.
        InviteService.create(mActivity, allSubscriptions, handler).getKVConfigs();
    }

    // 被邀邀请有礼,返回到带有动态参数的H5
    private void inviteObtainGiftToH5(String carryUrl) {
        // A logged-out user is sent to login and the carried url is dropped. Otherwise the url is
        // URL-encoded into the link parameter.
        if (!LoginUtils.isLoginIn()) {
            RedirectHelper.redirect2Activity(mActivity, LoginActivity.class);
        } else {
            String url = "http://cdn.app.example/h5/activity/inviteFriends.html?link="
                    + encodeURL(carryUrl);
            ShareWebViewActivity.naviTo(mActivity, url);
        }
    }

    private void toCommonWZ() {
        UmengAnalytics.onEvent(mActivity, UmengEvent.mainpage_click_trafficRemind);
        if (!LoginUtils.isLoginIn()) {
            // Analytics fire before the login check, so taps by logged-out users are counted too.
            RedirectHelper.redirect2Activity(getActivity(), LoginActivity.class);
        } else {
            RedirectHelper.redirect2Activity(mActivity, CommonSectionWzActivity.class);
        }
    }


    private void toZXListH5() {
        String url = UrlConstant.ZX_LIST_TO_H5_URL;
        // The analytics event carries the destination URL under webUrl.
        Map<String, String> params = new HashMap<>();
        params.put("webUrl", url);
        UmengAnalytics.onEvent(mActivity, UmengEvent.mainpageinfoH5_click, params);
        ShareWebViewActivity.naviTo(mActivity, url);
    }

    private void nearbyTtToH5() {
        String url = "http://cdn.app.example/h5/illegal/nearby.html?bizType=1";
        float gpsLon = SharePrederencesUtils.getValueofFloat("gps_city", "gps_location_lon", 0);
        float gpsLat = SharePrederencesUtils.getValueofFloat("gps_city", "gps_location_lat", 0);
        // Coordinates are added only when both stored values are non-zero; 0 is the default when
        // nothing is saved.
        if (gpsLat != 0 && gpsLon != 0) {
            url = url + "&gpsLon=" + gpsLon + "&gpsLat=" + gpsLat;
        }
        UmengAnalytics.onEvent(mActivity, UmengEvent.mainpage_click_nearbyViolate);
        ShareWebViewActivity.naviTo(mActivity, url);
    }

    /**
     * The parameter shadows the field; onClick passes the field's current value.
     */
    private void queryWz(boolean isToAddCar) {
        UmengAnalytics.onEvent(mActivity, UmengEvent.mainpage_click_breakRuleQuery);
        if (isToAddCar) {
            RedirectHelper.redirect2Activity(mActivity, MyselfCarAddActivity.class);
        } else {
            RedirectHelper.redirect2Activity(mActivity,
                    MyselfCarListActivity.class);
        }
    }


    /**
     * 编码链接
     */
    private String encodeURL(String url) {
        // The single-argument encode uses the platform default charset, and spaces become '+'.
        return URLEncoder.encode(url);
    }

    /**
     * 隐藏加载进度
     */
    private void hideLoading() {
        // 隐藏下拉刷新
        // 延时100毫秒
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The run comes 100 ms later and re-checks ptrFrameLayout because the view may
                // have been unbound by then.
                if (ptrFrameLayout != null) {
                    ptrFrameLayout.refreshComplete();
                }
            }
        }, 100);
        // The progress dialog closes immediately, unlike the pull header.
        dialogHelper.hideProgressDialog("dialog_loading");
    }

    private void showLoading() {
        dialogHelper.showProgressDialog(mActivity, "dialog_loading", true);
    }

    /**
     * 设置Banner
     */
    private void initBanner(Map<String, List<AppConfig.AppValue>> appConfigMap) {


        // Banners show only when the map holds a non-empty list under BANNER_BOTTOM_KEY; otherwise
        // the pager keeps its previous state.
        if (!CollectionUtils.isEmpty(appConfigMap) && CollectionUtils.isNotEmpty(appConfigMap.get(BANNER_BOTTOM_KEY))) {
            List<AppConfig.AppValue> list = appConfigMap.get(BANNER_BOTTOM_KEY);
            bannerAdapter = new BannerAdapter(mActivity, list);
            bottomBannerPager.setAdapter(bannerAdapter);
            // Pages auto-scroll every 3000 ms, and the off-screen limit equals the item count so
            // every banner page stays built.
            bottomBannerPager.setInterval(3000);
            bottomBannerPager.setOffscreenPageLimit(list.size());
            indicatorBottomBanner.setViewPager(bottomBannerPager);
            bottomBannerPager.startAutoScroll();

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the red tip, applies the home screen's status bar colour and resumes the
        // message scroll; onPause stops the scroll again.
        ServiceFragment.setTipViewStatus(tipTextView);
        mActivity.changeStatusBarColor(0xFFDB5C4C);
        infoSwitcher.startScroll();
        registerHint.show(this);
        if (isopenGps()) {
            long currentTime = System.currentTimeMillis();
            long lastDriveTime = (long) SPUtils.get(mActivity, "last_gps_time", 0L);
            long intervalTime = currentTime - lastDriveTime;
            boolean is_show = (boolean) SPUtils.get(mActivity, "is_show_checked_gps", true);
            // 3 * 24 * 3600 * 1000 is 259,200,000 ms, three days, and it fits in int. With no
            // saved time, lastDriveTime is 0, so the interval is the full epoch time and passes
            // the test.
            if (intervalTime > 3 * 24 * 3600 * 1000 && is_show) {
                showGpsCheckDialog();
            }
        }
        // Reloads violations on every resume. On first display this follows the load already
        // started from onCreateView.
        getWZContentInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (registerHint != null) {
            registerHint.onPause();
        }
        infoSwitcher.stopScroll();
    }

    private void initMsgSwitcher(List<DriveScoreHistoryDO.SystemMessage> msgs) {
        infoSwitcher.initDataAndView(mActivity, msgs);
    }


    /**
     * A marker event with no fields; each instance delivered through RxBus triggers
     * startListener's reload.
     */
    public static class EditCarEvent {

    }

    @Override
    public String getFragementTitle() {
        return "斑马行车";
    }

    @Override
    public void onClick(View v) {
        // The money tiles share onMoneyClick. The notice icon comes from the activity layout but
        // arrives here because onCreateView set this fragment as its listener.
        switch (v.getId()) {
            case R.id.notice_insure_setting:
                UmengAnalytics.onEvent(mActivity, "2480000","我的页面，点击消息按钮");
                ServiceFragment.onNoticeClick(v, mActivity, dialogHelper);
                break;
            case R.id.tv_insure_money_daily_layout: //保险收益
            case R.id.tv_total_insure_money_layout: //累计保费
            case R.id.tv_total_reward_money_layout: //现金红包
                onMoneyClick(v);
                break;
            case R.id.btn_explain:
                UmengAnalytics.onEvent(mActivity, UmengEvent.mainpage_clickExplain);
                RedirectHelper.redirect2ActivityWithArgs(mActivity, ShareWebViewActivity.class, "url", "http://cdn.app.example/h5/product/xcb.html");
                break;
            case R.id.rl_nearby_tt:
                nearbyTtToH5();
                break;
            case R.id.rl_query_wz:
                // Passes the field, so the tile opens add-car or the car list according to the
                // last successful violation load.
                queryWz(isToAddCar);
                break;
            case R.id.rl_common_section_wz:
                toCommonWZ();
                break;
            case R.id.rl_use_guide:
                UmengAnalytics.onEvent(mActivity, UmengEvent.mainpage_clickNewUserGuide);
                openUseGuideH5();
                break;
            case R.id.arl_to_zx_list:
                toZXListH5();
                break;
        }
    }

    private void onMoneyClick(View v) {
        // Every money tile requires login; taps while logged out open the login screen.
        if (!LoginUtils.isLoginIn()) {
            RedirectHelper.redirect2Activity(getActivity(), LoginActivity.class);
        } else {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.tv_insure_money_daily_layout: //保险收益
                    UmengAnalytics.onEvent(mActivity, UmengEvent.mainpage_clickInsureMoneyToday);
                    // The daily tile switches MainActivity's tab instead of starting an activity.
                    // Given mActivity's declared type, this check passes whenever it is non-null.
                    if (MainActivity.class.isInstance(mActivity)) {
                        mActivity.setTab(R.id.tab_run_layout, "page_index", 1);
                    }
                    break;
                case R.id.tv_total_insure_money_layout: //累计保费

                    UmengAnalytics.onEvent(mActivity, UmengEvent.mainpage_clickTotalInsureMoney);
                    // 跳转到累计保费页面
                    intent.putExtra("mode", 2);
                    // Mode 2 opens the balance screen for the total premium, while mode 1 below
                    // opens it for cash rewards.
                    intent.setClass(getActivity(), MyselfBalanceActivity.class);
                    startActivity(intent);
                    break;

                case R.id.tv_total_reward_money_layout: //现金红包
                    UmengAnalytics.onEvent(mActivity, UmengEvent.mainpage_clickTotalCashMoney);
                    UmengAnalytics.onEvent(mActivity, UmengEvent.btn_click_cash_money);
                    intent.putExtra("mode", 1);
                    intent.setClass(getActivity(), MyselfBalanceActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

}
