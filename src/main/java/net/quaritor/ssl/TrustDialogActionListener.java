package net.quaritor.ssl;

import java.security.cert.X509Certificate;

/**
 * The user's answer to a certificate trust question.
 */
public interface TrustDialogActionListener {

    void onClickYes(X509Certificate trustedCertificate);

    void onClickNo();
}
