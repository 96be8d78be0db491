package net.quaritor.mobicontrol.script;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.scripting.ScriptingService;

@ModuleFlags(enabled = true)
@ModuleName(value = "script-core")
public class ScriptCoreModule extends BinderHolderModule {

    @Override
    public void configure() {
        // Both are Singletons, so one ScriptingService and one ScriptFileExecutorImpl serve the
        // whole injector.
        bind(ScriptingService.class).in(Singleton.class);
        bind(ScriptFileExecutor.class).to(ScriptFileExecutorImpl.class).in(Singleton.class);
    }
}
