/*
 * Shows one recorded drive on an AMap map. It reads the summary figures and start time from the
 * launching intent and loads the track points from local storage by trip key, asking the network
 * for them when local storage has none. It then draws start and end markers, markers for flagged
 * driving events and polylines coloured by speed level. Control runs from onCreate through handler
 * message 1 to map setup; the map-loaded callback then loads and draws the points, and a network
 * reply redraws through the same showData path. Points are kept in dataMap keyed by timestamp, and
 * the coordinates of marked points are queued for reverse geocoding so that info windows can show
 * time, address and advice.
 */
package wyb.wykj.com.wuyoubao.ui;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.belretra.framework.annotation.view.ViewInject;
import com.belretra.framework.cache.KeyValueCache;
import com.belretra.framework.core.NetworkHandler;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.DrivingDataService;
import wyb.wykj.com.wuyoubao.ao.GeocodeService;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.constant.Constant;
import wyb.wykj.com.wuyoubao.constant.DriveConstants;
import wyb.wykj.com.wuyoubao.custom.ShareActivity;
import wyb.wykj.com.wuyoubao.ui.model.DriveMapDO;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.DensityUtil;
import wyb.wykj.com.wuyoubao.util.MapUtils;
import wyb.wykj.com.wuyoubao.util.PicUtil;
import wyb.wykj.com.wuyoubao.util.ShareUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;

/***
 * 行车地图
 */
