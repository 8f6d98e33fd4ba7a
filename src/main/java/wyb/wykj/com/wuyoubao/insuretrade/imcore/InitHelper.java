/*
 * Sets up the OpenIM messaging SDK only in the app's main process, so the app's other processes
 * skip the initialization.
 */
package wyb.wykj.com.wuyoubao.insuretrade.imcore;

import android.app.Application;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.wxlib.util.SysUtil;

public class InitHelper {

    public static void initYWSDK(Application application) {
        boolean isMainProcess = SysUtil.isMainProcess(application);
        //初始化Aliwangxin SDK 相关
        if (isMainProcess) {
            /**此处方法一定要在OpenIMHelper.initOpenIM调用之前调用*/
            OpenIMHelper.initCustomUI();
            OpenIMHelper.initOpenIM(application);
            // Turns on the SDK's own log output only after initialization has run.
            YWAPI.enableSDKLogOutput(true);
        }
    }

}
