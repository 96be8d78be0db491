package net.quaritor.ssl.certificate;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * A key store of certificates (and private keys) kept by the agent, protected by a password.
 */
public interface CertificateStore {

    /** @return the number of entries, 0 before the store is loaded */
    int size();

    KeyStore getKeyStore(char[] password);

    void storeCertificates(List<String> base64EncodedCertificates, char[] password) throws CertificateException;

    void storeCertificate(String base64EncodedCert, char[] password) throws CertificateException;

    void storeCertificate(String alias, char[] password, X509Certificate certificate) throws KeyStoreException;

    void storeCertificate(String alias, byte[] encodedCert, char[] password) throws KeyStoreException;

    void storePrivateKeyEntry(String alias, KeyStore.PrivateKeyEntry privateKeyEntry, char[] password) throws KeyStoreException;

    void resetKeyStore(char[] password);

    void deleteCertificate(String alias, char[] password);
}
