package wyb.wykj.com.wuyoubao;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the backend stand-in once, before any test class loads the app's classes, so that
 * WybHttpConstants reads the right wyb.host in every Robolectric sandbox (surefire's listener).
 */
public class BackendListener extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        Backend.ensureStarted();
    }
}
