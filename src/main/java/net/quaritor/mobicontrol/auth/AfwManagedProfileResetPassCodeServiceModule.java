package net.quaritor.mobicontrol.auth;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The passcode reset of this configuration: the device administrator's password reset.
 */
@ComponentModulesAnnotation(features = {
        DeviceModel.AFW_MANAGED_PROFILE, DeviceModel.AFW_COPE_MANAGED_PROFILE,
        DeviceModel.AFW_ORGANIZATION_OWNED_MANAGED_PROFILE
})
@ComponentVersionAnnotation(minor = 21)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName("reset-passcode-service")
public class AfwManagedProfileResetPassCodeServiceModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(ResetPassCodeService.class).to(GenericResetPassCodeService.class).in(Singleton.class);
    }
}
