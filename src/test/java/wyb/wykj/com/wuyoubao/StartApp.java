package wyb.wykj.com.wuyoubao;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app, as a phone would: the backend stand-in starts on
 * 127.0.0.1 (wyb.host points at it), Robolectric builds the app from its
 * manifest (its Application class), starts the launcher activity, or the activity named by
 * -Dactivity=class with -Dextras=key=value,..., lets the main looper run the app's own delayed
 * steps, follows the screens the app starts, then prints the class and the visible texts of the
 * screen that shows and saves a PNG of it under target/. -Dopens=N opens the app N times in a
 * row, as a user opens it again after leaving it: the screens of one open are closed before the
 * next, and the app's data (its preferences, the backend's state) stays, as on a phone.
 *
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dopens=2]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final int MAX_SCREENS = 5;

    /** The backend stand-in, on a free port of 127.0.0.1, before the app's classes load. */
    @BeforeClass
    public static void startBackend() {
        System.out.println("Backend stand-in: " + Backend.ensureStarted());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName() + " (" + app.getPackageName() + ")");

        int opens = Integer.getInteger("opens", 1);
        for (int open = 1; open <= opens; open++) {
            if (opens > 1) {
                System.out.println("Open " + open + " of " + opens);
            }
            Intent intent = firstIntent(app);
            if (intent == null) {
                return;
            }
            List<ActivityController<? extends Activity>> screens = new ArrayList<>();
            Activity showing = null;
            for (int i = 0; i < MAX_SCREENS && intent != null; i++) {
                Class<? extends Activity> type = activityClass(intent);
                if (type == null) {
                    break;
                }
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
                screens.add(screen);
                showing = screen.get();
                System.out.println("Started: " + type.getName());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.getLong("wait", 5)));
                intent = shadowOf(app).getNextStartedActivity();
            }
            if (showing != null) {
                show(showing);
            }
            // the user leaves the app: its screens close, its data stays
            for (int i = screens.size() - 1; i >= 0 && open < opens; i--) {
                screens.get(i).pause().stop().destroy();
            }
            shadowOf(Looper.getMainLooper()).idle();
            while (shadowOf(app).getNextStartedActivity() != null) {
                // started while closing: not opened
            }
        }
    }

    private static Intent firstIntent(Application app) {
        String name = System.getProperty("activity");
        Intent intent;
        if (name != null && !name.isEmpty()) {
            intent = new Intent().setClassName(app, name);
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                System.out.println("The manifest names no launcher activity");
                return null;
            }
        }
        String extras = System.getProperty("extras", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (name == null) {
            System.out.println("Started with no component: " + intent);
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            System.out.println("Activity still out of the build: " + name);
            return null;
        }
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("Showing: " + activity.getClass().getName());
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) {
            System.out.println("  " + text);
        }
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // the window's pixels as the phone's renderer draws them: each view on a canvas of its own size
        int[] copied = {-1};
        PixelCopy.request(activity.getWindow(), bitmap, result -> copied[0] = result, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        if (copied[0] != PixelCopy.SUCCESS) {
            System.out.println("No pixels of the window (" + copied[0] + ")");
        }
        File png = new File("target", "screen-" + activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getPath());
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
