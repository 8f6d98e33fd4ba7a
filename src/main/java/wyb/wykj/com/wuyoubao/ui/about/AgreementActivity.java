/*
 * Shows the service agreement in one text view. After setting up the custom-titled window, it
 * reads the whole agreement.txt asset into memory and decodes it as UTF-8.
 */
package wyb.wykj.com.wuyoubao.ui.about;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.belretra.framework.annotation.view.ViewInject;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;

/**
 * 服务协议页面
 */
public class AgreementActivity extends BaseActivity {
	@ViewInject(id=R.id.agreement)
	private TextView agreement;

	public static final String ENCODING = "UTF-8";
	private String name = "agreement.txt";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.agreement_activity);
		customTitle("服务协议", "", null);
		getAgreement();
	}

	private void getAgreement(){

		InputStream in = null;
		try {
			in = this.getResources().getAssets().open(name);
			// The buffer is sized by available() and filled by a single read call, so the text is
			// exactly the bytes that call returned.
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			String result = EncodingUtils.getString(buffer, AgreementActivity.ENCODING);
			agreement.setText(result);
		} catch (Exception e) {
		} finally {
			// in stays null if open itself threw, hence the check before closing in the finally
			// block.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {}
			}
		}
	}
}
