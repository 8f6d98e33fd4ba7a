package wyb.wykj.com.wuyoubao.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.login.YWLoginState;
import com.belretra.framework.cache.ObjectMemoryCache;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.AppConfigService;
import wyb.wykj.com.wuyoubao.ao.DialogHelper;
import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.bean.AppConfig;
import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;
import wyb.wykj.com.wuyoubao.custom.BaseFragment;
import wyb.wykj.com.wuyoubao.insuretrade.CityListActivity;
import wyb.wykj.com.wuyoubao.insuretrade.FillinInfoActivity;
import wyb.wykj.com.wuyoubao.insuretrade.InsureOrderListActivity;
import wyb.wykj.com.wuyoubao.insuretrade.adapter.BaseRecyclerAdaper;
import wyb.wykj.com.wuyoubao.insuretrade.adapter.CompanyAdapter;
import wyb.wykj.com.wuyoubao.insuretrade.adapter.DividerGridItemDecoration;
import wyb.wykj.com.wuyoubao.insuretrade.adapter.FullGridLayoutManager;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCity;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCompany;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureProcessDO;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.OpenIMHelper;
import wyb.wykj.com.wuyoubao.insuretrade.mvp.IPickView;
import wyb.wykj.com.wuyoubao.insuretrade.mvp.PickPresenter;
import wyb.wykj.com.wuyoubao.ui.login.LoginActivity;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;
import wyb.wykj.com.wuyoubao.ui.webView.ShareWebViewActivity;
import wyb.wykj.com.wuyoubao.ui.widget.RedTipTextView;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.FrescoHelper;
import wyb.wykj.com.wuyoubao.util.LoginUtils;
import wyb.wykj.com.wuyoubao.util.RedirectHelper;
import wyb.wykj.com.wuyoubao.util.ScreenTools;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;

public class ServiceFragment extends BaseFragment implements View.OnClickListener, IPickView {
    private final static int SPAN_COUNT = 1;
    private final static String BANNER_KEY = "insure_banners";
    private Activity mActivity;
    private View mView;
    private ActionBar mActionBar;
    private RecyclerView mCompanyRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private DialogHelper dialogHelper;
    private CompanyAdapter mCompanyAdapter;
    private View customActionBarView;
    private SimpleDraweeView imgInsureBanner;
    private TextView btnCustomActionBarBack;
    private TextView tvCustomActionBarTitle;
    private View btn_select_city;
    PickPresenter mPickPresenter;
    private AppConfig.AppValue appConfigBannerTop;
    private ImageView call_service_phone;
    private TextView companyTypeCommentTextView;
    private TextView vipTipsTextView;
    public static final int RESULT_CODE_SELECT_CITY = 2;
    PtrClassicFrameLayout ptrFrameLayout;
    NestedScrollView mScrollView;

    public static void onNoticeClick(View v, final Activity activity, final DialogHelper myDialogHelper) {

        //记录点击消息
        UmengAnalytics.onEvent(activity, "2470007");

        if (!LoginUtils.isLoginIn()) {
            RedirectHelper.redirect2Activity(activity, LoginActivity.class);
            return;
        }
        if (OpenIMHelper.getIMKit().getIMCore().getLoginState() != YWLoginState.success) {
            OpenIMHelper.login(activity, new OpenIMHelper.IMLoginCallback() {
                @Override
                public void onSuccess() {
                    OpenIMHelper.openConversationList(activity);
                }

                @Override
                public void onFailed(String errMsg) {
                    myDialogHelper.showBasicDialog(activity, errMsg);
                }
            });
        } else {
            OpenIMHelper.openConversationList(activity);
        }
    }


