package net.quaritor.mobicontrol.startup;

import com.google.inject.Injector;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.ApplicationStateWrapper;

import static org.junit.Assert.assertTrue;

/**
 * The agent the Application starts, as the tests that drive it from its start use it: its injector once built,
 * and its stop, so that the next test starts afresh.
 */
public final class StartedAgent {

    private StartedAgent() {
    }

    /** Waits up to a minute for the injector the Application builds. */
    public static Injector injector() throws InterruptedException {
        final CountDownLatch built = new CountDownLatch(1);
        final AtomicReference<Injector> created = new AtomicReference<>();
        ApplicationStateAccessor.getInjectorAsync2(value -> {
            created.set(value);
            built.countDown();
        });
        assertTrue("injector built", built.await(60, TimeUnit.SECONDS));
        return created.get();
    }

    /** Terminates the started agent and forgets its state. */
    public static void stop() {
        final ApplicationStateWrapper state = ApplicationStateAccessor.getApplicationState();
        if (state != null) {
            state.onTerminate();
        }
        ApplicationStateAccessor.setApplicationState((ApplicationStateWrapper) null);
    }
}
