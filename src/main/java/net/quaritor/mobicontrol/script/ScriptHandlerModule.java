package net.quaritor.mobicontrol.script;

import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The script engine the agent's script handlers use (the server's script messages, packages,
 * redirected files, script files): the core legacy engine.
 */
@ModuleFlags(enabled = true)
@ModuleName(value = "script-handler")
public class ScriptHandlerModule extends BinderHolderModule {

    @Override
    protected void configure() {
        bind(ScriptEngine2.class).to(ScriptEngine.class);
    }
}
