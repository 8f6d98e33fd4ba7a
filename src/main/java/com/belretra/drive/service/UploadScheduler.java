/*
 * Drives trip uploads on a schedule. The constructor wires the uploader and starts one repeating
 * task, which waits 30 s at first and then 15 s after each run ends. Each run does nothing while
 * the network state is none or unknown. Otherwise it deletes ended trips marked invalid and checks
 * ended trips for missing end or track records, adding them again when needed. It then asks the
 * uploader to send each remaining trip key once. ensureScheduled restarts a stopped scheduler, and
 * shutdownScheduler stops it.
 */
package com.belretra.drive.service;

import com.alibaba.fastjson.JSONObject;
import com.belretra.drive.control.DataUploader;
import com.belretra.drive.database.UploadDao;
import com.belretra.drive.model.RunningBean;
import com.belretra.drive.model.UploadDO;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.net.NetWorkUtils;
import wyb.wykj.com.wuyoubao.ui.model.DriveMapDO;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.FileUtils;
import wyb.wykj.com.wuyoubao.util.GlobalSwitch;

public class UploadScheduler {

    //定时调度器
    private ScheduledExecutorService executor;

    //数据上送
    private DataUploader runningKeyQueue = new DataUploader();

    //数据上送
    private UploadDao uploadDAO;
    //行程服务
    private RunningRecordManager runningBeanService;
    //轨迹服务
    private DriveTrackManager driveMapService;

    public UploadScheduler(
            UploadDao uploadDAO,
            RunningRecordManager runningBeanService,
            DriveEventHandler driveCallback,
            DriveTrackManager driveMapService) {

        runningKeyQueue.setRunningBeanService(runningBeanService);
        runningKeyQueue.setUploadDAO(uploadDAO);
        runningKeyQueue.setHandler(driveCallback);

        this.runningBeanService = runningBeanService;
        this.uploadDAO = uploadDAO;
        this.driveMapService = driveMapService;

        scheduleUpload();
    }

    private void scheduleUpload() {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();

            // With a fixed delay, the next run starts 15,000 ms after the previous one finishes,
            // so runs never overlap.
            executor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    if (GlobalSwitch.netState == NetWorkUtils.NetState.NET_NO || GlobalSwitch.netState == NetWorkUtils.NetState.NET_UNKNOWN) {
                        return;
                    }

                    List<RunningBean> list = runningBeanService.getAllRunnings();
                    // The set collapses repeated keys, so each trip is uploaded at most once per
                    // run.
                    Set<String> keySet = new HashSet<String>();
                    if (CollectionUtils.isNotEmpty(list)) {
                        for (RunningBean bean : list) {
                            //无效行程
                            if (bean.isEnd() && !bean.isValid()) {
                                // An ended trip that is not valid is deleted along with its
                                // pending uploads and is not uploaded.
                                runningBeanService.deleteByKey(bean.getKey());
                                uploadDAO.deleteByKey(bean.getKey());
                                continue;
                            }
                            //结束行程结尾检查
                            Result<Boolean> result = null;
                            if (bean.isEnd()) {
                                result = checkRunningBean(bean);
                                if (!result.isSuccess()) {
                                    handleCheckFailure(bean, result);
                                }
                            }

                            FileUtils.writeDebugFileToSD("add upload bean : "+ JSONObject.toJSONString(bean));

                            keySet.add(bean.getKey());
                        }
                    }

                    Iterator<String> iter = keySet.iterator();
                    while (iter.hasNext()) {
                        runningKeyQueue.uploadByKey(iter.next());
                    }
                }
            }, 30 * 1000, 15 * 1000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * When nothing is pending ("no_track"), the track is rebuilt from local points and queued one
     * millisecond before the end time. With "has_track", only the running event is queued again.
     */
    private void handleCheckFailure(RunningBean runningBean, Result<Boolean> checkResult) {
        if ("no_track".equals(checkResult.getMsg())) {
            List<DriveMapDO> driveMapDOs = driveMapService.load(runningBean.getKey());
            if (CollectionUtils.isNotEmpty(driveMapDOs)) {
                //起始点和结束点
                runningBean.setStarGps(driveMapDOs.get(0).latLang());
                runningBean.setEndGps(driveMapDOs.get(driveMapDOs.size() - 1).latLang());

                String track = driveMapService.encode(driveMapDOs);
                uploadDAO.addTrack(track, runningBean.getKey(), runningBean.getEndTime() - 1);
            }
        }

        uploadDAO.addRunningEvent(runningBean);
    }

    private Result<Boolean> checkRunningBean(RunningBean bean) {
        // An end within the last 600,000 ms (ten minutes) passes unchecked. Example: ended 5
        // minutes ago gives success; ended 12 minutes ago means the pending list is inspected.
        if (System.currentTimeMillis() - bean.getEndTime() < 10 * 60 * 1000) {
            return Result.createSuccess(true);
        }

        boolean hasEnd = false, hasTrack = false;
        List<UploadDO> list = uploadDAO.listPending(bean.getKey());
        if (CollectionUtils.isEmpty(list)) {
            return Result.createError("no_track", -1);
        } else {
            for (UploadDO uploadDO : list) {
                // Records are recognised by URI suffix. Example: pending [add_track] with no end
                // gives "has_track", and an empty list gives "no_track".
                if (!hasEnd && uploadDO.getUri().endsWith("end")) hasEnd = true;
                if (!hasTrack && uploadDO.getUri().endsWith("add_track")) hasTrack = true;
            }

            if (hasEnd) {
                return Result.createSuccess(true);
            } else {
                return Result.createError(hasTrack ? "has_track" : "no_track", -1);
            }
        }
    }

    public DataUploader getRunningKeyQueue() {
        return runningKeyQueue;
    }

    /**
     * Starts the scheduler if it was never started, and rebuilds it if it was shut down elsewhere;
     * a running scheduler is left alone.
     */
    public void ensureScheduled() {
        if (executor == null) {
            scheduleUpload();
        } else if(executor.isShutdown()){
            shutdownScheduler();
            scheduleUpload();
        }
    }

    public void shutdownScheduler(){
        if (executor != null) {
            executor.shutdownNow();
            // Clearing the reference is what lets scheduleUpload create a new executor, since it
            // only builds one when the field is null.
            executor = null;
        }
    }
}
