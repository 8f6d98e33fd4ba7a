package wyb.wykj.com.wuyoubao;

import android.app.Application;
import android.content.Context;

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
    }

    public static Context getContext() {
        return context;
    }
}
