/*
 * Runs drive-related work one message at a time on its looper thread, dispatching on msg.what. The
 * messages switch location updates on or off, store running events and upload records, and finish
 * a trip. They also record a start address, forward repaired points and trip updates to the trip
 * manager, and validate a finished trip. Any other code, apart from event-bus messages, is
 * ignored. Collaborators are injected through setters and must be set before the messages that use
 * them arrive. currentKey selects the trip whose track and start address are recorded.
 */
package com.belretra.drive.service;

import android.os.Handler;
import android.os.Message;

import com.belretra.drive.calculator.validator.RunningBeanValidator;
import com.belretra.drive.database.UploadDao;
import com.belretra.drive.trip.TripManager;
import com.belretra.drive.event.Event;
import com.belretra.drive.event.EventBus;
import com.belretra.drive.model.AddressBean;
import com.belretra.drive.model.GpsLocationBean;
import com.belretra.drive.model.RunningBean;
import com.belretra.drive.model.UploadBean;
import com.belretra.drive.model.UploadDO;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.ao.UploadService;
import wyb.wykj.com.wuyoubao.ui.model.DriveMapDO;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.FileUtils;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;

public class DriveEventHandler extends Handler {

    private UploadDao uploadDAO;
    private RunningRecordManager runningBeanService;
    private DriveTrackManager driveMapService;
    private LocationService2 addressService;
    private TripManager drivingController;
    private String currentKey;

    public void setDriveMapService(DriveTrackManager driveMapService) {
        this.driveMapService = driveMapService;
    }

    public void setAddressService(LocationService2 addressService) {
        this.addressService = addressService;
    }

    public void setUploadDAO(UploadDao uploadDAO) {
        this.uploadDAO = uploadDAO;
    }

    public void setRunningBeanService(RunningRecordManager runningBeanService) {
        this.runningBeanService = runningBeanService;
    }

    public void setDrivingController(TripManager drivingController) {
        this.drivingController = drivingController;
    }

    public void setCurrentKey(String currentKey) {
        this.currentKey = currentKey;
    }

    @Override
    public void handleMessage(Message msg) {
        // Code 0: an obj converting to 1 starts location updates, and any other value stops them.
        if (msg.what == 0) {
            if (StringUtils.object2int(msg.obj) == 1) {
                addressService.startLocation();
            } else {
                addressService.stopLocation();
            }
        } else if (msg.what == 1) {
            // Code 1: a null obj is ignored.
            RunningBean bean = (RunningBean) msg.obj;
            if(bean != null){
                processRunningBean(bean);
            }
        } else if (msg.what == 2) {
            UploadBean uploadBean = (UploadBean) msg.obj;
            uploadDAO.addUpload(uploadBean);
        } else if (msg.what == 3) {
            uploadDAO.markUploaded((UploadDO) msg.obj);
        } else if (msg.what == 4) {
            // Code 4 ends a trip: the key is saved as the latest drive and the status picks the
            // end code. true gives 1, while false or a missing status gives 2.
            final String key = msg.getData().getString("DARA_KEY");
            SharePrederencesUtils.putValue("latelydrive", "DARA_KEY", key);

            final boolean status = msg.getData().getBoolean("DATA_STATUS", false);

            drivingController.broadcastEnd(key, !status ? 2 : 1, "");

            // A single-thread executor is created for this one task so the upload or file delete
            // runs off the looper thread. shutdown() lets the queued task finish.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (status) {
                        UploadService.uploadGps();
                    } else {
                       UploadService.deleteFile(key);
                    }
                }
            });
            executor.shutdown();
        } else if (msg.what == 5) {
            AddressBean addressBean = (AddressBean) msg.obj;
            if (addressBean != null) {
                uploadDAO.addStartAddress(addressBean, currentKey);
            }
        } else if (msg.what == 6) {
            List<GpsLocationBean> list = (List<GpsLocationBean>) msg.obj;
            // Code 6: arg1 carries the repair type that goes with the point list.
            int repairType = msg.arg1;
            drivingController.dispatchLocations(list, repairType);
        } else if (msg.what == 7) {
            drivingController.updateTrip((RunningBean) msg.obj);
        } else if (msg.what == 8) {
            RunningBean runningBean = (RunningBean) msg.obj;
            // Code 8: a valid trip is marked and then processed like code 1. An invalid one has
            // its record and pending uploads deleted by key.
            Result<Boolean> result = new RunningBeanValidator().validate(runningBean);
            if (result.isSuccess()) {
                runningBean.setIsValid(true);
                processRunningBean(runningBean);
            } else {
                runningBeanService.deleteByKey(runningBean.getKey());
                uploadDAO.deleteByKey(runningBean.getKey());
            }
        } else if (msg.what == 9 || msg.what == -1) {
            // Codes 9 and -1 both go to the event bus.
            EventBus.getInstance().dispatch((Event) msg.obj);
        }
    }

    /**
     * Every path records the running event. For an ended trip, when points exist, the start and
     * end positions are also taken from the first and last points, and the encoded track is queued
     * first with a timestamp one millisecond before the end time.
     */
    private void processRunningBean(RunningBean bean) {
        if (bean.isEnd()) {
            // The track is loaded by currentKey but stored under the bean's own key.
            List<DriveMapDO> driveMapDOs = driveMapService.load(currentKey);
            if (CollectionUtils.isNotEmpty(driveMapDOs)) {
                bean.setStarGps(driveMapDOs.get(0).latLang());
                bean.setEndGps(driveMapDOs.get(driveMapDOs.size() - 1).latLang());
                String gpsJson = driveMapService.encode(driveMapDOs);
                FileUtils.writeDebugFileToSD("track add for " + bean.getKey());
                uploadDAO.addTrack(gpsJson, bean.getKey(), bean.getEndTime() - 1);
            } else {
                FileUtils.writeDebugFileToSD("track close by user");
            }

            uploadDAO.addRunningEvent(bean);
        } else {
            uploadDAO.addRunningEvent(bean);
        }
    }
}
