package net.quaritor.ssl;

import javax.inject.Inject;

import net.quaritor.ssl.certificate.DeploymentServerUserTrustedStoreProvider;

/**
 * Trusts the deployment server certificates the user accepted.
 */
public class DeploymentServerUserTrustedChecker extends BaseUserTrustedChecker {

    @Inject
    public DeploymentServerUserTrustedChecker(final DeploymentServerUserTrustedStoreProvider storeProvider,
                                              final DefaultHostnameVerifier hostnameVerifier,
                                              final KeyStorePasswordProvider passwordProvider) {
        super(storeProvider.get(), hostnameVerifier, passwordProvider);
    }
}
