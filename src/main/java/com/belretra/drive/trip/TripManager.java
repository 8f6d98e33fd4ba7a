/*
 * Singleton that runs a trip's lifecycle. init wires the event handler, stores, detectors and
 * DriveMonitor, then tries to restore an unfinished trip. startTrip saves or resumes a
 * RunningBean, resets the detectors and schedules timer tasks. Every 20 seconds they bundle turn,
 * acceleration and stop-time results, and every two minutes speed segments, into UploadBeans sent
 * as DriveEventHandler messages. dispatchLocations feeds GPS points to the detectors only while
 * running is true. endTrip validates the trip and then either stores and broadcasts it or deletes
 * its data, and finally clears the detectors and the timer.
 */
package com.belretra.drive.trip;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.belretra.drive.calculator.AccelerationDetector;
import com.belretra.drive.control.DataUploader;
import com.belretra.drive.calculator.SpeedCalculator;
import com.belretra.drive.calculator.GpsUploader;
import com.belretra.drive.calculator.StopTimeCalculator;
import com.belretra.drive.calculator.TurnDetector;
import com.belretra.drive.calculator.validator.RunningBeanValidator;
import com.belretra.drive.database.UploadDao;
import com.belretra.drive.event.DriveMonitor;
import com.belretra.drive.event.Event;
import com.belretra.drive.event.EventBus;
import com.belretra.drive.turn.DriveRecordMode;
import com.belretra.drive.wakelock.WakeLockController;
import com.belretra.drive.wakelock.WakeLockManager;
import com.belretra.drive.model.CarAccelerateBean;
import com.belretra.drive.model.CarSpeedBean;
import com.belretra.drive.model.CarTurningBean;
import com.belretra.drive.model.GpsLocationBean;
import com.belretra.drive.model.RunningBean;
import com.belretra.drive.model.UploadBean;
import com.belretra.drive.service.DriveEventHandler;
import com.belretra.drive.service.DriveRecorder;
import com.belretra.drive.service.DriveTrackManager;
import com.belretra.drive.service.LocationService2;
import com.belretra.drive.service.RunningRecordManager;
import com.belretra.drive.service.UploadScheduler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.constant.DriveConstants;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.FileUtils;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;

public class TripManager {

    private boolean running;

    private LocationService2 runningService;
    private DriveTrackManager eventService;
    private RunningRecordManager tripRepository;
    private UploadDao locationStore;
    private DriveRecorder gpsManager;
    private TurnDetector turningDetector;
    private AccelerationDetector accelerateDetector;
    private SpeedCalculator speedDetector;
    private GpsUploader tripTrack;
    private StopTimeCalculator trafficJamDetector;
    private WakeLockController wakeLocks;
    private Context context;

    /**
     * Guards running, currentTrip and the repository writes in startTrip, endTrip and updateTrip;
     * dispatchLocations, isRunning and the timer tasks read these fields without it.
     */
    private Object lock = new Object();

    private DriveEventHandler eventHandler;
    private UploadScheduler tripMonitor;

    private RunningBean currentTrip;

    /**
     * Set by resumeTrip so the next startTrip neither saves the bean again nor posts message 1;
     * startTrip clears it as its last step.
     */
    private boolean resuming;

    private static TripManager instance;
    /**
     * Created eagerly; after stopTimers or endTrip have cancelled and nulled it, startTrip builds
     * a new one.
     */
    private Timer timer = new Timer();
    private DriveMonitor driveMonitor;

    /**
     * Synchronized so racing first calls build only one instance; later calls ignore their context
     * argument.
     */
    public static synchronized TripManager getInstance(Context context) {
        if (instance == null) {
            instance = new TripManager(context);
        }
        return instance;
    }

    private TripManager(Context context) {
        init(context);
    }

