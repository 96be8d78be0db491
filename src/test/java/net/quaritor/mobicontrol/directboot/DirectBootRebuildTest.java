package net.quaritor.mobicontrol.directboot;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.UserManager;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Provider;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.ApplicationStateWrapper;
import net.quaritor.mobicontrol.EnterpriseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Before the user unlocks the device the application builds the direct-boot injector and waits
 * for the unlock; then it drops that state and builds the full injector, once.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectBootRebuildTest {

    private final Application base = RuntimeEnvironment.getApplication();
    private final Injector directBootInjector = Guice.createInjector();
    private final Injector fullInjector = Guice.createInjector();

    @Before
    @After
    public void reset() {
        ApplicationStateAccessor.setApplicationState((ApplicationStateWrapper) null);
        DirectBootState.setRebuildInjections(false);
    }

    @Test
    public void lockedStartBuildsTheDirectBootInjectorAndTheUnlockRebuildsTheFullOne() {
        shadowOf((UserManager) base.getSystemService(Context.USER_SERVICE)).setUserUnlocked(false);
        TestApplication app = new TestApplication(base);

        app.initApplication();

        assertSame(directBootInjector, ApplicationStateAccessor.getApplicationState().getInjector());
        assertTrue(DirectBootState.getRebuildInjections());
        BroadcastReceiver receiver = unlockReceiver();

        shadowOf((UserManager) base.getSystemService(Context.USER_SERVICE)).setUserUnlocked(true);
        receiver.onReceive(app, new Intent(Intent.ACTION_USER_UNLOCKED));

        assertSame(fullInjector, ApplicationStateAccessor.getApplicationState().getInjector());
        assertFalse(DirectBootState.getRebuildInjections());
        for (ShadowApplication.Wrapper wrapper : shadowOf(base).getRegisteredReceivers()) {
            assertFalse(wrapper.getBroadcastReceiver() instanceof DirectBootUserUnlockBroadcastReceiver);
        }
    }

    private BroadcastReceiver unlockReceiver() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(base).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof DirectBootUserUnlockBroadcastReceiver
                    && wrapper.getIntentFilter().hasAction(Intent.ACTION_USER_UNLOCKED)) {
                return wrapper.getBroadcastReceiver();
            }
        }
        throw new AssertionError("no receiver waits for the unlock");
    }

    private class TestApplication extends EnterpriseApplication {

        TestApplication(final Context context) {
            attachBaseContext(context);
        }

        @Override
        public Context getApplicationContext() {
            return this;
        }

        @Override
        protected Provider<Injector> createInjectorProvider() {
            return () -> fullInjector;
        }

        @Override
        protected Provider<Injector> createDirectBootInjectorProvider() {
            return () -> directBootInjector;
        }
    }
}
