package com.belretra.framework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belretra.framework.annotation.view.FragmentLayout;
import com.belretra.framework.utils.ViewStubUtils;

/**
 * Base fragment: a fragment class marked with @FragmentLayout gets that layout as its view, kept
 * in view, with its @ViewInject fields filled.
 */
public class FinalFragment extends Fragment {

	protected View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentLayout layout = getClass().getAnnotation(FragmentLayout.class);
		if (layout == null) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		view = inflater.inflate(layout.value(), container, false);
		ViewStubUtils.initInjectedView(this, view);
		return view;
	}
}
