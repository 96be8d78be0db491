package net.quaritor.mobicontrol.cope;

import static org.junit.Assert.assertEquals;

import java.util.EnumSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quaritor.mobicontrol.ModuleRegistryFactory;
import net.quaritor.mobicontrol.debugreport.DebugReportAfwCopeDeviceModule;
import net.quaritor.mobicontrol.debugreport.DebugReportCopeProfileModule;
import net.quaritor.mobicontrol.mdm.ApiConfiguration;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.messagebox.CopeMessageBoxModule;
import net.quaritor.mobicontrol.modules.ModuleEntry;
import net.quaritor.mobicontrol.modules.ModuleRecipeBuilder;
import net.quaritor.mobicontrol.toggle.ToggleRouter;

/**
 * Both agents of a COPE device get their COPE modules from the agent registry.
 */
@RunWith(RobolectricTestRunner.class)
public class CopeModuleSelectionTest {

    @Test
    public void deviceOwnerAndWorkProfileGetTheirCopeModules() {
        final Map<String, ModuleEntry> device = entriesFor(DeviceModel.AFW_COPE_MANAGED_DEVICE);
        assertEquals(CopeManagedDeviceModule28.class, moduleOf(device, "cope"));
        assertEquals(CopeMessageBoxModule.class, moduleOf(device, "message-box-manager"));
        assertEquals(DebugReportAfwCopeDeviceModule.class, moduleOf(device, "debug-report"));

        final Map<String, ModuleEntry> profile = entriesFor(DeviceModel.AFW_COPE_MANAGED_PROFILE);
        assertEquals(CopeManagedProfileModule.class, moduleOf(profile, "cope"));
        assertEquals(CopeManagedProfileCommModule.class, moduleOf(profile, "comm"));
        assertEquals(DebugReportCopeProfileModule.class, moduleOf(profile, "debug-report"));
    }

    private static Map<String, ModuleEntry> entriesFor(final DeviceModel model) {
        final ApiConfiguration configuration = new ApiConfiguration.Builder().setSdkVersion(30)
                .setVendor(Vendor.GOOGLE).addMdms(EnumSet.of(model)).build();
        return ModuleRecipeBuilder.create(ModuleRegistryFactory.createRegistryForAgent(new ToggleRouter())
                .getRegisteredModules()).build(configuration).getEntries();
    }

    private static Class<?> moduleOf(final Map<String, ModuleEntry> entries, final String id) {
        return entries.get(id).getConfiguration().getModuleClass();
    }
}
