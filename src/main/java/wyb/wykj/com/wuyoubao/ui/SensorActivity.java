/*
 * Starts SensorService when created and stops it when destroyed. While resumed, it receives
 * "update_sensor_view_broadcast_receiver" broadcasts carrying attitude and acceleration extras.
 * Each broadcast is stored in fields, turned into a horizontal acceleration magnitude and
 * direction, and written as one block of text into a single TextView. The receiver is registered
 * in onResume and unregistered in onPause, so each registration is paired and no updates arrive
 * while paused.
 */
package wyb.wykj.com.wuyoubao.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.belretra.drive.service.SensorService;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;

public class SensorActivity extends BaseActivity {
    /**
     * This view receives all three text blocks: attitude, raw acceleration and derived horizontal
     * acceleration.
     */
    private TextView rotationMatrixTextView;
    private TextView accelerationTextView;
    /* 旋转向量 */
    private double pitch;
    private double roll;
    private double yaw;
    /* 加速度传感器 */
    private double accelerationX;
    private double accelerationY;
    private double accelerationZ;
    /* 加速度传感器的变换系数 */
    private double acceleration;
    /**
     * Direction in degrees, measured from the +X axis by atan2, so it ranges from -180 to 180.
     */
    private double direction;
    private double accelerationx;
    private double accelerationy;
    /* 陀螺仪 */
    private double gyroscopeX;
    private double gyroscopeY;
    private double gyroscopeZ;
    /* 方向传感器 */
    private double orientationX;
    private double orientationY;
    private double orientationZ;

    private UpdateUIBroadcast mUpdateUIBroadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor);
        initView();
        startService();
    }

    private void initView() {
        rotationMatrixTextView = (TextView) findViewById(R.id.rotationMatrix);
        accelerationTextView = (TextView) findViewById(R.id.accelerationXYZ);
    }

    private String getRotationMatrixTextViewText() {
        StringBuilder sb = new StringBuilder();
        sb.append("(Attitude)world coordinate-system : " + "\n");
        // Pitch, roll and yaw arrive in radians and are shown in degrees. Example: 0.5 rad gives
        // about 28.65.
        sb.append("pitch : " + pitch * 180 / Math.PI + "\n");
        sb.append("roll : " + roll * 180 / Math.PI + "\n");
        sb.append("yaw : " + yaw * 180 / Math.PI + "\n\n");
        return sb.toString();
    }

    private String getAccelerationTextViewText() {
        StringBuilder sb = new StringBuilder();
        sb.append("(Acceleration)world coordinate-system : " + "\n");
        sb.append("accelerationX : " + accelerationX + "\n");
        sb.append("accelerationY : " + accelerationY + "\n");
        sb.append("accelerationZ : " + accelerationZ + "\n\n");
        return sb.toString();

    }

    private String getWorldCoordinateAccelerationText() {
        StringBuilder sb = new StringBuilder();
        sb.append("first-second quadrant acceleration : " + "\n");
        sb.append("acceleration : " + acceleration + "\n");
        sb.append("direction : " + direction + "\n");
        sb.append("accelerationx : " + accelerationx + "\n");
        sb.append("accelerationy : " + accelerationy + "\n");
        return sb.toString();
    }

    /**
     * Derives the horizontal magnitude from X and Y. Readings below 2 return early and leave the
     * previous values on screen. Example: X = 3 and Y = 4 give tmp = 5 and a direction of atan2(4,
     * 3) times 180/π, about 53.13 degrees.
     */
    private void getAcceleration() {
        double tmp = Math.sqrt(accelerationX * accelerationX + accelerationY * accelerationY);
        // 忽略小于2的水平加速度
        if (tmp < 2) {
            return;
        }
        acceleration = tmp;
        accelerationx = accelerationX;
        accelerationy = accelerationY;

        if (accelerationX == 0 && accelerationY == 0) {
            direction = -1;
        } else if (accelerationX == 0) {
            if (accelerationY > 0) {
                direction = 90;
            } else {
                direction = -90;
            }
        } else if (accelerationY == 0) {
            if (accelerationX > 0) {
                direction = 0;
            } else {
                direction = 180;
            }
        } else {
            // The factor is 180/π and converts the atan2 result from radians to degrees.
            direction = 57.29577951308232 * Math.atan2(accelerationY, accelerationX);
        }

    }

    /**
     * 刷新界面
     */
    private void refresh() {
        rotationMatrixTextView.setText(getRotationMatrixTextViewText()
                + getAccelerationTextViewText() + getWorldCoordinateAccelerationText());

    }

    /**
     * The service is stopped only in onDestroy, so it keeps running while the activity is paused.
     */
    private void startService() {
        Intent mIntent = new Intent();
        mIntent.setClass(this, SensorService.class);
        startService(mIntent);
    }

    private void registerBroadcast() {
        mUpdateUIBroadcast = new UpdateUIBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_sensor_view_broadcast_receiver");
        registerReceiver(mUpdateUIBroadcast, intentFilter);

    }

    private void unRegisterBroadcast() {
        unregisterReceiver(mUpdateUIBroadcast);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
        unRegisterBroadcast();

    }

    @Override
    protected void onResume() {
        super.onResume();
        registerBroadcast();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopService(new Intent(this, SensorService.class));
    }

    class UpdateUIBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // refresh runs for any non-null intent, and the display is redrawn from the stored
            // fields. Missing extras default to 0.
            if (intent != null) {
                String action = intent.getAction();
                if ("update_sensor_view_broadcast_receiver".equals(action)) {
                    pitch = intent.getDoubleExtra("data_pitch", 0);
                    roll = intent.getDoubleExtra("data_roll", 0);
                    yaw = intent.getDoubleExtra("data_yaw", 0);

                    accelerationX = intent.getDoubleExtra("data_acceleration_x", 0);
                    accelerationY = intent.getDoubleExtra("data_acceleration_y", 0);
                    accelerationZ = intent.getDoubleExtra("data_acceleration_z", 0);
                    getAcceleration();
                }
                refresh();
            }
        }
    }

}
