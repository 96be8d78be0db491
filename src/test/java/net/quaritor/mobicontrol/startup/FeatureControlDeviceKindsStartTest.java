package net.quaritor.mobicontrol.startup;

import android.Manifest;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.UserManager;

import com.google.inject.Injector;
import com.lge.mdm.LGMDMManager;
import com.samsung.android.knox.devicesecurity.PasswordPolicy;
import com.samsung.android.knox.keystore.CertificatePolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.quaritor.mobicontrol.admin.DeviceAdminAdapter;
import net.quaritor.mobicontrol.adminservice.client.AdminServiceConnector;
import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.afw.ProvisionStage;
import net.quaritor.mobicontrol.afw.cope.DeviceOwnerConnector;
import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.CopeManagedDeviceDPMService;
import net.quaritor.mobicontrol.featurecontrol.feature.wifi.LgWifiSecurityLevel;
import net.quaritor.mobicontrol.lg.mdm.service.ILgMdmService;
import net.quaritor.mobicontrol.lg.mdm.service.LgService;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.script.ScriptEngine2;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.script.javascriptengine.JavaScriptEngine;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.wifi.WifiSecurity;

import net.quaritor.stubs.adminservice.AdminServiceStandIn;
import net.quaritor.stubs.lgservice.LgMdmServiceStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server's feature keys from the agent's start on the device kinds beside the device owner
 * ({@link FeatureControlStartTest}): the feature module the registry selects there, "apply DeviceFeature"
 * and the JavaScript feature-control API.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureControlDeviceKindsStartTest {

    private Injector injector;

    @After
    public void tearDown() throws Exception {
        StartedAgent.stop();
        // The LG and admin service connections are one per process: the next test's application starts without them.
        for (Class<?> connection : new Class<?>[]{LgService.class, AdminServiceConnector.class}) {
            final Field instance = connection.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * The work profile of an organization-owned device answers the JavaScript feature calls (an unknown key
     * answers false); "apply DeviceFeature" blocks the agent's removal and account changes in the profile.
     */
    @Test
    @Config(application = CopeStartTest.OrgOwnedProfileApplication.class)
    public void workProfileOfOrganizationOwnedDeviceAnswersFeatureCalls() throws Exception {
        start();
        final Object set = injector.getInstance(JavaScriptEngine.class)
                .execute("mobicontrol.featureControl.setFeature('DisableCamera', '1', false)"
                        + " && !mobicontrol.featureControl.setFeature('NoSuchFeature', '1', false)", "features.js")
                .get(30, TimeUnit.SECONDS);
        assertEquals(Boolean.TRUE, set);
        assertTrue(dpm().getCameraDisabled(null));

        store("DisableRemoveAgent", SettingValue.of(true));
        store("DisableWorkAccountCreation", SettingValue.fromInt(1));
        applyDeviceFeature();
        assertTrue(dpm().isUninstallBlocked(null, context().getPackageName()));
        assertTrue(((UserManager) context().getSystemService(Context.USER_SERVICE))
                .hasUserRestriction(UserManager.DISALLOW_MODIFY_ACCOUNTS));
    }

    /**
     * In a COPE work profile the JavaScript feature-control API blocks the agent's removal, and imposes the
     * tethering restriction through the device owner's policy service the profile binds once provisioned.
     */
    @Test
    @Config(application = CopeStartTest.CopeProfileApplication.class)
    public void copeWorkProfileRestrictsThroughDeviceOwnerService() throws Exception {
        shadowOf(dpm()).setBindDeviceAdminTargetUsers(Collections.singletonList(Process.myUserHandle()));
        final Intent deviceOwnerService = new Intent(context(), CopeManagedDeviceDPMService.class);
        start();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(deviceOwnerService,
                deviceOwnerService.getComponent(),
                Robolectric.setupService(CopeManagedDeviceDPMService.class).onBind(deviceOwnerService));
        final AfwPreferences afw = injector.getInstance(AfwPreferences.class);
        afw.setCope(true);
        afw.setProvisioningStage(ProvisionStage.COMPLETED_PROVISION);
        // The handler of the provisioning-complete message (the profile owner's own connector, which binds the
        // device owner's agent service, is left out).
        injector.getInstance(DeviceOwnerConnector.class).connectIfProvisioned();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Boolean.TRUE, injector.getInstance(JavaScriptEngine.class)
                .execute("mobicontrol.featureControl.setFeature('DisableRemoveAgent', '1', false)"
                        + " && mobicontrol.featureControl.setFeature('DisableTetheringManagement', '1', false)", "features.js")
                .get(30, TimeUnit.SECONDS));
        assertTrue(dpm().isUninstallBlocked(null, context().getPackageName()));
        assertTrue(((UserManager) context().getSystemService(Context.USER_SERVICE))
                .hasUserRestriction(UserManager.DISALLOW_CONFIG_TETHERING));
    }

    /**
     * On a platform-signed device "apply DeviceFeature" unpairs the computers and disconnects the headsets
     * through the agent's own Bluetooth rights.
     */
    @Test
    @Config(application = PlatformSignedStartTest.PlatformSignedApplication.class)
    public void platformSignedDeviceUnpairsComputersAndDisconnectsHeadsets() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(dpm()).setActiveAdmin(new ComponentName(context(), DeviceAdminAdapter.class));
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        final BluetoothDevice laptop = bonded("00:11:22:33:44:55", BluetoothClass.Device.COMPUTER_LAPTOP);
        final BluetoothDevice headset = bonded("00:11:22:33:44:66", BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(laptop, headset)));
        final BluetoothHeadset headsetProfile = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headsetProfile).addConnectedDevice(headset);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headsetProfile);
        start();

        store("DisableBTDesktopConnectivity", SettingValue.of(true));
        store("DisableBTHeadsetProfile", SettingValue.of(true));
        applyDeviceFeature();
        assertEquals(BluetoothDevice.BOND_NONE, laptop.getBondState());
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, headsetProfile.getConnectionState(headset));
    }

    /** On an LG device "apply DeviceFeature" sets the minimum Wi-Fi security through the LG SDK and the LG service. */
    @Test
    @Config(application = LgDeviceStartTest.LgApplication.class)
    public void lgDeviceSetsMinimumWifiSecurityThroughBothLgPolicies() throws Exception {
        final ComponentName admin = new ComponentName(context(), DeviceAdminAdapter.class);
        shadowOf(dpm()).setActiveAdmin(admin);
        bindStandIn(AdminServiceStandIn.ACTION, AdminServiceStandIn.PACKAGE, AdminServiceStandIn.class);
        final ILgMdmService lgService = (ILgMdmService) bindStandIn(LgMdmServiceStandIn.ACTION, LgMdmServiceStandIn.PACKAGE,
                LgMdmServiceStandIn.class);
        start();

        store("MinimumWifiSecurityLevel", SettingValue.fromInt(WifiSecurity.PSK.getMode()));
        applyDeviceFeature();
        assertEquals(LgWifiSecurityLevel.PSK.getLgLevel(), LGMDMManager.getInstance().getWiFiSecurityLevel(admin));
        assertEquals(LgWifiSecurityLevel.PSK.getLgLevel(), lgService.getWiFiSecurityLevel());
    }

    /**
     * On a Samsung Knox device "apply DeviceFeature" reaches the Knox restriction, certificate and password
     * policies, which refuse them as on an unlicensed device (the Knox licence stays refused): nothing changes
     * and the agent reports the keys as not supported (the biometric feature only logs its refusal).
     */
    @Test
    @Config(application = SamsungDeviceStartTest.SamsungApplication.class)
    public void knoxDeviceRefusesKnoxPoliciesWithoutLicence() throws Exception {
        start();
        final List<String> notSupported = SamsungDeviceStartTest.notSupportedKeys(injector);
        store("BlockOsUpgrade", SettingValue.of(true));
        store("DisableNonTrustedAppInstallation", SettingValue.of(true));
        store("DisableBiometricFingerprintAuth", SettingValue.of(true));
        applyDeviceFeature();
        assertTrue(injector.getInstance(RestrictionPolicy.class).isOTAUpgradeAllowed());
        assertFalse(injector.getInstance(CertificatePolicy.class).isNonTrustedAppInstallBlocked());
        assertTrue(injector.getInstance(PasswordPolicy.class).isBiometricAuthenticationEnabled(1));
        assertTrue(notSupported.toString(), notSupported.containsAll(Arrays.asList("BlockOsUpgrade", "DisableNonTrustedAppInstallation")));
    }

    private static IBinder bindStandIn(final String action, final String packageName, final Class<? extends Service> standIn) {
        final Intent intent = new Intent(action).setPackage(packageName);
        final IBinder binder = Robolectric.setupService(standIn).onBind(intent);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(packageName, standIn.getName()), binder);
        return binder;
    }

    private static BluetoothDevice bonded(final String address, final int deviceClass) {
        final BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setBluetoothClass(new BluetoothClass(deviceClass));
        shadowOf(device).setCreatedBond(true);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        return device;
    }

    private void start() throws Exception {
        injector = StartedAgent.injector();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void store(final String key, final SettingValue value) {
        injector.getInstance(SettingsStore.class).updateEntry(Key2.of("DeviceFeature", key), value);
    }

    private void applyDeviceFeature() {
        assertEquals(ScriptResult.OK_RESULT, injector.getInstance(ScriptEngine2.class).execute("apply DeviceFeature"));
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

    private static DevicePolicyManager dpm() {
        return (DevicePolicyManager) context().getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
