/*
 * Simulates a trip by replaying recorded GPS rows from test_gps.csv into TripManager's GPS
 * processor on a background thread. onCreate sets the broadcaster context, sets cookies from the
 * device id, gets the TripManager and starts the replay. The thread first scans rows for a speed
 * at or above the listening minimum, then enqueues later rows as location beans. onDestroy
 * interrupts the replay and shuts down the TripManager.
 */
package wyb.wykj.com.wuyoubao.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.belretra.drive.trip.TripManager;
import com.belretra.drive.event.GpsLocationProcessor;
import com.belretra.drive.location.LocationBroadcaster;
import com.belretra.drive.model.GpsLocationBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Date;

import wyb.wykj.com.wuyoubao.constant.DriveConstants;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;
import wyb.wykj.com.wuyoubao.util.FileUtils;

/**
 * 模拟驾驶行程接口
 */

public class LocationTestService extends Service {

    private TripManager drive;

    private Thread replayThread;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static context is set before TripManager.getInstance is called.
        LocationBroadcaster.context = this;
        WybHttpConstants.setCookies(getTelephonyDeviceId());
        drive = TripManager.getInstance(this);
        this.init();
    }

    public void init(){
        replayThread = new Thread(new Runnable() {

            // status 0 means still scanning for a row at or above the speed threshold, and 1 means
            // replaying. count is the number of rows examined during scanning.
            int status = 0;

            int count = 0 ;

            @Override
            public void run() {

                GpsLocationProcessor gpsDataDispatcher = null;

                gpsDataDispatcher = GpsLocationProcessor.start(drive.getGpsManager(), false);

                // The replay file is located through FileUtils.getFile.
                File file = FileUtils.getFile("test_gps.csv");

                BufferedReader bufferedReader = null;
                try {
                    long startTime = new Date().getTime();
                    long currentTime = startTime;
                    bufferedReader = new BufferedReader(new FileReader(file));
                    int i = 0;

                    while (true){
                        String line = bufferedReader.readLine();

                        if(line == null){
                            break;
                        }

                        // Columns are latitude, longitude, speed and bearing. A short row or a bad
                        // number throws an exception, which is caught below and ends the replay.
                        String[] lines = line.split(",");
                        if(status == 0){

                            execute(Float.parseFloat(lines[2]));

                            // The replay stops after 10 scanned rows even if the tenth one crossed
                            // the threshold. Replay is reached only if a fast row appears in the
                            // first nine; for speeds below, below, fast, the fourth row is the
                            // first one enqueued. The row that crosses the threshold is never
                            // enqueued itself.
                            if(count == 10){
                                break;
                            }

                        }else{
                            GpsLocationBean gpsLocationBean = new GpsLocationBean();
                            gpsLocationBean.setG_lat(Float.parseFloat(lines[0]));
                            gpsLocationBean.setG_lon(Float.parseFloat(lines[1]));
                            gpsLocationBean.setG_speed(Float.parseFloat(lines[2]));
                            gpsLocationBean.setG_bearing(Float.parseFloat(lines[3]));
                            // The first bean gets the thread's start time, and each later bean is
                            // 1000 ms later.
                            gpsLocationBean.setG_time(startTime);
                            gpsLocationBean.setRecord_uuid("test");
                            gpsLocationBean.setStatus(0);

                            currentTime = startTime + 1000;
                            startTime = currentTime;
                            gpsDataDispatcher.enqueue(gpsLocationBean);

                            // Sleeping 500 ms per row while the timestamps advance 1000 ms plays
                            // the trip at twice real speed. An interrupt from onDestroy throws
                            // here and exits through the catch, which closes the reader.
                            Thread.sleep(500);
                        }

                        i ++;
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


            }

            public void execute(float speed){
                boolean isLow = true;
                // The row counts as fast when its speed is at or above DriveConstants'
                // LISTEN_MIN_SPEED.
                if(speed >= DriveConstants.DriveStatusConstants.LISTEN_MIN_SPEED ){
                    isLow = false;
                }

                count += 1;

                if(!isLow){
                    status = 1;
                }
            }

        });
        replayThread.start();
    }


    /**
     * TelephonyManager.getDeviceId may return null, and the result is used for the HTTP cookies.
     */
    public String getTelephonyDeviceId() {
        TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after its process is killed, which
        // starts a fresh replay from onCreate.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (replayThread != null) {
            // Interrupting stops the replay at its next sleep.
            replayThread.interrupt();
        }
        drive.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Gives other code access to the TripManager that receives the replayed locations.
     */
    public TripManager getDrive() {
        return drive;
    }
}
