package net.quaritor.mobicontrol.modules;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import net.quaritor.mobicontrol.mdm.AgentConfigurationSource;
import net.quaritor.mobicontrol.mdm.AgentConfigurator;
import net.quaritor.mobicontrol.mdm.ApiConfiguration;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.StreamConfigurationReader;
import net.quaritor.mobicontrol.permission.PermissionChecker;
import net.quaritor.mobicontrol.remotecontrol.ServerVersionPrefs;
import net.quaritor.mobicontrol.signature.PackageInfoSource;
import net.quaritor.mobicontrol.signature.SignatureDetector;
import net.quaritor.mobicontrol.storage.StorageFactory;
import net.quaritor.mobicontrol.toggle.ToggleRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device description the injector is built from: the detectors of ContextModuleBase and the
 * signature check, run by AgentConfigurator on the Robolectric (generic, Android 15) device.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetectionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void genericDeviceHasNoVendorAndNoManagementApi() {
        ApiConfiguration configuration = detect();

        assertNull(configuration.getVendor());
        assertTrue(configuration.getMdms().isEmpty());
        assertFalse(configuration.isPlatformSigned());
        assertEquals(35, configuration.getSdkVersion());
    }

    @Test
    public void deviceOwnerIsDetectedAsFullyManagedDevice() {
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setDeviceOwner(new ComponentName(app, "net.quaritor.mobicontrol.Admin"));

        ApiConfiguration configuration = detect();

        assertTrue(configuration.matches(DeviceModel.AFW_MANAGED_DEVICE));
        assertNull(configuration.getVendor());
    }

    @Test
    public void platformOnlyPermissionMakesTheAgentSignedWithThePlusApi() {
        shadowOf(app).grantPermissions("android.permission.INJECT_EVENTS");

        ApiConfiguration configuration = detect();

        assertTrue(configuration.isPlatformSigned());
        assertTrue(configuration.matches(DeviceModel.SOTI_ANDROID_PLUS_MDM_116));
        assertTrue(configuration.matches(DeviceModel.SOTI_ANDROID_PLUS_MDM_16));
    }

    private ApiConfiguration detect() {
        ContextModuleBase host = new ContextModuleBase(app, new ToggleRouter()) {
            @Override
            protected ModuleRegistry2 createModulesRegistry() {
                return new ModuleRegistry2();
            }
        };
        SignatureDetector signatureDetector = new SignatureDetector(app.getPackageName(),
                new PackageInfoSource(app.getPackageManager()), new PermissionChecker(app));
        signatureDetector.scan();
        StorageFactory storage = new StorageFactory(app);
        return new AgentConfigurator(app, new ServerVersionPrefs(app), storage,
                new StreamConfigurationReader(name -> new ByteArrayInputStream(new byte[0])),
                host.getMdmDetectors(), signatureDetector, new AgentConfigurationSource(storage),
                host.applicationMetaDataReader, 35, 1080, 1920).configure();
    }
}
