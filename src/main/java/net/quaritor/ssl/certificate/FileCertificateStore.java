/*
 * Keeps a keystore of the platform default type that the first getKeyStore loads from one file and
 * then caches in memory. Every change (certificate entry, private key entry, deletion) is applied
 * to the cached keystore and then the whole file is rewritten with the same password. That
 * password also opens the file, so callers are expected to pass the same one every time. A load
 * failure deletes the file and starts an empty keystore, and resetKeyStore does the same on
 * request. Certificates given as Base64 text are stored under the hex SHA-1 of that text.
 */
package net.quaritor.ssl.certificate;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import net.quaritor.mobicontrol.MobiControlRuntimeException;
import net.quaritor.mobicontrol.certificate.CertificateUtils;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.util.IoUtils;
import net.quaritor.mobicontrol.util.StringUtils2;

/**
 * {@link CertificateStore} certificate key store storing certificates in BKS file
 */
public class FileCertificateStore implements CertificateStore {

    private static final String EXCEPTION_MESSAGE = "Exception:";
    private final Logger2 logger;
    private final File keyStoreFile;

    /**
     * Null until the first getKeyStore or resetKeyStore; size reports 0 until then instead of
     * loading.
     */
    private KeyStore keyStore;

    @Inject
    public FileCertificateStore(Logger2 logger, File keyStoreFile) {
        this.logger = logger;
        this.keyStoreFile = keyStoreFile;
    }

    @Override
    public synchronized int size() {
        if (keyStore == null) {
            return 0;
        }

        try {
            return keyStore.size();
        } catch (KeyStoreException cause) {
            throw new MobiControlRuntimeException(String.format("[%s] Error getting key store size.", getTag()), cause);
        }
    }

    @Override
    public void storeCertificates(List<String> base64EncodedCertificates, char[] password) throws CertificateException {
        for (String base64EncodedCert : base64EncodedCertificates) {
            storeCertificate(base64EncodedCert, password);
        }
    }

    @Override
    public synchronized KeyStore getKeyStore(char[] password) {
        if (keyStore == null) {
            // The password takes effect only on the first load; later calls return the cached
            // keystore whatever password they pass.
            readFromFile(password); // load lazily from file
        }
        return keyStore;
    }

    @Override
    public void storeCertificate(String alias, char[] password, X509Certificate certificate) throws KeyStoreException {
        logger.debug("[FileCertificateStore][storeCertificate1] %s", alias);
        // setCertificateEntry replaces any entry already under this alias.
        getKeyStore(password).setCertificateEntry(alias, certificate);
        writeToFile(password);
    }

    @Override
    public void storeCertificate(String base64EncodedCert, char[] password) throws CertificateException {
        logger.debug("[FileCertificateStore][storeCertificate] %s", base64EncodedCert);
        try {
            // The alias hashes the Base64 text itself, so storing the same text twice overwrites
            // one entry, while the same certificate with different line wrapping gets a second
            // alias.
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.reset();
            md.update(base64EncodedCert.getBytes());
            String alias = StringUtils2.toHex(md.digest());

            Optional<byte[]> optional = StringUtils2.decodeBytes(base64EncodedCert);
            // Undecodable text becomes a CertificateException, which the first catch below logs
            // and rethrows unchanged.
            if (!optional.isPresent()) {
                throw new CertificateException("Can't convert root certificate from string.");
            }
            storeCertificate(alias, optional.get(), password);
        } catch (CertificateException certificateException) {
            logger.error(EXCEPTION_MESSAGE, certificateException);
            throw certificateException;
        } catch (Exception cause) {
            logger.error(EXCEPTION_MESSAGE, cause);
            // wrap cause with the most suitable for the interface exception
            throw new CertificateException(cause);
        }
    }

    @Override
    public synchronized void resetKeyStore(char[] password) {
        logger.debug("[FileCertificateStore] resetting Key Store");
        deleteFile(getFile());
        // With the file gone, readFromFile starts an empty keystore; the file reappears only on
        // the next write.
        readFromFile(password);
    }

    @Override
    public void deleteCertificate(String alias, char[] password) {
        try {
            getKeyStore(password).deleteEntry(alias);
            writeToFile(password);
        } catch (KeyStoreException e) {
            // Key store failures are logged, not thrown, so the caller cannot tell whether the
            // entry was removed. File write failures are thrown.
            logger.error("[FileCertificateStore][deleteCertificate] Failed to delete certificate", e);
        }
    }

