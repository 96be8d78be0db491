/*
 * Binds the mobile settings manager to the TelephonyManager implementation as a singleton. Unlike
 * the generic and legacy mobile-settings modules, it has no enabled flag and is marked as
 * requiring platform permissions, with minor version 21.
 */
package net.quaritor.mobicontrol.mobilesettings;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.PlatformPermissionsRequired;

/**
 * Mobile settings module binding {@link Plus50MobileSettingsManager}.
 */
@PlatformPermissionsRequired
@ComponentVersionAnnotation(minor = 21)
@ModuleName(value = "mobile-settings")
public class Plus50MobileSettingsModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(MobileSettingsManager.class).to(Plus50MobileSettingsManager.class).in(Singleton.class);
    }
}
