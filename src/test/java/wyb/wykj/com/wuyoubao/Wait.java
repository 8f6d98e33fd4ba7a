package wyb.wykj.com.wuyoubao;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Function;

import static org.robolectric.Shadows.shadowOf;

/**
 * Waits for what the app's own threads bring about: runs the main looper in small steps until a
 * condition holds, for at most 10 seconds.
 */
public final class Wait {

    private Wait() {
    }

    /** Runs the main looper until the condition holds; fails, naming what, after 10 s. */
    public static void until(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("waited 10 s for " + what);
                }
                Thread.sleep(10);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the app starts the screen; returns the intent it started it with. */
    public static Intent forStart(final Class<? extends Activity> screen) {
        final Intent[] started = new Intent[1];
        until("the start of " + screen.getSimpleName(), () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(screen.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /**
     * Runs one of the app's request runnables (util.thread) with a handler on the main thread;
     * returns the message that it hands the handler, once it has.
     */
    public static Message forReply(Function<Handler, Runnable> request) {
        final Message[] reply = new Message[1];
        request.apply(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = Message.obtain(msg);
            }
        }).run();
        until("the reply", () -> reply[0] != null);
        return reply[0];
    }
}
