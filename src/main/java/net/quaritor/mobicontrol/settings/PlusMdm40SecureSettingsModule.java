/*
 * Extends the base module, so configure still binds the observer provider. Only the hook is
 * replaced, and all injections share one PlusMdm40 instance. The module is marked as needing
 * platform permissions.
 */
package net.quaritor.mobicontrol.settings;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.PlatformPermissionsRequired;
import net.quaritor.mobicontrol.settingscontrol.PlusMdm40SecureSettingsManager;
import net.quaritor.mobicontrol.settingscontrol.SecureSettingsManager;

/**
 * Module that binds {@link SecureSettingsManager} to {@link PlusMdm40SecureSettingsManager} as a singleton.
 */
@PlatformPermissionsRequired
@ModuleName("secure-settings")
public class PlusMdm40SecureSettingsModule extends BaseSecureSettingsModule {

    @Override
    protected void bindSecureSettings(){
        bind(SecureSettingsManager.class).to(PlusMdm40SecureSettingsManager.class).in(Singleton.class);
    }

}
