/*
 * Declares one progress callback taking a total, a current count and an upload flag.
 */
package com.belretra.framework.http.entityhandler;

public interface EntityCallBack {

    /**
     * 上传下载进度回调
     */
    void callBack(long count, long current, boolean uploading);
}
