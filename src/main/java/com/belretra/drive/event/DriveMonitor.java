/*
 * Runs the automatic trip-detection cycle as a singleton state machine driven by numbered events
 * from EventBus. A sleep (type 3) waits on an executor thread until its time passes or a geofence
 * break arrives, then samples sensors (13). The behavior result (14) either sleeps again or starts
 * a low-rate AMap fix (2). A GPS-running event (4) starts the previous trip, drive start (6)
 * switches to 1000 ms fixes (8), and stop events (5, 9) return to sleep. The volatile status gates
 * the listeners, and MANUAL mode halts the cycle until setMode restores AUTO.
 */
package com.belretra.drive.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belretra.drive.calculator.behavior.AbstractBehaviorIdentifier;
import com.belretra.drive.calculator.behavior.Behavior;
import com.belretra.drive.calculator.behavior.BehaviorRecognizer;
import com.belretra.drive.trip.TripManager;
import com.belretra.drive.location.AmapGpsListener;
import com.belretra.drive.location.BaiduGpsListener;
import com.belretra.drive.location.GpsLocationListener;
import com.belretra.drive.location.LocationFenceManager;
import com.belretra.drive.location.LocationListener2;
import com.belretra.drive.location.TimedMotionSampler;
import com.belretra.drive.turn.DriveRecordMode;
import com.belretra.drive.wakelock.WakeLockController;
import com.belretra.drive.wakelock.WakeLockManager;
import com.google.common.collect.Lists;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import wyb.wykj.com.wuyoubao.constant.DriveConstants;
import wyb.wykj.com.wuyoubao.net.NetWorkUtils;
import wyb.wykj.com.wuyoubao.util.FileUtils;
import wyb.wykj.com.wuyoubao.util.GlobalSwitch;

/**
 * 行程监测
 */
public class DriveMonitor {
    private static WakeLockController wakeLocks;
    /**
     * Created eagerly, so EventBus can collect its listeners at class load, before init has
     * supplied driveContext.
     */
    private static DriveMonitor instance = new DriveMonitor();
    private TripManager driveContext;
    /**
     * Stage code written by the listeners: 2 pre-GPS, 3 refresh sleep, 4 GPS running, 5 stop, 6
     * drive start, 7 GPS start, 8 fast GPS, 9 stop GPS, 10 destroy.
     */
    private volatile int status;

    private volatile Integer mode = DriveRecordMode.AUTO;
    private volatile boolean stopped = false;

    /**
     * monitorGps waits on this for the pre-GPS window, and the GPS-running listener notifies it.
     */
    private static Object gpsWaitLock = new Object();
    /**
     * The geofence receiver notifies this on a break, so the refresh loop's 10 s wait ends early.
     */
    private static Object fenceWaitLock = new Object();

    /**
     * Length of the pre-GPS wait in ms. It is static; updateWindowTime switches it between the
     * short and long constants, and the behavior listener sets it short after a fence break.
     */
    private static long windowTime = DriveConstants.DriveStatusConstants.GPS_WINDOW_TIME_LONG;

    private TimedMotionSampler sensorDetector;

    private LocationFenceManager geoFence;

    private DriveMonitor(){
    }

    /**
     * Must run before start and before any event, since the listeners use driveContext,
     * wakeLocks and geoFence. Each call registers the geofence receiver again.
     */
    public static synchronized DriveMonitor init(TripManager drive, Integer mode){
        instance.driveContext = drive;
        wakeLocks = WakeLockManager.getInstance(drive.getContext());
        instance.setupGeoFence();
        instance.mode = mode;
        return instance;
    }

    public void start(){
        initLocationClients();
    }

