/*
 * Module flagged enabled that wires the ScriptFileExecutor interface to ScriptFileExecutorImpl,
 * which reads script files and passes their text to a script engine.
 */
package net.quaritor.mobicontrol.script;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ModuleName(value = "script-core")
public class ScriptCoreModule extends BinderHolderModule {

    @Override
    public void configure() {
        // One ScriptFileExecutorImpl serves the whole injector.
        bind(ScriptFileExecutor.class).to(ScriptFileExecutorImpl.class).in(Singleton.class);
    }
}
