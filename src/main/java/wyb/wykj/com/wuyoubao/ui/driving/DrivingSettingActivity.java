/*
 * Settings screen with two toggles: the record-mode toggle, backed by a binder from a service
 * bound in onCreate and unbound in onDestroy, and the path toggle, stored as "true" or "false"
 * under "switches"/"drivingPathSwitch" in shared preferences. Until the service connects, the
 * record toggle refuses changes and puts itself back. On connect, the toggle shows the binder's
 * current mode. On back it returns result code 1 with the path setting and, when bound, the
 * current record mode.
 */
package wyb.wykj.com.wuyoubao.ui.driving;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.belretra.drive.turn.DriveRecordMode;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.service.DriveControlBinder;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;
import wyb.wykj.com.wuyoubao.util.statistics.UmengEvent;

/**
 * 行车设置界面
 * */
public class DrivingSettingActivity extends BaseActivity {

    private ToggleButton drivingPathSwitch;

    private ToggleButton drivingRecordSwitch;

    private DriveControlBinder driveControlBinder;

    private ServiceConnection driveControlServiceCon = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            driveControlBinder = (DriveControlBinder) service;
            // The listener is removed while the toggle is set from the service's mode, so this
            // programmatic change neither logs an event nor calls switchRecordMode back.
            drivingRecordSwitch.setOnCheckedChangeListener(null);
            setDrivingRecordSwitchStatus(driveControlBinder.currentMode());
            drivingRecordSwitch.setOnCheckedChangeListener(listener);
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private void setDrivingRecordSwitchStatus(Integer mode) {
        // Only AUTO shows as checked; any other mode leaves the toggle off.
        if(DriveRecordMode.AUTO == mode){
            drivingRecordSwitch.setChecked(true);
        }else{
            drivingRecordSwitch.setChecked(false);
        }
    }

    private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(R.id.driving_record_switch == buttonView.getId()){
                if(isChecked){
                    UmengAnalytics.onEvent(DrivingSettingActivity.this, UmengEvent.driverset_autocheck, "打开");
                    // With no binder yet, the toggle is put back so it never shows a mode the
                    // service has not taken; the analytics event above is still logged.
                    if(driveControlBinder==null){
                        drivingRecordSwitch.setChecked(false);
                    }else{
                        driveControlBinder.switchRecordMode(DriveRecordMode.AUTO);
                    }
                }else{
                    UmengAnalytics.onEvent(DrivingSettingActivity.this, UmengEvent.driverset_autocheck, "关闭");
                    if(driveControlBinder==null){
                        drivingRecordSwitch.setChecked(true);
                    }else{
                        driveControlBinder.switchRecordMode(DriveRecordMode.MANUAL);
                    }
                }
            }

            // The path toggle needs no service: each change logs an event and writes the string
            // value straight to preferences.
            if(R.id.driving_path_switch == buttonView.getId()){
                if(isChecked){
                    UmengAnalytics.onEvent(DrivingSettingActivity.this, "2210003", "打开");
                    SharePrederencesUtils.putValue("switches","drivingPathSwitch", "true");
                }else{
                    UmengAnalytics.onEvent(DrivingSettingActivity.this, "2210003", "关闭");
                    SharePrederencesUtils.putValue("switches", "drivingPathSwitch", "false");
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_driving_setting);
        customTitle("行车设置", null, null);
        // The intent is limited to this app's package; BIND_AUTO_CREATE starts the service if it
        // is not running, and the binder arrives later in onServiceConnected.
        Intent intent = new Intent("wyb.locationService").setPackage(getPackageName());
        bindService(intent, driveControlServiceCon, Context.BIND_AUTO_CREATE);

        drivingRecordSwitch = (ToggleButton) findViewById(R.id.driving_record_switch);
        drivingPathSwitch = (ToggleButton) findViewById(R.id.driving_path_switch);
        // An unset preference reads as "true", so the path toggle starts on by default.
        String drivingPathSwitchStr = SharePrederencesUtils.getValueWithInit("switches", "drivingPathSwitch", "true");
        if("true".equals(drivingPathSwitchStr)){
            drivingPathSwitch.setChecked(true);
        }else{
            drivingPathSwitch.setChecked(false);
        }
        // Listeners are attached only after the path toggle is set from preferences, so restoring
        // it neither logs an event nor rewrites the value.
        drivingRecordSwitch.setOnCheckedChangeListener(listener);
        drivingPathSwitch.setOnCheckedChangeListener(listener);
    }

    @Override
    public void onBackPressed() {
        Intent intent =new Intent();
        intent.putExtra("drivingPathSwitch", SharePrederencesUtils.getValueWithInit("switches", "drivingPathSwitch", "true"));
        // the service may not be bound yet
        if(driveControlBinder != null){
            intent.putExtra("drivingRecordSwitch",driveControlBinder.currentMode());
        }
        // Result code 1 with the extras; the calling fragment checks only the request code.
        setResult(1, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Matches the bindService call in onCreate; the binder is not cleared here.
        unbindService(driveControlServiceCon);
        super.onDestroy();
    }
}
