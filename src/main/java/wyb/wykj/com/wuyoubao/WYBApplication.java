package wyb.wykj.com.wuyoubao;

import android.app.Application;
import android.content.Context;

import com.belretra.drive.model.DrivingModel;
import com.belretra.framework.cache.ObjectMemoryCache;
import com.facebook.drawee.backends.pipeline.Fresco;

import wyb.wykj.com.wuyoubao.igexin.GexinSDKHelper;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.InitHelper;
import wyb.wykj.com.wuyoubao.util.FileUtils;
import wyb.wykj.com.wuyoubao.util.LoginUtils;
import wyb.wykj.com.wuyoubao.util.PicassoHelper;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;

/**
 * The app's Application: it keeps the application context for the classes that read it
 * statically, and starts what the app needs before its first screen.
 */
public class WYBApplication extends Application {

    /**
     * The namespace of the app's files in the cloud file store.
     */
    public static final String NAMESPACE = "wuyoubao";

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // the caches come first: KeyValueCache takes its cache when it loads
        ObjectMemoryCache.init();
        SharePrederencesUtils.init(context);
        LoginUtils.setAppContext(context);
        FileUtils.init(context);
        PicassoHelper.init(context);
        DrivingModel.init(context);
        Fresco.initialize(context);
        GexinSDKHelper.initialize(context);
        InitHelper.initYWSDK(this);
    }

    public static Context getContext() {
        return context;
    }
}
