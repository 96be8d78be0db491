/*
 * Supplies a file-backed certificate store kept as "appcatalogusertrust.bks" in the agent root
 * directory, building a new store object on every get, so each caller holds its own lazily loaded
 * in-memory keystore.
 */
package net.quaritor.ssl.certificate;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.File;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.log.Logger2;

public class AppCatalogUserTrustedStoreProvider implements Provider<CertificateStore> {

    public static final String APP_CATALOG_BKS = "appcatalogusertrust.bks";
    private final Logger2 logger;
    private final AgentEnvironment environment;

    @Inject
    public AppCatalogUserTrustedStoreProvider(Logger2 logger, AgentEnvironment environment) {
        this.logger = logger;
        this.environment = environment;
    }

    @Override
    public CertificateStore get() {
        return new FileCertificateStore(logger, new File(environment.getRootDirectory(), APP_CATALOG_BKS));
    }
}
