/*
 * Overrides the parent module's binding hook so injections of SecureSettingsManager receive the
 * Generic60 manager. The annotations give the module system a module name, an enabled flag and
 * minor component version 23.
 */
package net.quaritor.mobicontrol.settings;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.settingscontrol.Generic60SecureSettingsManager;
import net.quaritor.mobicontrol.settingscontrol.SecureSettingsManager;

/**
 * Module that binds {@link SecureSettingsManager} to {@link Generic60SecureSettingsManager}.
 */
@ComponentVersionAnnotation(minor = 23)
@ModuleName("secure-settings")
@ModuleFlags(enabled = true)
public class Generic60SecureSettingsModule extends GenericSecureSettingsModule {

    @Override
    protected void bindSecureSettings(){
        bind(SecureSettingsManager.class).to(Generic60SecureSettingsManager.class);
    }

}
