package net.quaritor.mobicontrol.auth;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.admin.AdminModeManager;
import net.quaritor.mobicontrol.admin.DefaultAdminModeManager;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.ModuleFlags;

/**
 * The admin mode of the agent: one {@link AdminModeManager}, created with the injector so it hears
 * the bus from the start.
 */
@ModuleFlags(enabled = true)
@ModuleName("admin-mode")
public class AdminModeModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(AdminModeManager.class).to(DefaultAdminModeManager.class).in(Singleton.class);
    }
}
