/*
 * Binds driving-history records to list rows, serving both the plain history list and the
 * common-road picker, where each row shows a select toggle in place of the score. getView fills a
 * recycled ViewHolder from one record. The holder owns that row's mini map and loads its track
 * points from the local track store, then from a key-value cache, then from the network on a
 * worker thread. Results come back through the holder's Handler, which draws polylines coloured by
 * speed. Rows share adapter-wide state: the selection counter and key set, the holders that can
 * show a map, and the position whose map is open. The selection listener has to be set before any
 * toggle is tapped.
 */
package wyb.wykj.com.wuyoubao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.belretra.drive.service.DriveTrackManager;
import com.belretra.framework.cache.KeyValueCache;
import com.belretra.framework.cache.ObjectMemoryCache;
import com.google.common.collect.Lists;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.DrivingDataService;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.bean.DrivingDataHostoryVO;
import wyb.wykj.com.wuyoubao.constant.Constant;
import wyb.wykj.com.wuyoubao.custom.BanmaProgressDialog;
import wyb.wykj.com.wuyoubao.custom.IconfontTextView;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.callback.IHttpClientGet;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.ui.DriveMapActivity;
import wyb.wykj.com.wuyoubao.ui.driving.DrivedActivity;
import wyb.wykj.com.wuyoubao.ui.driving.DrivingSettingActivity;
import wyb.wykj.com.wuyoubao.ui.model.DriveMapDO;
import wyb.wykj.com.wuyoubao.ui.model.DrivedDO;
import wyb.wykj.com.wuyoubao.ui.widget.RotatedSampleTextView;
import wyb.wykj.com.wuyoubao.util.CalendarUtil;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.MoneyUtil;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;
import wyb.wykj.com.wuyoubao.util.statistics.UmengEvent;

public class HistoryDetailAdapter extends BaseAdapter {

    /**
     * Message code that the row Handler treats as a loaded track string; failed loads use -1
     * instead.
     */
    public static final int RESULT_OK = 16;
    /**
     * Count of selected rows kept by the toggle click handler. It is changed only by clicks and
     * setCount, and clear() leaves it untouched.
     */
    private int count = 0;

    /**
     * Keys of the rows currently selected in common-road mode.
     */
    private Set<String> selectedKeys = new HashSet<>();

    /**
     * 设置选中个数
     * @param count
     */
    public void setCount(int count) {
        // Overwrites the counter directly; nothing here keeps it in step with selectedKeys.
        this.count = count;
    }

    /**
     * Called after every accepted toggle with no null check, so it has to be set before rows are
     * tapped in common-road mode.
     */
    private OnItmeSelectedCountListener onItmeSelectedCountListener;

    /**
     * Rows in display order; grows only through addDataList and is emptied by clear().
     */
    private List<DrivingDataHostoryVO> dataList = Lists.newArrayList();

    /**
     * Holders that may currently show a map. The orientation click collapses every holder in it
     * before opening its own, and a deleted track removes its holder. Being a set, rebinding the
     * same recycled holder adds no duplicate.
     */
    private Set<ViewHolder> openMap = new HashSet<>();

    private Activity activity;

    /**
     * Also picks the start-time format and which map view id each row uses.
     */
    private boolean isAddCommonRoad; //是否是从添加常用轨迹页面来

    private DriveTrackManager driveMapService;

    private LayoutInflater mInflater;

    /**
     * Polyline colours indexed by speed level 1 to 4 through getSpeedColor.
     */
    private int jamColor = Color.rgb(230, 60, 34);
    private int lowSpeedColor = Color.rgb(254, 224, 50);
    private int runningSpeedColor = Color.rgb(36, 153, 85);
    private int highSpeedColor = Color.rgb(31, 162, 216);
    /**
     * Passed to every row's MapView.onCreate.
     */
    private Bundle savedInstanceState;
    /**
     * Re-read on each addDataList; when false, no row ever gets a map preview.
     */
    private boolean showMapSetting = false;
    /**
     * Row position whose map opens on bind. With the default 0, the first row opens its map if it
     * has one.
     */
    private int currentMapOpenItem = 0;

    public void setCurrentMapOpenItem(int currentMapOpenItem) {
        this.currentMapOpenItem = currentMapOpenItem;
    }

