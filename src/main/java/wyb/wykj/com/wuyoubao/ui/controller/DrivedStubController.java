/*
 * Drives one page of a driving-trip screen, showing either a finished trip from a DrivedDO or,
 * when childFlag is 3, the live figures of a drive in progress from the DrivingModel singleton.
 * show() and doInitView() fill the distance, speed, time and score views, build the six-axis radar
 * chart and wire the buttons for PK, map track, safety suggestions, manual start and the switch
 * back to automatic recording. Starting a drive or switching mode goes through a bound service:
 * the click stores connnetAction, binds, and notifyServiceConnected later carries out the stored
 * action. For sample ("mock") trips a one-time hint popup is drawn over the radar chart, triggered
 * by the fragment becoming visible or by an OnFinishDraw event on RxBus, and gated by the
 * "needShowMock" preference. share() captures the page as a bitmap with the action buttons hidden
 * and hands it to the share service for QQ, WeChat and Moments.
 */
package wyb.wykj.com.wuyoubao.ui.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belretra.drive.turn.DriveRecordMode;
import com.belretra.drive.model.DrivingModel;
import com.belretra.framework.ViewStubController;
import com.belretra.framework.annotation.view.ViewInject;
import com.belretra.framework.cache.ObjectMemoryCache;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.velleria.zebra.framework.library.rxbus.RxBus;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xmlpull.v1.XmlPullParser;

import rx.Subscription;
import rx.functions.Action1;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.WYBApplication;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.charts.BanmaRadarChart;
import wyb.wykj.com.wuyoubao.constant.Constant;
import wyb.wykj.com.wuyoubao.custom.BanmaProgressDialog;
import wyb.wykj.com.wuyoubao.custom.BaseFragment;
import wyb.wykj.com.wuyoubao.custom.IconfontTextView;
import wyb.wykj.com.wuyoubao.custom.ShareActivity;
import wyb.wykj.com.wuyoubao.custom.ShareFragment;
import wyb.wykj.com.wuyoubao.net.NetWorkUtils;
import wyb.wykj.com.wuyoubao.ui.DriveMapActivity;
import wyb.wykj.com.wuyoubao.ui.animation.SpringHelper;
import wyb.wykj.com.wuyoubao.ui.contact.ChooseContactActivity;
import wyb.wykj.com.wuyoubao.ui.driving.DrivePKActivity;
import wyb.wykj.com.wuyoubao.ui.driving.DriveSuggestWindow;
import wyb.wykj.com.wuyoubao.ui.driving.DrivingSettingActivity;
import wyb.wykj.com.wuyoubao.ui.login.LoginActivity;
import wyb.wykj.com.wuyoubao.ui.model.DriveSuggestDO;
import wyb.wykj.com.wuyoubao.ui.model.DrivedDO;
import wyb.wykj.com.wuyoubao.ui.webView.ShareWebViewActivity;
import wyb.wykj.com.wuyoubao.ui.widget.MockAutoRelativeLayout;
import wyb.wykj.com.wuyoubao.util.CalendarUtil;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.DensityUtil;
import wyb.wykj.com.wuyoubao.util.LoginUtils;
import wyb.wykj.com.wuyoubao.util.MapUtils;
import wyb.wykj.com.wuyoubao.util.NLog;
import wyb.wykj.com.wuyoubao.util.PicUtil;
import wyb.wykj.com.wuyoubao.util.RedirectHelper;
import wyb.wykj.com.wuyoubao.util.ScreenTools;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;
import wyb.wykj.com.wuyoubao.util.ShareUtils;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;
import wyb.wykj.com.wuyoubao.util.statistics.UmengEvent;

public class DrivedStubController extends ViewStubController {
    @ViewInject(id = R.id.start_button)
    private ImageView startButton;
    @ViewInject(id = R.id.auto_record_button)
    private LinearLayout switchButton;
    @ViewInject(id = R.id.drived_distance_view)
    private TextView distanceSpeedView;
    @ViewInject(id = R.id.drived_avg_speed_view)
    private TextView avgSpeedView;
    @ViewInject(id = R.id.drived_max_speed_view)
    private TextView maxSpeedView;
    @ViewInject(id = R.id.drived_time_view)
    private TextView timeView;
    @ViewInject(id = R.id.drived_radar_view)
    private BanmaRadarChart radarChart;

