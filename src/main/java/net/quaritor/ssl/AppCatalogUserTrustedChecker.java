/*
 * User-trusted checker for the app catalog. It passes the certificate store bound under
 * AppCatalogUserTrustedPKI, together with the hostname verifier and the keystore password
 * provider, to BaseUserTrustedChecker, and adds nothing else.
 */
package net.quaritor.ssl;

import com.google.inject.Inject;

import net.quaritor.ssl.certificate.CertificateStore;

public class AppCatalogUserTrustedChecker extends BaseUserTrustedChecker {

    @Inject
    public AppCatalogUserTrustedChecker(@AppCatalogUserTrustedPKI final CertificateStore certificateStore,
                                        final DefaultHostnameVerifier defaultHostnameVerifier,
                                        final KeyStorePasswordProvider passwordProvider) {
        super(certificateStore, defaultHostnameVerifier, passwordProvider);
    }
}
