package net.quaritor.mobicontrol.device;

import com.google.inject.Singleton;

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

        // Both the implementation and the interface are singletons, so injecting either gives the
        // same instance.
        bind(CasioWifiSettingsImpl.class).in(Singleton.class);
        bind(CasioWifiSettings.class).to(CasioWifiSettingsImpl.class).in(Singleton.class);

        getScriptCommandBinder().addBinding(CasioWifiSettingsCommand.COMMAND_NAME).to(CasioWifiSettingsCommand.class).in(Singleton.class);
    }

}
