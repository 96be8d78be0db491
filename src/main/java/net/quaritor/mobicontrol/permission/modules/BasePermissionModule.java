/*
 * Binds the two named NotificationAccessManager keys, draw_over and write_settings, to platform
 * implementations through Guice. configure calls one hook per key. Because the hooks are
 * package-private, subclasses in this package can override one of them to swap a single binding
 * while keeping the other.
 */
package net.quaritor.mobicontrol.permission.modules;

import com.google.inject.name.Names;

import net.quaritor.mobicontrol.permission.PlatformWriteSettingsPermissionManager;
import net.quaritor.mobicontrol.permission.PlatformDrawOverPermissionManager;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.permission.NotificationAccessManager;

@ComponentVersionAnnotation(minor = 23)
@ModuleName(value = "permission-manager")
public class BasePermissionModule extends BinderHolderModule {
    @Override
    protected void configure() {
        // Each hook must run exactly once, because Guice rejects a second binding of the same
        // named key.
        configureDrawOver();
        configureWriteSettings();
    }

    void configureDrawOver() {
        bind(NotificationAccessManager.class)
                .annotatedWith(Names.named("draw_over"))
                .to(PlatformDrawOverPermissionManager.class);
    }

    void configureWriteSettings() {
        bind(NotificationAccessManager.class)
                .annotatedWith(Names.named("write_settings"))
                .to(PlatformWriteSettingsPermissionManager.class);
    }
}
