/*
 * Checks that Robolectric starts the manifest's application class, that its package name is the
 * app's id, and that WYBApplication.getContext hands back that same object.
 */
package wyb.wykj.com.wuyoubao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WYBApplicationTest {

    @Test
    public void theManifestsApplicationStartsWithTheAppsId() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof WYBApplication);
        assertEquals("com.velleria.zebra", RuntimeEnvironment.getApplication().getPackageName());
        // assertSame checks identity: the static context must be the very instance Robolectric
        // created.
        assertSame(RuntimeEnvironment.getApplication(), WYBApplication.getContext());
    }
}
