package net.quaritor.ssl;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import net.quaritor.mobicontrol.agent.backup.BackupStorage;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.util.StringUtils2;
import net.quaritor.ssl.certificate.AppCatalogUserTrustedStoreProvider;
import net.quaritor.ssl.certificate.CertificateStore;
import net.quaritor.ssl.certificate.DeploymentServerUserTrustedStoreProvider;
import net.quaritor.ssl.certificate.MobiControlCertificateStoreProvider;

/**
 * Fills the agent's certificate stores: the deployment server roots from the settings, the certificates
 * the user accepted; backs up and restores the accepted deployment server certificates.
 */
public class RootCertificateManager {

    static final String BACKUP_COUNT = "RootCertificateManager.UserTrustedCount";
    static final String BACKUP_CERT = "RootCertificateManager.UserTrusted";

    private final RootCertificateStorage storage;
    private final CertificateStore rootStore;
    private final CertificateStore userTrustedStore;
    private final CertificateStore appCatalogStore;
    private final KeyStorePasswordProvider passwordProvider;
    private final Logger2 logger;

    @Inject
    public RootCertificateManager(final RootCertificateStorage storage, final MobiControlCertificateStoreProvider rootStore,
                                  final DeploymentServerUserTrustedStoreProvider userTrustedStore,
                                  final AppCatalogUserTrustedStoreProvider appCatalogStore,
                                  final KeyStorePasswordProvider passwordProvider, final Logger2 logger) {
        this.storage = storage;
        this.rootStore = rootStore.get();
        this.userTrustedStore = userTrustedStore.get();
        this.appCatalogStore = appCatalogStore.get();
        this.passwordProvider = passwordProvider;
        this.logger = logger;
    }

    /** Replaces the deployment server roots in their store with the ones in the settings. */
    public void importCertificatesFromSettingsStorage() {
        final char[] password = passwordProvider.getPassword();
        rootStore.resetKeyStore(password);
        try {
            rootStore.storeCertificates(storage.getCertificates(), password);
        } catch (CertificateException e) {
            logger.error(e, "[RootCertificateManager] root certificates not imported");
        }
    }

    public void storeAppCatalogUserTrustedCert(final String base64Certificate) {
        try {
            appCatalogStore.storeCertificate(base64Certificate, passwordProvider.getPassword());
        } catch (CertificateException e) {
            logger.error(e, "[RootCertificateManager] app catalog certificate not stored");
        }
    }

    /** Drops the deployment server certificates the user accepted (they came with a backup or an old enrollment). */
    public void removeBackupCertificates() {
        userTrustedStore.resetKeyStore(passwordProvider.getPassword());
    }

    public void backup(final BackupStorage payload) {
        final List<String> certificates = readAll(userTrustedStore);
        payload.putInt(BACKUP_COUNT, certificates.size());
        for (int i = 0; i < certificates.size(); i++) {
            payload.putString(BACKUP_CERT + i, certificates.get(i));
        }
    }

    public void restore(final BackupStorage payload) {
        if (!payload.contains(BACKUP_COUNT)) {
            return;
        }
        final List<String> certificates = new ArrayList<>();
        for (int i = 0; i < payload.getInt(BACKUP_COUNT); i++) {
            certificates.add(payload.getString(BACKUP_CERT + i));
        }
        try {
            userTrustedStore.storeCertificates(certificates, passwordProvider.getPassword());
        } catch (CertificateException e) {
            logger.error(e, "[RootCertificateManager] accepted certificates not restored");
        }
    }

    private List<String> readAll(final CertificateStore store) {
        final KeyStore keyStore = store.getKeyStore(passwordProvider.getPassword());
        final List<String> certificates = new ArrayList<>();
        try {
            for (final String alias : Collections.list(keyStore.aliases())) {
                final Certificate certificate = keyStore.getCertificate(alias);
                if (certificate != null) {
                    certificates.add(StringUtils2.encodeBytes(certificate.getEncoded()));
                }
            }
        } catch (KeyStoreException | CertificateEncodingException e) {
            logger.error(e, "[RootCertificateManager] certificates not read");
        }
        return certificates;
    }
}