    /**
     * The activity is taken from the fragment and is then used for inflating, colours, dialogs and
     * starting activities.
     */
    public HistoryDetailAdapter(Fragment fragment, boolean isAddCommonRoad, Bundle savedInstanceState) {
        if (fragment != null) {
            this.activity = fragment.getActivity();
        }
        this.savedInstanceState = savedInstanceState;
        this.isAddCommonRoad = isAddCommonRoad;
        this.driveMapService = DriveTrackManager.getInstance(activity);
        this.mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only positions greater than the data size are forced disabled; every other position uses
        // the default.
        return position > dataList.size() ? false : super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The ViewHolder constructor tags the new view with itself, so the getTag below works for
        // fresh and recycled views alike.
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.history_all_result, null);
            new ViewHolder(convertView);
        }
        final ViewHolder vh = (ViewHolder) convertView.getTag();
        //获取实体类
        final DrivingDataHostoryVO vo = dataList.get(position);
        // Drops the previous row's points and bounds, so initMapTrack reloads them for this row's
        // key instead of drawing the old track.
        vh.clear();
        String endTime;
        vh.key = vo.getKey();
        try {

            // Common-road records carry a dashed start time and history records a compact 14-digit
            // one. Either way the row shows the dashed form.
            if (isAddCommonRoad) {
                vh.st = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(vo.getSt());
            } else {
                vh.st = new SimpleDateFormat("yyyyMMddHHmmss").parse(vo.getSt());
            }

        } catch (ParseException e) {
            // An unparseable start leaves the time blank, and initMapTrack then skips the network
            // fetch because it needs st.
            vh.st = null;
        }
        endTime = vh.st == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(vh.st);

        vh.tvEndTime.setText(endTime);
        vh.this_sample.setVisibility(View.GONE);
        // A row is marked as a sample only when the part of the key before the first underscore
        // equals the mock prefix; keys without an underscore never show the badge.
        if (!TextUtils.isEmpty(vo.getKey()) && vo.getKey().contains("_")) {
            String firstStr = vo.getKey().substring(0, vo.getKey().indexOf("_"));
          if ("banma$mock".equals(firstStr)) {
              vh.this_sample.setVisibility(View.VISIBLE);
          }
        }

        if (!isAddCommonRoad) {
            String insureMoney;
            // A missing amount is treated as "0". The value is parsed as an int for the check and
            // as a long for display, so the badge appears only for amounts above zero.
            if (TextUtils.isEmpty(vo.getExtInfo().getInsure_money())) {
                insureMoney = "0";
            } else {
                insureMoney = vo.getExtInfo().getInsure_money();
            }
            // Reset first, because a recycled view may still show the badge from an earlier row.
            vh.rlRightShowMoney.setVisibility(View.GONE);
            if (Integer.valueOf(insureMoney) > 0) {
                vh.rlRightShowMoney.setVisibility(View.VISIBLE);
                vh.tvShowMoney.setText(MoneyUtil.convert2Money(Long.valueOf(insureMoney)));
            }

            vh.tvScoreRight.setText(String.valueOf(vo.getScore()));
            // The colour is set back to blue on each bind so a recycled view does not keep red.
            // Scores under 60 turn red, so 59 is red and 60 is blue.
            vh.tvScoreRight.setTextColor(activity.getResources().getColor(R.color.blue_font));
            if (vo.getScore() < 60) {
                vh.tvScoreRight.setTextColor(activity.getResources().getColor(R.color.drive_score_red));
            }
            vh.daySummary.setVisibility(View.VISIBLE);

            vh.totalDistance.setText(String.valueOf(vo.getSpace()));
            vh.totalTime.setText(vo.getRunTime());
            vh.maxSpeed.setText(String.valueOf(vo.getMaxSpeed()));
            vh.avgSpeed.setText(String.valueOf(vo.getAvgSpeed()));
        }


        // Common-road rows hide the score block and show the select toggle; history rows do the
        // opposite.
        vh.layoutScoreText.setVisibility(isAddCommonRoad?View.GONE:View.VISIBLE);
        vh.iftConfirmRight.setVisibility(isAddCommonRoad?View.VISIBLE:View.GONE);
        vh.tvStartPoint.setText(vo.getExtInfo().getS_n());
        vh.tvEndPoint.setText(vo.getExtInfo().getE_n());

        // Recomputed from selectedKeys because the holder may have served another position before,
        // so its own flag cannot be trusted.
        vh.isSeleted = selectedKeys.contains(vo.getKey());
        vh.iftConfirmRight.setTextColor(vh.isSeleted ? activity.getResources().getColor(R.color.blue_font) : activity.getResources().getColor(R.color.grey_font));
        vh.iftConfirmRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deselecting lowers the counter without going below 0, and selecting raises it.
                // The range check then accepts counts 0 to 3. For example, with 3 selected, a
                // fourth tap makes 4; that is rejected with a toast and stepped back to 3.
                if (vh.isSeleted) {
                    if (count > 0) {
                        count--;
                    }

                } else {
                    UmengAnalytics.onEvent(activity, UmengEvent.commonRoad_addCommonRoad_selectRoad);
                    count++;
                }

                if (count > -1 && count < 4) {
                    // The colour is chosen from the old state before it flips, so a row that was
                    // selected turns grey.
                    vh.iftConfirmRight.setTextColor(vh.isSeleted ? activity.getResources().getColor(R.color.grey_font) : activity.getResources().getColor(R.color.blue_font));
                    vh.isSeleted = !vh.isSeleted;
                    if (vh.isSeleted) {
                        selectedKeys.add(vo.getKey());
                    } else {
                        selectedKeys.remove(vo.getKey());
                    }
                    onItmeSelectedCountListener.getItmeSelectedCount(count, vh.isSeleted, vo.getKey());
                } else {
                    Toast.makeText(activity, "最多只能选择3条",Toast.LENGTH_SHORT).show();
                    if (count >= 3) {
                        count--;
                    }
                }
            }
        });

        vh.ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row body opens the drive detail screen for this record's key.
                Intent intent = new Intent(activity, DrivedActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("DARA_KEY", vo.getKey());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        // A row can show a map only when the preview switch is on and the record still has a
        // track.
        vh.showMap = showMapSetting && vo.isHasMaptrack();
        // Only the remembered position opens its map on bind; every other row is collapsed,
        // leaving just its orientation button when a map is possible.
        if (position == currentMapOpenItem) {
            setMapVisibility(true, vh);
        } else {
            setMapVisibility(false, vh);
        }
        // Map listeners are attached only to rows that can show a map.
        if (vh.showMap) {
            vh.smallMap.getMap().setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    toDriveMapAct(vo);
                }
            });

            vh.smallMap.getMap().setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {
                    // Long-press deletion is offered only in the history list, not in the
                    // common-road picker.
                    if (!isAddCommonRoad) {
                        clickLongDelTrack(vo, vh);
                    }
                }
            });

            vh.rlOrientation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This holder is itself in openMap, so the loop leaves its isShowMap false and
                    // the toggle below always opens it. Recording the position keeps it open on
                    // later binds.
                    Iterator<ViewHolder> iterator = openMap.iterator();
                    while (iterator.hasNext()) {
                        setMapVisibility(false, iterator.next());
                    }
                    UmengAnalytics.onEvent(activity, UmengEvent.commonRoad_addCommonRoad_clickBtnShowMiniMap);
                    setMapVisibility(!vh.isShowMap, vh);
                    currentMapOpenItem = position;
                    if (vh.isShowMap) {
                        openMap.add(vh);
                    }
                }
            });
        }
        // Eligible holders are registered so that a later orientation click on any row can
        // collapse them.
        if (vh.showMap) {
            openMap.add(vh);
        }
        return convertView;
    }

    /**
     * Asks for confirmation, then deletes the track on a worker thread. On success it collapses
     * the map only if the holder still shows this record's key, since the view may have been
     * recycled, and marks the record as trackless so later binds offer no map. It then evicts the
     * record from the memory caches and blanks its point cache, which makes getDataByKey treat it
     * as uncached.
     */
    private void clickLongDelTrack(final DrivingDataHostoryVO vo, final ViewHolder vh) {
        showDialog("是否删除行驶地图轨迹", "确认删除", "不删除", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.cancel();
                HttpRequestDialogHelper.showProgressDialog(activity, "request_delete_track");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DriveTrackManager.getInstance(activity.getApplicationContext()).deleteTrack(vo.getKey(), new IHttpClientGet() {
                            @Override
                            public void getSuccess(HttpRequest httpRequest, HttpResponse httpResponse) {
                                HttpRequestDialogHelper.hideProgressDialog("request_delete_track");
                                Result<JSONObject> result = WYBHttpClient.parse(httpResponse.getData());
                                if (httpResponse.isSuccess() && result.isSuccess()) {
                                    if (TextUtils.equals(vo.getKey(), vh.key)) {
                                        vh.showMap = false;
                                        setMapVisibility(false, vh);
                                        openMap.remove(vh);
                                    }
                                    vo.setHasMaptrack(false);
                                    ObjectMemoryCache.get30MinCache().remove(vo.getKey());

                                    //避免驾驶界面缓存未清除
                                    DrivedDO drivedDO = (DrivedDO)ObjectMemoryCache.get10MinCache().get("DRIVED_CACHE");
                                    if (drivedDO != null && drivedDO.getKey().equals(vo.getKey())) {
                                        ObjectMemoryCache.get10MinCache().remove("DRIVED_CACHE");
                                    }
                                    KeyValueCache.getInstance().put("DRIVE_POINT_MAP_CACHE" + vo.getKey(), "");

                                } else {
                                    HttpRequestDialogHelper.showBasicDialog(activity, "轨迹删除失败，请稍后重试");
                                }
                            }

                            @Override
                            public void getFailed(HttpRequest httpRequest, HttpResponse httpResponse) {
                                HttpRequestDialogHelper.hideProgressDialog("request_delete_track");
                                HttpRequestDialogHelper.showBasicDialog(activity, "网络请求失败，请稍后重试");
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Confirm dialog that opens the driving settings screen.
     */
    private void toOpenTrack() {
        showDialog("你已关闭了行驶轨迹", "重新打开", "知道了", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.cancel();
                Intent intent = new Intent();
                intent.setClass(activity, DrivingSettingActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Does nothing without an activity. The cancel button only dismisses the dialog, while the
     * confirm listener must cancel the dialog itself, as both callers do.
     */
    private void showDialog(String titleText, String confirmText, String cancelText, SweetAlertDialog.OnSweetClickListener sweetListener) {
        if (activity != null) {
            new BanmaProgressDialog(activity, 99999).setTitleText(titleText)
                    .setCancelText(cancelText).setConfirmText(confirmText).showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog pDialog) {
                            pDialog.cancel();
                        }
                    }).setConfirmClickListener(sweetListener)
                    .show();
        }
    }

    /**
     * Opens the full map screen with the key, the start time as "yyyy.MM.dd HH:mm" (empty if
     * unparseable) and run time. Distance and speeds are formatted to two decimals, so 3.5 becomes
     * "3.50"; String.format uses the default locale, so the decimal separator may differ.
     */
    private void toDriveMapAct(DrivingDataHostoryVO vo) {
        if(vo != null && activity != null) {
            Intent intent = new Intent(activity, DriveMapActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("DARA_KEY", vo.getKey());

            Date temp = null;

            try {

                if (isAddCommonRoad) {
                    temp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(vo.getSt());
                } else {
                    temp = new SimpleDateFormat("yyyyMMddHHmmss").parse(vo.getSt());
                }

            } catch (ParseException e) {
                //忽略异常
            }

            bundle.putString("DARA_ST", temp == null ? "" : CalendarUtil.toString(temp, "yyyy.MM.dd HH:mm"));

            String space = String.format("%.2f", Float.valueOf(vo.getSpace()));
            String avgSpeed =  String.format("%.2f", Float.valueOf(vo.getAvgSpeed()));
            String maxSpeed = String.format("%.2f", Float.valueOf(vo.getMaxSpeed()));
            String time = vo.getRunTime();

            bundle.putString("DATA__DISTANCE", space);
            bundle.putString(Constant.DATA_MAX_SPEED, maxSpeed);

            bundle.putString("DATA_AVG_SPEED", avgSpeed);
            bundle.putString("data_time", time);
            intent.putExtras(bundle);

            //友盟统计
            UmengAnalytics.onEvent(activity, "2240001");

            activity.startActivity(intent);
        }
    }

    /**
     * Opening needs both the request and vh.showMap. An open map hides the orientation button,
     * shows the summary in history mode and loads the track. Closing hides the map and summary,
     * which is why the summary made visible in getView shows only while a map is open.
     */
    private void setMapVisibility(boolean visibility, ViewHolder vh) {
        if (visibility && vh.showMap) {
            vh.isShowMap = true;
            vh.smallMap.setVisibility(View.VISIBLE);
            vh.rlOrientation.setVisibility(View.GONE);
            vh.daySummary.setVisibility(this.isAddCommonRoad ? View.GONE : View.VISIBLE);
            vh.initMapTrack();
        } else {
            vh.isShowMap = false;
            vh.smallMap.setVisibility(View.GONE);
            vh.rlOrientation.setVisibility(vh.showMap ? View.VISIBLE : View.GONE);
            vh.daySummary.setVisibility(View.GONE);
        }
    }


    public void setOnItmeSelectedCountListener(OnItmeSelectedCountListener onItmeSelectedCountListener) {
        this.onItmeSelectedCountListener = onItmeSelectedCountListener;
    }

    /**
     * Views of one recycled row plus that row's map state: the key and start time it was bound to,
     * its points keyed by timestamp, and the points used to frame the camera.
     */
    public class ViewHolder implements AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener{

        View cv;
        TextView tvEndTime;
        TextView tvShowMoney;
        RelativeLayout rlRightShowMoney;
        RelativeLayout rlOrientation;
        LinearLayout ll_all;
        IconfontTextView iftOrientationFlag;
        TextView tvScoreRight;
        LinearLayout layoutScoreText;
        TextView tvStartPoint;
        RotatedSampleTextView this_sample;
        TextView tvEndPoint;
        IconfontTextView iftConfirmRight;

        MapView smallMap;

        LinearLayout  daySummary;
        TextView totalDistance;
        TextView totalTime;
        TextView maxSpeed;
        TextView avgSpeed;
        String key = null;
        boolean isShowMap = false;
        boolean isSeleted = false;
        boolean showMap = false;
        /**
         * Track points keyed by timestamp, with same-time points merged by toMap.
         */
        Map<Long, DriveMapDO> dataMap = new HashMap<>();
        /**
         * Points the camera is fitted to: start, end and samples taken in getCenter.
         */
        List<LatLng> bounds = new LinkedList<>();
        Map<String, DriveMapDO> driveMap = new HashMap<>();

        /**
         * Parsed start time; it is given to DriveTrackManager.decode with the track string, and a
         * null value stops getDataByKey from being called.
         */
        Date st;
        AMap aMap;

        /**
         * The map view id depends on the mode. MapView.onCreate must run before its map is used,
         * and the tag lets getView find this holder again.
         */
        public ViewHolder(View convertView) {
            this.cv = convertView;

            tvEndTime = (TextView) cv.findViewById(R.id.tv_end_time);
            tvShowMoney = (TextView) cv.findViewById(R.id.tv_show_money);
            rlRightShowMoney = (RelativeLayout) cv.findViewById(R.id.rl_right_show_money);

            rlOrientation = (RelativeLayout) cv.findViewById(R.id.rl_orientation);
            ll_all = (LinearLayout) cv.findViewById(R.id.ll_all);
            iftOrientationFlag = (IconfontTextView) cv.findViewById(R.id.ift_orientation_flag);

            tvScoreRight = (TextView) cv.findViewById(R.id.tv_score_right);
            layoutScoreText = (LinearLayout) cv.findViewById(R.id.layout_score_text);

            tvStartPoint = (TextView) cv.findViewById(R.id.tv_start_point_name);
            this_sample = (RotatedSampleTextView) cv.findViewById(R.id.this_sample);
            tvEndPoint = (TextView) cv.findViewById(R.id.tv_stop_point_name);
            iftConfirmRight = (IconfontTextView) cv.findViewById(R.id.ift_confirm_right);

            if(isAddCommonRoad) {
                this.smallMap = (MapView) cv.findViewById(R.id.mv_small_map);
            } else {
                this.smallMap = (MapView) cv.findViewById(R.id.mv_small_map_history);
            }
            this.smallMap.onCreate(savedInstanceState);

            initMap();
            daySummary = (LinearLayout) cv.findViewById(R.id.day_summary);
            totalDistance = (TextView) cv.findViewById(R.id.total_distance);
            totalTime = (TextView) cv.findViewById(R.id.total_time);
            maxSpeed = (TextView) cv.findViewById(R.id.max_speed);
            avgSpeed = (TextView) cv.findViewById(R.id.avg_speed);

            cv.setTag(this);
        }

        /**
         * Turns the map into a static preview with no zoom controls, location layer, zoom or
         * scroll gestures, while taps and long presses still reach the listeners set in getView.
         */
        private void initMap() {
             if(aMap == null) {
                 aMap = this.smallMap.getMap();
             }
             aMap.getUiSettings().setZoomControlsEnabled(false);
             aMap.getUiSettings().setMyLocationButtonEnabled(false);
             aMap.setMyLocationEnabled(false);
             aMap.getUiSettings().setZoomGesturesEnabled(false);
             aMap.getUiSettings().setScrollGesturesEnabled(false);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        @Override
        public void onInfoWindowClick(Marker marker) {

        }

        @Override
        public void onMapLoaded() {

        }

        /**
         * Clears old overlays, then uses points already held, else loads them from the local track
         * store. If that store is also empty and the start time is known, it fetches the points;
         * otherwise showData draws them or reports that there is no path.
         */
        private void initMapTrack() {
            aMap.clear();
            if (CollectionUtils.isEmpty(dataMap)) {
                dataMap = initData(this.key);
                if (CollectionUtils.isEmpty(dataMap) && st != null) {
                    getDataByKey();
                } else {
                    showData(true, key);
                }
            } else {
                showData(true, key);
            }
        }

        private Map<Long, DriveMapDO> initData(String key) {
            List<DriveMapDO> list = driveMapService.load(key);
            return toMap(list);
        }

        private void clear() {
            dataMap.clear();
            bounds.clear();
            driveMap.clear();
        }

        //加载数据
        private void getDataByKey() {
            // The key is captured so the Handler can drop a result if this holder was rebound to
            // another row before the fetch finished.
            final String reqKey = key;

            //先从缓存中获取
            String address = KeyValueCache.getInstance().get("DRIVE_POINT_MAP_CACHE" + key);
            //没有再发送请求
            if (TextUtils.isEmpty(address)) {
                HttpRequestDialogHelper.showProcessDialogNoMsg(activity, "get_drive_map");

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Result result;
                        if (isAddCommonRoad) {
                            result = DrivingDataService.requestCommDriveTrack(reqKey);
                        } else {
                            result = DrivingDataService.requestDriveTrack(reqKey);
                        }

                        // Any message other than "SUCCESS" is shown to the user through the
                        // Handler with code -1.
                        if(!result.getMsg().equals("SUCCESS")) {
                            android.os.Message msg = mHandler.obtainMessage();
                            msg.what = -1;
                            msg.obj = result.getMsg();
                            mHandler.sendMessage(msg);
                        }  else {
                            android.os.Message mes = mHandler.obtainMessage();
                            mes.what = RESULT_OK;
                            mes.obj = result.getValue();

                            // The handler clears the points, so it rebuilds dataMap from the
                            // fetched track alone.
                            mes.getData().putString("key", reqKey);
                            mHandler.sendMessage(mes);

                            //保存数据
                            KeyValueCache.getInstance().put("DRIVE_POINT_MAP_CACHE" + reqKey, (String) result.getValue());
                        }
                    }
                }).start();
            } else {
                // On a cache hit the cached string goes through the same Handler path without a
                // progress dialog or a worker thread.
                android.os.Message mes = mHandler.obtainMessage();
                mes.what = RESULT_OK;
                mes.obj = address;

                mes.getData().putString("key", reqKey);
                mHandler.sendMessage(mes);
            }
        }

        /**
         * Created through the no-argument constructor on the thread that builds the holder, which
         * is the thread running getView, so handleMessage runs there and may update views.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                HttpRequestDialogHelper.hideProgressDialog("get_drive_map");
                if(msg.what == -1) {
                    HttpRequestDialogHelper.showBasicDialog(activity, (String)msg.obj);
                } else if(msg.what == RESULT_OK) {
                    // Discards results for a key this holder no longer shows.
                    if (!TextUtils.equals(key, msg.getData().getString("key"))) {
                        return;
                    }
                    clear();

                    String track = (String)msg.obj;
                    // A blank track leaves dataMap empty, so showData reports that this drive has
                    // no path.
                    if(StringUtils.isNotBlank(track)) {
                        List<DriveMapDO> driveMapDOs = DriveTrackManager.decode(track, st);
                        dataMap = toMap(driveMapDOs);
                    }
                    showData(true, key);
                }

            }
        };

        /**
         * Draws the track, then fits the camera to all collected bound points with 19 px padding.
         * Because this runs after doLoad, it replaces doLoad's centred zoom-18 view.
         */
        private void showData(boolean needShowNonData, String key) {

           if (CollectionUtils.isNotEmpty(dataMap)) {
               doLoad();
               if(!bounds.isEmpty()) {
                   LatLngBounds.Builder builder = new LatLngBounds.Builder();
                   for (LatLng latLng: bounds) {
                       builder.include(latLng);
                   }
                   LatLngBounds bounds = builder.build();
                   aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 19));
               }
           } else if (needShowNonData){
               HttpRequestDialogHelper.showBasicDialog(activity, "本次行车没有行车路径");
           }
        }

        /**
         * Points sharing a timestamp are merged into the first one seen by OR-ing their tags, so
         * tags 1 and 2 at one time give 3. HashMap order is lost, which is why asList sorts.
         */
        private Map<Long, DriveMapDO> toMap(List<DriveMapDO> list) {
            Map<Long, DriveMapDO> map = new HashMap<>();
            for (DriveMapDO driveMapDO : list) {
                DriveMapDO driveMapDO1 = map.get(driveMapDO.getTime());
                if (driveMapDO1 != null) {
                    //合并同一时间点的标识
                    driveMapDO1.setTag(driveMapDO.getTag() | driveMapDO1.getTag());
                } else {
                    map.put(driveMapDO.getTime(), driveMapDO);
                }
            }
            return map;
        }

        /**
         * Requires a non-empty dataMap. The points are sorted by time, and start and end get
         * markers and bound entries. For exactly two points, the loop below does not run and the
         * special case after it draws a single start-to-end line in the end point's level colour.
         */
        private void doLoad() {
            List<DriveMapDO> data = new ArrayList<>(dataMap.size());
            asList(data);
            DriveMapDO first = data.get(0);
            LatLng start = new LatLng(first.getLan(), first.getLon());
            DriveMapDO endDriveMap = data.get(data.size() - 1);
            LatLng end = new LatLng(endDriveMap.getLan(), endDriveMap.getLon());
            aMap.addMarker(new MarkerOptions().position(start).title("起点")
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.mipmap.drive_start_icon)));
            aMap.addMarker(new MarkerOptions().position(end).title("终点")
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.mipmap.drive_end_icon)));
            bounds.add(start);
            bounds.add(end);

            descCommonTrack(data);

            List<LatLng> polys = new ArrayList<>();
            polys.add(start);
            // The starting level is taken from the last point, not the first. Leading points with
            // that same level are skipped until the first point whose level differs or the last
            // inner point.
            int speedLev = getSpeedLev(endDriveMap.getSpeed());
            // While this flag is set, points skipped at the start are added to no polyline, so the
            // first segment runs from the start straight to the first point that is kept.
            boolean firstTrack = true;
            //按速度等级分段绘制轨迹
            for (int i = 1; i < data.size() - 1; i++) {
                DriveMapDO driveMap = data.get(i);
                int cSpeedLev = getSpeedLev(driveMap.getSpeed());
                if (firstTrack) {
                    if (cSpeedLev == speedLev && i < data.size() - 2) {
                        continue;
                    } else {
                        firstTrack = false;
                    }
                }
                LatLng latLng = new LatLng(driveMap.getLan(), driveMap.getLon());
                // A segment closes when the level changes or at the last inner point, where the
                // end is appended. It is drawn in the level it was collected under and is 14 px
                // wide. Its zIndex is the level plus one, so faster segments draw above slower
                // ones. Its last point then starts the next segment.
                if (speedLev != cSpeedLev && CollectionUtils.isNotEmpty(polys) || ((i == data.size() - 2))) {
                    int color = getSpeedColor(speedLev);
                    if (i == data.size() - 2) {
                        polys.add(end);
                    }
                    aMap.addPolyline(new PolylineOptions().addAll(polys).width(14).color(color).zIndex(speedLev + 1).geodesic(true));
                    speedLev = cSpeedLev;
                    LatLng per = polys.get(polys.size() - 1);
                    polys.clear();
                    polys.add(per);
                }
                polys.add(latLng);
            }
            if (data.size() == 2) {
                polys.add(end);
                aMap.addPolyline(new PolylineOptions().addAll(polys).width(14).color(getSpeedColor(speedLev)).zIndex(speedLev + 1).geodesic(true));
            }
            int centerIdx = getCenter();
            DriveMapDO center = data.get(centerIdx);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(center.getLan(), center.getLon()), 18);
            aMap.moveCamera(cameraUpdate);

        }

        /**
         * Thresholds: below 20 gives 1, below 40 gives 2, below 80 gives 3, and 80 or more gives
         * 4. For example, 35 gives 2 and 80 gives 4. Only NaN fails every comparison and reaches
         * the final branch, which gives 3.
         */
        public int getSpeedLev(float speed) {
            int level;

            if (speed < 20.0) {
                level = 1;
            } else if (speed < 40.0) {
                level = 2;
            } else if (speed < 80.0) {
                level = 3;
            } else if (speed >= 80.0) {
                level = 4;
            } else {
                level = 3;
            }
            return level;
        }

        /**
         * Sums point-to-point distances over dataMap in the map's own iteration order, adding
         * every 20th point from the second onward to bounds. It returns the first index whose
         * running total reaches half the total: totals 100, 250 and 400 give a half of 200 and
         * index 1.
         */
        private int getCenter() {
            List<Float> distances = new LinkedList<>();
            Float distance = 0F;
            DriveMapDO per = null;
            int index = 0;
            for (Map.Entry<Long, DriveMapDO> entry : dataMap.entrySet()) {
                DriveMapDO driveMapDO = entry.getValue();
                if (per == null) {
                    per = driveMapDO;
                    continue;
                }
                distance += calDistance(per.getLan(), per.getLon(), driveMapDO.getLan(), driveMapDO.getLon());
                distances.add(distance);
                if (index % 20 == 0 || index == dataMap.size() - 1) {
                    bounds.add(new LatLng(driveMapDO.getLan(), driveMapDO.getLon()));
                }
                per = driveMapDO;
                index++;
            }
            float halfDistance = distance / 2;
            index = 0;
            for (Float dis : distances) {
                if (dis >= halfDistance) {
                    break;
                } else {
                    index++;
                }
            }
            return index;
        }

        /**
         * Location.distanceBetween returns the distance in metres in the first array slot.
         */
        private float calDistance(float perLan, float perLon, float lan, float lon) {
            float[] floats = new float[1];
            Location.distanceBetween(perLan, perLon, lan, lon, floats);
            return floats[0];
        }

        private void descCommonTrack(List<DriveMapDO> data) {
            List<LatLng> polys = new LinkedList<>();
            for (int i = 0; i < data.size(); i++) {
                DriveMapDO driveMap = data.get(i);
                LatLng latLng = new LatLng(driveMap.getLan(), driveMap.getLon());
               polys.add(latLng);
            }
        }

        /**
         * Sorts ascending by timestamp with explicit comparisons rather than subtraction, which
         * avoids long overflow.
         */
        private void asList(List<DriveMapDO> list) {
            for (Map.Entry<Long, DriveMapDO> entry : dataMap.entrySet()) {
                list.add(entry.getValue());
            }
            Collections.sort(list, new Comparator<DriveMapDO>() {
                @Override
                public int compare(DriveMapDO lhs, DriveMapDO rhs) {
                    return lhs.getTime() < rhs.getTime() ? -1 : (lhs.getTime() > rhs.getTime() ? 1 : 0);
                }
            });
          }

        /**
         * Levels 1 to 4 map to red, yellow, green and blue; any other level falls back to green.
         */
        private int getSpeedColor(int speedLev) {
            return speedLev == 1 ? jamColor : speedLev == 2 ? lowSpeedColor : speedLev == 3 ? runningSpeedColor : speedLev == 4 ? highSpeedColor : runningSpeedColor;
        }

    }

    public interface OnItmeSelectedCountListener {
        /**
         * Gets the updated counter, the row's new selection state and its key.
         */
        void getItmeSelectedCount(int count, boolean isSelect, String key);
    }


    public void addDataList(List<DrivingDataHostoryVO> dataList) {
        // Read with each load, so a refresh follows the settings. The map preview is on only if
        // the stored switch is exactly "true". A missing value is initialised to "true".
        showMapSetting = "true".equals(SharePrederencesUtils.getValueWithInit("switches", "drivingPathSwitch", "true"));
        // A null or empty list leaves the rows unchanged, though the switch has still been
        // re-read. The adapter does not notify here, so the list refreshes only when the caller
        // notifies it.
        if (!CollectionUtils.isEmpty(dataList)){
            this.dataList.addAll(dataList);

        }
    }

    /**
     * Empties rows and selections but keeps the counter, open holders and the open position, so
     * callers reset the counter through setCount.
     */
    public  void  clear(){
        dataList.clear();
        selectedKeys.clear();
    }
}
