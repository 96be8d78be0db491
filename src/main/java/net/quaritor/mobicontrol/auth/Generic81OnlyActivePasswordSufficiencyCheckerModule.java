package net.quaritor.mobicontrol.auth;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Registered by the module registry for the configuration below. Nothing in its package is left
 * for it to bind, so it binds nothing: the smallest module the registry accepts.
 */
@ComponentVersionAnnotation(minor = 27, patch = 27)
@ModuleName("active-password-sufficiency-checker")
public class Generic81OnlyActivePasswordSufficiencyCheckerModule extends AbstractModule {

    @Override
    protected void configure() {
    }
}
