/*
 * Shared base for screens: it reports page start and end to UmengAnalytics on resume and pause,
 * drops rapid repeat taps, and hides the keyboard when a touch lands outside the focused input
 * field. It builds a custom title bar whose left button finishes the activity unless given a
 * listener. It toggles overlay views for loading, error and empty states, and each of these guards
 * skips the work once the activity is finishing. requestNetwork runs a subclass's doNetwork on a
 * new thread and reports before and after to the subclass's NetworkHandler through messages 98 and
 * 99.
 */
package wyb.wykj.com.wuyoubao.custom;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belretra.framework.core.NetworkHandler;

import java.io.Serializable;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.util.FastClickUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;

@SuppressWarnings("unused")
public class BaseActivity extends BaseRxActivity
{
	/**
	 * Static, so it is shared by every subclass and holds the simple class name of whichever
	 * activity ran onCreate last.
	 */
	public static String TAG = "";
	/**
	 * Set only by the icon-font customTitle overloads; the text overloads use a local variable of
	 * the same name, so cutomerRightIconFontButton affects only icon buttons.
	 */
	private IconfontTextView rightBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TAG = getClass().getSimpleName();
	}
	@Override
	public Resources getResources()
	{
		// Every call resets the Resources to a default Configuration, whose font scale is 1, so sp
		// text sizes do not follow the system font-size setting; the update runs on each lookup,
		// not once.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState)
	{
		super.onCreate(savedInstanceState, persistentState);
	}
	protected void onResume()
	{
		super.onResume();
		UmengAnalytics.onPageStart(this.getClass().getName());
		UmengAnalytics.onResume(this);
	}
	protected void onPause()
	{
		super.onPause();
		UmengAnalytics.onPageEnd(this.getClass().getName());
		UmengAnalytics.onPause(this);
	}
	/**
	 * 连续点击时序处理在这里
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		boolean isDispatch = true;
		// A fast repeat touch-down is consumed by returning true, so no view sees it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && FastClickUtils.isFastClick()) {
			return true;
		} 
		else if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			View currView = getCurrentFocus();
			// Uses the view that held focus before this touch is delivered.
			if (isShouldHideInput(currView, ev))
			{

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null)
				{
					imm.hideSoftInputFromWindow(currView.getWindowToken(), 0);
				}
			}
			// After the keyboard check, the down event still goes through normal dispatch.
			return super.dispatchTouchEvent(ev);
		} else if (getWindow().superDispatchTouchEvent(ev))
		{
			isDispatch = true;
		} else
		{
			// Reached only for non-down events that no view in the window consumed, matching what
			// Activity.dispatchTouchEvent does for such events.
			isDispatch = onTouchEvent(ev);
		}
		return isDispatch;
	}
	// 判断用户是否点击的是输入框以外的区域
	public boolean isShouldHideInput(View v, MotionEvent event)
	{
		// Only EditText, ClearEditText and ClearDigitEditText count as inputs; any other focused
		// view, or none, returns false.
		if (v != null && (v instanceof EditText || v instanceof ClearEditText || v instanceof ClearDigitEditText))
		{
			int[] leftTop =
			{ 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// Bounds are strict, so a touch exactly on an edge counts as outside. Example: a field
			// at (10,100) sized 200x50 gives right 210 and bottom 150; a touch at (50,120) returns
			// false and one at (50,200) returns true.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom)
			{
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * 用来设置Activity的标题栏,调转
	 * 
	 * @param title
	 *            Activity标题
	 * @param rightBtnName
	 *            右侧按钮名称
	 */
	protected void customTitle(String title, String rightBtnName, android.view.View.OnClickListener rightBtnListener, android.view.View.OnClickListener leftBtnListener)
	{
		// Passes leftBtnListener on, so a null one still gives the default left button that
		// finishes the activity.
		configLeftButtonAndTitle(title, leftBtnListener);
		TextView rightBtn = (TextView) findViewById(R.id.title_right);
		rightBtn.setText(rightBtnName);
		rightBtn.setOnClickListener(rightBtnListener);
		rightBtn.setVisibility(View.VISIBLE);
	}
	/**
	 * 用来设置Activity的标题栏
	 * 
	 * @param title
	 *            Activity标题
	 * @param rightBtnName
	 *            右侧按钮名称
	 */
	protected void customTitle(String title, String rightBtnName, android.view.View.OnClickListener rightBtnListener)
	{
		// Always shows the right button, with a left button that finishes the activity.
		customTitle(title, rightBtnName, false, rightBtnListener);
	}
	/**
	 * 用来设置Activity的标题栏,可设置右侧btn是否显示
	 * 
	 * @param title
	 *            Activity标题
	 * @param rightBtnName
	 *            右侧按钮名称
	 */
	protected void customTitle(String title, String rightBtnName, boolean rightHidden, android.view.View.OnClickListener rightBtnListener)
	{
		// Passes null, so in this overload the left button always finishes the activity.
		configLeftButtonAndTitle(title, null);
		TextView rightBtn = (TextView) findViewById(R.id.title_right);
		if (rightHidden)
		{
			rightBtn.setVisibility(View.GONE);
		} else
		{
			rightBtn.setVisibility(View.VISIBLE);
		}

		rightBtn.setText(rightBtnName);
		rightBtn.setOnClickListener(rightBtnListener);
	}
	/**
	 * 用来设置Activity的标题
	 * 
	 * @param title
	 *            Activity标题
	 * @param rightIconFont
	 *            右侧图标字体资源
	 */
	protected void customTitle(String title, int rightIconFont, android.view.View.OnClickListener rightBtnListener)
	{
		configLeftButtonAndTitle(title, null);
		rightBtn = (IconfontTextView) findViewById(R.id.title_right_img);

		// 通过 id 转换成 name 做出不同的处理 因为 id 不是连续的 不好判断
		String rightIconName = getResources().getString(rightIconFont);
		// Compares the resolved string because resource ids are not ordered; a right label that
		// reads 保存 is set to 14 sp.
		if ("保存".equals(rightIconName))
		{
			rightBtn.setTextSize(14);
		}
		rightBtn.setText(getResources().getString(rightIconFont));
		rightBtn.setTextColor(getResources().getColor(R.color.white));
		rightBtn.setOnClickListener(rightBtnListener);
		rightBtn.setVisibility(View.VISIBLE);
	}
	/**
	 * 用来设置Activity的标题
	 * 
	 * @param title
	 *            Activity标题
	 * @param rightIconFont
	 *            右侧图标字体资源
	 * @param iconFontColor
	 *            右侧图标字体颜色
	 */
	protected void customTitle(String title, int rightIconFont, int iconFontColor, android.view.View.OnClickListener rightBtnListener)
	{
		configLeftButtonAndTitle(title, null);
		rightBtn = (IconfontTextView) findViewById(R.id.title_right_img);
		rightBtn.setText(getResources().getString(rightIconFont));
		rightBtn.setTextColor(getResources().getColor(iconFontColor));
		rightBtn.setOnClickListener(rightBtnListener);
		rightBtn.setVisibility(View.VISIBLE);
	}
	/**
	 * 配置左边按钮和中间的标题
	 * 
	 * @param title
	 *            中间标题的内容
	 * @param listener
	 *            左边按钮的事件监听
	 */
	private void configLeftButtonAndTitle(String title, OnClickListener listener)
	{
		// FEATURE_CUSTOM_TITLE must have been requested before setContentView; the title views
		// looked up below come from activity_default_title and must exist, or the calls throw.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_default_title);
		if (listener == null)
			findViewById(R.id.title_left).setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					finish();
				}
			});
		else
			findViewById(R.id.title_left).setOnClickListener(listener);
		((TextView) findViewById(R.id.title_content)).setText(title);
		findViewById(R.id.title_content).postInvalidate();
	}
	/**
	 * 修改右边图标字体按钮的点击事件和颜色
	 * 
	 * @param color
	 * @param newRightBtnListener
	 */
	protected void cutomerRightIconFontButton(int color, OnClickListener newRightBtnListener)
	{
		// Does nothing until an icon-font customTitle overload has stored rightBtn.
		if (rightBtn != null)
		{
			rightBtn.setTextColor(getResources().getColor(color));
			rightBtn.setOnClickListener(newRightBtnListener);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			// 竖屏
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// 横屏
		}
	}
	public void showSoftInput(View edit)
	{
		try
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Any failure, such as a missing input service, is logged and skipped.
			imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
		} catch (Exception e)
		{
			Log.e("replyAdapter", "hideInputManager Catch error,skip it!", e);
		}
	}
	public void hiddenSoftInput()
	{
		try
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// With no focused view, getCurrentFocus() returns null; the resulting exception is
			// caught and logged.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e)
		{
			Log.e("replyAdapter", "hideInputManager Catch error,skip it!", e);
		}
	}
	/**
	 * 显示网络错误的浮层
	 * 
	 * @param content
	 *            显示的内容
	 */
	public View showErrorpage(String content, OnClickListener onClickListener)
	{
		// isValid blocks overlay changes once the activity is finishing.
		if (!isValid())
		{
			return null;
		}

		// Each overlay view is optional in the layout and missing ones are skipped; the error icon
		// is shown and the loading image hidden, the reverse of showRequestStartpage.
		View findViewById = findViewById(R.id.request_page);

		if (findViewById != null)
		{
			findViewById.setVisibility(View.VISIBLE);
		}

		TextView showview = (TextView) findViewById(R.id.layout_request_prompt_text);
		if (showview != null)
		{
			showview.setText(content);
		}

		IconfontTextView errorImage = (IconfontTextView) findViewById(R.id.layout_request_error_image);

		if (errorImage != null)
		{
			errorImage.setVisibility(View.VISIBLE);
		}

		ImageView startImage = (ImageView) findViewById(R.id.layout_request_start_image);
		if (startImage != null)
		{
			startImage.setVisibility(View.GONE);
		}

		View requestPage = findViewById(R.id.layout_request_page);

		if (requestPage != null)
		{
			requestPage.setVisibility(View.VISIBLE);
			if (onClickListener != null)
			{
				// A null listener leaves any earlier click listener in place.
				requestPage.setOnClickListener(onClickListener);
			}
		}

		return requestPage;

	}

	/**
	 * 显示网络错误的状态，以颜色区分
	 * 
	 * @param content
	 *            显示的内容
	 * @param color
	 *            显示的颜色
	 */
	public View showErrorpageColor(String content, OnClickListener onClickListener, int color, int resourseId)
	{
		if (!isValid())
		{
			return null;
		}

		// Inflates a fresh community_search_activity tree that is not attached to this activity,
		// so the returned view appears only if the caller adds it to a parent.
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		View layoutLayout = inflater.inflate(R.layout.community_search_activity, null);

		View findViewById = layoutLayout.findViewById(R.id.request_page);

		if (findViewById != null)
		{
			findViewById.setVisibility(View.VISIBLE);
		}

		TextView showview = (TextView) layoutLayout.findViewById(R.id.layout_request_prompt_text);
		if (showview != null)
		{
			showview.setText(content);
			showview.setTextColor(color);
		}

		IconfontTextView errorImage = (IconfontTextView) layoutLayout.findViewById(R.id.layout_request_error_image);

		if (errorImage != null)
		{
			errorImage.setVisibility(View.VISIBLE);

		}

		ImageView startImage = (ImageView) layoutLayout.findViewById(R.id.layout_request_start_image);
		if (startImage != null)
		{
			startImage.setVisibility(View.GONE);
		}
		View requestPage = layoutLayout.findViewById(R.id.layout_request_page);

		if (requestPage != null)
		{
			requestPage.setVisibility(View.VISIBLE);
			if (onClickListener != null)
			{
				requestPage.setOnClickListener(onClickListener);
			}
		}

		return requestPage;

	}

	public void hideRequestPage()
	{
		if (!isValid())
		{
			return;
		}
		// request_page is preferred; layout_request_page is hidden only when request_page is
		// absent.
		View requestPage = findViewById(R.id.request_page);

		if (requestPage == null)
		{
			requestPage = findViewById(R.id.layout_request_page);
		}
		if (requestPage != null)
		{
			requestPage.setVisibility(View.GONE);
		}

	}

	private boolean isValid()
	{
		return !isFinishing();
	}
	/**
	 * 显示网络请求过程中的加载的浮层
	 * 
	 * @param content
	 *            显示的内容
	 */
	public View showRequestStartpage(String content)
	{
		if (!isValid())
		{
			return null;
		}

		View findViewById = findViewById(R.id.request_page);

		if (findViewById != null)
		{
			findViewById.setVisibility(View.VISIBLE);
		}

		TextView showview = (TextView) findViewById(R.id.layout_request_prompt_text);
		if (showview != null)
		{
			showview.setText(content);
		}

		IconfontTextView errorImage = (IconfontTextView) findViewById(R.id.layout_request_error_image);

		if (errorImage != null)
		{
			errorImage.setVisibility(View.GONE);
		}

		ImageView startImage = (ImageView) findViewById(R.id.layout_request_start_image);
		if (startImage != null)
		{
			startImage.setVisibility(View.VISIBLE);
		}

		// Unlike showErrorpage, no click listener is set here.
		View requestPage = findViewById(R.id.layout_request_page);

		if (requestPage != null)
		{
			requestPage.setVisibility(View.VISIBLE);
		}

		return requestPage;

	}

	/**     
	 * 调用网络方法通用的线程
	 * 
	 * @param flag 回调方法中的标识
	 */

	public void requestNetwork(final int flag)
	{

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Subclasses must override getNetworkHandler and doNetwork; with the default null
				// handler, obtainMessage throws on this worker thread.
				NetworkHandler handler = getNetworkHandler();
				// Message what 98, with arg1 set to flag, signals the start before the blocking
				// doNetwork call.
				Message message = handler.obtainMessage(98, flag, 0);
				handler.sendMessage(message);

				Result<?> result = doNetwork(flag);
				// Message what 99 carries the result as obj and the same flag in arg1, so the
				// handler can tell which request finished.
				message = handler.obtainMessage(99, result);
				message.arg1 = flag;
				handler.sendMessage(message);
			}
		}).start();

	}

	public Result<?> doNetwork(int flag)
	{
		// The default returns null, which is then sent as the obj of the 99 message.
		return null;
	}
	public NetworkHandler getNetworkHandler()
	{
		return null;
	}

	public View showDataBlankPage(String content)
	{

		if (!isValid())
		{
			return null;
		}

		View nonDataPage = findViewById(R.id.non_data_page);

		if (nonDataPage != null)
		{
			nonDataPage.setVisibility(View.VISIBLE);
		}

		TextView showview = (TextView) findViewById(R.id.nodata_text);
		// Blank content keeps the layout's own text.
		if (showview != null && StringUtils.isNotBlank(content))
		{
			showview.setText(content);
		}

		View blankPage = findViewById(R.id.layout_no_data_page);

		if (blankPage != null)
		{
			blankPage.setVisibility(View.VISIBLE);
		}

		return blankPage;

	}

	/**
	 * 发送广播 
	 * @param key 携带数据的 key
	 * @param obj 携带的数据
	 * @param action 广播的 action
	 */
	public void sendBoardcast(String action, String key, Serializable obj)
	{
		Intent intent = new Intent();
		// The extra is added only when key is non-empty and obj is non-null; otherwise the
		// broadcast carries only the action.
		if (StringUtils.isNotEmpty(key) && obj != null)
		{
			intent.putExtra(key, obj);
		}
		intent.setAction(action);
		sendBroadcast(intent);
	}

	/**
	 * 注册广播 
	 * @param action 注册广播的action 
	 */
	public void registBoardcast(String action, BroadcastReceiver mBroadcastReceiver)
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(action);
		// The receiver stays registered until unregistBroadcast is called with it.
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/**
	 * 解注册 广播 
	 * @param mBroadcastReceiver
	 */
	public void unregistBroadcast(BroadcastReceiver mBroadcastReceiver)
	{
		// A null receiver is ignored.
		if (mBroadcastReceiver != null)
		{
			unregisterReceiver(mBroadcastReceiver);
		}
	}
}
