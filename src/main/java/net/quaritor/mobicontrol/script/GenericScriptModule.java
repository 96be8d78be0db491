package net.quaritor.mobicontrol.script;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The generic "script-command" set, for device families that add their own commands on top of it.
 */
@ModuleName(value = "script-command")
public abstract class GenericScriptModule extends ScriptCommandModule {
}
