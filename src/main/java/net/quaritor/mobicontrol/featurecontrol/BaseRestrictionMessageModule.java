package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.AbstractModule;

/**
 * "restriction-message" module: binds the {@link RestrictionMessageManager} of its device kind.
 */
public abstract class BaseRestrictionMessageModule extends AbstractModule {

    @Override
    protected void configure() {
        bindRestrictionMessage();
    }

    abstract void bindRestrictionMessage();
}
