package net.quaritor.mobicontrol;

import java.util.EnumSet;
import java.util.Map;

import net.quaritor.mobicontrol.admin.GenericDeviceAdminModule;
import net.quaritor.mobicontrol.location.AmazonLocationModule;
import net.quaritor.mobicontrol.location.DefaultLocationModule;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.mdm.ApiConfiguration;
import net.quaritor.mobicontrol.modules.ModuleConfiguration;
import net.quaritor.mobicontrol.modules.ModuleEntry;
import net.quaritor.mobicontrol.modules.ModuleRecipeBuilder;
import net.quaritor.mobicontrol.modules.ModuleRegistry2;
import net.quaritor.mobicontrol.remotecontrol.ProcessStats44Module;
import net.quaritor.mobicontrol.remotecontrol.ProcessStats90Module;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.securecontentlibrary.UsageHistoryApi25Module;
import net.quaritor.securecontentlibrary.UsageHistoryApi28Module;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModuleRegistryFactoryTest {

    @Test
    public void genericAndroid15DeviceGetsNoVendorModule() {
        // ModuleRegistry2 throws while registering if two modules share a configuration.
        final ModuleRegistry2 registry = ModuleRegistryFactory.createRegistryForAgent(new ToggleRouter());
        final ApiConfiguration generic = new ApiConfiguration.Builder().setSdkVersion(35).build();

        final Map<String, ModuleEntry> entries =
                ModuleRecipeBuilder.create(registry.getRegisteredModules()).build(generic).getEntries();

        assertEquals(GenericDeviceAdminModule.class, entries.get("device-admin").getConfiguration().getModuleClass());
        for (final ModuleEntry entry : entries.values()) {
            final ModuleConfiguration configuration = entry.getConfiguration();
            assertTrue(configuration.getModuleClass().getName(),
                    configuration.getVendors().isEmpty() && configuration.getMdms().isEmpty());
        }
    }

    @Test
    public void platformAndVendorPickTheVariantOfEachFamily() {
        final ModuleRegistry2 registry = ModuleRegistryFactory.createRegistryForAgent(new ToggleRouter());
        final Map<String, ModuleEntry> oreo = select(registry, new ApiConfiguration.Builder().setSdkVersion(26).build());
        final Map<String, ModuleEntry> android15 = select(registry, new ApiConfiguration.Builder().setSdkVersion(35).build());
        final Map<String, ModuleEntry> amazon = select(registry, new ApiConfiguration.Builder().setSdkVersion(26)
                .setVendor(Vendor.AMAZON).addMdms(EnumSet.of(DeviceModel.AMAZON_MDM1)).build());

        assertEquals(UsageHistoryApi25Module.class, moduleOf(oreo, "usage-history"));
        assertEquals(UsageHistoryApi28Module.class, moduleOf(android15, "usage-history"));
        assertEquals(ProcessStats44Module.class, moduleOf(oreo, "process-adapter"));
        assertEquals(ProcessStats90Module.class, moduleOf(android15, "process-adapter"));
        assertEquals(DefaultLocationModule.class, moduleOf(android15, "lbs-provider"));
        assertEquals(AmazonLocationModule.class, moduleOf(amazon, "lbs-provider"));
    }

    private static Map<String, ModuleEntry> select(final ModuleRegistry2 registry, final ApiConfiguration device) {
        return ModuleRecipeBuilder.create(registry.getRegisteredModules()).build(device).getEntries();
    }

    private static Class<?> moduleOf(final Map<String, ModuleEntry> entries, final String id) {
        return entries.get(id).getConfiguration().getModuleClass();
    }
}
