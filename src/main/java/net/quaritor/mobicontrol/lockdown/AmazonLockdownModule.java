/*
 * Guice module for lockdown on one vendor's devices. It keeps every binding from the base lockdown
 * module and adds a singleton binding of LockdownManager to the vendor-specific manager.
 */
package net.quaritor.mobicontrol.lockdown;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

@ComponentModulesAnnotation(features = DeviceModel.AMAZON_MDM1)
@ComponentSpecAnnotation(requirements = Vendor.AMAZON)
@ModuleName(value = "lockdown")
public class AmazonLockdownModule extends LockdownModule {
    @Override
    protected void configure() {
        // The parent's bindings are installed first, and this line adds the LockdownManager
        // binding on top of them.
        super.configure();
        bind(LockdownManager.class).to(AmazonLockdownManager.class).in(Singleton.class);
    }
}
