package com.belretra.drive.location;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.belretra.drive.wakelock.WakeLockController;
import com.belretra.drive.wakelock.WakeLockManager;

import java.util.concurrent.atomic.AtomicBoolean;

import wyb.wykj.com.wuyoubao.net.NetEventHandle;
import wyb.wykj.com.wuyoubao.net.NetWorkUtils;
import wyb.wykj.com.wuyoubao.net.NetworkStatusBroadcast;
import wyb.wykj.com.wuyoubao.util.FileUtils;

/**
 * Singleton that sets a geofence at the current position. The one-shot client gets a fix, then the
 * continuous client adds the fence and starts locating. Network changes start or stop this cycle.
 */
public class LocationFenceManager implements AMapLocationListener, NetEventHandle {
    private static LocationFenceManager instance;

    private PendingIntent fencePendingIntent;
    /**
     * Passed as the radius to addGeoFenceAlert.
     */
    private float fenceRadius = 100;
    private String fenceId = "com.velleria.fenceId";
    private AMapLocationClientOption locationOption;
    private Context context;
    private AMapLocationClient locationClient;
    private WakeLockController stateManager;
    private BroadcastReceiver fenceReceiver;

    private AMapLocationClient onceClient; // 获取当前位置, 获取后立即关闭

    private transient boolean paused=true; // 为true时不进行定位
    private long lastFenceTime = 0; // 上一次围栏设置时间,毫秒
    private NetWorkUtils.NetState currentNet;
    /**
     * True from startLocating until stopLocating. netState reads it so that it does not restart an
     * attempt already in progress.
     */
    private AtomicBoolean locating=new AtomicBoolean(false);

    private LocationFenceManager(Context context){
        this.context = context;
        stateManager = WakeLockManager.getInstance(context);
        //初始化定位
        locationClient = new AMapLocationClient(context);
        //设置定位回调监听
        locationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        locationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Battery_Saving，省电模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        locationClient.setLocationOption(locationOption);

        // 单次定位
        onceClient = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        onceClient.setLocationOption(option);
        onceClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if(aMapLocation!=null) {
                    // Only a fix with error code 0 sets the fence. Any other result leaves no
                    // fence and no continuous locating.
                    if (aMapLocation.getErrorCode() == 0) {
                        // 设置电子围栏
                        if(locationClient!=null) {
                            // 先添加围栏,然后设置定位模式再进行定位
                            locationClient.addGeoFenceAlert(fenceId, aMapLocation.getLatitude(), aMapLocation.getLongitude(), fenceRadius
                                    , -1, fencePendingIntent);
                            // Updated only when a fence is actually added; timeSinceFence measures
                            // from here.
                            lastFenceTime = System.currentTimeMillis();
                            locationClient.setLocationOption(locationOption);
                            //开始定位
                            locationClient.startLocation();
                            FileUtils.writeDebugFileToSD("geo fence set at "+aMapLocation.getLatitude()+","+aMapLocation.getLongitude());
                        }
                    }
                }
            }
        });

        // 检测网络变化
        currentNet= NetWorkUtils.checkNetwork(context);
        NetworkStatusBroadcast.getInstance().addNetHandler(this);
    }

    public static synchronized LocationFenceManager getInstance(Context context){
        if(instance==null){
            instance = new LocationFenceManager(context);
        }
        return instance;
    }
    /**
     * 注册围栏广播并创建围栏PendingIntent
     */
    public void startGeoFence(BroadcastReceiver geoFenceReceiver) {
        // Stops first so the fence tied to the old PendingIntent is removed before that intent is
        // replaced.
        stopLocating();
        // 若存在先前的围栏请求,移除
        if(fencePendingIntent != null) {
            fencePendingIntent = null;
        }

        IntentFilter fenceFilter = new IntentFilter();

        fenceFilter.addAction("com.velleria.geofencedemo.broadcast");

        if(fenceReceiver != null) {
            context.unregisterReceiver(fenceReceiver);
        }
        context.registerReceiver(geoFenceReceiver, fenceFilter);
        fenceReceiver = geoFenceReceiver;

        //创建一个PendingIntent对象
        Intent intent = new Intent("com.velleria.geofencedemo.broadcast");
        // Restricts the fence broadcast to this app's own receivers.
        intent.setPackage(context.getPackageName());

        fencePendingIntent = PendingIntent.getBroadcast(context, 0,
                intent, 0);

    }

    /**
     * Fixes from the continuous client are ignored; only the fence alerts delivered through the
     * PendingIntent are used.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // neglect
    }

    public void pause(){
        paused=true;
        stopLocating();
    }

    public void resume(){
        paused=false;
    }

    /**
     * 重新启动定位和电子围栏
     */
    public void restart(){
        stopLocating();
        startLocating();
    }

    /**
     * 设置电子围栏前定位
     */
    public void startLocating() {
        // Needs a known network, a PendingIntent from startGeoFence, and paused set to false. The
        // "geo" wake lock is held until stopLocating releases it.
        if(currentNet!= NetWorkUtils.NetState.NET_NO && currentNet!= NetWorkUtils.NetState.NET_UNKNOWN) {
            if(fencePendingIntent!=null && !paused){
                stateManager.hold("geo");
                locating.set(true);
                onceClient.startLocation();
            }
        }
    }

    /**
     * Null checks let this run before startGeoFence or after destroy. It always releases the "geo"
     * wake lock.
     */
    public void stopLocating(){
        if(onceClient!=null) {
            onceClient.stopLocation();
        }
        if(locationClient!=null) {
            if(fencePendingIntent!=null) {
                locationClient.removeGeoFenceAlert(fencePendingIntent);
            }
            locationClient.stopLocation();
        }
        locating.set(false);
        stateManager.release("geo");
    }

    /**
     * Before any fence has been set, lastFenceTime is 0, so this returns nowTime itself.
     */
    public long timeSinceFence(long nowTime){
        return nowTime-lastFenceTime;
    }

    public void destroy(){
        // Unregisters first so that a network event cannot restart locating on clients that are
        // being destroyed.
        NetworkStatusBroadcast.getInstance().removeNetHandler(this);
        stopLocating();
        if(onceClient!=null){
            onceClient.onDestroy();
            onceClient=null;
        }
        if(locationClient!=null){
            locationClient.onDestroy();
            locationClient=null;
        }
        if(fenceReceiver != null) {
            context.unregisterReceiver(fenceReceiver);
            fenceReceiver = null;
        }
        locating.set(false);
        synchronized (LocationFenceManager.class) {
            if(instance == this) {
                instance = null;
            }
        }
    }

    @Override
    public void netState(NetWorkUtils.NetState netCode) {
        // Stored even while paused, so a later startLocating sees the current network.
        currentNet=netCode;
        if(paused){
            return;
        }
        if(currentNet!= NetWorkUtils.NetState.NET_NO && currentNet!= NetWorkUtils.NetState.NET_UNKNOWN) {
            if(!locating.get()) {
                startLocating();
                FileUtils.writeDebugFileToSD("geo fence reset in manager");
            }
        }
        // release in locationClient stopping
        else{
            stopLocating();
        }
    }
}
