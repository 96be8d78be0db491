package net.quaritor.mobicontrol.settings;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Secure settings for any device through the generic manager bound by the base module; API-level
 * variants replace the manager.
 */
@ModuleFlags(enabled = true)
@ModuleName("secure-settings")
public class GenericSecureSettingsModule extends BaseSecureSettingsModule {
}