    @Override
    public void storeCertificate(String alias, byte[] encodedCert, char[] password) throws KeyStoreException {
        logger.debug("[FileCertificateStore][storeCertificate] %s", alias);
        X509Certificate certificate = (X509Certificate) CertificateUtils.readCertificate(encodedCert);
        storeCertificate(alias, password, certificate);
    }

    /**
     * Stores alias, private key and related chain
     *
     * @param alias           alias to use for private key
     * @param privateKeyEntry private key entry with chain
     * @param password        password to use to protect private key
     */
    @Override
    public void storePrivateKeyEntry(String alias, KeyStore.PrivateKeyEntry privateKeyEntry, char[] password) throws KeyStoreException {
        // The same password protects the private key entry and the whole file.
        getKeyStore(password).setKeyEntry(alias, privateKeyEntry.getPrivateKey(), password, privateKeyEntry.getCertificateChain());
        writeToFile(password);
    }

    private void readFromFile(char[] password) {
        boolean readFromExistingFile = false;

        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        } catch (KeyStoreException cause) {
            logger.error(EXCEPTION_MESSAGE, cause);
            throw new IllegalStateException(cause);
        }

        FileInputStream fileInputStream = null;
        try {
            // An existing file is opened only with a nonempty password; otherwise an empty
            // keystore is used in memory and the file is left as is until the next write
            // overwrites it.
            if (getFile().exists() && password != null && password.length > 0) {
                fileInputStream = new FileInputStream(getFile());
                keyStore.load(fileInputStream, password);
            } else {
                keyStore.load(null, null);
            }

            // Set in both branches, so only an exception from opening or loading, such as a wrong
            // password or a corrupt file, leads to deleteAndCreateNew.
            readFromExistingFile = true;
        } catch (Exception cause) {
            logger.error(EXCEPTION_MESSAGE, cause);
        } finally {
            IoUtils.closeQuietly(fileInputStream);
        }

        if (readFromExistingFile) {
            this.keyStore = keyStore;
        } else {
            // The keystore object may be left half-loaded by the failed load, so
            // deleteAndCreateNew reinitialises it empty and removes the unreadable file.
            this.keyStore = deleteAndCreateNew(keyStore);
        }

        // size() reads the keystore just assigned, so the logged count reflects what was loaded.
        logger.debug("[%s][readFromFile] Keystore Opened. KeyStore[%s] Size: %s", getTag(), getFile().getPath(), size());
    }

    private KeyStore deleteAndCreateNew(KeyStore keyStore) {
        logger.debug("[%s][readFromFile] keystore not initialized, creating new.", getTag());
        try {
            deleteFile(getFile());
            keyStore.load(null, null);
        } catch (Exception cause) {
            logger.error(EXCEPTION_MESSAGE, cause);
            throw new IllegalStateException(cause);
        }
        return keyStore;
    }

    private void deleteFile(File fileObject) {
        // A failed delete is only logged; the caller carries on with an empty keystore either way.
        if (fileObject.exists() && !fileObject.delete()) {
            logger.debug("[FileCertificateStore] unable to delete the file");
        }
    }

    private synchronized void writeToFile(char[] password) {
        FileOutputStream fileOutputStream = null;
        try {
            // The whole store is rewritten on each change. A failure is logged and thrown, and the
            // in-memory change stays while the file may be stale or truncated.
            fileOutputStream = new FileOutputStream(getFile());
            // The password given here becomes the one needed to open the file on a later load.
            keyStore.store(fileOutputStream, password);
        } catch (Exception cause) {
            logger.error(EXCEPTION_MESSAGE, cause);
            throw new MobiControlRuntimeException(String.format("[%s] Error writing key store file.", getTag()), cause);
        } finally {
            IoUtils.closeQuietly(fileOutputStream);
        }
        logger.debug("[%s][writeToFile] keystore[%s] closed size in mem: %s", getTag(), getKeyStoreFile().getPath(), size());
    }

    private File getFile() {
        File parentFile = getKeyStoreFile().getParentFile();
        // Parent directories are created on demand before each read or write; a failure is only
        // logged, and a later write then fails inside writeToFile.
        if ((parentFile != null) && !parentFile.exists() && !parentFile.mkdirs()) {
            logger.debug("[FileCertificateStore][getFile] unable to create directory[%s] closed size in mem: %s", getKeyStoreFile().getPath(), size());
        }

        return getKeyStoreFile();
    }

    private File getKeyStoreFile() {
        return keyStoreFile;
    }

    private String getTag() {
        return getClass().getSimpleName();
    }
}
