package net.quaritor.ssl;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.net.ssl.X509TrustManager;

import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Trust managers for the deployment server: a chain is trusted when a checker of the TLS mode or a
 * certificate the user accepted for the server trusts it; the user is not asked during the connection.
 */
@Singleton
public class DeploymentServerTrustManagerProvider extends BaseTrustManagerProvider {

    @Inject
    public DeploymentServerTrustManagerProvider(final SettingsStore settings, final TrustCheckerChainBuilder checkerChainBuilder,
                                                final KeyStorePasswordProvider passwordProvider,
                                                final TrustDialogManager trustDialogManager, final MessageBus messageBus) {
        super(settings, checkerChainBuilder, passwordProvider, trustDialogManager, messageBus);
    }

    @Override
    public X509TrustManager createForHost(final String hostname) {
        return new BaseX509TrustManager(getTrustCheckerChainBuilder(), getKeyStorePasswordProvider(), getTrustDialogManager(),
                getMessageBus(), hostname) {
            @Override
            protected TrustDialogActionListener getPositiveClickListener() {
                return null;
            }

            @Override
            protected Collection<OldDelegatingTrustChecker> getDelegatingTrustCheckers() {
                return getCheckers();
            }

            @Override
            protected boolean canDoUserTrust() {
                return false;
            }
        };
    }

    /** @return the checkers any of which may trust the chain */
    protected Collection<OldDelegatingTrustChecker> getCheckers() {
        return getTrustCheckerChainBuilder().buildDeploymentServerCheckersList();
    }
}
