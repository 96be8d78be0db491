/*
 * Guice module chosen for Casio devices under the name "hardware". It keeps every binding of
 * HardwareModule and adds singleton bindings for removable mounts and hardware info.
 */
package net.quaritor.mobicontrol.hardware;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

@ComponentSpecAnnotation(requirements = Vendor.CASIO)
@ModuleName(value = "hardware")
public class CasioHardwareModule extends HardwareModule {

    @Override
    protected final void configure() {
        // super.configure() runs first, so the parser set, storage and battery bindings exist
        // before these two are added.
        super.configure();
        bind(RemovableMountManager.class).to(DefaultRemovableMountManager.class).in(Singleton.class);
        bind(HardwareInfo.class).to(HardwareInfoImpl.class).in(Singleton.class);
    }
}