    public void init(Context context) {
        this.wakeLocks = WakeLockManager.getInstance(context);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // The yyyyMMddHHmmss pattern gives a 14-digit local time, so each init names a new sensor
        // file.
        FileUtils.SENSOR_FILTER_NAME =  "sensor_filter" + dateFormat.format( new Date()) + ".csv";
        this.context = context;
        runningService = new LocationService2(context);
        locationStore = UploadDao.getInstance(context);
        tripRepository = RunningRecordManager.getInstance(context);
        eventService = DriveTrackManager.getInstance(context);
        running = false;
        // Must run before the EventBus, UploadScheduler, DriveRecorder and SpeedCalculator are set
        // up, since each of them is given eventHandler.
        setupHandler();
        EventBus.getInstance().setMessageHandler(eventHandler);
        tripMonitor = new UploadScheduler(locationStore, tripRepository, eventHandler, eventService);

        gpsManager = new DriveRecorder(context, eventHandler);
        turningDetector = new TurnDetector();
        accelerateDetector = new AccelerationDetector();
        speedDetector = new SpeedCalculator(getContext(), eventHandler);
        tripTrack = GpsUploader.getInstance();
        trafficJamDetector = new StopTimeCalculator();
        Integer driveRecordMode = DriveRecordMode.loadMode(context);
        driveMonitor = DriveMonitor.init(this, driveRecordMode);
        driveMonitor.start();
        // Dispatched only after the monitor is started and all detectors exist.
        EventBus.getInstance().dispatch(new Event(1));
        // Only auto mode lets restoreRunning send Event 3 when no trip is recovered.
        restoreRunning(DriveRecordMode.AUTO == driveRecordMode);
    }

    /**
     * recoverTrip fills currentTrip. The wake locks are swapped whether or not a trip is found,
     * and a recovered trip restarts GPS recording through resumeTrip.
     */
    private boolean restoreRunning(boolean onEvent) {
        boolean hasRunning = recoverTrip();
        wakeLocks.hold("listener_pre");
        wakeLocks.release("service");
        if (hasRunning) {
            resumeTrip(currentTrip);
        } else if (onEvent) {
            EventBus.getInstance().dispatch(new Event(3));
        }
        return hasRunning;
    }

    /**
     * Setup the message handling for events
     */
    private void setupHandler() {
        eventHandler = new DriveEventHandler();
        eventHandler.setAddressService(runningService);
        eventHandler.setUploadDAO(locationStore);
        eventHandler.setRunningBeanService(tripRepository);
        eventHandler.setDrivingController(this);
        eventHandler.setDriveMapService(eventService);
    }

    /**
     * Event 10 goes out first, and the stores and the upload scheduler are closed after the timer
     * is cancelled.
     */
    public void shutdown() {
        EventBus.getInstance().dispatch(new Event(10));
        stopTimers();
        locationStore.close();
        tripRepository.close();
        tripMonitor.shutdownScheduler();
    }

    public Context getContext() {
        return context;
    }

    public void startPreviousTrip() {
        FileUtils.writeDebugFileToSD("perStartRunning");
        // Passes false, so no Event 3 is sent; a recovered trip is announced with Event 6 carrying
        // the bean, its key and its start time.
        boolean hasRunning = restoreRunning(false);
        if (hasRunning) {
            EventBus.getInstance().dispatch(
                    new Event(6, currentTrip, currentTrip.getKey(), currentTrip.getStartTime()));
        }
    }

    public void resumeTrip(RunningBean runningBean) {
        FileUtils.writeDebugFileToSD("resumeStartRunning");
        // Stays true until startTrip runs, and the checks there read it before it is cleared.
        resuming = true;
        running = true;
        gpsManager.start(runningBean);
    }

    /**
     * Stop the scheduled operations
     */
    public void stopTimers() {
        // Null-checked because endTrip or an earlier call may have cleared it. A cancelled Timer
        // rejects new tasks, so it is dropped here for startTrip to replace.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        FileUtils.writeDebugFileToSD("perStopRunning");
    }

