/*
 * Variant of the advanced-settings module, marked by its annotations for the
 * AFW_COPE_MANAGED_PROFILE feature, minor version 26 and the Google vendor requirement. It keeps
 * the base bindings but routes AdvancedSettingsHandler to CopeLogConfigurationHandler.
 */
package net.quaritor.mobicontrol.advancedsettings;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleName("advanced-settings")
@ComponentModulesAnnotation(features = DeviceModel.AFW_COPE_MANAGED_PROFILE)
@ComponentVersionAnnotation(minor = 26)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
public class AfwCopeManagedProfileModule extends AdvancedSettingsModule {
    @Override
    protected void bindSettingsHandler() {
        bind(CopeLogConfigurationHandler.class).in(Singleton.class);
        // Linking to the already-singleton concrete binding makes injection of either type yield
        // the same instance.
        bind(AdvancedSettingsHandler.class).to(CopeLogConfigurationHandler.class).in(Singleton.class);
    }
}
