package net.quaritor;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Certificates handed over by a migration for the enrollment that follows it, kept for the life of the
 * agent process. Content that is not an X.509 certificate (e.g. a PKCS#12 container) is not kept.
 */
public final class CertificateHelper {

    private static final Logger LOG = LoggerFactory.getLogger(CertificateHelper.class);
    private static final List<X509Certificate> CERTIFICATES = new ArrayList<>();

    private CertificateHelper() {
    }

    public static synchronized void install(final byte[] content) {
        if (content == null) {
            return;
        }
        try {
            CERTIFICATES.add((X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(content)));
        } catch (CertificateException | ClassCastException e) {
            LOG.debug("migration content is not an X.509 certificate, not kept", e);
        }
    }
}
