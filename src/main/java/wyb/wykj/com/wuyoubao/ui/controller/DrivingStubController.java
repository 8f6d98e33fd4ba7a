/*
 * Shows live figures for the current drive. While the panel is visible and the trip has not ended,
 * four background loops read the shared DrivingModel at different rates and post messages to the
 * parent fragment's network handler, and the setter methods write text into the injected views.
 * The loops coordinate through fragmentStatus, the visibility flag and one shared monitor object:
 * setting STOP and calling notifyAll wakes every loop so it rechecks its exit condition. The end
 * and back-to-auto buttons talk to the bound location service. If no binder exists yet, they bind
 * first, and notifyServiceConnected finishes the action.
 */
package wyb.wykj.com.wuyoubao.ui.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belretra.drive.turn.DriveRecordMode;
import com.belretra.drive.model.DrivingModel;
import com.belretra.framework.ViewStubController;
import com.belretra.framework.annotation.view.ViewInject;
import com.belretra.framework.cache.ObjectMemoryCache;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.DrivingDataService;
import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.ui.widget.RunningDialView;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;
import wyb.wykj.com.wuyoubao.util.statistics.UmengEvent;

public class DrivingStubController extends ViewStubController {

    /**
     * Values for fragmentStatus. WAIT keeps the polling loops alive, but the first three loops
     * then skip sending; STOP ends every loop.
     */
    public static final int WAIT = 3;
    public static final int START = 1;
    public static final int STOP = 2;
    @ViewInject(id = R.id.running_time_view)
    private TextView runningTimeTextView;
    @ViewInject(id = R.id.running_max_speed_view)
    private TextView runningMaxSpeedTextView;
    @ViewInject(id = R.id.running_avg_speed_view)
    private TextView runningAvgSpeedTextView;
    @ViewInject(id = R.id.running_distance_view)
    private TextView runningDistanceTextView;
    @ViewInject(id = R.id.running_score_view)
    private TextView runningScoreTextView;
    @ViewInject(id = R.id.panel)
    private RunningDialView mRunningDialView;
    @ViewInject(id = R.id.end_button)
    private ImageView endButton;
    @ViewInject(id = R.id.auto_record_button)
    private LinearLayout switchButton;
    /**
     * Volatile because pool threads read it on every pass while UI-side calls write it.
     */
    private volatile int fragmentStatus = STOP;
    private ThreadPoolExecutor executor;
    /**
     * A single monitor shared by all four loops, so one notifyAll interrupts every timed wait at
     * once.
     */
    private final Object object = new Object();

    @Override
    public synchronized boolean hide() {
        // The guard makes repeated hide calls harmless. Running loops notice the cleared flag only
        // when their current wait times out or is notified.
        if (isVisible()) {
            getView().setVisibility(View.GONE);
            isVisible = false;
        }
        return true;
    }


    @Override
    public synchronized boolean show() {
        if (!isVisible()) {
            getView().setVisibility(View.VISIBLE);
            // The flag must be set before aynsRefresh, which does nothing while the panel is
            // invisible.
            isVisible = true;
            aynsRefresh(START);
        }
        return true;
    }

    @Override
    public Handler getMyHandler() {
        return baseFragment.getNetworkHandler();
    }

