package net.quaritor.ssl;

import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * A {@link TrustManagerProvider} whose trust managers check chains with the agent's trust checkers.
 */
public abstract class BaseTrustManagerProvider implements TrustManagerProvider {

    private final TrustCheckerChainBuilder trustCheckerChainBuilder;
    private final KeyStorePasswordProvider keyStorePasswordProvider;
    private final TrustDialogManager trustDialogManager;
    private final MessageBus messageBus;

    protected BaseTrustManagerProvider(final SettingsStore settings, final TrustCheckerChainBuilder trustCheckerChainBuilder,
                                       final KeyStorePasswordProvider keyStorePasswordProvider,
                                       final TrustDialogManager trustDialogManager, final MessageBus messageBus) {
        this.trustCheckerChainBuilder = trustCheckerChainBuilder;
        this.keyStorePasswordProvider = keyStorePasswordProvider;
        this.trustDialogManager = trustDialogManager;
        this.messageBus = messageBus;
    }

    protected TrustCheckerChainBuilder getTrustCheckerChainBuilder() {
        return trustCheckerChainBuilder;
    }

    protected KeyStorePasswordProvider getKeyStorePasswordProvider() {
        return keyStorePasswordProvider;
    }

    protected TrustDialogManager getTrustDialogManager() {
        return trustDialogManager;
    }

    protected MessageBus getMessageBus() {
        return messageBus;
    }
}
