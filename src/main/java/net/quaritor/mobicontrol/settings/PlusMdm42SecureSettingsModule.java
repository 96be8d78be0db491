/*
 * Replaces the PlusMdm40 hook completely instead of calling super, so only the PlusMdm42 manager
 * is bound; the observer provider binding still comes from the base configure. The annotation sets
 * minor component version 17.
 */
package net.quaritor.mobicontrol.settings;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.PlatformPermissionsRequired;
import net.quaritor.mobicontrol.settingscontrol.PlusMdm42SecureSettingsManager;
import net.quaritor.mobicontrol.settingscontrol.SecureSettingsManager;

/**
 * Module that binds {@link SecureSettingsManager} to {@link PlusMdm42SecureSettingsManager} as a singleton.
 */
@ComponentVersionAnnotation(minor = 17)
@PlatformPermissionsRequired
@ModuleName("secure-settings")
public class PlusMdm42SecureSettingsModule extends PlusMdm40SecureSettingsModule {

    @Override
    protected void bindSecureSettings(){
        bind(SecureSettingsManager.class).to(PlusMdm42SecureSettingsManager.class).in(Singleton.class);
    }

}
