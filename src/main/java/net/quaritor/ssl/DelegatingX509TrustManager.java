package net.quaritor.ssl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Set;

import javax.net.ssl.X509TrustManager;

import net.quaritor.comm.ConnectionHandler;

/**
 * Trust manager of one connection: server chains go through the {@link DelegatingTrustChecker} for the
 * host; a refused chain is told to the connection handlers.
 */
public class DelegatingX509TrustManager implements X509TrustManager {

    private final DelegatingTrustChecker checker;
    private final String host;
    private final Set<ConnectionHandler> handlers;

    public DelegatingX509TrustManager(final DelegatingTrustChecker checker, final String host, final Set<ConnectionHandler> handlers) {
        this.checker = checker;
        this.host = host;
        this.handlers = handlers;
    }

    @Override
    public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        throw new CertificateException("Client certificates are not checked here");
    }

    @Override
    public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        try {
            checker.check(chain, authType, host);
        } catch (CertificateException e) {
            for (final ConnectionHandler handler : handlers) {
                handler.onCertificateRejected(host, e);
            }
            throw e;
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return checker.getAcceptedIssuers();
    }
}
