package net.quaritor.mobicontrol.datacollection;

import com.google.inject.AbstractModule;

/**
 * Base of the modules that add collector bindings for a device kind.
 */
public abstract class AbstractCollectorModule extends AbstractModule {

    @Override
    protected final void configure() {
        configureBindings();
    }

    protected abstract void configureBindings();
}