    /**
     * Start running
     * 
     * @param runningBean
     *            the current running information
     */
    public void startTrip(RunningBean runningBean) {
        FileUtils.writeDebugFileToSD("startRunning");
        synchronized (lock) {
            // Set together with currentTrip under the lock, so updateTrip never sees running true
            // with an older trip; a resumed trip is not saved again.
            running = true;
            currentTrip = runningBean;
            if (!resuming) {
                tripRepository.save(runningBean);
            }
        }
        eventHandler.setCurrentKey(runningBean.getKey());
        turningDetector.reset();
        accelerateDetector.reset();
        speedDetector.start(resuming, runningBean);
        trafficJamDetector.reset();
        String isOpendTrack = SharePrederencesUtils.getValueWithInit("switches", "drivingPathSwitch",
                "true");
        // Only the exact string "true" turns the track on, and a missing setting defaults to
        // "true".
        boolean ipOpendTrack = isOpendTrack.equals("true") ? true : false;
        tripTrack.start(context, ipOpendTrack);
        // endTrip sends the same message code with 0.
        eventHandler
                .sendMessage(eventHandler.obtainMessage(0,
                        Integer.valueOf(1)));
        // Code 7 carries the trip bean; uploadAccelerationData sends it again whenever a stop time
        // is recorded.
        eventHandler.sendMessage(eventHandler.obtainMessage(7,
                                                            currentTrip));
        if (!resuming) {
            postMessage(1, runningBean);
        }
        if (timer == null) {
            timer = new Timer("Running_Timer");
        }
        // First run after 20 000 ms, then every 20 000 ms at a fixed rate. Both tasks share the
        // Timer's single thread, so a slow upload delays the other, and the catch keeps one
        // failure from cancelling the Timer.
        timer.scheduleAtFixedRate(new TimerTask() {
            // 每隔20秒上传车辆加速度状态信息
            @Override
            public void run() {
                try {
                    uploadAccelerationData();
                } catch (Throwable e) {
                    Log.e("CAR_SERVICE", e.getMessage(), e);
                }
            }
        }, 20000l, 20000l);
        // 2 * 60 * 1000 = 120 000 ms, that is every two minutes after an initial two-minute delay.
        timer.scheduleAtFixedRate(new TimerTask() {
            // 每隔2分钟上传车辆平均速度状态信息
            @Override
            public void run() {
                try {
                    uploadSpeedData();
                } catch (Throwable e) {
                    Log.e("CAR_SERVICE", e.getMessage(), e);
                }
            }
        }, 2 * 60 * 1000, 2 * 60 * 1000);
        tripMonitor.ensureScheduled();
        // Cleared last, so both resuming checks above saw the value set by resumeTrip.
        resuming = false;
    }

    /**
     * End the running, close the uploading and processing services
     */
    public void endTrip() {
        FileUtils.writeDebugFileToSD("endRunning");
        synchronized (lock) {
            // Cleared first, so an updateTrip waiting on the lock finds running false and writes
            // nothing over a trip that is being closed or deleted.
            running = false;
            RunningBeanValidator validator = new RunningBeanValidator();
            Result<Boolean> validateResult = validator.validate(currentTrip);
            if (validateResult.isSuccess()) {
                tripRepository.update(currentTrip);
                postMessage(1, currentTrip);
                broadcastTrip(currentTrip);
                broadcastEnd(currentTrip.getKey(), 0, "");
            } else {
                // A trip that fails validation loses its GPS CSV file, its trip record and its
                // upload rows by key, and listeners get result -1 with the validator's message.
                FileUtils.writeDebugFileToSD("validate trip fail"+currentTrip.getKey());
                FileUtils.deleteFile("/wyb/" + FileUtils.GPS_FILE_PRE + currentTrip.getKey() + ".csv"); // 删除gps数据
                broadcastEnd(currentTrip.getKey(), -1, validateResult.getMsg());
                tripRepository.deleteByKey(currentTrip.getKey());
                locationStore.deleteByKey(currentTrip.getKey());
            }
        }
        eventHandler.sendMessage(eventHandler.obtainMessage(0,
                Integer.valueOf(0)));
        tripMonitor.ensureScheduled();
        // Stops both periodic tasks; nulling the field lets the next startTrip create a new Timer.
        timer.cancel();
        timer = null;
        // startManualTrip and endManualTrip decide from this field whether a trip is open.
        currentTrip = null;
        accelerateDetector.clear();
        turningDetector.clear();
        speedDetector.clear();
        trafficJamDetector.clear();
    }

    /**
     * Update the trip information for the current trip
     */
    public void updateTrip(RunningBean bean) {
        synchronized (lock) {
            if (running) {
                broadcastTrip(bean);
                tripRepository.update(bean);
            }
        }
    }

