/*
 * Variant of the advanced-settings module, marked by its annotations for the
 * AFW_COPE_MANAGED_DEVICE feature, minor version 26 and the Google vendor requirement. It keeps
 * every base binding but routes AdvancedSettingsHandler to CopeLogConfigHandler.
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
@ComponentModulesAnnotation(features = DeviceModel.AFW_COPE_MANAGED_DEVICE)
@ComponentVersionAnnotation(minor = 26)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
public class AfwCopeManagedDeviceModule extends AdvancedSettingsModule {
    @Override
    protected void bindSettingsHandler() {
        bind(CopeLogConfigHandler.class).in(Singleton.class);
        // The concrete class is bound as a singleton first, so both keys resolve to one shared
        // CopeLogConfigHandler instance.
        bind(AdvancedSettingsHandler.class).to(CopeLogConfigHandler.class).in(Singleton.class);
    }
}
