/*
 * Completes the base listener for app-catalog certificate prompts. Accepting stores the encoded
 * certificate through RootCertificateManager as the app-catalog user-trusted certificate, then
 * sends an APP_CATALOG_DOWNLOAD message. Rejecting does nothing. The base class runs the store
 * step before the notification.
 */
package net.quaritor.ssl;

import net.quaritor.mobicontrol.messagebus.MessageBus;

public class AppCatalogTrustDialogActionListener extends BaseTrustDialogActionListener {

    private final RootCertificateManager rootCertificateManager;
    private final MessageBus messageBus;

    public AppCatalogTrustDialogActionListener(final RootCertificateManager rootCertificateManager, final MessageBus messageBus) {
        this.rootCertificateManager = rootCertificateManager;
        this.messageBus = messageBus;
    }

    @Override
    protected void notifyOnCertificateAccepted() {
        messageBus.send("net.quaritor.mobicontrol.appcatalog.APP_CATALOG_DOWNLOAD");
    }

    @Override
    protected void storeCertificate(final String cert) {
        rootCertificateManager.storeAppCatalogUserTrustedCert(cert);
    }

    @Override
    protected void notifyOnCertificateRejected() {
        // do nothing
    }
}