    @ViewInject(id = R.id.drived_pkbutton_id)
    private RelativeLayout pkButton;
    @ViewInject(id = R.id.drived_maplink_relative)
    private RelativeLayout mapLink;
    @ViewInject(id = R.id.drived_suggest_relative)
    private RelativeLayout relativeSuggest;
    @ViewInject(id = R.id.drived_maplink_view)
    private TextView mapCickVIew1;
    @ViewInject(id = R.id.map_text)
    private TextView mapCickVIew2;
    @ViewInject(id = R.id.radar_layout)
    private RelativeLayout radarLayout;
    @ViewInject(id = R.id.drived_time_text)
    private TextView scoreStartTime;
    @ViewInject(id = R.id.drived_score_view)
    private TextView scoreView;
    @ViewInject(id = R.id.relative_uploading)
    private RelativeLayout relativeLayout;
    @ViewInject(id = R.id.relative_one)
    private RelativeLayout relativeOne;
    @ViewInject(id = R.id.this_sample)
    private View tvSample;
    @ViewInject(id = R.id.btn_nodata)
    private View btnNodata;
    /**
     * RxBus subscription for OnFinishDraw; startListener unsubscribes any earlier one first, so at
     * most one is live per controller.
     */
    private Subscription subscription;
    /**
     * Trip key passed to the map screen; it is set by setKey or overwritten by showView from the
     * trip itself.
     */
    private String key;
    /**
     * Parsed from the trip's unsafeMsg by showSuggest and read later by showSuggestWindow, so
     * showSuggest must have run first.
     */
    private List<DriveSuggestDO> suggestDOs;
    private DriveSuggestWindow driveSuggestWindow;
    private DrivedDO drivedDO;
    /**
     * Selects the layout mode: 3 shows the live drive being recorded, any other value shows the
     * stored trip in drivedDO.
     */
    private int childFlag;
    /**
     * Six marker texts, one per radar axis in the same order as mParties; built in showView only
     * when the trip has extInfo and otherwise left as before, possibly null.
     */
    private String[] markets;
    /**
     * Six radar axis labels; initRadarChartData uses all six as the x values, and showMockHint
     * expects at least this many label points.
     */
    private String[] mParties = new String[]{
            "转弯", "减速", "疲劳", "超速",
            "路况", "加速"
    };
    private AtomicBoolean clickable = new AtomicBoolean(false);
    /**
     * Kept so the visibility listener is registered with the fragment only once, even though
     * doInitView runs again on every show().
     */
    private BaseFragment.OnUserVisibleHintListener visibleHintListener;
    public PopupWindow mPopupWindow;

