package net.quaritor.mobicontrol.startup;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.os.UserManager;

import java.time.Duration;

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
        StartedAgent.stop();
    }

    @Test
    public void resetPasswordRunsBeforeTheUserUnlocks() throws Exception {

        assertEquals(ScriptResult.OK_RESULT, StartedAgent.injector().getInstance(ScriptEngine2.class).execute("resetpassword 4711"));
        final DevicePolicyManager dpm = (DevicePolicyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        for (int i = 0; i < 100 && !"4711".equals(shadowOf(dpm).getLastSetPassword()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("4711", shadowOf(dpm).getLastSetPassword());
    }
}
