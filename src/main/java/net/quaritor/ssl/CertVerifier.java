package net.quaritor.ssl;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import com.google.common.base.Optional;

/**
 * Tells why a server chain the trust checkers refused is not trusted: a certificate out of its dates,
 * else an unknown issuer.
 */
public class CertVerifier {

    /** @return the error, absent for an empty chain */
    public Optional<CertificateValidationErrorType> getCertificateValidationErrorType(final X509Certificate[] chain) {
        if (chain == null || chain.length == 0) {
            return Optional.absent();
        }
        for (final X509Certificate certificate : chain) {
            try {
                certificate.checkValidity();
            } catch (CertificateExpiredException e) {
                return Optional.of(CertificateValidationErrorType.CERT_EXPIRED);
            } catch (CertificateNotYetValidException e) {
                return Optional.of(CertificateValidationErrorType.CERT_TIME_IS_NOT_VALID);
            }
        }
        return Optional.of(CertificateValidationErrorType.CERT_UNTRUSTED);
    }
}
