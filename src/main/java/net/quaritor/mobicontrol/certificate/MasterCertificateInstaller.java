/*
 * Reads a PEM certificate from a bundled resource and installs it into the injected credential
 * storage. The alias is a fixed prefix plus an injected suffix. installMasterCertificate logs an
 * error instead of throwing when the resource cannot be read or the storage rejects it.
 * isMasterCertificateMissing asks the same storage about the same alias, so callers can check
 * first and install only when needed.
 */
package net.quaritor.mobicontrol.certificate;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.util.IoUtils;
import net.quaritor.mobicontrol.util.StreamResourceAccessor;

/**
 * Installs the master certificate needed by the MDM XML API.
 */
public class MasterCertificateInstaller {

    /**
     * This resource is read through StreamResourceAccessor and installed as a plain CERT.
     */
    private static final String MASTER_CERT_FILE = "masterCert.pem";
    private static final String MASTER_CERT_ALIAS = "MxXmlMasterCertificate";
    private static final String EMPTY_STRING = "";
    private static final String ENCODING_UTF8 = "UTF-8";

    private final Logger2 logger;
    private final String certificateSuffix;
    private final CredentialStorage credentialStorage;
    private final StreamResourceAccessor streamResourceAccessor;

    @Inject
    public MasterCertificateInstaller(@MasterCertificateSuffix final String certificateSuffix,
            final Logger2 logger,
            final CredentialStorage credentialStorage,
            final StreamResourceAccessor streamResourceAccessor) {
        this.logger = logger;
        this.certificateSuffix = certificateSuffix;
        this.credentialStorage = credentialStorage;
        this.streamResourceAccessor = streamResourceAccessor;
    }

    /**
     * Installs the master certificate into the credential storage.
     */
    public void installMasterCertificate() {

        logger.debug("[%s][installMasterCertificate] install master certificate ... ", this.getClass());

        final byte[] fileContentAsString = loadMasterCertificate();

        // Short-circuits: a null load result skips the storage call and counts as not installed.
        // The bytes go in as type CERT with an empty password.
        final boolean installed = fileContentAsString != null
                && credentialStorage.installCertificate(getMasterCertificateAlias(), fileContentAsString, CertificateType.CERT,
                getMasterCertificatePassword());

        if (!installed) {
            logger.error("[%s][installMasterCertificate] install master certificate failed ... Mdm Xml Api will not be usable", new Object[0]);
        }

    }

    /**
     * True when the storage has nothing under the master alias. With MotoCredentialStorage, a
     * RemoteException also reads as missing, because that lookup returns false.
     */
    public boolean isMasterCertificateMissing() {
        return !credentialStorage.isCertificateInstalled(getMasterCertificateAlias());
    }

    /**
     * With suffix "1" this yields "MxXmlMasterCertificate1".
     */
    private String getMasterCertificateAlias() {
        return MASTER_CERT_ALIAS + certificateSuffix;
    }

    private byte[] loadMasterCertificate() {
        try (InputStream masterCertInputStream = streamResourceAccessor.openStream(MASTER_CERT_FILE)) {
            // The text is read as UTF-8, then turned back into bytes by getBytes(), which uses the
            // platform default charset. Try-with-resources closes the stream on both paths.
            return IoUtils.readToString(masterCertInputStream, ENCODING_UTF8).getBytes();
        } catch (IOException e) {
            // Any IOException, including one raised when opening or closing the stream, ends in
            // null.
            logger.error("[%s]|[loadMasterCertificate] failed with error: ", this.getClass(), e);
            return null;
        }
    }

    private static String getMasterCertificatePassword() {
        return EMPTY_STRING;
    }

}
