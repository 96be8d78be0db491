package net.quaritor.mobicontrol.startup;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.UserManager;

import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;

import java.util.Set;

import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.admin.DeviceAdminAdapter;
import net.quaritor.mobicontrol.featurecontrol.keyguard.FeatureKeys;
import net.quaritor.mobicontrol.mdm.ApiConfiguration;
import net.quaritor.mobicontrol.mdm.AgentConfiguration;
import net.quaritor.mobicontrol.mdm.DeviceModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The agent's start in a work profile it owns (Android Enterprise managed profile on a personal
 * device): the platform reports the agent's admin receiver as profile owner of a managed profile
 * before the Application starts, so detection selects the managed-profile modules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WorkProfileStartTest.WorkProfileApplication.class)
public class WorkProfileStartTest {

    /** The agent's Application in a managed profile whose owner is the agent's admin receiver. */
    public static class WorkProfileApplication extends MobiControlApplication {
        @Override
        public void onCreate() {
            shadowOf((DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE))
                    .setProfileOwner(new ComponentName(this, DeviceAdminAdapter.class));
            shadowOf((UserManager) getSystemService(Context.USER_SERVICE)).setManagedProfile(true);
            super.onCreate();
        }
    }

    @After
    public void tearDown() {
        StartedAgent.stop();
    }

    /** The injector builds from the managed-profile modules, with the profile's keyguard features. */
    @Test
    public void agentStartsAsProfileOwnerOfWorkProfile() throws Exception {
        final Injector injector = StartedAgent.injector();

        final ApiConfiguration api = injector.getInstance(AgentConfiguration.class).getApiConfiguration();
        assertTrue(api.matches(DeviceModel.AFW_MANAGED_PROFILE));
        assertFalse(api.isAfwDeviceOwner());
        assertTrue(injector.getInstance(Key.get(new TypeLiteral<Set<String>>() {}, FeatureKeys.class))
                .contains("DisableKeyguardCamera"));
    }
}
