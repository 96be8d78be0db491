package net.quaritor.mobicontrol.certificate;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads certificate data: a single X.509 certificate (DER or PEM) or a PKCS#12 container.
 */
public final class CertificateUtils {

    private static final Logger LOG = LoggerFactory.getLogger(CertificateUtils.class);
    private static final String X509 = "X.509";

    private CertificateUtils() {
    }

    /**
     * @return the certificate the data holds: the X.509 certificate itself, or the first
     *         certificate of a PKCS#12 container opened with the password; null when neither
     */
    public static Certificate decodeCertificate(final byte[] data, final String password) {
        final Certificate certificate = readCertificate(data);
        if (certificate != null) {
            return certificate;
        }
        final KeyStore keyStore = loadPkcs12(data, password);
        if (keyStore == null) {
            return null;
        }
        try {
            for (final String alias : Collections.list(keyStore.aliases())) {
                final Certificate entry = keyStore.getCertificate(alias);
                if (entry != null) {
                    return entry;
                }
            }
        } catch (Exception e) {
            LOG.debug("Cannot read PKCS12 entries", e);
        }
        return null;
    }

    /**
     * @return the X.509 certificate the data holds, null when it is not one
     */
    public static Certificate readCertificate(final byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            return CertificateFactory.getInstance(X509).generateCertificate(new ByteArrayInputStream(data));
        } catch (CertificateException | RuntimeException e) {
            return null;
        }
    }

    /**
     * @return true for a certificate authority certificate (basic constraints allow a CA)
     */
    public static boolean isCaCertificate(final Certificate certificate) {
        return certificate instanceof X509Certificate && ((X509Certificate) certificate).getBasicConstraints() >= 0;
    }

    /**
     * @return CERT for an X.509 certificate, PKCS12 for a container the password opens, else UNKNOWN
     */
    public static CertificateType detectCertificateType(final byte[] data, final String password) {
        if (readCertificate(data) != null) {
            return CertificateType.CERT;
        }
        if (loadPkcs12(data, password) != null) {
            return CertificateType.PKCS12;
        }
        return CertificateType.UNKNOWN;
    }

    private static KeyStore loadPkcs12(final byte[] data, final String password) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            final KeyStore keyStore = KeyStore.getInstance(CertificateType.PKCS12.asString());
            keyStore.load(new ByteArrayInputStream(data), password == null ? new char[0] : password.toCharArray());
            return keyStore;
        } catch (Exception e) {
            return null;
        }
    }
}