    @Override
    protected void doInitView() {
        // Live mode skips every button wiring below; the buttons are hidden by initDriving
        // instead.
        if (childFlag == 3) {
            initDriving();
        } else {
            // showView must come before the button logic because later steps read drivedDO, e.g.
            // drivedDO.isMock() for the switch button.
            showView(drivedDO);
            initMaplink();
            relativeSuggest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSuggest();
                }
            });
            //无数据模式
            btnNodata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The device manufacturer is appended as the brand query parameter so the
                    // guide page can match the phone maker.
                    String brand = Build.MANUFACTURER;

                    String url = "http://cdn.app.example/h5/guide/guide4Android_new.html?brand=" + brand;
                    ShareWebViewActivity.naviTo(v.getContext(), url);
                }
            });

            pkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click before any trip is set does nothing.
                    if (null != drivedDO) {
                        if (!LoginUtils.isLoginIn()) {
                            RedirectHelper.redirect2Activity(baseActivity, LoginActivity.class);
                        } else {
                            // For a sample trip a MockEvent is posted first, and the contact
                            // chooser still opens afterwards.
                            if (!TextUtils.isEmpty(drivedDO.getMock()) && "1".equalsIgnoreCase(drivedDO.getMock())) {
                                RxBus.getDefault().post(new DrivePKActivity.MockEvent());
                            }
                            Intent intent = new Intent(baseActivity, ChooseContactActivity.class);
                            //使用驾乘数据标识=2
                            Bundle bundle = new Bundle();
                            // The chooser receives use=2 and the whole trip serialized as JSON
                            // under "data".
                            bundle.putInt("use", 2);
                            bundle.putString("data", JSONObject.toJSONString(drivedDO));
                            intent.putExtras(bundle);
                            UmengAnalytics.onEvent(baseActivity, "2232000");
                            baseActivity.startActivity(intent);
                        }
                    }
                }
            });

            // In manual mode the start button is shown; the switch back to automatic appears too,
            // except on sample trips. In any other mode both are hidden.
            Integer recordMode = DriveRecordMode.loadMode(baseActivity);
            if (DriveRecordMode.MANUAL == recordMode) {
                startButton.setVisibility(View.VISIBLE);
                if (drivedDO.isMock()) {
                    switchButton.setVisibility(View.GONE);
                } else {
                    switchButton.setVisibility(View.VISIBLE);
                }
            } else {
                startButton.setVisibility(View.GONE);
                switchButton.setVisibility(View.GONE);
            }

            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: login first, then GPS, and only then is a drive
                    // started.
                    if (null != baseActivity) {
                        if (!LoginUtils.isLoginIn()) {
                            RedirectHelper.redirect2Activity(baseActivity, LoginActivity.class);
                        } else if (!isopenGps()) {
                            HttpRequestDialogHelper.showBasicDialog(baseActivity, "请先打开GPS定位。");
                        } else {
                            UmengAnalytics.onEvent(baseActivity, UmengEvent.drivingview_startdrive);
                            // With no binder yet, connnetAction records what to do, and
                            // notifyServiceConnected performs it once the bind completes;
                            // otherwise the binder is called right away.
                            if (null == driveControlBinder) {
                                connnetAction = 1;
                                // The package is set on the action intent because Android 5.0 and
                                // later reject bindService with an implicit intent.
                                Intent intent = new Intent("wyb.locationService").setPackage(baseActivity.getPackageName());
                                baseActivity.bindService(intent, driveControlServiceCon,
                                        Context.BIND_AUTO_CREATE);
                            } else {
                                driveControlBinder.startDriving();
                            }
                        }
                    }
                }
            });

            switchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != baseActivity) {
                        UmengAnalytics.onEvent(baseActivity, UmengEvent.drivingview_backtoauto);
                        // Same deferred pattern as the start button, with action 2 meaning switch
                        // to automatic mode after connecting.
                        if (null == driveControlBinder) {
                            connnetAction = 2;
                            Intent intent = new Intent("wyb.locationService").setPackage(baseActivity.getPackageName());
                            baseActivity.bindService(intent, driveControlServiceCon,
                                    Context.BIND_AUTO_CREATE);
                        } else {
                            // After the switch both manual-mode buttons are hidden, matching what
                            // doInitView shows for automatic mode.
                            driveControlBinder.switchRecordMode(DriveRecordMode.AUTO);
                            startButton.setVisibility(View.GONE);
                            switchButton.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Called after the service binds; connnetAction 1 starts a drive and any other value switches
     * to automatic recording and hides both manual-mode buttons, mirroring the direct-call
     * branches of the click handlers.
     */
    @Override
    protected void notifyServiceConnected() {
        if (1 == connnetAction) {
            driveControlBinder.startDriving();
        } else {
            driveControlBinder.switchRecordMode(DriveRecordMode.AUTO);
            startButton.setVisibility(View.GONE);
            switchButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reports only the GPS provider; a device with just network location enabled counts as off and
     * gets the "open GPS" dialog.
     */
    private boolean isopenGps() {
        LocationManager lm;
        lm = (LocationManager) baseActivity
                .getSystemService(Context.LOCATION_SERVICE);
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }


    private void showSuggest() {

        // A score of exactly 100 only shows a toast; a null score falls through to the suggestion
        // window.
        if (null != drivedDO.getScore() && drivedDO.getScore() == 100) {
            Toast.makeText(baseActivity, "本次行车很安全！", Toast.LENGTH_SHORT).show();
        } else {
            // Leaves when the host activity is gone or finishing, or the fragment is detached,
            // before creating a window that would need them.
            if (null == baseActivity || baseActivity.isFinishing() || ((null != baseFragment && !baseFragment.isAdded()))) {
                return;
            }
            driveSuggestWindow = new DriveSuggestWindow(baseActivity, baseFragment);
            // unsafeMsg is a JSON array of suggestions; with an empty or null result no address
            // lookup is started and no window appears.
            suggestDOs = JSON.parseArray(drivedDO.getUnsafeMsg(), DriveSuggestDO.class);
            if (!CollectionUtils.isEmpty(suggestDOs)) {
                driveSuggestWindow.requestAddress(suggestDOs, drivedDO.getKey());
            }
        }
    }

    /**
     * Renders each suggestion with the address map and then opens the window. Any exception while
     * rendering shows a "no data" dialog and skips showWindow, so a partly rendered window is
     * never shown.
     */
    public synchronized void showSuggestWindow(Map<String, String> address) {
        try {

            for (DriveSuggestDO suggestDO : suggestDOs) {
                driveSuggestWindow.renderValue(suggestDO, address);
            }

        } catch (Exception e) {
            HttpRequestDialogHelper.showTitleDialog(baseActivity, "无数据", "无数据，请稍后重试");
            return;
        }
        driveSuggestWindow.showWindow(suggestDOs);
    }


    /**
     * Sets up the map-track link according to the user's track setting, read from preferences and
     * defaulting to "true".
     */
    private void initMaplink() {
        if (null == baseActivity || baseActivity.isFinishing() || null == drivedDO) {
            return;
        }
        // Without a map track the link is hidden, but its colors and click listener below are
        // still set.
        if (!drivedDO.isHasMaptrack()) {
            mapLink.setVisibility(View.GONE);
        }
        String recordPath = SharePrederencesUtils.getValueWithInit("switches", "drivingPathSwitch", "true");
        // Track recording is off: fixed colors, and the click opens a dialog that leads to the
        // settings screen instead of the map.
        if (!"true".equals(recordPath)) {
            mapCickVIew1.setTextColor(baseActivity.getResources().getColor(R.color.banma_click_text_color));
            mapCickVIew2.setTextColor(baseActivity.getResources().getColor(R.color.drive_num_font_small));
            mapLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog();
                }
            });
        } else {
            ColorStateList csl;
            // The selector XML is parsed into a ColorStateList so the text changes color while
            // pressed; if parsing throws, the view keeps its current color.
            XmlPullParser xrp = baseActivity.getResources().getXml(R.drawable.banma_click_selector);
            try {
                csl = ColorStateList.createFromXml(baseActivity.getResources(), xrp);
                mapCickVIew1.setTextColor(csl);
            } catch (Exception e) {
            }

            xrp = baseActivity.getResources().getXml(R.drawable.banma_click_text_selector);
            try {
                csl = ColorStateList.createFromXml(baseActivity.getResources(), xrp);
                mapCickVIew2.setTextColor(csl);

            } catch (Exception e) {
            }
            mapLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAnalytics.onEvent(baseActivity, "2231000");
                    linkMap();
                }
            });
        }
    }

    /**
     * Explains that the track is switched off; "know" just closes, "reopen" closes and opens
     * DrivingSettingActivity.
     */
    private void showDialog() {
        if (null != baseActivity) {
            BanmaProgressDialog dialog = null;
            dialog = (BanmaProgressDialog) new BanmaProgressDialog(baseActivity, 99999)
                    .setTitleText("你已关闭了行驶轨迹")
                    .setCancelText("知道了")
                    .setConfirmText("重新打开")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog pDialog) {
                            pDialog.cancel();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            Intent intent = new Intent();
                            intent.setClass(baseActivity, DrivingSettingActivity.class);
                            baseActivity.startActivity(intent);
                        }
                    });
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * Supplies the fragment's network handler, so this needs a non-null baseFragment.
     */
    @Override
    public Handler getMyHandler() {
        return baseFragment.getNetworkHandler();
    }

    /**
     * Live-drive layout: shows the upload panel with a no-network or loading prompt, hides the
     * trip summary and every action button, and fills the figures from DrivingModel.
     */
    private void initDriving() {
        relativeLayout.setVisibility(View.VISIBLE);
        if (NetWorkUtils.checkNetwork(baseActivity) == NetWorkUtils.NetState.NET_NO) {
            showNoNet();
        } else {
            showLoading();
        }
        relativeOne.setVisibility(View.INVISIBLE);
        switchButton.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
        btnNodata.setVisibility(View.GONE);
        initDrivingData();
    }

    /**
     * Each view lookup is null-checked so a layout without the prompt pieces does not fail; this
     * variant hides both the error icon and the progress image.
     */
    private void showNoNet() {
        TextView promptView = (TextView) view.findViewById(R.id.layout_request_prompt_text);
        if (promptView != null) promptView.setText(baseFragment.getResources().getString(R.string.no_net));
        IconfontTextView refreshView = (IconfontTextView) view.findViewById(R.id.layout_request_error_image);
        if (refreshView != null) refreshView.setVisibility(View.GONE);
        ImageView requestProgressView = (ImageView) view.findViewById(R.id.layout_request_start_image);
        if (requestProgressView != null) requestProgressView.setVisibility(View.GONE);
    }

    /**
     * Differs from showNoNet in the prompt text and in showing the progress image.
     */
    private void showLoading() {
        TextView promptView = (TextView) view.findViewById(R.id.layout_request_prompt_text);
        if (promptView != null)
            promptView.setText(baseFragment.getResources().getString(R.string.drive_uploading));

        IconfontTextView refreshView = (IconfontTextView) view.findViewById(R.id.layout_request_error_image);
        if (refreshView != null) refreshView.setVisibility(View.GONE);

        ImageView requestProgressView = (ImageView) view.findViewById(R.id.layout_request_start_image);
        if (requestProgressView != null) requestProgressView.setVisibility(View.VISIBLE);
    }


    /**
     * Returns the top of the visible window frame on API levels above 21 and 0 below, used to turn
     * screen coordinates into popup coordinates.
     */
    private int getStatusBarHeight() {
        int statusHeight = 0;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Rect localRect = new Rect();
            baseActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
            statusHeight = localRect.top;
        }
        return statusHeight;
    }


    /**
     * Builds and shows the sample-data popup, which points from the last radar label and from the
     * score view. desc is shown as a reward tip only for logged-in users.
     */
    private void showMockHint(String desc) {
        PointF[] pointFs = radarChart.getLabelPoints();
        // The label points must cover every axis; they are none until the radar is first drawn,
        // e.g. on a page that was not in view. Otherwise nothing is shown and the needShowMock
        // flag stays set.
        if (pointFs != null && pointFs.length >= mParties.length) {
            int screenWidth = ScreenTools.instance(WYBApplication.getContext()).getScreenWidth();
            PointF last = pointFs[pointFs.length - 1];
            int[] location = new int[2];

            radarLayout.getLocationOnScreen(location);

            // When the radar layout lies off screen, e.g. on a neighbouring pager page, the method
            // returns before clearing the flag, so the hint is tried again later.
            if (location[0] < 0 || location[0] > screenWidth) {
                return;
            }

            // The flag is cleared before the popup is built, so the hint is shown at most once
            // even if a later step fails.
            SharePrederencesUtils.putValueofBoolean("mock", "needShowMock", false);


            float locationX = last.x + location[0];
            float locationY = last.y + location[1] - getStatusBarHeight();

            int[] locationScore = new int[2];
            scoreView.getLocationOnScreen(locationScore);
            // A negative x is wrapped into the screen: width 1080 and x -1000 gives (-1000 +
            // 10800) % 1080 = 80.
            if (locationScore[0] < 0) {
                locationScore[0] = (locationScore[0] + 10 * screenWidth) % screenWidth;
            }

            // Popup anchor is the score view's center, e.g. x 80 and width 200 gives 180; the
            // status bar height is subtracted as for the radar point.
            float locationScoreX = locationScore[0] + scoreView.getWidth() / 2;
            float locationScoreY = locationScore[1] + scoreView.getHeight() / 2 - getStatusBarHeight();

            LayoutInflater inflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            MockAutoRelativeLayout popupView = (MockAutoRelativeLayout) inflater.inflate(R.layout.popup_mock_window, null);
            popupView.setPointS(new PointF(locationX, locationY), new PointF(locationScoreX, locationScoreY));
            TextView tv = (TextView) popupView.findViewById(R.id.this_is_sample_data);

            TextView tvRewardTips = (TextView) popupView.findViewById(R.id.tv_reward_tips);

            int smallSize = (int) DensityUtil.sp2px(baseActivity, 18f);
            int bigSize = (int) DensityUtil.sp2px(baseActivity, 26f);
            String html = "<font size=\"" + smallSize + "\" color=\"#FFFFFF\"" + ">这是</font>";
            html += "<big><big><font size=\"" + bigSize + "\" color=\"#00A1E7\"" + ">示例数据</font></big></big>";
            html += "<br/>";
            // Logged-in users get the "real data after the first drive" line; others get an extra
            // register/login line before it, and no reward tip is set for them.
            if (LoginUtils.isLoginIn()) {
                html += "<font size=\"" + smallSize + "\" color=\"#FFFFFF\"" + ">首次行驶后，将展示您的真实数据</font>";
                if (!TextUtils.isEmpty(desc)) {
                    tvRewardTips.setVisibility(View.VISIBLE);
                    tvRewardTips.setText(desc);
                } else {
                    tvRewardTips.setVisibility(View.INVISIBLE);
                }
            } else {
                html += "<font size=\"" + smallSize + "\" color=\"#FFFFFF\"" + ">请注册/登录账号, </font>";
                html += "<br/>";
                html += "首次行驶后，将展示您的真实数据";
            }
            tv.setText(Html.fromHtml(html));
            // mPopupWindow is assigned just below, before the popup can be clicked, so the
            // listener always sees it.
            popupView.findViewById(R.id.btn_yes_i_know).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
            });

            mPopupWindow = new PopupWindow(popupView,
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
            // Shown only if this instance is not already showing and the activity is alive; the
            // spring animation runs on the popup view either way.
            if (!mPopupWindow.isShowing() && !baseActivity.isFinishing()) {
                mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            }
            SpringHelper.createSpringAnimation(popupView);
        }
    }

    /**
     * Shows a finished trip: stores it and its key, builds the radar markers, draws the chart and
     * figures, and sets the sample-data views. drivedDO must not be null.
     */
    public void showView(DrivedDO drivedDO) {
        relativeLayout.setVisibility(View.GONE);
        this.drivedDO = drivedDO;
        key = drivedDO.getKey();
        Map<String, String> featureMap = drivedDO.getExtInfo();
        if (CollectionUtils.isNotEmpty(featureMap)) {
            // Index 2 is always empty and index 4 depends on weather; the other indexes come from
            // extInfo counts under the given keys.
            markets = new String[6];
            markets[0] = MapUtils.getStringApppend(featureMap, "turn_corner", "急x");
            markets[1] = MapUtils.getStringApppend(featureMap, "slow_down", "急x");
            markets[2] = "";
            markets[3] = MapUtils.getStringApppend(featureMap, "over_speed", "超x");
            markets[5] = MapUtils.getStringApppend(featureMap, "speed_up", "急x");
            String weatherDesc = featureMap.get("weather");
            if (weatherDesc == null) {
                markets[4] = "";
            } else {
                // Only a weather value of 1 labels the fourth axis; a non-numeric value makes
                // Integer.parseInt throw NumberFormatException.
                if (Integer.parseInt(weatherDesc) == 1) {
                    markets[4] = "天气差";
                } else {
                    markets[4] = "";
                }
            }
        }
        showContent(drivedDO);
        // Two decimals in the default locale, e.g. 3.14159 becomes "3.14".
        String space = String.format("%.2f", drivedDO.getSpace());
        String avgSpeed = String.format("%.2f", drivedDO.getAvgSpeed());
        String maxSpeed = String.format("%.2f", drivedDO.getMaxSpeed());
        String time = drivedDO.getDurationString();

        distanceSpeedView.setText(space);
        avgSpeedView.setText(avgSpeed);
        maxSpeedView.setText(maxSpeed);
        timeView.setText(time);

        // Start time shown as month/day hour:minute, e.g. "05/03 08:15".
        SimpleDateFormat df = new SimpleDateFormat("MM/dd HH:mm");
        scoreStartTime.setText(df.format(drivedDO.getStartTime()));
        setMockVisible(drivedDO.getMock());

    }

    /**
     * For a sample trip ("1") this records isMockData and shows the hint if needShowMock is still
     * set; for any other trip it clears isMockData.
     */
    private void showMock() {
        if (!TextUtils.isEmpty(drivedDO.getMock()) && "1".equalsIgnoreCase(drivedDO.getMock())) {
            boolean isFirstShowMock = SharePrederencesUtils.getBoolean("mock", "needShowMock");
            SharePrederencesUtils.putValueofBoolean("mock", "isMockData", true);
            if (isFirstShowMock && null != baseActivity) {
                String desc = "";
                if (drivedDO.getExtInfo() != null) {
                    desc = drivedDO.getExtInfo().get("mock_desc");
                }
                showMockHint(desc);
            }
        } else {
            SharePrederencesUtils.putValueofBoolean("mock", "isMockData", false);
        }
    }

    /**
     * Chart setup must run before the data is set so the axis styles are in place when the chart
     * animates.
     */
    private void showContent(DrivedDO drivedDO) {
        relativeOne.setVisibility(View.VISIBLE);
        initRadarChart();
        initRadarChartData(drivedDO);
        initDrivedData();
    }

    /**
     * Reads the last trip stored by setCache under the fixed key; returns null once the 10-minute
     * cache has dropped it.
     */
    public DrivedDO getFromCache() {
        return (DrivedDO) ObjectMemoryCache.get10MinCache().get("DRIVED_CACHE");
    }

    /**
     * The trip goes into the 10-minute cache under a fixed key and into the 30-minute cache under
     * its own key; a null trip clears drivedDO but leaves both caches as they were.
     */
    public void setCache(DrivedDO drivedDO) {
        this.drivedDO = drivedDO;
        if (drivedDO != null) {
            ObjectMemoryCache.get10MinCache().put("DRIVED_CACHE", drivedDO);
            ObjectMemoryCache.get30MinCache().put(drivedDO.getKey(), drivedDO);
        }
    }

    /**
     * Same fields and formats as in showView, read from drivedDO.
     */
    private void initDrivedData() {
        String space = String.format("%.2f", drivedDO.getSpace());
        String avgSpeed = String.format("%.2f", drivedDO.getAvgSpeed());
        String maxSpeed = String.format("%.2f", drivedDO.getMaxSpeed());
        String time = drivedDO.getDurationString();

        distanceSpeedView.setText(space);
        avgSpeedView.setText(avgSpeed);
        maxSpeedView.setText(maxSpeed);
        timeView.setText(time);

        SimpleDateFormat df = new SimpleDateFormat("MM/dd HH:mm");
        scoreStartTime.setText(df.format(drivedDO.getStartTime()));
    }

    /**
     * Figures come as ready strings from the model; duration uses the model's "${HH}:${mm}"
     * pattern.
     */
    private void initDrivingData() {
        DrivingModel drivingModel = DrivingModel.getInstance();
        String space = drivingModel.getDistanceString();
        String avgSpeed = drivingModel.getAvgSpeedString();
        String maxSpeed = drivingModel.getMaxSpeedString();
        String time = drivingModel.getDurationString("${HH}:${mm}");

        distanceSpeedView.setText(space);
        avgSpeedView.setText(avgSpeed);
        maxSpeedView.setText(maxSpeed);
        timeView.setText(time);
    }

    /**
     * Touch is off so the chart is display-only; the font is set only while the activity is alive
     * because it needs its resources.
     */
    private void initRadarChart() {
        radarChart.setTouchEnabled(false);
        radarChart.getXAxis().setMarkColor(Color.parseColor("#F5A623"));
        radarChart.getXAxis().setMarkTextSize(14f);
        if (baseActivity != null && !baseActivity.isFinishing()) {
            radarChart.getXAxis().setMarkTypeface(Typeface.create(baseActivity.getResources().getString(R.string.font_light), Typeface.NORMAL));
        }
        radarChart.setDrawFramework(false);
    }

    public void initRadarChartData(DrivedDO drivedDO) {
        if (null != drivedDO) {
            float[] dataSet = drivedDO.getRadarSet();
            // dataSet[0] is the score, shown truncated to an int: 87.6 shows "87".
            scoreView.setText(String.valueOf((int) dataSet[0]));
            int cnt = 6;
            ArrayList<Entry> yVals = new ArrayList<Entry>();
            int j = 1;
            // Entry x index is j-1, so for seven values [score, a, b, c, d, e, f] the entries are
            // (a,0) to (f,5). The entry count is length minus one, while xVals is always the cnt=6
            // labels.
            for (int i = -1; j < dataSet.length; i++) {
                Entry entry = new Entry(dataSet[j], i + 1);
                yVals.add(entry);
                j++;
            }

            ArrayList<String> xVals = new ArrayList<String>();
            for (int i = 0; i < cnt; i++) {
                xVals.add(mParties[i]);
            }
            RadarDataSet set1 = new RadarDataSet(yVals, "Set 1");
            set1.setFillAlpha(230);
            set1.setDrawFilled(true);
            set1.setLineWidth(1f);
            set1.setDrawValues(false);
            set1.setBorderColors(new int[]{
                    Color.rgb(47, 231, 102), Color.rgb(19, 188, 147), Color.rgb(9, 172, 164), Color.rgb(22, 192, 143), Color.rgb(43, 226, 108), Color.rgb(56, 244, 88)
            });
            set1.setShaperColors(new int[]{
                    Color.parseColor("#6fefe2"), Color.parseColor("#2196d4")
            });
            // Marker texts are applied only when showView built them; otherwise the chart keeps
            // whatever it had.
            if (markets != null) {
                radarChart.setMarkTexts(markets);
            }
            ArrayList<RadarDataSet> sets = new ArrayList<RadarDataSet>();
            sets.add(set1);
            RadarData data = new RadarData(xVals, sets);
            radarChart.setData(data);
            radarChart.animateY(500);

            // The visibility listener triggers showMock when the page becomes visible; it is added
            // once per controller.
            if (baseFragment != null && visibleHintListener == null) {
                visibleHintListener = new BaseFragment.OnUserVisibleHintListener() {
                    @Override
                    public void onUserVisible(boolean isVisibleToUser) {
                        DrivedStubController.this.onFragmentVisible(isVisibleToUser);

                    }
                };
                baseFragment.addOnUserVisibleHintListener(visibleHintListener);
            }
            // Restarted on every data load so the newest subscription replaces the old one.
            startListener();
        }
    }

    private void onFragmentVisible(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            showMock();
        }
    }

    /**
     * Each OnFinishDraw event triggers showMock only while the fragment is visible to the user;
     * exceptions from the hint are printed and dropped so the subscription stays active.
     */
    private void startListener() {
        if (subscription != null) {
            unregisterListener();
        }
        subscription = RxBus.getDefault().toObserverable(OnFinishDraw.class)
                .subscribe(new Action1<OnFinishDraw>() {
                    @Override
                    public void call(OnFinishDraw editCarEvent) {
                        NLog.d("mo.ly", "OnFinishDraw标识传递...");
                        try {

                            if (baseFragment != null && baseFragment.getUserVisibleHint()) {
                                showMock();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Only called when subscription is non-null.
     */
    private void unregisterListener() {
        subscription.unsubscribe();
    }

    /**
     * Opens the map screen with the trip key, the start time as "yyyy.MM.dd HH:mm" and the stats
     * as two-decimal strings; does nothing without a trip.
     */
    public void linkMap() {
        if (null != drivedDO) {
            Intent intent = new Intent(baseActivity, DriveMapActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("DARA_KEY", key);
            bundle.putString("DARA_ST", CalendarUtil.toString(drivedDO.getStartTime(), "yyyy.MM.dd HH:mm"));
            String space = String.format("%.2f", drivedDO.getSpace());
            String avgSpeed = String.format("%.2f", drivedDO.getAvgSpeed());
            String maxSpeed = String.format("%.2f", drivedDO.getMaxSpeed());
            String time = drivedDO.getDurationString();
            bundle.putString("DATA__DISTANCE", space);
            bundle.putString(Constant.DATA_MAX_SPEED, maxSpeed);
            bundle.putString("DATA_AVG_SPEED", avgSpeed);
            bundle.putString("data_time", time);
            intent.putExtras(bundle);
            baseActivity.startActivity(intent);
        }
    }

    /**
     * Hides the page once and reports success even when it was already hidden.
     */
    @Override
    public synchronized boolean hide() {
        if (isVisible()) {
            getView().setVisibility(View.GONE);
            isVisible = false;
        }
        return true;
    }

    /**
     * Every call re-runs the initialization of the current mode, so listeners and data are
     * refreshed each time the page is shown.
     */
    @Override
    public synchronized boolean show() {
        if (!isVisible) getView().setVisibility(View.VISIBLE);
        if (childFlag == 3) {
            initDriving();
        } else {
            doInitView();
        }
        isVisible = true;
        return true;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Event with no fields; only its arrival on RxBus matters to startListener.
     */
    public static class OnFinishDraw {

    }

    public void share() {
        shareImage();
    }

    /**
     * Takes the fragment's root view, or the activity's drived layout when there is no fragment,
     * and does nothing if neither yields one.
     */
    private void shareImage() {
        View rootView = null;
        if (baseFragment != null) {
            rootView = baseFragment.getView();
        } else if (baseActivity != null) {
            rootView = baseActivity.findViewById(R.id.drived_layout_id);
        }

        if (rootView != null) {

            rootView.setDrawingCacheEnabled(true);
            rootView.buildDrawingCache();
            rootView.setBackgroundColor(baseActivity.getResources().getColor(R.color.white));
            // 截图前隐藏操作按钮
            pkButton.setVisibility(View.GONE);
            mapLink.setVisibility(View.GONE);
            relativeSuggest.setVisibility(View.GONE);
            tvSample.setVisibility(View.GONE);
            btnNodata.setVisibility(View.GONE);
            Bitmap bmp = rootView.getDrawingCache();
            Bitmap pk = PicUtil.getShareImage(baseActivity, bmp, R.raw.bg_dcxc);
            // Visibility is restored by the same rules as at setup: the map link only with a
            // track, the sample views only for sample trips.
            pkButton.setVisibility(View.VISIBLE);
            if (drivedDO.isHasMaptrack()) {
                mapLink.setVisibility(View.VISIBLE);
            } else {
                mapLink.setVisibility(View.GONE);
            }
            setMockVisible(drivedDO.getMock());
            relativeSuggest.setVisibility(View.VISIBLE);
            UMSocialService umSocialService = null;
            // The host must be a ShareFragment or ShareActivity, or the cast throws
            // ClassCastException.
            if (baseFragment != null) {
                ShareFragment sf = (ShareFragment) baseFragment;
                umSocialService = sf.getmController();
            } else if (baseActivity != null) {
                ShareActivity ba = (ShareActivity) baseActivity;
                umSocialService = ba.getmController();
            }

            // The same framed image, title and download link are set for QQ, WeChat and Moments
            // before the share panel opens.
            QQShareContent qqShareContent = ShareUtils.getQQshareContent(baseActivity, ShareUtils.TITLE, null, pk, ShareUtils.DOWNLOAD_URL);
            umSocialService.setShareMedia(qqShareContent);
            WeiXinShareContent weixinContent = ShareUtils.getWeiXinShareContent(baseActivity, ShareUtils.TITLE, null, pk, ShareUtils.DOWNLOAD_URL);
            umSocialService.setShareMedia(weixinContent);
            CircleShareContent circleMedia = ShareUtils.getCircleShareContent(baseActivity, ShareUtils.TITLE, null, pk, ShareUtils.DOWNLOAD_URL);
            umSocialService.setShareMedia(circleMedia);
            umSocialService.openShare(baseActivity, false);
        }
    }

    /**
     * Sample trips ("1", any case) show the sample label and the no-data guide button; other trips
     * make both invisible while keeping their space.
     */
    private void setMockVisible(String mock) {
        if (!TextUtils.isEmpty(mock) && "1".equalsIgnoreCase(mock)) {
            tvSample.setVisibility(View.VISIBLE);
            btnNodata.setVisibility(View.VISIBLE);
        } else {
            btnNodata.setVisibility(View.INVISIBLE);
            tvSample.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Must be set before show() or doInitView, which both branch on it.
     */
    public void setChildFlag(int childFlag) {
        this.childFlag = childFlag;
    }


    /**
     * Sets the trip for a later doInitView without drawing or caching it.
     */
    public void setDrived(DrivedDO drived) {
        this.drivedDO = drived;
    }
}
