/*
 * Stand-in for the cloud SDK's AlibabaSDK: hands out its services; the one the app uses is the
 * file store (MediaService).
 */
package com.alibaba.sdk.android;

import com.alibaba.sdk.android.media.MediaService;

public class AlibabaSDK {

    private static MediaService mediaService;

    /**
     * The service of the given type, or null for a service the stand-in has not.
     */
    public static synchronized <T> T getService(Class<T> type) {
        if (type != MediaService.class) {
            return null;
        }
        if (mediaService == null) {
            mediaService = new MediaService();
        }
        return type.cast(mediaService);
    }
}
