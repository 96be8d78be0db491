/*
 * Binds the backup manager in singleton scope, so every injection shares one manager along with
 * its injected context, file system and version.
 */
package net.quaritor.mobicontrol.settings;

import com.google.inject.AbstractModule;

import javax.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleName("settings-backup")
@ModuleFlags(enabled = true)
public class SettingsBackupModule extends AbstractModule {

    @Override
    public void configure() {
        bind(SettingsBackupManager.class).in(Singleton.class);
    }
}
