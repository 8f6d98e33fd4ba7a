/*
 * Starts a TimeButton's countdown and advances the main looper on Robolectric's clock. The button
 * must stay disabled while its text counts the seconds down, then come back enabled with its
 * original text after 60 seconds.
 */
package wyb.wykj.com.wuyoubao.custom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TimeButtonTest {

    @Test
    public void theButtonWaitsSixtySecondsThenOffersTheCodeAgain() {
        TimeButton button = new TimeButton(RuntimeEnvironment.getApplication());
        button.setText("获取验证码");

        button.start();
        assertFalse(button.isEnabled());
        assertEquals("60秒后重新获取", button.getText().toString());

        // After 59 of the 60 seconds, one second is left, so the text reads 1 and the button is
        // still disabled.
        ShadowLooper.idleMainLooper(59, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(button.isEnabled());
        assertEquals("1秒后重新获取", button.getText().toString());

        // asking again restarts the wait, and the original text still comes back at the end
        button.start();
        ShadowLooper.idleMainLooper(59, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(button.isEnabled());
        // Only the 60th second after the second start ends the count, which shows the first count
        // did not carry over.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }
}
