package wyb.wykj.com.wuyoubao.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens one of the app's screens.
 */
public class RedirectHelper {

    public static void redirect2Activity(Context context, Class<?> target) {
        context.startActivity(intent(context, target));
    }

    /**
     * Opens the screen with one text extra, such as "url" for ShareWebViewActivity or
     * "fragment_id" for LoginActivity.
     */
    public static void redirect2ActivityWithArgs(Context context, Class<?> target, String key, String value) {
        Intent intent = intent(context, target);
        intent.putExtra(key, value);
        context.startActivity(intent);
    }

    /**
     * Opens the screen with one long extra, such as "carId" for CarWZNewListActivity.
     */
    public static void redirect2ActivityWithArgs(Context context, Class<?> target, String key, long value) {
        Intent intent = intent(context, target);
        intent.putExtra(key, value);
        context.startActivity(intent);
    }

    private static Intent intent(Context context, Class<?> target) {
        Intent intent = new Intent(context, target);
        // started from a service or the application context, the screen needs a task of its own
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
