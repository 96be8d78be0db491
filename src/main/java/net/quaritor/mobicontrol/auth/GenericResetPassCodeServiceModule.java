package net.quaritor.mobicontrol.auth;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.auth.command.BaseResetPasswordCommand;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The passcode reset of this configuration: the device administrator's password reset,
 * and the "resetpassword" script command that runs it.
 */
@ModuleName("reset-passcode-service")
public class GenericResetPassCodeServiceModule extends BinderHolderModule {

    @Override
    protected void configure() {
        bind(ResetPassCodeService.class).to(GenericResetPassCodeService.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("resetpassword").to(BaseResetPasswordCommand.class).in(Singleton.class);
    }
}