public class DriveMapActivity extends ShareActivity implements AMap.InfoWindowAdapter,
        AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener {

    /** 计算间距 */
    private static final int DISTANCE = 20;

    /**
     * Obtained once in initMap. The map-loaded listener is registered only after this is set, so
     * every drawing path that starts from onMapLoaded or from the network reply finds it non-null.
     */
    private AMap aMap;

    /**
     * The map view needs the activity's onCreate, onResume, onPause, onSaveInstanceState and
     * onDestroy calls passed on to it, which the overrides below do.
     */
    @ViewInject(id = R.id.map)
    private MapView mapView;

    @ViewInject(id = R.id.drive_map_start_time)
    private TextView startTimeView;

    @ViewInject(id = R.id.drive_map_total_time)
    private TextView timeView;

    @ViewInject(id = R.id.drive_map_total_distance)
    private TextView distanceView;
    @ViewInject(id = R.id.drive_map_avg_speed)
    private TextView avgSpeedView;

    @ViewInject(id = R.id.drive_map_max_speed)
    private TextView maxSpeedView;

    @ViewInject(id = R.id.drive_map_non_prompt)
    private TextView promptView;

    @ViewInject(id = R.id.drive_map_prompt_icon, click = "promptClick")
    private TextView promptIconView;
    /** 缓存本地读取的数据 */
    private Map<Long, DriveMapDO> dataMap = new HashMap<Long, DriveMapDO>();

    /**
     * Shared track store: load(key) reads saved points and decode(text, st) builds points from the
     * network reply, using the parsed start time.
     */
    private DriveTrackManager driveMapService;

    /**
     * Trip key taken from the intent in initMapTrack. It is used for the local load, the network
     * request, the address cache key and the geocode call.
     */
    private String key;

    /**
     * Points the camera is fitted to in showData. getCenter adds a sample of track points and
     * doLoad adds the start and end.
     */
    private List<LatLng> bounds = new LinkedList<LatLng>();

    /**
     * Maps a "lon,lat" string to its address. It is filled from the cache on the UI thread, or
     * replaced as a whole map by the geocode thread; volatile lets the UI thread see the new
     * reference.
     */
    private volatile Map<String, String> queryMap = new HashMap<String, String>();
    /**
     * Maps a "lon,lat" string to the point behind a marker, so render can show that point's time
     * and flags.
     */
    private Map<String, DriveMapDO> driveMap = new HashMap<String, DriveMapDO>();
    /**
     * Coordinate strings in the order their markers were added, joined with "|" for the geocode
     * request; the same coordinate can appear more than once.
     */
    private List<String> querys = new LinkedList<String>();

    /**
     * Line colours chosen by getSpeedColor for speed levels 1 (jam) to 4 (high speed).
     */
    private int jamColor = Color.rgb(230, 60, 34);
    private int lowSpeedColor = Color.rgb(254, 224, 50);
    private int runningSpeedColor = Color.rgb(36, 153, 85);
    private int highSpeedColor = Color.rgb(31, 162, 216);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_drive_map);
        customTitle("行车地图", R.string.share, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records the share click as an analytics event before the share panel opens.
                UmengAnalytics.onEvent(DriveMapActivity.this, "2231002");
                share();// 分享
            }
        });
        promptIconView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                promptClick();
            }
        });
        driveMapService = DriveTrackManager.getInstance(getApplicationContext());
        // The map view must receive the saved state so it can restore itself.
        mapView.onCreate(savedInstanceState);
        // Defers setup to a later pass of the main looper. setTime runs there before the map
        // exists, so st is already parsed when the map-loaded callback decides whether a network
        // load is allowed.
        handler.sendMessage(handler.obtainMessage(1));// 执行初始化信息
    }

    /**
     * 加载行车信息
     */
    private void initDriveData() {
        // Each figure is shown exactly as the intent passed it; nothing is computed here.
        String totalTime = getIntent().getExtras().getString("data_time");
        timeView.setText(totalTime);
        String totalDistance = getIntent().getExtras().getString("DATA__DISTANCE");
        distanceView.setText(totalDistance);
        String avgSpeed = getIntent().getExtras().getString("DATA_AVG_SPEED");
        avgSpeedView.setText(avgSpeed);
        String maxSpeed = getIntent().getExtras().getString(Constant.DATA_MAX_SPEED);
        maxSpeedView.setText(maxSpeed);
    }

    /** 开始时间 */
    private Date st;

    /**
     * 行程时间
     */
    private void setTime() {
        // Start time is expected as "yyyy.MM.dd HH:mm". If parsing fails, st stays null, the raw
        // text is still shown, and initMapTrack will not ask the network for the track.
        String time = getIntent().getExtras().getString("DARA_ST");
        try {
            st = new SimpleDateFormat("yyyy.MM.dd HH:mm").parse(time);
        } catch (ParseException e) {
            st = null;
        }
        startTimeView.setText(time);
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // The null check makes camera setup and listener registration happen only once.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * 加载地图轨迹
     */
    private void initMapTrack() {
        // Local data is loaded only while dataMap is empty. The network is asked only when storage
        // returned nothing and a start time exists, because decoding the reply needs st.
        key = getIntent().getExtras().getString("DARA_KEY");
        if (CollectionUtils.isEmpty(dataMap)) {
            dataMap = initData(key);
            if (CollectionUtils.isEmpty(dataMap) && st != null) {
                requestNetwork(1);// 网络加载
            }
        }
    }

    /**
     * 初始化数据
     */
    private Map<Long, DriveMapDO> initData(String key) {

        // Local points go through toMap so that duplicate timestamps are merged exactly as they
        // are for network data.
        List<DriveMapDO> list = driveMapService.load(key);
        return toMap(list);
    }

    /**
     * Keys points by timestamp. For a repeated timestamp the first point is kept and the later
     * one's tag bits are ORed into it, so tags 1 and 4 at the same time become 5. Map order is
     * lost, so asList sorts again by time.
     */
    private Map<Long, DriveMapDO> toMap(List<DriveMapDO> list) {
        // 查看是否有重复
        Map<Long, DriveMapDO> map = new HashMap<Long, DriveMapDO>();
        for (DriveMapDO driveMapDO : list) {
            DriveMapDO driveMapDO1 = map.get(driveMapDO.getTime());
            if (driveMapDO1 != null) {
                driveMapDO1.setTag(driveMapDO.getTag() | driveMapDO1.getTag());
            } else {
                map.put(driveMapDO.getTime(), driveMapDO);
            }
        }
        return map;
    }

    /**
     * 设置地图缩放
     */
    private void setUpMap() {
        // Zoom level 1 is a whole-world view that stays until the track is drawn. This activity
        // then receives the map-loaded, info-window click and info-window content callbacks.
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(1);
        aMap.moveCamera(cameraUpdate);
        aMap.setOnMapLoadedListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
    }

    /**
     * 计算两点之间的距离.
     *
     * @param perLan
     *            前一个纬度
     * @param perLon
     *            前一个经度
     * @param currLan
     *            纬度
     * @param currLon
     *            经度
     */
    private float calDistance(float perLan, float perLon, float currLan, float currLon) {
        // Location.distanceBetween writes the distance in metres into element 0. The arguments are
        // floats, so coordinates lose precision beyond float range.
        float[] resultDistance = new float[1];
        Location.distanceBetween(perLan, perLon, currLan, currLon, resultDistance);
        return resultDistance[0];
    }

    /**
     * 取得中间点
     * 
     * @return
     */
    private int getCenter(List<DriveMapDO> sorted) {
        // Builds cumulative path lengths, where entry k is the distance from the first point to
        // point k+1. It returns the first k whose length reaches half the total. For segments of
        // 10 and 30, the list is [10, 40], half is 20, and the result is 1. A single point gives
        // an empty list and 0.
        List<Float> distances = new LinkedList<Float>();
        Float distance = 0F;
        DriveMapDO per = null;
        int index = 0;
        for (DriveMapDO driveMapDO : sorted) {
            if (per == null) {
                per = driveMapDO;
                continue;
            }
            // FIXME 做优化
            distance += calDistance(per.getLan(), per.getLon(), driveMapDO.getLan(), driveMapDO.getLon());
            distances.add(distance);
            // index counts segments from 0, so the second point, every twentieth point after it,
            // and the point where index equals dataMap.size() - 1 are added to the camera bounds.
            if ((index % DISTANCE == 0) || (index == dataMap.size() - 1)) {
                bounds.add(new LatLng(driveMapDO.getLan(), driveMapDO.getLon()));
            }
            per = driveMapDO;
            index++;
        }
        // If every segment is zero length, half is 0 and the first entry already matches, giving
        // 0.
        float halfDistance = distance / 2F;
        index = 0;
        for (Float dis : distances) {
            if (dis >= halfDistance) {
                break;
            }
            index++;
        }
        return index;
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is destroyed after the activity's own teardown, which ends the map's
        // lifecycle along with the screen's.
        mapView.onDestroy();
    }

    @Override
    public NetworkHandler getNetworkHandler() {
        // Gives the base class the handler below, which shows the progress dialog and reacts to
        // the track request's outcome.
        return handler;
    }

    @Override
    public Result<?> doNetwork(int what) {
        // The what code is ignored; the only request made here is for the track of the current
        // key.
        Result<String> result =
                DrivingDataService.requestDriveTrack(key);
        return result;
    }

    @Override
    public void onMapLoaded() {
        // Passing false means an empty local load shows no dialog here. The no-data dialog appears
        // only after a network reply or error, so with no data and no start time nothing is shown.
        initMapTrack();// 读取数据
        showData(false);
    }

    private void showNoData() {
        // Besides the dialog, the title's right button is restyled and given no click handler.
        HttpRequestDialogHelper.showBasicDialog(DriveMapActivity.this, "本次行车没有行车路径");

        cutomerRightIconFontButton(R.color.page_sliding_text_color, null);
    }

    private NetworkHandler handler = new NetworkHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 初始化轨迹
            if (msg.what == 1) {
                setTime();
                initDriveData();
                initMap();// 初始化地图
            }
        };

        @Override
        protected void doRequestSuccess(Object obj, int what) {
            // A blank body or the literal text "null" counts as a trip without a track. Otherwise
            // the decoded points replace dataMap, and needShowNonData is true, so an empty decode
            // still shows the dialog.
            if (StringUtils.isBlank(obj.toString())
                    || "null".equalsIgnoreCase(obj.toString())) {
                showNoData();
            } else {
                List<DriveMapDO> driveMapDOs = driveMapService.decode(obj.toString(), st);
                dataMap = toMap(driveMapDOs);
                showData(true);// 绘制坐标
            }

        };

        @Override
        protected void doHttpError(int errorCode, int what, String msg) {
            // The progress dialog is closed before the error is reported.
            hideDialog();
            HttpRequestDialogHelper.postErrorResult(DriveMapActivity.this, errorCode, msg);
            showNoData();
        };

        @Override
        protected void doRequestError(int errorCode, int what, String msg) {
            HttpRequestDialogHelper.postErrorResult(DriveMapActivity.this, errorCode, msg);
            showNoData();
        };

        @Override
        protected void showRequestDialog() {
            // The dialog is tagged "track_request" so hideDialog closes the same one.
            HttpRequestDialogHelper.showProgressDialog(
                    DriveMapActivity.this, "track_request");
        }

        @Override
        protected void hideDialog() {
            HttpRequestDialogHelper.hideProgressDialog("track_request");
        }
    };

    /**
     * 展示数据，如果没有长度为0
     */
    private void showData(boolean needShowNonData) {
        // doLoad always adds the start and end to bounds, so whenever there is data the branch
        // below runs. Its bounds fit, with 19 px padding, replaces the centred zoom-18 camera set
        // in doLoad.
        if (CollectionUtils.isNotEmpty(dataMap)) {
            doLoad();// 加载点
            if (!bounds.isEmpty()) {
                requestAddress();// 反查地址
                // 放大缩小
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng latLng : bounds) {
                    builder.include(latLng);
                }
                LatLngBounds latLngBounds = builder.build();
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                        latLngBounds, 19));
            }
        } else if (needShowNonData) {
            showNoData();
        }
    }

    /**
     * 反查地址
     */
    private void requestAddress() {
        // The cache key is the prefix plus the trip key. A cached string is parsed by
        // MapUtils.transfrom into coordinate to address pairs, which are merged into queryMap.
        // Otherwise the queued coordinates are geocoded on a background thread.
        String address = KeyValueCache.getInstance().get(
                "DRIVE_POINT_CACHE" + key);
        if (StringUtils.isNotBlank(address)) {
            Map<String, String> latlangMap = MapUtils.transfrom(address);
            for (Iterator<Map.Entry<String, String>> iterator = latlangMap.entrySet().iterator(); iterator
                    .hasNext();) {
                Map.Entry<String, String> map = (Map.Entry<String, String>) iterator
                        .next();
                String langlat = (String) map.getKey();
                Map<String, String> m = queryMap;
                m.put(langlat, map.getValue());
            }
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The queued strings are joined with "|" and the trailing separator is cut, so
                    // "120.000000,30.000000" and "121.000000,31.000000" become
                    // "120.000000,30.000000|121.000000,31.000000".
                    StringBuilder sb = new StringBuilder();
                    for (String q : querys) {
                        sb.append(q).append("|");
                    }
                    Result<Map<String, String>> geos = GeocodeService.geocode(
                            sb.substring(0, sb.length() - 1), key);
                    if (geos.isSuccess()) {
                        Map<String, String> map = geos.getValue();
                        // On success the whole map is swapped in at once; this thread does not
                        // write results to the cache.
                        queryMap = map;

                    }

                }
            }).start();
        }
    }

    /**
     * 经纬度转换
     * 
     * @param latLang
     * @return
     */
    private String reversal(String latLang) {
        // Swaps the two comma-separated parts, so "30.5,120.1" becomes "120.1,30.5".
        String[] ls = latLang.split(",");
        return ls[1] + "," + ls[0];
    }

    /**
     * Requires dataMap to be non-empty, which showData checks first. Points are sorted by time,
     * start and end markers are queued for geocoding, event markers are added, coloured lines are
     * drawn, and the camera is centred.
     */
    private void doLoad() {
        List<DriveMapDO> data = new ArrayList<DriveMapDO>(dataMap.size());
        asList(data);// 读取数据
        DriveMapDO first = data.get(0);
        LatLng start = new LatLng(first.getLan(), first.getLon());
        DriveMapDO endDriveMap = data.get(data.size() - 1);
        LatLng end = new LatLng(endDriveMap.getLan(), endDriveMap.getLon());

        addQueryAddress(first, start);
        addQueryAddress(endDriveMap, end);
        aMap.addMarker(new MarkerOptions().position(start).title("起点")
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.drive_start_icon)));
        aMap.addMarker(new MarkerOptions().position(end).title("终点")
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.drive_end_icon)));
        bounds.add(start);
        bounds.add(end);
        descCommonTrack(data);// 计算车的轨迹
        List<LatLng> polys = new ArrayList<LatLng>();
        polys.add(start);
        // Speed levels are taken from the start point and points 1 to size - 2, so fewer than 3
        // points draw no coloured line.
        int speedLev = getSpeedLev(first.getSpeed());
        boolean firstTrack = true;
        // Consecutive points of one speed level collect in polys; when the level changes, the run
        // is drawn in the old level's colour. For levels 3, 3, 1 at points 0 to 2 of a longer
        // trip, points 0 and 1 go out as one line in the level-3 colour, and the next run starts
        // at point 1.
        for (int i = 1; i < data.size() - 1; i++) {
            DriveMapDO driveMap = data.get(i);
            int cSpeedLev = getSpeedLev(driveMap.getSpeed());
            // Leading points whose level matches the start's join the first run until the first
            // change or the last interior point.
            if (firstTrack) {// 首次计算
                if (cSpeedLev == speedLev && i != data.size() - 2) {
                    polys.add(new LatLng(driveMap.getLan(), driveMap.getLon()));
                    continue;
                } else {
                    firstTrack = false;
                }
            }
            LatLng latLng = new LatLng(driveMap.getLan(), driveMap.getLon());
            // A run keeps growing while the level stays the same, but the last interior point
            // always forces the run to be drawn.
            if ((speedLev == cSpeedLev || CollectionUtils.isEmpty(polys)) && i != data.size() - 2) {
                // 速度等级相等，或者就一个点
                // ignore
            } else {
                int color = getSpeedColor(speedLev);
                if (i == data.size() - 2) {
                    polys.add(end);
                }
                // zIndex is level + 1, so where lines overlap the higher speed levels draw on top.
                aMap.addPolyline(new PolylineOptions().addAll(polys).width(14)
                        .color(color).zIndex(speedLev + 1).geodesic(true));
                speedLev = cSpeedLev;
                // 切换点
                LatLng per = polys.get(polys.size() - 1);
                polys.clear();
                polys.add(per);
            }
            polys.add(latLng);
        }
        // The returned index is used against the time-sorted list that it walks.
        int centerIdx = getCenter(data);
        // Centres at zoom 18 on the point reached at half the path length; showData then refits
        // the camera to the bounds.
        DriveMapDO center = data.get(centerIdx);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                new LatLng(center.getLan(), center.getLon()), 18);
        aMap.moveCamera(cameraUpdate);
    }

    /**
     * Copies the timestamp map into the list and sorts it ascending by time. The comparator
     * compares the long values directly instead of subtracting, which could overflow when narrowed
     * to int.
     */
    private void asList(List<DriveMapDO> list) {
        for (Iterator<Map.Entry<Long, DriveMapDO>> iterator = dataMap.entrySet().iterator(); iterator
                .hasNext();) {
            Map.Entry<Long, DriveMapDO> driveMapDO = iterator.next();
            list.add(driveMapDO.getValue());// 添加
        }
        Collections.sort(list, new Comparator<DriveMapDO>() {

            @Override
            public int compare(DriveMapDO lhs, DriveMapDO rhs) {
                return lhs.getTime() < rhs.getTime() ? -1 : (lhs.getTime() > rhs
                        .getTime() ? 1 : 0);
            }
        });
    }

    private void descCommonTrack(List<DriveMapDO> data) {
        // Every point, start and end included, is checked for event flags; the coordinate list
        // built here is not drawn.
        List<LatLng> polys = new LinkedList<LatLng>();
        for (int i = 0; i < data.size(); i++) {
            DriveMapDO driveMap = data.get(i);
            LatLng latLng = new LatLng(driveMap.getLan(), driveMap.getLon());
            setUnsafeMarker(driveMap, latLng);
            polys.add(latLng);
        }
    }

    /**
     * 添加标记
     * 
     * @param driveMap
     * @param latLng
     */
    private void setUnsafeMarker(DriveMapDO driveMap, LatLng latLng) {
        // Only one marker per point, chosen in the order acceleration, braking, speeding, turning,
        // the same order getSuggest uses. Anchor (1,1) puts the icon's bottom-right corner on the
        // point and (0,1) its bottom-left corner, so acceleration and speeding icons sit up-left
        // and braking and turning icons up-right.
        if (driveMap.isAcc()) {// 急加速
            addQueryAddress(driveMap, latLng);
            aMap.addMarker(new MarkerOptions().position(latLng).title("急加速")
                    .anchor(1, 1).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_acc_icon)));
        } else if (driveMap.isBrake()) {// 急刹车
            addQueryAddress(driveMap, latLng);
            aMap.addMarker(new MarkerOptions().position(latLng).title("急刹车")
                    .anchor(0, 1).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_brake_icon)));
        } else if (driveMap.isSuperSpeed()) {// 超速
            addQueryAddress(driveMap, latLng);
            aMap.addMarker(new MarkerOptions().position(latLng).title("超速")
                    .anchor(1, 1).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_speed_icon)));
        } else if (driveMap.isTurn()) {// 急转弯
            addQueryAddress(driveMap, latLng);
            aMap.addMarker(new MarkerOptions().position(latLng).title("急转弯")
                    .anchor(0, 1).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_turn_icon)));
        }
    }

    private void addQueryAddress(DriveMapDO driveMapDO, LatLng latLng) {
        // This local key is the coordinate string, hiding the trip key field. A repeated
        // coordinate overwrites its driveMap entry but is queued again in querys.
        String key = getLangLat(latLng);
        this.driveMap.put(key, driveMapDO);
        this.querys.add(key);
    }

    private String getLangLat(LatLng latLng) {
        // Longitude first, six decimals, Locale.US so the decimal point is "." on any device;
        // longitude 120.1 and latitude 30.25 give "120.100000,30.250000".
        StringBuilder sb = new StringBuilder(String.format(Locale.US, "%.6f", latLng.longitude)).append(",")
                .append(String.format(Locale.US, "%.6f", latLng.latitude));
        return sb.toString();
    }

    private int getSpeedColor(int speedLev) {

        // Levels outside 1 to 4 fall back to the running-speed colour.
        return speedLev == 1 ? jamColor : speedLev == 2 ? lowSpeedColor
                : speedLev == 3 ? runningSpeedColor : speedLev == 4 ? highSpeedColor
                        : runningSpeedColor;
    }

    public int getSpeedLev(float speed) {
        int level;
        // At the edges, exactly 20 gives level 2, exactly 40 gives 3 and exactly 80 gives 4. NaN
        // fails every comparison and ends in level 3.
        if (speed < 20) {// 阻塞：20以下，缓慢：20到40，畅通：40到80，高速：80以上
            level = 1;
        } else if (speed < 40) {
            level = 2;
        } else if (speed >= 80) {
            level = 4;
        } else {
            level = 3;
        }
        return level;
    }

    @TargetApi(19)
    public void promptClick() {
        // Shows the legend popup and changes the prompt icon's text to the close label; the
        // dismiss listener sets it back to the explain label.
        View contentView = LayoutInflater.from(DriveMapActivity.this).inflate(
                R.layout.drive_map_warn_window, null);
        promptIconView.setText(getResources().getString(R.string.close));
        PopupWindow popupWindow = new PopupWindow(contentView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_drive_map_icon_bg));
        // The fixed 160 dp width replaces the WRAP_CONTENT width given to the constructor.
        popupWindow.setWidth(DensityUtil.dip2px(this, 160));
        popupWindow.setAnimationStyle(R.style.PopupAnimation2);// 使用自定义动画
        popupWindow.setClippingEnabled(true);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                promptIconView.setText(getResources().getString(R.string.explain));
            }
        });
        // 设置一个触摸穿透的
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the popup's normal handling.
                return false;
            }
        });
        // A negative x offset of the app's right margin shifts the popup left of the icon's edge.
        int dis = (int) (0 - getResources().getDimension(R.dimen.app_right_margin));
        popupWindow.showAsDropDown(promptIconView, dis, 0);
    }

    /**
     * 分享
     */
    private void share() {
        // 第一步, 构造图片
        View view = findViewById(R.id.drive_map);
        // Captures the on-screen layout through its drawing cache, and PicUtil combines it with a
        // raw background resource. That single image is used for the QQ, WeChat friend and WeChat
        // moments content.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bmp = view.getDrawingCache();
        Bitmap shareImage = PicUtil.getShareImage(this, bmp,
                R.raw.bg_gj);

        // 设置QQ分享内容
        QQShareContent qqShareContent = ShareUtils.getQQshareContent(this,
                ShareUtils.TITLE, null, shareImage, ShareUtils.DOWNLOAD_URL);
        mController.setShareMedia(qqShareContent);

        //微信朋友
        WeiXinShareContent weixinContent = ShareUtils.getWeiXinShareContent(this,
                ShareUtils.TITLE, null, shareImage, ShareUtils.DOWNLOAD_URL);
        mController.setShareMedia(weixinContent);

        // 微信朋友圈
        CircleShareContent circleMedia = ShareUtils.getCircleShareContent(this,
                ShareUtils.TITLE, null, shareImage, ShareUtils.DOWNLOAD_URL);
        mController.setShareMedia(circleMedia);

        mController.openShare(this,
                false);

    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null here makes the map use its default window frame and ask getInfoContents
        // for the inner view.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // A new view is inflated for each window and filled by render.
        View infoWindow = getLayoutInflater().inflate(
                R.layout.map_suggest, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    /**
     * 图标对象
     *
     * @param marker
     * @param view
     */
    public void render(Marker marker, View view) {

        // Point details are shown only when queryMap already holds a key that matches the marker's
        // coordinate as floats. Without geocode results, the window shows just the badge and
        // title.
        LatLng latLng = marker.getPosition();
        DriveMapDO drive = null;
        String langLat = getLangLat(latLng);
        for (Map.Entry<String, String> entry : queryMap.entrySet()) {
            String s = entry.getKey();
            if (StringUtils.isFloatEqual(s, langLat)) {
                // The point is then looked up by the exact coordinate string that addQueryAddress
                // stored.
                drive = driveMap.get(langLat);
                break;
            }
        }
        ImageView imageView = ((ImageView) view.findViewById(R.id.badge));
        if (marker.getTitle().equals("起点")) {
            imageView.setImageResource(R.mipmap.drive_start_icon);
        }
        if (marker.getTitle().equals("终点")) {
            imageView.setImageResource(R.mipmap.drive_end_icon);
        } else if (marker.getTitle().equals("急加速")) {
            imageView.setImageResource(R.mipmap.map_acc_warn_icon);
        } else if (marker.getTitle().equals("急刹车")) {
            imageView.setImageResource(R.mipmap.map_brake_warn_icon);
        } else if (marker.getTitle().equals("急转弯")) {
            imageView.setImageResource(R.mipmap.map_turn_warn_icon);
        } else if (marker.getTitle().equals("超速")) {
            imageView.setImageResource(R.mipmap.map_speed_warn_icon);
        }
        String title = marker.getTitle();
        TextView titleUi = (TextView) view.findViewById(R.id.title);
        if (title != null) {
            StringBuilder titleText = new StringBuilder(title);
            titleUi.setText(titleText);
        } else {
            titleUi.setText("");
        }

        if (drive != null) {
            // The event time is formatted as hours and minutes in the device's default time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH时mm分");
            StringBuilder time = new StringBuilder("时间：")
                    .append(simpleDateFormat.format(new Date(drive.getTime())));
            TextView timeTextView = (TextView) view.findViewById(R.id.time_text);
            if (timeTextView != null) {
                timeTextView.setVisibility(View.VISIBLE);
                timeTextView.setText(time);
            }
            StringBuilder address = new StringBuilder("地点：")
                    .append(getAddress(queryMap, langLat));
            TextView addressTextView = (TextView) view.findViewById(R.id.address_text);
            if (addressTextView != null) {
                addressTextView.setVisibility(View.VISIBLE);
                addressTextView.setText(address);
            }
            // Start and end markers get no advice line; event markers show the advice text for
            // their flag.
            if (marker.getTitle().equals("终点")
                    || marker.getTitle().equals("起点")) {
                // ignore
            } else {
                String suugest = getSuggest(drive);
                if (StringUtils.isNotBlank(suugest)) {
                    TextView textView = (TextView) view.findViewById(R.id.action_suggest);
                    if (textView != null) {
                        textView.setText(suugest);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    /**
     * Tries an exact key first, then the first key that matches as floats, and otherwise returns
     * an empty string, so the label never shows "null".
     */
    private String getAddress(Map<String, String> queryMap, String langLat) {
        String address = (String) queryMap.get(langLat);
        if (StringUtils.isBlank(address)) {
            for (Map.Entry<String, String> e : queryMap.entrySet()) {
                if (StringUtils.isFloatEqual(e.getKey(), langLat)) {
                    return e.getValue();
                }
            }
            if (StringUtils.isBlank(address)) {
                return "";
            }
        }
        return address;
    }

    /**
     * Checks acceleration before braking, then speeding, then turning. Returns null when no flag
     * is set, and the caller then hides nothing and adds no advice.
     */
    private String getSuggest(DriveMapDO drive) {
        String s = null;
        if (drive != null) {
            if (drive.isAcc()) {
                s = DriveConstants.DriveSuggest.acc_suggest;
            } else if (drive.isBrake()) {
                s = DriveConstants.DriveSuggest.brake_suggest;
            } else if (drive.isSuperSpeed()) {
                s = DriveConstants.DriveSuggest.speed_suggest;
            } else if (drive.isTurn()) {
                s = DriveConstants.DriveSuggest.turn_suggest;
            }
        }
        return s;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

        // A click on an info window just closes it.
        marker.hideInfoWindow();
    }
}
