/*
 * Hosts the app's four bottom tabs and swaps the fragment shown in the content area as tabs are
 * tapped or an intent asks for one. A tap goes through clickListener to setTab, which calls
 * callFragment to create or reuse a fragment, changeTitle to set the action-bar view, and
 * setTabStyle to recolour the tab bar. The activity start time is compared with a fixed cutoff day
 * to choose between a themed tab bar and the icon-font one. Start-up also launches a background
 * location lookup, checks the GPS permission and state, and starts a daemon alarm and a location
 * service.
 */
package wyb.wykj.com.wuyoubao.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belretra.drive.model.AddressBean;
import com.belretra.drive.model.GpsLocationBean;
import com.umeng.update.UmengUpdateAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;
import wyb.wykj.com.wuyoubao.custom.BanmaProgressDialog;
import wyb.wykj.com.wuyoubao.custom.BaseActionBarActivity;
import wyb.wykj.com.wuyoubao.custom.BaseFragment;
import wyb.wykj.com.wuyoubao.custom.IconfontTextView;
import wyb.wykj.com.wuyoubao.daemon.DaemonController;
import wyb.wykj.com.wuyoubao.permission.PermissionChecker;
import wyb.wykj.com.wuyoubao.ui.community.CommunityMainFragment;
import wyb.wykj.com.wuyoubao.ui.driving.DrivingMainFragment;
import wyb.wykj.com.wuyoubao.ui.driving.HistoryFragment;
import wyb.wykj.com.wuyoubao.ui.driving.ScoreListFragment;
import wyb.wykj.com.wuyoubao.ui.fragment.DiscussFragment;
import wyb.wykj.com.wuyoubao.ui.fragment.DrivingFragment1;
import wyb.wykj.com.wuyoubao.ui.fragment.DrivingStaFragment;
import wyb.wykj.com.wuyoubao.ui.fragment.IndexFragment;
import wyb.wykj.com.wuyoubao.ui.fragment.MySelfFragment;
import wyb.wykj.com.wuyoubao.ui.fragment.ServiceFragment;
import wyb.wykj.com.wuyoubao.ui.fragment.myself.MySelfInfoFragment;
import wyb.wykj.com.wuyoubao.ui.login.LoginActivity;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.DensityUtil;
import wyb.wykj.com.wuyoubao.util.LocationHelper;
import wyb.wykj.com.wuyoubao.util.RedirectHelper;
import wyb.wykj.com.wuyoubao.util.SPUtils;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;
import wyb.wykj.com.wuyoubao.util.StatusBarCompat;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;
import wyb.wykj.com.wuyoubao.util.statistics.UmengEvent;

/**
 * Tab host activity whose fragment switching depends on the fields current, currentFragment and
 * fragmentMap all staying in step.
 */
public class MainActivity extends BaseActionBarActivity {

    /**
     * Tab按钮
     */
    private LinearLayout homeTab, runTab, seriveTab, myselfTab;
    /**
     * Fragment now shown in tab_content; callFragment hides or removes it before showing the next,
     * and compares against it to skip switching to the same instance.
     */
    private Fragment currentFragment;

    /**
     * 当前选中的Tab按钮
     */
    private LinearLayout current;

    /**
     * Fragment容器
     */
    private Map<Integer, BaseFragment> fragmentMap = new HashMap<Integer, BaseFragment>();

    /**
     * Static, and filled with the runtime class's simple name in onCreate, so it stays empty until
     * the first activity is created.
     */
    public static String TAG = "";

    private ViewGroup mContentView;

    //获取当前日期和指定日期时间戳
    private long currentTime;
    /**
     * Both times are set once in onCreate; the themed tab bar and title are used only while
     * currentTime < lastTime, so a failed parse (lastTime 0) turns the theme off.
     */
    private long lastTime;

    private ImageView tab_home_img;
    private ImageView tab_run_img;
    private ImageView tab_service_img;
    private ImageView tab_self_img;

    /**
     * Only filled in the themed branch of initView, in order home, run, service, self.
     */
    private List<ImageView> imglist;

