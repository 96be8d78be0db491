package net.quaritor.mobicontrol.startup;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.UserManager;

import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;

import java.time.Duration;
import java.util.Set;

import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.admin.DeviceAdminAdapter;
import net.quaritor.mobicontrol.appcontrol.ApplicationControlManager;
import net.quaritor.mobicontrol.featurecontrol.keyguard.FeatureKeys;
import net.quaritor.mobicontrol.mdm.ApiConfiguration;
import net.quaritor.mobicontrol.mdm.AgentConfiguration;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.script.ScriptEngine2;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.workprofile.AfwProfileDisableService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    /** "afw_work_profile disable" blocks the profile's apps but those on the settings' keep list. */
    @Test
    public void disablingTheProfileKeepsTheKeptApps() throws Exception {
        final Injector injector = StartedAgent.injector();
        for (final String name : new String[] {"com.example.kept", "com.example.other"}) {
            final PackageInfo app = new PackageInfo();
            app.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        }
        injector.getInstance(SettingsStore.class)
                .updateEntry(Key2.of("WorkProfile", "Keep").withIndex(0), SettingValue.fromString("com.example.kept"));

        injector.getInstance(ScriptEngine2.class).execute("afw_work_profile disable");
        final AfwProfileDisableService service = injector.getInstance(AfwProfileDisableService.class);
        for (int i = 0; i < 100 && !service.isProfileDisabled(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        final ApplicationControlManager apps = injector.getInstance(ApplicationControlManager.class);
        assertFalse(apps.isApplicationLaunchEnabled("com.example.other"));
        assertTrue(apps.isApplicationLaunchEnabled("com.example.kept"));
    }
}
