/*
 * Restarts the location service whenever any broadcast arrives and a running check reports it is
 * not alive. onReceive stores the context before calling the helpers, which both read it.
 */
package wyb.wykj.com.wuyoubao.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import wyb.wykj.com.wuyoubao.service.LocationService;
import wyb.wykj.com.wuyoubao.util.Utils;

/**
 * 广播接收器
 */
public class DaemonReceiver extends BroadcastReceiver {
    public static final String TAG = DaemonReceiver.class.getSimpleName();
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must be set first because keepCommand and startService read this field, not a parameter.
        mContext = context;
        keepCommand();
    }

    /**
     * 保活方案
     *  判断服务上次是否还存活，如果被杀掉，重新开启
     */
    private void keepCommand(){
        boolean isRun = Utils.isServiceRunning(mContext, LocationService.class.getName());
        Log.d(TAG,"Location Service isRun = "+isRun);
        if(!isRun)
            startService();
    }
    /**
     * 开启服务，可在常驻状态操作定位
     */
    private void startService(){
        // Explicit intent built from this app's package name and the service class name.
        Intent intent = new Intent().setClassName(mContext.getPackageName(), LocationService.class.getName());
        mContext.startService(intent);
    }
}
