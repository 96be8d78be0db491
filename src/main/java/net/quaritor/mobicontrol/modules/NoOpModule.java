package net.quaritor.mobicontrol.modules;

import com.google.inject.AbstractModule;

/**
 * Module that does nothing.
 */
public class NoOpModule extends AbstractModule {
    /**
     * Declares no bindings, so installing this module adds nothing to the injector.
     */
    @Override
    protected void configure() {
        //do nothing
    }
}
