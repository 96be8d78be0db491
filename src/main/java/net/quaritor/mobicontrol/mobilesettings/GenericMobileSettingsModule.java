/*
 * Binds the mobile settings manager to the reflection-based ConnectivityManager implementation as
 * a singleton. It shares the mobile-settings module name with the legacy and Plus50 modules.
 */
package net.quaritor.mobicontrol.mobilesettings;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Mobile settings module binding {@link GenericMobileSettingsManager}.
 */
@ModuleFlags(enabled = true)
@ComponentVersionAnnotation(patch = 20)
@ModuleName(value = "mobile-settings")
public class GenericMobileSettingsModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(MobileSettingsManager.class).to(GenericMobileSettingsManager.class).in(Singleton.class);
    }
}
