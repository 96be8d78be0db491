package net.quaritor.mobicontrol;

import java.util.Map;

import net.quaritor.mobicontrol.admin.GenericDeviceAdminModule;
import net.quaritor.mobicontrol.mdm.ApiConfiguration;
import net.quaritor.mobicontrol.modules.ModuleConfiguration;
import net.quaritor.mobicontrol.modules.ModuleEntry;
import net.quaritor.mobicontrol.modules.ModuleRecipeBuilder;
import net.quaritor.mobicontrol.modules.ModuleRegistry2;
import net.quaritor.mobicontrol.toggle.ToggleRouter;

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
}
