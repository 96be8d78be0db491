package net.quaritor.mobicontrol.service;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The "service" module every device loads. The service package has nothing of its own to bind:
 * the agent service builds its controller itself and the certificate module binds the service
 * manager.
 */
@ModuleFlags(enabled = true)
@ModuleName("service")
public class ServiceModule extends AbstractModule {

    @Override
    protected void configure() {
        // Nothing to bind; see the class comment.
    }
}
