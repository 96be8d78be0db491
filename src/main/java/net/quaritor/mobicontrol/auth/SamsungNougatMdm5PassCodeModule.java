package net.quaritor.mobicontrol.auth;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Registered by the module registry for the configuration below. Nothing in its package is left
 * for it to bind, so it binds nothing: the smallest module the registry accepts.
 */
@ComponentModulesAnnotation(features = {
        DeviceModel.SAMSUNG_MDM5, DeviceModel.SAMSUNG_MDM55, DeviceModel.SAMSUNG_MDM57
})
@ComponentVersionAnnotation(minor = 24)
@ComponentSpecAnnotation(requirements = Vendor.SAMSUNG)
@ModuleName("passcode")
public class SamsungNougatMdm5PassCodeModule extends AbstractModule {

    @Override
    protected void configure() {
    }
}
