/*
 * A Binder that forwards each call to the TripManager it was built with. A bound client can use it
 * to switch or read the drive mode, start and end manual trips, and ask whether a trip is running.
 * It keeps no state besides that reference.
 */
package wyb.wykj.com.wuyoubao.service;

import android.os.Binder;

import com.belretra.drive.trip.TripManager;

/**
 * 行程控制服务
 */

public class DriveControlBinder extends Binder {

    private TripManager drive ;

    public DriveControlBinder(TripManager drive) {
        this.drive = drive;
    }

    public  boolean switchRecordMode(Integer mode){
        // Returns whatever setDriveMode reports; mode is an Integer, so it may be null.
        return drive.setDriveMode(mode);
    }

    /**
     * 开始行程
     */
    public void startDriving(){
        drive.startManualTrip();
    }

    public void stopDriving(){
        drive.endManualTrip();
    }

    /**
     * 当前模式
     */
    public  Integer currentMode(){
        return drive.getDriveMode();
    }

    public  boolean isRunning(){
        return drive.isRunning();
    }
}
