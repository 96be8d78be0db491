package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The application manager of an Android Enterprise device or profile owner.
 */
@ComponentModulesAnnotation(features = {
        DeviceModel.AFW_MANAGED_DEVICE, DeviceModel.AFW_COPE_MANAGED_DEVICE,
        DeviceModel.AFW_MANAGED_PROFILE, DeviceModel.AFW_COPE_MANAGED_PROFILE,
        DeviceModel.AFW_ORGANIZATION_OWNED_MANAGED_PROFILE
})
@ComponentVersionAnnotation(minor = 21)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName("application-manager")
public class AfwApplicationManagerModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(ApplicationManager.class).to(AfwApplicationManager.class).in(Singleton.class);
    }
}
