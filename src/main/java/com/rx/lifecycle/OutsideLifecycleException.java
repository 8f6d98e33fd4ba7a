package com.rx.lifecycle;

import android.support.annotation.Nullable;

/**
 * 在生命周期之外进行绑定时抛出
 */
public class OutsideLifecycleException extends IllegalStateException {
    /**
     * As an IllegalStateException this is unchecked; RxLifecycle turns it into immediate
     * completion, not an error.
     */
    public OutsideLifecycleException(@Nullable String detailMessage) {
        super(detailMessage);
    }
}
