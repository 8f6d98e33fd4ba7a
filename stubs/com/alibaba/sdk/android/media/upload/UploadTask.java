/*
 * Stand-in for the cloud SDK's UploadTask: one upload, its progress in bytes and, once stored, its
 * result (the folder and name it is stored under).
 */
package com.alibaba.sdk.android.media.upload;

public class UploadTask {

    private final String id;
    private long current;
    private Result result;

    public UploadTask(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    /**
     * Where the upload is stored, or null until it is.
     */
    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result {
        public final String dir;
        public final String name;

        public Result(String dir, String name) {
            this.dir = dir;
            this.name = name;
        }
    }
}
