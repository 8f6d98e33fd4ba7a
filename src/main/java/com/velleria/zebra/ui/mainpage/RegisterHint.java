/*
 * Decides at most once per calendar day whether to show a popup over the host activity, and builds
 * that popup from the content it receives. show checks two stored values and asks the
 * PopupMarketPresenter for data. The view callback showPopupAdWindow hands the returned content to
 * showRegisterHint, which inflates and binds the layout, wires the buttons and loads the image.
 * The popup appears only after the image loads, and only then are the popup date and the hint flag
 * written back. onPause dismisses a visible popup, and onDestroy drops the popup and unbinds the
 * views.
 */
package com.velleria.zebra.ui.mainpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velleria.zebra.R;
import com.velleria.zebra.api.PopupMarketPresenter;
import com.velleria.zebra.api.PopupMarketView;
import com.velleria.zebra.api.bean.PopupMarket;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import wyb.wykj.com.wuyoubao.custom.BaseRxFragment;
import wyb.wykj.com.wuyoubao.ui.animation.SpringHelper;
import wyb.wykj.com.wuyoubao.ui.login.ActivationActivity;
import wyb.wykj.com.wuyoubao.ui.login.LoginActivity;
import wyb.wykj.com.wuyoubao.ui.webView.ShareWebViewActivity;
import wyb.wykj.com.wuyoubao.util.LoginUtils;
import wyb.wykj.com.wuyoubao.util.NLog;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;
import wyb.wykj.com.wuyoubao.util.statistics.UmengEvent;

public class RegisterHint implements PopupMarketView{
    public static final String TAG = "RegisterHint";

    private Handler handler;
    /**
     * Holds the stored hint flag read by show; each show call overwrites the initial true.
     */
    private boolean isFirstOpen = true;

    PopupWindow mPopupWindow;
    @Bind(R.id.popup_market)
    ImageView popupImageView;
    @Bind(R.id.btn_active)
    Button btnRegistActive;         //激活
    @Bind(R.id.btn_login)
    Button btnLogin;                //登录页
    @Bind(R.id.btn_regest_back)
    TextView btnBack;               //取消
    @Bind(R.id.btn_join_now)
    Button btnJoinNow;              //立即参与
    @Bind(R.id.login_layout)
    View loginLayout;
    Activity activity;
    Fragment fragment;
    PopupMarketPresenter presenter;

    public RegisterHint(Activity activity, Fragment fragment){
        this.activity = activity;
        this.fragment = fragment;
        // The presenter gets this object as its view, so its results come back through the
        // PopupMarketView methods below.
        presenter = new PopupMarketPresenter(this);
    }

    public void show(BaseRxFragment fragment) {
        // The flag is written false after a popup is shown, so later calls stop here until the
        // flag is stored as true again.
        isFirstOpen = SharePrederencesUtils.getBoolean("registHint", "needHint");
        // Both dates are digit strings of the same width, so a comparison above zero means today
        // is later than the last popup day.
        if( isFirstOpen && getCurrentDate().compareToIgnoreCase(getLastPopupDate()) > 0) /// 一天只弹一次
        {
            // The fragment passed in here shadows the field and goes only to the presenter.
            presenter.showPopupMarket(fragment);
        }
    }

    /**
     * 获取上一次弹窗的日期
     */
    private String getLastPopupDate(){
        return SharePrederencesUtils.getValue("registHint", "lastPopupDate");
    }

    /**
     * 获取当前日期
     */
    private String getCurrentDate(){
        // With three y letters, SimpleDateFormat still prints the full year, so year, month and
        // day form one digit string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyMMdd");
        return sdf.format(Calendar.getInstance().getTime());
    }

    final private void showRegisterHint(PopupMarket popupMarket) {
        // Returns quietly if the activity is gone or the content is missing, so no layout is
        // inflated for a dead screen.
        if (!isActivityAlive() || popupMarket == null || popupMarket.getInfo() == null) return;
        final PopupMarket.PopupMarketInfo info = popupMarket.getInfo();
        // The content frame is the layout parent for inflation and later the anchor for
        // showAtLocation.
        final FrameLayout rootView = (FrameLayout) activity.getWindow().findViewById(android.R.id.content);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popupmarket_regist_hint, rootView, false);
        // Binding has to come before the listeners below, because binding is what fills the button
        // fields.
        ButterKnife.bind(this, popupView);

        btnRegistActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengAnalytics.onEvent(activity, UmengEvent.btn_click_registhint_regist);
                Intent mIntent = new Intent(activity, ActivationActivity.class);
                // mPopupWindow is assigned further down, but a click can only arrive after the
                // window is shown, so the field is set by then.
                mPopupWindow.dismiss();
                activity.startActivity(mIntent);
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengAnalytics.onEvent(activity, UmengEvent.btn_click_registhint_login);
                Intent mIntent = new Intent(activity, LoginActivity.class);
                mPopupWindow.dismiss();
                activity.startActivity(mIntent);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengAnalytics.onEvent(activity, UmengEvent.btn_click_registhint_close);
                mPopupWindow.dismiss();
            }
        });

        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> params = new HashMap<>();
                params.put("webUrl", info.url);
                UmengAnalytics.onEvent(activity, UmengEvent.mainpagealert_click_jumpH5, params);
                // Unlike the other actions, this one leaves the popup open.
                ShareWebViewActivity.naviTo(activity, info.url);
            }
        });

        // Signed-in non-guest users see only the join-now action, which opens the content URL.
        // Everyone else gets the register and login buttons, and join-now has no click handler.
        if(LoginUtils.isLoginIn() && !LoginUtils.isGuest()) {
            btnRegistActive.setVisibility(View.GONE);
            btnLogin.setVisibility(View.GONE);
            btnJoinNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareWebViewActivity.naviTo(activity, info.url);
                    mPopupWindow.dismiss();
                }
            });
        }else {
            btnRegistActive.setVisibility(View.VISIBLE);
            btnLogin.setVisibility(View.VISIBLE);
            btnJoinNow.setOnClickListener(null);
        }

        // The window covers the whole screen. It is created before the image load so that the load
        // callback can show it.
        mPopupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        SpringHelper.createSpringAnimation(popupView);
        popupImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Picasso.with(activity)
                .load(Uri.parse(info.icon))
                .placeholder(R.drawable.plugin_camera_no_pictures)
                .into(popupImageView, new Callback() {

                    @Override
                    public void onSuccess() {
                        // The fragment field, not the show argument, decides visibility here. If
                        // the activity has died or the page is hidden, nothing is shown or
                        // recorded.
                        if(! isActivityAlive() || !fragment.getUserVisibleHint()) return;
                        if(mPopupWindow != null) {
                            mPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                            // Recording happens only on a successful display, so a failed image
                            // load lets the next show call try again the same day.
                            SharePrederencesUtils.putValue("registHint", "lastPopupDate", getCurrentDate());
                            SharePrederencesUtils.putValueofBoolean("registHint", "needHint", false);
                        }
                    }

                    @Override
                    public void onError() {
                        NLog.e(TAG, "图片加载失败，，");
                    }
                });
    }

    private boolean isActivityAlive(){
        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
        return     activity != null
                && !activity.isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                || !activity.isDestroyed());
    }

    public void onPause(){
        // Only a popup that is showing gets dismissed; the window object is kept until onDestroy.
        if(mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
        if(handler != null){
            handler.removeCallbacks(null);
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void onDestroy(){
        handler = null;
        mPopupWindow = null;
        // Unbinding nulls the bound view fields, so showRegisterHint must bind again before it
        // touches them.
        ButterKnife.unbind(this);
    }

    private int getPaddingTop() {
        int height = 0;
        if(activity != null && AppCompatActivity.class.isInstance(activity)){
            height = ((AppCompatActivity) activity).getSupportActionBar().getCustomView().getHeight();
        }
        if(Build.VERSION.SDK_INT <= 21){
            Rect rc = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rc);
            height += rc.top;
        }
        return height;
    }

    @Override
    public void showPopupAdWindow(PopupMarket popupMarket) {
        showRegisterHint(popupMarket);
    }

    @Override
    public void hidePopupAdWindow() {
        if(mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void showPopupError(int code, String msg) {
        // Errors are only logged. No popup is shown and nothing is stored, so the next show call
        // requests again.
        Log.d(TAG, "showPopupError：code = " + code + ", msg = " + msg);
    }

    @Override
    public void showPopupError(Throwable e) {
        e.printStackTrace();
    }
}
