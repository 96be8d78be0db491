package net.quaritor.mobicontrol.newenrollment.certificate.data.repository.local;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.security.KeyStoreException;
import java.util.Arrays;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.util.StringUtils2;
import net.quaritor.ssl.KeyStorePasswordProvider;
import net.quaritor.ssl.RootCertificateManager;
import net.quaritor.ssl.RootCertificateStorage;
import net.quaritor.ssl.certificate.CertificateStore;
import net.quaritor.ssl.certificate.ClientCertificateStoreProvider;

/**
 * Keeps the enrollment's certificates in the agent's local stores: the client certificates (Base64)
 * replace the content of the client certificate store under the key alias, the server certificates
 * (Base64) replace the deployment server roots in the settings and in their store. The work profile
 * of a COPE device receives both from the device owner agent.
 */
public class CertificateInstaller {
    private final RootCertificateStorage rootCertificateStorage;
    private final RootCertificateManager rootCertificateManager;
    private final ClientCertificateStoreProvider clientStoreProvider;
    private final KeyStorePasswordProvider passwordProvider;
    private final Logger2 logger;

    @Inject
    public CertificateInstaller(final RootCertificateStorage rootCertificateStorage,
                                final RootCertificateManager rootCertificateManager,
                                final ClientCertificateStoreProvider clientStoreProvider,
                                final KeyStorePasswordProvider passwordProvider,
                                final Logger2 logger) {
        this.rootCertificateStorage = rootCertificateStorage;
        this.rootCertificateManager = rootCertificateManager;
        this.clientStoreProvider = clientStoreProvider;
        this.passwordProvider = passwordProvider;
        this.logger = logger;
    }

    /**
     * @return the installation, carried out by {@link Installation#commit()}
     */
    public Installation install(final String[] clientCertificates, final String[] serverCertificates, final String keyAlias) {
        return new Installation(clientCertificates, serverCertificates, keyAlias);
    }

    public final class Installation {
        private final String[] clientCertificates;
        private final String[] serverCertificates;
        private final String keyAlias;

        private Installation(final String[] clientCertificates, final String[] serverCertificates, final String keyAlias) {
            this.clientCertificates = clientCertificates;
            this.serverCertificates = serverCertificates;
            this.keyAlias = keyAlias;
        }

        public void commit() {
            rootCertificateStorage.storeAllCertificates(Arrays.asList(serverCertificates));
            rootCertificateManager.importCertificatesFromSettingsStorage();

            final char[] password = passwordProvider.getPassword();
            final CertificateStore clientStore = clientStoreProvider.get();
            clientStore.resetKeyStore(password);
            for (int i = 0; i < clientCertificates.length; i++) {
                // The first certificate takes the key alias; the rest of the chain is numbered after it.
                final String alias = i == 0 ? keyAlias : keyAlias + i;
                final Optional<byte[]> encoded = StringUtils2.decodeBytes(clientCertificates[i]);
                if (!encoded.isPresent()) {
                    logger.error("[CertificateInstaller] client certificate %s is not Base64", alias);
                    continue;
                }
                try {
                    clientStore.storeCertificate(alias, encoded.get(), password);
                } catch (KeyStoreException e) {
                    logger.error(e, "[CertificateInstaller] client certificate %s not stored", alias);
                    throw new IllegalStateException("Client certificate " + alias + " not stored", e);
                }
            }
        }
    }
}
