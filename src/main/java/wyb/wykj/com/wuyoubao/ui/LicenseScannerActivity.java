package wyb.wykj.com.wuyoubao.ui;

import android.content.Intent;

/**
 * The licence scanner on its own (the test button of MySelfFragment): it scans as
 * DrivingLicenseActivity does and shows what it read instead of handing it back.
 */
public class LicenseScannerActivity extends DrivingLicenseActivity {

    @Override
    protected void onIdentified(Intent result) {
        if (result.getBooleanExtra("isIdentifyOK", false)) {
            statusText.setText("识别成功");
            resultText.setText(result.getStringExtra("strResult"));
        } else {
            statusText.setText("识别失败");
        }
    }
}
