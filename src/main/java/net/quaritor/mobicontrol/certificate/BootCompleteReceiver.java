/*
 * Handles the boot-complete bus message. When the certificate resolver reports at least one
 * certificate, it unlocks the Motorola certificate storage. It then passes the same message to
 * that storage. The unlock always runs before receive(), so the storage gets the message only
 * after any unlock.
 */
package net.quaritor.mobicontrol.certificate;

import com.google.inject.Inject;

import java.util.List;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;

@AutoRegistered
public class BootCompleteReceiver {

    private final MotorolaCertificateStorage certStorage;
    private final Logger2 logger;
    private final CertificateResolver certificateListProvider;

    @Inject
    public BootCompleteReceiver(final MotorolaCertificateStorage certStorage,
            final CertificateResolver certificateListProvider,
                         final Logger2 logger) {
        this.certStorage = certStorage;
        this.logger = logger;
        this.certificateListProvider = certificateListProvider;
    }

    @EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.BroadcastReceiver.BOOT_COMPLETE"))
    public void onBootCompleted(final Message2 message) {
        List<CertificateInfo> certificates = certificateListProvider.getCertificates();
        // A null or empty list skips the unlock, but receive() below still runs in every case.
        if (certificates != null && !certificates.isEmpty()) {
            logger.debug("[MotorolaZebraCertBootCompleteListener][receive] - allowing access to certificates installed by MobiControl");
            // This calls KeyStoreManager.unlock(true) and ignores its result.
            certStorage.unlockCertificateStorage();
        }

        certStorage.receive(message);
    }
}
