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
        DeviceModel.AFW_MANAGED_PROFILE, DeviceModel.AFW_COPE_MANAGED_PROFILE,
        DeviceModel.AFW_ORGANIZATION_OWNED_MANAGED_PROFILE
})
@ComponentVersionAnnotation(minor = 27, patch = 27)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName("active-password-sufficiency-checker")
public class Afw81OnlyManagedProfileActivePasswordSufficiencyCheckerModule extends AbstractModule {

    @Override
    protected void configure() {
    }
}
