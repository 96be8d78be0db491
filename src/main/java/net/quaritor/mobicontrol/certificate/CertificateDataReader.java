package net.quaritor.mobicontrol.certificate;

import java.security.cert.CertificateEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads back what an installed certificate can be installed again from: its encoded form. A listed
 * certificate is a bare X.509 certificate (no key container), so it carries no password.
 */
public class CertificateDataReader {

    private static final Logger LOG = LoggerFactory.getLogger(CertificateDataReader.class);
    private static final String NO_PASSWORD = "";

    /**
     * @return the DER encoding of the certificate, empty when it cannot be encoded
     */
    public byte[] readCertificateData(final CertificateInfo certificate) {
        try {
            return certificate.getCertificate().getEncoded();
        } catch (CertificateEncodingException e) {
            LOG.error("cannot encode certificate {}", certificate.getName(), e);
            return new byte[0];
        }
    }

    public String readPassword(final CertificateInfo certificate) {
        return NO_PASSWORD;
    }
}
