/*
 * Supplies a file-backed certificate store kept as "enterprise.bks" in the agent root directory,
 * creating a new store object on every get, so each caller holds its own lazily loaded in-memory
 * keystore.
 */
package net.quaritor.ssl.certificate;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.File;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.log.Logger2;

public class EnterpriseCertificateStoreProvider implements Provider<CertificateStore> {

    public static final String ENTERPRISE_BKS = "enterprise.bks";
    private final Logger2 logger;
    private final AgentEnvironment environment;

    @Inject
    public EnterpriseCertificateStoreProvider(Logger2 logger, AgentEnvironment environment) {
        this.logger = logger;
        this.environment = environment;
    }

    @Override
    public CertificateStore get() {
        return new FileCertificateStore(logger, new File(environment.getRootDirectory(), ENTERPRISE_BKS));
    }
}
