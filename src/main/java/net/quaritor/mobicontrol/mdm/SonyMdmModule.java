package net.quaritor.mobicontrol.mdm;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Core module of Sony devices with the Sony enterprise API. Nothing in this package needs a Sony
 * binding, so it binds nothing.
 */
@ComponentSpecAnnotation(requirements = Vendor.SONY)
@ComponentModulesAnnotation(features = {DeviceModel.SONY_MDM2, DeviceModel.SONY_MDM3, DeviceModel.SONY_MDM4,
        DeviceModel.SONY_MDM7, DeviceModel.SONY_MDM71, DeviceModel.SONY_MDM8})
@ModuleName("sony-core")
public class SonyMdmModule extends AbstractModule {

    @Override
    protected void configure() {
        // nothing to bind
    }
}
