/*
 * Implements CredentialStorage on the Zebra CertInstaller bridge, using the client certificate and
 * private key areas plus two named CA stores, "TrustedStore" and "KeyStore". Every bridge call
 * fetches the bridge afresh through getCertInstaller, which throws RemoteException when the
 * service is not ready. Each public method catches that and returns false. Install and check
 * methods try every relevant place and succeed when any one of them does, so a certificate is kept
 * wherever the bridge accepts it.
 */
package net.quaritor.mobicontrol.certificate;

import android.content.Context;
import android.os.RemoteException;

import com.google.inject.Inject;
import com.symbol.proxyapi.bridge.CertInstaller;

import net.quaritor.mobicontrol.log.Logger2;

public class ZebraCredentialStorageManager implements CredentialStorage {

    /**
     * Store names passed to the bridge; ZebraInstalledCertificates reads KEY_STORE as well, so
     * both classes depend on these strings.
     */
    public static final String TRUSTED_STORE = "TrustedStore";
    public static final String KEY_STORE = "KeyStore";

    private final Logger2 logger;
    private final Context context;

    @Inject
    public ZebraCredentialStorageManager(Logger2 logger, Context context) {
        this.logger = logger;
        this.context = context;
    }

    /**
     * Bridge calls run in a fixed order and all of them run unless one throws. A RemoteException
     * partway through skips the rest and returns false, even if earlier steps already installed
     * something.
     */
    @Override
    public boolean installCertificate(String alias, byte[] certData, CertificateType certType, String password) {
        logger.debug("[ZebraCredentialStorageManager][installCertificate][Start] : alias = %s | cert_type = %s ", alias, certType);
        boolean status = false;
        try {
            // For PKCS12, each keystore call returns a count, and success means more than zero
            // items; the password is passed to these calls but the alias is not.
            if (CertificateType.PKCS12 == certType) {
                //prepare/install client certificate
                boolean isInstallClientCertificateSuccess = getCertInstaller()
                        .installClientCertificatesFromKeyStore(certData, password, CertificateType.PKCS12.asString()) > 0;

                //prepare/install private key
                boolean isInstallPrivateKeySuccess = getCertInstaller()
                        .installPrivateKeysFromKeyStore(certData, password, CertificateType.PKCS12.asString()) > 0;

                //prepare/install ca certs
                boolean isTrustedStoreInstallSuccess = getCertInstaller()
                        .installCACertificatesFromKeyStore(certData, password, TRUSTED_STORE, CertificateType.PKCS12.asString()) > 0;

                boolean isKeyStoreInstallSuccess = getCertInstaller()
                        .installCACertificatesFromKeyStore(certData, password, KEY_STORE, CertificateType.PKCS12.asString()) > 0;

                logger.debug("[ZebraCredentialStorageManager][installCertificate][End] : clientcert_to_keystore=[%s], privatekey_to_keystore=[%s], CA_truststore=[%s], CA_keystore=[%s]",
                         isInstallClientCertificateSuccess, isInstallPrivateKeySuccess, isTrustedStoreInstallSuccess, isKeyStoreInstallSuccess);

                // Success needs the client certificate and private key together, or either CA
                // install; counts 1, 0, 0, 0 give false, while 0, 0, 2, 0 give true.
                if ((isInstallClientCertificateSuccess && isInstallPrivateKeySuccess) || (isTrustedStoreInstallSuccess) || (isKeyStoreInstallSuccess)) {
                    status = true;
                }

            } else {
                //prepare/install client certificate
                boolean isInstallClientCertificateSuccess = getCertInstaller().installClientCertificate(alias, certData);

                //prepare/install ca certs
                boolean isTrustedStoreInstallSuccess = getCertInstaller().installCACertificate(alias, certData, TRUSTED_STORE);
                boolean isKeyStoreInstallSuccess = getCertInstaller().installCACertificate(alias, certData, KEY_STORE);

                logger.debug("[ZebraCredentialStorageManager][installCertificate][End] : client_keystore=[%s], CA_truststore=[%s], CA_keystore=[%s]",
                         isInstallClientCertificateSuccess, isTrustedStoreInstallSuccess, isKeyStoreInstallSuccess);

                // Any one of the three succeeding is enough; the password is not used for
                // non-PKCS12 types, such as the CERT type MasterCertificateHandler passes.
                if ((isInstallClientCertificateSuccess) || (isTrustedStoreInstallSuccess) || (isKeyStoreInstallSuccess)) {
                    status = true;
                }
            }
        } catch (RemoteException e) {
            // Logged at debug level only; status keeps its initial false.
            logger.debug("[ZebraCredentialStorageManager][installCertificate] failed", e);
        }
        return status;
    }

