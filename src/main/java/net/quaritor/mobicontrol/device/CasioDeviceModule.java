package net.quaritor.mobicontrol.device;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.featurecontrol.feature.restriction2.CasioWifiSettingsFeature;

import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.mdm.Vendor;

/**
 * Casio device dependencies.
 */
@ComponentSpecAnnotation(requirements = {Vendor.CASIO})
@ModuleName(value = "device")
public class CasioDeviceModule extends BaseDeviceModule {

    @Override
    protected void configure() {
        // Base bindings and commands are registered first; this module adds only Wi-Fi settings.
        super.configure();

        // The Wi-Fi settings are the Casio Wi-Fi feature the command drives: one shared instance.
        bind(CasioWifiSettingsFeature.class).in(Singleton.class);

        getScriptCommandBinder().addBinding(CasioWifiSettingsCommand.COMMAND_NAME).to(CasioWifiSettingsCommand.class).in(Singleton.class);
    }

}
