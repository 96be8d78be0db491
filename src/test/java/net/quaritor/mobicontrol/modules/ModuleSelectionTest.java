package net.quaritor.mobicontrol.modules;

import com.google.inject.AbstractModule;

import java.util.EnumSet;
import java.util.Map;

import net.quaritor.mobicontrol.mdm.ApiConfiguration;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.toggle.ToggleRouter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ModuleSelectionTest {

    private static final ApiConfiguration GENERIC_35 = new ApiConfiguration.Builder().setSdkVersion(35).build();

    @Test
    public void genericDeviceGetsGenericModulesAndNoVendorModule() {
        Map<String, ModuleEntry> entries = recipeFor(GENERIC_35);

        assertEquals(GenericDevice.class, entries.get("device").getConfiguration().getModuleClass());
        assertEquals(Api29Only.class, entries.get("api").getConfiguration().getModuleClass());
        assertEquals(HighPriority.class, entries.get("prio").getConfiguration().getModuleClass());
        assertFalse(entries.containsKey("afw"));
        // one module per id
        assertEquals(3, entries.size());
        assertTrue(entries.get("device").createModule(new ToggleRouter()) instanceof GenericDevice);
    }

    @Test
    public void vendorDeviceGetsVendorModuleForOlderModelOfItsFamily() {
        ApiConfiguration samsung = new ApiConfiguration.Builder().setVendor(Vendor.SAMSUNG).setSdkVersion(35)
                .addMdms(DeviceModel.SAMSUNG_MDM57.listSupportedMdms()).build();

        assertEquals(SamsungDevice.class, recipeFor(samsung).get("device").getConfiguration().getModuleClass());
    }

    @Test
    public void platformBoundsExcludeModulesOutsideTheDeviceApi() {
        ApiConfiguration api28 = new ApiConfiguration.Builder().setSdkVersion(28).build();
        ApiConfiguration api27 = new ApiConfiguration.Builder().setSdkVersion(27).build();

        assertEquals(Api28Pinned.class, recipeFor(api28).get("api").getConfiguration().getModuleClass());
        // A single named platform is the lowest one the module runs on.
        assertTrue(ModuleConfigurations.create(Api28Pinned.class).isAvailableFor(GENERIC_35));
        assertFalse(ModuleConfigurations.create(Api28Pinned.class).isAvailableFor(api27));
        assertFalse(ModuleConfigurations.create(UpTo20.class).isAvailableFor(GENERIC_35));
    }

    @Test
    public void afwDeviceOwnerGetsOnlyAfwReadyModules() {
        ApiConfiguration deviceOwner = new ApiConfiguration.Builder().setSdkVersion(35)
                .addMdms(EnumSet.of(DeviceModel.AFW_MANAGED_DEVICE)).build();
        Map<String, ModuleEntry> entries = recipeFor(deviceOwner);

        assertEquals(AfwGoogle.class, entries.get("afw").getConfiguration().getModuleClass());
        assertFalse(entries.containsKey("prio"));
        assertEquals(VendorOrPlatform.class, entries.get("device").getConfiguration().getModuleClass());
    }

    @Test
    public void emptyAnnotationListsLeaveTheModuleUnconstrained() {
        assertTrue(ModuleConfigurations.create(EmptyLists.class).isAvailableFor(GENERIC_35));
    }

    @Test(expected = IllegalStateException.class)
    public void registryRefusesSecondModuleWithSameConfiguration() {
        ModuleRegistry2 registry = new ModuleRegistry2();
        registry.register(GenericDevice.class);
        registry.register(GenericDeviceTwin.class);
    }

    private static Map<String, ModuleEntry> recipeFor(ApiConfiguration apiConfiguration) {
        ModuleRegistry2 registry = new ModuleRegistry2();
        for (Class<? extends AbstractModule> cl : new Class[]{GenericDevice.class, SamsungDevice.class,
                VendorOrPlatform.class, Api29Only.class, Api28Pinned.class, UpTo20.class, LowPriority.class,
                HighPriority.class, AfwGoogle.class}) {
            registry.register(cl);
        }
        return ModuleRecipeBuilder.create(registry.getRegisteredModules()).build(apiConfiguration).getEntries();
    }

    public abstract static class Empty extends AbstractModule {
        @Override
        protected void configure() {
        }
    }

    @ModuleName("device")
    public static class GenericDevice extends Empty {
    }

    @ModuleName("device")
    public static class GenericDeviceTwin extends Empty {
    }

    @ModuleName("device")
    @ComponentSpecAnnotation(requirements = Vendor.SAMSUNG)
    @ComponentModulesAnnotation(features = DeviceModel.SAMSUNG_MDM5)
    public static class SamsungDevice extends Empty {
    }

    @ModuleName("device")
    @AfwReady
    public static class VendorOrPlatform extends Empty {
    }

    @ModuleName("api")
    @ComponentVersionAnnotation(minor = 29)
    public static class Api29Only extends Empty {
    }

    @ModuleName("api")
    @ComponentVersionAnnotation(major = 28)
    public static class Api28Pinned extends Empty {
    }

    @ModuleName("api")
    @ComponentVersionAnnotation(patch = 20)
    public static class UpTo20 extends Empty {
    }

    @ModuleName("prio")
    @Priority(1)
    public static class LowPriority extends Empty {
    }

    @ModuleName("prio")
    @Priority(5)
    public static class HighPriority extends Empty {
    }

    @ModuleName("lists")
    @ComponentSpecAnnotation(requirements = {})
    @ComponentModulesAnnotation(features = {})
    @ComponentProfilesAnnotation(profiles = {})
    @ComponentRecipesAnnotation(handlers = {})
    public static class EmptyLists extends Empty {
    }

    @ModuleName("afw")
    @ModuleFlags(enabled = true)
    @ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
    @ComponentModulesAnnotation(features = DeviceModel.AFW_MANAGED_DEVICE)
    public static class AfwGoogle extends Empty {
    }
}
