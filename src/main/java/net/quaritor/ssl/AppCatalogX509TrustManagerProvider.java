/*
 * Singleton factory for app-catalog trust managers. createForHost builds a new
 * AppCatalogX509TrustManager for the given hostname. It uses the collaborators held by
 * BaseTrustManagerProvider plus this class's RootCertificateManager. Each call returns a separate
 * instance, and only the hostname differs between them.
 */
package net.quaritor.ssl;

import com.google.inject.Singleton;

import javax.inject.Inject;
import javax.net.ssl.X509TrustManager;

import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.settings.SettingsStore;

@Singleton
public class AppCatalogX509TrustManagerProvider extends BaseTrustManagerProvider {

    /**
     * It is not passed to the base constructor, so it is kept here and handed to each trust
     * manager this factory creates.
     */
    private final RootCertificateManager rootCertificateManager;

    @Inject
    public AppCatalogX509TrustManagerProvider(final SettingsStore settingsProvider,
                                              final TrustCheckerChainBuilder checkerChainBuilder,
                                              final KeyStorePasswordProvider passwordProvider,
                                              final RootCertificateManager rootCertificateManager,
                                              final TrustDialogManager trustDialogManager,
                                              final MessageBus messageBus) {
        super(settingsProvider, checkerChainBuilder, passwordProvider, trustDialogManager, messageBus);
        this.rootCertificateManager = rootCertificateManager;
    }

    @Override
    public X509TrustManager createForHost(final String hostname) {
        return new AppCatalogX509TrustManager(getTrustCheckerChainBuilder(),
                getKeyStorePasswordProvider(),
                getTrustDialogManager(),
                rootCertificateManager,
                getMessageBus(),
                hostname);
    }
}
