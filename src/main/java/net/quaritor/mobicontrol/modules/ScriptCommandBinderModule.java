/*
 * A binding hook that only creates the script-command map binder and gives it to each
 * BinderHolderModule. It uses the same key, value and annotation types as DefaultBindings, so in
 * one injector both contribute to the same map annotated with ScriptCommands.
 */
package net.quaritor.mobicontrol.modules;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptCommands;

/**
 * Creates the {@link ScriptCommand} binder and hands it to {@link BinderHolderModule}s.
 *
 */
public class ScriptCommandBinderModule implements BindingHook {

    private MapBinder<String, ScriptCommand> scriptCommandBinder;

    @Override
    public void registerBindings(Binder binder) {
        // Must run before configureModule, or modules receive a null binder.
        scriptCommandBinder = createScriptCommandBinder(binder);
    }

    @Override
    public void configureModule(Module module) {
        // Only the script-command binder is set. Other binders on the module keep whatever value
        // they already had.
        if (module instanceof BinderHolderModule) {
            ((BinderHolderModule) module).setScriptCommandBinder(scriptCommandBinder);
        }
    }

    private static MapBinder<String, ScriptCommand> createScriptCommandBinder(Binder binder) {
        return MapBinder.newMapBinder(binder, String.class, ScriptCommand.class, ScriptCommands.class);
    }

}
