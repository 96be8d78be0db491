/*
 * Base script-command module. On top of ScriptModuleBase it binds the unknown-apply handler as a
 * singleton and the lockdown controller, and it adds the query_content_provider and apply
 * commands. AfwManagedModule and SonyScriptModule extend it and call super first, so they inherit
 * all of this.
 */
package net.quaritor.mobicontrol.script;

import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.lockdown.LockdownController;
import net.quaritor.mobicontrol.lockdown.LockdownControllerImpl;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.script.command.ApplyCommand;
import net.quaritor.mobicontrol.script.command.QueryContentProviderCommand;
import net.quaritor.mobicontrol.script.command.UnknownApplyHandler;
import net.quaritor.mobicontrol.script.command.UnknownApplyHandlerImpl;

@ModuleName(value = "script-command")
public class ScriptCommandModule extends ScriptModuleBase {
    @Override
    public void configure() {
        super.configure();

        bind(UnknownApplyHandler.class).to(UnknownApplyHandlerImpl.class).in(Singleton.class);
        // LockdownControllerImpl has no scope here, so each injection gets a new instance unless
        // the class declares a scope itself.
        bind(LockdownController.class).to(LockdownControllerImpl.class);
    }

    @Override
    protected void bindScriptCommands(MapBinder<String, ScriptCommand> extensibleScriptCommandBinder) {
        super.bindScriptCommands(extensibleScriptCommandBinder);
        extensibleScriptCommandBinder.addBinding("query_content_provider").to(QueryContentProviderCommand.class).in(Singleton.class);
        extensibleScriptCommandBinder.addBinding("apply").to(ApplyCommand.class).in(Singleton.class);
    }
}
