/*
 * Guice module chosen for Zebra devices that have the MX 321 feature, registered under the name
 * "hardware". It keeps every HardwareModule binding and adds singleton bindings of removable
 * mounts and hardware info to Zebra-specific classes.
 */
package net.quaritor.mobicontrol.hardware;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Zebra MX 321 specific module.
 */
@ComponentModulesAnnotation(features = DeviceModel.ZEBRA_MX321)
@ComponentVersionAnnotation(patch = 18)
@ComponentSpecAnnotation(requirements = Vendor.ZEBRA)
@ModuleName(value = "hardware")
public class ZebraMx321Module extends HardwareModule {

    @Override
    protected void configure() {
        super.configure();

        // Both bindings go through protected hooks, so a subclass can replace either one by
        // overriding it. Calling super.configure() first keeps the parser set, storage and battery
        // bindings in place.
        bindRemovableMountManager();
        bindHardwareInfo();
    }

    protected void bindRemovableMountManager() {
        bind(RemovableMountManager.class).to(ZebraRemovableMountManager.class).in(Singleton.class);
    }

    protected void bindHardwareInfo() {
        bind(HardwareInfo.class).to(ZebraHardwareInfo.class).in(Singleton.class);
    }
}
