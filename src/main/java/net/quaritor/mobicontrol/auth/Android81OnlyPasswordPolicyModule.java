package net.quaritor.mobicontrol.auth;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Registered by the module registry for the configuration below. Nothing in its package is left
 * for it to bind, so it binds nothing: the smallest module the registry accepts.
 */
@ComponentVersionAnnotation(minor = 27, patch = 27)
@ModuleName("password-policy")
public class Android81OnlyPasswordPolicyModule extends AbstractModule {

    @Override
    protected void configure() {
    }
}
