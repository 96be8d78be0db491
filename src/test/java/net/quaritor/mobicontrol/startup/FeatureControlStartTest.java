package net.quaritor.mobicontrol.startup;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.UserManager;

import com.google.inject.Injector;
import com.google.inject.Key;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.admin.AdminModeManager;
import net.quaritor.mobicontrol.admin.DeviceAdminAdapter;
import net.quaritor.mobicontrol.featurecontrol.FeatureSettings;
import net.quaritor.mobicontrol.featurecontrol.certified.VerifyAppsFeature;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.script.ScriptEngine2;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.script.javascriptengine.JavaScriptEngine;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feature control and the device-admin commands from the agent's start on a device it owns (and
 * "resetpassword" on a generic device): the feature-control module the registry selects for the
 * device kind, the policy handler on the bus, the script engines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfwDeviceStartTest.DeviceOwnedApplication.class)
public class FeatureControlStartTest {

    private Injector injector;

    @After
    public void tearDown() {
        StartedAgent.stop();
    }

    /** Admin mode lifts the stored restrictions and user mode restores them; an agent wipe clears them. */
    @Test
    public void adminModeLiftsStoredFeaturesAndAgentWipeClearsThem() throws Exception {
        start();
        store("DisableCamera", "DisableSms");
        applyDeviceFeature();
        assertTrue(dpm().getCameraDisabled(null));
        assertTrue(restricted(UserManager.DISALLOW_SMS));

        final AdminModeManager adminMode = injector.getInstance(AdminModeManager.class);
        adminMode.enterAdminModeSilently();
        assertFalse(dpm().getCameraDisabled(null));
        assertFalse(restricted(UserManager.DISALLOW_SMS));
        adminMode.enterUserModeSilently();
        assertTrue(dpm().getCameraDisabled(null));
        assertTrue(restricted(UserManager.DISALLOW_SMS));

        try {
            injector.getInstance(MessageBus.class).sendMessage(Message2.create("net.quaritor.mobicontrol.agentWipe"));
        } catch (MessageException e) {
            // other wipe listeners of the bus may fail here; the feature wipe runs regardless
        }
        assertFalse(dpm().getCameraDisabled(null));
        assertFalse(restricted(UserManager.DISALLOW_SMS));
        assertEquals("", injector.getInstance(FeatureSettings.class).getFeatureValue("DisableCamera"));
    }

    /**
     * The server's feature keys, stored and applied by "apply DeviceFeature", reach DevicePolicyManager,
     * UserManager and the radios; the JavaScript feature-control API sets one by key and refuses an unknown key.
     */
    @Test
    public void featureKeysReachThePlatformThroughApplyAndJavaScript() throws Exception {
        start();
        final WifiManager wifi = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        BluetoothAdapter.getDefaultAdapter().enable();
        store("DisableSDCard", "DisableFactoryReset", "DisableSafeBoot", "DisableMultiUser", "DisableOutgoingNfc",
                "DisableMicrophone", "DisableInstallationFromUnknownSources", "DisableKeyguardCamera",
                "DisableThirdPartyInputMethods", "DisableRemoveAgent");
        // Radio features are tri-state: 2 keeps the radio off.
        injector.getInstance(SettingsStore.class).updateEntry(Key2.of("DeviceFeature", "DisableWifi"), SettingValue.fromInt(2));
        injector.getInstance(SettingsStore.class).updateEntry(Key2.of("DeviceFeature", "DisableBluetooth"), SettingValue.fromInt(2));
        applyDeviceFeature();

        for (String restriction : new String[]{UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA, UserManager.DISALLOW_FACTORY_RESET,
                UserManager.DISALLOW_SAFE_BOOT, UserManager.DISALLOW_ADD_USER, UserManager.DISALLOW_OUTGOING_BEAM,
                UserManager.DISALLOW_UNMUTE_MICROPHONE, UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES}) {
            assertTrue(restriction, restricted(restriction));
        }
        final ComponentName admin = injector.getInstance(Key.get(ComponentName.class, Admin.class));
        assertTrue((dpm().getKeyguardDisabledFeatures(admin) & DevicePolicyManager.KEYGUARD_DISABLE_SECURE_CAMERA) != 0);
        assertTrue(dpm().getPermittedInputMethods(admin) != null);
        assertTrue(dpm().isUninstallBlocked(admin, context().getPackageName()));
        assertFalse(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());

        final Object set = injector.getInstance(JavaScriptEngine.class)
                .execute("mobicontrol.featureControl.setFeature('DisableSms', '1', false)"
                        + " && mobicontrol.featureControl.setFeature('SafetyNetOnCheckIn', '1', false)"
                        + " && !mobicontrol.featureControl.setFeature('NoSuchFeature', '1', false)", "features.js")
                .get(30, TimeUnit.SECONDS);
        assertEquals(Boolean.TRUE, set);
        assertTrue(restricted(UserManager.DISALLOW_SMS));
    }

