/*
 * Stores the drive recording mode (AUTO, MANUAL or UNKNOWN) under the preference key
 * drive_record_mode and keeps it in step with the remote autoStart config.
 */
package com.belretra.drive.turn;

import android.content.Context;

import com.belretra.drive.control.DriveConfigClient;

import wyb.wykj.com.wuyoubao.util.SPUtils;

/**
 * 行程记录模式的存取
 */
public class DriveRecordMode {
    public static final Integer UNKNOWN = -1;
    public static final Integer AUTO = 1;
    public static final Integer MANUAL = 0;

    /**
     * Writes locally first, then pushes to the remote config on a new thread and returns true
     * without waiting for or checking that push.
     */
    public static boolean saveMode(final Context context, final Integer mode) {
        if (context == null) {
            return false;
        }

        SPUtils.put(context, "drive_record_mode", mode);

        new Thread(new Runnable() {
            @Override
            public void run() {
                DriveConfigClient.updateConfig("autoStart", mode.toString());
            }
        }).start();

        return true;
    }

    public static Integer loadMode(final Context context) {
        if (context == null) {
            return AUTO;
        }

        // Falls back to the remote value only when nothing is saved locally; a failed fetch is
        // ignored and leaves UNKNOWN, which becomes AUTO without being saved, so the next call
        // asks the remote side again.
        Integer mode = (Integer) SPUtils.get(context, "drive_record_mode", UNKNOWN);
        boolean needSyn = false;
        if (mode == UNKNOWN) {
            needSyn = true;
        }

        if (UNKNOWN == mode) {
            try {
                mode = DriveConfigClient.getAutoStart("autoStart");
            } catch (Exception e) {
            }
        }

        if (UNKNOWN == mode) {
            mode = AUTO;
        } else {
            // 本地未保存过模式时，将获取到的模式写回本地
            if (needSyn && context != null) {
                SPUtils.put(context, "drive_record_mode", mode);
            }
        }

        return mode;
    }

}
