// Stand-in for the QR scanner screen com.zxing.activity.CaptureActivity, a camera: a plain screen
// that waits for a scan and returns to its caller as a scan does, RESULT_OK with the scanned text
// under the extra "result". The run gives the text with scan(text): at once when the screen shows,
// else when it next shows. Back returns RESULT_CANCELED.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    private static String pendingScan;
    private static CaptureActivity showing;

    /** Hands the camera the text of the next code that it sees. */
    public static synchronized void scan(String text) {
        pendingScan = text;
        if (showing != null) {
            showing.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deliverPending();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView prompt = new TextView(this);
        prompt.setGravity(Gravity.CENTER);
        prompt.setText("将二维码放入框内，即可自动扫描");
        setContentView(prompt);
    }

    @Override
    protected void onResume() {
        super.onResume();
        synchronized (CaptureActivity.class) {
            showing = this;
        }
        deliverPending();
    }

    @Override
    protected void onPause() {
        synchronized (CaptureActivity.class) {
            if (showing == this) {
                showing = null;
            }
        }
        super.onPause();
    }

    private static void deliverPending() {
        CaptureActivity screen;
        String text;
        synchronized (CaptureActivity.class) {
            screen = showing;
            text = pendingScan;
            if (screen == null || text == null) {
                return;
            }
            pendingScan = null;
        }
        Intent data = new Intent();
        data.putExtra("result", text);
        screen.setResult(RESULT_OK, data);
        screen.finish();
    }
}
