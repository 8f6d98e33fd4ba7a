/*
 * Forwards a ViewStub's inflated view to a ViewStubController's initView, skipping a null view.
 */
package com.belretra.framework.view;

import android.view.View;
import android.view.ViewStub;

import com.belretra.framework.ViewStubController;

public class ViewStubOnInflateListener implements ViewStub.OnInflateListener {
    /**
     * Set once in the constructor and handed each inflated view.
     */
    private ViewStubController targetController;

    public ViewStubOnInflateListener(ViewStubController viewStubController) {
	this.targetController = viewStubController;
    }

    @Override
    public void onInflate(ViewStub stub, View view) {
	if (view != null) {
	    targetController.initView(view);
	}
    }
}