    /**
     * CA removal tries both named stores; non-CA removal deletes the private key and then the
     * client certificate.
     */
    @Override
    public boolean removeCertificate(String alias, boolean isCA) {
        logger.debug("[ZebraCredentialStorageManager][removeCertificate][Start] : alias = %s | isCA = %s ", alias, isCA);
        boolean status = false;
        try {
            if (isCA) {
                boolean isKeyStoreUninstallSuccess = getCertInstaller().removeCACertificate(alias, KEY_STORE);
                boolean isTrustedStoreUninstallSuccess = getCertInstaller().removeCACertificate(alias, TRUSTED_STORE);
                logger.debug("[ZebraCredentialStorageManager][removeCertificate][End] : CA_keystore=[%s], CA_truststore=[%s] ", isKeyStoreUninstallSuccess,
                         isTrustedStoreUninstallSuccess);
                // Either store counts; a certificate removed from KeyStore only still returns
                // true.
                if (isKeyStoreUninstallSuccess || isTrustedStoreUninstallSuccess) {
                    status = true;
                }
            } else {
                boolean isPrivateKeyUninstallSuccess = getCertInstaller().removePrivateKey(alias);
                boolean isClientKeyStoreUninstallSuccess = getCertInstaller().removeClientCertificate(alias);
                logger.debug("[ZebraCredentialStorageManager][removeCertificate][End] : private_key=[%s], client_keystore=[%s] ", isPrivateKeyUninstallSuccess,
                         isClientKeyStoreUninstallSuccess);
                // Only the client certificate removal decides the result; the private-key result
                // is logged but not used.
                status = isClientKeyStoreUninstallSuccess;
            }
        } catch (RemoteException e) {
            logger.debug("[ZebraCredentialStorageManager][removeCertificate] failed", e);
        }
        return status;
    }

    /**
     * True when the alias is found in either CA store or as a client certificate; a null lookup
     * result counts as absent.
     */
    @Override
    public boolean isCertificateInstalled(String alias) {
        logger.debug("[ZebraCredentialStorageManager][isCertificateInstalled][Start] : alias = %s ", alias);
        try {
            boolean isCA_Keystore_Installed = getCertInstaller().getCACertificateInfo(alias, KEY_STORE) != null;
            boolean isCA_TrustedStore_Installed = getCertInstaller().getCACertificateInfo(alias, TRUSTED_STORE) != null;
            boolean isClient_Keystore_Installed = getCertInstaller().getClientCertificateInfo(alias) != null;
            logger.debug("[ZebraCredentialStorageManager][isCertificateInstalled][End] : CA_keystore=[%s], CA_truststore=[%s], client_keystore=[%s]",
                     isCA_Keystore_Installed, isCA_TrustedStore_Installed, isClient_Keystore_Installed);
            if ((isCA_Keystore_Installed) || (isCA_TrustedStore_Installed) || (isClient_Keystore_Installed)) {
                return true;
            }
        } catch (RemoteException e) {
            logger.debug("[ZebraCredentialStorageManager][isCertificateInstalled] failed", e);
        } catch (Exception ex) {
            // Any other exception is also logged and yields false rather than being thrown on to
            // the caller.
            logger.debug("[ZebraCredentialStorageManager][isCertificateInstalled] failed for Exception", ex);
        }
        return false;
    }


    /**
     * Fetched anew on every call with a blocking wait limit of 1000L. A service that is not ready
     * becomes a RemoteException, so the callers' existing catch blocks handle it.
     */
    private CertInstaller getCertInstaller() throws RemoteException {
        CertInstaller certInstaller = CertInstaller.getInstanceBlocking(context, 1000L);
        if (!certInstaller.isServiceReady()) {
            throw new RemoteException();
        }
        return certInstaller;
    }


}
