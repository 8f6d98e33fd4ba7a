/*
 * Restyles a SweetAlertDialog after its views are built. onCreate reads the parent's private
 * button and title fields by reflection, gives both buttons a new background and restyles the
 * title. It also shows an extra warning frame when the dialog was built with BANMA_WARN_TYPE.
 * setWarnColor and setWarnImage then change that frame, but only once its view can be found.
 */
package wyb.wykj.com.wuyoubao.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.lang.reflect.Field;

import wyb.wykj.com.wuyoubao.R;

/**
 * 自定义对话框，修改了按钮的背景 以及 标题字体及样式 还可以定制警告frame颜色
 * @see SweetAlertDialog
 */
public class BanmaProgressDialog extends SweetAlertDialog {

	  /**
	   * onCreate compares this alert type against getAlerType(); only dialogs built with it reveal
	   * the banma_warning_frame view.
	   */
	  public static final int BANMA_WARN_TYPE = 99999;


	  public BanmaProgressDialog(Context context) {
		super(context);
	}

	public BanmaProgressDialog(Context context, int alertType) {
		super(context, alertType);
		
	}
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		 // The parent's onCreate must run first, since it builds the views whose private fields
		 // are read below.
		 super.onCreate(savedInstanceState);
		  // Each field is patched in its own try block, so a missing or inaccessible field skips
		  // only that one change.
		  try {
				Field mConfirmButtonField_tmp = SweetAlertDialog.class.getDeclaredField("mConfirmButton");
				mConfirmButtonField_tmp.setAccessible(true);
				View btn_mConfirmButton = (View) mConfirmButtonField_tmp.get(this);
				btn_mConfirmButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_banma_button));
	     } catch (NoSuchFieldException | IllegalAccessException e) {
	        } 
		  try {
				Field mCancelButtonField_tmp = SweetAlertDialog.class.getDeclaredField("mCancelButton");
				mCancelButtonField_tmp.setAccessible(true);
				View btn_mCancelButton = (View) mCancelButtonField_tmp.get(this);
				btn_mCancelButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_banma_button));		
	     } catch (NoSuchFieldException | IllegalAccessException e) {
	        } 
		  
		  // This block catches every Exception, so a null title view or a failed typeface lookup
		  // is also ignored.
		  try {
				Field mTitleTextViewField_tmp = SweetAlertDialog.class.getDeclaredField("mTitleTextView");
				mTitleTextViewField_tmp.setAccessible(true);
				TextView mTitleTextView = (TextView) mTitleTextViewField_tmp.get(this);
				mTitleTextView.setTextColor(Color.BLACK);
				mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				mTitleTextView.setTypeface(Typeface.create(getContext().getResources().getString(R.string.font_light), Typeface.NORMAL));
				// Forcing VISIBLE here undoes any earlier hideTitleText call, so hiding only
				// sticks when it is called after the dialog is created.
				mTitleTextView.setVisibility(View.VISIBLE);
	     } catch (Exception e) {
	        } 
		  if(getAlerType() == BANMA_WARN_TYPE){
			  TextView bag = (TextView) findViewById(R.id.banma_warning_frame);
			  if(bag != null)
				  bag.setVisibility(View.VISIBLE);
		  }
	}
	 
	 /**
	  *  隐藏标题
	  */
	 public void hideTitleText(){
		 try {
			Field mTitleTextViewField_tmp = SweetAlertDialog.class.getDeclaredField("mTitleTextView");
			mTitleTextViewField_tmp.setAccessible(true);
			TextView mTitleTextView = (TextView) mTitleTextViewField_tmp.get(this);
			mTitleTextView.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	 }
	 
	 /**
	  * 设置 warn 框 颜色
	  * @param color
	  */
	 public void setWarnColor(int color){
		 // Returns silently when the frame view is not found; the color applies to the frame's
		 // text.
		 TextView warn = (TextView) findViewById(R.id.banma_warning_frame);
			if(warn!=null)
				warn.setTextColor(color);
	 }
	 /**
	  * 设置 warn 框  图标
	  * @param src
	  */
	public void setWarnImage(String src){
		// The icon is carried as the TextView's text, so src is shown as text inside the frame.
		TextView warn = (TextView) findViewById(R.id.banma_warning_frame);
		if(warn != null)
			warn.setText(src);
	}
}
