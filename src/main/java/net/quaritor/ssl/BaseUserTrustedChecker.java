package net.quaritor.ssl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;

import net.quaritor.ssl.certificate.CertificateStore;

/**
 * Trusts the certificates the user accepted, for the host they were accepted for.
 */
public abstract class BaseUserTrustedChecker extends StoreTrustChecker {

    private final DefaultHostnameVerifier hostnameVerifier;

    protected BaseUserTrustedChecker(final CertificateStore certificateStore, final DefaultHostnameVerifier hostnameVerifier,
                                     final KeyStorePasswordProvider passwordProvider) {
        super(certificateStore);
        this.hostnameVerifier = hostnameVerifier;
    }

    @Override
    public void check(final X509Certificate[] chain, final String authType, final String host) throws CertificateException {
        super.check(chain, authType, host);
        try {
            hostnameVerifier.verifyHostNameOrIp(host, chain[0]);
        } catch (SSLException e) {
            throw new CertificateException(e);
        }
    }
}