    /** Suspending the verify apps feature lifts ensure_verify_apps, and resuming puts it back. */
    @Test
    public void verifyAppsSuspendLiftsTheRestrictionAndResumeRestoresIt() throws Exception {
        start();
        dpm().addUserRestriction(injector.getInstance(Key.get(ComponentName.class, Admin.class)), UserManager.ENSURE_VERIFY_APPS);
        final VerifyAppsFeature verifyApps = injector.getInstance(VerifyAppsFeature.class);
        verifyApps.suspend();
        assertFalse(restricted(UserManager.ENSURE_VERIFY_APPS));
        verifyApps.resume();
        assertTrue(restricted(UserManager.ENSURE_VERIFY_APPS));
    }

    /** Limited discoverable mode leaves an adapter that is only connectable undiscoverable. */
    @Test
    public void limitedDiscoverableKeepsAConnectableAdapterUndiscoverable() throws Exception {
        start();
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE);
        store("DisableBTLimitedDiscoverableMode");
        applyDeviceFeature();
        assertEquals(BluetoothAdapter.SCAN_MODE_CONNECTABLE, BluetoothAdapter.getDefaultAdapter().getScanMode());
    }

    /** "__afw_user_restriction" sets user restrictions on a device owner (debug agents only); "resetpassword" resets with the token. */
    @Test
    public void userRestrictionAndResetPasswordCommandsRunOnDeviceOwner() throws Exception {
        start();
        final ScriptEngine2 scripts = injector.getInstance(ScriptEngine2.class);
        assertEquals(ScriptResult.FAILED_RESULT, scripts.execute("__afw_user_restriction add no_sms"));
        context().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals(ScriptResult.OK_RESULT, scripts.execute("__afw_user_restriction add no_sms"));
        assertTrue(restricted(UserManager.DISALLOW_SMS));
        assertEquals(ScriptResult.OK_RESULT, scripts.execute("__afw_user_restriction remove no_sms"));
        assertFalse(restricted(UserManager.DISALLOW_SMS));

        injector.getInstance(MessageBus.class).sendMessage(Message2.create("net.quaritor.mobicontrol.AFW_PROVISIONING_COMPLETE"));
        shadowOf(dpm()).activateResetToken(injector.getInstance(Key.get(ComponentName.class, Admin.class)));
        assertEquals(ScriptResult.OK_RESULT, scripts.execute("resetpassword 1234"));
        awaitPipeline();
        assertEquals("1234", shadowOf(dpm()).getLastSetPassword());
    }

    /** "resetpassword" on a generic device resets the passcode as device admin. */
    @Test
    @Config(application = MobiControlApplication.class)
    public void resetPasswordRunsOnGenericDevice() throws Exception {
        start();
        final ComponentName admin = injector.getInstance(Key.get(ComponentName.class, Admin.class));
        shadowOf(dpm()).setActiveAdmin(admin);
        new DeviceAdminAdapter().onReceive(context(),
                new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin));
        assertEquals(ScriptResult.OK_RESULT, injector.getInstance(ScriptEngine2.class).execute("resetpassword 4321"));
        awaitPipeline();
        assertEquals("4321", shadowOf(dpm()).getLastSetPassword());
    }

    private void start() throws Exception {
        injector = StartedAgent.injector();
    }

    private void store(final String... keys) {
        for (String key : keys) {
            injector.getInstance(SettingsStore.class).updateEntry(Key2.of("DeviceFeature", key), SettingValue.of(true));
        }
    }

    private void applyDeviceFeature() {
        assertEquals(ScriptResult.OK_RESULT, injector.getInstance(ScriptEngine2.class).execute("apply DeviceFeature"));
        awaitPipeline();
    }

    private void awaitPipeline() {
        final ExecutionPipeline pipeline = injector.getInstance(ExecutionPipeline.class);
        for (int i = 0; i < 100 && !pipeline.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("pipeline done", pipeline.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean restricted(final String restriction) {
        return ((UserManager) context().getSystemService(Context.USER_SERVICE)).hasUserRestriction(restriction);
    }

    private static DevicePolicyManager dpm() {
        return (DevicePolicyManager) context().getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
