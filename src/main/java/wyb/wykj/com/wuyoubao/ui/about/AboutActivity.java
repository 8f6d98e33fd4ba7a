/*
 * Shows the about screen: onCreate requests a custom title window feature, sets the layout, wires
 * clicks, then fills in the version label. One shared listener sends taps on the agreement label
 * to AgreementActivity and taps on the welcome label to WelcomeActivity. The welcome intent
 * carries an integer extra so that screen can tell it was opened from here.
 */
package wyb.wykj.com.wuyoubao.ui.about;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belretra.framework.annotation.view.ViewInject;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.ui.WelcomeActivity;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {

	@ViewInject(id=R.id.app_version)
	private TextView version;
	@ViewInject(id=R.id.banma_xieyi)
	private TextView xieyi;
	@ViewInject(id=R.id.welcome)
	private TextView welcome;

	/**
	 * Both labels share this listener and it branches on the view id, so another clickable view
	 * needs its own id check here.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.banma_xieyi) {
				Intent intent = new Intent();
				intent.setClass(AboutActivity.this, AgreementActivity.class);
				startActivity(intent);
			}
			if(v.getId()==R.id.welcome) {
				Intent intent = new Intent();
				intent.putExtra("fromAbout", 1);
				intent.setClass(AboutActivity.this, WelcomeActivity.class);
				startActivity(intent);
			}
		}

	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, or the window
		// rejects the request.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.about_activity);
		customTitle("关于斑马", "", null);
		bindEvent();
		initData();
	}
	private void initData(){
		try {
			// Looks up this app's own package; on any exception the label keeps whatever text the
			// layout gave it.
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			version.setText("版本V"+pi.versionName);
		} catch (Exception e) {
		}
	}

	private void bindEvent(){
		xieyi.setOnClickListener(clickListener);
		welcome.setOnClickListener(clickListener);
	}
}