    private void setupGeoFence(){
        geoFence = LocationFenceManager.getInstance(driveContext.getContext());
        geoFence.startGeoFence(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only fence event 2 acts; event 1 and any other value are ignored.
                if (action.equals("com.velleria.geofencedemo.broadcast")) {
                    Bundle bundle = intent.getExtras();
                    int event = bundle.getInt("event");
                    switch (event) {
                        case 1:
                            break;
                        case 2:
                            FileUtils.writeDebugFileToSD("fence break detect");
                            synchronized (fenceWaitLock){
                                fenceBroken = true;
                                // fastBreak is true when at least GEOFENCE_BREAK_TIME has passed
                                // since the fence was set, and false when the break came sooner.
                                // Both flags are set under fenceWaitLock before notifyAll, so the
                                // woken refresh loop sees fenceBroken.
                                fastBreak = geoFence.timeSinceFence(System.currentTimeMillis()) < DriveConstants.DriveStatusConstants.GEOFENCE_BREAK_TIME?false:true;
                                fenceWaitLock.notifyAll();
                            }
                            break;
                        default:
                    }

                }
            }
        });
    }


    public void setMode(Integer mode){
        lock.lock();
        try{
            this.mode = mode;
            // Restarts only a cycle halted by stopIfModeMatches, and only when no trip is running.
            // The dispatched refresh listener runs on this thread, and its stopIfModeMatches
            // re-enters the same ReentrantLock.
            if(mode == DriveRecordMode.AUTO && stopped && !driveContext.isRunning()){
                wakeLocks.hold("listener_pre");
                stopped = false;
                EventBus.getInstance().dispatch(new Event(3));
            }
        }finally{
            lock.unlock();
        }
    }

    /**
     * In MANUAL mode this halts the cycle: it pauses the fence, drops the pre-GPS wake lock and
     * sets stopped so setMode can restart it. Returns true when the caller must abort.
     */
    private boolean stopIfModeMatches(){
        lock.lock();
        try{
            if(DriveRecordMode.MANUAL == mode){
                stopped = true;
                geoFence.pause();
                FileUtils.writeDebugFileToSD("Drive monitor stop by setting");
                wakeLocks.release("listener_pre");
                return true;
            }else{
                return false;
            }
        }finally{
            lock.unlock();
        }
    }
    public static DriveMonitor getInstance() {
        return instance;
    }

    private volatile LocationListener2 locationListener = null;
    private AMapLocationClient amapClient = null;
    private AMapLocationClientOption amapOption = null;
    private LocationClient baiduClient = null;
    private LocationClientOption baiduOption = null;

    /**
     * Guards mode and stopped together between setMode and stopIfModeMatches.
     */
    private ReentrantLock lock = new ReentrantLock();

    /**
     * One thread runs both the refresh sleep loop and monitorGps, so a pre-GPS window waits behind
     * any sleep already queued.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Only used to re-arm the pre wake lock 1 s into each sleep.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private volatile boolean fenceBroken = false;
    private volatile boolean fastBreak = false;
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss SSS");

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Replaces any existing clients; both use device sensors only. start must run before any GPS
     * listener fires, since startGps dereferences the clients and options built here.
     */
    private void initLocationClients() {
        if (amapClient != null) {
            amapClient.onDestroy();
        }
        amapClient = new AMapLocationClient(driveContext.getContext());
        amapOption = new AMapLocationClientOption();
        amapOption
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);

        if (baiduClient != null) {
            baiduClient.stop();
        }
        baiduClient = new LocationClient(driveContext.getContext()
                .getApplicationContext());
        baiduOption = new LocationClientOption();
        baiduOption
                .setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
        baiduOption.setCoorType("gcj02");
        baiduOption.setOpenGps(true);
        baiduOption.disableCache(true);
        baiduOption.setIgnoreKillProcess(false);
        baiduOption.SetIgnoreCacheException(false);
    }

    /**
     * Starts the client that matches the listener's class, using time as its update interval.
     */
    private void startGps(long time, float meter) {
        if(locationListener==null){
            Log.w("CAR_SERVICE", "添加GPSListener is null");
        }else {
            if (locationListener instanceof AmapGpsListener) {
                amapOption.setInterval(time);
                amapClient.setLocationOption(amapOption);
                amapClient.setLocationListener(locationListener);
                amapClient.startLocation();
            }

            if (locationListener instanceof BaiduGpsListener) {
                baiduOption.setScanSpan((int) time);
                baiduClient.setLocOption(baiduOption);
                baiduClient.registerLocationListener(locationListener);
                baiduClient.start();
            }
            if(locationListener instanceof GpsLocationListener){
                // The scan span has a floor of 1000 ms: 500 becomes 1000, while 3000 passes
                // through.
                int t = time<1000?1000:(int)time;
                baiduOption.setScanSpan(t);
                baiduClient.setLocOption(baiduOption);

                baiduClient.registerLocationListener(locationListener);
                baiduClient.start();
            }
        }
    }

    /**
     * Unregisters the listener from the client it was started on; the locationListener field is
     * left for callers to replace or null.
     */
    private void stopGps() {
        if (locationListener != null) {
            if (amapClient != null && locationListener instanceof AmapGpsListener) {
                amapClient.unRegisterLocationListener(locationListener);
                amapClient.stopLocation();
            }
            if (baiduClient != null && (locationListener instanceof GpsLocationListener || locationListener instanceof BaiduGpsListener)) {
                baiduClient.unRegisterLocationListener(locationListener);
                baiduClient.stop();
            }
        }
    }

    /**
     * Destroys both clients, so start must rebuild them before startGps can run again.
     */
    private void releaseLocationClients() {
        if (amapClient != null) {
            amapClient.onDestroy();
        }
        amapClient = null;
        amapOption = null;

        if (baiduClient != null) {
            baiduClient.stop();
        }
        baiduClient = null;
        baiduOption = null;
    }

    /**
     * Requires sensorDetector, which the first sensor-detect event creates. Sensor mode 0 picks
     * the short window and any other mode the long one.
     */
    private void updateWindowTime() {
        if (sensorDetector.getSensorMode() == 0) {
            windowTime = DriveConstants.DriveStatusConstants.GPS_WINDOW_TIME_SHORT;
        } else {
            windowTime = DriveConstants.DriveStatusConstants.GPS_WINDOW_TIME_LONG;
        }
    }

    private void monitorGps() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The window is read before updateWindowTime, so a mode change applies to the next
                // pre-GPS wait.
                long t = windowTime;
                updateWindowTime();
                synchronized (gpsWaitLock) {
                    try {
                        // A notify from the GPS-running listener or an interrupt ends the wait
                        // early; either way only status decides what follows.
                        gpsWaitLock.wait(t);
                    } catch (InterruptedException e) {
                    }
                }
                // Still 2 means no GPS-running event arrived in the window, so the cycle goes back
                // to sleep for the short sleep time.
                if (status == 2) {
                    FileUtils.writeDebugFileToSD("monitorGps for " + t + " not start");

                    Event event = new Event(3);
                    event.setParam("SLEEP_TIME", DriveConstants.DriveStatusConstants.SENSOR_SLEEP_TIME_SHORT);
                    EventBus.getInstance().dispatch(event);
                }
            }
        });
    }

    /**
     * Registered for event type 1, so dispatching that type finds a list and does nothing.
     */
    private EventListener noOpListener = new EventListener() {
        @Override
        public void onEvent(Event event) {

        }
    };

    private EventListener sensorDetectListener = new EventListener() {
        @Override
        public void onEvent(Event e) {
            FileUtils.writeDebugFileToSD("start once sensor detect");
            if (sensorDetector == null) {
                // Created lazily on the first sample. The recognizer is given 14, the event type
                // the behavior listener is registered on.
                sensorDetector = new TimedMotionSampler(driveContext.getContext(), new BehaviorRecognizer(14));
                updateWindowTime();
            }
            sensorDetector.sample(3, 5000, AbstractBehaviorIdentifier.TIME_UNIT);
        }
    };

    private EventListener behaviorListener = new EventListener() {
        @Override
        public void onEvent(Event e) {
            // Results that arrive outside the sleep stage are dropped.
            if(status == 3){
                Integer behavior = (Integer) e.getParam("behavior");
                if (behavior != null) {
                    Behavior b = Behavior.fromValue(behavior);
                    FileUtils.writeDebugFileToSD(b.getLabel());
                }

                // The fence flags are read and cleared here, so each break is used by one behavior
                // result.
                boolean f = fenceBroken;
                boolean fst = fastBreak;
                fenceBroken = false;
                fastBreak = false;
                long sleep = DriveConstants.DriveStatusConstants.SENSOR_SLEEP_TIME_LONG;

                // Path for quiet, walk, play, unknown or no result. Any other behavior skips
                // straight to the pre-GPS start below.
                if (behavior == null || behavior == Behavior.BEHAVIOR_QUIET.getValue() || behavior == Behavior.BEHAVIOR_WALK.getValue()
                        || behavior == Behavior.BEHAVIOR_PLAY.getValue() || behavior == Behavior.BEHAVIOR_UN_KNOW.getValue()) {
                    // && binds before ||, so the cycle sleeps again when there was no break, or no
                    // result, or walk or quiet after a slow break. For example, play after a break
                    // goes to pre-GPS with the short window, while walk after a slow break sleeps
                    // again.
                    if (!f || behavior == null || (behavior == Behavior.BEHAVIOR_WALK.getValue() || behavior == Behavior.BEHAVIOR_QUIET.getValue()) && !fst) {
                        // Quiet and no result keep the long sleep and pause the fence. Play,
                        // unknown and walk choose the normal sleep, or the short one in sensor
                        // mode 1 with no or unknown network.
                        if (behavior != null && behavior != Behavior.BEHAVIOR_QUIET.getValue()) {
                            if(sensorDetector.getSensorMode() == 1 && (GlobalSwitch.netState == NetWorkUtils.NetState.NET_NO || GlobalSwitch.netState == NetWorkUtils.NetState.NET_UNKNOWN)){
                                sleep = DriveConstants.DriveStatusConstants.SENSOR_SLEEP_TIME_SHORT;
                            }else{
                                sleep = DriveConstants.DriveStatusConstants.SENSOR_SLEEP_TIME_NORMAL;
                            }

                            // 如果是除了走路和安静以外的动作,重置geo围栏
                            if(behavior!=Behavior.BEHAVIOR_WALK.getValue()){
                                geoFence.resume();
                                geoFence.restart();
                                FileUtils.writeDebugFileToSD("geo fence set in listener");
                            }else{
                                geoFence.pause();
                            }
                        } else {
                            geoFence.pause();
                        }
                        // Hands back to the refresh listener synchronously, with the chosen sleep
                        // time.
                        Event event = new Event(3);
                        event.setParam("SLEEP_TIME", sleep);
                        EventBus.getInstance().dispatch(event);
                        return;
                    }
                    // A qualifying break shortens the next pre-GPS window.
                    windowTime = DriveConstants.DriveStatusConstants.GPS_WINDOW_TIME_SHORT;
                }
                geoFence.pause();
                FileUtils.writeDebugFileToSD("geo fence pause in listener");
                // post queues the pre-GPS event through the message handler instead of running it
                // on this thread; it is skipped if the cycle is already in stage 2.
                if(status != 2){
                    EventBus.getInstance().post(new Event(2));
                }
            }
        }
    };

    private EventListener preGpsRefreshListener = new EventListener() {

        // Synchronized on the listener instance, so concurrent refresh events are handled one at a
        // time; the sleep itself runs on the executor.
        @Override
        public synchronized void onEvent(Event event) {
            // Ignored during fast fixes (stage 8), so an active trip's GPS is not stopped.
            if(status != 8){
                status = 3;
                stopGps();
                // GPS is stopped before the mode check, so a MANUAL halt leaves location off.
                if(stopIfModeMatches()){
                    return;
                }
                executor.execute(new Runnable(){
                    @Override
                    public void run() {
                        while (true) {
                            FileUtils.writeDebugFileToSD("PRE_GPS_LISTEN_REFRSH listener");
                            try {
                                Object st = event.getParam("SLEEP_TIME");
                                long cur = System.currentTimeMillis();

                                // SLEEP_TIME may be any value whose toString parses as a long;
                                // when it is absent the sleep is 10000 ms.
                                long t = st == null ? 10000 : Long.parseLong(st.toString());

                                FileUtils.writeDebugFileToSD("PRE_GPS_LISTEN_REFRSH SLEEP : " + t);
                                final long l = t;
                                // One second after the sleep begins, the pre wake lock is swapped
                                // for one timed to expire after the sleep length.
                                scheduler.schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        wakeLocks.release("listener_pre");
                                        wakeLocks.holdUntil("listener_pre", System.currentTimeMillis() + l);
                                    }
                                }, 1, TimeUnit.SECONDS);

                                // Waits in 10 s steps, so the sleep rounds up: SLEEP_TIME 25000
                                // exits after the third wait, at about 30000 ms, unless a fence
                                // break wakes the wait and sets fenceBroken.
                                do {
                                    synchronized (fenceWaitLock) {
                                        fenceWaitLock.wait(10000);
                                        FileUtils.writeDebugFileToSD("PRE_GPS_LISTEN_REFRSH CHECK");
                                    }
                                } while (System.currentTimeMillis() - cur <= t && !fenceBroken);
                                // Holds the pre wake lock again, keeping the device awake for the
                                // sensor sample that event 13 starts.
                                wakeLocks.hold("listener_pre");
                                EventBus.getInstance().dispatch(new Event(13));
                                break;
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
        }
    };

    private EventListener preGpsListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            if(stopIfModeMatches()){
                return;
            }

            FileUtils.writeDebugFileToSD("进入PRE_GPS_LISTEN");

            stopGps();
            // Trip timers are stopped before a new low-rate AMap listener starts at 3000 ms.
            driveContext.stopTimers();
            locationListener = new AmapGpsListener(driveContext.getGpsManager());
            startGps(3000, 0.0f);

            // Set after startGps; monitorGps checks it when its window ends to decide whether to
            // go back to sleep.
            status = 2;
            monitorGps();
        }
    };


    private EventListener gpsRunningListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if(stopIfModeMatches()){
                return;
            }

            // Leaving status 2 and notifying gpsWaitLock makes the pending monitorGps wait end
            // without dispatching a sleep.
            status = 4;
            synchronized (gpsWaitLock) {
                gpsWaitLock.notifyAll();
            }
            // Keeps an existing AMap listener running and replaces any other listener with one at
            // 3000 ms before setting its mode.
            if(locationListener==null || !(locationListener instanceof AmapGpsListener)){
                stopGps();
                locationListener = new AmapGpsListener(driveContext.getGpsManager());
                startGps(3000, 0.0f);
            }
            ((AmapGpsListener)locationListener).setMode(2);

            driveContext.startPreviousTrip();
        }
    };

    private EventListener driveStartListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // Ignores repeats while a trip is already started.
            if(6 != status){
                // The running lock is taken before the pre lock is dropped, so there is no gap
                // without either lock.
                wakeLocks.hold("listener_running");
                wakeLocks.release("listener_pre");
                driveContext.startTrip(event.getRunningBean());
                status = 6;
                // Switches at once to 1000 ms fixes for the trip.
                EventBus.getInstance().dispatch(new Event(8));
            }
        }
    };

    private EventListener stopListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // Returns to sleep with the default sleep time.
            stopGps();
            status = 5;
            EventBus.getInstance().dispatch(new Event(3));
        }
    };

    private EventListener fastGpsListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // An existing GpsLocationListener is restarted at 1000 ms; any other listener is
            // replaced.
            if(locationListener!=null && locationListener instanceof GpsLocationListener){
                if(locationListener instanceof GpsLocationListener){
                    stopGps();
                    startGps(1000, 0.0f);
                }
            }else {
                stopGps();
                locationListener = new GpsLocationListener(driveContext.getContext(), driveContext.getGpsManager());
                startGps(1000, 0.0f);
            }
            // Stage 8 makes the refresh listener ignore sleep events during the trip.
            status = 8;
        }
    };

    private EventListener stopGpsListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            driveContext.endTrip();

            // Mirrors drive start: the pre lock is held before the running lock is released.
            wakeLocks.hold("listener_pre");
            wakeLocks.release("listener_running");

            status = 9;
            stopGps();
            // Clearing the listener makes a later GPS-running event create a fresh AMap listener.
            locationListener = null;
            EventBus.getInstance().dispatch(new Event(3));
        }
    };

    private EventListener destroyListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // After this, start must run again before any GPS is started.
            status = 10;
            releaseLocationClients();
            geoFence.destroy();
        }
    };

    /**
     * Starts 1000 ms fixes in stage 7 without starting a trip.
     */
    private EventListener gpsStartListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            stopGps();

            status = 7;

            locationListener = new GpsLocationListener(driveContext.getContext(), driveContext.getGpsManager());
            startGps(1000, 0.0f);
        }
    };

    /**
     * Each getter returns a new mutable list holding one listener. EventBus stores these lists, so
     * its addListener appends to them.
     */
    public List<EventListener> getSensorDetectListeners(){
        return Lists.newArrayList(sensorDetectListener);
    }

    public List<EventListener> getGpsStartListeners() {
        return Lists.newArrayList(gpsStartListener);
    }

    public List<EventListener> getGpsRunningListeners() {
        return Lists.newArrayList(gpsRunningListener);
    }

    public List<EventListener> getStopGpsListeners() {
        List<EventListener> l = Lists.newArrayList(stopGpsListener);
        return l;
    }

    public List<EventListener> getStopListeners() {
        return Lists.newArrayList(stopListener);
    }

    public List<EventListener> getFastGpsListeners() {
        return Lists.newArrayList(fastGpsListener);
    }

    public List<EventListener> getDriveStartListeners() {
        List<EventListener> l = Lists.newArrayList(driveStartListener);
        return l;
    }
    public List<EventListener> getDestroyListeners(){
        return Lists.newArrayList(destroyListener);
    }

    public List<EventListener> getNoOpListeners(){
        return Lists.newArrayList(noOpListener);
    }

    public List<EventListener> getPreGpsListeners() {
        return Lists.newArrayList(preGpsListener);
    }

    public List<EventListener> getPreGpsRefreshListeners(){
        return Lists.newArrayList(preGpsRefreshListener);
    }

    public List<EventListener> getBehaviorListeners() {
        return Lists.newArrayList(behaviorListener);
    }
}
