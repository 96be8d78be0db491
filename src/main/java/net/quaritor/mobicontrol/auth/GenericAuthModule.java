package net.quaritor.mobicontrol.auth;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Password policy handling: the payload processor and the password reset token and status
 * listeners.
 */
@ModuleName("auth")
public class GenericAuthModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(PasswordPolicyProcessor.class).in(Singleton.class);
        bind(PasswordResetTokenListener.class).in(Singleton.class);
        bind(ResetPasswordStatusReporter.class).in(Singleton.class);
    }
}