    private void broadcastTrip(RunningBean trip) {
        Intent intent = new Intent("running_broadcast");
        trip.putIntent(intent);
        context.sendBroadcast(intent);
    }

    private void uploadSpeedData() {
        // An empty or null list posts nothing.
        List<CarSpeedBean> speedDataList = speedDetector.collectSegments();
        if (!CollectionUtils.isEmpty(speedDataList)) {
            UploadBean uploadBean = new UploadBean();
            uploadBean.setKey(currentTrip.getKey());
            Map<String, String> dataMap = new HashMap<String, String>();
            // Serialized after the loop, so the distance and tags set below are part of this
            // upload.
            for (CarSpeedBean speedData : speedDataList) {
                // The trip distance is divided by 1000, so 12500 becomes 12.5. The OR keeps any
                // tag bits the point already has and adds the over-speed bit before the point is
                // passed to the track again.
                speedData.setDistance(currentTrip.getDistance() / 1000F);
                speedData.startGps().setTag(speedData.startGps().getTag() | GpsLocationBean.OVER_SPEED_TAG);
                tripTrack.onGps(speedData.startGps());
            }
            dataMap.put("sppedData", JSONObject.toJSONString(speedDataList));
            uploadBean.setDataMap(dataMap);
            uploadBean.setGmtCreate(System.currentTimeMillis());
            postMessage(2, uploadBean);
        }
    }

    private void uploadAccelerationData() {
        // An UploadBean is posted on every tick, even when no list has entries and the data map is
        // empty.
        List<CarTurningBean> carTurningBeans = turningDetector.detectTurns();
        List<CarAccelerateBean> carAccelerateBeans = accelerateDetector.takeAccelerations();
        List<Long> stopTimes = trafficJamDetector.calcStopTime();

        // Only the first stop time is used, and only when it is positive.
        if (CollectionUtils.isNotEmpty(stopTimes) && stopTimes.get(0) > 0) {
            currentTrip.setTrafficJamTime(stopTimes.get(0));
            eventHandler.sendMessage(eventHandler.obtainMessage(7,
                    currentTrip));
        }
        UploadBean uploadBean = new UploadBean();
        uploadBean.setKey(currentTrip.getKey());
        Map<String, String> dataMap = new HashMap<String, String>();
        if (carAccelerateBeans != null && carAccelerateBeans.size() > 0) {
            for (CarAccelerateBean bean: carAccelerateBeans) {
                bean.setDistance(currentTrip.getDistance() / 1000F);
                //加速
                if (bean.isAccelerate()) {
                    // Acceleration points are tagged when the maximum exceeds the threshold;
                    // braking compares the magnitude, so a maximum of -3.2 is tested as 3.2.
                    if (bean.getMaxAcceleration() > DriveConstants.UNSAFE_ACC_MIN_VALUE) {
                        bean.startGps().setTag(bean.startGps().getTag() | GpsLocationBean.ACC_TAG);
                        tripTrack.onGps(bean.startGps());
                    }
                } else {//刹车
                    if (Math.abs(bean.getMaxAcceleration()) > DriveConstants.UNSAFE_BRAKE_MIN_VALUE) {
                        bean.startGps().setTag(bean.startGps().getTag() | GpsLocationBean.BRAKE_TAG);
                        tripTrack.onGps(bean.startGps());
                    }
                }
            }
            dataMap.put("accData", JSONObject.toJSONString(carAccelerateBeans));
        }
        if (carTurningBeans != null && carTurningBeans.size() > 0) {
            //拐弯
            for (CarTurningBean bean : carTurningBeans) {
                bean.setDistance(currentTrip.getDistance() / 1000F);
                //拐弯
                if (bean.getMaxAngleChangeSpeed() > DriveConstants.UNSAFE_TURN_MIN_ANGLE) {
                    bean.startGps().setTag(bean.startGps().getTag() | GpsLocationBean.TURN_TAG);
                    tripTrack.onGps(bean.startGps());
                }
            }
            dataMap.put("turnData", JSONObject.toJSONString(carTurningBeans));
        }
        uploadBean.setDataMap(dataMap);
        uploadBean.setGmtCreate(System.currentTimeMillis());
        postMessage(2, uploadBean);
    }

