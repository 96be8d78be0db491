package net.quaritor.mobicontrol.admin;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.ModuleFlags;

/**
 * Device administration on every device: the admin is managed through DevicePolicyManager, one
 * AdminContext keeps its state, and the admin callbacks reach DeviceAdminHelperImpl. The
 * device-admin modules add the receiver of their device kind.
 */
@ModuleFlags(enabled = true)
@ModuleName("admin")
public class AdminModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(AdminContext.class).in(Singleton.class);
        bind(DeviceAdministrationManager.class).to(DevicePolicyAdministrationManager.class).in(Singleton.class);
        bind(DeviceAdminHelper.class).to(DeviceAdminHelperImpl.class).in(Singleton.class);
    }
}
