package net.quaritor.mobicontrol.startup;

import com.google.inject.Injector;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.ApplicationStateWrapper;
import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.mdm.AgentConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The agent's start on a device whose platform signed it: it holds a permission only platform-signed
 * apps get, so detection selects the Android+ modules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlatformSignedStartTest.PlatformSignedApplication.class)
public class PlatformSignedStartTest {

    /** The agent's Application holding the platform-only permission before it starts. */
    public static class PlatformSignedApplication extends MobiControlApplication {
        @Override
        public void onCreate() {
            shadowOf(this).grantPermissions("android.permission.INJECT_EVENTS");
            super.onCreate();
        }
    }

    private Injector injector;

    @Before
    public void startOnPlatformSignedDevice() throws Exception {
        final CountDownLatch built = new CountDownLatch(1);
        final AtomicReference<Injector> created = new AtomicReference<>();
        ApplicationStateAccessor.getInjectorAsync2(value -> {
            created.set(value);
            built.countDown();
        });
        assertTrue("injector built", built.await(60, TimeUnit.SECONDS));
        injector = created.get();
    }

    @After
    public void tearDown() {
        final ApplicationStateWrapper state = ApplicationStateAccessor.getApplicationState();
        if (state != null) {
            state.onTerminate();
        }
        ApplicationStateAccessor.setApplicationState((ApplicationStateWrapper) null);
    }

    @Test
    public void agentStartsPlatformSigned() {
        assertTrue(injector.getInstance(AgentConfiguration.class).getApiConfiguration().isPlatformSigned());
    }
}
