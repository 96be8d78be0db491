package net.quaritor.mobicontrol.startup;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.os.UserManager;

import com.google.inject.Injector;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.ApplicationStateWrapper;
import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.admin.DeviceAdminAdapter;
import net.quaritor.mobicontrol.script.ScriptEngine2;
import net.quaritor.mobicontrol.script.ScriptResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The agent started on a device whose user has not unlocked it yet (direct boot): the Application
 * builds the direct-boot injector, whose script engine runs the reset commands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DirectBootStartTest.LockedApplication.class)
public class DirectBootStartTest {

    /** The agent's Application started before the user unlocked the device; the agent is its admin. */
    public static class LockedApplication extends MobiControlApplication {
        @Override
        public void onCreate() {
            shadowOf((UserManager) getSystemService(Context.USER_SERVICE)).setUserUnlocked(false);
            shadowOf((DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE))
                    .setActiveAdmin(new ComponentName(this, DeviceAdminAdapter.class));
            super.onCreate();
        }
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
    public void resetPasswordRunsBeforeTheUserUnlocks() throws Exception {
        final CountDownLatch built = new CountDownLatch(1);
        final AtomicReference<Injector> created = new AtomicReference<>();
        ApplicationStateAccessor.getInjectorAsync2(value -> {
            created.set(value);
            built.countDown();
        });
        assertTrue("direct-boot injector built", built.await(60, TimeUnit.SECONDS));

        assertEquals(ScriptResult.OK_RESULT, created.get().getInstance(ScriptEngine2.class).execute("resetpassword 4711"));
        final DevicePolicyManager dpm = (DevicePolicyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        for (int i = 0; i < 100 && !"4711".equals(shadowOf(dpm).getLastSetPassword()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("4711", shadowOf(dpm).getLastSetPassword());
    }
}
