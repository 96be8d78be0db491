package net.quaritor.ssl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.X509TrustManager;

/**
 * Trust check of a server chain for the connection manager: the chain must be accepted by one of the
 * trust managers, then its leaf must match the host.
 */
public class DelegatingTrustChecker {

    private final List<X509TrustManager> trustManagers;
    private final DefaultHostnameVerifier hostnameVerifier;

    public DelegatingTrustChecker(final List<X509TrustManager> trustManagers, final DefaultHostnameVerifier hostnameVerifier) {
        this.trustManagers = trustManagers;
        this.hostnameVerifier = hostnameVerifier;
    }

    public void check(final X509Certificate[] chain, final String authType, final String host) throws CertificateException {
        if (chain == null || chain.length == 0) {
            throw new CertificateException("Empty certificate chain from " + host);
        }
        CertificateException lastFailure = new CertificateException("No trust manager for " + host);
        boolean trusted = false;
        for (final X509TrustManager manager : trustManagers) {
            try {
                manager.checkServerTrusted(chain, authType);
                trusted = true;
                break;
            } catch (CertificateException e) {
                lastFailure = e;
            }
        }
        if (!trusted) {
            throw lastFailure;
        }
        try {
            hostnameVerifier.verifyHostNameOrIp(host, chain[0]);
        } catch (SSLException e) {
            throw new CertificateException(e);
        }
    }

    public X509Certificate[] getAcceptedIssuers() {
        return trustManagers.isEmpty() ? new X509Certificate[0] : trustManagers.get(0).getAcceptedIssuers();
    }
}
