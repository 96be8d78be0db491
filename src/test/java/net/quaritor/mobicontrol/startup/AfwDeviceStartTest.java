package net.quaritor.mobicontrol.startup;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;

import java.time.Duration;

import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.admin.DeviceAdminAdapter;
import net.quaritor.mobicontrol.device.DeviceWipeManager;
import net.quaritor.mobicontrol.di.dialog.DialogResultBinding;
import net.quaritor.mobicontrol.di.dialog.DialogResultListener;
import net.quaritor.mobicontrol.device.ManagedWipeManager;
import net.quaritor.mobicontrol.mdm.AgentConfiguration;
import net.quaritor.mobicontrol.messagebox.CopeMessageBoxManager;
import net.quaritor.mobicontrol.modaldialog.MessageBoxParamsBuilder;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.registry.ListenerRegistry;
import net.quaritor.mobicontrol.script.ScriptEngine2;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.systemupdate.FreezePeriodPolicyProvider;
import net.quaritor.mobicontrol.systemupdate.SystemUpdatePolicySource;
import net.quaritor.mobicontrol.systemupdate.SystemUpdatePolicyType;
import net.quaritor.mobicontrol.ui.MainActivity;
import net.quaritor.mobicontrol.ui.appcatalog.AfwAppCatalogFragmentProvider;
import net.quaritor.mobicontrol.ui.appcatalog.AppCatalogFragmentProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The agent's start on a device it owns (Android Enterprise fully managed device): the platform
 * reports the agent's admin receiver (the manifest's DeviceAdminAdapter) as device owner before
 * the Application starts, so the MDM detection selects the Android Enterprise modules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfwDeviceStartTest.DeviceOwnedApplication.class)
public class AfwDeviceStartTest {

    /**
     * The agent's Application on a device whose owner Android made the agent's admin receiver.
     * Robolectric creates the Application before @Before runs, so the owner is set here, just
     * before the agent starts (setDeviceOwner also makes the admin active).
     */
    public static class DeviceOwnedApplication extends MobiControlApplication {
        @Override
        public void onCreate() {
            shadowOf(dpm(this)).setDeviceOwner(new ComponentName(this, DeviceAdminAdapter.class));
            super.onCreate();
        }
    }

    private Injector injector;

    @Before
    public void startOnDeviceOwnerDevice() throws Exception {
        injector = StartedAgent.injector();
    }

    @After
    public void tearDown() {
        StartedAgent.stop();
    }

    /** Detection finds the agent as device owner, and the agent starts with its admin already active. */
    @Test
    public void agentStartsAsDeviceOwner() {
        assertTrue(injector.getInstance(AgentConfiguration.class).getApiConfiguration().isAfwDeviceOwner());
        assertTrue(injector.getInstance(AdminContext.class).isAdminActive());
    }

    /** The stored camera restriction is imposed through DevicePolicyManager by "apply DeviceFeature". */
    @Test
    public void storedFeaturePolicyDisablesTheCamera() {
        final DevicePolicyManager dpm = dpm(RuntimeEnvironment.getApplication());
        assertFalse(dpm.getCameraDisabled(null));
        injector.getInstance(SettingsStore.class)
                .updateEntry(Key2.of("DeviceFeature", "DisableCamera"), SettingValue.of(true));

        assertEquals(ScriptResult.OK_RESULT, injector.getInstance(ScriptEngine2.class).execute("apply DeviceFeature"));
        final ExecutionPipeline pipeline = injector.getInstance(ExecutionPipeline.class);
        for (int i = 0; i < 100 && !pipeline.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
        assertTrue("payload applied", pipeline.isEmpty());
        assertTrue(dpm.getCameraDisabled(null));
    }

    /** The device owner's system-update policy is the module's, and "apply SystemUpdatePolicy" sets it on the platform. */
    @Test
    public void storedSystemUpdatePolicyReachesThePlatform() {
        final DevicePolicyManager dpm = dpm(RuntimeEnvironment.getApplication());
        assertTrue(injector.getInstance(SystemUpdatePolicySource.class) instanceof FreezePeriodPolicyProvider);
        injector.getInstance(SettingsStore.class).updateEntry(Key2.of("SystemUpdatePolicy", "SystemUpdatePolicy"),
                SettingValue.of(SystemUpdatePolicyType.TYPE_INSTALL_AUTOMATIC.getMcPolicyType()));

        assertEquals(ScriptResult.OK_RESULT, injector.getInstance(ScriptEngine2.class).execute("apply SystemUpdatePolicy"));
        final ExecutionPipeline pipeline = injector.getInstance(ExecutionPipeline.class);
        for (int i = 0; i < 100 && dpm.getSystemUpdatePolicy() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
        assertTrue("payload applied", pipeline.isEmpty());
        assertEquals(SystemUpdatePolicy.TYPE_INSTALL_AUTOMATIC, dpm.getSystemUpdatePolicy().getPolicyType());
    }

    /** A reset script whose account type is a word, not a number, fails as a script instead of throwing. */
    @Test
    public void resetEnterpriseAccountWithAWordForTheAccountTypeFails() {
        assertEquals(ScriptResult.FAILED_RESULT,
                injector.getInstance(ScriptEngine2.class).execute("resetenterpriseaccount https://accounts.example.com google"));
    }

    /** On an enrolled device owner the splash opens the main screen, whose app catalog is the managed one. */
    @Test
    public void mainScreenOpensWithManagedAppCatalog() {
        assertTrue(injector.getInstance(AppCatalogFragmentProvider.class) instanceof AfwAppCatalogFragmentProvider);
        assertTrue(injector.getInstance(DeviceWipeManager.class) instanceof ManagedWipeManager);
        final Context context = RuntimeEnvironment.getApplication();
        context.createDeviceProtectedStorageContext()
                .getSharedPreferences(StartupController.FLAGS_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putBoolean(StartupController.KEY_ENROLLMENT_COMPLETED, true).commit();

        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("next screen opened", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(MainActivity.class, next).setup().get().isFinishing());
    }

    /** The COPE message box manager keeps a listener sent behind the lock screen where the dispatcher looks. */
    @Test
    public void copeMessageBoxKeepsLockedScreenListenerForTheDispatcher() {
        shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE))
                .setKeyguardLocked(true);

        final String id = injector.getInstance(CopeMessageBoxManager.class).sendMessageWithListener(
                new MessageBoxParamsBuilder().setMessage("Return the device today").build(), (result, tag) -> { });

        assertTrue(injector.getInstance(Key.get(new TypeLiteral<ListenerRegistry<DialogResultListener>>() { },
                DialogResultBinding.class)).hasListener(id));
    }

    private static DevicePolicyManager dpm(final Context context) {
        return (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
