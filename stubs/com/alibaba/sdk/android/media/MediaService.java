/*
 * Stand-in for the cloud SDK's MediaService: a file store on the device. An upload is written
 * under the app's files folder, at media/<namespace>/<dir>/<name> (name: the options' aliases, or
 * else the file's own name), and the listener is then told on the main thread: onUploading with
 * the bytes sent, then onUploadComplete with the task's result (the folder and name stored under),
 * or onUploadFailed with the reason. upload answers the task id, or null when there is nothing to
 * upload. When the system property wyb.img.host names the picture host (runs and tests set it), the
 * bytes are also put there at <dir>/<name>, the path that the app shows them from.
 */
package com.alibaba.sdk.android.media;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.UUID;

public class MediaService {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public String upload(final File file, String namespace, UploadOptions options, UploadListener listener) {
        if (file == null || !file.isFile() || !file.canRead()) {
            return null;
        }
        return start(file, null, file.getName(), namespace, options, listener);
    }

    public String upload(byte[] data, String name, String namespace, UploadOptions options, UploadListener listener) {
        if (data == null) {
            return null;
        }
        return start(null, data, name, namespace, options, listener);
    }

    private String start(final File file, final byte[] data, String name, final String namespace,
            UploadOptions options, final UploadListener listener) {
        String alias = options == null ? null : options.getAliases();
        final String storedName = alias != null && alias.length() > 0 ? alias : name;
        String given = options == null ? null : options.getDir();
        final String dir = given == null ? "" : given.replaceAll("^/+|/+$", "");
        final UploadTask task = new UploadTask(UUID.randomUUID().toString());
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (namespace == null || namespace.length() == 0) {
                        throw new IOException("no namespace");
                    }
                    if (storedName == null || storedName.length() == 0) {
                        throw new IOException("no name to store the upload under");
                    }
                    File folder = new File(ActivityThread.currentApplication().getFilesDir(), "media/" + namespace + "/" + dir);
                    if (!folder.isDirectory() && !folder.mkdirs()) {
                        throw new IOException("cannot make " + folder);
                    }
                    byte[] bytes = data != null ? data : Files.readAllBytes(file.toPath());
                    OutputStream out = new FileOutputStream(new File(folder, storedName));
                    try {
                        out.write(bytes);
                    } finally {
                        out.close();
                    }
                    String host = System.getProperty("wyb.img.host");
                    if (host != null) {
                        HttpURLConnection put = (HttpURLConnection) new URL(host + (dir.isEmpty() ? "" : dir + "/") + storedName).openConnection();
                        put.setRequestMethod("PUT");
                        put.setDoOutput(true);
                        try (OutputStream body = put.getOutputStream()) {
                            body.write(bytes);
                        }
                        if (put.getResponseCode() / 100 != 2) {
                            throw new IOException("the picture host answered " + put.getResponseCode());
                        }
                    }
                    task.setCurrent(bytes.length);
                    listener.onUploading(task);
                    task.setResult(new UploadTask.Result(dir, storedName));
                    listener.onUploadComplete(task);
                } catch (IOException e) {
                    listener.onUploadFailed(task, new FailReason(e.getMessage()));
                }
            }
        });
        return task.getId();
    }
}
