/*
 * Activity base that swallows a touch-down, returning true without dispatching, whenever
 * FastClickUtils.isFastClick() reports true.
 */
package wyb.wykj.com.wuyoubao.custom;

import android.annotation.SuppressLint;
import android.support.v7.app.ActionBarActivity;
import android.view.MotionEvent;

import wyb.wykj.com.wuyoubao.util.FastClickUtils;

@SuppressLint("Registered")
public class BaseActionBarActivity extends ActionBarActivity {
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && FastClickUtils.isFastClick()) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
