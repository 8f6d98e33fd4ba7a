package wyb.wykj.com.wuyoubao.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import wyb.wykj.com.wuyoubao.util.Utils;

//APP启动守护广播
public class ServiceNotifyReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //判断应用程序进程是否存在
        if (!Utils.isProessRunning(context, "com.velleria.zebra:location")) {
            // Starts the service only when that process is absent. setPackage makes the intent
            // explicit, which newer Android requires for startService. The action is the location
            // service's (a process name is no action that a manifest can declare).
            Intent intent1 = new Intent("wyb.locationService").setPackage("com.velleria.zebra");
            context.startService(intent1);
        }
    }
}
