package net.quaritor.mobicontrol.script;

import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.modules.BinderHolderModule;

/**
 * Base of the modules that add script commands: configure() hands the shared command map binder
 * to {@link #bindScriptCommands(MapBinder)}, which subclasses extend.
 */
public abstract class ScriptCommandBinderModule extends BinderHolderModule {

    @Override
    protected void configure() {
        bindScriptCommands(getScriptCommandBinder());
    }

    protected void bindScriptCommands(MapBinder<String, ScriptCommand> extensibleScriptCommandBinder) {
    }
}
