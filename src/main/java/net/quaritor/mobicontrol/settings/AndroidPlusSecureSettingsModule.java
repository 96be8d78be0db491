package net.quaritor.mobicontrol.settings;

/**
 * Base of the secure-settings modules for the platform-signed agent; each variant binds its
 * manager in {@link #bindSecureSettings()}.
 */
public abstract class AndroidPlusSecureSettingsModule extends BaseSecureSettingsModule {
}
