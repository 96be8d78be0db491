/*
 * Template for trust-prompt listeners. onClickYes encodes the accepted certificate, passes the
 * string to storeCertificate and then calls notifyOnCertificateAccepted. onClickNo only calls
 * notifyOnCertificateRejected. Subclasses supply these three steps, and this class fixes their
 * order.
 */
package net.quaritor.ssl;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import net.quaritor.mobicontrol.util.StringUtils2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseTrustDialogActionListener implements TrustDialogActionListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseTrustDialogActionListener.class);

    @Override
    public void onClickYes(final X509Certificate trustedCertificate) {
        LOGGER.debug("Certificate accepted");
        // The certificate's encoded bytes are turned into a string before storage, so subclasses
        // store text rather than a certificate object.
        final String cert = StringUtils2.encodeBytes(getEncodedCert(trustedCertificate));
        storeCertificate(cert);
        notifyOnCertificateAccepted();
    }

    protected abstract void storeCertificate(final String cert);

    protected abstract void notifyOnCertificateAccepted();

    @Override
    public void onClickNo() {
        LOGGER.debug("Certificate rejected");
        notifyOnCertificateRejected();
    }

    protected abstract void notifyOnCertificateRejected();

    /**
     * If encoding fails, the error is logged and an empty array is returned. onClickYes then still
     * stores the encoded empty value and reports acceptance.
     */
    private static byte[] getEncodedCert(final Certificate certificate) {
        try {
            return certificate.getEncoded();
        } catch (CertificateEncodingException e) {
            LOGGER.error("", e);
            return new byte[0];
        }
    }
}
