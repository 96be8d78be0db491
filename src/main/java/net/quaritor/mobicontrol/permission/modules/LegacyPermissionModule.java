/*
 * Binds both draw_over and write_settings to DefaultPermissionManager, so one class serves both
 * keys. It declares only an enabled flag and the shared module name, with no version, vendor or
 * feature annotations.
 */
package net.quaritor.mobicontrol.permission.modules;

import com.google.inject.name.Names;

import net.quaritor.mobicontrol.permission.NotificationAccessManager;
import net.quaritor.mobicontrol.permission.DefaultPermissionManager;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ModuleName(value = "permission-manager")
public class LegacyPermissionModule extends BinderHolderModule {

    @Override
    protected void configure() {
        configureDrawOver();
        configureWriteSettings();
    }

    private void configureDrawOver() {
        // The binding has no scope, so Guice builds a new instance per injection unless
        // DefaultPermissionManager declares a scope itself.
        bind(NotificationAccessManager.class)
                .annotatedWith(Names.named("draw_over"))
                .to(DefaultPermissionManager.class);
    }

    private void configureWriteSettings() {
        bind(NotificationAccessManager.class)
                .annotatedWith(Names.named("write_settings"))
                .to(DefaultPermissionManager.class);
    }
}
