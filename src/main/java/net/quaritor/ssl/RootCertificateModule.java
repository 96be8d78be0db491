package net.quaritor.ssl;

import javax.inject.Singleton;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The deployment server root certificates: their settings storage and the manager filling the stores.
 */
@ModuleName("root-certificate")
public class RootCertificateModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(RootCertificateStorage.class).in(Singleton.class);
        bind(RootCertificateManager.class).in(Singleton.class);
    }
}
