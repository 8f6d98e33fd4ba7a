/*
 * Sets up Umeng analytics, picks the splash image, records the install channel, and then routes
 * the user. When launched with a nonzero "fromAbout" extra, it only shows the image until it is
 * tapped. Otherwise it compares the version code stored under first_open with the installed one.
 * On a first run or after an upgrade, it stores the new code and opens WelcomeActivity. Otherwise
 * it opens MainActivity after three seconds.
 */
package wyb.wykj.com.wuyoubao.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velleria.com.ChannelUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.util.LoginUtils;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;

/**
 * Description: 启动页
 */
public class SplashActivity extends BaseActivity {

    private static final String FIRST_OPEN_FILE = "first_open";
    private static final String FIRST_OPEN_KEY = "first_open_key";
    private int fromAbout = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengAnalytics.setDebugMode(false);
        UmengAnalytics.updateOnlineConfig(getApplicationContext());
        UmengAnalytics.openActivityDurationTrack(false);
        setContentView(R.layout.activity_splash);

        ImageView img = (ImageView) findViewById(R.id.img);

        long currentTime = System.currentTimeMillis();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // If parsing fails, lastTime stays 0 and the default image is kept.
        long lastTime = 0;
        try {
            lastTime = sdf.parse("2016-02-14").getTime();
        } catch (ParseException e) {
        }

        // Before the fixed cutoff time, the alternate landing image replaces the default
        // background.
        if (currentTime < lastTime) {
            img.setBackgroundResource(R.mipmap.landing_new_year);
        }

        // 置入渠道名称
        String chennel = ChannelUtil.getChannel(getApplication());
        if (!TextUtils.isEmpty(chennel)) {
            UmengAnalytics.setChannel(chennel);
        }
        // fromAbout stays 0 when the intent has no extras.
        if (getIntent().getExtras() != null) {
            fromAbout = getIntent().getExtras().getInt("fromAbout");
        }

        if (fromAbout == 0) {
            boolean goWelcome = false;
            int newVersionCode = 0;
            try {
                PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                newVersionCode = pi.versionCode;

                String firstOpen = SharePrederencesUtils.getValue(FIRST_OPEN_FILE, FIRST_OPEN_KEY);
                boolean needLogout = false;
                // A blank or non-numeric stored value counts as a first open.
                if (StringUtils.isBlank(firstOpen) || !StringUtils.isNumeric(firstOpen)) {
                    goWelcome = true;
                } else {
                    // Example: stored "5" with installed code 7 logs out and goes to the welcome
                    // screen. Stored "7" with installed code 7 does neither and leads to the main
                    // screen.
                    int oldVersionCode = Integer.valueOf(firstOpen);
                    if (oldVersionCode <= 5) {
                        needLogout = true;
                    }

                    if (newVersionCode > oldVersionCode) {
                        goWelcome = true;
                    }
                }

                if (needLogout) {
                    LoginUtils.logout();
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (goWelcome) {
                // Storing the installed code means the next launch of the same version skips the
                // welcome screen.
                SharePrederencesUtils.putValue(FIRST_OPEN_FILE, FIRST_OPEN_KEY, String.valueOf(newVersionCode));
                Intent welcomeIntent = new Intent(this, WelcomeActivity.class);
                startActivity(welcomeIntent);
                finish();
            } else {
                // The Handler is created on the main thread, so the delayed runnable runs there
                // after 3000 ms.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        // 跳转到主界面
                        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                        SplashActivity.this.startActivity(mainIntent);

                        // 结束splash
                        finish();
                    }

                }, 3000);
            }
        } else {
            // When opened from About, there is no navigation; a tap on the image just closes the
            // splash.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

    }

}
