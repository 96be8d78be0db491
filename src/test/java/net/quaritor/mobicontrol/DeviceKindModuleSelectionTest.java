package net.quaritor.mobicontrol;

import java.util.EnumSet;
import java.util.Map;

import net.quaritor.mobicontrol.device.BaseDeviceModule2;
import net.quaritor.mobicontrol.device.DeviceModule;
import net.quaritor.mobicontrol.device.DeviceWipeManagerModule;
import net.quaritor.mobicontrol.device.WipeManagerModule;
import net.quaritor.mobicontrol.mdm.ApiConfiguration;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ModuleEntry;
import net.quaritor.mobicontrol.modules.ModuleRecipeBuilder;
import net.quaritor.mobicontrol.toggle.ToggleRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The selection rule over the agent's registry: which of the modules registered under one name
 * each kind of device gets.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceKindModuleSelectionTest {

    /** The unmarked twin goes to a generic device, the @AfwReady one wherever the agent manages the device. */
    @Test
    public void twinsGoToTheirDeviceKinds() {
        final Map<String, ModuleEntry> generic = select(api(35).build());
        assertEquals(DeviceModule.class, moduleOf(generic, "device"));
        assertEquals(WipeManagerModule.class, moduleOf(generic, "device-wipe-manager"));

        final ApiConfiguration[] managed = {
                api(35).addMdms(EnumSet.of(DeviceModel.AFW_MANAGED_PROFILE)).build(),
                api(35).addMdms(EnumSet.of(DeviceModel.AFW_COPE_MANAGED_PROFILE)).build(),
                api(35).setVendor(Vendor.SAMSUNG).addMdms(EnumSet.of(DeviceModel.SAMSUNG_MDM57)).build(),
                api(35).setPlatformSigned(true).build()
        };
        for (final ApiConfiguration device : managed) {
            final Map<String, ModuleEntry> entries = select(device);
            assertEquals(device.toString(), BaseDeviceModule2.class, moduleOf(entries, "device"));
            assertEquals(device.toString(), DeviceWipeManagerModule.class, moduleOf(entries, "device-wipe-manager"));
        }
        // A module marked for no Android Enterprise use is left out there.
        assertFalse(select(managed[0]).containsKey("app-catalog"));
    }


    private static ApiConfiguration.Builder api(final int sdk) {
        return new ApiConfiguration.Builder().setSdkVersion(sdk);
    }

    private static Map<String, ModuleEntry> select(final ApiConfiguration device) {
        return ModuleRecipeBuilder.create(ModuleRegistryFactory.createRegistryForAgent(new ToggleRouter())
                .getRegisteredModules()).build(device).getEntries();
    }

    private static Class<?> moduleOf(final Map<String, ModuleEntry> entries, final String id) {
        return entries.get(id).getConfiguration().getModuleClass();
    }
}
