/*
 * Base for controllers of a control panel inflated from a stub: initView stores the view, marks it
 * visible, injects annotated fields through ViewStubUtils, then hands over to the subclass's
 * doInitView. The host Activity and fragment are set separately, and the Activity is what destory
 * uses to unbind driveControlServiceCon. When the service connects, the binder is kept as a
 * DriveControlBinder, the connected flag is set and notifyServiceConnected lets the subclass
 * react.
 */
package com.belretra.framework;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belretra.framework.utils.ViewStubUtils;

import java.util.HashSet;
import java.util.Set;

import wyb.wykj.com.wuyoubao.custom.BaseFragment;
import wyb.wykj.com.wuyoubao.service.DriveControlBinder;

public abstract class ViewStubController {
	
	/**
	 * Values for connnetAction, which starts as ACTION_START_END.
	 */
	protected static final int ACTION_START_END = 1;
	protected static final int ACTION_SWITCH = 2;

	protected boolean isVisible = false;
	protected View view;
	protected Activity baseActivity;
	protected BaseFragment baseFragment;
	protected DriveControlBinder driveControlBinder;
	protected boolean isServiceConnected = false;
	/**
	 * Ids that contains reports on.
	 */
	protected Set<Integer> flags = new HashSet<Integer>(1);
	protected int connnetAction = ACTION_START_END;

	/**
	 * 隐藏控制面板
	 * 
	 * @return
	 */
	abstract public boolean hide();

	/**
	 * 展示控制面板
	 * 
	 * @return
	 */
	abstract public boolean show();

	/**
	 * Unbinds the service connection if it is registered, whether or not it is connected.
	 */
	public void destory() {
		if (null != baseActivity) {
			try {
				// unbindService throws IllegalArgumentException when the connection is not
				// registered; catching it lets destory run when nothing was bound or run twice.
				baseActivity.unbindService(driveControlServiceCon);
			} catch (IllegalArgumentException e) {
				// not bound
			}
			isServiceConnected = false;
		}
	}

	/**
	 * 初始化控制按钮面板
	 * 
	 * @param controlStubView
	 */
	public void initView(View controlStubView) {
		this.view = controlStubView;
		this.isVisible = true;
		// Injection comes first so doInitView can use the injected views.
		ViewStubUtils.initInjectedView(this, view);
		doInitView();
	}

	protected abstract void doInitView();

	public View getView() {
		return view;
	}


	public void setActivity(Activity activity) {
		this.baseActivity = activity;
	}

	public void setFragment(Fragment fragment) {
		// Throws ClassCastException if the fragment is not a BaseFragment.
		this.baseFragment = (BaseFragment) fragment;
	}


	public boolean contains(int flagId) {
		return flags.contains(flagId);
	}

	public boolean isVisible() {
		return isVisible;
	}

	abstract public Handler getMyHandler();

	protected ServiceConnection driveControlServiceCon = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			// Assumes the bound service returns a DriveControlBinder; the flag is set before the
			// callback so notifyServiceConnected sees it as true.
			driveControlBinder = (DriveControlBinder) iBinder;

			isServiceConnected = true;
			notifyServiceConnected();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Only the flag is cleared; the old binder reference stays in driveControlBinder.
			isServiceConnected = false;
		}
	};

	protected abstract void notifyServiceConnected();

}