    // Tab图标的布局参数
    private LinearLayout.LayoutParams params, clickParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The super call must come first so the support action bar exists before initView
        // configures it.
        super.onCreate(savedInstanceState);
        TAG = this.getClass().getSimpleName();
        // Asks the Umeng update agent to check for a newer app build.
        UmengUpdateAgent.update(this);
        setContentView(R.layout.main);
        // Root content view of the window.
        mContentView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);

        //Activity时长统计开关
        UmengAnalytics.penActivityDurationTrack(false);
        // The cutoff day is parsed at local midnight in the device time zone, so the theme switch
        // happens at that local time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        currentTime = System.currentTimeMillis();
        try {
            lastTime = sdf.parse("2016-02-14").getTime();
        } catch (ParseException e) {
            lastTime = 0;
        }
        //初始化界面
        initView();
        // Runs after initView so the tab bar is already set up; initData itself only starts a
        // background thread and returns.
        initData();
        // May start the location settings screen with request code 0, whose result
        // onActivityResult ignores because its upper 16 bits are zero.
        openGPSSettings();
        //启动定时器
        DaemonController.startDaemonAlarm(this);
        //初始化参数
        initSomeParams();
        // Seeds last_gps_time with the current time only when nothing is stored yet (default 0),
        // so later launches keep the first value.
        long lastGpsTime = (Long) SPUtils.get(this, "last_gps_time", 0L);
        if (lastGpsTime == 0) {
            SPUtils.put(this, "last_gps_time", System.currentTimeMillis());
        }
    }


    /**
     * Read by other classes to apply the same themed-mode test as this activity.
     */
    public long getCurrentTime() {
        return currentTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    //初始化定位
    private void initData() {
        // Location is requested off the main thread; any exception thrown while starting the
        // request is swallowed, so start-up never fails because of it.
        new Thread() {
            public void run() {
                try {
                    // Passes the application context so the request does not hold the activity
                    // itself.
                    LocationHelper.create().requestLocation(MainActivity.this.getApplicationContext(), new LocationHelper.ILocationCallback() {
                        @Override
                        public void onSuccess(AddressBean addressBean, GpsLocationBean gpsLocationBean) {
                            if (addressBean != null) {
                                String cityName = addressBean.getCity();
                                // Coordinates are stored whenever an address is returned, even if
                                // the city name is not then stored.
                                SharePrederencesUtils.putValueofFloat("gps_city", "gps_location_lon", gpsLocationBean.getG_lon());
                                SharePrederencesUtils.putValueofFloat("gps_city", "gps_location_lat", gpsLocationBean.getG_lat());
                                // Only a name of at least three characters ending in the city
                                // suffix is stored, with the suffix cut off: "北京市" (3 characters)
                                // becomes "北京". Shorter names, or names without the suffix, leave
                                // the stored gps_city unchanged.
                                if (cityName.length() >= 3 && cityName.endsWith("市")) {
                                    cityName = cityName.substring(0, cityName.length() - 1);
                                    SharePrederencesUtils.putValue("gps_city", "gps_city", cityName);
                                }
                            }
                        }
                    });
                } catch (Exception e) {

                }

            }
        }.start();
    }

    /**
     * 初始化一些参数的值
     */
    private void initSomeParams() {
        // 需要显示模拟位置的提示
        SharePrederencesUtils.putValueofBoolean("mock", "needShowMock", true);
        // Both flags are set back to true on every onCreate, so their hints can show again after
        // each cold start of this activity.
        SharePrederencesUtils.putValueofBoolean("registHint", "needHint",true);
    }

    /**
     * 处理外部发送过来的intent
     */
    private void handleIntent() {
        // Called from onResume; onNewIntent calls setIntent so a fresh intent's extras are read
        // here.
        Intent mIntent = getIntent();
        int resId = mIntent.getIntExtra("fragment_id", 0);
        // Resets the extra to 0 so the same request is not replayed on the next onResume.
        mIntent.putExtra("fragment_id", 0);
        // 0 means no tab was asked for; any other value is passed to setTab as a tab layout id,
        // and ids it does not know fall to its default case.
        if (resId != 0) {
            current.setSelected(false);
            setTab(resId, null, 0);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        // Analytics page end and pause are paired with the page start and resume calls in
        // onResume.
        super.onPause();
        UmengAnalytics.onPageEnd(MainActivity.class.getSimpleName());
        UmengAnalytics.onPause(this);
        // Unregistering here matches the registration in onResume, so both receivers only listen
        // while the activity is in the foreground.
        if (exitReceiver != null) {
            unregisterReceiver(exitReceiver);
        }
        if (behaviorReceiver != null) {
            unregisterReceiver(behaviorReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalytics.onPageStart(MainActivity.class.getSimpleName());
        UmengAnalytics.onResume(this);
        // The explicit package on the intent keeps the service action resolved inside this app.
        startService();
        handleIntent();
        // Receivers are registered again on every resume because onPause unregisters them.
        IntentFilter filter = new IntentFilter();
        filter.addAction("wyb.wykj.com.wuyoubao.ui.finish");
        registerReceiver(exitReceiver, filter);
        IntentFilter behaviorFilter = new IntentFilter();
        behaviorFilter.addAction("update_view_broadcast_receiver");
        registerReceiver(behaviorReceiver, behaviorFilter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so handleIntent, run next in onResume, sees the new
        // fragment_id.
        setIntent(intent);
    }

    public void setDefaultTitle(String title) {
        getSupportActionBar().setCustomView(R.layout.defaut_title);
        // In themed mode the default title drops the bar's elevation and recolours its text and
        // background.
        if (currentTime < lastTime) {
            getSupportActionBar().setElevation(0.0F);
            ((TextView) findViewById(R.id.notice_insure_setting)).setTextColor(getResources().getColor(R.color.white));
            findViewById(R.id.main_title).setBackgroundColor(getResources().getColor(R.color.title_bg_new_year));
        }
        ((TextView) getSupportActionBar().getCustomView().findViewById(R.id.title_text)).setText(title);
        // The custom view's parent is cast to Toolbar to clear its content insets, so the custom
        // title spans the full width.
        Toolbar toolBar = (Toolbar) getSupportActionBar().getCustomView().getParent();
        toolBar.setContentInsetsAbsolute(0, 0);
    }

    public void changeStatusBarColor(int color) {
        // Status bar colouring runs only on API 20 (KITKAT_WATCH) or higher, and only in themed
        // mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (currentTime < lastTime) {
                StatusBarCompat.compat(this, color);
            }
        }
    }


    @Override
    public void setTitle(int layout) {
        // Swaps in a whole title layout for tabs that have their own bar content.
        getSupportActionBar().setCustomView(layout);
        Toolbar toolBar = (Toolbar) getSupportActionBar().getCustomView().getParent();
        toolBar.setContentInsetsAbsolute(0, 0);
    }

    private void startService() {
        // Starts the service by action name, limited to this app's package.
        Intent intent = new Intent("wyb.locationService").setPackage(getPackageName());
        startService(intent);
    }

    /**
     * 初始化界面，Tab绑定事件、默认加载Fragment
     */
    public void initView() {
        // Built-in title, home and logo are hidden so only the custom views set later appear in
        // the action bar.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(false);
        // Tab layouts are looked up before either branch, since both the click listeners and
        // setTabStyle need them.
        homeTab = (LinearLayout) findViewById(R.id.tab_home_layout);
        runTab = (LinearLayout) findViewById(R.id.tab_run_layout);
        myselfTab = (LinearLayout) findViewById(R.id.tab_self_layout);
        seriveTab = (LinearLayout) findViewById(R.id.tab_service_layout);
        //如果还没到设定的某个时间
        if (currentTime < lastTime) {
            // Themed mode hides the icon-font views and uses the image views instead, which
            // setTabStyle later swaps per selection.
            findViewById(R.id.tab_id).setBackgroundColor(getResources().getColor(R.color.menu_tab_bg_new_year));
            findViewById(R.id.main_tab_icon).setVisibility(View.GONE);
            findViewById(R.id.driving_car).setVisibility(View.GONE);
            findViewById(R.id.forum).setVisibility(View.GONE);
            findViewById(R.id.my).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.main_tab)).setTextColor(getResources().getColor(R.drawable.tab_selector_new_year));
            ((TextView) findViewById(R.id.driving_car_text)).setTextColor(getResources().getColor(R.drawable.tab_selector_new_year));
            ((TextView) findViewById(R.id.forum_text)).setTextColor(getResources().getColor(R.drawable.tab_selector_new_year));
            ((TextView) findViewById(R.id.my_text)).setTextColor(getResources().getColor(R.drawable.tab_selector_new_year));
            tab_home_img = (ImageView) findViewById(R.id.tab_home_img);
            tab_run_img = (ImageView) findViewById(R.id.tab_run_img);
            tab_service_img = (ImageView) findViewById(R.id.tab_service_img);
            tab_self_img = (ImageView) findViewById(R.id.tab_self_img);
            // Tab图标的布局参数
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Unselected tab images get a -12 dp top margin and the selected one -15 dp, so the
            // selected image sits 3 dp higher.
            int marginTop = DensityUtil.dip2px(this, 12);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.setMargins(0, -marginTop, 0, 0);
            clickParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int clickTop = DensityUtil.dip2px(this, 15);
            clickParams.gravity = Gravity.CENTER_HORIZONTAL;
            clickParams.setMargins(0, -clickTop, 0, 0);
            // Home starts selected, so its image gets the raised params and its selected drawable
            // straight away.
            tab_home_img.setLayoutParams(clickParams);
            tab_run_img.setLayoutParams(params);
            tab_service_img.setLayoutParams(params);
            tab_self_img.setLayoutParams(params);
            tab_home_img.setImageResource(R.drawable.new_year_click1);
            imglist = new ArrayList<ImageView>();
            imglist.add(tab_home_img);
            imglist.add(tab_run_img);
            imglist.add(tab_service_img);
            imglist.add(tab_self_img);
        } else {
            // Outside themed mode the image views are hidden and the icon-font views stay visible.
            findViewById(R.id.tab_home_img).setVisibility(View.GONE);
            findViewById(R.id.tab_run_img).setVisibility(View.GONE);
            findViewById(R.id.tab_service_img).setVisibility(View.GONE);
            findViewById(R.id.tab_self_img).setVisibility(View.GONE);
        }
        // All four tabs share one listener that tells them apart by view id in setTab.
        homeTab.setOnClickListener(clickListener);
        runTab.setOnClickListener(clickListener);
        myselfTab.setOnClickListener(clickListener);
        seriveTab.setOnClickListener(clickListener);
        // 默认View选择
        current = homeTab;
        current.setSelected(true);
        // 默认加载第一个Fragement
        callFragment(R.layout.fragment_index);
    }

    /**
     * 主UI Tab点击事件监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Counts clicks in progress so a click arriving while a switch is running is dropped.
        private AtomicInteger tag = new AtomicInteger(0);

        public void onClick(View v) {
            // Tapping the already selected tab does nothing.
            if (v.getId() == current.getId()) {
                return;
            }
            // Only the click that raises the count from 0 to 1 switches tabs; a second one during
            // it reads 2 and only undoes its increment.
            int count = tag.incrementAndGet();
            if (count == 1) {
                current.setSelected(false);
                v.setSelected(true);
                current = (LinearLayout) v;
                setTab(v.getId(), "", 0);
            }
            // Always undone, whether or not this click switched tabs, so the count returns to 0
            // afterwards.
            tag.decrementAndGet();
        }
    };

    /**
     * Registered for the finish action that onKeyDown sends when back is pressed.
     */
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stores a flag in shared preferences that this activity itself never reads.
            SPUtils.put(MainActivity.this, "is_show_checked_gps", true);
        }
    };

    /**
     * 切换到指定Tab并加载对应的Fragment
     */
    public void setTab(int id, String argumentKey, int argumentVal) {
        // Each case logs an analytics event, shows the tab's fragment, sets current and its
        // selection, then restyles the bar; unknown ids do nothing.
        switch (id) {
            case R.id.tab_home_layout:
                UmengAnalytics.onEvent(this, "2100000");
                callFragment(R.layout.fragment_index);
                setTabStyle(R.id.tab_home_layout);
                current = homeTab;
                current.setSelected(true);

                break;
            case R.id.tab_run_layout:
                // Login state is read but only used when the force-login switch below is on.
                LoginInfoBean loginInfoBean = LoginInfoCache.getInstance().getCurrent();
                // With this local set to false, the login branch below is never taken and the
                // driving fragment is always shown.
                boolean isOpenForceLoginSwitch = false;

                //  如果未登录且开了强行登录开关
                if ((loginInfoBean == null || !loginInfoBean.isLogin()) && isOpenForceLoginSwitch) {
                    current = runTab;
                    current.setSelected(true);
                    setTabStyle(R.id.tab_run_layout);
                    RedirectHelper.redirect2ActivityWithArgs(MainActivity.this, LoginActivity.class, "fragment_id", String.valueOf(R.id.tab_run_layout));
                } else {
                    UmengAnalytics.onEvent(this, "2200000");
                    // The argument pair is set on the cached driving fragment only when the key is
                    // non-empty; taps pass "".
                    callFragment(R.layout.activity_driving, argumentKey, argumentVal);
                    current = runTab;
                    current.setSelected(true);
                    setTabStyle(R.id.tab_run_layout);
                }
                break;
            case R.id.tab_service_layout:
                UmengAnalytics.onEvent(this, UmengEvent.btn_insure);
                callFragment(R.layout.fragment_service, argumentKey, argumentVal);
                current = seriveTab;
                current.setSelected(true);
                setTabStyle(R.id.tab_service_layout);
                break;
            case R.id.tab_self_layout:
                UmengAnalytics.onEvent(this, "2400000");
                // Passing false creates a new info fragment on every visit and keeps it out of the
                // cache.
                callFragment(R.layout.fragment_myself_info, false);
                current = myselfTab;
                current.setSelected(true);
                setTabStyle(R.id.tab_self_layout);
                break;
            default:
                break;
        }
    }

    /**
     * 判断当前的fragment 是否需要在切换时被移除
     */
    public boolean checkNeedRemove() {
        // Only BaseFragment instances can ask to be removed; any other fragment, or none, is just
        // hidden.
        if (currentFragment != null && currentFragment instanceof BaseFragment) {
            return ((BaseFragment) currentFragment).shoudRemove();
        }
        return false;
    }

    /**
     * 调用Fragment 当前是否需要缓存
     */
    public void callFragment(int layout, boolean isCache) {
        // Whether the outgoing fragment is removed is decided by that fragment before the switch.
        boolean removeCurrent = checkNeedRemove();
        callFragment(layout, removeCurrent, isCache, "", 0);
    }

    /**
     * 调用Fragment 默认采用缓存
     *
     * @param layout (R.layout.XXXXX)
     */
    public void callFragment(int layout) {
        // Default overload: cached, with an empty argument key so no arguments are set.
        boolean removeCurrent = checkNeedRemove();
        callFragment(layout, removeCurrent, true, "", 0);
    }

    /**
     * Cached switch that also passes one int argument to the target fragment.
     */
    public void callFragment(int layout, String argumentKey, int argumentVal) {
        boolean removeCurrent = checkNeedRemove();
        callFragment(layout, removeCurrent, true, argumentKey, argumentVal);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * Core switch: gets or makes the fragment for a layout id, then hides or removes the current
     * one and shows the target in one committed transaction.
     */
    public void callFragment(int layout, boolean removeCurrent, boolean isCache, String argumentKey, int argumentVal) {
        BaseFragment fragment = fragmentMap.get(layout);
        // A cached fragment is reused unless isCache is false, which always builds a new instance.
        if (fragment == null || isCache == false) {
            switch (layout) {
                case R.layout.fragment_index:
                    fragment = new IndexFragment();
                    break;
                case R.layout.activity_driving:
                    fragment = new DrivingMainFragment();
                    break;
                case R.layout.fragment_service:
                    fragment = new ServiceFragment();
                    break;
                case R.layout.fragment_myself:
                    fragment = new MySelfFragment();
                    break;
                case R.layout.fragment_community:
                    fragment = new CommunityMainFragment();
                    break;
                case R.layout.fragment_discussion:
                    fragment = new DiscussFragment();
                    break;
                case R.layout.fragment_driving1:
                    fragment = new DrivingFragment1();
                    break;
                case R.layout.fragment_run_sta:
                    fragment = new DrivingStaFragment();
                    break;
                case R.layout.fragment_history:
                    fragment = new HistoryFragment();
                    break;
                case R.layout.fragment_myself_info:
                    fragment = new MySelfInfoFragment();
                    break;
                case R.layout.fragment_score_list:
                    fragment = new ScoreListFragment();
                    break;
                default:
                    break;
            }

            // Uncached fragments are never stored, so later cached calls for that layout still get
            // the older instance or create one.
            if (isCache) {
                fragmentMap.put(layout, fragment);
            }
        }
        // Arguments are replaced only when a key is given; otherwise the fragment keeps the bundle
        // it already had.
        if (StringUtils.isNotEmpty(argumentKey)) {
            Bundle bundle = new Bundle();
            bundle.putInt(argumentKey, argumentVal);
            fragment.setArguments(bundle);
        }

        // 检查是否重复Fragment对象
        if (currentFragment == null || currentFragment != fragment) {
            // The title changes only when the fragment actually changes, because it sits inside
            // the identity check.
            changeTitle(layout, fragment);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Hide is issued for the outgoing fragment, and it is also removed when
            // checkNeedRemove said so.
            if (currentFragment != null) {
                if (currentFragment.isAdded()) {
                    fragmentTransaction.hide(currentFragment);
                }
                // A removed fragment stays in fragmentMap, so returning to that tab re-adds the
                // same instance.
                if (removeCurrent && currentFragment.isAdded()) {
                    fragmentTransaction.remove(currentFragment);
                }
            }


            // 检查Fragment是否已添加
            if (!fragment.isAdded()) {
                // Added once; on later visits it is already attached and only needs show.
                fragmentTransaction.add(R.id.tab_content, fragment);
            }

            // 将目标Fragment显示出来
            fragmentTransaction.show(fragment);
            currentFragment = fragment;

            // Allows state loss because onSaveInstanceState saves nothing here, so a commit made
            // after it must not throw.
            fragmentTransaction.commitAllowingStateLoss();
        }

    }

    /**
     * Picks the action-bar view for the layout being shown; layouts with no case keep the current
     * title.
     */
    private void changeTitle(int layout, BaseFragment fragment) {
        switch (layout) {
            case R.layout.fragment_index:
                setMainPageTitle(fragment.getFragementTitle());
                // 没有break，继续设置默认标题
            case R.layout.fragment_myself:
                // For fragment_index this runs after setMainPageTitle and sets its own custom
                // view, so the default title layout is the one left in place.
                setDefaultTitle(fragment.getFragementTitle());
                break;
            // These tabs use fixed title layouts and ignore the fragment's title text.
            case R.layout.activity_driving:
                setTitle(R.layout.driving_fragment_title);
                break;
            case R.layout.fragment_service:
                setTitle(R.layout.service_fragment_title);
                break;
            case R.layout.fragment_community:
                setTitle(R.layout.fragment_community_title);
                break;
            case R.layout.fragment_myself_info:
                setTitle(R.layout.myself_title);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the main page title layout and its text, then clears the toolbar insets like the other
     * title setters.
     */
    private void setMainPageTitle(String title) {
        getSupportActionBar().setCustomView(R.layout.main_page_title);
        ((TextView) getSupportActionBar().getCustomView().findViewById(R.id.title_text)).setText(title);
        Toolbar toolBar = (Toolbar) getSupportActionBar().getCustomView().getParent();
        toolBar.setContentInsetsAbsolute(0, 0);
    }

    @Override
    protected void onDestroy() {
        // References are cleared before the super call; anything touching these fields after
        // destruction sees null.
        fragmentMap = null;
        homeTab = null;
        runTab = null;
        myselfTab = null;
        current = null;
        currentFragment = null;
        super.onDestroy();
    }

    /**
     * 设置Tab按钮样式
     *
     * @param tabId 选中的Tab
     */
    private void setTabStyle(int tabId) {
        // In every branch, child 2 of a tab is its text label and child 0 its icon-font view; the
        // chosen tab gets the highlight colour and the others one shared colour.
        if (tabId == R.id.tab_home_layout) {
            if (currentTime < lastTime) {
                ((TextView) (homeTab.getChildAt(2))).setTextColor(Color.parseColor("#DF5A45"));
                ((TextView) (runTab.getChildAt(2))).setTextColor(Color.parseColor("#929292"));
                ((TextView) (myselfTab.getChildAt(2))).setTextColor(Color.parseColor("#929292"));
                ((TextView) (seriveTab.getChildAt(2))).setTextColor(Color.parseColor("#929292"));
                // Each tab has a plain and a selected drawable; only the chosen tab gets its
                // selected image.
                tab_home_img.setImageResource(R.drawable.new_year_click1);
                tab_run_img.setImageResource(R.drawable.new_year2);
                tab_service_img.setImageResource(R.drawable.new_year3);
                tab_self_img.setImageResource(R.drawable.new_year4);
                // Raised params go to the chosen tab and normal params to the rest, matching the 3
                // dp lift set up in initView.
                tab_home_img.setLayoutParams(clickParams);
                tab_run_img.setLayoutParams(params);
                tab_service_img.setLayoutParams(params);
                tab_self_img.setLayoutParams(params);
            } else {
                ((IconfontTextView) (homeTab.getChildAt(0))).setTextColor(Color.parseColor("#52ABF0"));
                ((TextView) (homeTab.getChildAt(2))).setTextColor(Color.parseColor("#52ABF0"));
                ((IconfontTextView) (runTab.getChildAt(0))).setTextColor(Color.parseColor("#929292"));
                ((TextView) (runTab.getChildAt(2))).setTextColor(Color.parseColor("#929292"));
                ((IconfontTextView) (myselfTab.getChildAt(0))).setTextColor(Color.parseColor("#929292"));
                ((TextView) (myselfTab.getChildAt(2))).setTextColor(Color.parseColor("#929292"));
                ((IconfontTextView) (seriveTab.getChildAt(0))).setTextColor(Color.parseColor("#929292"));
                ((TextView) (seriveTab.getChildAt(2))).setTextColor(Color.parseColor("#929292"));
            }
        } else if (tabId == R.id.tab_run_layout) {
            // Same pattern as home, with the run tab as the chosen one.
            if (currentTime < lastTime) {
                ((TextView) (homeTab.getChildAt(2))).setTextColor(Color.parseColor("#929292"));
                ((TextView) (runTab.getChildAt(2))).setTextColor(Color.parseColor("#DF5A45"));
                ((TextView) (myselfTab.getChildAt(2))).setTextColor(Color.parseColor("#929292"));
                ((TextView) (seriveTab.getChildAt(2))).setTextColor(Color.parseColor("#929292"));
                tab_home_img.setImageResource(R.drawable.new_year1);
                tab_run_img.setImageResource(R.drawable.new_year_click2);
                tab_service_img.setImageResource(R.drawable.new_year3);
                tab_self_img.setImageResource(R.drawable.new_year4);
                tab_home_img.setLayoutParams(params);
                tab_run_img.setLayoutParams(clickParams);
                tab_service_img.setLayoutParams(params);
                tab_self_img.setLayoutParams(params);
            } else {
                ((IconfontTextView) (homeTab.getChildAt(0))).setTextColor(Color.parseColor("#929292"));
                ((TextView) (homeTab.getChildAt(2))).setTextColor(Color.parseColor("#929292"));
                ((IconfontTextView) (runTab.getChildAt(0))).setTextColor(Color.parseColor("#52ABF0"));
                ((TextView) (runTab.getChildAt(2))).setTextColor(Color.parseColor("#52ABF0"));
                ((IconfontTextView) (myselfTab.getChildAt(0))).setTextColor(Color.parseColor("#929292"));
                ((TextView) (myselfTab.getChildAt(2))).setTextColor(Color.parseColor("#929292"));
                ((IconfontTextView) (seriveTab.getChildAt(0))).setTextColor(Color.parseColor("#929292"));
                ((TextView) (seriveTab.getChildAt(2))).setTextColor(Color.parseColor("#929292"));
            }
        } else if (tabId == R.id.tab_service_layout) {
            if (currentTime < lastTime) {
                ((TextView) (homeTab.getChildAt(2))).setTextColor(Color.parseColor("#929292"));
                ((TextView) (runTab.getChildAt(2))).setTextColor(Color.parseColor("#929292"));
                ((TextView) (myselfTab.getChildAt(2))).setTextColor(Color.parseColor("#929292"));
                ((TextView) (seriveTab.getChildAt(2))).setTextColor(Color.parseColor("#DF5A45"));
                tab_home_img.setImageResource(R.drawable.new_year1);
                tab_run_img.setImageResource(R.drawable.new_year2);
                tab_service_img.setImageResource(R.drawable.new_year_click3);
                tab_self_img.setImageResource(R.drawable.new_year4);
                tab_home_img.setLayoutParams(params);
                tab_run_img.setLayoutParams(params);
                tab_service_img.setLayoutParams(clickParams);
                tab_self_img.setLayoutParams(params);
            } else {
                ((IconfontTextView) (homeTab.getChildAt(0))).setTextColor(Color.parseColor("#929292"));
                ((TextView) (homeTab.getChildAt(2))).setTextColor(Color.parseColor("#929292"));
                ((IconfontTextView) (runTab.getChildAt(0))).setTextColor(Color.parseColor("#929292"));
                ((TextView) (runTab.getChildAt(2))).setTextColor(Color.parseColor("#929292"));
                ((IconfontTextView) (myselfTab.getChildAt(0))).setTextColor(Color.parseColor("#929292"));
                ((TextView) (myselfTab.getChildAt(2))).setTextColor(Color.parseColor("#929292"));
                ((IconfontTextView) (seriveTab.getChildAt(0))).setTextColor(Color.parseColor("#52ABF0"));
                ((TextView) (seriveTab.getChildAt(2))).setTextColor(Color.parseColor("#52ABF0"));
            }
        } else if (tabId == R.id.tab_self_layout) {
            if (currentTime < lastTime) {
                ((TextView) (homeTab.getChildAt(2))).setTextColor(Color.parseColor("#929292"));
                ((TextView) (runTab.getChildAt(2))).setTextColor(Color.parseColor("#929292"));
                ((TextView) (myselfTab.getChildAt(2))).setTextColor(Color.parseColor("#DF5A45"));
                ((TextView) (seriveTab.getChildAt(2))).setTextColor(Color.parseColor("#929292"));
                tab_home_img.setImageResource(R.drawable.new_year1);
                tab_run_img.setImageResource(R.drawable.new_year2);
                tab_service_img.setImageResource(R.drawable.new_year3);
                tab_self_img.setImageResource(R.drawable.new_year_click4);
                tab_home_img.setLayoutParams(params);
                tab_run_img.setLayoutParams(params);
                tab_service_img.setLayoutParams(params);
                tab_self_img.setLayoutParams(clickParams);
            } else {
                ((IconfontTextView) (homeTab.getChildAt(0))).setTextColor(Color.parseColor("#929292"));
                ((TextView) (homeTab.getChildAt(2))).setTextColor(Color.parseColor("#929292"));
                ((IconfontTextView) (runTab.getChildAt(0))).setTextColor(Color.parseColor("#929292"));
                ((TextView) (runTab.getChildAt(2))).setTextColor(Color.parseColor("#929292"));
                ((IconfontTextView) (myselfTab.getChildAt(0))).setTextColor(Color.parseColor("#52ABF0"));
                ((TextView) (myselfTab.getChildAt(2))).setTextColor(Color.parseColor("#52ABF0"));
                ((IconfontTextView) (seriveTab.getChildAt(0))).setTextColor(Color.parseColor("#929292"));
                ((TextView) (seriveTab.getChildAt(2))).setTextColor(Color.parseColor("#929292"));
            }
        }

    }

    /**
     * 获取设备的唯一标识
     */
    public String getTelephonyDeviceId() {
        // Reads the device id from the telephony service, which needs the phone-state permission
        // at runtime.
        TelephonyManager tm = (TelephonyManager) this.getBaseContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }


    //监听onActiviyReuslt返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Support-library fragments put their index plus one in the upper 16 bits of the request
        // code and their own code in the lower 16; 0x20005 gives parentCode 2 and childCode 5.
        int parentCode = requestCode >> 16;
        int childCode = requestCode & 0xffff;

        // A zero upper part means the request came from this activity, such as the settings
        // request with code 0, and nothing is forwarded.
        if (parentCode != 0) {
            // Turns the stored index plus one back into a list index: 2 becomes 1.
            parentCode = parentCode - 1;

            //存在fragment 且 父Fragment非空，表明从主框架Tab跳入，执行再处理模式
            List<Fragment> list = getSupportFragmentManager().getFragments();
            // The list is read from the support fragment manager and may be null, in which case
            // nothing is forwarded.
            if (list != null && parentCode >= 0) {
                // Child codes below 10 are passed again to this method with only the lower 16
                // bits, which take the zero-parent path and end there; codes 10 and above 11 are
                // ignored.
                if (childCode < 10) {
                    // The index must fall inside the fragment list before get is called.
                    if (list.size() >= parentCode + 1) {
                        Fragment frag = list.get(parentCode);
                        if (frag != null) {
                            onActivityResult(requestCode & 0xffff, resultCode, data);
                        }
                    }
                } else if (childCode == 11) {
                    // Code 11 is routed by type: every HistoryFragment nested in a
                    // DrivingMainFragment gets the result.
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    for (Fragment mainFragment : fragments) {
                        // Only DrivingMainFragment children are searched; other top-level
                        // fragments are skipped.
                        if (mainFragment instanceof DrivingMainFragment) {
                            List<Fragment> driverFragments = mainFragment.getChildFragmentManager().getFragments();
                            //此处增加容错判断，防止list为空引起的空指针异常
                            if (!CollectionUtils.isEmpty(driverFragments)) {
                                // The lower 16 bits are passed on as the request code, as the
                                // nested fragment issued it.
                                for (Fragment driverFragment : driverFragments) {
                                    if (driverFragment instanceof HistoryFragment) {
                                        driverFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
                                    }
                                }
                            } else {
                                // An empty child list ends the whole method, so any later
                                // DrivingMainFragment is not checked.
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    // 不调用父类方法，不保存Activity及其Fragment的状态
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void openGPSSettings() {
        // Without the permission, a short toast is shown and the location settings screen is
        // opened straight away.
        if (!PermissionChecker.checkGPSPermission(this)) {
            Toast.makeText(this, "GPS定位服务未授权!", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 0);
        } else {
            // With the permission, the dialog appears only when location services are turned off.
            if (!PermissionChecker.checkGPSStatus(this)) {
                // Cancel only closes the dialog; confirm closes it and opens the location settings
                // screen.
                BanmaProgressDialog dialog = new BanmaProgressDialog(this, 99999);
                dialog.setContentText("打开定位服务，允许“安途助手”确定您的位置")
                    .setTitleText("")
                    .setCancelText("取消")
                    .setConfirmText("确定")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog pDialog) {
                            pDialog.cancel();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.cancel();
                            Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Request code 0 gives parentCode 0 in onActivityResult, so the return
                            // is not handled.
                            startActivityForResult(intent, 0);
                        }
                    });
                dialog.hideTitleText();
                dialog.show();
            }
        }
    }


    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the finish broadcast, then the base class still handles the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setAction("wyb.wykj.com.wuyoubao.ui.finish");
            // The action matches the filter exitReceiver is registered with in onResume.
            sendBroadcast(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Listens for update_view_broadcast_receiver while resumed and shows the behavior extra as a
     * long toast.
     */
    private BroadcastReceiver behaviorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The toast text is whatever string the sender put under "behavior".
            String behavior = intent.getStringExtra("behavior");
            Toast.makeText(MainActivity.this, behavior, Toast.LENGTH_LONG).show();
        }
    };
}
