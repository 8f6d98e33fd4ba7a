package com.belretra.framework;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.belretra.framework.utils.ViewStubUtils;

/**
 * Base activity that fills its @ViewInject fields, with their click methods, as soon as the
 * content view is set.
 */
public class FinalActivity extends FragmentActivity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initInjectedView();
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		super.setContentView(view, params);
		initInjectedView();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initInjectedView();
	}

	private void initInjectedView() {
		ViewStubUtils.initInjectedView(this, getWindow().getDecorView());
	}
}
