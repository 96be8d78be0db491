/*
 * Binds the mobile settings manager to the implementation whose setters only return false, as one
 * instance per injector. It carries the mobile-settings name, minor version 21 and the enabled
 * flag.
 */
package net.quaritor.mobicontrol.mobilesettings;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Mobile settings module binding {@link DisabledMobileSettingsManager}.
 */
@ModuleFlags(enabled = true)
@ComponentVersionAnnotation(minor = 21)
@ModuleName(value = "mobile-settings")
public class LegacyMobileSettingsModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(MobileSettingsManager.class).to(DisabledMobileSettingsManager.class).in(Singleton.class);
    }
}