    private void postMessage(int messageCode, Object messageObj) {
        // The payload is set on obj after obtaining the message, so any object type can be sent
        // under the given code.
        Message m = eventHandler.obtainMessage(messageCode);
        m.obj = messageObj;
        eventHandler.sendMessage(m);
    }

    public void broadcastEnd(String key, int result, String msg) {
        Intent intent = new Intent("running_end_broadcast");
        intent.putExtra("DARA_KEY", key);
        intent.putExtra("DATA_FLAG", result);
        intent.putExtra("DATA_MSG", msg);
        context.sendBroadcast(intent);
    }

    public DataUploader getTripData() {
        return tripMonitor.getRunningKeyQueue();
    }

    /**
     * The last stored trip counts as recoverable only if it has started and was updated within 5 *
     * 60 * 1000 = 300 000 ms. An update 4 minutes ago returns true. An update 6 minutes ago closes
     * the trip at its update time, stores it, and runs code 8 directly through handleMessage
     * instead of queuing it. An update time of 0 does neither. currentTrip keeps the loaded bean
     * even when false is returned.
     */
    public boolean recoverTrip() {
        boolean hasTrip = false;

        currentTrip = tripRepository.getLastRunning();
        if (currentTrip != null && currentTrip.isStart()) {
            long lastUpdate = currentTrip.getUpdateTime();
            if (lastUpdate != 0l) {
                boolean isClose = (System.currentTimeMillis() - lastUpdate <= 5 * 60 * 1000l);
                if (isClose) {
                    hasTrip = true;
                } else {
                    currentTrip.setEndTime(currentTrip.getUpdateTime());
                    tripRepository.update(currentTrip);
                    eventHandler.handleMessage(eventHandler.obtainMessage(
                                                                          8, currentTrip));
                }
            }
        }
        return hasTrip;
    }

    public void dispatchLocations(List<GpsLocationBean> list, int dispatchType) {
        // Points arriving while no trip runs are dropped. Type 1 feeds the acceleration, speed,
        // track and stop-time consumers, type 2 only the turn detector, and any other type is
        // ignored.
        if (running) {
            switch (dispatchType) {
            case 1:
                for (GpsLocationBean loc : list) {
                    accelerateDetector.add(loc);
                    speedDetector.add(loc);
                    tripTrack.onGps(loc);
                    trafficJamDetector.add(loc);
                }
                break;
            case 2:
                for (GpsLocationBean loc : list) {
                    turningDetector.add(loc);
                }
                break;
            default:
            }
        }
    }

    public DriveRecorder getGpsManager() {
        return gpsManager;
    }

    
    public void startManualTrip(){
        // Acts only in manual mode with no open trip. It hands a new bean that starts now, with an
        // empty point list, to DriveRecorder.saveRunning and does not set currentTrip here.
        if (DriveRecordMode.MANUAL == DriveRecordMode.loadMode(context)){
            if (currentTrip == null){
                RunningBean runningBean = new RunningBean(System.currentTimeMillis(), 0,0, null);
                FileUtils.writeDebugFileToSD("MANUAL start driving");
                gpsManager.saveRunning(runningBean, new ArrayList<GpsLocationBean>());
            }
        }
    }

    
    public void endManualTrip(){
        if (DriveRecordMode.MANUAL == DriveRecordMode.loadMode(context)){
            // Asks DriveRecorder to stop at the current time with code 1 when a trip is open; this
            // method does not touch currentTrip.
            if (currentTrip != null){
                FileUtils.writeDebugFileToSD("MANUAL end driving");
                gpsManager.stop(System.currentTimeMillis(), 1);
            }
        }
    }
    

    /**
     * The mode is persisted before it is applied to the monitor. The result is always true.
     */
    public boolean setDriveMode(Integer mode) {
        DriveRecordMode.saveMode(context, mode);
        driveMonitor.setMode(mode);
        return true;
    }

    public Integer getDriveMode() {
        // Read from storage on each call, so it reflects the last saveMode.
        return DriveRecordMode.loadMode(context);
    }

    public boolean isRunning() {
        // Read without the lock, so a caller may see a value that is changing at that moment.
        return running;
    }
}
