/*
 * Adds two entries to the script command map binder that the base module supplies, both as
 * singletons. "reset" maps to the device wipe command and "resetpassword" to the base password
 * reset command, so scripts run in direct boot mode can call these commands by name.
 */
package net.quaritor.mobicontrol.directboot;

import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.auth.command.BaseResetPasswordCommand;
import net.quaritor.mobicontrol.device.WipeDeviceCommand;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.script.ScriptCommand;

/**
 * Binds the script commands available in direct boot mode.
 */
@ModuleName("direct-boot-script-commands")
@ModuleFlags(enabled = true)
public class DirectBootCommandsModule extends BinderHolderModule {

    @Override
    public void configure() {
        bindResetCommands(getScriptCommandBinder());
    }

    /**
     * Protected, so a subclass module can bind a different set of reset commands into the same
     * map.
     */
    protected void bindResetCommands(final MapBinder<String, ScriptCommand> binder) {
        binder.addBinding("reset").to(WipeDeviceCommand.class).in(Singleton.class);
        binder.addBinding("resetpassword").to(BaseResetPasswordCommand.class).in(Singleton.class);
    }

}
