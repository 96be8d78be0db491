/*
 * Supplies one shared file-backed store kept as "mobicontrol.bks" in the agent root directory,
 * created on the first get. The provider is a singleton and get is synchronized, so concurrent
 * first calls cannot create two stores. All holders therefore see the same cached keystore, unlike
 * providers that build a new store per call.
 */
package net.quaritor.ssl.certificate;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.io.File;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.log.Logger2;

@Singleton
public class MobiControlCertificateStoreProvider implements Provider<CertificateStore> {

    public static final String MOBICONTROL_KEYSTORE = "mobicontrol.bks";
    private final Logger2 logger;
    private final AgentEnvironment androidEnvironment;

    @Inject
    public MobiControlCertificateStoreProvider(Logger2 logger, AgentEnvironment androidEnvironment){
        this.logger = logger;
        this.androidEnvironment = androidEnvironment;
    }

    private CertificateStore store;

    @Override
    public synchronized CertificateStore get() {
        // one store for every holder: each store caches its keystore once loaded
        if (store == null) {
            store = new FileCertificateStore(logger, new File(androidEnvironment.getRootDirectory(), MOBICONTROL_KEYSTORE));
        }
        return store;
    }
}
