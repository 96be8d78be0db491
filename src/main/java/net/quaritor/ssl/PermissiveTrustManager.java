package net.quaritor.ssl;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that accepts every chain; used only where trust checking is switched off.
 */
public class PermissiveTrustManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(final X509Certificate[] chain, final String authType) {
        // every chain is accepted
    }

    @Override
    public void checkServerTrusted(final X509Certificate[] chain, final String authType) {
        // every chain is accepted
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
