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
 * Application control of Android for Work managed devices: the AfW application control and
 * installation managers, and the black- and whitelist managers over them.
 */
@ComponentModulesAnnotation(features = DeviceModel.AFW_MANAGED_DEVICE)
@ComponentVersionAnnotation(minor = 21)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName("application-control")
public class AfwManagedDeviceApplicationControlModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(ApplicationControlManager.class)
                .to(AfwApplicationControlManager.class)
                .in(Singleton.class);
        bind(ApplicationInstallationManager.class)
                .to(AfwApplicationInstallationManager.class)
                .in(Singleton.class);
        bind(ApplicationBlackListManager.class)
                .to(BaseApplicationBlackListManager.class)
                .in(Singleton.class);
        bind(ApplicationWhitelistManager.class)
                .to(BaseApplicationWhitelistManager.class)
                .in(Singleton.class);
    }
}