    @Override
    public void doInitView() {
        // Polling starts here only if the panel is already visible, since aynsRefresh ignores
        // calls otherwise.
        aynsRefresh(START);
        Integer recordMode = DriveRecordMode.loadMode(baseActivity);
        // Both buttons appear only in manual recording mode; any other loaded mode hides them.
        if (DriveRecordMode.MANUAL == recordMode) {
            endButton.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.VISIBLE);
        } else {
            endButton.setVisibility(View.GONE);
            switchButton.setVisibility(View.GONE);
        }

        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseActivity != null) {
                    UmengAnalytics.onEvent(baseActivity, UmengEvent.drivingview_stopdrive);
                    // With no binder yet, the wanted action is stored in connnetAction (1 means
                    // stop) and run by notifyServiceConnected once the bind completes.
                    if (driveControlBinder == null) {
                        connnetAction = 1;
                        Intent intent = new Intent("wyb.locationService").setPackage(baseActivity.getPackageName());
                        baseActivity.bindService(intent, driveControlServiceCon, Context.BIND_AUTO_CREATE);
                    } else {
                        driveControlBinder.stopDriving();
                        // STOP followed by notifyAllWait makes all four loops exit now instead of
                        // sleeping out waits of up to 20 seconds.
                        fragmentStatus = STOP;
                        notifyAllWait();
                    }
                }
            }
        });
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseActivity != null) {
                    UmengAnalytics.onEvent(baseActivity, UmengEvent.drivingview_backtoauto);
                    if (driveControlBinder == null) {
                        connnetAction = 2;
                        Intent intent = new Intent("wyb.locationService").setPackage(baseActivity.getPackageName());
                        baseActivity.bindService(intent, driveControlServiceCon, Context.BIND_AUTO_CREATE);
                    } else {
                        driveControlBinder.switchRecordMode(DriveRecordMode.AUTO);
                        endButton.setVisibility(View.GONE);
                        switchButton.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected void notifyServiceConnected() {
        // Any action code other than 1 is handled as the switch-to-automatic request.
        if (1 == connnetAction) {
            driveControlBinder.stopDriving();
            fragmentStatus = STOP;
            notifyAllWait();
        } else {
            driveControlBinder.switchRecordMode(DriveRecordMode.AUTO);
            endButton.setVisibility(View.GONE);
            switchButton.setVisibility(View.GONE);
        }
    }

    public void setScore(String score) {
        runningScoreTextView.setText(score);
    }

    /**
     * Rebuilds the fixed four-thread pool when it is absent, shut down, or not running exactly
     * four tasks. For example, after hide the loops have exited, so getActiveCount returns 0 and
     * the next start gets a fresh pool. shutdownNow interrupts any leftover tasks, and those tasks
     * break out of their waits through the InterruptedException branch.
     */
    public synchronized void initExecutors() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(4, 4, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        } else if (executor.isShutdown()) {
            executor = new ThreadPoolExecutor(4, 4, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        } else if (executor.getActiveCount() != 4) {
            executor.shutdownNow();
            executor = new ThreadPoolExecutor(4, 4, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }
    }

    /**
     * Queues four endless loops, one per pool thread, each sending its own message code. Code 3
     * sends the whole model every 4 s, code 4 the formatted duration every 1 s, code 2 a requested
     * score every 20 s, and code 6 the model's score every 50 ms.
     */
    private void refreshData() {
        initExecutors();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    // The singleton is fetched again on every pass, so a model replaced between
                    // passes is picked up.
                    DrivingModel drivingModel = DrivingModel.getInstance();
                    if (!shouldRefresh(drivingModel)) {
                        break;
                    }
                    if (fragmentStatus == START) {
                        getMyHandler().sendMessage(getMyHandler().obtainMessage(3, drivingModel));
                    }
                    try {
                        synchronized (object) {
                            // The timed wait acts as the loop's sleep; a notifyAll on object cuts
                            // it short so shouldRefresh is checked at once.
                            object.wait(4000);
                        }
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    DrivingModel drivingModel = DrivingModel.getInstance();
                    if (!shouldRefresh(drivingModel)) {
                        break;
                    }
                    if (fragmentStatus == START) {
                        String time = drivingModel.getDurationString("${HH}:${mm}:${ss}");
                        getMyHandler().sendMessage(getMyHandler().obtainMessage(4, time));
                    }
                    try {
                        synchronized (object) {
                            object.wait(1000);
                        }
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    DrivingModel drivingModel = DrivingModel.getInstance();
                    if (!shouldRefresh(drivingModel)) {
                        break;
                    }
                    if (fragmentStatus == START) {
                        // This runs on a pool thread, so the network request does not block the
                        // UI. A failed result sends nothing and is retried after the next 20 s
                        // wait.
                        Result<String> scoreR = DrivingDataService.requestDrivingScore(drivingModel.getKey(), drivingModel.getDistanceString());
                        if (scoreR.isSuccess()) {
                            getMyHandler().sendMessage(getMyHandler().obtainMessage(2, scoreR.getValue()));
                        }
                    }
                    try {
                        synchronized (object) {
                            object.wait(20000);
                        }
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    DrivingModel drivingModel = DrivingModel.getInstance();
                    if (!shouldRefresh(drivingModel)) {
                        break;
                    }
                    // Unlike the other three loops, this one posts without checking for START, so
                    // it keeps sending every 50 ms in WAIT status too.
                    Message message = getMyHandler().obtainMessage(6, drivingModel.getScore());
                    getMyHandler().sendMessage(message);
                    try {
                        synchronized (object) {
                            object.wait(50);
                        }
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        });
    }

    private boolean shouldRefresh(DrivingModel drivingModel) {
        // A loop continues only while the status is not STOP, the panel is visible and the trip
        // has not ended. When any one fails, every loop exits on its next pass.
        return fragmentStatus != STOP && this.isVisible() && !drivingModel.isEnd();
    }

    public void setScoreImageView(int score) {
        mRunningDialView.startMagic(score);
    }

    public void setDistance(String distance) {
        // While hidden, the distance, speed and time setters skip their writes; setScore and
        // setScoreImageView have no such guard.
        if (this.isVisible()) {
            runningDistanceTextView.setText(distance);
        }
    }

    public void setMaxSpeed(String maxSpeed) {
        if (this.isVisible()) {
            runningMaxSpeedTextView.setText(maxSpeed);
        }
    }

    public void setAvgSpeed(String avgSpeed) {
        if (this.isVisible()) {
            runningAvgSpeedTextView.setText(avgSpeed);
        }
    }

    public void setTime(String time) {
        if (this.isVisible()) {
            runningTimeTextView.setText(time);
        }
    }

    /**
     * Synchronized with show and hide so that status changes and pool starts do not interleave
     * with visibility changes. While hidden, the whole call is ignored, including storing the
     * status. WAIT only stores the value, leaving the running loops as they are.
     */
    public synchronized void aynsRefresh(int fragmentStatus) {
        if (isVisible()) {
            this.fragmentStatus = fragmentStatus;
            if (fragmentStatus == STOP) {
                // Wakes every waiting loop so it sees STOP and exits instead of finishing its
                // current wait.
                notifyAllWait();
            }
            if (fragmentStatus == START) {
                refreshData();
            }
        }
    }

    private void notifyAllWait() {
        synchronized (object) {
            object.notifyAll();
        }
    }

    public void setCache(String score) {
        // The key joins a fixed prefix with the current trip's key, so each trip keeps its own
        // score entry in the cache returned by get10MinCache.
        ObjectMemoryCache.get10MinCache().put("DRIVING_KEY" + DrivingModel.getInstance().getKey(), score);
    }

    /**
     * Reads each figure once from the singleton; setters called while hidden drop the values, so
     * nothing is shown later unless this runs again.
     */
    public void showDriveingData() {
        DrivingModel drivingModel = DrivingModel.getInstance();
        setDistance(drivingModel.getDistanceString());
        setMaxSpeed(drivingModel.getMaxSpeedString());
        setAvgSpeed(drivingModel.getAvgSpeedString());
        setTime(drivingModel.getDurationString("${HH}:${mm}:${ss}"));
    }
}
