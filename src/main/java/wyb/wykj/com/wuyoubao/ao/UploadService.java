package wyb.wykj.com.wuyoubao.ao;

import android.util.Log;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import wyb.wykj.com.wuyoubao.util.FileUtils;

/**
 * The raw GPS files of trips (FileUtils.GPS_FILE_PRE + key + ".csv", written by DriveRecorder).
 * Their first line is "key,userId,endTime"; both numbers stay 0 until the trip ends.
 */
public class UploadService {

    /**
     * Puts every ended trip's GPS file in the file store; a file goes away once it is stored, and
     * one that failed is tried again next time.
     */
    public static void uploadGps() {
        File[] files = new File(FileUtils.ROOT_PATH_SD).listFiles();
        if (files == null) {
            return;
        }
        for (final File file : files) {
            if (file.getName().startsWith(FileUtils.GPS_FILE_PRE) && isEnded(file)) {
                FileUtils.upload(file.getAbsolutePath(), new UploadListener() {
                    @Override
                    public void onUploading(UploadTask uploadTask) {
                        // progress is not shown
                    }

                    @Override
                    public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
                        Log.e("data_upload", "upload failed: " + file.getName());
                    }

                    @Override
                    public void onUploadComplete(UploadTask uploadTask) {
                        file.delete();
                    }

                    @Override
                    public void onUploadCancelled(UploadTask uploadTask) {
                        Log.e("data_upload", "upload cancelled: " + file.getName());
                    }
                });
            }
        }
    }

    /**
     * Deletes the GPS file of the trip with this key.
     */
    public static void deleteFile(String key) {
        FileUtils.deleteFile(FileUtils.APP_DIR + FileUtils.GPS_FILE_PRE + key + ".csv");
    }

    private static boolean isEnded(File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String[] header = reader.readLine().split(",");
            return header.length == 3 && Long.parseLong(header[2].trim()) > 0;
        } catch (Exception e) {
            Log.e("data_upload", e.getMessage(), e);
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("data_upload", e.getMessage(), e);
                }
            }
        }
    }
}
