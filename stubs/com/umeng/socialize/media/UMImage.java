/*
 * Stand-in for the share SDK's UMImage: the picture of a share, from a resource, a bitmap or a URL.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final int resId;
    private final Bitmap bitmap;
    private final String url;

    public UMImage(Context context, int resId) {
        this(resId, null, null);
    }

    public UMImage(Context context, Bitmap bitmap) {
        this(0, bitmap, null);
    }

    public UMImage(Context context, String url) {
        this(0, null, url);
    }

    private UMImage(int resId, Bitmap bitmap, String url) {
        this.resId = resId;
        this.bitmap = bitmap;
        this.url = url;
    }

    /** Whether there is a picture at all. */
    public boolean isEmpty() {
        return resId == 0 && bitmap == null && (url == null || url.length() == 0);
    }
}
