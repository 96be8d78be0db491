package net.quaritor.mobicontrol.security;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * The trust manager an HTTPS connection checks its server with.
 */
public class TrustContext {

    private final X509TrustManager trustManager;
    private final Logger2 logger;

    public TrustContext(final X509TrustManager trustManager, final Logger2 logger) {
        this.trustManager = trustManager;
        this.logger = logger;
    }

    /** Makes the connection check its server with this context's trust manager. */
    public void apply(final HttpsURLConnection connection) {
        try {
            final SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] {trustManager}, new SecureRandom());
            connection.setSSLSocketFactory(context.getSocketFactory());
        } catch (GeneralSecurityException e) {
            logger.error(e, "[TrustContext] platform trust kept for %s", connection.getURL());
        }
    }
}
