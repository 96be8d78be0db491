package net.quaritor.ssl;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Registered by the module registry; the TLS bindings are made by {@link SslModule}, so it binds nothing.
 */
@ModuleName("ssl-100")
public class Ssl100Module extends AbstractModule {
    @Override
    protected void configure() {
        // nothing left to bind
    }
}
