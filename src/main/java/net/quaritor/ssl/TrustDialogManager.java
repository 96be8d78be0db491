package net.quaritor.ssl;

import java.security.cert.X509Certificate;

/**
 * Asks the user whether to trust a server certificate chain the trust checkers refused.
 */
public interface TrustDialogManager {

    void displayDialog(CertVerifier verifier, X509Certificate[] chain, String hostname, TrustDialogActionListener action);
}
