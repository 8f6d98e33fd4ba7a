/*
 * Keeps the state of the current or most recent drive in one process-wide instance: init creates
 * it with a Context, and getInstance returns null until init has run. Its fields come either from
 * the latest stored RunningBean through fromDb or from an Intent's extras through setProperties,
 * and the string getters format them for display.
 */
package com.belretra.drive.model;

import android.content.Context;
import android.content.Intent;

import com.belretra.drive.service.RunningRecordManager;

import java.util.HashMap;
import java.util.Map;

import wyb.wykj.com.wuyoubao.constant.Constant;
import wyb.wykj.com.wuyoubao.ui.utils.TemplateUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;

public class DrivingModel {

    /**
     * Starts at 100 and goes back to 100 only when setProperties sees a new key; fromDb and clear
     * leave it untouched.
     */
    private Integer score = 100;

    private String key;
    private long startTime;
    private long endTime;
    private float distance;
    private float avgSpeed;
    private float maxSpeed;
    private boolean isValid;
    private WeatherBean weatherBean;

    private Context context;
    private static DrivingModel drivingModel;

    private DrivingModel() {
    }

    public Long getStartTime() {
        return startTime;
    }

    /**
     * Elapsed time runs from startTime to now, not to endTime: 3725 seconds gives hours 1, minutes
     * 2, seconds 5, filling HH, mm and ss with "1", "02" and "05". Hours are not zero-padded, and
     * an unset start returns an empty string.
     */
    public String getDurationString(String tempalate) {
        if (startTime == 0) {
            return "";
        }

        int spendSecond = (int) ((System.currentTimeMillis() - startTime) / 1000);
        final int hours = spendSecond / 3600;
        final int minutes = (spendSecond - hours * 3600) / 60;
        final int seconds = spendSecond - (hours * 3600 + minutes * 60);

        String minView = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
        String sceView = seconds < 10 ? "0" + seconds : String.valueOf(seconds);
        Map<String, String> paraMap = new HashMap<>();

        paraMap.put("HH",String.valueOf(hours));
        paraMap.put("mm",minView);
        paraMap.put("ss",sceView);

        return TemplateUtils.replace(tempalate,paraMap);
    }

    public String getDistanceString() {
        // Divides by 1000 and rounds to two places, so 12345 gives "12.35"; the default locale
        // decides the decimal separator.
        return String.format("%.2f", distance/1000);
    }

    public String getAvgSpeedString() {
        return String.format("%.2f", avgSpeed);
    }

    public String getMaxSpeedString() {
        return String.format("%.2f", maxSpeed);
    }

    public String getKey() {
        return key;
    }

    public static void init(Context context) {
        drivingModel = new DrivingModel();
        drivingModel.context = context;
    }

    public static DrivingModel getInstance() {
        return drivingModel;
    }

    public boolean isRunning() {
        return startTime > 0 && endTime == 0 && isValid;
    }

    public boolean isEnd() {
        return startTime > 0 && endTime > 0;
    }

    /**
     * With no stored run, clear resets every field except score and context.
     */
    public void fromDb() {
        RunningRecordManager runningRecordManager = RunningRecordManager.getInstance(
            context);
        RunningBean latestRunning = runningRecordManager.getLastRunning();
        if (latestRunning == null) {
            clear();
            return;
        }

        maxSpeed = latestRunning.getMaxSpeed();
        avgSpeed = latestRunning.getAvgSpeed();
        distance = latestRunning.getDistance();
        endTime = latestRunning.getEndTime();
        key = latestRunning.getKey();
        startTime = latestRunning.getStartTime();
        isValid = latestRunning.isValid();
    }

    private void clear() {
        key = null;
        avgSpeed = 0f;
        startTime = 0;
        endTime = 0;
        maxSpeed = 0f;
        isValid = false;
        distance = 0f;
    }

    /**
     * A blank DARA_KEY leaves every field unchanged; otherwise each missing extra falls back to 0
     * or false, so a partial Intent overwrites earlier values.
     */
    public void setProperties(Intent intent) {
        String oldKey = key;
        String currKey = intent.getStringExtra("DARA_KEY");
        if (StringUtils.isBlank(currKey)) {
            return;
        }
        key = currKey;
        // oldKey is null on the first call; calling equals on the new non-blank key handles that
        // and resets the score.
        if (!key.equals(oldKey)) {
            score = 100;
        }

        isValid = intent.getBooleanExtra("DATA_STATUS", false);

        startTime = intent.getLongExtra("DARA_ST", 0);

        endTime = intent.getLongExtra("DARA_ET", 0);

        distance = intent.getFloatExtra("DATA__DISTANCE", 0);

        avgSpeed = intent.getFloatExtra("DATA_AVG_SPEED", 0);

        maxSpeed = intent.getFloatExtra(Constant.DATA_MAX_SPEED, 0);
    }

    public long getEndTime() {
        return endTime;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public Integer getScore() {
        return score;
    }
}
