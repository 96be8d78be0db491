package net.quaritor.mobicontrol.admin;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Registered by the module registry for the configuration below. Nothing in its package is left
 * for it to bind, so it binds nothing: the smallest module the registry accepts.
 */
@ComponentVersionAnnotation(minor = 21)
@ModuleName("device-policy-manager-handler")
public class Android50DevicePolicyManagerHandlerModule extends AbstractModule {

    @Override
    protected void configure() {
    }
}
