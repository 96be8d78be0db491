/*
 * Supplies a file-backed certificate store kept as "client_cert.bks" in the agent root directory,
 * building a new store object on every get, so each caller holds its own lazily loaded in-memory
 * keystore.
 */
package net.quaritor.ssl.certificate;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.File;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.log.Logger2;

public class ClientCertificateStoreProvider implements Provider<CertificateStore> {

    public static final String CLIENT_CERTIFICATE_BKS = "client_cert.bks";
    private final Logger2 logger;
    private final AgentEnvironment environment;

    @Inject
    public ClientCertificateStoreProvider(Logger2 logger, AgentEnvironment environment) {
        this.logger = logger;
        this.environment = environment;
    }

    @Override
    public CertificateStore get() {
        return new FileCertificateStore(logger, new File(environment.getRootDirectory(), CLIENT_CERTIFICATE_BKS));
    }


}
