/*
 * Implements CredentialStorage on top of CredentialStore. It installs, removes and looks up
 * certificates by calling each relevant store ("KeyStore", "TrustedStore", the client keystore)
 * and folding the per-store booleans into one result. Every store call in a branch runs even if an
 * earlier one already succeeded, and all results are logged. Any RemoteException ends the
 * operation with false, so a remote failure looks the same as a plain miss to callers.
 */
package net.quaritor.mobicontrol.certificate;

import android.os.RemoteException;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;

public class MotoCredentialStorage implements CredentialStorage {

    private final Logger2 logger;
    private final CredentialStore credentialStore;

    @Inject
    public MotoCredentialStorage(final Logger2 logger, final CredentialStore credentialStore) {
        this.logger = logger;
        this.credentialStore = credentialStore;
    }

    /**
     * PKCS12 bundles go through the PKCS12-specific calls, which take no alias. Every other type
     * is installed by alias as raw bytes into the client keystore and both CA stores.
     */
    @Override
    public boolean installCertificate(final String alias, final byte[] cert_bytes,
                                      final CertificateType cert_type, final String cert_password) {
        logger.debug("[MotoCredentialStorageManager][installCertificate][Start] : alias = %s | cert_type = %s ",
                alias, cert_type);

        try {
            boolean isSuccess = false;
            // Compares the enum by identity; a null cert_type falls into the non-PKCS12 branch.
            if (CertificateType.PKCS12 == cert_type) {
                boolean clientcert_to_keystore = credentialStore.installPkcs12ClientCertificate(cert_bytes, cert_password,
                        CertificateType.PKCS12.asString());
                boolean privatekey_to_keystore = credentialStore.installPkcs12PrivateKey(cert_bytes, cert_password,
                        CertificateType.PKCS12.asString());
                boolean ca_trustedstore = credentialStore.installPkcs12CaCertificate(cert_bytes, cert_password, "TrustedStore",
                        CertificateType.PKCS12.asString());
                boolean ca_keystore = credentialStore.installPkcs12CaCertificate(cert_bytes, cert_password, "KeyStore",
                        CertificateType.PKCS12.asString());

                logger.debug(
                        "[MotoCredentialStorageManager][installCertificate][End] : clientcert_to_keystore=[%s], privatekey_to_keystore=[%s], CA_truststore=[%s], CA_keystore=[%s]",
                        clientcert_to_keystore, privatekey_to_keystore, ca_trustedstore, ca_keystore);

                // && binds tighter than ||, so success means client certificate and private key
                // both installed, or the CA landed in either store. For example, client true, key
                // false, trust false, keystore true gives true. Client true with all others false
                // gives false.
                isSuccess = clientcert_to_keystore && privatekey_to_keystore || ca_trustedstore || ca_keystore;
            } else {

                boolean client_keystore = credentialStore.installClientCertificate(alias, cert_bytes);
                boolean ca_trustedstore = credentialStore.installCaCertificate(alias, cert_bytes, "TrustedStore");
                boolean ca_keystore = credentialStore.installCaCertificate(alias, cert_bytes, "KeyStore");

                logger.debug(
                        "[MotoCredentialStorageManager][installCertificate][End] : client_keystore=[%s], CA_truststore=[%s], CA_keystore=[%s]",
                        client_keystore, ca_trustedstore, ca_keystore);

                // Any single store accepting the bytes counts as success. For example, if only
                // TrustedStore takes them, the result is true.
                isSuccess = client_keystore || ca_trustedstore || ca_keystore;
            }

            return isSuccess;

        } catch (RemoteException e) {
            // An exception thrown after earlier installs succeeded still returns false, and those
            // installs are not undone.
            logger.debug("[MotoCertificateService][execute] failed", e);
            return false;
        }

    }

    /**
     * ca chooses the two CA stores; otherwise the private key and the client certificate under the
     * alias are removed.
     */
    @Override
    public boolean removeCertificate(final String alias, final boolean ca) {
        logger.debug("[MotoCredentialStorageManager][removeCertificate][Start] : alias = %s | isCA = %s ", alias, ca);

        try {
            boolean isSuccess = true;

            if (ca) {
                boolean ca_keystore = credentialStore.removeCaCertificate(alias, "KeyStore");
                boolean ca_trustedstore = credentialStore.removeCaCertificate(alias, "TrustedStore");

                logger.debug(
                        "[MotoCredentialStorageManager][removeCertificate][End] : CA_keystore=[%s], CA_truststore=[%s] ",
                        ca_keystore, ca_trustedstore);
                // Removal from either CA store is enough for true.
                isSuccess = ca_keystore || ca_trustedstore;
            } else {
                boolean private_key = credentialStore.removePrivateKey(alias);
                boolean client_keystore = credentialStore.removeClientCertificate(alias);

                logger.debug(
                        "[MotoCredentialStorageManager][removeCertificate][End] : private_key=[%s], client_keystore=[%s] ",
                        private_key, client_keystore);
                // Only the client certificate removal decides the result; the private-key outcome
                // is only logged.
                isSuccess = client_keystore;
            }

            return isSuccess;

        } catch (RemoteException e) {
            logger.debug("[MotoCertificateService][execute] failed", e);
            return false;
        }
    }

    /**
     * All three lookups run even after an early hit, so each result is logged. A RemoteException
     * in any of them returns false, the same as an absent alias.
     */
    @Override
    public boolean isCertificateInstalled(final String alias) {
        logger.debug("[MotoCredentialStorageManager][isCertificateInstalled][Start] : alias = %s ", alias);

        try {
            boolean isSuccess = false;

            boolean ca_keystore = false;
            boolean ca_trustedstore = false;
            boolean client_keystore = false;

            // CA keystore check
            if (null != credentialStore.getCaCertificate(alias, "KeyStore")) {
                ca_keystore = true;
            }

            // CA trustedstore check
            byte[] certificate = credentialStore.getCaCertificate(alias, "TrustedStore");
            if (null != certificate) {
                ca_trustedstore = true;
            }

            // Client keystore check
            if (null != credentialStore.getClientCertificate(alias)) {
                client_keystore = true;
            }

            logger.debug(
                    "[MotoCredentialStorageManager][isCertificateInstalled][End] : CA_keystore=[%s], CA_truststore=[%s], client_keystore=[%s]",
                    ca_keystore, ca_trustedstore, client_keystore);

            // A hit in the CA keystore, the CA trusted store or the client keystore counts as
            // installed.
            isSuccess = ca_keystore || ca_trustedstore || client_keystore;

            return isSuccess;

        } catch (RemoteException e) {
            logger.debug("[MotoCertificateService][execute] failed", e);
            return false;
        }
    }

}
