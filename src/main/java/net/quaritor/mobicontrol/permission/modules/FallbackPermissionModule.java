/*
 * Binds draw_over and write_settings to the same platform classes as BasePermissionModule but
 * stands alone. Instead of feature or vendor lists, it declares a platform-permission requirement
 * through its annotation.
 */
package net.quaritor.mobicontrol.permission.modules;

import com.google.inject.name.Names;

import net.quaritor.mobicontrol.permission.NotificationAccessManager;
import net.quaritor.mobicontrol.permission.PlatformDrawOverPermissionManager;
import net.quaritor.mobicontrol.permission.PlatformWriteSettingsPermissionManager;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.PlatformPermissionsRequired;

@PlatformPermissionsRequired
@ComponentVersionAnnotation(minor = 23)
@ModuleName(value = "permission-manager")
public class FallbackPermissionModule extends BinderHolderModule {

    @Override
    protected void configure() {
        configureDrawOver();
        configureWriteSettings();
    }

    /**
     * This method is private, so no subclass can replace one binding the way
     * BasePermissionModule's hooks allow; to change it, edit this class.
     */
    private void configureDrawOver() {
        bind(NotificationAccessManager.class)
                .annotatedWith(Names.named("draw_over"))
                .to(PlatformDrawOverPermissionManager.class);
    }

    /**
     * Other permission-manager modules bind this same key, so two of them in one injector make
     * Guice fail with a duplicate binding.
     */
    private void configureWriteSettings() {
        bind(NotificationAccessManager.class)
                .annotatedWith(Names.named("write_settings"))
                .to(PlatformWriteSettingsPermissionManager.class);
    }
}
