package net.quaritor.ssl;

import javax.net.ssl.X509TrustManager;

/**
 * Makes the trust manager that checks the certificates of one host.
 */
public interface TrustManagerProvider {

    X509TrustManager createForHost(String host);
}
