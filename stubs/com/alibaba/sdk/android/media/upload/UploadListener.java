/*
 * Stand-in for the cloud SDK's UploadListener: told of an upload's progress and end.
 */
package com.alibaba.sdk.android.media.upload;

import com.alibaba.sdk.android.media.utils.FailReason;

public interface UploadListener {
    void onUploading(UploadTask uploadTask);

    void onUploadFailed(UploadTask uploadTask, FailReason failReason);

    void onUploadComplete(UploadTask uploadTask);

    void onUploadCancelled(UploadTask uploadTask);
}
