package net.quaritor.mobicontrol.certificate;

import com.google.inject.AbstractModule;

/**
 * Base of the certificate modules that add restriction bindings through their hook.
 */
public abstract class AbstractCertificateModule extends AbstractModule {

    @Override
    protected void configure() {
        configureRestrictedBindings();
    }

    abstract void configureRestrictedBindings();
}
