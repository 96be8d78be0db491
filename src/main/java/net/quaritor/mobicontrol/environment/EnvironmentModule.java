package net.quaritor.mobicontrol.environment;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.macros.MacroPaths;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleName("environment")
@ModuleFlags(enabled = true)
public class EnvironmentModule extends AbstractModule {
    @Override
    protected void configure() {
        // AgentEnvironment is linked to MacroPaths. With the singleton scope on the
        // next line, every AgentEnvironment injection shares that one instance.
        bind(AgentEnvironment.class).to(MacroPaths.class);
        bind(MacroPaths.class).in(Singleton.class);
        bind(StoragePaths.class).to(AndroidStoragePaths.class);
        bind(FileSystem.class).to(DefaultFileSystem.class);
        bind(FileManager.class).to(DefaultFileManager.class);
        bind(FilePermissions.class).to(AndroidFilePermissions.class);
    }
}