    private Handler infoHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 4) {
                if (msg.arg1 == 1) {
                    appConfigBannerTop = (AppConfig.AppValue) msg.obj;
                    initBanner();
                } else if (msg.arg1 == 2) {
                }
            }
            return true;
        }
    });
    RedTipTextView tipTextView;

    public static void setTipViewStatus(final RedTipTextView tipTextView) {
        if (LoginUtils.isLoginIn()) {
            Context context = tipTextView.getContext();
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    YWIMCore imCore = OpenIMHelper.getIMKit().getIMCore();
                    int totalCount = imCore.getConversationService().getAllUnreadCount();
                    if (tipTextView != null) {
                        if (totalCount > 0) {
                            tipTextView.setIsTipVisible(true);
                        } else {
                            tipTextView.setIsTipVisible(false);
                        }
                    }
                }
            });
        }
    }

    IYWConversationUnreadChangeListener listener;

    public static void setTotalUnreadMsgChangeListener(IYWConversationUnreadChangeListener listener) {
        YWIMCore imCore = OpenIMHelper.getIMKit().getIMCore();
        imCore.getConversationService().addTotalUnreadChangeListener(listener);
    }

    public static void removeTotalUnreadMsgChangeListener(IYWConversationUnreadChangeListener listener) {
        YWIMCore imCore = OpenIMHelper.getIMKit().getIMCore();
        imCore.getConversationService().removeTotalUnreadChangeListener(listener);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return mView;
    }

    @Override public String getFragementTitle() {
        return "车险";
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Activity context = mActivity;
        initMVP(context, this);
        initData();
        listener = new IYWConversationUnreadChangeListener() {
            @Override public void onUnreadChange() {
                if (tipTextView != null) {
                    setTipViewStatus(tipTextView);
                }
            }
        };
        setTotalUnreadMsgChangeListener(listener);
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        initView(mActivity);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            setTipViewStatus(tipTextView);
        }
    }

    private void initData() {
        new Thread() {
            public void run() {
                requestTopBanner(false);
            }
        }.start();
        if (mPickPresenter.getSelectedCity() == null || StringUtils.isBlank(mPickPresenter.getSelectedCity().getName())) {
            mPickPresenter.requestCityFromGps(mActivity);
        } else {
            InsureCity city = new InsureCity();
            city.setName(mPickPresenter.getSelectedCity().getName());
            mPickPresenter.selectCity(city);
            cityNameTV.setText(mPickPresenter.getSelectedCity().getName());
        }
    }

    private void initMVP(Context context, IPickView pickView) {
        mPickPresenter = new PickPresenter(context, pickView);
    }

    private void initView(final Activity activity) {
        mView = LayoutInflater.from(activity).inflate(R.layout.insure_trade, null);
        dialogHelper = new DialogHelper();
        mCompanyRecyclerView = (RecyclerView) mView.findViewById(R.id.recycleview_insure_company);
        mLayoutManager = new FullGridLayoutManager(activity, SPAN_COUNT);
        mCompanyRecyclerView.setLayoutManager(mLayoutManager);
        mCompanyRecyclerView.setNestedScrollingEnabled(false);
        mCompanyRecyclerView.setHasFixedSize(false);
        mCompanyRecyclerView.addItemDecoration(new DividerGridItemDecoration(activity));
        btn_select_city = mView.findViewById(R.id.btn_select_city);
        btn_select_city.setOnClickListener(this);
        cityNameTV = (TextView) mView.findViewById(R.id.city_name);
        companyTypeCommentTextView = (TextView) mView.findViewById(R.id.tv_company_type_comment);
        vipTipsTextView = (TextView) mView.findViewById(R.id.vip_text_tips);
        tipTextView = (RedTipTextView) mActivity.findViewById(R.id.notice_insure_setting);
        tipTextView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (v.getId() == R.id.notice_insure_setting) {
                    UmengAnalytics.onEvent(mActivity, "2530000",
                        "车险Tab页面，点击消息按钮");
                    onNoticeClick(v, mActivity, dialogHelper);
                }
            }
        });
        call_service_phone = (ImageView) mView.findViewById(R.id.call_service_phone);
        call_service_phone.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String phonenum = "4000000000";
                Intent intent = new Intent();
                intent.setData(Uri.parse("tel:" + phonenum));
                intent.setAction("android.intent.action.CALL");
                startActivity(intent);
            }
        });

        ptrFrameLayout = (PtrClassicFrameLayout) mView.findViewById(R.id.ptr_insure_FrameLayout);
        mScrollView = (NestedScrollView) mView.findViewById(R.id.ns_scroll_view);

        ptrFrameLayout.disableWhenHorizontalMove(true);
        //最小时间 下拉刷新
        ptrFrameLayout.setLoadingMinTime(1000);

        ptrFrameLayout.setPtrHandler(new PtrHandler() {

            // Refresh is allowed when the scroll view (not the given content) can be pulled down
            @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override public void onRefreshBegin(PtrFrameLayout frame) {
                getData();

            }
        });

    }

    private void getData() {
        if (mCompanyAdapter != null) {
            mCompanyAdapter = null;
        }
        InsureCity city = mPickPresenter.getSelectedCity();
        Log.e("test","city :" + city);
        if(city == null){
            String cityName = SharePrederencesUtils.getValue("city_selected", "city", "杭州");
            city = new InsureCity();
            city.setName(cityName);
        }
        mPickPresenter.showCompanyList(city);
        if (ptrFrameLayout.isRefreshing()) {
            hideLoading();
        }

    }

    private void hideLoading() {
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override public void run() {
                if (ptrFrameLayout != null) {
                    ptrFrameLayout.refreshComplete();
                }
            }
        }, 100);
    }

    private void initBanner() {
        int width = ScreenTools.instance(mActivity).getScreenWidth();
        int height = width / 3;
        LinearLayout.LayoutParams topparams = new LinearLayout.LayoutParams(width, height);
        imgInsureBanner = (SimpleDraweeView) mView.findViewById(R.id.img_insure_banner);
        imgInsureBanner.setLayoutParams(topparams);
        imgInsureBanner.setVisibility(View.VISIBLE);
        String url = appConfigBannerTop.getPic();
        FrescoHelper.loadNetUrlByPx(url, width, height, imgInsureBanner, ScalingUtils.ScaleType.FIT_XY);
        imgInsureBanner.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("url", appConfigBannerTop.getUrl());
                intent.setClass(mActivity, ShareWebViewActivity.class);
                //记录点击banner
                UmengAnalytics.onEvent(mActivity, "2540000");
                startActivity(intent);
            }
        });
    }

    private void requestTopBanner(boolean isRefresh) {
        if (!isRefresh) {
            Object cacheData = ObjectMemoryCache.get10MinCache().get("insure_banner");
            if (cacheData != null) {
                Message msg = infoHandler.obtainMessage(4, 1, -1, cacheData);
                infoHandler.sendMessage(msg);
                return;
            }
        }
        Result<Map<String, List<AppConfig.AppValue>>> result = AppConfigService.requestBannerConfigs(BANNER_KEY);
        if (result.isSuccess()) {
            if (result.getValue() != null && CollectionUtils.isNotEmpty(result.getValue().get(BANNER_KEY))) {
                AppConfig.AppValue data = result.getValue().get(BANNER_KEY).get(0);
                Message msg = infoHandler.obtainMessage(4, 1, -1, data);
                infoHandler.sendMessage(msg);
                //缓存十分钟
                ObjectMemoryCache.get10MinCache().put("insure_banner", data);
            }
        } else {
            Message msg = infoHandler.obtainMessage(4, 2, -1, result.isHttpException());
            infoHandler.sendMessage(msg);
        }
    }

    @Override public void onResume() {
        setTipViewStatus(tipTextView);
        super.onResume();
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onDestroy() {
        mPickPresenter = null;
        mCompanyAdapter = null;
        removeTotalUnreadMsgChangeListener(listener);
        removeTotalUnreadMsgChangeListener(listener);
        super.onDestroy();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    @Override public void onGpsLocating() {
        dialogHelper.showProcessDialogNoMsg(mActivity, "Request_GPS_location");
    }

    @Override public void onGpsLocated(InsureCity city) {

        dialogHelper.hideProgressDialog("Request_GPS_location");
        if (city == null) {
            //如果没获取到   取得缓存中的城市信息
            String cityName = SharePrederencesUtils.getValue("city_selected", "city", "杭州");
            city = new InsureCity();
            city.setName(cityName);
        }
        cityNameTV.setText(city.getName());
        if (mPickPresenter != null) {
            mPickPresenter.selectCity(city);
        }
    }

    @Override public void onCitiListLoading() {
        dialogHelper.showProcessDialogNoMsg(mActivity, "loading_city_data");
    }

    @Override public void onCitiListLoaded() {
        dialogHelper.hideProgressDialog("loading_city_data");
    }

    @Override public void showCityList(List<InsureCity> cityList) {
        Intent intent = new Intent(mActivity, CityListActivity.class);
        intent.putExtra("city_list", (Serializable) cityList);
        startActivityForResult(intent, 1);
    }

    @Override public void onCompanyListLoading() {
        dialogHelper.showProcessDialogNoMsg(mActivity, "loading_company_data");
    }

    @Override public void onCompanyListLoaded() {
        dialogHelper.hideProgressDialog("loading_company_data");
    }

    @Override public void showCompanyList(List<InsureCompany> companyList, int type) {
        if (CollectionUtils.isNotEmpty(companyList)) {
            mView.findViewById(R.id.layout_company_tab).setVisibility(View.VISIBLE);
        } else {
            mView.findViewById(R.id.layout_company_tab).setVisibility(View.GONE);
        }
        if (type == 1) {
            vipTipsTextView.setVisibility(View.VISIBLE);
            companyTypeCommentTextView.setVisibility(View.VISIBLE);
            companyTypeCommentTextView.setText("专员服务");
        } else if (type == 0) {
            vipTipsTextView.setVisibility(View.INVISIBLE);
            companyTypeCommentTextView.setVisibility(View.VISIBLE);
            companyTypeCommentTextView.setText("官网直销");
        }
        if (mCompanyAdapter == null || mCompanyAdapter.isDataChange(companyList)) {
            mCompanyAdapter = new CompanyAdapter(mActivity, companyList);
            mCompanyAdapter.setOnItemClickLitener(new BaseRecyclerAdaper.OnItemClickLitener() {
                @Override public void onItemClick(View view, int position) {
                    LoginInfoBean loginInfoBean = LoginInfoCache.getInstance().getCurrent();
                    if (loginInfoBean != null) {

                        if (OpenIMHelper.getCurrentLoginImType() == 1) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("type", "CLICK_TYPE_SELLER");
                            map.put("companyId", "" + ((InsureCompany) mCompanyAdapter.getItem(position)).id);
                            map.put("companyName", ((InsureCompany) mCompanyAdapter.getItem(position)).companyName);
                            UmengAnalytics.onEvent(mActivity, "2520000", map);
                            Intent intent = new Intent(getActivity(), InsureOrderListActivity.class);
                            intent.putExtra("status", 1);
                            getActivity().startActivity(intent);
                        } else if (OpenIMHelper.getCurrentLoginImType() == 0) {
                            HashMap<String, String> map = new HashMap<>();
                            if (mCompanyAdapter != null) {

                                map.put("type", "CLICK_TYPE_BUYER");
                                map.put("companyId", "" + ((InsureCompany) mCompanyAdapter.getItem(position)).id);
                                map.put("companyName", ((InsureCompany) mCompanyAdapter.getItem(position)).companyName);
                                UmengAnalytics.onEvent(mActivity, "2520000", map);
                                mPickPresenter.selectCompany((InsureCompany) mCompanyAdapter.getItem(position));
                            }
                        }
                    }
                }
            });
            if (mCompanyAdapter != null) {
                mCompanyRecyclerView.setAdapter(mCompanyAdapter);
                mCompanyAdapter.notifyDataSetChanged();
            }
            hideLoading();
        }
    }

    @Override public void selectCity(InsureCity city) {
        cityNameTV.setText(city.getName());
        cityNameTV.invalidate();
        mPickPresenter.showCompanyList(city);
    }

    @Override public void selectCompany(InsureCompany company, InsureProcessDO insureProcessDO) {
        switch (company.type) {
            case 0: {
                Intent intent = new Intent();
                String url = company.officalUrl + LoginInfoCache.getInstance().getCurrent().getUserId();
                intent.putExtra("url", url);
                intent.setClass(mActivity, ShareWebViewActivity.class);
                startActivity(intent);
                break;
            }
            case 1: {
                if (insureProcessDO != null) {
                    OpenIMHelper.openIMActivity(mActivity, String.valueOf(insureProcessDO.getInsureSellerId()),
                        insureProcessDO.getId(), "");
                } else {
                    Intent intent = new Intent(mActivity, FillinInfoActivity.class);
                    intent.putExtra("company", company);
                    try {
                        intent.putExtra("city", mPickPresenter.getSelectedCity());
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override public void showError(int errorCode, final String errorMsg) {
        Handler handler = new Handler(getActivity().getMainLooper());
        handler.post(new Runnable() {
            @Override public void run() {
                dialogHelper.hideAllDialog();
                dialogHelper.showBasicDialog(mActivity, errorMsg);
            }
        });
    }

    private TextView cityNameTV;

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_city:
                mPickPresenter.showCityList();
                break;
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        // Any returned data is treated as a city selection
        switch (RESULT_CODE_SELECT_CITY) {
            case RESULT_CODE_SELECT_CITY:
                mPickPresenter.selectCity((InsureCity) data.getParcelableExtra("city"));
                break;
        }
    }

}
