/*
 * Contract for a screen that shows loading, retry and error states and exposes its Context.
 */
package com.velleria.zebra.base;

import android.content.Context;

public interface LoadDataView {

    void showLoading();

    void hideLoading();

    void showRetry();

    void hideRetry();

    void showError(int code, String message);

    Context getContext();
}
