/*
 * Installs a master certificate into CredentialStorage, reading it as PEM text from the asset
 * "masterCert.pem" and storing it under a fixed prefix plus the injected suffix. The same storage
 * reports whether that alias is present. installMasterCertificate loads the asset and skips
 * installation when nothing was read. It logs an error when either the load or the install fails
 * and throws for neither. Both public methods build the alias through getAlias, so they always
 * agree on the name.
 */
package net.quaritor.mobicontrol.certificate;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.util.AssetSource;
import net.quaritor.mobicontrol.util.IoUtils;

public class MasterCertificateHandler {

    private static final String MASTER_CERT_FILE = "masterCert.pem";
    private static final String MASTER_CERT_ALIAS_PREFIX = "MxXmlMasterCertificate";
    private static final String EMPTY = "";
    private static final String ENCODING = "UTF-8";
    private static final String TAG = "ZebraMasterCertificateHandler";

    private final Logger2 logger;
    private final String suffix;
    private final CredentialStorage credentialStorage;
    private final AssetSource assetLoader;

    @Inject
    public MasterCertificateHandler(final @MasterCertificateSuffix String suffix, Logger2 logger, CredentialStorage credentialStorage, AssetSource assetLoader) {
        this.logger = logger;
        this.suffix = suffix;
        this.credentialStorage = credentialStorage;
        this.assetLoader = assetLoader;
    }

    public void installMasterCertificate() {
        logger.debug("[%s][installMasterCertificate] install master certificate ... ", TAG);
        // An empty array is the only failure signal from loadMasterCertificate; the length check
        // short-circuits, so installCertificate is never called without data.
        byte[] masterCertBytes = loadMasterCertificate();

        //attempt to install master certificate
        if (masterCertBytes.length == 0 || !credentialStorage.installCertificate(getAlias(), masterCertBytes, CertificateType.CERT, EMPTY)) {
            logger.error("[%s][installMasterCertificate] install master certificate failed ... Mdm Xml Api will not be usable", TAG);
        }
    }

    /**
     * True when the storage does not report the alias as installed.
     */
    public boolean isMasterCertificateMissing() {
        return !credentialStorage.isCertificateInstalled(getAlias());
    }

    private String getAlias() {
        return MASTER_CERT_ALIAS_PREFIX + suffix;
    }

    private byte[] loadMasterCertificate() {
        try (InputStream is = assetLoader.open(MASTER_CERT_FILE)) {
            // The asset is decoded as UTF-8 text and turned back into bytes for the CERT-type
            // install.
            return IoUtils.readToString(is, ENCODING).getBytes();
        } catch (IOException e) {
            logger.error("[%s]|[loadMasterCertificate] failed with error: ", TAG, e);
        }
        // Reached only when opening or reading the asset threw; the empty array tells
        // installMasterCertificate to skip the install.
        return new byte[0];
    }
}
