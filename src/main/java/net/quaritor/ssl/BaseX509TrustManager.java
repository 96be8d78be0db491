package net.quaritor.ssl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.quaritor.mobicontrol.messagebus.MessageBus;

/**
 * Trusts a server chain one of its checkers accepts; otherwise, where the user may decide, asks the user
 * (who may accept the certificate for the next connection) and refuses this one.
 */
public abstract class BaseX509TrustManager implements X509TrustManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseX509TrustManager.class);

    private final TrustCheckerChainBuilder checkerBuilder;
    private final KeyStorePasswordProvider passwordProvider;
    private final TrustDialogManager trustDialogManager;
    private final MessageBus messageBus;
    private final String hostname;

    protected BaseX509TrustManager(final TrustCheckerChainBuilder checkerBuilder, final KeyStorePasswordProvider passwordProvider,
                                   final TrustDialogManager trustDialogManager, final MessageBus messageBus, final String hostname) {
        this.checkerBuilder = checkerBuilder;
        this.passwordProvider = passwordProvider;
        this.trustDialogManager = trustDialogManager;
        this.messageBus = messageBus;
        this.hostname = hostname;
    }

    @Override
    public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        throw new CertificateException("client certificates are not checked by the agent");
    }

    @Override
    public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        checkerBuilder.setup(passwordProvider.getPassword());
        CertificateException failure = new CertificateException("No trust checker for " + hostname);
        for (final OldDelegatingTrustChecker checker : getDelegatingTrustCheckers()) {
            try {
                checker.check(chain, authType, hostname);
                return;
            } catch (CertificateException e) {
                LOGGER.debug("[{}] refused {}: {}", checker.getClass().getSimpleName(), hostname, e.getMessage());
                failure = e;
            }
        }
        if (canDoUserTrust()) {
            trustDialogManager.displayDialog(new CertVerifier(), chain, hostname, getPositiveClickListener());
        }
        throw failure;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        final List<X509Certificate> issuers = checkerBuilder.getAcceptedIssuers();
        return issuers.toArray(new X509Certificate[0]);
    }

    protected TrustCheckerChainBuilder getCheckerBuilder() {
        return checkerBuilder;
    }

    protected MessageBus getMessageBus() {
        return messageBus;
    }

    /** @return what the user's answer does */
    protected abstract TrustDialogActionListener getPositiveClickListener();

    /** @return the checkers any of which may accept the chain */
    protected abstract Collection<OldDelegatingTrustChecker> getDelegatingTrustCheckers();

    /** @return whether the user is asked about a refused chain */
    protected abstract boolean canDoUserTrust();
}
