/*
 * An instrumentation test that starts LocationService through ServiceTestCase and asserts that an
 * instance exists. Any exception during start fails the test with its message.
 */
package wyb.wykj.com.wuyoubao.service;

import android.content.Intent;
import android.test.ServiceTestCase;
import android.test.suitebuilder.annotation.SmallTest;

public class LocationServiceTest extends ServiceTestCase<LocationService> {
    private LocationService service;

    /**
     * The test runner builds the test through this no-argument constructor, which fixes the
     * service class.
     */
    public LocationServiceTest() {
        super(LocationService.class);
    }

    public LocationServiceTest(Class<LocationService> serviceClass) {
        super(serviceClass);
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }
    @SmallTest
    public void testStart() {
        try {
            Intent intent = new Intent();

            // The Intent is handed to the service as is; the class under test comes from the
            // constructor.
            startService(intent);

            LocationService Serv = getService();

            assertNotNull(Serv);
        } catch (Exception evt) {
            evt.printStackTrace();
            fail(evt.getMessage());
        }
    }
}
