/*
 * Configures the base trust manager for one app-catalog host. The trust checks come from
 * buildDseCheckers, user trust is allowed for every host, and an accepted prompt goes to an
 * AppCatalogTrustDialogActionListener. That listener stores the certificate via
 * RootCertificateManager and requests a catalog download.
 */
package net.quaritor.ssl;

import com.google.inject.Inject;

import java.util.Collection;

import net.quaritor.mobicontrol.messagebus.MessageBus;

/**
 * An implementation of X509TrustManager for app catalog connections, which lets the user
 * trust a certificate that the DSE checkers reject.
 */
public class AppCatalogX509TrustManager extends BaseX509TrustManager {

    private final RootCertificateManager rootCertificateManager;

    @Inject
    public AppCatalogX509TrustManager(final TrustCheckerChainBuilder checkerChainBuilder,
                                      final KeyStorePasswordProvider passwordProvider,
                                      final TrustDialogManager trustDialogManager,
                                      final RootCertificateManager rootCertificateManager,
                                      final MessageBus messageBus,
                                      final String hostname) {
        super(checkerChainBuilder, passwordProvider, trustDialogManager, messageBus, hostname);
        this.rootCertificateManager = rootCertificateManager;
    }

    @Override
    protected TrustDialogActionListener getPositiveClickListener() {
        // Builds a new listener on each call; every listener shares this manager's
        // RootCertificateManager and message bus.
        return new AppCatalogTrustDialogActionListener(rootCertificateManager, getMessageBus());
    }

    @Override
    protected Collection<OldDelegatingTrustChecker> getDelegatingTrustCheckers() {
        return getCheckerBuilder().buildDseCheckers();
    }

    /**
     * Returns true unconditionally, so whether a prompt is offered depends only on the base
     * class's own checks.
     */
    @Override
    protected boolean canDoUserTrust() {
        return true;
    }
}
