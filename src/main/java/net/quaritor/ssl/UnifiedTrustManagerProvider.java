package net.quaritor.ssl;

import java.util.Collection;
import java.util.LinkedHashSet;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Trust managers for the servers of an enrollment (deployment server and its HTTP services): what the
 * deployment server checkers or the app catalog checkers trust.
 */
@Singleton
public class UnifiedTrustManagerProvider extends DeploymentServerTrustManagerProvider {

    @Inject
    public UnifiedTrustManagerProvider(final SettingsStore settings, final TrustCheckerChainBuilder checkerChainBuilder,
                                       final KeyStorePasswordProvider passwordProvider,
                                       final TrustDialogManager trustDialogManager, final MessageBus messageBus) {
        super(settings, checkerChainBuilder, passwordProvider, trustDialogManager, messageBus);
    }

    @Override
    protected Collection<OldDelegatingTrustChecker> getCheckers() {
        final Collection<OldDelegatingTrustChecker> checkers = new LinkedHashSet<>(super.getCheckers());
        checkers.addAll(getTrustCheckerChainBuilder().buildDseCheckers());
        return checkers;
    }
}
