package net.quaritor.mobicontrol;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStateWrapperTest {

    @Test
    public void callbackQueuedBeforeStartGetsTheInjectorBuiltOnTheWorker() throws Exception {
        final Injector built = Guice.createInjector();
        final CountDownLatch called = new CountDownLatch(1);
        final AtomicReference<Injector> received = new AtomicReference<>();
        final ApplicationStateWrapper state = new ApplicationStateWrapper(RuntimeEnvironment.getApplication(),
                () -> built, Executors.newSingleThreadExecutor());

        state.getInjectorAsync(injector -> {
            received.set(injector);
            called.countDown();
        });
        assertFalse(state.hasInjector());

        state.onCreate();

        assertTrue(called.await(5, TimeUnit.SECONDS));
        assertSame(built, received.get());
        assertSame(built, state.getInjector());
        assertTrue(state.hasInjector());
    }
}
