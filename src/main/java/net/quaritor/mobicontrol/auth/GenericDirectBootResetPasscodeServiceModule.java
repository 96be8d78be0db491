package net.quaritor.mobicontrol.auth;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The passcode reset of this configuration: the device administrator's password reset.
 */
@ModuleName("direct-boot-reset-passcode-service")
public class GenericDirectBootResetPasscodeServiceModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(ResetPassCodeService.class).to(GenericResetPassCodeService.class).in(Singleton.class);
    }
}
